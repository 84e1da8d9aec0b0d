/*
 * Keeps one app-wide ordered list of download records with a cursor, position, that next()
 * advances: records before the cursor have been handed out, and those from it onward are pending.
 * enqueue appends, and insertAtPosition puts a record at the cursor so it is returned next.
 * removeLocallyDeleted and clear prune the list, and each one adjusts position so it still points
 * at the same pending record. The count methods read the list to report progress per document, and
 * the path methods build file locations from ImageLoader cache names. All list changes and next()
 * run under one shared lock.
 */
package com.bralavo.download;

import android.content.Context;

import com.bralavo.config.AppSetting;
import com.bralavo.util.DownloadStatus;
import com.bralavo.util.FileUtils;
import com.bralavo.util.ImageLoader;
import com.bralavo.util.Logger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public final class DownloadQueue {
    private static DownloadQueue instance = null;
    /**
     * Zero-length array used only as the monitor for every synchronized block, shared by all
     * callers of the single instance.
     */
    private static final byte[] lock = new byte[0];
    private Context context;
    private List items;
    /**
     * Index of the next record next() returns; it stays between 0 and the list size.
     */
    private int position = 0;

    private DownloadQueue(Context context) {
        Logger.debug("DownloadQueue.Construct()");
        this.context = context;
        items = new ArrayList();
    }

    /**
     * Appends the record unless an equal one is already queued, so a duplicate neither moves nor
     * repeats; returns the new size.
     */
    public final int enqueue(DownloadRecord record) {
        synchronized(lock) {
            if(!items.contains(record))
                items.add(record);
            return size();
        }
    }

    /**
     * Builds a probe record with only url set; DownloadRecord equality goes by url alone. Returns -1 when absent.
     */
    public final int indexOfAsset(String id) {
        DownloadRecord descriptor = new DownloadRecord();
        descriptor.url = id;
        return items.indexOf(descriptor);
    }

    public final int getPosition() {
        return position;
    }

    /**
     * Places the record at the cursor so next() returns it next. An already queued record is
     * removed first, and the cursor drops by one when the record sat before it, since the removal
     * shifts later records left; e.g. [a,b,c] with position 2 and record a gives position 1, then
     * [b,a,c].
     */
    public final int insertAtPosition(DownloadRecord record) {
        synchronized(lock) {
            if(items.contains(record)) {
                if(items.indexOf(record) < position)
                    position--;
                items.remove(record);
            }
            int insertPos = position;
            // Keeps the index and the cursor inside the list, e.g. size 3 and position 5 gives
            // index 3; an empty list gives 0.
            if(insertPos > items.size())
                insertPos = position = items.size();
            if(insertPos < 0)
                insertPos = 0;
            items.add(insertPos, record);
            return size();
        }
    }

    /**
     * A null documentId counts as one more distinct value.
     */
    public final int countDistinctDocuments() {
        Set diff = new HashSet();
        for(int i = 0; i < items.size(); i++) {
            DownloadRecord d = (DownloadRecord) items.get(i);
            diff.add(d.documentId);
        }
        return diff.size();
    }

    /**
     * Runs only when AppSetting.isDownloadUnderWifi() is true; otherwise the list is untouched and
     * only its size is returned.
     */
    public final int removeLocallyDeleted() {
        synchronized(lock) {
            if(AppSetting.isDownloadUnderWifi()) {
                // idx is the record's index in the list after the removals made so far, compared
                // against the cursor.
                int idx = 0;
                for(Iterator iterator = items.iterator(); iterator.hasNext();) {
                    DownloadRecord record = (DownloadRecord) iterator.next();
                    if(DownloadStatus.shouldDownload(record)) {
                        iterator.remove();
                        // e.g. [a,b,c] with position 2 and a removed: position becomes 1 and still
                        // points at c.
                        if(idx < position)
                            position--;
                    } else
                        idx++;
                }
            }
            return size();
        }
    }

    // Counts documents whose records all lie before the current position.
    public final int countCompletedDocuments() {
        Set diff;
        DownloadRecord d;
        int index;
        int pos;
        diff = new HashSet();
        // For each handed-out record, looks ahead from the cursor for a pending record of the same
        // document; e.g. [A1,A2,B1] with position 2 counts document A and gives 1, while position
        // 1 gives 0 because A2 is still pending.
        for(pos = 0; pos < position && pos < items.size(); pos++) {
            d = (DownloadRecord) items.get(pos);
            
            for(index = position; index < items.size(); index ++ ){
            	DownloadRecord cand = (DownloadRecord) items.get(index);
            	// Null documentIds match each other.
            	if(d.documentId == null ? cand.documentId == null : d.documentId.equals(cand.documentId))
            		break;
            }

            if(index == items.size())
                diff.add(d.documentId);
        }

        return diff.size();
    }

    /**
     * Counts distinct documentIds among handed-out records whose filePath FileUtils.exists
     * rejects.
     */
    public final int countMissingFiles() {
        Set files;
        int pos;
        files = new HashSet();
        for(pos = 0; pos < position && pos < items.size(); pos++) {
        	DownloadRecord d = (DownloadRecord) items.get(pos);
            if(!FileUtils.exists(d.filePath)) {
                files.add(d.documentId);
            }
        }
        return files.size();
    }

    public final void clear() {
        synchronized(lock) {
            items.clear();
            position = 0;
        }
    }

    /**
     * Joins an external files subdirectory with the ImageLoader cache name for the id;
     * getContentsPath and getContentTypePath differ only in the subdirectory.
     */
    public final String getPicturePath(String assetId) {
        ImageLoader downloader = ImageLoader.getInstance();
        String fileName = downloader.getCachePath(assetId);
        return context.getExternalFilesDir("cmk/content/pictures") + "/" + fileName;
    }

    public final String getTempPath(String assetId) {
        ImageLoader downloader = ImageLoader.getInstance();
        String fileName = downloader.getCachePath(assetId);
        // getTempDirectory already ends with a slash and lies under internal storage, not the
        // external files dir.
        return getTempDirectory() + fileName;
    }

    public final String getContentsPath(String documentId) {
        ImageLoader downloader = ImageLoader.getInstance();
        String fileName = downloader.getCachePath(documentId);
        return context.getExternalFilesDir("cmk/content/contents") + "/" + fileName;
    }

    public final String getContentTypePath(String documentId) {
        ImageLoader downloader = ImageLoader.getInstance();
        String fileName = downloader.getCachePath(documentId);
        return context.getExternalFilesDir("cmk/content/contentType") + "/" + fileName;

    }

    public final String getTempDirectory() {
        return context.getFilesDir() + "/cmk/tmpPic/";
    }

    /**
     * Returns the record at the cursor and advances past it without removing it; returns null once
     * every record has been handed out.
     */
    public final DownloadRecord next() {
        synchronized(lock) {
            return position < items.size() ? (DownloadRecord) items.get(position++) : null;
        }
    }

    public final int size() {
        return items.size();
    }

    /**
     * Class-level synchronization creates the instance once; the context passed on later calls is
     * ignored.
     */
    public static synchronized DownloadQueue getOrCreate(Context context) {
        if(instance == null) {
            instance = new DownloadQueue(context);
        }
        return instance;
    }

    /**
     * Returns null until getOrCreate has run.
     */
    public static DownloadQueue getInstance() {
        return instance;
    }
    
}
