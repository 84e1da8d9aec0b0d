package kotg.bralavo.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Soft keyboard helper functions.
 */
public final class KeyboardUtils {

	/** Hides the soft keyboard of the focused view; does nothing when no view has focus. */
	public static void hideKeyboard(Activity activity) {
		View currentFocus = activity.getCurrentFocus();
		if (currentFocus != null) {
			InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			inputMethodManager.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}
	}
}
