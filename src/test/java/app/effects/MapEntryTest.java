/*
 * Each test builds a map with Fixtures.map, puts it in a map-change packet and then ticks or
 * updates the play screen until the scene loader takes over. It then checks where the player
 * lands, the path it is given and how the Arena slots change for each entry mode and game type.
 * The static state all of this shares is reset before each test.
 */
package app.effects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

/** Entering a map: the map-change packet (command -15), then PlayState.update once the loading is done. */
public class MapEntryTest {

	@Before
	public void setUp() {
		Fixtures.reset();
	}

	// scene code 5, scene arg 300, option 2, then the map
	private static Packet mapChange(int entryMode, int mode, byte[] map) {
		// entryMode and mode go in the third and fifth byte fields, and the map bytes follow their
		// length written as a short.
		return Fixtures.packet(-15, (byte) 5, (short) 300, (byte) entryMode, (byte) 2, (byte) mode,
				(short) map.length, map);
	}

	// the packet dispatched, then the 11 waiting ticks and the one that enters
	private static void enter(Packet packet) {
		PacketDispatcher.getInstance().dispatch(packet);
		update(12);
	}

	private static void update(int ticks) {
		for (int i = 0; i < ticks; ++i) {
			// The play screen is updated directly rather than through GameClock.tick, so packets
			// waiting in LobbyMessageList are not drained between updates.
			GameClock.playScreen.update();
		}
	}

	private static Slot slot(int owner) {
		Slot slot = new Slot();
		// Every helper slot holds a unit built with the same arguments (1, 1); only its owner
		// differs.
		slot.unit = new Unit((short) 1, (byte) 1);
		slot.unit.owner = (byte) owner;
		return slot;
	}

	private static UnitInfo info(int category, int kind) {
		UnitInfo info = new UnitInfo();
		info.category = (byte) category;
		info.kind = (short) kind;
		info.level = 3;
		info.label = "boss";
		info.power = 500;
		return info;
	}

	@Test
	public void entersTheMapOfThePacketAfterTheWaitingTicks() {
		PacketDispatcher.getInstance().dispatch(mapChange(0, 0, Fixtures.map(7, 2, 10, 5)));
		// Eleven ticks are not enough and the twelfth shows the scene loader with id 7, zone 2,
		// the scene code, argument and option from the packet. A width of 10 giving 240 pixels
		// fits 24-pixel tiles, and the other tests' coordinates follow the same size.
		for (int i = 0; i < 11; ++i) {
			GameClock.tick();
		}
		assertNotSame(GameClock.sceneLoader, GameClock.currentScreen);

		GameClock.tick();
		assertSame(GameClock.sceneLoader, GameClock.currentScreen);
		assertEquals(7, GameClock.map.id);
		assertEquals(2, GameClock.map.zone);
		assertEquals(240, GameClock.map.pixelWidth);
		assertEquals(5, GameClock.sceneLoader.code);
		assertEquals(300, GameClock.sceneLoader.arg);
		assertEquals(2, GameConfig.option);
	}

	@Test
	public void walksInFromTheNearEdge() {
		World.player.x = 58;
		World.player.y = 50;
		// With entry mode 2, x 58 is column 2 and y 50 is row 2, so the player starts at the left
		// edge x 0 and walks (1, 2), (2, 2) back to its column.
		enter(mapChange(2, 0, Fixtures.map(1, 0, 10, 5)));
		assertEquals(0, World.player.x);
		assertEquals(0, World.player.destX);
		assertEquals(1, World.player.direction);
		assertArrayEquals(new int[][] {{1, 2}, {2, 2}}, World.player.path);

		World.player.x = 190;
		World.player.direction = 0;
		// x 190 is column 7, nearer the right edge, so the player starts at 216 (column 9) and
		// walks (8, 2), (7, 2).
		enter(mapChange(2, 0, Fixtures.map(1, 0, 10, 5)));
		assertEquals(216, World.player.x);
		assertEquals(1, World.player.direction);
		assertArrayEquals(new int[][] {{8, 2}, {7, 2}}, World.player.path);
	}

	@Test
	public void staysInsideWhenTheWalkInIsLongerThanTwentySteps() {
		// a wall in column 1 from row 0 to row 9: the way round from tile (0, 0) to (2, 0) is 22 steps
		int[] wall = new int[20];
		for (int row = 0; row < 10; ++row) {
			wall[2 * row] = 1;
			wall[2 * row + 1] = row;
		}
		World.player.x = 58;
		enter(mapChange(2, 0, Fixtures.map(1, 0, 10, 12, wall)));
		assertSame(GameClock.sceneLoader, GameClock.currentScreen);
		// The detour is too long, so the player is put straight at x 48 (column 2) with no path
		// and the arena locked, and a later tick leaves it there.
		assertEquals(48, World.player.x);
		assertNull(World.player.path);
		assertTrue(Arena.locked);
		GameClock.tick();
		assertEquals(48, World.player.x);
	}

