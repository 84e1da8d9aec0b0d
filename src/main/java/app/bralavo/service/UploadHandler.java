/*
 * Shows upload outcomes that UploadService posts from its worker threads, handling them on the
 * looper it was created on. Message 0 carries a ContentInfo and shows a success or failure toast.
 * Message 1 restarts InitDataService, and message 2 shows an error toast chosen by arg1.
 */
package app.bralavo.service;

import android.os.Handler;
import android.os.Message;

import com.bralavo.R;
import com.bralavo.config.AppSetting;

import kotg.bralavo.model.ContentInfo;
import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.UiUtils;

final class UploadHandler extends Handler {
	final UploadService service;

	UploadHandler(UploadService uploadService) {
		this.service = uploadService;
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 0:
			ContentInfo result = (ContentInfo) message.obj;
			if (result != null) {
				// Index 0 shows a success toast and index 1 a failure toast. The required flag
				// picks the avatar wording over the file wording, and any other index shows no
				// toast.
				if (result.index == 0) {
					if (result.required) {
						UiUtils.showShortToast(
								service.getApplicationContext(),
								R.string.toast_upload_avatar_succeed);
					} else {
						UiUtils.showShortToast(
								service.getApplicationContext(),
								R.string.toast_upload_file_succeed);
					}
				} else if (result.index == 1) {
					if (result.required) {
						UiUtils.showShortToast(
								service.getApplicationContext(),
								R.string.toast_upload_avatar_failed);
					} else {
						UiUtils.showShortToast(
								service.getApplicationContext(),
								R.string.toast_upload_file_failed);
					}
				}
			}
			break;

		case 1:
			InitDataService.start();
			break;

		case 2:
			String message1 = null;
			// performUpload sends arg1 1 for an HTTP 413 reply, which gives the size-limit text
			// with AppSetting's limit formatted in. It sends arg1 2 when the file-asset request
			// returns status 17. sendEmptyMessage(2) leaves arg1 at 0, which falls to the generic
			// failure text.
			switch (message.arg1) {
			case 1:
				message1 = String.format(service
						.getString(R.string.toast_upload_file_failed_cause_of_out_of_size_limit),
						FileUtils.formatSize(AppSetting.getFileSizeLimit()));
				break;
			case 2:
				message1 = service.getString(R.string.toast_url_capture_failed_disk_full);
				break;
			default:
				message1 = service.getString(R.string.toast_upload_file_failed);
				break;
			}
			UiUtils.showShortToastText(
					service.getApplicationContext(), message1);
			return;
		}
	}
}
