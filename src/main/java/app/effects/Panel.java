package app.effects;

/** A box of text over the screen: GameClock.loadingPanel is the dialog of GameClock.showDialog. */
public final class Panel {

	public boolean active;

	// stays open when the server answers, until hidden
	public boolean keepOpen;

	public String text = "";

	public String[] lines = new String[0];
}
