package app.effects;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

import app.effects.com.silvershield.onepiece.Payload;

/**
 * The handlers of the server's commands (PacketDispatcher): each reads its packet in the order
 * written here and applies it. A combatant is named by its identity: id (short), group (byte).
 * Lists start with a one-byte count.
 */
public final class PacketHandler {

	public static final String VERSION = "1.0";

	public static void storeRawBytes(Packet packet) {
		World.rawBytes = packet.readRest();
	}

	public static void handleWeatherData(Packet packet) {
		World.weather = packet.readByte();
	}

	public static void handleChatTab(Packet packet) {
		World.chatTab = packet.readString();
	}

	public static void handleQuickSlot(Packet packet) {
		GameClock.account.quickSlots = packet.readShorts();
	}

	public static void handleStatPoints(Packet packet) {
		GameClock.account.statPoints = packet.readShort();
	}

	public static void handleMessageBox(Packet packet) {
		GameClock.showMessage(packet.readString());
	}

	// a combatant, its status (0: none); one with a status shows embers over its head (effect kind 95)
	public static void handleStatusEffect(Packet packet) {
		Combatant combatant = readCombatant(packet);
		byte status = packet.readByte();
		if (combatant != null) {
			setStatus(combatant, status);
		}
	}

	private static void setStatus(Combatant combatant, byte status) {
		combatant.status = status;
		for (int i = 0; i < GameClock.effectLayer.size(); ++i) {
			BattleEffect effect = (BattleEffect) GameClock.effectLayer.get(i);
			if (effect.owner == combatant) {
				effect.finish();
			}
		}
		if (status != 0) {
			GameClock.effectLayer.add(new BattleEffect((short) 95, (byte) 0, combatant.x, combatant.y, (byte) 0,
					combatant));
		}
	}

	public static void handleSkillSet(Packet packet) {
		GameClock.account.skills = packet.readShorts();
	}

	public static void handleTimers(Packet packet) {
		World.timers = packet.readInts();
	}

	public static void handleTimeTick(Packet packet) {
		World.timeLeft = packet.readInt();
	}

	public static void handleLoginInfo(Packet packet) {
		GameClock.account.characterId = packet.readInt();
		GameClock.account.name = packet.readString();
	}

	public static void handleServerList(Packet packet) {
		GameClock.account.servers = packet.readStrings();
	}

	public static void handleLogout(Packet packet) {
		GameClock.account = new Account();
		GameClock.loginScreen.reset();
	}

	public static void handleItemSpawn(Packet packet) {
		World.drops.add(readDrop(packet));
	}

	// the room's fight is over: the next maps are entered as plain ones
	public static void handleFightEnd(Packet packet) {
		GameConfig.gameType = 0;
		GameClock.showMessage(packet.readString());
	}

	public static void handleSystemMessage(Packet packet) {
		GameClock.showMessage(packet.readString());
	}

	// rows of map id (short), zone, direction (bytes), x, y (shorts)
	public static void handleRegionSet(Packet packet) {
		int[][] points = new int[packet.readByte() & 0xFF][];
		for (int i = 0; i < points.length; ++i) {
			points[i] = new int[] {packet.readShort(), packet.readByte(), packet.readByte(), packet.readShort(),
					packet.readShort()};
		}
		GameConfig.warpPoints = points;
	}

	public static void handleExpCap(Packet packet) {
		GameClock.account.expCap = packet.readInt();
	}

	public static void handleSaveBlob(Packet packet) {
		GameClock.account.saveBlob = packet.readRest();
	}

	public static void handleLocaleMessage(Packet packet) {
		GameClock.showMessage(packet.readString());
	}

	public static void sendVersion() {
		Payload payload = new Payload();
		payload.write(VERSION);
		Commands.send((short) -40, payload);
	}

	public static void handleServerLog(Packet packet) {
		System.out.println(packet.readString());
	}

	public static void handleFriendCount(Packet packet) {
		GameClock.account.friendCount = packet.readShort();
	}

	public static void handleRankReward(Packet packet) {
		GameClock.account.rankReward = packet.readInt();
	}

	// the maps' names by id
	public static void handleNameList(Packet packet) {
		GameConfig.mapNames = packet.readStrings();
	}

	// the account's flags (int), then the tutorial's step and stage (bytes; step -1: none)
	public static void handleFlagData(Packet packet) {
		GameClock.account.flags = packet.readInt();
		World.setTutorialStep(packet.readByte(), packet.readByte());
	}

	public static void handleAlertSetup(Packet packet) {
		GameClock.account.alerts = packet.readShorts();
	}

