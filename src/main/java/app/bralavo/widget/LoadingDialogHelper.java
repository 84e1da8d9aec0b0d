/*
 * Keeps a single loading dialog in a static field shared by all callers. show dismisses any
 * earlier dialog first, then inflates the loading layout, starts its animation, and stores and
 * shows the new dialog. isShowing only reports whether a reference is held, not what the dialog
 * itself reports. Every failure is printed and swallowed, so callers never see an exception.
 */
package app.bralavo.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralavo.R;

public final class LoadingDialogHelper {
	static Dialog dialog = null;

	public static void show(Context context, String loadingText) {
		show(context, loadingText, false, null);
	}

	public static void show(Context context, String loadingText, boolean cancel, DialogInterface.OnDismissListener listener) {
		try {
			// Clears the field before the new dialog is stored.
			LoadingDialogHelper.dismiss();

			LayoutInflater inflater = LayoutInflater.from(context);
			View view = inflater.inflate(R.layout.layout_loading_dialog, null);

			ImageView imgLoading = (ImageView) view.findViewById(R.id.img_loading);
			TextView txtLoading = (TextView) view.findViewById(R.id.txt_loading);

			Animation animation = AnimationUtils.loadAnimation(context, R.anim.loading_dialog_animation);
			imgLoading.startAnimation(animation);
			txtLoading.setText(loadingText);
			Dialog _dialog = new Dialog(context, R.style.loading_dialog_style);
			_dialog.setCancelable(cancel);
			_dialog.setContentView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			final DialogInterface.OnDismissListener defaultListener = new LoadingDismissListener();
			// Without a caller listener, the field is cleared only if it is empty or still holds
			// this dialog, so a late dismiss callback from an older dialog keeps the newer
			// reference. A caller's listener replaces this, leaving the field to be cleared by
			// dismiss or the next show.
			_dialog.setOnDismissListener(listener != null ? listener : new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface d) {
					if (LoadingDialogHelper.dialog == null || LoadingDialogHelper.dialog == d) {
						defaultListener.onDismiss(d);
					}
				}
			});

			LoadingDialogHelper.dialog = _dialog;
			LoadingDialogHelper.dialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean isShowing() {
		try {
			if (dialog != null) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return false;
	}

	public static void dismiss() {
		try {
			if (dialog != null){
				dialog.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Cleared in finally, so the field is emptied even when dialog.dismiss throws.
			dialog = null;
		}
	}
}
