package app.effects;

import java.util.Random;

/** Whole-number maths of the game: angles in degrees, sin and cos times 1000, and its random numbers. */
public final class GameMath {

	private static final Random random = new Random();

	public static int abs(int value) {
		return Math.abs(value);
	}

	// measured from the downward axis toward +x, the way sin gives x and cos gives y
	public static int atan2(int dx, int dy) {
		return wrapAngle((int) Math.round(Math.toDegrees(Math.atan2(dx, dy))));
	}

	public static int sin(int degrees) {
		return (int) Math.round(Math.sin(Math.toRadians(degrees)) * 1000);
	}

	public static int cos(int degrees) {
		return (int) Math.round(Math.cos(Math.toRadians(degrees)) * 1000);
	}

	public static int wrapAngle(int degrees) {
		return Math.floorMod(degrees, 360);
	}

	public static int randomBelow(int bound) {
		return random.nextInt(bound);
	}

	public static int randomRange(int low, int high) {
		return low + random.nextInt(high - low + 1);
	}

	public static int randomSigned(int size) {
		return randomRange(-size, size);
	}

	// a size from low to high, either way
	public static int randomSpan(int low, int high) {
		int size = randomRange(low, high);
		return random.nextBoolean() ? size : -size;
	}
}
