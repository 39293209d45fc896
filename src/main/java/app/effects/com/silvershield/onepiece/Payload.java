package app.effects.com.silvershield.onepiece;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/** The body of a message to the server: ints in four bytes, high first; texts as a two-byte length and UTF-8. */
public final class Payload {

	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public void write(int value) {
		for (int shift = 24; shift >= 0; shift -= 8) {
			bytes.write(value >>> shift);
		}
	}

	public void write(String text) {
		byte[] data = text.getBytes(StandardCharsets.UTF_8);
		bytes.write(data.length >>> 8);
		bytes.write(data.length);
		bytes.write(data, 0, data.length);
	}

	public byte[] toBytes() {
		return bytes.toByteArray();
	}
}
