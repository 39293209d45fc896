package app.effects.com.silvershield.onepiece.text;

import java.awt.Font;
import java.awt.font.FontRenderContext;

/** The game's one font and the widths of texts in it. */
public final class Fonts {

	public static final Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 11);

	private static final FontRenderContext context = new FontRenderContext(null, false, false);

	public static int stringWidth(String text) {
		return (int) Math.ceil(font.getStringBounds(text, context).getWidth());
	}
}
