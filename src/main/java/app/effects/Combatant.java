package app.effects;

/** A fighter on the map: the player (World.player) or one of World.entities. */
public final class Combatant {

	private static final int SPEED = 4;

	// the tiles where game type 3 walks the player from (handleRoomStart)
	public static int[][] spawnPoints = new int[0][];

	// with level, the identity byId matches
	public short side;

	public byte level;

	public String name = "";

	public int x;

	public int y;

	public int height = 40;

	public int shadowOffset;

	// 4: out of the fight
	public int state;

	public int hp;

	public int maxHp;

	// ticks left of the flinch of a hit
	public int hurt;

	public byte status;

	public short skin;

	public String note;

	public boolean locked;

	public boolean removed;

	public int lastX;

	public int lastY;

	public byte facing;

	public byte direction;

	// tiles (x, y) to walk one after the other
	public int[][] path;

	public int pathStep;

	public int destX;

	public int destY;

	public Combatant target;

	public Combatant followTarget;

	public static Combatant byId(short id, byte group) {
		if (World.player.side == id && World.player.level == group) {
			return World.player;
		}
		for (int i = 0; i < World.entities.size(); ++i) {
			Combatant combatant = (Combatant) World.entities.get(i);
			if (combatant.side == id && combatant.level == group && !combatant.removed) {
				return combatant;
			}
		}
		return null;
	}

	public void stopMoving() {
		destX = lastX = x;
		destY = lastY = y;
	}

	public void warpTo(byte direction, int x, int y) {
		this.direction = direction;
		this.x = x;
		this.y = y;
		stopMoving();
	}

	// one tick of walking: along the path while there is one, else after followTarget or toward (destX, destY)
	public void move() {
		lastX = x;
		lastY = y;
		if (hurt > 0) {
			--hurt;
		}
		if (locked || state == 4 || removed) {
			return;
		}
		if (path != null && pathStep >= path.length) {
			path = null;
		}
		if (path != null) {
			destX = path[pathStep][0] * GameConfig.tileSize;
			destY = path[pathStep][1] * GameConfig.tileSize;
		} else if (followTarget != null) {
			destX = followTarget.x;
			destY = followTarget.y;
		}
		x += Math.max(-SPEED, Math.min(SPEED, destX - x));
		y += Math.max(-SPEED, Math.min(SPEED, destY - y));
		if (path != null && x == destX && y == destY) {
			++pathStep;
		}
		if (x != lastX) {
			facing = (byte) (x < lastX ? 0 : 2);
		}
	}
}
