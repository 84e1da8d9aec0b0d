package com.bralavo.ui.fragment;

import com.bralavo.database.AppDatabase;
import com.bralavo.util.FileUtils;

import java.io.File;

/**
 * Clears stored document bodies, the content cache folders and attachment file names, then sends
 * message 100.
 */
final class CacheClearTask implements Runnable {
	final MeProfileFragment fragment;
	
	CacheClearTask(MeProfileFragment caller) {
		fragment = caller;
	}

	@Override
	public final void run() {
		// Bodies in the database are cleared even when external storage is unavailable.
		AppDatabase.getInstance().clearDocumentBodies();
		if (FileUtils.isSdcardAvailable()) {
			File rootFile = fragment.getActivity().getExternalFilesDir(
					"cmk/content");
			File tempFile = fragment.getActivity().getExternalFilesDir(
					"cmk/content/temp");
			FileUtils.deleteDirectory(rootFile);
			FileUtils.deleteFile(rootFile.getPath());
			FileUtils.deleteFile(tempFile.getPath());
		}
		AppDatabase.getInstance().clearAttachmentFileNames();
		fragment.handler.sendEmptyMessage(100);
	}
}
