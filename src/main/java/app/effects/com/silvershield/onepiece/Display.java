package app.effects.com.silvershield.onepiece;

/** The size of the game's window, in pixels: a phone's screen. */
public final class Display {

	public static int width = 240;

	public static int height = 320;

	public static int centerX = width / 2;
}
