package app.effects;

/** A mote of an effect: it moves by its velocity and ages a tick each update. */
public class Particle {

	public int x;

	public int y;

	public int age;

	public int lifetime;

	public int frame;

	public int kind;

	public int velocityX;

	public int velocityY;

	public int baseY;

	public Animation animation;

	public Particle() {
	}

	public Particle(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void update() {
		++age;
		x += velocityX;
		y += velocityY;
	}
}
