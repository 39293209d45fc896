package app.effects;

/** A place for a unit in a row of the room. */
public final class Slot {

	public Unit unit;

	public void assign(Unit unit, int power) {
		this.unit = unit;
		unit.power = power;
	}
}
