package app.effects;

/** A streak of a burst: a line from (x1, y1) to (x2, y2), in thousandths of a pixel, moving by its velocity. */
public final class Ray {

	public int x1;

	public int y1;

	public int x2;

	public int y2;

	public int velocityX;

	public int velocityY;

	public boolean doubled;

	public int tier;

	public int frame;

	public void setup(int x1, int y1, int x2, int y2, int velocityX, int velocityY, boolean doubled) {
		this.x1 = x1;
		this.y1 = y1;
		this.x2 = x2;
		this.y2 = y2;
		this.velocityX = velocityX;
		this.velocityY = velocityY;
		this.doubled = doubled;
	}

	public void update() {
		x1 += velocityX;
		y1 += velocityY;
		x2 += velocityX;
		y2 += velocityY;
		++frame;
	}
}
