package app.effects.com.silvershield.onepiece.text;

import java.util.ArrayList;
import java.util.List;

/** Breaks a text into lines at most a width wide in the game's font, between words. */
public final class TextWrap {

	public static String[] wrap(String text, int width) {
		List<String> lines = new ArrayList<>();
		String line = "";
		for (String word : text.split(" ")) {
			String longer = line.isEmpty() ? word : line + " " + word;
			if (!line.isEmpty() && Fonts.stringWidth(longer) > width) {
				lines.add(line);
				line = word;
			} else {
				line = longer;
			}
		}
		if (!line.isEmpty()) {
			lines.add(line);
		}
		return lines.toArray(new String[0]);
	}
}
