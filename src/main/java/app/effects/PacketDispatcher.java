/*
 * Routes each incoming packet to one handler chosen by its signed command code, and offers two
 * helpers tied to connection state. One shared instance is built lazily by getInstance and
 * discarded by clears, so the next call builds a fresh one with its own queue. dispatch is a
 * single switch: most codes go to static PacketHandler methods, the rest go to methods on the
 * GameClock.handler object, and each case returns at once. The static initializer registers the
 * class under 72 before initStatics runs.
 */
package app.effects;

import app.effects.com.silvershield.onepiece.Payload;

public final class PacketDispatcher extends BaseHandler implements CommandListener {

	/**
	 * Shared instance; null until the first getInstance call, and null again after clears.
	 */
	private static PacketDispatcher instance;

	/**
	 * Created along with each instance, so replacing the instance through clears also replaces
	 * this queue.
	 */
	private PacketQueue queue = new PacketQueue();

	/**
	 * Builds the instance on first use and returns that same object on later calls until clears
	 * resets it.
	 */
	public static PacketDispatcher getInstance() {
		if (instance == null) {
			instance = new PacketDispatcher();
		}

		return instance;
	}

	/**
	 * Shows the reconnecting message whenever the current screen is anything other than the play
	 * screen; on the play screen it does nothing.
	 */
	public final void checkState() {
		if (GameClock.currentScreen != GameClock.playScreen) {
			GameClock.showMessage(Messages.reconnecting);
		}
	}

	/**
	 * Builds a payload for the connection-lost dialog unless the client is offline; when offline,
	 * no dialog is shown.
	 */
	public final void sendState() {
		if (!GameClock.offline) {
			Payload payload = new Payload();
			// The session key is written only after the client has left the login and register
			// screens, so the payload holds one value on those two screens and two values
			// elsewhere.
			if (GameClock.currentScreen != GameClock.loginScreen && GameClock.currentScreen != GameClock.registerScreen) {
				payload.write(GameClock.account.sessionKey);
			}

			// The character id is written in every case, and it follows the session key when one
			// was written.
			payload.write(GameClock.account.characterId);
			GameClock.showDialog(Messages.connectionLost, payload, false);
		}
	}

