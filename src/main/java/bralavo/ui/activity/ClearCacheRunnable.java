/*
 * Clears cached document data in four steps. It empties stored document bodies, deletes the
 * external content folders when external storage is available, and clears stored attachment file
 * names. It then sends message 100 to the activity's handler so the activity learns the work has
 * ended.
 */
package bralavo.ui.activity;

import java.io.File;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.util.FileUtils;

final class ClearCacheRunnable implements Runnable {
    final ActivityUserInfo activity;

    ClearCacheRunnable(ActivityUserInfo activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        try {
            BralaVoDbUtil.getInstance().clearDocumentBodies();

            // ローカルのコンテンツフォルダを削除
            if (FileUtils.isSdCardAvailable()) {
                // The whole content tree is removed first, then the content and temp folder paths
                // themselves are deleted.
                File contentFolder = activity
                        .getExternalFilesDir(
                                "kotg/content");
                File tempFolder = activity
                        .getExternalFilesDir(
                                "kotg/content/temp");
                FileUtils.deleteDirectory(contentFolder);
                FileUtils.deleteFile(contentFolder.getPath());
                FileUtils.deleteFile(tempFolder.getPath());
            }

            // Runs even when external storage is unavailable, so attachment names are cleared
            // whether or not any files were deleted.
            BralaVoDbUtil.getInstance().clearAttachmentFileNames();

            // Message 100 is sent when every step above succeeds, and also when a step throws.
            activity.handler.sendEmptyMessage(
                    100);

        } catch (Exception ex) {
            ex.printStackTrace();
            activity.handler.sendEmptyMessage(
                    100);
        }
    }
}
