/*
 * Posts, updates and removes the app's status-bar notifications through one shared instance
 * created with the first Context it is given. Three kinds of entry are kept apart by their
 * notification id. The update download uses the fixed id 1001. The sync status uses the fixed id
 * 1000. Each file upload or document uses the hash of its name or document id. Document ids are
 * stored in a list as they are posted, so that clear() can later cancel all of them together.
 */
package kotg.bralavo.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.bralavo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.model.ContentInfo;
import app.bralavo.service.UploadService;
import bralavo.ui.activity.ActivityDocument;
import bralavo.ui.activity.ActivitySplash;
import bralavo.ui.activity.KotgMainActivity;

public final class NotificationHelper {

    /**
     * The single shared instance, set by the first call to getInstance(Context) and never replaced
     * afterwards.
     */
    private static NotificationHelper instance = null;
    private Context context;
    private List syncItems;
    /**
     * Document ids posted by notifyAsset, in the order they were posted; clear() hashes each one
     * to find the matching notification id.
     */
    private List documentUris = null;

    private NotificationHelper(Context context) {
        this.context = context;
        this.syncItems = new ArrayList();
        this.documentUris = new ArrayList();
    }

    /**
     * Returns null until getInstance(Context) has run once; this method never creates the instance.
     */
    public static NotificationHelper getInstance() {
        return instance;
    }

