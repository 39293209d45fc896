package app.effects;

import app.com.silvershield.onepiece.Painter;
import app.effects.com.silvershield.onepiece.Display;

/**
 * A screen of the client: the current one (GameClock.currentScreen) is updated each tick and drawn
 * each frame. A plain one, as the login and register screens are, shows the logo until the
 * handlers move the client on.
 */
public class BaseState {

	// makes this the screen shown
	public void reset() {
		GameClock.currentScreen = this;
	}

	public void update() {
		// a plain screen waits for the server
	}

	public void draw(Painter painter) {
		GameClock.prepare(painter);
		painter.setColor(0);
		painter.fillRect(0, 0, Display.width, Display.height);
		painter.drawImage(Sprites.logo, Display.centerX, SoundCues.areaHeight / 2, 3);
	}
}
