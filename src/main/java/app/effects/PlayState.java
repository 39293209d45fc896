/*
 * Drives the loading screen shown while the client enters a map. draw paints a black screen with
 * the logo and a looping animation, and update waits until the map is ready and then performs the
 * entry. reset is meant to run first: it mutes the sound channels, clears effects, projectiles and
 * drops, and records the start time that update's 45-second fallback measures from. inGame,
 * loaded, sceneCode, entryMode and sceneArg are static, and nothing in this class sets the two
 * flags true; update acts only when both are true.
 */
package app.effects;

import app.effects.com.silvershield.onepiece.Display;
import app.com.silvershield.onepiece.Painter;
import app.effects.com.silvershield.onepiece.Payload;
import app.effects.com.silvershield.onepiece.text.Fonts;
import app.effects.com.silvershield.onepiece.text.TextWrap;

public final class PlayState extends BaseState {

	public static boolean inGame = false;

	public static boolean loaded = false;

	/**
	 * Static, so the short pre-entry delay is shared by all instances; reset and initStatics set
	 * it to true, while clears sets it to false.
	 */
	private static boolean waiting = true;

	private int tickCount = 0;

	/**
	 * Counts qualifying ticks spent in the waiting phase, and is zeroed when that phase ends.
	 */
	private int waitTicks = 0;

	/**
	 * Map data handed to GameClock.map.load at entry; when it is null, the current map is left as
	 * it is.
	 */
	public byte[] buffer = null;

	public static byte sceneCode = 0;

	public static byte entryMode = 0;

	public static short sceneArg = 0;

	/**
	 * Copied into GameConfig.option at entry; the default is -1.
	 */
	public byte pendingOption = -1;

	/**
	 * Set by reset; update divides the elapsed difference by 1000 and compares the result with 45.
	 */
	private long startTime;

	public final void reset() {
		inGame = false;
		GameClock.loadingPanel.active = false;
		waiting = true;
		super.reset();
		// The six channels are muted only when sound is enabled.
		if (GameClock.soundEnabled) {
			SoundChannels.setVolume(SoundChannels.background, 0);
			SoundChannels.setVolume(SoundChannels.battle, 0);
			SoundChannels.setVolume(SoundChannels.lobby, 0);
			SoundChannels.setVolume(SoundChannels.menu, 0);
			SoundChannels.setVolume(SoundChannels.map, 0);
			SoundChannels.setVolume(SoundChannels.event, 0);
		}

		this.startTime = GameClock.currentTime;
		if (MapBanner.pending) {
			MapBanner.pending = false;
		}

		GameClock.effectLayer.clear();
		World.projectiles.clear();
		World.effects.clear();
		World.drops.clear();
		this.tickCount = 0;
		this.waitTicks = 0;
		// Dropping the loader makes update create a new SceneLoader at entry.
		GameClock.sceneLoader = null;
	}

	public final void draw(Painter graphics) {
		try {
			GameClock.prepare(graphics);
			graphics.setColor(0);
			graphics.fillRect(0, 0, Display.width, Display.height);
			graphics.drawImage(Sprites.logo, Display.centerX, SoundCues.areaHeight / 2, 3);
			// The frame index cycles with the global frame count; for example, global frame 25 of
			// a 12-frame animation shows frame 1. The animation sits in the bottom-right corner.
			Animations.loading.draw(GameClock.frameCount % Animations.loading.frameCount,
					Display.width - Animations.loading.frameWidth,
					Display.height - Animations.loading.frameHeight,
					0, 3, graphics);
		} catch (Exception e) {
			// Drawing errors are printed and not rethrown.
			e.printStackTrace();
		}
	}

	/**
	 * Unlike initStatics, this leaves waiting false, so the delay is skipped until reset sets it
	 * true again.
	 */
	public static void clears() {
		inGame = false;
		loaded = false;
		waiting = false;
		sceneCode = 0;
		entryMode = 0;
		sceneArg = 0;
	}