    /**
     * Synchronized so that two first calls cannot create two instances. Once the instance exists,
     * the context passed here is ignored, so every notification uses the context from the first
     * call.
     */
    public synchronized static NotificationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new NotificationHelper(context);
        }
        return instance;
    }

    private static NotificationManager getNotificationManager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Rebuilds the whole download notification on each call and posts it under id 1001, replacing
     * the previous one. A tap opens KotgMainActivity. The PendingIntent uses request code 1001
     * with FLAG_UPDATE_CURRENT, so its intent is updated rather than duplicated.
     */
    public final void setProgress(int progress) {
        if (this.context != null) {
            NotificationManager notificationManager = getNotificationManager(this.context);
            Notification notification = new Notification(android.R.drawable.stat_sys_download, this.context.getString(R.string.update_downloading), System.currentTimeMillis());
            RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.notification_download);
            remoteViews.setTextViewText(R.id.notification_title, this.context.getString(R.string.update_downloading));
            // The bar's maximum is 99 while the text shows the raw value. For example, progress 50
            // fills 50 of 99 steps and reads "50%".
            remoteViews.setProgressBar(R.id.notification_progress, 99, progress, false);
            remoteViews.setTextViewText(R.id.notification_progress_string, progress + "%");
            Intent intent = new Intent(this.context, KotgMainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(this.context, this.context.getString(R.string.update_downloading), "", pendingIntent);
            notification.contentView = remoteViews;
            notificationManager.notify(1001, notification);
        }
    }

    /**
     * The ticker string is read here, before the null check in showProgress(String, String), so the
     * context must not be null.
     */
    public final void showProgress(String message) {
        showProgress(this.context.getString(R.string.notification_begin_sync_ticker_text), message);
    }

    /**
     * Every sync message shares id 1000, so each call replaces the last one. showComplete() and
     * cancel() depend on this id. A tap relaunches ActivitySplash as a launcher entry.
     */
    public final void showProgress(String tickerText, String contentText) {
        if (this.context != null) {
            NotificationManager notificationManager = getNotificationManager(this.context);
            Notification notification = new Notification(R.drawable.ic_launcher, tickerText, System.currentTimeMillis());
            Intent intent = new Intent("android.intent.action.MAIN");
            intent.addCategory("android.intent.category.LAUNCHER");
            intent.setClass(this.context, ActivitySplash.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            notification.setLatestEventInfo(this.context, this.context.getString(R.string.notification_content_title_text), contentText, pendingIntent);
            notificationManager.notify(1000, notification);
        }
    }

    /**
     * info.limit is progress scaled to 0..10000, and integer division turns it into the percent
     * text. For example, 2599 fills about a quarter of the bar and reads "25%". The entry is
     * cancelled automatically when tapped.
     */
    public final void notifyProgress(ContentInfo info) {
        if ((this.context != null) && (info != null)) {
            NotificationManager notificationManager = getNotificationManager(this.context);
            Notification notification = new Notification(R.drawable.ic_launcher, this.context.getString(R.string.notification_upload_file_text), System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notification.contentView = new RemoteViews(this.context.getPackageName(), R.layout.notification_upload);
            notification.contentView.setProgressBar(R.id.uploadProgress, 10000, info.limit, false);
            notification.contentView.setTextViewText(R.id.textViewUploadFileName, FileUtils.getFileName(info.name));
            notification.contentView.setTextViewText(R.id.textViewUploadProgress, info.limit / 100 + "%");
            PendingIntent pendingIntent = null;
            if (info != null) {
                // A tap sends this intent to UploadService as a request to stop this file's
                // upload. Setting the data URI to the file name makes each file's PendingIntent
                // distinct. Without it, the shared request code 0 with FLAG_UPDATE_CURRENT would
                // overwrite the extras of other files' entries.
                Intent intent = new Intent(this.context, UploadService.class);
                intent.setData(Uri.parse(info.name));
                IntentExtras.putUploadFilePath(intent, info.name);
                IntentExtras.putUploadStopUpload(intent);
                intent.putExtra("upload_intent_come_from", "notification");
                pendingIntent = PendingIntent.getService(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            notification.contentIntent = pendingIntent;
            // Keyed by the file name's hash so that later updates for the same file replace this
            // entry and notifyComplete can remove it.
            notificationManager.notify(info.name.hashCode(), notification);
        }
    }

    /**
     * Does nothing when the document id is empty. The id is recorded before posting so that
     * clear can remove the entry later.
     */
    public final void notifyAsset(AssetDetail asset, String message) {
        if ((this.context != null) && (asset != null) && (StringUtils.isNotEmpty(asset.assetDocId))) {
            this.documentUris.add(asset.assetDocId);
            NotificationManager notificationManager = getNotificationManager(this.context);
            Notification notification = new Notification(R.drawable.ic_launcher, message, System.currentTimeMillis());
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            PendingIntent pendingIntent = null;
            if (asset != null) {
                Intent intent = new Intent(this.context, ActivityDocument.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The document id is set as the data URI so that documents sharing request code 0
                // still get separate PendingIntents. Each one then keeps its own asset extras
                // instead of taking those of the latest document.
                intent.setData(Uri.parse(asset.assetDocId));
                intent.putExtra("come_from", "from_notification");
                IntentExtras.putSimpleAsset(intent, asset);
                intent.putExtra("intent_from_notification", true);
                pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            if (pendingIntent != null) {
                notification.setLatestEventInfo(this.context, this.context.getString(R.string.notification_content_title_text), message, pendingIntent);
                notificationManager.notify(asset.assetDocId.hashCode(), notification);
            }
        }
    }

    /**
     * Removes only the download entry that setProgress posts under id 1001.
     */
    public final void cancelDownloadNotification() {
        if (this.context != null) {
            getNotificationManager(this.context).cancel(1001);
        }
    }

    /**
     * Unlike the other methods, this one has no null check on the context.
     */
    public final void cancel(int id) {
        getNotificationManager(this.context).cancel(id);
    }

    /**
     * The clear must come first. cancel() cancels id 1000, so calling it after
     * posting would remove the completion entry just shown.
     */
    public final void showComplete(String message) {
        cancel();
        showProgress(this.context.getString(R.string.notification_complete_sync_ticker_text), message);
    }

    /**
     * Index 1 chooses the failure ticker and index 0 the success ticker; any other value leaves
     * the ticker empty.
     */
    public final void notifyComplete(ContentInfo info) {
        if ((this.context != null) && (info != null)) {
            String ticker = "";
            if (info.index == 1) {
                ticker = this.context.getString(R.string.notification_upload_file_failed_ticker_text);
            } else if (info.index == 0) {
                ticker = this.context.getString(R.string.notification_upload_file_succeed_ticker_text);
            }
            Notification notification = new Notification(R.drawable.ic_launcher, ticker, System.currentTimeMillis());
            notification.contentView = new RemoteViews(this.context.getPackageName(), R.layout.notification_upload);
            NotificationManager notificationManager = getNotificationManager(this.context);
            // Posting under the file's hash first replaces that file's progress entry. Cancelling
            // the same id next leaves no entry for the file.
            notificationManager.notify(info.name.hashCode(), notification);
            notificationManager.cancel(info.name.hashCode());
        }
    }

    /**
     * Removes the sync entry posted under id 1000 and empties syncItems. Like cancel(int), it
     * needs a non-null context.
     */
    public final void cancel() {
        getNotificationManager(this.context).cancel(1000);
        if (this.syncItems != null) {
            this.syncItems.clear();
        }
    }

    /**
     * Cancels every id recorded by notifyAsset, then forgets them all. An id recorded
     * twice is simply cancelled twice.
     */
    public final void clear() {
        // Each stored id is hashed the same way notifyAsset hashed it, so every cancel targets the
        // matching entry.
        NotificationManager notificationManager = getNotificationManager(this.context);
        Iterator iterator = this.documentUris.iterator();
        while (iterator.hasNext()) {
            String str = (String) iterator.next();
            notificationManager.cancel(str.hashCode());
        }
        this.documentUris.clear();
    }

}