	// 0 and the session key: logged in; 1: the account must first be registered; else the text of the refusal
	public static void handleLoginResult(Packet packet) {
		switch (packet.readByte()) {
			case 0 :
				GameClock.account.sessionKey = packet.readString();
				return;
			case 1 :
				GameClock.registerScreen.reset();
				return;
			default :
				GameClock.showMessage(packet.readString());
		}
	}

	public static void handleInventorySync(Packet packet) {
		GameClock.account.inventory = packet.readShorts();
	}

	public static void handleTargetSet(Packet packet) {
		World.player.target = readCombatant(packet);
	}

	public static void handleStatUpdate(Packet packet) {
		GameClock.account.stats = packet.readShorts();
	}

	public static void handleItemRemove(Packet packet) {
		short id = packet.readShort();
		for (int i = 0; i < World.drops.size(); ++i) {
			if (((int[]) World.drops.get(i))[0] == id) {
				World.drops.remove(i--);
			}
		}
	}

	public static void handleDataReload(Packet packet) {
		World.dataVersion = packet.readInt();
	}

	// combatants: identity, x, y (shorts), hp, max hp (ints), name; new ones join World.entities
	public static void readEntityList(Packet packet) {
		for (int count = packet.readByte() & 0xFF; count > 0; --count) {
			handleEntityAppear(packet);
		}
	}

	// shows that the bag is full when no slot of it is empty
	public static void checkInventoryFlag() {
		for (short item : GameClock.account.inventory) {
			if (item == 0) {
				return;
			}
		}
		GameClock.showMessage(Messages.inventoryFull);
	}

	// the whole list of items on the map
	public static void readItemDrops(Packet packet) {
		World.drops.clear();
		handleDropsSpawn(packet);
	}

	// the attacker, effect kind (short), variant (byte), then the target's identity that the effect flies onto
	public static void handleSkillFire(Packet packet) {
		Combatant attacker = readCombatant(packet);
		short kind = packet.readShort();
		byte variant = packet.readByte();
		short targetId = packet.readShort();
		byte targetGroup = packet.readByte();
		if (attacker != null) {
			EffectSpawner.spawn(kind, variant, attacker.x, attacker.y - attacker.height / 2, targetId, targetGroup,
					attacker.facing, attacker);
		}
	}

	// the combatant hit, its hp left (int), and the effect kind (short) and variant (byte) shown on it
	public static void handleEntityHit(Packet packet) {
		Combatant combatant = readCombatant(packet);
		int hp = packet.readInt();
		if (combatant != null) {
			combatant.hp = hp;
		}
		spawnOn(combatant, packet);
	}

	public static void handleEntityAppear(Packet packet) {
		short id = packet.readShort();
		byte group = packet.readByte();
		Combatant combatant = Combatant.byId(id, group);
		if (combatant == null) {
			combatant = new Combatant();
			combatant.side = id;
			combatant.level = group;
			World.entities.add(combatant);
		}
		combatant.state = 0;
		readState(combatant, packet);
	}

	public static void handleEntityCancel(Packet packet) {
		Combatant combatant = readCombatant(packet);
		if (combatant != null) {
			combatant.path = null;
			combatant.followTarget = null;
			combatant.stopMoving();
		}
	}

	// the same fields as a combatant's appearance, for one already there
	public static void updateEntityStats(Packet packet) {
		Combatant combatant = readCombatant(packet);
		readState(combatant == null ? new Combatant() : combatant, packet);
	}

	// a combatant, then the one it follows
	public static void handleEntityLink(Packet packet) {
		Combatant combatant = readCombatant(packet);
		Combatant leader = readCombatant(packet);
		if (combatant != null) {
			combatant.followTarget = leader;
		}
	}

	public static void readXpTotals(Packet packet) {
		GameClock.account.exp = packet.readInt();
		GameClock.account.expCap = packet.readInt();
	}

	public static void showXpGain(Packet packet) {
		int gain = packet.readInt();
		GameClock.account.exp += gain;
		GameClock.showMessage("+" + gain + " XP");
	}

	// items: id, kind, x, y (shorts)
	public static void handleDropsSpawn(Packet packet) {
		for (int count = packet.readByte() & 0xFF; count > 0; --count) {
			World.drops.add(readDrop(packet));
		}
	}

	// a burst on the combatant: effect kind (short), variant (byte) and how long it lasts (int, ms)
	public static void handleEntityHitResult(Packet packet) {
		Combatant combatant = readCombatant(packet);
		short kind = packet.readShort();
		byte variant = packet.readByte();
		int timeLimit = packet.readInt();
		if (combatant != null) {
			EffectSpawner.add(new BattleEffect(kind, variant, combatant.x, combatant.y - combatant.height / 2,
					timeLimit, combatant.facing, combatant));
		}
	}

