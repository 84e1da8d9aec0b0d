/*
 * Turns progress reports from an UploadRequest into an upload-progress broadcast and a
 * notification update, for non-avatar uploads only.
 */
package app.bralavo.service;

import android.content.Intent;

import com.bralavo.MyApp;

import kotg.bralavo.model.ContentInfo;
import kotg.bralavo.model.UploadProgressListener;
import kotg.bralavo.model.UploadRequest;
import kotg.bralavo.util.IntentExtras;
import kotg.bralavo.util.NotificationHelper;

final class UploadProgressForwarder
        implements UploadProgressListener {
    final UploadService service;

    UploadProgressForwarder(UploadService uploadService) {
        this.service = uploadService;
    }

    @Override
    public final void onProgress(int percent, UploadRequest request) {
        if (!request.isAvatar) {
            // Progress is stored as percent times 100 with index 0, so a report of 42 becomes 4200
            // in the ContentInfo. The same object feeds both the broadcast and the notification.
            ContentInfo result = ContentInfo.create(request.filePath, 0, percent * 100, request.isShared, request.isAvatar);
            Intent intent = new Intent("com_bralavo_service_upload_progress");
            IntentExtras.putUploadResult(intent, result);
            MyApp.appContext.sendBroadcast(intent);
            NotificationHelper.getInstance().notifyProgress(result);
        }
    }
}
