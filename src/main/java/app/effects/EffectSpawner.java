package app.effects;

/** Makes battle effects and puts them where the map scene updates and draws them (World.effects). */
public final class EffectSpawner {

	public static void spawn(short kind, int variant, int x, int y, byte side, Combatant owner) {
		add(new BattleEffect(kind, (byte) variant, x, y, side, owner));
	}

	public static void spawn(short kind, int variant, int x, int y, short targetId, byte targetGroup, byte side,
			Combatant owner) {
		add(new BattleEffect(kind, (byte) variant, x, y, targetId, targetGroup, side, owner));
	}

	// one that ended as it was made (its target gone) is dropped
	public static void add(BattleEffect effect) {
		if (!effect.done) {
			World.effects.add(effect);
		}
	}
}
