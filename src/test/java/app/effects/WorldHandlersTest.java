/*
 * Sends combat, arena, drop and status packets through the dispatcher after a scene has been
 * started. It checks how Combatants, World.effects, the Arena tables, World.drops and the effect
 * layer respond. The player is put on side 1 and at y 100, the same row as the combatants the
 * tests place.
 */
package app.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class WorldHandlersTest {

	private final PacketDispatcher dispatcher = PacketDispatcher.getInstance();

	@Before
	public void setUp() {
		Fixtures.reset();
		new SceneLoader().start((byte) 0, (short) 0);
		World.player.side = 1;
		World.player.y = World.player.destY = 100;
	}

	private static BattleEffect last() {
		// Handlers append effects, so the newest one is last in World.effects; the cast throws if
		// that entry is not a BattleEffect.
		return (BattleEffect) World.effects.get(World.effects.size() - 1);
	}

	@Test
	public void aCombatantAppearsIsHitBySkillDiesAndLeaves() {
		dispatcher.dispatch(Fixtures.packet(4, (short) 10, (byte) 1, (short) 120, (short) 100, 50, 50, "Crab"));
		Combatant crab = Combatant.byId((short) 10, (byte) 1);
		// Command 2 names caster (1, 0), skill 13 and target (10, 1). The loop ticks until that
		// effect leaves the list, at most 50 ticks, and records whether the crab was hurt on any
		// of them.
		dispatcher.dispatch(Fixtures.packet(2, (short) 1, (byte) 0, (short) 13, (byte) 0, (short) 10, (byte) 1));
		BattleEffect skill = last();
		boolean hit = false;
		for (int tick = 0; tick < 50 && World.effects.contains(skill); ++tick) {
			GameClock.tick();
			hit |= crab.hurt > 0;
		}
		assertTrue(hit);
		// Command 13 puts the combatant in state 4; command 24 marks it removed so byId no longer
		// finds it.
		dispatcher.dispatch(Fixtures.packet(13, (short) 10, (byte) 1));
		assertEquals(4, crab.state);
		dispatcher.dispatch(Fixtures.packet(24, (short) 10, (byte) 1));
		assertTrue(crab.removed);
		assertNull(Combatant.byId((short) 10, (byte) 1));
	}

	@Test
	public void theEffectPacketsReachEachFormOfEffect() {
		Combatant crab = Fixtures.combatant(10, 1, 120, 100);
		// Command 3 gives an effect of the sent kind 4 and sets hp to the sent 30; command 26 with
		// 45 is then expected to leave hp at 0.
		dispatcher.dispatch(Fixtures.packet(3, (short) 10, (byte) 1, 30, (short) 4, (byte) 0));
		assertEquals(4, last().kind);
		assertEquals(30, crab.hp);
		dispatcher.dispatch(Fixtures.packet(26, (short) 10, (byte) 1, 45, (short) 1, (byte) 0));
		assertEquals(0, crab.hp);
		dispatcher.dispatch(Fixtures.packet(27, (short) 1, (byte) 0, (short) 62, (byte) 0, (short) 200, (short) 100));
		// The duration comes from the 200 sent: 200 / 10 + 20 + 1 = 41.
		assertEquals(200 / 10 + 20 + 1, last().duration);
		// The 60000 sent keeps this effect in the list through 30 ticks.
		dispatcher.dispatch(Fixtures.packet(12, (short) 10, (byte) 1, (short) 30, (byte) 0, 60000));
		BattleEffect burst = last();
		for (int tick = 0; tick < 30; ++tick) {
			GameClock.tick();
		}
		assertTrue(World.effects.contains(burst));
		int effects = World.effects.size();
		// Target (99, 1) does not exist, so command 2 must add no effect.
		dispatcher.dispatch(Fixtures.packet(2, (short) 1, (byte) 0, (short) 13, (byte) 0, (short) 99, (byte) 1));
		assertEquals(effects, World.effects.size());
	}

	@Test
	public void aRoomStartSetsUpTheArenaAndARoomEventChangesASlot() {
		// Mode 2, game type 4, one spawn point (3, 4), one unit info labelled Captain, and slots
		// where [0][0] gets a unit of kind 5 and [0][1] stays empty; command 20 then empties
		// [0][0].
		dispatcher.dispatch(Fixtures.packet(21, (byte) 2, (byte) 4, (byte) 1, (short) 3, (short) 4,
				(byte) 1, (byte) 4, (short) 7, (byte) 2, "Captain", 90,
				(byte) 1, (byte) 2, (short) 5, (byte) 1, (byte) 0, 10, (short) 0));
		assertEquals(4, GameConfig.gameType);
		assertEquals(2, GameConfig.mode);
		assertEquals(4, Combatant.spawnPoints[0][1]);
		assertEquals("Captain", ((UnitInfo) Arena.units.get(0)).label);
		assertEquals(5, Arena.slots[0][0].unit.kind);
		assertNull(Arena.slots[0][1].unit);
		dispatcher.dispatch(Fixtures.packet(20, (byte) 0, (byte) 0, (short) 0));
		assertNull(Arena.slots[0][0].unit);
	}

	@Test
	public void handlersPassOverCombatantsThatAreNotThere() {
		// Each of commands 13, 25 and -24 names the absent combatant (99, 1). The test passes only
		// if none of them throws, sets a target or adds an entity.
		dispatcher.dispatch(Fixtures.packet(13, (short) 99, (byte) 1));
		dispatcher.dispatch(Fixtures.packet(25, (short) 99, (byte) 1, 5, 9));
		dispatcher.dispatch(Fixtures.packet(-24, (short) 99, (byte) 1));
		assertNull(World.player.target);
		assertTrue(World.entities.isEmpty());
	}

	@Test
	public void theAttackIsRefreshedOnlyOnceItsTargetIsOut() {
		Combatant crab = Fixtures.combatant(10, 1, 120, 100);
		// Command -24 makes the crab the target. Command 30 keeps it while the crab is alive and
		// clears it once command 13 has put the crab in state 4.
		dispatcher.dispatch(Fixtures.packet(-24, (short) 10, (byte) 1));
		dispatcher.dispatch(Fixtures.packet(30));
		assertSame(crab, World.player.target);
		dispatcher.dispatch(Fixtures.packet(13, (short) 10, (byte) 1));
		dispatcher.dispatch(Fixtures.packet(30));
		assertNull(World.player.target);
	}

	@Test
	public void theDropListIsReplacedAddedToAndTakenFrom() {
		// Command 11 lists drop 1, command 1 lists drops 2 and 3, -56 adds 4 and -13 takes 3. The
		// final [2, 4] shows that command 1 replaced the list instead of adding to it.
		dispatcher.dispatch(Fixtures.packet(11, (byte) 1, (short) 1, (short) 8, (short) 0, (short) 0));
		dispatcher.dispatch(Fixtures.packet(1, (byte) 2, (short) 2, (short) 8, (short) 0, (short) 0,
				(short) 3, (short) 8, (short) 0, (short) 0));
		dispatcher.dispatch(Fixtures.packet(-56, (short) 4, (short) 8, (short) 0, (short) 0));
		dispatcher.dispatch(Fixtures.packet(-13, (short) 3));
		assertEquals(2, World.drops.size());
		assertEquals(2, ((int[]) World.drops.get(0))[0]);
		assertEquals(4, ((int[]) World.drops.get(1))[0]);
	}

	@Test
	public void aStatusShowsEmbersOverItsCombatantUntilCleared() {
		Combatant crab = Fixtures.combatant(10, 1, 120, 100);
		// Status 2 puts an effect owned by the crab into GameClock.effectLayer. Status 0 clears
		// it, and the layer is empty after the next tick.
		dispatcher.dispatch(Fixtures.packet(-63, (short) 10, (byte) 1, (byte) 2));
		BattleEffect embers = (BattleEffect) GameClock.effectLayer.get(0);
		assertSame(crab, embers.owner);
		dispatcher.dispatch(Fixtures.packet(-63, (short) 10, (byte) 1, (byte) 0));
		GameClock.tick();
		assertTrue(GameClock.effectLayer.isEmpty());
	}
}
