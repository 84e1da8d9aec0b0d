/*
 * Sends the single file upload waiting in UploadService's fileUpload slot once, on the calling
 * thread, then clears that slot.
 */
package app.bralavo.service;

final class FileRetryTask implements Runnable {
	final UploadService service;

	FileRetryTask(UploadService uploadService) {
		this.service = uploadService;
	}

	@Override
	public final void run() {
		if (service.fileUpload != null) {
			service.performUpload(service.fileUpload);
			service.fileUpload = null;
		}
	}
}
