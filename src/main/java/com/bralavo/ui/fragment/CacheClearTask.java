/*
 * Runnable that clears cached document data. It empties stored document bodies and attachment file
 * names in the database and deletes the external content folders, then signals the fragment's
 * handler with message 100.
 */
package com.bralavo.ui.fragment;

import com.bralavo.database.AppDatabase;
import com.bralavo.util.FileUtils;

import android.app.Activity;

import java.io.File;

final class CacheClearTask implements Runnable {
	final MeProfileFragment fragment;
	
	CacheClearTask(MeProfileFragment caller) {
		fragment = caller;
	}

	@Override
	public final void run() {
		// Database bodies are cleared first, whether or not external storage is mounted.
		AppDatabase.getInstance().clearDocumentBodies();
		if (FileUtils.isSdcardAvailable()) {
			Activity activity = fragment.getActivity();
			// getActivity() is null once the fragment is detached; both folders are then null and
			// only the database steps run.
			File rootFile = activity == null ? null : activity.getExternalFilesDir(
					"cmk/content");
			File tempFile = activity == null ? null : activity.getExternalFilesDir(
					"cmk/content/temp");
			if (rootFile != null) {
				FileUtils.deleteDirectory(rootFile);
				FileUtils.deleteFile(rootFile.getPath());
			}
			if (tempFile != null) {
				FileUtils.deleteFile(tempFile.getPath());
			}
		}
		AppDatabase.getInstance().clearAttachmentFileNames();
		// Message 100 is sent only after both database clears and the file deletion, so the
		// handler sees the finished state.
		fragment.handler.sendEmptyMessage(100);
	}
}
