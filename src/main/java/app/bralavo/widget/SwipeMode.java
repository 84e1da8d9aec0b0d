/*
 * Holds the two swipe style constants, 1 and 2, listed in VALUES.
 */
package app.bralavo.widget;

public final class SwipeMode {
	public static final int STYLE_SINGLE = 1;
	public static final int STYLE_DOUBLE = 2;
	
	private static final int[] VALUES = new int[] {
		STYLE_SINGLE,
		STYLE_DOUBLE
	};
	
	protected SwipeMode() {
		
	}
	
}
