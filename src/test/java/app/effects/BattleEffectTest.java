/*
 * Tests battle effects against a player at (0, 100) and one target combatant at (120, 100), with
 * id 10 and group 1. Some tests drive effects through GameClock.tick or EffectSpawner, so the
 * effects land in World.effects; others build a BattleEffect and call update by hand.
 */
package app.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.image.BufferedImage;

import org.junit.Before;
import org.junit.Test;

import app.com.silvershield.onepiece.Painter;

public class BattleEffectTest {

	private Combatant target;

	@Before
	public void setUp() {
		Fixtures.reset();
		// Starting the map scene sets MapBanner.pending and resets the scene, so GameClock.tick
		// runs effects the way the map does.
		new SceneLoader().start((byte) 0, (short) 0);
		World.player.x = World.player.destX = 0;
		World.player.y = World.player.destY = 100;
		target = Fixtures.combatant(10, 1, 120, 100);
	}

	/**
	 * Returns the first effect of that kind in World.effects, or null when there is none.
	 */
	private static BattleEffect find(int kind) {
		for (Object effect : World.effects) {
			if (((BattleEffect) effect).kind == kind) {
				return (BattleEffect) effect;
			}
		}
		return null;
	}

	@Test
	public void anEffectAimedAtACombatantHitsItChainsItsFollowUpsAndIsDropped() {
		EffectSpawner.spawn((short) 13, 0, 0, 80, (short) 10, (byte) 1, (byte) 2, World.player);
		BattleEffect shot = find(13);
		boolean hit = false;
		for (int tick = 0; tick < 50 && World.effects.contains(shot); ++tick) {
			GameClock.tick();
			// The hurt state is sampled on every tick, so a hit still counts if it has worn off
			// before the shot is dropped.
			hit |= target.hurt > 0;
		}
		assertFalse(World.effects.contains(shot));
		assertTrue(hit);
		// Kinds 25 and 93 are the follow-ups the hit left behind.
		assertNotNull(find(25));
		assertNotNull(find(93));
		for (int tick = 0; tick < 50 && !World.effects.isEmpty(); ++tick) {
			GameClock.tick();
		}
		assertTrue(World.effects.isEmpty());
	}

	@Test
	public void aimGivesTheFramesItTakesAtItsSpeedAndTheShotsLandWhereSent() {
		BattleEffect flight = new BattleEffect((short) 13, (byte) 0, 0, 0, 120, 50, (byte) 2, World.player);
		// The point (120, 50) is 130 pixels from the origin; these asserts pin that distance to 11
		// frames and to 10 pixels a frame across.
		assertEquals(11, flight.duration);
		assertEquals(10, flight.velocityX);

		BattleEffect volley = new BattleEffect((short) 7, (byte) 0, 60, 100, (byte) 0, target);
		// The facing is set after construction, before the first update.
		target.facing = 0;
		for (int frame = 0; frame < 40 && find(1) == null; ++frame) {
			volley.update();
		}
		// With facing 0, the first kind-1 shot is 140 pixels left of the volley, at the volley's
		// height.
		assertEquals(volley.x - 140, find(1).x);
		assertEquals(volley.y, find(1).y);
	}

	@Test
	public void aHomingFlightEndsOnlyOnArrivalAtItsTarget() {
		EffectSpawner.spawn((short) 22, 0, 0, 100, (short) 10, (byte) 1, (byte) 2, World.player);
		BattleEffect homing = find(22);
		int frames = 0;
		while (!homing.done && frames < 300) {
			homing.update();
			++frames;
		}
		// More than 10 frames shows the flight did not end on a fixed duration.
		assertTrue(frames > 10);
		assertEquals(target.x, find(91).x);
		assertEquals(target.y, find(91).y);
	}

	@Test
	public void aBurstGoesOnUntilItsTimeLimit() {
		BattleEffect burst = new BattleEffect((short) 30, (byte) 1, 50, 50, 1000, (byte) 0, target);
		for (int frame = 0; frame < 30; ++frame) {
			burst.update();
		}
		assertFalse(burst.done);
		// Thirty frames do not end it while the clock stands still; moving GameClock.now by the
		// 1000 passed in ends it within seven more.
		GameClock.now += 1000;
		for (int frame = 0; frame < 7; ++frame) {
			burst.update();
		}
		assertTrue(burst.done);
	}

	@Test
	public void aFallingBeamRunsItsFramesBackwardsFromTheLast() {
		// the tests' sheet 66 has two frames: red, then blue
		BattleEffect beam = new BattleEffect((short) 32, (byte) 0, 50, 200, (byte) 0, World.player);
		BufferedImage screen = new BufferedImage(100, 100, BufferedImage.TYPE_INT_RGB);
		beam.render(new Painter(screen.createGraphics()));
		// A blue pixel means the first frame drawn is the sheet's last.
		assertEquals(0x0000FF, screen.getRGB(43, 30) & 0xFFFFFF);
	}

	@Test
	public void anEffectWhoseTargetIsGoneEndsAtOnce() {
		// Packet 24 is sent for the same id and group the spawn aims at, so the spawn finds no
		// target and World.effects stays empty.
		PacketDispatcher.getInstance().dispatch(Fixtures.packet(24, (short) 10, (byte) 1));
		EffectSpawner.spawn((short) 13, 0, 0, 80, (short) 10, (byte) 1, (byte) 2, World.player);
		assertTrue(World.effects.isEmpty());
	}
}
