package app.effects;

import app.com.silvershield.onepiece.ObjectList;

/** The room of a fight that handleRoomStart sets up: its units, its rows of slots and where the player starts. */
public final class Arena {

	public static boolean active;

	public static int spawnIndex;

	// UnitInfo
	public static ObjectList units = new ObjectList();

	public static Slot[][] slots = new Slot[0][];

	public static boolean locked;

	public static void setActive(boolean active) {
		Arena.active = active;
	}
}
