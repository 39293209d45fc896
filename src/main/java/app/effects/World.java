package app.effects;

import java.awt.Image;

import app.com.silvershield.onepiece.ObjectList;
import app.effects.com.silvershield.onepiece.Payload;

/** What the server has told of the world the player is in. */
public final class World {

	public static final ObjectList projectiles = new ObjectList();

	public static final ObjectList effects = new ObjectList();

	// items lying on the map: {id, kind, x, y}
	public static final ObjectList drops = new ObjectList();

	// the combatants other than the player
	public static final ObjectList entities = new ObjectList();

	public static Combatant player = new Combatant();

	public static byte mode;

	// made when the player first enters a map
	public static Payload payload;

	// -1: no tutorial
	public static int tutorialStep = -1;

	public static int tutorialStage;

	public static byte weather;

	public static String chatTab;

	public static int[] timers;

	public static int timeLeft;

	public static int serverTime;

	public static int dataVersion;

	public static byte[] rawBytes;

	public static short[] shortArray;

	public static short[] shopItems;

	public static String[] party;

	public static String[] guildMembers;

	public static Image bitmap;

	public static void setTutorialStep(int step, int stage) {
		tutorialStep = step;
		tutorialStage = stage;
		Tutorial.show(step >= 0);
	}
}
