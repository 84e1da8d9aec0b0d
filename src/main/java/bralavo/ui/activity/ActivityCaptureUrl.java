/*
 * Captures a web page by address. The URL field, capture button and image checkbox are wired to
 * UrlTextWatcher and CaptureUrlClickListener. startCapture shows a loading dialog and runs the
 * capture on a new thread. onCaptureResult closes the dialog and posts ToastAndFinishTask through
 * the CaptureUrlHandler field. isUrlReachable is a blocking static check with a plain GET.
 */
package bralavo.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import com.bralavo.R;

import java.net.HttpURLConnection;
import java.net.URL;

import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.UiUtils;
import app.bralavo.widget.LoadingDialogHelper;

public class ActivityCaptureUrl extends ActivityBase {
    @Override
    protected final int getScreenId(){
        return 4;
    }

    public EditText urlInput;
    Button captureButton;
    public CheckBox captureAsImageCheck;

    Handler handler = new CaptureUrlHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture_url);

        this.urlInput = (EditText)findViewById(R.id.editURL);
        this.captureButton = (Button)findViewById(R.id.btnCapture);
        this.captureAsImageCheck = (CheckBox)findViewById(R.id.checkCaptureURLASImage);

        UrlTextWatcher watcher = new UrlTextWatcher(this);
        this.urlInput.addTextChangedListener(watcher);

        CaptureUrlClickListener listener = new CaptureUrlClickListener(this);

        findViewById(R.id.btnBack).setOnClickListener(listener);
        findViewById(R.id.btnClose).setOnClickListener(listener);
        findViewById(R.id.btnCapture).setOnClickListener(listener);
    }

    /**
     * Posting through the handler runs the toast-and-finish task from the handler's queue instead
     * of directly in the caller.
     */
    public void onCaptureResult(int result) {
        LoadingDialogHelper.dismiss();
        ToastAndFinishTask runnable = new ToastAndFinishTask(this, result);
        this.handler.post(runnable);
    }

    void startCapture(String address) {
        // The dialog is shown before the thread starts, so it is already up when a result arrives.
        LoadingDialogHelper.show(this, getString(R.string.notification_url_capture_text));
        UrlCaptureTask task = new UrlCaptureTask(this, address);
        // The capture runs on a new plain thread, not on a ThreadPools pool.
        // On a company (CK) server that stack's twin captures, on its own database.
        new Thread(com.bralavo.config.AppSetting.isCkServer() ? new com.bralavo.ui.activity.CaptureUrlRunnable(this, address) : task).start();
    }

    /**
     * Does blocking network I/O, so it must not run on the main thread, where Android throws
     * NetworkOnMainThreadException.
     */
    public static boolean isUrlReachable(String address) {
        boolean result;
        try{
            // This setting is static and applies to every HttpURLConnection in the process. With
            // redirects off, a 301 or 302 reply counts as unreachable.
            HttpURLConnection.setFollowRedirects(false);
            HttpURLConnection con = (HttpURLConnection)(new URL(address)).openConnection();
            if(null == con){
                result = false;
            }
            else {
                try {
                    con.setRequestMethod("GET");
                    // Only HTTP 200 counts as reachable; any other status, such as 404, gives
                    // false.
                    result = (con.getResponseCode() == HttpURLConnection.HTTP_OK);
                } finally {
                    // Disconnecting in finally releases the connection even when reading the
                    // status throws.
                    con.disconnect();
                }
            }
        }
        catch (Exception e) {
            // Any failure, such as a malformed address or a network error, yields false.
            e.printStackTrace();
            result = false;
        }
        return result;
    }

    public void confirmSaveNote() {
        String msg = getString(R.string.notice_save_note);
        String confirm = getString(R.string.notice_quit_confirm_ok);
        String cancel = getString(R.string.notice_quit_confirm_cancel);
        // The confirm button gets DialogCancelListener and the cancel button gets
        // DialogDismissListener.
        DialogCancelListener confirmListener = new DialogCancelListener(this);
        DialogDismissListener cancelListener = new DialogDismissListener(this);
        UiUtils.showTitledConfirmDialog(this, getString(R.string.notice_title_save_note), msg, confirm,
                confirmListener, cancel, cancelListener);
    }

    public void cancelAndFinish() {
        // setResult comes before finish so the cancelled result is delivered to the caller.
        setResult(RESULT_CANCELED);
        finish();
    }
}
