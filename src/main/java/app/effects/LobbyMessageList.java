package app.effects;

/** The packets the connection has read and the game loop has not yet handed to PacketDispatcher. */
public final class LobbyMessageList {

	public static final PacketQueue instance = new PacketQueue();
}
