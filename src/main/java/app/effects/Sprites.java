package app.effects;

import java.awt.Image;

/** Art that is not an effect's own sheet: the title logo, and the chain links that effect kind 79 shows by variant. */
public final class Sprites {

	public static final Image logo = Animation.sheet("logo", 120, 40);

	public static final Animation chain = new Animation(201, 20, 20);
}
