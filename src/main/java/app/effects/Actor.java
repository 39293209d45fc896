package app.effects;

import app.com.silvershield.onepiece.Painter;

/** What moves and is drawn frame by frame on the map: the base of BattleEffect. */
public abstract class Actor {

	private static final int[] QUARTER_TURNS = {0, 6, 3, 5};

	public short kind;

	public int frame;

	public int frameDivisor;

	public int duration;

	public int x;

	public int y;

	public int targetX;

	public int targetY;

	// 0 faces left, 2 is mirrored: handed on as the transform
	public byte side;

	public Combatant owner;

	public Combatant anchor;

	public Animation body;

	public Animation overlay;

	public Animation accent;

	public int speed;

	public int velocityX;

	public int velocityY;

	public int anchorX;

	public int anchorY;

	public int lock;

	public int index;

	public long startedAt;

	public int timeout;

	public int angle;

	public int scale;

	public int spin;

	public int offsetX;

	public int offsetY;

	public boolean done;

	public abstract void deactivate();

	public final void faceTarget() {
		side = (byte) (targetX < x ? 0 : 2);
	}

	// the frames it takes to cover (dx, dy) at speed: without a shot this actor flies there, with one the shot does
	public final Shot aim(int dx, int dy, Shot shot) {
		int steps = Math.max(1, ((int) Math.sqrt((double) dx * dx + (double) dy * dy) + speed - 1) / speed);
		if (shot == null) {
			duration = steps;
			velocityX = dx / steps;
			velocityY = dy / steps;
			return null;
		}
		shot.x = x;
		shot.y = y;
		shot.lifetime = steps;
		shot.velocityX = dx / steps;
		shot.velocityY = dy / steps;
		shot.impactX = x + dx;
		shot.impactY = y + dy;
		return shot;
	}

	// the direction of the angle on a rotation sheet: each quarter turn is the body's frames, turned by drawRotated
	public final int angleToFrame(int angle) {
		int directions = 4 * body.frameCount;
		return (GameMath.wrapAngle(angle) * directions + 180) / 360 % directions;
	}

	public final void drawRotated(Painter painter, Animation animation, int frame, int x, int y) {
		animation.draw(frame % animation.frameCount, x, y, QUARTER_TURNS[frame / animation.frameCount % 4], 3,
				painter);
	}

	// the target flinches for three ticks a point of strength
	public final void applyHit(int strength, Combatant target) {
		if (target != null && target.state != 4) {
			target.hurt = strength * 3;
		}
	}

	// one tick of homing flight: turns by spin toward the point rise above the target's feet, speeds up
	// to speed (scale and speed in 1024ths, offsets in thousandths of a pixel a tick), and on arrival deactivates
	public final void homeIn(Combatant target, int rise) {
		if (target == null) {
			deactivate();
			return;
		}
		int dx = target.x - x;
		int dy = target.y - rise - y;
		int reach = scale >> 10;
		if (dx * dx + dy * dy <= reach * reach) {
			x = target.x;
			y = target.y - rise;
			deactivate();
			return;
		}
		int turn = GameMath.wrapAngle(GameMath.atan2(dx, dy) - angle + 180) - 180;
		spin = Math.min(spin + 2, 180);
		angle = GameMath.wrapAngle(angle + Math.max(-spin, Math.min(spin, turn)));
		scale = Math.min(scale + (scale >> 3), speed);
		offsetX = scale * GameMath.sin(angle) >> 10;
		offsetY = scale * GameMath.cos(angle) >> 10;
		x += offsetX / 1000;
		y += offsetY / 1000;
	}
}