	/**
	 * Hands the packet to the handler for its command code. Codes with no case, such as -1, 8 or
	 * 33, fall out of the switch, and the packet is dropped without an error.
	 */
	public final void dispatch(Packet packet) {
		switch (packet.command) {
			case -100 :
				PacketHandler.storeRawBytes(packet);
				return;
			case -70 :
				PacketHandler.handleWeatherData(packet);
				return;
			case -69 :
				PacketHandler.handleChatTab(packet);
				return;
			case -67 :
				PacketHandler.handleQuickSlot(packet);
				return;
			case -66 :
				PacketHandler.handleStatPoints(packet);
				return;
			case -64 :
				PacketHandler.handleMessageBox(packet);
				return;
			case -63 :
				PacketHandler.handleStatusEffect(packet);
				return;
			case -62 :
				PacketHandler.handleSkillSet(packet);
				return;
			case -61 :
				PacketHandler.handleTimers(packet);
				return;
			case -60 :
				PacketHandler.handleTimeTick(packet);
				return;
			case -59 :
				PacketHandler.handleLoginInfo(packet);
				return;
			case -58 :
				PacketHandler.handleServerList(packet);
				return;
			case -57 :
				PacketHandler.handleLogout(packet);
				return;
			case -56 :
				PacketHandler.handleItemSpawn(packet);
				return;
			case -55 :
				PacketHandler.handleFightEnd(packet);
				return;
			case -54 :
				GameClock.handler.handleTradeRequest(packet);
				return;
			case -53 :
				PacketHandler.handleSystemMessage(packet);
				return;
			case -51 :
				GameClock.handler.handleTradeUpdate(packet);
				return;
			case -50 :
				GameClock.handler.handleShopList(packet);
				return;
			case -49 :
				GameClock.handler.handleShopBuy(packet);
				return;
			case -48 :
				GameClock.handler.handleShopSell(packet);
				return;
			case -47 :
				PacketHandler.handleRegionSet(packet);
				return;
			case -45 :
				PacketHandler.handleExpCap(packet);
				return;
			case -44 :
				PacketHandler.handleSaveBlob(packet);
				return;
			case -42 :
				GameClock.handler.handlePartyList(packet);
				return;
			case -41 :
				PacketHandler.handleLocaleMessage(packet);
				return;
			// This code ignores the packet body and only triggers sendVersion.
			case -40 :
				PacketHandler.sendVersion();
				return;
			case -39 :
				PacketHandler.handleServerLog(packet);
				return;
			case -37 :
				PacketHandler.handleFriendCount(packet);
				return;
			case -35 :
				PacketHandler.handleRankReward(packet);
				return;
			case -34 :
				PacketHandler.handleNameList(packet);
				return;
			case -33 :
				PacketHandler.handleFlagData(packet);
				return;
			case -32 :
				GameClock.handler.handlePartyInvite(packet);
				return;
			case -31 :
				PacketHandler.handleAlertSetup(packet);
				return;
			case -30 :
				GameClock.handler.handleGuildInfo(packet);
				return;
			case -29 :
				GameClock.handler.handleGuildMembers(packet);
				return;
			case -28 :
				GameClock.handler.handleGuildInvite(packet);
				return;
			case -26 :
				PacketHandler.handleLoginResult(packet);
				return;
			case -25 :
				PacketHandler.handleInventorySync(packet);
				return;
			case -24 :
				PacketHandler.handleTargetSet(packet);
				return;
			case -23 :
				GameClock.handler.handleQuestList(packet);
				return;
			case -20 :
				GameClock.handler.handleQuestUpdate(packet);
				return;
			case -19 :
				GameClock.handler.handleNpcDialog(packet);
				return;
			case -15 :
				GameClock.handler.handleMapChange(packet);
				return;
			case -14 :
				PacketHandler.handleStatUpdate(packet);
				return;
			case -13 :
				PacketHandler.handleItemRemove(packet);
				return;
			case -12 :
				GameClock.handler.handlePlayerMove(packet);
				return;
			case -11 :
				GameClock.handler.handlePlayerList(packet);
				return;
			case -10 :
				GameClock.handler.handlePlayerInfo(packet);
				return;
			case -7 :
				GameClock.handler.handleCharacterList(packet);
				return;
			case -6 :
				PacketHandler.handleDataReload(packet);
				return;
			case -5 :
				GameClock.handler.handleCharacterSelect(packet);
				return;
			case -4 :
				PacketHandler.readEntityList(packet);
				return;
			// Like -40, this code acts without passing the packet on.
			case -2 :
				PacketHandler.checkInventoryFlag();
				return;
			case 0 :
				GameClock.handler.handleLogin(packet);
				return;
			case 1 :
				PacketHandler.readItemDrops(packet);
				return;
			case 2 :
				PacketHandler.handleSkillFire(packet);
				return;
			case 3 :
				PacketHandler.handleEntityHit(packet);
				return;
			case 4 :
				PacketHandler.handleEntityAppear(packet);
				return;
			case 5 :
				PacketHandler.handleEntityCancel(packet);
				return;
			case 6 :
				PacketHandler.updateEntityStats(packet);
				return;
			case 7 :
				PacketHandler.handleEntityLink(packet);
				return;
			case 9 :
				PacketHandler.readXpTotals(packet);
				return;
			case 10 :
				PacketHandler.showXpGain(packet);
				return;
			case 11 :
				PacketHandler.handleDropsSpawn(packet);
				return;
			case 12 :
				PacketHandler.handleEntityHitResult(packet);
				return;
			case 13 :
				PacketHandler.handleEntityDie(packet);
				return;
			case 14 :
				PacketHandler.handleSkinChange(packet);
				return;
			case 15 :
				PacketHandler.readShortArray(packet);
				return;
			case 16 :
				PacketHandler.readEntityBatch(packet);
				return;
			case 17 :
				PacketHandler.handleChatLine(packet);
				return;
			case 18 :
				PacketHandler.handleChatMessage(packet);
				return;
			case 19 :
				GameClock.handler.handleChatWhisper(packet);
				return;
			case 20 :
				PacketHandler.handleRoomEvent(packet);
				return;
			case 21 :
				PacketHandler.handleRoomStart(packet);
				return;
			case 22 :
				PacketHandler.handleCooldownSet(packet);
				return;
			case 23 :
				PacketHandler.handleBitmapData(packet);
				return;
			case 24 :
				PacketHandler.handleEntityLeave(packet);
				return;
			case 25 :
				PacketHandler.handleHpBar(packet);
				return;
			case 26 :
				PacketHandler.handleEntityDamage(packet);
				return;
			case 27 :
				PacketHandler.handleAttackResult(packet);
				return;
			case 28 :
				PacketHandler.handleExpChange(packet);
				return;
			case 29 :
				PacketHandler.handleTimeSync(packet);
				return;
			// Another code that acts without passing the packet on.
			case 30 :
				PacketHandler.refreshAttack();
				return;
			case 31 :
				PacketHandler.handleEntityNote(packet);
				return;
			case 32 :
				PacketHandler.handleBagUpdate(packet);
				return;
		}
	}

	static {
		// Runs once, when the class is loaded; registration happens before initStatics.
		Static.regClass(72);
		initStatics();
	}

	/**
	 * Resets nothing, so the class has no static defaults apart from the null instance.
	 */
	public static void initStatics() {
	}

	/**
	 * Drops the shared instance. A reference already held elsewhere still points to the old
	 * object, but getInstance will build a new one.
	 */
	public static void clears() {
		instance = null;
	}

}
