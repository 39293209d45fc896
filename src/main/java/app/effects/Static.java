package app.effects;

import java.util.BitSet;

/** The ids of the client's classes that have been set up: each registers itself in its static initialiser. */
public final class Static {

	public static final BitSet registered = new BitSet();

	public static void regClass(int id) {
		registered.set(id);
	}
}
