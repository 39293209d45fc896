package app.effects;

/** What the connection tells of itself: checkState when it is lost, sendState once it is back. */
public interface CommandListener {

	void checkState();

	void sendState();
}
