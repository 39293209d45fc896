package app.effects;

import app.effects.com.silvershield.onepiece.Payload;

/** Sends the client's messages to the server; nothing is sent while offline. */
public final class Commands {

	// the server answers a login, or a session taken up again, with its command 0 (handleLogin)
	public static final short LOGIN = 0;

	public static void send(short command) {
		send(command, new Payload());
	}

	public static void send(short command, Payload payload) {
		if (!GameClock.offline && GameClock.connection != null) {
			GameClock.connection.send(command, payload);
		}
	}
}
