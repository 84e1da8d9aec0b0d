/*
 * Lays a grid out as a single row holding every adapter item, sizing its own width to fit them
 * when it is attached to a window; an adapter set after attachment is not measured here.
 */
package com.bralavo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import com.bralavo.util.UiUtils;

public class HorizontalGridView extends GridView {

	public HorizontalGridView(Context context) {
		super(context);
	}

	public HorizontalGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();

		if (getAdapter() == null) {
			return ;
		}
		
		int itemCount = getAdapter().getCount();
		
		int itemWidth = UiUtils.dpToPx(getContext(), 65);
		int horizontalSpacing = 10;
		
		ViewGroup.LayoutParams params = getLayoutParams();
		// Each item takes 65 dp plus 10 px of spacing, with one more spacing at the end: 4 items
		// at 130 px give 4 × 140 + 10 = 570 px.
		params.width = itemCount * (itemWidth + horizontalSpacing) + horizontalSpacing;
		setLayoutParams(params);
		
		setColumnWidth(itemWidth);
		setHorizontalSpacing(horizontalSpacing);
		setStretchMode(NO_STRETCH);
		setNumColumns(itemCount);
	}
}
