package app.effects;

/** A unit standing in a slot of the room. */
public final class Unit {

	public final short kind;

	public final byte level;

	public String label;

	public int power;

	public boolean visible = true;

	public byte owner;

	public Unit(short kind, byte level) {
		this.kind = kind;
		this.level = level;
	}
}
