/*
 * Turns the byte count reported during an upload into a percentage of the request's contentLength
 * and passes it on together with the request.
 */
package kotg.bralavo.model;

import com.bralavo.util.Logger;

final class UploadProgressAdapter implements ProgressListener {

	final UploadProgressListener listener;
	final UploadRequest request;
	
	UploadProgressAdapter(UploadRequest r, UploadProgressListener l) {
		request = r;
		listener = l;
	}
	
	@Override public void onProgress(long num) {
		try {
			// Example: num 250 with contentLength 1000 gives 25. The multiplication is done in
			// long arithmetic before the cast to int.
			int result = (int) (num * 100 / request.contentLength);
			if (listener != null) {
				listener.onProgress(result, request);
			}
		} catch (Exception e) {
			Logger.error(e.toString());
		}
	}
	
}
