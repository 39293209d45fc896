package app.effects;

import java.nio.charset.StandardCharsets;

/**
 * A command from the server and its body, read in order: numbers high byte first; a text as a
 * two-byte length and UTF-8; a list as a one-byte count and its items. Reading past the end throws.
 */
public final class Packet {

	public final short command;

	private final byte[] data;

	private int position;

	public Packet(short command, byte[] data) {
		this.command = command;
		this.data = data;
	}

	public byte readByte() {
		return data[position++];
	}

	public boolean readBoolean() {
		return readByte() != 0;
	}

	public short readShort() {
		return (short) ((readByte() & 0xFF) << 8 | readByte() & 0xFF);
	}

	public int readInt() {
		return (readShort() & 0xFFFF) << 16 | readShort() & 0xFFFF;
	}

	public byte[] readBytes(int count) {
		byte[] bytes = new byte[count];
		System.arraycopy(data, position, bytes, 0, count);
		position += count;
		return bytes;
	}

	public String readString() {
		return new String(readBytes(readShort() & 0xFFFF), StandardCharsets.UTF_8);
	}

	public short[] readShorts() {
		short[] values = new short[readByte() & 0xFF];
		for (int i = 0; i < values.length; ++i) {
			values[i] = readShort();
		}
		return values;
	}

	public int[] readInts() {
		int[] values = new int[readByte() & 0xFF];
		for (int i = 0; i < values.length; ++i) {
			values[i] = readInt();
		}
		return values;
	}

	public String[] readStrings() {
		String[] values = new String[readByte() & 0xFF];
		for (int i = 0; i < values.length; ++i) {
			values[i] = readString();
		}
		return values;
	}

	public byte[] readRest() {
		return readBytes(data.length - position);
	}
}
