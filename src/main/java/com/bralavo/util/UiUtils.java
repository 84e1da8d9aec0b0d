/*
 * Small Android UI helpers: unit conversion, reading a text asset, showing toasts and dialogs, and
 * checking whether this app's activity is on top. The toast helpers resolve resource ids to
 * strings and all end in showToastText. showDialog fills the title with the app name and hands off
 * to showDialogWithTitle.
 */
package com.bralavo.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bralavo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.List;

/**
 * The class for ui related utilities
 */
public final class UiUtils {

    public static int dpToPx(final Context context, final float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest for positive values: 3 dp at density
        // 1.5 is 4.5, plus 0.5 gives 5 px instead of 4 from truncation.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Lines are joined with no separator because readLine strips terminators, so two lines "a" and
     * "b" come back as "ab". Any open or read failure returns an empty string, and the reader uses
     * the default charset.
     */
    public static String readAssetText(final Context context, final String filePath) {
        String tContents = "";
        BufferedReader br = null;
        try {
            InputStream stream = context.getResources().getAssets().open(filePath);
            br = new BufferedReader(new InputStreamReader(stream));
            String tmp;
            while ((tmp = br.readLine()) != null) {
                tContents = tContents + tmp;
            }
        } catch (Exception e) {
            Log.e("UiUtils", "Failed to read asset " + filePath, e);
            tContents = "";
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                }
            }
        }

        return tContents;
    }

    public static void showShortToastRes(final Context context, int resStringId) {
        showToastRes(context, resStringId, Toast.LENGTH_SHORT);
    }

    public static void showLongToastRes(final Context context, int resStringId) {
        showToastRes(context, resStringId, Toast.LENGTH_LONG);
    }

    /**
     * getString throws if the resource id does not exist.
     */
    private static void showToastRes(final Context context, int resStringId, int length) {
        showToastText(context, context.getString(resStringId), length);
    }

    public static void showShortToast(final Context context, final String text) {
        showToastText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(final Context context, final String text) {
        showToastText(context, text, Toast.LENGTH_LONG);
    }

    private static void showToastText(final Context context, final String text, int length) {
        final Toast toast = Toast.makeText(context, text, length);
        toast.show();
    }

    public static void showDialog(final Context context, final String message, final String positiveButtonText,
                                  final DialogInterface.OnClickListener positiveButtonClickListener,
                                  final String negativeButtonText,
                                  final DialogInterface.OnClickListener negativeButtonClickListener) {
        final String title = context.getString(R.string.app_name);
        showDialogWithTitle(context, title, message, positiveButtonText, positiveButtonClickListener, negativeButtonText, negativeButtonClickListener);
    }

    /**
     * The positive button is always set, even with a null listener. The negative button is added
     * only when its listener is non-null, so a negative text with no listener shows no button.
     */
    public static void showDialogWithTitle(final Context context, final String title, final String message, final String positiveButtonText,
                                           final DialogInterface.OnClickListener positiveButtonClickListener,
                                           final String negativeButtonText,
                                           final DialogInterface.OnClickListener negativeButtonClickListener) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.CiscoAlertDialogTheme);
        builder.setTitle(title);
        // Cancelable, so the back key can dismiss the dialog without either button listener
        // running.
        builder.setCancelable(true);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButtonText, positiveButtonClickListener);
        if (negativeButtonClickListener != null) {
            builder.setNegativeButton(negativeButtonText, negativeButtonClickListener);
        }
        builder.show();
    }

    public static void showListDialog(final Context context, final String title, final CharSequence[] items,
                                      final DialogInterface.OnClickListener onClickListener) {
        // Inflated with no parent because the view becomes the dialog's custom title. The layout
        // must contain textviewCustomTitle, or setText throws.
        final View view = LayoutInflater.from(context).inflate(R.layout.cmk_dialog_custom_title, null);
        final TextView titleTextView = (TextView) view.findViewById(R.id.textviewCustomTitle);
        titleTextView.setText(title);
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setInverseBackgroundForced(true);
        builder.setCustomTitle(view);
        // The listener receives the index of the chosen entry in items.
        builder.setItems(items, onClickListener);
        builder.show();
    }

    /**
     * Looks only at the single top running task and returns true when its top activity belongs to
     * this package. An empty or null task list, or a null top activity, gives false.
     */
    public static boolean isAppInForeground(final Context context) {
        boolean isFront = false;
        final ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningTaskInfo> rt = am.getRunningTasks(1);
        if (rt != null && rt.size() != 0) {
            final ActivityManager.RunningTaskInfo taskInfo = rt.get(0);

            final ComponentName topActivity = taskInfo.topActivity;
            if (topActivity == null) {
                return false;
            }
            String topActivityPackageName = topActivity.getPackageName();

            if (CommonUtils.isNotEmpty(topActivityPackageName) && topActivityPackageName.equals(context.getPackageName())) {
                isFront = true;
            }
        }
        return isFront;
    }
}
