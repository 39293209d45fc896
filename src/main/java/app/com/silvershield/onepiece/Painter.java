package app.com.silvershield.onepiece;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.geom.AffineTransform;

import app.effects.com.silvershield.onepiece.text.Fonts;

/**
 * The client's drawing surface over java.awt, with the old phone conventions. Anchor bits: 1 centred
 * across, 8 right (else left); 2 centred up and down, 32 bottom (else top). Transform bits, applied
 * in this order: 1 mirrors up and down, 2 mirrors across, 4 swaps the axes (0 as drawn, 2 mirrored).
 */
public final class Painter {

	public final Graphics2D graphics;

	public Painter(Graphics2D graphics) {
		this.graphics = graphics;
	}

	public void setColor(int rgb) {
		graphics.setColor(new Color(rgb & 0xFFFFFF));
	}

	public void fillRect(int x, int y, int width, int height) {
		graphics.fillRect(x, y, width, height);
	}

	public void drawLine(int x1, int y1, int x2, int y2) {
		graphics.drawLine(x1, y1, x2, y2);
	}

	public void drawImage(Image image, int x, int y, int anchor) {
		drawRegion(image, 0, 0, image.getWidth(null), image.getHeight(null), 0, x, y, anchor);
	}

	public void drawRegion(Image image, int srcX, int srcY, int width, int height, int transform, int x, int y,
			int anchor) {
		// With bit 4 the region is drawn transposed: its height runs across and its width runs
		// down.
		int shownWidth = (transform & 4) != 0 ? height : width;
		int shownHeight = (transform & 4) != 0 ? width : height;
		x -= (anchor & 1) != 0 ? shownWidth / 2 : (anchor & 8) != 0 ? shownWidth : 0;
		y -= (anchor & 2) != 0 ? shownHeight / 2 : (anchor & 32) != 0 ? shownHeight : 0;
		AffineTransform saved = graphics.getTransform();
		// The drawing happens about the centre of the shown box, so the mirrors and the swap below
		// keep the image inside the anchored box.
		graphics.translate(x + shownWidth / 2, y + shownHeight / 2);
		if ((transform & 4) != 0) {
			graphics.transform(new AffineTransform(0, 1, 1, 0, 0, 0));
		}
		if ((transform & 2) != 0) {
			graphics.scale(-1, 1);
		}
		if ((transform & 1) != 0) {
			graphics.scale(1, -1);
		}
		// The far edge is the size minus half, so an odd size loses no pixel: a width of 5 spans
		// -2 to 3.
		graphics.drawImage(image, -width / 2, -height / 2, width - width / 2, height - height / 2,
				srcX, srcY, srcX + width, srcY + height, null);
		graphics.setTransform(saved);
	}

	public void drawString(String text, int x, int y, int anchor) {
		graphics.setFont(Fonts.font);
		x -= (anchor & 1) != 0 ? Fonts.stringWidth(text) / 2 : (anchor & 8) != 0 ? Fonts.stringWidth(text) : 0;
		// Here y is the top of the text, but Java's drawString takes the baseline. The vertical
		// anchor bits are not read.
		graphics.drawString(text, x, y + graphics.getFontMetrics().getAscent());
	}
}