	public static void handleEntityDie(Packet packet) {
		Combatant combatant = readCombatant(packet);
		if (combatant != null) {
			combatant.state = 4;
			combatant.hp = 0;
			combatant.path = null;
			combatant.stopMoving();
		}
	}

	public static void handleSkinChange(Packet packet) {
		Combatant combatant = readCombatant(packet);
		short skin = packet.readShort();
		if (combatant != null) {
			combatant.skin = skin;
		}
	}

	public static void readShortArray(Packet packet) {
		World.shortArray = packet.readShorts();
	}

	public static void readEntityBatch(Packet packet) {
		readEntityList(packet);
	}

	public static void handleChatLine(Packet packet) {
		GameClock.showMessage(packet.readString());
	}

	// who speaks, then what
	public static void handleChatMessage(Packet packet) {
		GameClock.showMessage(packet.readString() + ": " + packet.readString());
	}

	// a slot of the room (row, column: bytes) and the unit now in it
	public static void handleRoomEvent(Packet packet) {
		Slot slot = Arena.slots[packet.readByte()][packet.readByte()];
		slot.unit = readUnit(packet);
	}

	// GameConfig.mode and gameType (bytes); spawn points (tiles x, y: shorts); the units (category: byte,
	// kind: short, level: byte, label, power: int); the rows and columns of slots (bytes), a unit a slot
	public static void handleRoomStart(Packet packet) {
		GameConfig.mode = packet.readByte();
		GameConfig.gameType = packet.readByte();
		Combatant.spawnPoints = new int[packet.readByte() & 0xFF][];
		for (int i = 0; i < Combatant.spawnPoints.length; ++i) {
			Combatant.spawnPoints[i] = new int[] {packet.readShort(), packet.readShort()};
		}
		Arena.units.clear();
		for (int count = packet.readByte() & 0xFF; count > 0; --count) {
			UnitInfo info = new UnitInfo();
			info.category = packet.readByte();
			info.kind = packet.readShort();
			info.level = packet.readByte();
			info.label = packet.readString();
			info.power = packet.readInt();
			Arena.units.add(info);
		}
		Arena.slots = new Slot[packet.readByte()][packet.readByte()];
		for (Slot[] row : Arena.slots) {
			for (int column = 0; column < row.length; ++column) {
				row[column] = new Slot();
				row[column].unit = readUnit(packet);
			}
		}
		Arena.setActive(true);
	}

	public static void handleCooldownSet(Packet packet) {
		GameClock.account.cooldowns = packet.readShorts();
	}

