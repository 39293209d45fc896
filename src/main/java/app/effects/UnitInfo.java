package app.effects;

/** A unit of the room as the server lists it. */
public final class UnitInfo {

	public byte category;

	public short kind;

	public byte level;

	public String label;

	public int power;
}