	public final void update() {
		try {
			++this.tickCount;
			// Entry starts only when both flags are set and either the lobby list holds at most
			// five messages or more than 45 whole seconds have passed since reset; for example,
			// with 8 messages it waits until the 46th second.
			if (inGame && loaded && (LobbyMessageList.instance.count() <= 5
					|| (GameClock.currentTime - this.startTime) / 1000L > 45L)) {
				// wait a few more ticks before entering the map
				if (waiting) {
					// The delay ends on the 11th qualifying tick, when waitTicks reaches 11; the
					// entry itself happens on the next qualifying tick.
					++this.waitTicks;
					if (this.waitTicks > 10) {
						waiting = false;
						this.waitTicks = 0;
					}

				} else {
					int n;
					Combatant combatant;
					// Removes null and removed entities; n steps back after each removal because
					// the later entries shift left.
					for (n = 0; n < World.entities.size(); ++n) {
						if ((combatant = (Combatant) World.entities.get(n)) == null
								|| combatant.removed) {
							World.entities.remove(combatant);
							--n;
						}
					}

					if (this.buffer != null) {
						GameClock.map.load(this.buffer);
					}

					// Movement state is cleared so that no path, target or follow target from
					// before carries into the new map.
					World.player.path = null;
					World.player.target = null;
					World.player.followTarget = null;
					World.player.pathStep = 0;
					World.player.stopMoving();
					World.player.destX = World.player.x;
					World.player.destY = World.player.y;
					Arena.setActive(false);
					Arena.locked = false;
					if (GameConfig.gameType == 3) {
						// Picks a random spawn point and requests a path between that spawn tile
						// and the player's current tile, passing 200 as the fifth argument.
						Arena.spawnIndex = GameMath.randomBelow(Combatant.spawnPoints.length);
						World.player.path = GameClock.map
								.findPath(Combatant.spawnPoints[Arena.spawnIndex][0],
										Combatant.spawnPoints[Arena.spawnIndex][1],
										World.player.x / GameConfig.tileSize,
										World.player.y
												/ GameConfig.tileSize, 200,
										World.player);
					}

					if (GameConfig.gameType == 4) {
						// Only the first unit description with category 4 is used.
						UnitInfo info = null;

						for (n = 0; n < Arena.units.size(); ++n) {
							UnitInfo candidate;
							if ((candidate = (UnitInfo) Arena.units.get(n)).category == 4) {
								info = candidate;
								break;
							}
						}

						if (info != null) {
							Unit unit;
							(unit = new Unit(info.kind, info.level)).label = info.label;
							unit.power = info.power;
							unit.visible = false;

							for (n = 0; n < Arena.slots.length; ++n) {
								boolean first = true;

								for (int column = 0; column < Arena.slots[n].length; ++column) {
									// columns 0 and 2 are visited in swapped order
									int slotIndex;
									if ((slotIndex = column) == 0) {
										slotIndex = 2;
									} else if (slotIndex == 2) {
										slotIndex = 0;
									}

									Slot slot;
									// In each row, only the first owner-0 slot in visiting order
									// receives the new unit, and any later owner-0 slots are
									// emptied. For example, with owner-0 units in columns 0 and 2,
									// column 2 is visited first and gets the unit, and column 0 is
									// cleared.
									if ((slot = Arena.slots[n][slotIndex]).unit != null
											&& slot.unit.owner == 0) {
										if (first) {
											Arena.slots[n][slotIndex].assign(unit, unit.power);
											first = false;
										} else {
											Arena.slots[n][slotIndex].unit = null;
										}
									}
								}
							}
						} else {
							// With no category-4 description, every occupied slot is emptied.
							for (n = 0; n < Arena.slots.length; ++n) {
								for (int column = 0; column < Arena.slots[n].length; ++column) {
									Slot slot;
									if ((slot = Arena.slots[n][column]).unit != null) {
										Arena.slots[n][column].unit = null;
									}
								}
							}
						}
					} else if (World.mode == 0) {
						if (entryMode == 2) {
							// Applies only within 100 pixels of the left or right map edge.
							if (World.player.x < 100
									|| World.player.x > GameClock.map.pixelWidth - 100) {
								// n holds the player's x snapped down to a tile boundary; for
								// example, x 50 with 24-pixel tiles gives 48.
								n = World.player.x / GameConfig.tileSize * GameConfig.tileSize;
								if (World.player.x < 100) {
									World.player.x = 0;
								} else {
									World.player.x = GameClock.map.pixelWidth
											- GameConfig.tileSize;
								}

								World.player.destX = World.player.x;
								World.player.destY = World.player.y;
								// The path runs from the snapped tile to the edge tile on the same
								// row.
								World.player.path = GameClock.map
										.findPath(n
												/ GameConfig.tileSize,
												World.player.y
														/ GameConfig.tileSize,
												World.player.x
														/ GameConfig.tileSize,
												World.player.y
														/ GameConfig.tileSize,
												20, World.player);
								World.player.direction = 1;
								Arena.locked = false;
								// If there is no path, or it is longer than 20 steps, the player
								// stays at the snapped position and the arena is locked.
								if (World.player.path == null
										|| World.player.path.length > 20) {
									World.player.x = World.player.destX = n;
									Arena.locked = true;
								}
							}
						} else if (entryMode == 1) {
							EffectSpawner.spawn(
									(short) 32,
									0,
									World.player.x,
									World.player.y,
									World.player.side,
									World.player.level,
									World.player.facing,
									World.player);
						}
					}

					// Runs only after map and player setup: it sends command 1, then starts the
					// scene loader, creating one if reset dropped it.
					Commands.send((short) 1);
					if (GameClock.sceneLoader == null) {
						GameClock.sceneLoader = new SceneLoader();
					}

					GameClock.sceneLoader.start(sceneCode, sceneArg);
					GameConfig.option = this.pendingOption;
					GameClock.account.refresh();
					MapBanner.timer = 0;
					// Three quarters of the screen height, using integer division; for example, a
					// height of 320 gives 240.
					GameClock.messageY = Display.height / 4 * 3;
					// The banner is the map name's width plus 20, raised to at least 100; a
					// 60-pixel name gives 100 and a 120-pixel name gives 140.
					if ((MapBanner.width = Fonts.stringWidth(GameConfig.mapName(GameClock.map.id))
							+ 20) < 100) {
						MapBanner.width = 100;
					}

					if (GameConfig.warpPoints != null && World.mode == 0) {
						// Only the first entry matching both the map id and the zone is applied,
						// and its columns 2 to 4 are passed to warpTo.
						for (n = 0; n < GameConfig.warpPoints.length; ++n) {
							if (GameConfig.warpPoints[n][0] == GameClock.map.id
									&& GameConfig.warpPoints[n][1] == GameClock.map.zone) {
								World.player.warpTo(
										(byte) GameConfig.warpPoints[n][2],
										GameConfig.warpPoints[n][3],
										GameConfig.warpPoints[n][4]);
								break;
							}
						}
					}

					UiManager.getInstance().hideAll();
					// The payload is created once, and the tutorial is shown only on that first
					// creation, when the tutorial step is not negative.
					if (World.payload == null) {
						World.payload = new Payload();
						if (World.tutorialStep >= 0) {
							Tutorial.show(false);
						}
					}

					if (GameClock.map.id == 1 && World.tutorialStep == 14) {
						World.setTutorialStep(14, 0);
					}

					// The map name is wrapped with 70 as the width argument before the relayout
					// that follows.
					GameConfig.titleLines = TextWrap.wrap(
							GameConfig.mapName(GameClock.map.id),
							70);
					UiManager.getInstance().relayout();
				}
			}
		} catch (Exception e) {
			// Errors are printed and not rethrown; waiting and the counters keep whatever values
			// they had reached.
			e.printStackTrace();
		}
	}

	static {
		// Registers the class under 71 at class load, then applies the static defaults.
		Static.regClass(71);
		initStatics();
	}

	/**
	 * Sets waiting to true and leaves sceneCode and sceneArg untouched, whereas clears sets
	 * waiting false and zeroes both.
	 */
	public static void initStatics() {
		inGame = false;
		loaded = false;
		waiting = true;
		entryMode = 0;
	}
}
