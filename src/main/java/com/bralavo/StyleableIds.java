package com.bralavo;

/**
 * The attribute sets the custom widgets read, in the order of their declare-styleable in attrs.xml.
 */
public final class StyleableIds {
	public static final int[] attrSet12 = R.styleable.CircleProgressBar;
	public static final int[] circleProgressBar = R.styleable.CircleProgressBar;

	private StyleableIds() {
	}
}
