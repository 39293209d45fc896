package app.effects;

import app.effects.com.silvershield.onepiece.Display;

/** The height of the area the title art is centred in: the whole screen. */
public final class SoundCues {

	public static int areaHeight = Display.height;
}
