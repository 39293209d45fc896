package app.effects;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;

import app.effects.com.silvershield.onepiece.Payload;

/**
 * The socket to the game server. It reads the server's packets into LobbyMessageList.instance for the
 * game loop and sends the client's; lost, it tells its listener and connects again every second.
 * The framing is the same both ways: the command (2 bytes), the body's length (4 bytes), the body.
 */
public final class Connection implements Runnable {

	private final String host;

	private final int port;

	private final CommandListener listener;

	private DataOutputStream output;

	public Connection(String host, int port, CommandListener listener) {
		this.host = host;
		this.port = port;
		this.listener = listener;
	}

	public void run() {
		boolean lost = false;
		while (true) {
			boolean connected = false;
			try (Socket socket = new Socket(host, port)) {
				DataInputStream input = new DataInputStream(new BufferedInputStream(socket.getInputStream()));
				synchronized (this) {
					output = new DataOutputStream(socket.getOutputStream());
				}
				connected = true;
				GameClock.offline = false;
				if (lost) {
					listener.sendState();
				}
				while (true) {
					short command = input.readShort();
					byte[] body = new byte[input.readInt()];
					input.readFully(body);
					LobbyMessageList.instance.add(new Packet(command, body));
				}
			} catch (IOException e) {
				if (connected) {
					lost = true;
					GameClock.offline = true;
					listener.checkState();
				}
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public synchronized void send(short command, Payload payload) {
		byte[] body = payload.toBytes();
		try {
			output.writeShort(command);
			output.writeInt(body.length);
			output.write(body);
			output.flush();
		} catch (IOException e) {
			// the reading side sees the connection drop and connects again
		}
	}
}
