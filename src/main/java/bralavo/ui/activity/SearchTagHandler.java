/*
 * Message handler for the tag search activity that holds the activity only through a weak
 * reference. Its handleMessage passes the message to the base Handler and then reads that
 * reference.
 */
package bralavo.ui.activity;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * サービス通信結果取得ハンドラ.
 */
final class SearchTagHandler extends Handler {

    /** The activity ref. */
    private WeakReference activityRef;

    /**
     * コンストラクタ.
     *
     * @param activity
     *            親元アクテビティ
     */
    public SearchTagHandler(
            KotgSearchTagActivity activity) {
        super();
        
        try {
            // The weak reference lets the activity be collected while messages are still queued;
            // get() then yields null.
            activityRef = new WeakReference(activity);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /*
     * (non-Javadoc)
     * 
     * @see android.os.Handler#handleMessage(android.os.Message)
     */
    @Override
    public final void handleMessage(
            Message msg) {
        super.handleMessage(msg);
        activityRef.get();
    }
}
