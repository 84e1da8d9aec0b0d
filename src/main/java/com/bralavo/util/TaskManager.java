/*
 * Posts and removes status-bar notifications for sync status, download progress, per-document
 * alerts and per-file upload progress. Fixed ids 1000 and 1001 hold the sync and download entries.
 * Document and upload entries use the hashCode of the document id or file path, so each one
 * replaces its own earlier entry. getOrCreate builds the single instance around the first Context
 * passed in, and getInstance returns null until then. applyUpdate records each document id in
 * notificationKeys so that dismiss can later cancel all of them at once.
 */
package com.bralavo.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.bralavo.R;
import com.bralavo.model.DocumentAsset;
import com.bralavo.model.QueryOptions;
import com.bralavo.service.UploadService;
import com.bralavo.ui.activity.DocumentActivity;
import com.bralavo.ui.activity.HomeActivity;
import bralavo.ui.activity.ActivityPreLogin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class TaskManager
{
  /**
   * Set once by getOrCreate and never reset.
   */
  private static TaskManager instance = null;
  private Context context;
  private List pendingItems;
  /**
   * Holds document ids in posting order, one entry per applyUpdate call, so a document posted
   * twice is listed twice.
   */
  private List notificationKeys = null;

  private TaskManager(Context context)
  {
    this.context = context;
    this.pendingItems = new ArrayList();
    this.notificationKeys = new ArrayList();
  }

  public static TaskManager getInstance()
  {
    return instance;
  }

  /**
   * Synchronized so that concurrent first calls create one instance. Later calls ignore their
   * context and keep the first one.
   */
  public static synchronized TaskManager getOrCreate(Context context)
  {
    if (instance == null)
      instance = new TaskManager(context);
    return instance;
  }

  private static NotificationManager getNotificationManager(Context context)
  {
    return (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  public final void dismiss()
  {
    NotificationManager notificationManager = getNotificationManager(this.context);
    // Each notification id is the hashCode of a recorded key, the same scheme
    // complete uses for a file path. The key list is emptied only after every
    // id has been cancelled.
    Iterator iterator = this.notificationKeys.iterator();
    while (true)
    {
      if (!iterator.hasNext())
      {
        this.notificationKeys.clear();
        return;
      }
      notificationManager.cancel(((String)iterator.next()).hashCode());
    }
  }

  /**
   * Removes the download-progress entry posted by updateProgress(int), and does nothing when there
   * is no context.
   */
  public final void stop()
  {
    if (this.context != null)
      getNotificationManager(this.context).cancel(1001);
  }

  /**
   * Cancels any entry by its numeric id, such as a document or upload hashCode.
   */
  public final void cancel(int id)
  {
    getNotificationManager(this.context).cancel(id);
  }

  /**
   * Removes the sync-status entry posted by updateProgress(String, String) and empties
   * pendingItems.
   */
  public final void cancel()
  {
    getNotificationManager(this.context).cancel(1000);
    if (this.pendingItems != null)
      this.pendingItems.clear();
  }

  /**
   * Shows one document's message under the id asset.assetDocId.hashCode() and ignores assets
   * without a non-empty doc id. Tapping opens DocumentActivity in a new task with the asset's
   * extras, and FLAG_AUTO_CANCEL removes the entry on that tap.
   */
  public final void applyUpdate(DocumentAsset asset, String message)
  {
    if ((this.context != null) && (asset != null) && (CommonUtils.isNotEmpty(asset.assetDocId)))
    {
      this.notificationKeys.add(asset.assetDocId);
      NotificationManager notificationManager = getNotificationManager(this.context);
      Notification notification = new Notification(R.drawable.ic_launcher, message, System.currentTimeMillis());
      notification.flags |= Notification.FLAG_AUTO_CANCEL;
      PendingIntent pendingIntent = null;
      if (asset != null)
      {
        Intent intent = new Intent(this.context, DocumentActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The doc id as data makes each Intent distinct under Intent.filterEquals. With request
        // code 0 and FLAG_UPDATE_CURRENT, one document's PendingIntent therefore does
        // not overwrite another's extras.
        intent.setData(Uri.parse(asset.assetDocId));
        intent.putExtra("come_from", "from_notification");
        IntentUtils.putSimpleAsset(intent, asset);
        intent.putExtra("intent_from_notification", true);
        pendingIntent = PendingIntent.getActivity(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      }
      if (pendingIntent != null)
        notification.setLatestEventInfo(this.context, this.context.getString(R.string.notification_content_title_text), message, pendingIntent);
      notificationManager.notify(asset.assetDocId.hashCode(), notification);
    }
  }

  /**
   * Posts or replaces entry 1001 with a custom progress layout. The bar's maximum is 99, so a
   * value of 99 fills it; a value of 50 fills it about halfway and the text reads "50%". Tapping
   * opens HomeActivity.
   */
  public final void updateProgress(int progress)
  {
    if (this.context != null)
    {
      NotificationManager notificationManager = getNotificationManager(this.context);
      long when = System.currentTimeMillis();
      Notification notification = new Notification(android.R.drawable.stat_sys_download, this.context.getString(R.string.update_downloading), when);
      RemoteViews remoteViews = new RemoteViews(this.context.getPackageName(), R.layout.cmk_notification_download);
      remoteViews.setTextViewText(R.id.notification_title, this.context.getString(R.string.update_downloading));
      remoteViews.setProgressBar(R.id.notification_progress, 99, progress, false);
      remoteViews.setTextViewText(R.id.notification_progress_string, String.valueOf(progress) + "%");
      Intent intent = new Intent(this.context, HomeActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 1001, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      notification.setLatestEventInfo(this.context, this.context.getString(R.string.update_downloading), "", pendingIntent);
      notification.contentView = remoteViews;
      notificationManager.notify(1001, notification);
    }
  }

  /**
   * Posts or replaces entry 1000. The tap intent carries the MAIN action and LAUNCHER category
   * aimed at ActivityPreLogin, with its own request code 1000.
   */
  public final void updateProgress(String tickerText, String contentText)
  {
    if (this.context != null)
    {
      NotificationManager notificationManager = getNotificationManager(this.context);
      Notification notification = new Notification(R.drawable.ic_launcher, tickerText, System.currentTimeMillis());
      Intent intent = new Intent("android.intent.action.MAIN");
      intent.addCategory("android.intent.category.LAUNCHER");
      intent.setClass(this.context, ActivityPreLogin.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      PendingIntent pendingIntent = PendingIntent.getActivity(this.context, 1000, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      notification.setLatestEventInfo(this.context, this.context.getString(R.string.notification_content_title_text), contentText, pendingIntent);
      notificationManager.notify(1000, notification);
    }
  }

  /**
   * Cancels entry 1000 and clears pendingItems before posting 1000 again with the completion
   * ticker, so the finished state is a fresh post rather than a change to the syncing one.
   */
  public final void showComplete(String message)
  {
    cancel();
    updateProgress(this.context.getString(R.string.notification_complete_sync_ticker_text), message);
  }

  /**
   * Reuses entry 1000, so a syncing message replaces any earlier sync or completion entry.
   */
  public final void showSyncing(String message)
  {
    updateProgress(this.context.getString(R.string.notification_begin_sync_ticker_text), message);
  }

  /**
   * Example: limit 4567 sets the bar to 4567 of 10000 and the label to "45%", since integer
   * division drops the remainder. column is the file path: its file name is shown, its hashCode is
   * the id, and it is also the Intent data.
   */
  public final void update(QueryOptions upload)
  {
    if ((this.context != null) && (upload != null))
    {
      NotificationManager notificationManager = getNotificationManager(this.context);
      long when = System.currentTimeMillis();
      Notification notification = new Notification(R.drawable.ic_launcher, this.context.getString(R.string.notification_upload_file_text), when);
      notification.flags = (Notification.FLAG_AUTO_CANCEL | notification.flags);
      notification.contentView = new RemoteViews(this.context.getPackageName(), R.layout.cmk_notification_upload);
      // progress is stored in hundredths of a percent
      notification.contentView.setProgressBar(R.id.uploadProgress, 10000, upload.limit, false);
      notification.contentView.setTextViewText(R.id.textViewUploadFileName, FileUtils.getFileName(upload.column));
      notification.contentView.setTextViewText(R.id.textViewUploadProgress, upload.limit / 100+ "%");
      PendingIntent pendingIntent = null;
      if (upload != null)
      {
        Intent intent = new Intent(this.context, UploadService.class);
        // Distinct data for each path keeps one file's PendingIntent, requested with code 0 and
        // FLAG_UPDATE_CURRENT, from replacing another's. Tapping sends the Intent to UploadService
        // with the extras set by putStopUpload.
        intent.setData(Uri.parse(upload.column));
        IntentUtils.putUploadFilePath(intent, upload.column);
        IntentUtils.putStopUpload(intent);
        intent.putExtra("upload_intent_come_from", "notification");
        pendingIntent = PendingIntent.getService(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      }
      notification.contentIntent = pendingIntent;
      notificationManager.notify(upload.column.hashCode(), notification);
    }
  }

  /**
   * offset 1 selects the failure ticker and offset 0 the success ticker; any other value leaves
   * the ticker empty.
   */
  public final void complete(QueryOptions upload)
  {
    if ((this.context != null) && (upload != null))
    {
      String ticker = "";
      if (upload.offset == 1)
        ticker = this.context.getString(R.string.notification_upload_file_failed_ticker_text);
      else if (upload.offset == 0)
        ticker = this.context.getString(R.string.notification_upload_file_succeed_ticker_text);
      Notification notification = new Notification(R.drawable.ic_launcher, ticker, System.currentTimeMillis());
      notification.contentView = new RemoteViews(this.context.getPackageName(), R.layout.cmk_notification_upload);
      // column must be non-null, since its hashCode is the notification id used for this
      // file. Posting shows the result over the file's progress entry, and the cancel right
      // after removes the entry.
      NotificationManager notificationManager = getNotificationManager(this.context);
      notificationManager.notify(upload.column.hashCode(), notification);
      notificationManager.cancel(upload.column.hashCode());
    }
  }
}
