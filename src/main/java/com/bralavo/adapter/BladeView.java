/*
 * Vertical index bar that draws "#" and A–Z in equal slots and maps a finger's y position to one
 * slot. When the touched slot changes, the listener is told and the letter appears in a centered
 * popup that is built once and then reused. On release the selection clears and the popup closes
 * 800 ms later, unless a new letter cancels that.
 */
package com.bralavo.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bralavo.R;

public class BladeView extends View {

	/**
	 * Index 0 is "#" and index n is the n-th letter; showLetterPopup relies on this when it
	 * rebuilds the title from the index.
	 */
	String[] letters = {"#", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
			"L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X",
			"Y", "Z"};
	
	/**
	 * Highlighted slot, or -1 when nothing is touched, so that no slot matches in onDraw.
	 */
	int selectedIndex = -1;
	Paint paint = new Paint();
    private TextView popupText;
    PopupWindow popupWindow;
    boolean pressed = false;
	private SectionSelectListener listener;
	private Handler handler = new Handler();
	
	Runnable dismissRunnable = new DismissPopupRunnable(this);
	
	
	public BladeView(Context context) {
	    super(context);
	}

	public BladeView(Context context, AttributeSet attrs) {
	    super(context, attrs);
	}

	public BladeView(Context context, AttributeSet attrs, int defStyle) {
	    super(context, attrs, defStyle);
	}
	
	private void showLetterPopup(int i) {
		if(null != listener) {
			listener.onSectionSelected(letters[i]);
			
			// Cancels a pending dismiss from an earlier release so the popup stays up for the new
			// letter.
			handler.removeCallbacks(dismissRunnable);
			if(popupWindow == null) {
				
		    	popupText = new TextView(getContext());
			    popupText.setBackgroundColor(Color.GRAY);
			    popupText.setTextColor(Color.WHITE);
			    popupText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelSize(R.dimen.bladeview_popup_fontsize));
			    popupText.setGravity(Gravity.CENTER);
			    
			    int d = getResources().getDimensionPixelSize(R.dimen.bladeview_popup_height);
			    popupWindow = new PopupWindow(popupText, d, d);
			}
		    
			// Example: index 3 gives (char)(3 - 1 + 65), which is 'C'.
			String title = (i == 0) ? "#" : Character.toString((char) (i - 1 + 65));
			popupText.setText(title);

		    if(popupWindow.isShowing()) {
		    	popupWindow.update();
		    } else {
		    	popupWindow.showAtLocation(getRootView(), Gravity.CENTER, 0, 0);
		    }
		}
	}

   	public final void setOnLetterChangeListener(SectionSelectListener listener) {
   		this.listener = listener;
   	}

   	@Override
   	public boolean dispatchTouchEvent(final MotionEvent event) {

	    final int action = event.getAction();
	    final float y = event.getY();
	    final int oldSelectedIndex = selectedIndex;
	    // Example: height 540 and y 100 give (int)(100 / 540 * 27) = 5, the slot of "E".
	    final int c = (int) (y / getHeight() * letters.length);

	    switch (action) {
	    case MotionEvent.ACTION_DOWN:
	    	pressed = true;
	        if (oldSelectedIndex != c && c >= 0 && c < letters.length) {
	        	showLetterPopup(c);
	        	selectedIndex  = c;
	        	invalidate();
	        }
	    break;
	
	    case MotionEvent.ACTION_MOVE:
	        // Only a change to a slot inside the bar fires the callback, so moving within one slot
	        // does nothing.
	        if (oldSelectedIndex != c && c >= 0 && c < letters.length) {
	        	showLetterPopup(c);
	        	selectedIndex  = c;
	        	invalidate();
	        }
	    break;
	
	    case MotionEvent.ACTION_CANCEL:
	    case MotionEvent.ACTION_UP:
	    	pressed = false;
	        selectedIndex  = -1;
	        handler.postDelayed(dismissRunnable, 800);
	        invalidate();
	        break;
	    }	       
	    return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);
		if(this.pressed){
			 canvas.drawColor(Color.parseColor("#EEEEEE"));
		}
		int height  = getHeight();
		int width = getWidth();
		// Integer slot height: with height 540 each of the 27 slots is 20 px, and letter i has its
		// baseline at 20 * (i + 1).
		int singleHeight = height / letters.length;
		
		for (int i = 0; i < letters.length; i++) {
		
			paint.setColor(Color.parseColor("#FF0096D6"));
			
			paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.bladeview_fontsize));
			paint.setFakeBoldText(true);
			paint.setAntiAlias(true);
			
			if (i == selectedIndex) {
				paint.setColor(Color.parseColor("#3399ff"));
			}
			float xPos = width / 2 - paint.measureText(letters[i]) / 2;
			float yPos = singleHeight * i + singleHeight;
		
			canvas.drawText(letters[i], xPos, yPos, paint);
			// Reset drops every setting, which is why color, size, bold and anti-aliasing are set
			// again at the top of each pass.
			paint.reset();
		}
	}
	
	
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		return super.onTouchEvent(event);
	}
}
