package app.effects;

/** The tutorial's hint for World.tutorialStep, drawn by the map scene while visible. */
public final class Tutorial {

	public static boolean visible;

	public static void show(boolean visible) {
		Tutorial.visible = visible;
	}
}
