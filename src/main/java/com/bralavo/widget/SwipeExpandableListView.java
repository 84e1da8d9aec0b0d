/*
 * Expandable list whose touch handling first scrolls back every visible row that has a positive
 * scrollX, then passes the event on unchanged; interception is left to the base class.
 */
package com.bralavo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

public class SwipeExpandableListView extends ExpandableListView{

	public SwipeExpandableListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeExpandableListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int firstVisiblePosition = getFirstVisiblePosition();
		int lastVisiblePosition = getLastVisiblePosition();
		if(firstVisiblePosition <= lastVisiblePosition) {
			for(int i = firstVisiblePosition; i <= lastVisiblePosition; i ++) {
				// Children are indexed from the first visible position, so adapter position i maps
				// to child i − firstVisiblePosition.
				View temp = getChildAt(i - firstVisiblePosition);
				if(temp != null && temp.getScrollX() > 0) {
					temp.scrollTo(0, 0);
				}
			}
		}
		return super.onTouchEvent(event);
	}
}
