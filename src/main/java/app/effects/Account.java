package app.effects;

/** The player's account and character as the server has sent them (GameClock.account). */
public final class Account {

	public String sessionKey = "";

	public int characterId;

	public String name = "";

	public int gold;

	public int exp;

	public int expCap;

	public short statPoints;

	public short[] stats;

	public short[] quickSlots;

	public short[] skills;

	// an item id a slot, 0 for an empty slot
	public short[] inventory = new short[0];

	public short[] tradeItems;

	public short[] quests;

	public short[] cooldowns;

	public short[] alerts;

	public String[] servers;

	public String[] characters;

	public String guild;

	public short friendCount;

	public int rankReward;

	public int flags;

	public byte[] saveBlob;

	// the account shows the name of its character as the world has it
	public void refresh() {
		name = World.player.name;
	}
}
