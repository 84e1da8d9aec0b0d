/*
 * LinearLayout that infers whether the soft keyboard is shown from its own bottom edge on each
 * layout. It reports -1 to its OnProgressListener on the first layout, -3 while the bottom is
 * above the largest bottom seen so far, and -2 when the bottom returns to that value after a shown
 * state.
 */
package app.bralavo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class KeyboardLayout extends LinearLayout {

	private static final String TAG = KeyboardLayout.class.getSimpleName();
	
    private boolean initialized;
	private boolean keyboardShown;
    private int maxLayoutHeight;

    private OnProgressListener keyboardStateListener;
    
	public KeyboardLayout(Context context) {
		super(context);
	}
	
	public KeyboardLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

	public final void setKeyboardStateListener(OnProgressListener keyboardStateListener) {
		this.keyboardStateListener = keyboardStateListener;
	}
	
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	super.onLayout(changed, l, t, r, b);

        if (!initialized) {
            initialized = true;
            // The first layout's bottom is the starting maximum; later, taller layouts raise it.
            maxLayoutHeight = b;

            if (keyboardStateListener != null) {
                keyboardStateListener.onProgress(-1);
            }

        } else {
            maxLayoutHeight = (maxLayoutHeight < b) ? b : maxLayoutHeight;
        }

        // If new layout is smaller than max height, the keyboard is shown
        if (initialized && maxLayoutHeight > b) {
        	// For example, a first layout with b = 1800 reports -1, each layout with b = 1000
        	// reports -3, and the next layout back at b = 1800 reports -2 once.
        	keyboardShown = true;
            
            if (keyboardStateListener != null) {
                keyboardStateListener.onProgress(-3);
            }
        }

        // If new layout is same height as max height, the keyboard is gone
        if (initialized && keyboardShown && maxLayoutHeight == b) {
            keyboardShown = false;

            if (keyboardStateListener != null) {
                keyboardStateListener.onProgress(-2);
            }
        }
    }
}
