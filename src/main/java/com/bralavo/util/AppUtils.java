/*
 * Static helpers for naming, prefix stripping, gathering device details and removing stored assets
 * and their attachment files.
 */
package com.bralavo.util;

import android.os.Build;
import android.util.DisplayMetrics;

import com.bralavo.MyApp;
import com.bralavo.database.AppDatabase;
import com.bralavo.download.DownloadQueue;
import com.bralavo.model.Asset;
import com.bralavo.model.Attachment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public final class AppUtils {
    /**
     * Appends a random UUID string, so two calls with the same prefix give different names.
     */
    public static String uniqueName(String prefix){
        return prefix + UUID.randomUUID().toString();
    }

    /**
     * A null value is returned unchanged. For example, "img_abc" with prefix "img_" gives "abc",
     * while a value without the prefix comes back as is.
     */
    public static String stripPrefix(String value, String prefix){
        if (value != null && value.startsWith(prefix)){
            return value.substring(prefix.length());
        }else {
            return value;
        }
    }

    /**
     * Records the device model, manufacturer and screen size in pixels. If any of these calls
     * throws, the trace is printed and the object is returned holding whatever was stored before
     * the failure.
     */
    public static org.b.d collectDeviceInfo(){
        DisplayMetrics dm = MyApp.appContext.getResources().getDisplayMetrics();
        org.b.d deviceInfo = new org.b.d();

        try {
            deviceInfo.a("model", (Object) Build.MODEL);
            deviceInfo.a("manufacturer", (Object) Build.MANUFACTURER);
            deviceInfo.b("screenWidth", dm.widthPixels);
            deviceInfo.b("screenHeight", dm.heightPixels);
        }catch (Exception e){
            e.printStackTrace();
        }

        return deviceInfo;
    }

    public static void removeItems(List<Asset> assets){
        AppDatabase.getInstance().deleteAssetsAndDocuments(assets);
    }

    /**
     * Gathers every attachment href of all the given documents first, then recursively deletes the
     * local picture path for each href. An empty id list deletes nothing.
     */
    public static void deleteFiles(List<String> docIds){
        List<String> hrefs = new ArrayList<>();

        for (String id : docIds){
            List<Attachment> attList = AppDatabase.getInstance().listAttachments(id);

            for (Attachment attachment : attList){
                hrefs.add(attachment.href);
            }
        }

        for (String href : hrefs){
            File f = new File(DownloadQueue.getInstance().getPicturePath(href));
            FileUtils.deleteRecursively(f);
        }
    }
}
