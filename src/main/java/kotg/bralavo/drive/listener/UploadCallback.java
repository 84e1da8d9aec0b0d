package kotg.bralavo.drive.listener;

import kotg.bralavo.drive.CloudItem;

/**
 * Follows an upload: percentage sent, then the uploaded file.
 */
public interface UploadCallback {
	void onProgress(int percentage);

	void onUploaded(CloudItem item);

	void onError(Exception error);
}
