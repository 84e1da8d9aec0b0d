package app.bralavo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * ExpandableListView that, on each touch event it handles, scrolls every visible row that was
 * pushed sideways back to rest before normal list handling. Interception is left to
 * ExpandableListView.
 */
public class SwipeExpandableListView extends ExpandableListView {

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

		final int firstVisiblePos = this.getFirstVisiblePosition();
		final int lastVisiblePos = this.getLastVisiblePosition();

		for (int i = firstVisiblePos; i <= lastVisiblePos; i++) {
			View vCurrent = this.getChildAt(i - firstVisiblePos);

			// Only rows with a positive horizontal offset are reset; scrollTo(0, 0) also clears
			// any vertical scroll on them.
			if (vCurrent != null && vCurrent.getScrollX() > 0) {
				vCurrent.scrollTo(0, 0);
			}
		}

		return super.onTouchEvent(event);
	}
}
