/*
 * Holds the client's shared state and runs it: main opens the window, starts a Connection on a
 * daemon thread with PacketDispatcher as its listener, and then loops tick and draw. Each tick
 * empties the packet queue that the reader thread fills, hands each packet to PacketDispatcher,
 * and then updates currentScreen. draw paints the current screen first, then the message and the
 * loading panel over it.
 */
package app.effects;

import java.awt.Canvas;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import app.com.silvershield.onepiece.ObjectList;
import app.com.silvershield.onepiece.Painter;
import app.effects.com.silvershield.onepiece.Display;
import app.effects.com.silvershield.onepiece.Payload;
import app.effects.com.silvershield.onepiece.text.Fonts;

/**
 * The client's clock and shared state, and its start: the window, the connection to the server that
 * the settings server.host and server.port name (this machine, port 19128, by default) and the game loop.
 */
public final class GameClock {

	public static long now;

	public static long currentTime;

	public static int frameCount;

	public static boolean paused;

	/**
	 * Stays true until the reader thread connects, and that thread sets it again on a loss;
	 * Commands.send checks it from the loop thread, hence volatile.
	 */
	public static volatile boolean offline = true;

	public static boolean soundEnabled = true;

	public static final BaseState loginScreen = new BaseState();

	public static final BaseState registerScreen = new BaseState();

	public static final PlayState playScreen = new PlayState();

	public static BaseState currentScreen = loginScreen;

	public static Account account = new Account();

	public static final PacketHandler handler = new PacketHandler();

	public static final Panel loadingPanel = new Panel();

	// effects drawn at their owner (renderAt)
	public static final ObjectList effectLayer = new ObjectList();

	public static SceneLoader sceneLoader;

	public static final GameMap map = new GameMap();

	public static int messageY = Display.height / 2;

	public static String message;

	public static Connection connection;

	public static void showMessage(String text) {
		message = text;
	}

	// shows the text until the server answers the payload it sends (or, kept open, until hidden)
	public static void showDialog(String text, Payload payload, boolean keepOpen) {
		// Any packet received afterwards hides the panel in tick, unless keepOpen holds it until
		// it is cleared.
		loadingPanel.text = text;
		loadingPanel.keepOpen = keepOpen;
		loadingPanel.active = true;
		UiManager.getInstance().relayout();
		Commands.send(Commands.LOGIN, payload);
	}

	// the painter back at the screen's origin, unclipped, in the game's font
	public static void prepare(Painter painter) {
		painter.graphics.setTransform(new AffineTransform());
		painter.graphics.setClip(0, 0, Display.width, Display.height);
		painter.graphics.setFont(Fonts.font);
	}

	public static void tick() {
		now = currentTime = System.currentTimeMillis();
		// Every queued packet is handled in this tick; a handler's RuntimeException is printed,
		// and the packets after it are still dispatched.
		for (Packet packet; (packet = LobbyMessageList.instance.poll()) != null;) {
			if (!loadingPanel.keepOpen) {
				loadingPanel.active = false;
			}
			try {
				PacketDispatcher.getInstance().dispatch(packet);
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
		}
		// Runs after the packets, so the screen sees this tick's server state.
		currentScreen.update();
		++frameCount;
	}

	public static void draw(Painter painter) {
		currentScreen.draw(painter);
		// Resets the transform, clip and font a screen's draw may have changed, so the overlays
		// land in screen coordinates.
		prepare(painter);
		painter.setColor(-1);
		if (message != null) {
			painter.drawString(message, Display.centerX, messageY, 1);
		}
		if (loadingPanel.active) {
			// Centres a box of 16 pixels a line plus 12 of padding on the screen's middle: with 2
			// lines the top is height/2 - 22 and the box is 44 tall.
			int top = Display.height / 2 - 8 * loadingPanel.lines.length - 6;
			painter.setColor(0x202040);
			painter.fillRect(14, top, Display.width - 28, 16 * loadingPanel.lines.length + 12);
			painter.setColor(-1);
			for (int i = 0; i < loadingPanel.lines.length; ++i) {
				painter.drawString(loadingPanel.lines[i], Display.centerX, top + 6 + 16 * i, 1);
			}
		}
	}

	public static void main(String[] args) throws InterruptedException {
		Frame frame = new Frame("Game client");
		Canvas canvas = new Canvas();
		canvas.setPreferredSize(new Dimension(Display.width, Display.height));
		frame.add(canvas);
		frame.setResizable(false);
		frame.pack();
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent event) {
				System.exit(0);
			}

			public void windowIconified(WindowEvent event) {
				paused = true;
			}

			public void windowDeiconified(WindowEvent event) {
				paused = false;
			}
		});
		frame.setVisible(true);
		connection = new Connection(System.getProperty("server.host", "localhost"),
				Integer.getInteger("server.port", 19128), PacketDispatcher.getInstance());
		Thread reader = new Thread(connection);
		// A daemon thread, so it never keeps the JVM alive once the window has closed.
		reader.setDaemon(true);
		reader.start();
		// Each frame is drawn to this offscreen image and copied to the canvas in one call.
		BufferedImage screen = new BufferedImage(Display.width, Display.height, BufferedImage.TYPE_INT_RGB);
		Painter painter = new Painter(screen.createGraphics());
		while (true) {
			tick();
			draw(painter);
			Graphics graphics = canvas.getGraphics();
			if (graphics != null) {
				graphics.drawImage(screen, 0, 0, null);
				graphics.dispose();
			}
			// Sets a pace of at most about 20 ticks a second, less whatever time tick and draw
			// take.
			Thread.sleep(50);
		}
	}
}
