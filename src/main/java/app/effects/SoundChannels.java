package app.effects;

/** The volume kept for each sound channel; the client ships no sound art to play. */
public final class SoundChannels {

	public static final int background = 0;

	public static final int battle = 1;

	public static final int lobby = 2;

	public static final int menu = 3;

	public static final int map = 4;

	public static final int event = 5;

	public static final int[] volumes = new int[6];

	public static void setVolume(int channel, int volume) {
		volumes[channel] = volume;
	}
}
