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
  private static TaskManager instance = null;
  private Context context;
  private List pendingItems;
  private List notificationKeys = null;

  private TaskManager(Context paramContext)
  {
    this.context = paramContext;
    this.pendingItems = new ArrayList();
    this.notificationKeys = new ArrayList();
  }

  public static TaskManager getInstance()
  {
    return instance;
  }

  /**
   * Only the first call's context is kept, and later contexts are ignored. getInstance returns
   * null until this has run once.
   */
  public static synchronized TaskManager getOrCreate(Context paramContext)
  {
    if (instance == null)
      instance = new TaskManager(paramContext);
    return instance;
  }

  private static NotificationManager getNotificationManager(Context paramContext)
  {
    return (NotificationManager)paramContext.getSystemService(Context.NOTIFICATION_SERVICE);
  }

  public final void dismiss()
  {
    NotificationManager localNotificationManager = getNotificationManager(this.context);
    // Each notification id is the hashCode of a recorded key, the same scheme
    // complete uses for a file path. The key list is emptied only after every
    // id has been cancelled.
    Iterator localIterator = this.notificationKeys.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
      {
        this.notificationKeys.clear();
        return;
      }
      localNotificationManager.cancel(((String)localIterator.next()).hashCode());
    }
  }

  public final void stop()
  {
    if (this.context != null)
      getNotificationManager(this.context).cancel(1001);
  }

  public final void cancel(int paramInt)
  {
    getNotificationManager(this.context).cancel(paramInt);
  }

  public final void cancel()
  {
    getNotificationManager(this.context).cancel(1000);
    if (this.pendingItems != null)
      this.pendingItems.clear();
  }

  public final void applyUpdate(DocumentAsset paramSimpleAsset, String paramString)
  {
    if ((this.context != null) && (paramSimpleAsset != null) && (CommonUtils.isNotEmpty(paramSimpleAsset.assetDocId)))
    {
      // Keys are kept in a list, so a doc id shown twice is recorded twice. Cancelling the same id
      // again does no harm.
      this.notificationKeys.add(paramSimpleAsset.assetDocId);
      NotificationManager localNotificationManager = getNotificationManager(this.context);
      Notification localNotification = new Notification(R.drawable.ic_launcher, paramString, System.currentTimeMillis());
      // FLAG_AUTO_CANCEL
      localNotification.flags |= 16;
      PendingIntent localPendingIntent = null;
      if (paramSimpleAsset != null)
      {
        Intent localIntent = new Intent(this.context, DocumentActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a non-activity
        // context.
        localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The doc id as data makes each Intent distinct under Intent.filterEquals. With request
        // code 0 and FLAG_UPDATE_CURRENT, one document's PendingIntent therefore does
        // not overwrite another's extras.
        localIntent.setData(Uri.parse(paramSimpleAsset.assetDocId));
        localIntent.putExtra("come_from", "from_notification");
        IntentUtils.putSimpleAsset(localIntent, paramSimpleAsset);
        localIntent.putExtra("intent_from_notification", true);
        localPendingIntent = PendingIntent.getActivity(this.context, 0, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      }
      if (localPendingIntent != null)
        localNotification.setLatestEventInfo(this.context, this.context.getString(R.string.notification_content_title_text), paramString, localPendingIntent);
      localNotificationManager.notify(paramSimpleAsset.assetDocId.hashCode(), localNotification);
    }
  }

  public final void updateProgress(int paramInt)
  {
    if (this.context != null)
    {
      NotificationManager localNotificationManager = getNotificationManager(this.context);
      long l = System.currentTimeMillis();
      Notification localNotification = new Notification(android.R.drawable.stat_sys_download, this.context.getString(R.string.update_downloading), l);
      RemoteViews localRemoteViews = new RemoteViews(this.context.getPackageName(), R.layout.cmk_notification_download);
      localRemoteViews.setTextViewText(R.id.notification_title, this.context.getString(R.string.update_downloading));
      // The bar's maximum is 99, so a value of 99 fills it. The text shows the raw value, so 50
      // gives "50%".
      localRemoteViews.setProgressBar(R.id.notification_progress, 99, paramInt, false);
      localRemoteViews.setTextViewText(R.id.notification_progress_string, String.valueOf(paramInt) + "%");
      Intent localIntent = new Intent(this.context, HomeActivity.class);
      localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      PendingIntent localPendingIntent = PendingIntent.getActivity(this.context, 1001, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      localNotification.setLatestEventInfo(this.context, this.context.getString(R.string.update_downloading), "", localPendingIntent);
      localNotification.contentView = localRemoteViews;
      localNotificationManager.notify(1001, localNotification);
    }
  }

  public final void updateProgress(String tickerText, String contentText)
  {
    if (this.context != null)
    {
      NotificationManager localNotificationManager = getNotificationManager(this.context);
      Notification localNotification = new Notification(R.drawable.ic_launcher, tickerText, System.currentTimeMillis());
      Intent localIntent = new Intent("android.intent.action.MAIN");
      localIntent.addCategory("android.intent.category.LAUNCHER");
      localIntent.setClass(this.context, ActivityPreLogin.class);
      localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
      PendingIntent localPendingIntent = PendingIntent.getActivity(this.context, 1000, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      localNotification.setLatestEventInfo(this.context, this.context.getString(R.string.notification_content_title_text), contentText, localPendingIntent);
      localNotificationManager.notify(1000, localNotification);
    }
  }

  public final void showComplete(String paramString)
  {
    // Cancelling first also clears pendingItems before the completion notice is built.
    cancel();
    updateProgress(this.context.getString(R.string.notification_complete_sync_ticker_text), paramString);
  }

  public final void showSyncing(String paramString)
  {
    updateProgress(this.context.getString(R.string.notification_begin_sync_ticker_text), paramString);
  }

  public final void update(QueryOptions paramUploadBuffer)
  {
    if ((this.context != null) && (paramUploadBuffer != null))
    {
      NotificationManager localNotificationManager = getNotificationManager(this.context);
      long l = System.currentTimeMillis();
      Notification localNotification = new Notification(R.drawable.ic_launcher, this.context.getString(R.string.notification_upload_file_text), l);
      localNotification.flags = (Notification.FLAG_AUTO_CANCEL | localNotification.flags);
      localNotification.contentView = new RemoteViews(this.context.getPackageName(), R.layout.cmk_notification_upload);
      // progress is stored in hundredths of a percent
      localNotification.contentView.setProgressBar(R.id.uploadProgress, 10000, paramUploadBuffer.limit, false);
      localNotification.contentView.setTextViewText(R.id.textViewUploadFileName, FileUtils.getFileName(paramUploadBuffer.column));
      // Integer division truncates. A limit of 4550 sets the bar to 4550 of 10000 and shows "45%".
      localNotification.contentView.setTextViewText(R.id.textViewUploadProgress, paramUploadBuffer.limit / 100+ "%");
      PendingIntent localPendingIntent = null;
      if (paramUploadBuffer != null)
      {
        Intent localIntent = new Intent(this.context, UploadService.class);
        // The file path as data keeps one file's PendingIntent from replacing another's under the
        // shared request code 0.
        localIntent.setData(Uri.parse(paramUploadBuffer.column));
        IntentUtils.putUploadFilePath(localIntent, paramUploadBuffer.column);
        IntentUtils.putStopUpload(localIntent);
        localIntent.putExtra("upload_intent_come_from", "notification");
        localPendingIntent = PendingIntent.getService(this.context, 0, localIntent, PendingIntent.FLAG_UPDATE_CURRENT);
      }
      localNotification.contentIntent = localPendingIntent;
      localNotificationManager.notify(paramUploadBuffer.column.hashCode(), localNotification);
    }
  }

  public final void complete(QueryOptions paramUploadBuffer)
  {
    if ((this.context != null) && (paramUploadBuffer != null))
    {
      String str = "";
      // offset 1 selects the failure ticker and 0 the success ticker. Any other value leaves the
      // ticker empty.
      if (paramUploadBuffer.offset == 1)
        str = this.context.getString(R.string.notification_upload_file_failed_ticker_text);
      else if (paramUploadBuffer.offset == 0)
        str = this.context.getString(R.string.notification_upload_file_succeed_ticker_text);
      Notification localNotification = new Notification(R.drawable.ic_launcher, str, System.currentTimeMillis());
      localNotification.contentView = new RemoteViews(this.context.getPackageName(), R.layout.cmk_notification_upload);
      // column must be non-null, since its hashCode is the notification id used for this
      // file. Posting shows the result over the file's progress entry, and the cancel right
      // after removes the entry.
      NotificationManager localNotificationManager = getNotificationManager(this.context);
      localNotificationManager.notify(paramUploadBuffer.column.hashCode(), localNotification);
      localNotificationManager.cancel(paramUploadBuffer.column.hashCode());
    }
  }
}
