package app.effects;

import app.effects.com.silvershield.onepiece.Display;
import app.effects.com.silvershield.onepiece.text.TextWrap;

/** Hides and lays out the client's panels: the dialog in GameClock.loadingPanel is the one there is. */
public final class UiManager {

	private static UiManager instance;

	public static UiManager getInstance() {
		if (instance == null) {
			instance = new UiManager();
		}
		return instance;
	}

	public void hideAll() {
		GameClock.loadingPanel.active = false;
	}

	public void relayout() {
		GameClock.loadingPanel.lines = TextWrap.wrap(GameClock.loadingPanel.text, Display.width - 40);
	}
}
