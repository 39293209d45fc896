package app.effects;

/** What routes a packet from the server to the code that handles it. */
public abstract class BaseHandler {

	public abstract void dispatch(Packet packet);
}
