package app.bralavo.widget;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import kotg.bralavo.util.UiUtils;

/**
 * ListView whose rows can be dragged left to reveal a 120dp menu on their right; rows are opened
 * and closed by messages posted to SwipeAnimationHandler. onInterceptTouchEvent records the down
 * point and the row hit, moving the previously touched row into openView. On release it closes an
 * open row unless the release lands in that row's menu area. onTouchEvent locks each gesture to
 * horizontal or vertical, drags the touched row while horizontal, and on release snaps it open or
 * shut. Gestures that began while a row was open are consumed instead of reaching the list.
 */
public class SwipeListView extends ListView {
	
	/**
	 * Down position captured in onInterceptTouchEvent; onTouchEvent measures its dx and dy from
	 * here.
	 */
	private float downY;
	private float downX;

	private final int swipeThreshold = 20;
	private final int tapSlop = 10;
	private int menuWidth;
	
	/**
	 * Row touched before the current one; it counts as open only while its scrollX is non-zero.
	 */
	private View openView;
	private View touchedView;
	/**
	 * Set on each down in onTouchEvent; when true, the rest of that gesture is consumed, so the
	 * list neither scrolls nor clicks.
	 */
	private boolean wasOpenOnDown = true;
	/**
	 * Direction lock for the current gesture: null until decided, and cleared on each intercepted
	 * down.
	 */
	private Boolean swipeHorizontal;
	private boolean swipeEnabled = true;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		menuWidth = UiUtils.dpToPx(getContext(), 120);
	}

	private boolean hasOpenView() {
		return (openView != null && openView.getScrollX() != 0);
	}
	
	/**
	 * Does nothing until some row has been touched. Posts a message whose obj is the row, arg1 its
	 * current scroll offset and arg2 zero; opening posts the same with arg2 set to menuWidth.
	 */
	private void closeView(View v) {
		if (touchedView != null && v != null) {
			SwipeAnimationHandler closeHandler = new SwipeAnimationHandler(this);
			Message message = closeHandler.obtainMessage();
			message.obj = v;
			message.arg1 = v.getScrollX();
			message.arg2 = 0;
			message.sendToTarget();
		}
	}

	public final void closeOpenView() {
		closeView(openView);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (swipeEnabled) {

			boolean fixedSWipe = false;

			float dx = 0;
			float dy = 0;

			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Store swipe direction
				swipeHorizontal = null;

				// Store the position of the down event
				downX = x;
				downY = y;
				
				/*
				 * Determine which view was touched based on Y coordinate.
				 */
				int position = this.pointToPosition((int) downX, (int) downY);
				// pointToPosition gives an adapter position, and subtracting the first visible
				// position turns it into a child index; a down outside any row leaves both row
				// fields unchanged.
				if (position >= 0) {
					View hitView = this.getChildAt(position - this.getFirstVisiblePosition());
					
					openView = touchedView;
					touchedView = hitView;
				}
				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (hasOpenView()) {
					// A release on the menu area of the open view keeps it open
					if (openView == this.touchedView) {
						// A release at x ≥ width - menuWidth keeps the row open: with width 1080
						// and menuWidth 240, that means x from 840 up.
						fixedSWipe = !(x < getWidth() - menuWidth);
					}
					if (fixedSWipe) {
						break;
					}
					closeView(openView);
				}
				break;

			case MotionEvent.ACTION_MOVE:
				dx = x - downX;
				dy = y - downY;

				// Intercepts only once movement reaches 5 pixels on both axes at the same time;
				// movement along one axis alone stays with the child.
				if (Math.abs(dx) >= 5.0f && Math.abs(dy) >= 5.0f) {
					return true;
				}

				break;

			default: {
			}
			}
		}

		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (swipeEnabled) {

			float dx = 0;
			float dy = 0;

			float x = event.getX();
			float y = event.getY();

			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Read before the close is posted, so a tap that closes a row is consumed on
				// release instead of clicking.
				wasOpenOnDown = hasOpenView();

				if (hasOpenView()) {
					closeView(openView);
				}

				break;

			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (hasOpenView()) {
					closeView(openView);
				}
				
				if(swipeHorizontal != null && swipeHorizontal){
					// A drag left of more than a third of menuWidth snaps the row open, otherwise
					// it closes: with menuWidth 240 the cut-off is 80, so a 100-pixel drag opens.
					if((downX - x) > (menuWidth / 3)){
						if (touchedView != null) {
							SwipeAnimationHandler openHandler = new SwipeAnimationHandler(this);
							Message message = openHandler.obtainMessage();
							message.obj = touchedView;
							message.arg1 = touchedView.getScrollX();
							message.arg2 = menuWidth;
							message.sendToTarget();
						}
						return true;
					}
					closeView(touchedView);
					return true;
				}
				
				if (wasOpenOnDown) {
					return true;
				}

				break;

			case MotionEvent.ACTION_MOVE:
				dx = x - downX;
				dy = y - downY;
				
				if(swipeHorizontal == null){
					boolean setDirection = false;
					// A direction is fixed only once one axis passes 30 pixels and is more than
					// twice the other; until then events go to the list as usual. For example, dx
					// -40 and dy 10 lock horizontal.
					if ((Math.abs(dx) > 30) && (Math.abs(dx) > (Math.abs(dy) * 2))) {
						swipeHorizontal = true;
						setDirection = true;
					}
					else if ((Math.abs(dy) > 30) && (Math.abs(dy) > (Math.abs(dx) * 2))) {
						swipeHorizontal = false;
						setDirection = true;
					}

					if (!setDirection){
						break;
					}
				}
				
				if(swipeHorizontal){
					// If another view is open, close it
					if (hasOpenView() && openView != touchedView) {
						closeView(openView);
					}
					
					System.out.println("onTouchEvent---->dx " + dx + " dy " + dy);
					System.out.println("onTouchEvent---->dx1 " + dx + " dy1 " + dy);
					
					// Swiping the main view
					if (dx < 0 && dx > -menuWidth && touchedView != null) {
						// Only leftward drags shorter than menuWidth move the row, whose content
						// scrolls left to follow the finger.
						touchedView.scrollTo((int) -dx, 0);
					}
					return true;
				}
				
				// A vertical gesture while a row is open closes that row and is consumed instead
				// of scrolling the list.
				if(hasOpenView()){
					closeView(openView);
					return true;
				}
				
				if(wasOpenOnDown){
					return true;
				}
				
				break;

			default: {
			}
			}

			return super.onTouchEvent(event);
		}
		else{
			// With swiping off, a touch while the touched row is still shifted only closes that
			// row; otherwise the list handles the event.
			boolean result = false;
			if(touchedView != null && touchedView.getScrollX() != 0){
				result = true;
			}
			
			if(result){
				closeView(touchedView);
			} else {
				result = super.onTouchEvent(event);
			}
			
			return result;
		}
	}
}