	// an image file (PNG, GIF, JPEG), decoded
	public static void handleBitmapData(Packet packet) {
		try {
			World.bitmap = ImageIO.read(new ByteArrayInputStream(packet.readRest()));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void handleEntityLeave(Packet packet) {
		Combatant combatant = readCombatant(packet);
		if (combatant != null) {
			combatant.removed = true;
			setStatus(combatant, (byte) 0);
		}
	}

	public static void handleHpBar(Packet packet) {
		Combatant combatant = readCombatant(packet);
		int hp = packet.readInt();
		int maxHp = packet.readInt();
		if (combatant != null) {
			combatant.hp = hp;
			combatant.maxHp = maxHp;
		}
	}

	// the combatant, the damage it takes (int), and the effect kind (short) and variant (byte) shown on it
	public static void handleEntityDamage(Packet packet) {
		Combatant combatant = readCombatant(packet);
		int damage = packet.readInt();
		if (combatant != null) {
			combatant.hp = Math.max(0, combatant.hp - damage);
		}
		spawnOn(combatant, packet);
	}

	// the attacker, effect kind (short), variant (byte), then the point (x, y: shorts) it strikes
	public static void handleAttackResult(Packet packet) {
		Combatant attacker = readCombatant(packet);
		short kind = packet.readShort();
		byte variant = packet.readByte();
		int x = packet.readShort();
		int y = packet.readShort();
		if (attacker != null) {
			EffectSpawner.add(new BattleEffect(kind, variant, attacker.x, attacker.y - attacker.height / 2, x, y,
					attacker.facing, attacker));
		}
	}

	public static void handleExpChange(Packet packet) {
		GameClock.account.exp = packet.readInt();
	}

	public static void handleTimeSync(Packet packet) {
		World.serverTime = packet.readInt();
	}

	// the player's target is dropped once it is out of the fight or gone
	public static void refreshAttack() {
		Combatant target = World.player.target;
		if (target != null && (target.state == 4 || target.removed)) {
			World.player.target = null;
		}
	}

	public static void handleEntityNote(Packet packet) {
		Combatant combatant = readCombatant(packet);
		String note = packet.readString();
		if (combatant != null) {
			combatant.note = note;
		}
	}

	// a slot of the bag (byte) and the item now in it (short); a slot past the bag is passed over
	public static void handleBagUpdate(Packet packet) {
		int slot = packet.readByte();
		short item = packet.readShort();
		if (slot >= 0 && slot < GameClock.account.inventory.length) {
			GameClock.account.inventory[slot] = item;
		}
	}

	public void handleTradeRequest(Packet packet) {
		GameClock.showMessage(packet.readString());
	}

	public void handleTradeUpdate(Packet packet) {
		GameClock.account.tradeItems = packet.readShorts();
	}

	public void handleShopList(Packet packet) {
		World.shopItems = packet.readShorts();
	}

	// the gold left (int) and the bag after the purchase
	public void handleShopBuy(Packet packet) {
		GameClock.account.gold = packet.readInt();
		GameClock.account.inventory = packet.readShorts();
	}

	// a sale leaves the same as a purchase
	public void handleShopSell(Packet packet) {
		handleShopBuy(packet);
	}

	public void handlePartyList(Packet packet) {
		World.party = packet.readStrings();
	}

	public void handlePartyInvite(Packet packet) {
		GameClock.showMessage(packet.readString());
	}

	public void handleGuildInfo(Packet packet) {
		GameClock.account.guild = packet.readString();
	}

	public void handleGuildMembers(Packet packet) {
		World.guildMembers = packet.readStrings();
	}

	public void handleGuildInvite(Packet packet) {
		GameClock.showMessage(packet.readString());
	}

	public void handleQuestList(Packet packet) {
		GameClock.account.quests = packet.readShorts();
	}

	public void handleQuestUpdate(Packet packet) {
		GameClock.showMessage(packet.readString());
	}

	public void handleNpcDialog(Packet packet) {
		GameClock.showMessage(packet.readString());
	}

	// scene code (byte), scene arg (short), entry mode, option, World.mode (bytes), then the map's bytes
	// (a short length first: see GameMap); PlayState shows the loading screen and enters the map
	public void handleMapChange(Packet packet) {
		PlayState play = GameClock.playScreen;
		play.reset();
		PlayState.sceneCode = packet.readByte();
		PlayState.sceneArg = packet.readShort();
		PlayState.entryMode = packet.readByte();
		play.pendingOption = packet.readByte();
		World.mode = packet.readByte();
		play.buffer = packet.readBytes(packet.readShort() & 0xFFFF);
		PlayState.inGame = true;
		PlayState.loaded = true;
	}

	// a combatant and the point (x, y: shorts) it walks to
	public void handlePlayerMove(Packet packet) {
		Combatant combatant = readCombatant(packet);
		int x = packet.readShort();
		int y = packet.readShort();
		if (combatant != null) {
			combatant.destX = x;
			combatant.destY = y;
		}
	}

	public void handlePlayerList(Packet packet) {
		readEntityList(packet);
	}

	// the player's identity, then its state as in readEntityList
	public void handlePlayerInfo(Packet packet) {
		World.player.side = packet.readShort();
		World.player.level = packet.readByte();
		readState(World.player, packet);
	}

	public void handleCharacterList(Packet packet) {
		GameClock.account.characters = packet.readStrings();
	}

	public void handleCharacterSelect(Packet packet) {
		GameClock.account.characterId = packet.readInt();
	}

	// the server's answer to a login, or to a session taken up again
	public void handleLogin(Packet packet) {
		GameClock.showMessage(packet.readString());
	}

	// who whispers, then what
	public void handleChatWhisper(Packet packet) {
		handleChatMessage(packet);
	}

	private static Combatant readCombatant(Packet packet) {
		return Combatant.byId(packet.readShort(), packet.readByte());
	}

	private static void readState(Combatant combatant, Packet packet) {
		combatant.x = packet.readShort();
		combatant.y = packet.readShort();
		combatant.hp = packet.readInt();
		combatant.maxHp = packet.readInt();
		combatant.name = packet.readString();
		combatant.stopMoving();
	}

	private static int[] readDrop(Packet packet) {
		return new int[] {packet.readShort(), packet.readShort(), packet.readShort(), packet.readShort()};
	}

	// kind 0: none; else kind (short), level, owner (bytes), power (int)
	private static Unit readUnit(Packet packet) {
		short kind = packet.readShort();
		if (kind == 0) {
			return null;
		}
		Unit unit = new Unit(kind, packet.readByte());
		unit.owner = packet.readByte();
		unit.power = packet.readInt();
		return unit;
	}

	// an effect kind (short) and variant (byte) shown on the combatant
	private static void spawnOn(Combatant combatant, Packet packet) {
		short kind = packet.readShort();
		byte variant = packet.readByte();
		if (combatant != null) {
			EffectSpawner.spawn(kind, variant, combatant.x, combatant.y - combatant.height / 2, combatant.facing,
					combatant);
		}
	}
}
