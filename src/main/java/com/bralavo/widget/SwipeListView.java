/*
 * List whose rows slide left to reveal up to 120 dp of content beneath them. onInterceptTouchEvent
 * records the down point and which row is touched, keeping the earlier row in previousView, and
 * takes over diagonal moves. onTouchEvent decides the swipe direction, drags the touched row, and
 * on release either opens it fully or closes it. Opening and closing are sent to
 * SwipeScrollHandler as messages carrying the row, its current scrollX and the target scrollX.
 * Touching another row closes the one open in previousView.
 */
package com.bralavo.widget;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.bralavo.util.UiUtils;

public class SwipeListView extends ListView {

	private static final int SWIPE_DIST_MIN = 10;
	private static final int SWIPE_DIST_THRESHOLD = 20;
	private static final int SWIPE_DIST_FRICTION = 5;
	
	private View previousView;
	private int maxSwipeWidth;
	/**
	 * Null until a move settles the direction, and reset on each down.
	 */
	private Boolean horizontalSwipe;
	private float downX;
	private float downY;
	private final int thresholdX = SWIPE_DIST_THRESHOLD;
	private final int thresholdY = SWIPE_DIST_MIN;
	/**
	 * Whether a row was open when this gesture began; such a gesture is consumed, so closing a row
	 * does not also scroll the list or click.
	 */
	private boolean wasOpen = true;
	private boolean swipeEnabled = true;
	private View currentView;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		maxSwipeWidth = UiUtils.dpToPx(getContext(), 120);
	}

	private void closeView(View view) {
		// Does nothing until some row has been touched, since currentView is set only on a down
		// over a row.
		if (currentView != null && view != null) {
			Message msg = new SwipeScrollHandler(this).obtainMessage();
			msg.obj = view;
			msg.arg1 = view.getScrollX();
			msg.arg2 = 0;
			msg.sendToTarget();
		}
	}

	/**
	 * @return true if the previously touched row is swiped open
	 */
	private boolean isViewOpened() {
		return previousView != null && previousView.getScrollX() != 0;
	}

	/**
	 * Scrolls the previously touched row back closed
	 */
	public final void closeOpenedView() {
		closeView(previousView);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (swipeEnabled) {
			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					horizontalSwipe = null;
					downX = x;
					downY = y;
					// A down outside any row leaves both previousView and currentView unchanged.
					int p = pointToPosition((int) downX, (int) downY);
					if (p >= 0) {
						View newView = getChildAt(p - getFirstVisiblePosition());
						previousView = currentView;
						currentView = newView;
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					//Touching another row, or outside the swipe area of the same row, closes the opened view
				    if (isViewOpened() && (previousView != currentView || x < getWidth() - maxSwipeWidth)) {
				    	closeView(previousView);
				    }
					break;
				case MotionEvent.ACTION_MOVE:
					float dx = x - downX;
					float dy = y - downY;
					// Intercepts once the finger has moved at least 5 px on both axes, so the list
					// receives the rest of the gesture.
					if (Math.abs(dx) >= SWIPE_DIST_FRICTION && Math.abs(dy) >= SWIPE_DIST_FRICTION){
						return true;
					}
					break;
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (swipeEnabled) {
			float x = ev.getX();
			float y = ev.getY();
			
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				wasOpen = isViewOpened();
				if (isViewOpened()) {
					closeView(previousView);
				}
				break;
			case MotionEvent.ACTION_MOVE:
				float dx = x - downX;
				float dy = y - downY;
				if(horizontalSwipe == null) {
					// Direction locks when one axis passes 30 px and is more than twice the other:
					// dx −40 with dy 10 is horizontal, while dx −20 with dy 15 stays undecided.
					if(Math.abs(dx) > 30 && Math.abs(dx) > Math.abs(dy) * 2) {
						horizontalSwipe = true;
					} else if (Math.abs(dy) > 30 && Math.abs(dy) > Math.abs(dx) * 2) {
						horizontalSwipe = false;
					} else {
						break;
					}
				}
				if(horizontalSwipe) {
					if(isViewOpened() && previousView != currentView) {
						closeView(previousView);
					}
					System.out.println("onTouchEvent---->dx " + dx + " dy " + dy);
					System.out.println("onTouchEvent---->dx1 " + dx + " dy1 " + dy);
					// Only leftward drags shorter than maxSwipeWidth move the row; scrollX is −dx,
					// so the row follows the finger.
					if(dx < 0 && dx > -maxSwipeWidth && currentView != null) {
						currentView.scrollTo((int) -dx, 0);
					}
					return true;
				} else if (isViewOpened()) {
					closeView(previousView);
					return true;
				} else if (wasOpen) {
					return true;
				}
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (isViewOpened()) {
					closeView(previousView);
				}
				if (horizontalSwipe != null && horizontalSwipe) {
					// A release past a third of the width opens the row fully: with 240 px, a 90
					// px left drag moves to 240, while a 60 px one closes.
					if (downX - x > maxSwipeWidth / 3) {
						View currentViewCopy = currentView;
						if(currentViewCopy != null) {
							Message msg = new SwipeScrollHandler(SwipeListView.this).obtainMessage();
							msg.obj = currentViewCopy;
							msg.arg1 = currentViewCopy.getScrollX();
							msg.arg2 = maxSwipeWidth;
							msg.sendToTarget();
						}
					}else {
						closeView(currentView);
					}
					return true;
				}
				if (wasOpen) {
					return true;
				}
				break;
			}
		} else if (currentView != null && currentView.getScrollX() != 0) {
			closeView(currentView);
			return true;
		}
		return super.onTouchEvent(ev);
	}
}
