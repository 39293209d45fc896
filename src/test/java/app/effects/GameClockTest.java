/*
 * Checks that one GameClock.tick empties LobbyMessageList through the dispatcher before updating
 * the current screen, and that a packet too short for its command does not stop the packets queued
 * behind it.
 */
package app.effects;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;

public class GameClockTest {

	@Before
	public void setUp() {
		Fixtures.reset();
	}

	@Test
	public void aTickHandsThePacketsThatCameToTheDispatcherThenRunsTheScreen() {
		LobbyMessageList.instance.add(Fixtures.packet(17, "hello"));
		new SceneLoader().start((byte) 0, (short) 0);
		World.player.destX = 8;
		GameClock.tick();
		assertEquals("hello", GameClock.message);
		assertEquals(0, LobbyMessageList.instance.count());
		// Starting from x 0 with destX 8, one tick is expected to move the player 4 of those 8.
		assertEquals(4, World.player.x);
	}

	@Test
	public void aPacketCutShortIsPassedOverAndTheNextOneHandled() {
		LobbyMessageList.instance.add(Fixtures.packet(17));
		LobbyMessageList.instance.add(Fixtures.packet(-53, "after"));
		GameClock.tick();
		assertEquals("after", GameClock.message);
	}
}
