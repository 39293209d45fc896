/*
 * Drives login, lobby and logout packets through the shared PacketDispatcher and checks the client
 * state each one leaves behind: account fields, GameConfig tables, World entries, the message and
 * the current screen. Fixtures.reset runs before each test because every handler here writes to
 * static fields.
 */
package app.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;

public class LobbyHandlersTest {

	private final PacketDispatcher dispatcher = PacketDispatcher.getInstance();

	@Before
	public void setUp() {
		Fixtures.reset();
	}

	@Test
	public void theAccountAndLobbyPacketsFillTheClient() {
		dispatcher.dispatch(Fixtures.packet(-26, (byte) 0, "key-1"));
		dispatcher.dispatch(Fixtures.packet(-59, 7, "Hero"));
		// Two map names are sent and index 1 reads back the second one, so the names are stored
		// from index 0.
		dispatcher.dispatch(Fixtures.packet(-34, (byte) 2, "Harbor", "Sunny Town"));
		// The last value of the one warp point, 72, is expected in warpPoints[0][4].
		dispatcher.dispatch(Fixtures.packet(-47, (byte) 1, (short) 1, (byte) 0, (byte) 2, (short) 48, (short) 72));
		dispatcher.dispatch(Fixtures.packet(-33, 5, (byte) 14, (byte) 3));
		dispatcher.dispatch(Fixtures.packet(-10, (short) 1, (byte) 0, (short) 240, (short) 120, 90, 100, "Hero"));
		dispatcher.dispatch(Fixtures.packet(-4, (byte) 1, (short) 10, (byte) 1, (short) 24, (short) 48, 50, 50, "Crab"));
		dispatcher.dispatch(Fixtures.packet(-64, "Welcome"));
		byte[] map = Fixtures.map(1, 0, 4, 4);
		// handleMapChange is called directly rather than dispatched, so the test checks only what
		// it sets at once: the play screen, both PlayState flags and a buffer as long as the map
		// bytes.
		GameClock.handler.handleMapChange(Fixtures.packet(-15, (byte) 0, (short) 0, (byte) 0, (byte) -1, (byte) 0,
				(short) map.length, map));

		assertEquals("key-1", GameClock.account.sessionKey);
		assertEquals(7, GameClock.account.characterId);
		assertEquals("Sunny Town", GameConfig.mapName(1));
		assertEquals(72, GameConfig.warpPoints[0][4]);
		assertEquals(14, World.tutorialStep);
		assertEquals(240, World.player.x);
		assertEquals("Crab", Combatant.byId((short) 10, (byte) 1).name);
		assertEquals("Welcome", GameClock.message);
		assertSame(GameClock.playScreen, GameClock.currentScreen);
		assertTrue(PlayState.inGame && PlayState.loaded);
		assertEquals(map.length, GameClock.playScreen.buffer.length);
	}

	@Test
	public void aLoginResultAsksToRegisterOrShowsTheRefusal() {
		// Result byte 1 switches to the register screen. Byte 2 carries a refusal text, which
		// becomes the message and leaves the session key empty.
		dispatcher.dispatch(Fixtures.packet(-26, (byte) 1));
		assertSame(GameClock.registerScreen, GameClock.currentScreen);
		dispatcher.dispatch(Fixtures.packet(-26, (byte) 2, "Wrong password"));
		assertEquals("Wrong password", GameClock.message);
		assertEquals("", GameClock.account.sessionKey);
	}

	@Test
	public void aCombatantListedAgainIsUpdatedNotAdded() {
		// The combatant already exists at (0, 0), so listing it again must find it by id 10 and
		// type 1 and move it to x 24 instead of adding a second entry.
		Fixtures.combatant(10, 1, 0, 0);
		dispatcher.dispatch(Fixtures.packet(-11, (byte) 1, (short) 10, (byte) 1, (short) 24, (short) 48, 5, 50, "Crab"));
		assertEquals(1, World.entities.size());
		assertEquals(24, Combatant.byId((short) 10, (byte) 1).x);
	}

	@Test
	public void theInventoryFlagTellsOnlyOfAFullBag() {
		// While one of the two inventory entries is zero, command -2 sets no message; after the
		// two command-32 packets it reports the full bag.
		GameClock.account.inventory = new short[] {3, 0};
		dispatcher.dispatch(Fixtures.packet(-2));
		assertNull(GameClock.message);
		dispatcher.dispatch(Fixtures.packet(32, (byte) 1, (short) 4));
		dispatcher.dispatch(Fixtures.packet(32, (byte) 9, (short) 5));
		dispatcher.dispatch(Fixtures.packet(-2));
		assertEquals(Messages.inventoryFull, GameClock.message);
	}

	@Test
	public void aLogoutGoesBackToTheLoginScreenWithoutTheSession() {
		GameClock.playScreen.reset();
		// The key is set here so that its clearing by command -57 can be seen.
		GameClock.account.sessionKey = "key-1";
		dispatcher.dispatch(Fixtures.packet(-57));
		assertSame(GameClock.loginScreen, GameClock.currentScreen);
		assertEquals("", GameClock.account.sessionKey);
	}
}
