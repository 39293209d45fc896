package app.effects;

import java.util.concurrent.ConcurrentLinkedQueue;

/** Packets from the server waiting for the game loop, in the order they came. */
public final class PacketQueue extends ConcurrentLinkedQueue<Packet> {

	public int count() {
		return size();
	}
}
