/*
 * Handles the result of an asset search on the handler's thread. For message 1108 it dismisses the
 * loading dialog, then either loads the request's returned documents or, when the request is not
 * OK, calls the activity's filterResults. Other message codes are ignored.
 */
package bralavo.ui.activity;

import android.os.Handler;
import android.os.Message;

import app.bralavo.widget.LoadingDialogHelper;

import java.lang.ref.WeakReference;

import kotg.bralavo.request.AssetSearchRequest;

/**
 * サービス通信結果取得ハンドラ.
 */
final class SearchDocumentHandler extends
        Handler {

    /** The activity ref. */
    private WeakReference activityRef;

    /**
     * コンストラクタ.
     *
     * @param activity
     *            親元アクテビティ
     */
    public SearchDocumentHandler(
            KotgSearchDocumentActivity activity) {
        super();
        try {
            // Only a weak reference is kept, so a queued message does not keep the activity alive;
            // get() returns null once it has been collected.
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
        KotgSearchDocumentActivity activity = (KotgSearchDocumentActivity) (activityRef
                .get());

        switch (msg.what) {
        case 1108: {
            AssetSearchRequest searchTask = (AssetSearchRequest) msg.obj;
            LoadingDialogHelper.dismiss();

            if (AssetSearchRequest.isOk(searchTask)) {
                KotgSearchDocumentActivity.loadResults(activity, searchTask.documents);
            } else {
                KotgSearchDocumentActivity.filterResults(activity);
            }
        }
            break;
        }
    }
}
