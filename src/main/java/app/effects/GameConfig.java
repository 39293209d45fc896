package app.effects;

/** The settings of the game the server has sent. */
public final class GameConfig {

	public static byte mode;

	public static byte gameType;

	public static int tileSize = 24;

	public static byte option = -1;

	// rows of map id, zone, direction, x, y
	public static int[][] warpPoints;

	public static String[] mapNames = new String[0];

	public static String[] titleLines;

	public static String mapName(int id) {
		return id >= 0 && id < mapNames.length ? mapNames[id] : "";
	}
}
