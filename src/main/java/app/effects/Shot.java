package app.effects;

/** A projectile of an effect, drawn turned to its angle, that lands on its impact point when its lifetime is up. */
public final class Shot extends Particle {

	public int angle;

	public int impactX;

	public int impactY;
}
