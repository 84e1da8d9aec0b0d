package kotg.bralavo.util;

import android.net.ConnectivityManager;

import com.bralavo.MyApp;
import com.bralavo.config.AppSetting;
import com.bralavo.util.Logger;

import kotg.bralavo.model.Attachment;
import kotg.bralavo.download.DownloadQueue;
import kotg.bralavo.download.DownloadTask;

public final class DownloadScheduler {
    /**
     * Returns "downloaded", "downloading", "queuing", "waitingWIFI" or "downloadFailed"; a null
     * attachment counts as failed.
     */
    public static String downloadStatus(Attachment att) {
        String status = "downloadFailed";
        if (att == null) {
            return status;
        }
        String picturePath = DownloadQueue.getInstance().getPicturePath(att.href);
        String url = att.href;

        // Offline, only the local file decides.
        if (!NetworkUtils.isNetworkAvailable(MyApp.appContext)) {
            status = FileUtils.exists(picturePath) ? "downloaded" : "downloadFailed";
            return status;
        }

        int index = DownloadQueue.getInstance().indexOf(url);
        // next() has moved the cursor past the task in flight, so that task stands one before it.
        int position = DownloadQueue.getInstance().getPosition() - 1;

        // Not queued: an existing file is done, a missing one on Wi-Fi is failed, and off Wi-Fi it
        // waits when the size check keeps it for Wi-Fi.
        if (index == -1) {
            if (FileUtils.exists(picturePath)) {
                status = "downloaded";
            } else if (NetworkUtils.getNetworkType(MyApp.appContext) == ConnectivityManager.TYPE_WIFI) {
                status = "downloadFailed";
            } else {
                boolean isNeedToAddQueue = canQueue(att.contentLength);
                status = isNeedToAddQueue? "downloadFailed" : "waitingWIFI";
            }
        } else if (index < position) {
            status = FileUtils.exists(picturePath) ? "downloaded" : "downloadFailed";
        } else if (index == position) {
            status = "downloading";
        } else {
            status = "queuing";
        }

        return status;
    }

    public static void startDownload(String from) {

        Logger.log("startDownload " + from);

        // Preparation runs on a pool thread; from is only logged.
        ThreadPools.executeParallel(new PrepareDownloadTask());
    }


    /**
     * Whether the task may be queued for download.
     */
    public static boolean isDownloadable(DownloadTask task) {
        // Bodies are always accepted and attachments and images pass the size check; any other
        // type, including "reqVoiceNote", is refused.
        if ("reqBody".equals(task.requestType)) {
            return true;
        }
        if ("reqAttachment".equals(task.requestType) || "reqImage".equals(task.requestType)) {
            return canQueue(task.contentLength);
        }
        return false;
    }

    /**
     * Enqueue the task if it may be downloaded.
     */
    static boolean downloadIfNeeded(DownloadTask task) {
        try {
            boolean downloadable = isDownloadable(task);
            if (downloadable) {
                DownloadQueue.getInstance().enqueue(task);
            }
            return downloadable;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Off Wi-Fi, check the download size against the configured limit.
     */
    private static boolean canQueue(long contentLength) {
        boolean isNeedToAddQueue = true;
        // On Wi-Fi every size passes. Off Wi-Fi the limit applies only while download-under-Wi-Fi
        // is on: 5000000 bytes against a limit of 2000000 fails, and 2000000 passes.
        if (NetworkUtils.getNetworkType(MyApp.appContext) != ConnectivityManager.TYPE_WIFI) {
            long limit = AppSetting.getWifiDownloadLimit();
            Logger.log("isNeedToAddQueue :" + contentLength + ";limit :" + limit);
            isNeedToAddQueue = !AppSetting.isDownloadUnderWifi() || contentLength <= limit;
        }
        return isNeedToAddQueue;
    }
}
