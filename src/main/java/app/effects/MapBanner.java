package app.effects;

/** The banner with the map's name that the map scene shows for a while after entering a map. */
public final class MapBanner {

	public static final int TICKS = 60;

	public static boolean pending;

	public static int timer;

	public static int width;
}
