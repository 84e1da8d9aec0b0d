/*
 * Small static helpers for building ids, removing prefixes, summarising the device display, and
 * deleting downloaded files tied to documents. The cleanup methods read attachment and asset
 * records through the database singleton, and use the download queue to map each attachment href
 * to its local picture path.
 */
package kotg.bralavo.util;

import android.os.Build;
import android.util.DisplayMetrics;

import com.bralavo.MyApp;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Asset;
import kotg.bralavo.model.Attachment;
import kotg.bralavo.download.DownloadQueue;

public final class AppUtils {

	/**
	 * Append uuid with a specific prefix.
	 */
	public static String appendUuid(String prefix) {
		return prefix + UUID.randomUUID().toString();
	}

	/**
	 * Remove the prefix from string.
	 */
	public static String stripPrefix(String src, String prefix) {
		// A null source, or one without the prefix, is returned unchanged; stripPrefix("doc-42",
		// "doc-") gives 42.
		if (src != null && src.startsWith(prefix)) {
			src = src.substring(prefix.length());
		}
		return src;
	}

	/**
	 * Get the current device info.
	 */
	public static org.b.d deviceInfo() {
		DisplayMetrics dm = MyApp.appContext.getResources().getDisplayMetrics();
		org.b.d obj = new org.b.d();
		// Exceptions here are printed, and the object is returned with whatever was added before
		// the failure.
		try {
			obj.a("model", (Object) Build.MODEL);
			obj.a("manufacturer", (Object) Build.MANUFACTURER);
			obj.b("screenWidth", dm.widthPixels);
			obj.b("screenHeight", dm.heightPixels);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static void cancelDownloads(List<Asset> assets) {
		BralaVoDbUtil.getInstance().deleteAssetsAndDocuments(assets);
	}

	public static void deleteFiles(List<String> docIds) {
        // All hrefs are gathered across every document before any file is deleted; an empty id
        // list deletes nothing.
        List<String> pictures = new ArrayList<>();
		for (String docId : docIds) {
			List<Attachment> attachments = BralaVoDbUtil.getInstance().getAttachments(docId);
            for (Attachment attachment : attachments) {
                pictures.add(attachment.href);
            }
		}

        for (String picture : pictures) {
            String picturePath = DownloadQueue.getInstance().getPicturePath(picture);
            FileUtils.deleteFile(new File(picturePath));
        }
	}


}