	@Test
	public void gameTypeThreeWalksToTheSpawnPoint() {
		GameConfig.gameType = 3;
		Combatant.spawnPoints = new int[][] {{4, 1}};
		Arena.spawnIndex = -1;
		World.player.x = 24;
		World.player.y = 24;
		// With game type 3 and spawnIndex -1, entry picks spawn point 0 at tile (4, 1) and walks
		// there from tile (1, 1), pixel (24, 24).
		enter(mapChange(0, 0, Fixtures.map(1, 0, 6, 3)));
		assertEquals(0, Arena.spawnIndex);
		assertArrayEquals(new int[][] {{2, 1}, {3, 1}, {4, 1}}, World.player.path);
	}

	@Test
	public void gameTypeFourPutsItsUnitInTheFirstSlotOfEachRowOwnedByNone() {
		GameConfig.gameType = 4;
		Arena.units.add(info(2, 8));
		Arena.units.add(info(4, 9));
		Slot kept = slot(1);
		// Row 0 holds three owner-0 units. Row 1 holds an owner-0 unit, the owner-1 unit and an
		// empty slot. Of the two infos, only the category-4 one (kind 9) ends up in a unit.
		Arena.slots = new Slot[][] {{slot(0), slot(0), slot(0)}, {slot(0), kept, new Slot()}};
		Unit others = kept.unit;
		enter(mapChange(0, 0, Fixtures.map(1, 0, 6, 3)));

		// The one new unit takes kind, level, label and power from the category-4 info and is
		// hidden. It is expected at [0][2] and the same object at [1][0], while the other owner-0
		// units are gone and the owner-1 unit stays.
		Unit unit = Arena.slots[0][2].unit;
		assertEquals(9, unit.kind);
		assertEquals(3, unit.level);
		assertEquals("boss", unit.label);
		assertEquals(500, unit.power);
		assertFalse(unit.visible);
		assertNull(Arena.slots[0][1].unit);
		assertNull(Arena.slots[0][0].unit);
		assertSame(unit, Arena.slots[1][0].unit);
		assertSame(others, Arena.slots[1][1].unit);
		assertNull(Arena.slots[1][2].unit);
	}

	@Test
	public void gameTypeFourWithoutItsUnitClearsEverySlot() {
		GameConfig.gameType = 4;
		Arena.units.add(info(2, 8));
		// No info has category 4, so every unit is removed, including the owner-1 one, and entry
		// still completes.
		Arena.slots = new Slot[][] {{slot(0), slot(1), new Slot()}};
		enter(mapChange(0, 0, Fixtures.map(1, 0, 6, 3)));
		assertSame(GameClock.sceneLoader, GameClock.currentScreen);
		assertNull(Arena.slots[0][0].unit);
		assertNull(Arena.slots[0][1].unit);
	}

	@Test
	public void warpsToTheWarpPointOfTheMapOnlyInModeZero() {
		// The first two values of each row are matched against the map's id and zone. Only the
		// third row fits map 1 zone 0, giving direction 3, position (100, 60) and destX 100.
		GameConfig.warpPoints = new int[][] {{3, 0, 2, 10, 10}, {1, 1, 2, 20, 20}, {1, 0, 3, 100, 60}};
		enter(mapChange(0, 0, Fixtures.map(1, 0, 10, 5)));
		assertEquals(3, World.player.direction);
		assertEquals(100, World.player.x);
		assertEquals(60, World.player.y);
		assertEquals(100, World.player.destX);

		World.player.warpTo((byte) 0, 30, 40);
		// In mode 1 no warp point is applied, so the direction and position set by warpTo stay.
		enter(mapChange(0, 1, Fixtures.map(1, 0, 10, 5)));
		assertSame(GameClock.sceneLoader, GameClock.currentScreen);
		assertEquals(0, World.player.direction);
		assertEquals(30, World.player.x);
		assertEquals(40, World.player.y);
	}

	@Test
	public void entersPastManyQueuedPacketsOnlyAfterFortyFiveSeconds() {
		for (int i = 0; i < 6; ++i) {
			// Six packets stay queued because update never drains them, and they hold entry back:
			// 45 seconds after the dispatch the scene loader has not taken over, but at 46 seconds
			// it has.
			LobbyMessageList.instance.add(Fixtures.packet(0, "queued"));
		}
		long start = GameClock.currentTime;
		PacketDispatcher.getInstance().dispatch(mapChange(0, 0, Fixtures.map(1, 0, 10, 5)));
		GameClock.currentTime = start + 45_000;
		update(12);
		assertNotSame(GameClock.sceneLoader, GameClock.currentScreen);

		GameClock.currentTime = start + 46_000;
		update(12);
		assertSame(GameClock.sceneLoader, GameClock.currentScreen);
	}
}
