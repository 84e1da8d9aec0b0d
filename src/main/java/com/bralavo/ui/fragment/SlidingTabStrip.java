/*
 * Horizontal row of tab views that draws its own selection indicator and a bottom border.
 * TabPageChangeListener feeds it the current page and scroll fraction through setScrollPosition.
 * onDraw then slides and blends the indicator between the current tab and the next, using the
 * custom colorizer if one is set and otherwise the built-in default blue one.
 */
package com.bralavo.ui.fragment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

final class SlidingTabStrip extends LinearLayout {

	private final int bottomBorderThickness;
	private final Paint bottomBorderPaint;

	private final int indicatorThickness;
	private final Paint indicatorPaint;
	private final DefaultTabColorizer defaultTabColorizer;
	private int selectedPosition;
	/**
	 * Fraction of the way from selectedPosition to the next tab, from 0 to 1.
	 */
	private float selectionOffset;
	private TabColorizer customTabColorizer;
	private final int bottomBorderColor;

	SlidingTabStrip(Context context) {
		this(context, (byte) 0);
	}

	private SlidingTabStrip(Context context, byte dummy) {
		super(context, null);
		// A LinearLayout skips onDraw by default, so drawing must be switched on for the indicator
		// and border to appear.
		setWillNotDraw(false);
		final float density = getResources().getDisplayMetrics().density;

		TypedValue outValue = new TypedValue();
		context.getTheme().resolveAttribute(android.R.attr.colorForeground,
				outValue, true);
		final int themeForegroundColor = outValue.data;

		// The border uses the theme foreground color at alpha 38 out of 255, about 15% opacity.
		bottomBorderColor = Color.argb(38, Color.red(themeForegroundColor),
				Color.green(themeForegroundColor), Color.blue(themeForegroundColor));

		defaultTabColorizer = new DefaultTabColorizer((byte) 0);
		defaultTabColorizer.setIndicatorColors(0xFF33B5E5);

		// Density converts dp to pixels. A factor of 0 makes the border 0 px thick, while the
		// indicator at 3 dp is 6 px on a density-2 screen.
		bottomBorderThickness = (int) (0.0f * density);
		bottomBorderPaint = new Paint();
		bottomBorderPaint.setColor(bottomBorderColor);

		indicatorThickness = (int) (3.0f * density);
		indicatorPaint = new Paint();
	}

	final void setScrollPosition(int position, float positionOffset) {
		selectedPosition = position;
		selectionOffset = positionOffset;
		// invalidate schedules a redraw, so the indicator moves with each scroll callback.
		invalidate();
	}

	final void setCustomTabColorizer(TabColorizer tabColorizer) {
		customTabColorizer = tabColorizer;
		invalidate();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		final int height = getHeight();
		final int childCount = getChildCount();
		// A custom colorizer, once set, overrides the default one.
		final TabColorizer tabColorizer = (customTabColorizer != null) ? customTabColorizer
				: defaultTabColorizer;

		if (childCount > 0) {
			View selectedTitle = getChildAt(selectedPosition);
			int left = selectedTitle.getLeft();
			int right = selectedTitle.getRight();
			int color = tabColorizer.getIndicatorColor(selectedPosition);

			// Interpolation happens only mid-scroll and only when a next tab exists.
			if ((selectionOffset > 0f) && (selectedPosition < (getChildCount() - 1))) {
				int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
				if (color != nextColor) {
					// The offset weights nextColor, so at 0.25 the result is 25% next color and
					// 75% current color.
					color = blendColors(nextColor, color, selectionOffset);
				}

				View nextTitle = getChildAt(selectedPosition + 1);
				// Edges are interpolated linearly: with left 0, the next tab's left at 100 and
				// offset 0.3, left becomes 30.
				left = (int) (selectionOffset * nextTitle.getLeft() + (1.0f - selectionOffset)
						* left);
				right = (int) (selectionOffset * nextTitle.getRight() + (1.0f - selectionOffset)
						* right);
			}

			indicatorPaint.setColor(color);
			canvas.drawRect(left, height - indicatorThickness, right, height, indicatorPaint);
		}

		// The border is drawn after the indicator, so it paints over the indicator's bottom rows
		// wherever they overlap.
		canvas.drawRect(0, height - bottomBorderThickness, getWidth(), height, bottomBorderPaint);
	}

	/**
	 * Blends each channel with ratio applied to color1 and 1 - ratio applied to color2; input
	 * alpha is dropped and the result is fully opaque.
	 */
	private int blendColors(int color1, int color2, float ratio) {
		final float inverseRatio = 1f - ratio;
		float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
		float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
		float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
		return Color.rgb((int) r, (int) g, (int) b);
	}
}
