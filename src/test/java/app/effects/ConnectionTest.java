/*
 * Runs a real Connection against a loopback ServerSocket, reading the client's frames on the
 * test's side of the socket. Each frame is a short command, an int length and that many body
 * bytes. Every test resets the shared client state first, and connect must come before any read of
 * frames.
 */
package app.effects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** The connection through a server socket on this machine, and what PacketDispatcher does when it is lost and back. */
public class ConnectionTest {

	/**
	 * Index 2, the play screen, is the one the asserts treat apart.
	 */
	private static final BaseState[] SCREENS = {GameClock.loginScreen, GameClock.registerScreen, GameClock.playScreen};

	private ServerSocket server;

	private Socket client;

	private Thread reader;

	@Before
	public void setUp() throws IOException {
		Fixtures.reset();
		// Port 0 lets the system choose a free port. The five-second accept timeout makes a client
		// that never connects fail the test instead of hanging it.
		server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		server.setSoTimeout(5000);
	}

	// the reader, interrupted, ends once it has told of the drop: none of it runs after this test
	@After
	public void tearDown() throws Exception {
		if (reader != null) {
			reader.interrupt();
		}
		try {
			if (client != null) {
				client.close();
			}
		} finally {
			// The server is closed in finally, so it is released even when closing the client
			// throws.
			server.close();
		}
		if (reader != null) {
			reader.join(5000);
		}
		Fixtures.reset();
	}

	private void connect() throws Exception {
		GameClock.connection = new Connection(server.getInetAddress().getHostAddress(), server.getLocalPort(),
				PacketDispatcher.getInstance());
		reader = new Thread(GameClock.connection);
		// A daemon thread cannot keep the test JVM alive if it is still blocked on the socket.
		reader.setDaemon(true);
		reader.start();
		accept();
	}

	private void accept() throws Exception {
		client = server.accept();
		client.setSoTimeout(5000);
		// A connection counts as made only once the reader has cleared GameClock.offline.
		await(() -> !GameClock.offline);
	}

	private static void await(BooleanSupplier condition) throws InterruptedException {
		// Polls every 10 ms for up to five seconds and fails with "timed out".
		long end = System.currentTimeMillis() + 5000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	// the body of the next frame the client sent, which must be a login
	private byte[] nextLogin() throws IOException {
		DataInputStream in = new DataInputStream(client.getInputStream());
		assertEquals(Commands.LOGIN, in.readShort());
		byte[] body = new byte[in.readInt()];
		in.readFully(body);
		return body;
	}

	@Test
	public void serverPacketsReachTheirHandler() throws Exception {
		connect();
		DataOutputStream out = new DataOutputStream(client.getOutputStream());
		// Both frames use command 17 and are written before a single flush, so they may arrive
		// together.
		for (String text : new String[] {"first line", "Hello, world"}) {
			byte[] body = Fixtures.body(text);
			out.writeShort(17);
			out.writeInt(body.length);
			out.write(body);
		}
		out.flush();
		// GameClock.tick is called in the loop, so the queued packets are handled on this thread.
		await(() -> {
			GameClock.tick();
			return "Hello, world".equals(GameClock.message);
		});
		// Packets of command 17 end up in GameClock.message and leave nothing in the lobby list.
		assertTrue(LobbyMessageList.instance.isEmpty());
	}

	@Test
	public void lostConnectionIsToldAndTheSessionResumedOnceBack() throws Exception {
		GameClock.account.characterId = 7;
		connect();
		// Closing the server's end is what the reader sees as a lost connection.
		client.close();
		await(() -> GameClock.offline && Messages.reconnecting.equals(GameClock.message));
		accept();
		// After reconnecting, the first frame must be a login carrying only character id 7.
		assertArrayEquals(Fixtures.body(7), nextLogin());
		assertTrue(GameClock.loadingPanel.active);
		assertEquals(Messages.connectionLost, GameClock.loadingPanel.text);
	}

	@Test
	public void sendStateSendsTheSessionKeyOnlyFromThePlayScreen() throws Exception {
		connect();
		GameClock.account.sessionKey = "key-1";
		GameClock.account.characterId = 42;
		for (int i = 0; i < SCREENS.length; ++i) {
			SCREENS[i].reset();
			GameClock.loadingPanel.active = false;
			PacketDispatcher.getInstance().sendState();
			// Only the play screen puts the session key before the id.
			byte[] expected = i == 2 ? Fixtures.body("key-1", 42) : Fixtures.body(42);
			assertArrayEquals("screen " + i, expected, nextLogin());
			assertTrue("screen " + i, GameClock.loadingPanel.active);
		}
	}

	@Test
	public void checkStateShowsReconnectingOffThePlayScreen() {
		for (int i = 0; i < SCREENS.length; ++i) {
			SCREENS[i].reset();
			GameClock.message = null;
			PacketDispatcher.getInstance().checkState();
			// The play screen leaves the message null. No connection is needed, because checkState
			// only sets the message.
			assertEquals("screen " + i, i == 2 ? null : Messages.reconnecting, GameClock.message);
		}
	}

	@Test
	public void offlineSendsNothing() throws Exception {
		connect();
		GameClock.account.characterId = 1;
		// Nothing sent while offline may reach the socket or open the loading panel.
		GameClock.offline = true;
		PacketDispatcher.getInstance().sendState();
		Commands.send((short) 5);
		assertFalse(GameClock.loadingPanel.active);
		GameClock.offline = false;
		GameClock.account.characterId = 2;
		// The next frame read is the id-2 login, which shows the offline calls left nothing queued
		// ahead of it.
		PacketDispatcher.getInstance().sendState();
		assertArrayEquals(Fixtures.body(2), nextLogin());
	}
}
