/*
 * Stateless Android UI helpers: dp conversion, bitmap decoding and a 2x2 collage, reading asset
 * text, toasts, alert dialogs, a foreground check and a list scroll check. The toast methods
 * resolve the text if needed and then all call showToastText. Confirm dialogs go from
 * showQuitConfirm to showConfirmDialog, which adds the app name as title, and then to
 * showTitledConfirmDialog, which builds the AlertDialog.
 */
package kotg.bralavo.util;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralavo.MyApp;
import com.bralavo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public final class UiUtils {

    /**
     * 将dp准换为px
     */
    public static int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncation rounds positive results to the nearest pixel: 3dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * density + 0.5f);
    }

    public static Bitmap decodeBitmap(byte[] data) {
        // Null or empty input returns null without calling the decoder; BitmapFactory itself
        // returns null for bytes it cannot decode.
        if (null == data || 0 == data.length) {
            return null;
        }
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    /**
     * Draws up to four bitmaps as a 2x2 grid onto a copy of the collage background.
     */
    public static Drawable createCollage(List mBitmaps, Bitmap mCollage) {

        int width = mCollage.getWidth();
        int height = mCollage.getHeight();
        Bitmap cloneBitmap = Bitmap.createScaledBitmap(mCollage, width, height, false);
        // Bitmaps after the fourth are ignored, and each element must be a Bitmap or the cast
        // below throws.
        int count = mBitmaps.size();
        if (count > 4) {
            count = 4;
        }

        Canvas mCanvas = new Canvas(cloneBitmap);
        // A 6-pixel margin on each side (12) and a 2-pixel gap between cells (2). On a 200x200
        // background a cell is 93 pixels, so cells start at 6 and 101 and end 6 pixels from the
        // edge.
        int width_unit = (int) ((width - 12.0f - 2.0f) / 2.0f);
        int height_unit = (int) ((height - 12.0f - 2.0f) / 2.0f);
        int unit = (int) (width_unit + 2.0f);

        for (int index = 0; index < count; index++) {
            Bitmap bitmap = (Bitmap) mBitmaps.get(index);
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // Width and height are scaled separately to fill the cell exactly, so the aspect ratio
            // is not kept.
            matrix.postScale((float) width_unit / bitmapWidth, (float) height_unit / bitmapHeight);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
            // index / 2 gives the row and index % 2 gives the column, so index 2 goes to the
            // lower-left cell.
            float vertical = 6.0f + (index / 2) * (height_unit + 2);
            float horizontal = 6.0f + (index % 2) * unit;
            mCanvas.drawBitmap(bitmap, horizontal, vertical, null);
            // Save followed at once by restore leaves the canvas state unchanged.
            mCanvas.save(Canvas.ALL_SAVE_FLAG);
            mCanvas.restore();
        }
        return new BitmapDrawable(cloneBitmap);
    }

    /**
     * Lines are joined with no separator, so line breaks are dropped. A read error is logged and
     * returns an empty string.
     */
    public static String readAssetText(Context context, String asset) {
        // read from asset
        String text = "";
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(context.getResources().getAssets().open(asset)));
            String line;
            while ((line = in.readLine()) != null) {
                text += line;
            }
        } catch (Exception e) {
            Log.e("UiUtils", "Failed to read asset " + asset, e);
            text = "";
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore.
                }
            }
        }
        return text;
    }

    public static void showQuitConfirm(Context context, DialogInterface.OnClickListener quitListener) {
        // The message comes from the application-wide context, while the button labels come from
        // the context passed in.
        String message = MyApp.appContext.getResources().getString(R.string.notice_quit_text);

        String confirmText =
                context.getString(R.string.notice_quit_confirm_ok);
        String cancelText =
                context.getString(R.string.notice_quit_confirm_cancel);

        showConfirmDialog(
                context, message,
                confirmText, quitListener,
                cancelText,
                new NoOpClickListener());
    }

    public static void showShortToast(Context context, int textResId) {
        showToastResId(context, textResId, Toast.LENGTH_SHORT);
    }

    public static void showLongToast(Context context, int textResId) {
        showToastResId(context, textResId, Toast.LENGTH_LONG);
    }

    public static void showShortToastText(Context context, String text) {
        showToastText(context, text, Toast.LENGTH_SHORT);
    }

    public static void showLongToastText(Context context, String text) {
        showToastText(context, text, Toast.LENGTH_LONG);
    }

    private static void showToastResId(Context context, int textResId, int duration) {
        String text = context.getString(textResId);
        showToastText(context, text, duration);
    }

    private static void showToastText(Context context, String text, int duration) {
        Toast.makeText(
                context, text,
                duration).show();
    }

    public static void showConfirmDialog(Context context, String msg,
                                         String okLabel,
                                         DialogInterface.OnClickListener okListener,
                                         String cancelLabel,
                                         DialogInterface.OnClickListener cancelListener) {
        String defaultTitle = context.getString(R.string.app_name);
        UiUtils.showTitledConfirmDialog(
                context,
                defaultTitle,
                msg,
                okLabel,
                okListener,
                cancelLabel,
                cancelListener);
    }

    public static void showTitledConfirmDialog(Context context,
                                               String title,
                                               String msg,
                                               String okLabel,
                                               DialogInterface.OnClickListener okListener,
                                               String cancelLabel,
                                               DialogInterface.OnClickListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setCancelable(true);
        builder.setMessage(msg);
        builder.setPositiveButton(okLabel, okListener);
        // With a null cancel listener the dialog has only the positive button. setCancelable(true)
        // also lets the back key close it without calling either listener.
        if (cancelListener != null) {
            builder.setNegativeButton(cancelLabel, cancelListener);
        }
        builder.show();
    }

    public static void showListDialog(Context context, String title, CharSequence[] items, DialogInterface.OnClickListener onClickListener) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent because the view is handed to the builder as the custom title.
        View dialogView = inflater.inflate(R.layout.dialog_custom_title, null);
        TextView tvTitle = (TextView)dialogView.findViewById(R.id.textviewCustomTitle);
        tvTitle.setText(title);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setInverseBackgroundForced(true).setCustomTitle(dialogView).setItems(items, onClickListener).show();
    }

    public static boolean isAppInForeground(Context context) {
        boolean isInFore = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the most recent task is examined.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);

        // A null or empty task list counts as background.
        if (tasks != null && tasks.size() != 0) {
            ActivityManager.RunningTaskInfo task = tasks.get(0);
            ComponentName topActivity = task.topActivity;
            if (topActivity == null) {
                isInFore = false;
            } else {
                String pn = topActivity.getPackageName();
                // Starts as false and becomes true only when the top activity's package name is
                // not empty and exactly equals this app's package name.
                isInFore = false;
                if (StringUtils.isNotEmpty(pn)) {
                    if (pn.equals(context.getPackageName())) {
                        isInFore = true;
                    }
                }
            }
        } else {
            // no running task found, treat as background
            isInFore = false;
        }

        return isInFore;
    }

    /**
     * Determine if a ListView is scrolled to its top.
     * <p/>
     * An empty or null ListView returns false.
     *
     * @param listView the ListView
     * @return true if the first child is fully visible at the top, false otherwise
     */
    public static boolean isListAtTop(ListView listView) {
        boolean rt = false;
        try {
            // The first child must not reach into the top padding. With paddingTop 8, a child top
            // of 8 gives true and a top of 3, partly scrolled, gives false.
            rt = listView.getChildCount() > 0 && listView.getFirstVisiblePosition() == 0
                    && listView.getChildAt(0).getTop() >= listView.getPaddingTop();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rt;
    }
}
