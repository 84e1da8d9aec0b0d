/*
 * Infers whether the soft keyboard is showing from the layout's bottom edge, treating the largest
 * bottom seen as the closed height. onLayout reports to the listener: -1 on the first layout, -3
 * on every layout shorter than that maximum, and -2 once when the bottom returns to the maximum
 * after being shorter.
 */
package com.bralavo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KeyboardLayout extends LinearLayout {
	
	private static final String TAG = KeyboardLayout.class.getSimpleName();
	private int maxHeight;
	private boolean keyboardOpen;
	private boolean initialized;
	private IntCallback keyboardListener;

	public KeyboardLayout(Context context) {
		super(context);
	}

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public final void setKeyboardListener(IntCallback listener) {
		keyboardListener = listener;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		if (!initialized) {
			// on first layout, remember the initial height
			initialized = true;
			maxHeight = bottom;

			if (keyboardListener != null){
				keyboardListener.onResult(-1);
			}
			return;
		}

		// The maximum only grows, so a taller layout later on becomes the new baseline.
		maxHeight = maxHeight < bottom ? bottom : maxHeight;

		// keyboard is opened
		if(initialized && maxHeight > bottom) {
			keyboardOpen = true;

			if(keyboardListener != null){
				keyboardListener.onResult(-3);
			}

		}
		
		// keyboard is closed
		if(initialized && keyboardOpen && maxHeight == bottom) {
			keyboardOpen = false;

			if(keyboardListener != null) {
				keyboardListener.onResult(-2);
			}
		}
	}
}
