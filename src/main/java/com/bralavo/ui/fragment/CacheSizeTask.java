/*
 * Runnable that adds up the sizes of the files under the external content folder and posts the
 * total to the fragment's handler as message 101.
 */
package com.bralavo.ui.fragment;

import com.bralavo.util.CommonUtils;
import com.bralavo.util.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

final class CacheSizeTask implements Runnable {
	final MeProfileFragment fragment;
	
	CacheSizeTask(MeProfileFragment caller) {
		fragment = caller;
	}

	@Override
	public final void run() {
		// This value stays 0 when storage is unavailable or the folder cannot be resolved, which
		// the receiver can tell apart from -1.
		long length = 0;
		if (FileUtils.isSdcardAvailable()) {
			File rootFile = fragment.getActivity().getExternalFilesDir(
					"cmk/content");
			if (rootFile != null) {
				String cacheRootPath = rootFile.getAbsolutePath();
				// stays -1 when the cache folder is missing
				long cacheLength = -1;
				if (!CommonUtils.isEmpty(cacheRootPath)) {
					File files = new File(cacheRootPath);
					if (files.exists() && files.isDirectory()) {
						List<File> cachefiles = new ArrayList<File>();
						FileUtils.listFiles(cacheRootPath, cachefiles, 0x01, true);
						cacheLength = 0;
						// Sizes are summed with File.length(); for example, files of 1200 and 800
						// bytes give 2000.
						for (int index = 0; index < cachefiles.size(); index++) {
							cacheLength += cachefiles.get(index).length();
						}
					}
				}
				length = cacheLength;
			}
		}

		// length is autoboxed to a Long in msg.obj, so the receiver must read it as a Long, not an
		// Integer.
		fragment.handler.obtainMessage(
				101, length)
				.sendToTarget();
	}
}
