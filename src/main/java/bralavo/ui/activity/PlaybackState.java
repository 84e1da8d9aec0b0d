package bralavo.ui.activity;

/**
 * Int constants for playback state; the class is not instantiable.
 */
final class PlaybackState {
	
	private PlaybackState() {
		
	}

	public static final int STOPPED 	= 0x1;
	public static final int PLAYING 	= 0x2;
	private static final int[] STATES = new int[] {
		STOPPED,
		PLAYING
	};
}
