package app.effects;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import app.com.silvershield.onepiece.Painter;

/**
 * A sheet of frames loaded by id from the resources (/art/ID.png). Frames run across the sheet, or
 * down it when the fourth argument is 1. A missing sheet is a blank placeholder of one frame.
 */
public final class Animation {

	private static final Map<String, BufferedImage> sheets = new HashMap<>();

	public final BufferedImage sheet;

	public final int frameWidth;

	public final int frameHeight;

	public final int frameCount;

	private final boolean down;

	public Animation(int id, int frameWidth, int frameHeight) {
		this(id, frameWidth, frameHeight, 0);
	}

	public Animation(int id, int frameWidth, int frameHeight, int layout) {
		this.sheet = sheet(String.valueOf(id), frameWidth, frameHeight);
		this.frameWidth = frameWidth;
		this.frameHeight = frameHeight;
		this.down = layout == 1;
		this.frameCount = Math.max(1, down ? sheet.getHeight() / frameHeight : sheet.getWidth() / frameWidth);
	}

	public static synchronized BufferedImage sheet(String name, int width, int height) {
		return sheets.computeIfAbsent(name + ":" + width + ":" + height, key -> {
			try (InputStream in = Animation.class.getResourceAsStream("/art/" + name + ".png")) {
				if (in != null) {
					return ImageIO.read(in);
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			BufferedImage blank = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
			Graphics2D graphics = blank.createGraphics();
			graphics.setColor(new Color(255, 255, 255, 96));
			graphics.fillRect(0, 0, width, height);
			graphics.dispose();
			return blank;
		});
	}

	public void draw(int frame, int x, int y, int transform, int anchor, Painter painter) {
		frame = Math.floorMod(frame, frameCount);
		painter.drawRegion(sheet, down ? 0 : frame * frameWidth, down ? frame * frameHeight : 0, frameWidth,
				frameHeight, transform, x, y, anchor);
	}

	// the frame beside its mirror image, the two meeting at x
	public void drawMirrored(int frame, int x, int y, int transform, int anchor, Painter painter) {
		draw(frame, x - frameWidth / 2, y, transform, anchor, painter);
		draw(frame, x + frameWidth / 2, y, transform ^ 2, anchor, painter);
	}
}
