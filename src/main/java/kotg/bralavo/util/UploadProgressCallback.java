/*
 * Progress listener attached to each upload entity; it stores the expected total length and the
 * file path.
 */
package kotg.bralavo.util;

import kotg.bralavo.model.ProgressListener;

final class UploadProgressCallback implements ProgressListener {
	final long totalLength;
	final UploadCallback unused;
	final String path;
	
	UploadProgressCallback(long totalLength, String path) {
		this.totalLength = totalLength;
		this.unused = null;
		this.path = path;
	}

	@Override
	public final void onProgress(long length) {
	}
}
