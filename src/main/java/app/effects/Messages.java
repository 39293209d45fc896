package app.effects;

/** The texts the client shows of its own. */
public final class Messages {

	public static String reconnecting = "Reconnecting...";

	public static String connectionLost = "Connection lost. Resuming your session...";

	public static String inventoryFull = "Your bag is full.";
}
