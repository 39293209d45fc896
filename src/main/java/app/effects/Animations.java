package app.effects;

/** The animations of the client's screens. */
public final class Animations {

	public static final Animation loading = new Animation(200, 16, 16);
}
