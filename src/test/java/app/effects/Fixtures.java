package app.effects;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

/** The client's shared state set back between tests, and packets written as the server writes them. */
final class Fixtures {

	static void reset() {
		LobbyMessageList.instance.clear();
		// Tests start offline, and connecting is what clears this flag.
		GameClock.offline = true;
		GameClock.connection = null;
		GameClock.account = new Account();
		GameClock.message = null;
		GameClock.loadingPanel.active = false;
		GameClock.loadingPanel.keepOpen = false;
		GameClock.effectLayer.clear();
		GameClock.sceneLoader = null;
		GameClock.now = GameClock.currentTime = System.currentTimeMillis();
		GameClock.loginScreen.reset();
		World.player = new Combatant();
		World.entities.clear();
		World.effects.clear();
		World.drops.clear();
		World.mode = 0;
		World.payload = null;
		World.tutorialStep = -1;
		PlayState.initStatics();
		GameConfig.gameType = 0;
		GameConfig.warpPoints = null;
		GameConfig.mapNames = new String[0];
		Arena.units.clear();
		Arena.slots = new Slot[0][];
		Arena.locked = false;
		Combatant.spawnPoints = new int[0][];
		MapBanner.pending = false;
	}

	// Byte, Short, Integer, String (length and UTF-8) or byte[] (as it is), in order
	static Packet packet(int command, Object... values) {
		return new Packet((short) command, body(values));
	}

	static byte[] body(Object... values) {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataOutputStream out = new DataOutputStream(bytes);
		try {
			for (Object value : values) {
				if (value instanceof Byte) {
					out.writeByte((Byte) value);
				} else if (value instanceof Short) {
					out.writeShort((Short) value);
				} else if (value instanceof Integer) {
					out.writeInt((Integer) value);
				} else if (value instanceof String) {
					byte[] text = ((String) value).getBytes(StandardCharsets.UTF_8);
					// The length is a 2-byte short followed by standard UTF-8, not the modified
					// UTF-8 of writeUTF. For example, "hi" becomes 00 02 68 69.
					out.writeShort(text.length);
					out.write(text);
				} else {
					// Any other type must be a byte[]. Anything else throws ClassCastException.
					out.write((byte[]) value);
				}
			}
		} catch (IOException e) {
			// A ByteArrayOutputStream never throws here; the catch is needed only because the
			// write methods declare IOException.
			throw new AssertionError(e);
		}
		return bytes.toByteArray();
	}

	// a map of walkable tiles but the blocked ones, given as column, row pairs
	static byte[] map(int id, int zone, int columns, int rows, int... blocked) {
		// Byte 0 stays 0. Bytes 1 to 4 hold id, zone, columns and rows (cast to byte, so over 127
		// wraps). After that comes one byte per tile, row by row.
		byte[] data = new byte[5 + columns * rows];
		data[1] = (byte) id;
		data[2] = (byte) zone;
		data[3] = (byte) columns;
		data[4] = (byte) rows;
		for (int i = 0; i < blocked.length; i += 2) {
			// In 4 columns, tile (2, 1) is data[5 + 4 + 2] = data[11]. An odd count of blocked
			// values throws.
			data[5 + blocked[i + 1] * columns + blocked[i]] = 1;
		}
		return data;
	}

	// a combatant in World.entities with the identity id/group at (x, y)
	static Combatant combatant(int id, int group, int x, int y) {
		// The combatant is added through the dispatcher as command 4, so it is set up exactly as a
		// server packet would set it up.
		PacketDispatcher.getInstance().dispatch(packet(4, (short) id, (byte) group, (short) x, (short) y, 50, 50, "c"));
		return Combatant.byId((short) id, (byte) group);
	}
}
