/*
 * Turns UploadService results into user feedback on this handler's thread. Message 0 carries the
 * QueryOptions built by notifyUploadResult and picks a success or failure toast from its offset
 * and distinct fields. Message 1 starts InitDataService. Message 2 shows an error toast chosen by
 * arg1.
 */
package com.bralavo.service;

import android.os.Handler;
import android.os.Message;

import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.bralavo.model.QueryOptions;
import com.bralavo.util.FileUtils;
import com.bralavo.util.UiUtils;

final class UploadResultHandler extends Handler {

    final UploadService service;

    UploadResultHandler(UploadService service) {
        super();
        this.service = service;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        case 0: {
            QueryOptions result = (QueryOptions)message.obj;
            if (result != null) {
                // offset 0 shows a success toast. The distinct case shows only the avatar toast;
                // the other case also starts CommendDeliveryTask on a new thread to sync assets
                // and sessions.
                if (result.offset == 0) {
                    if (result.distinct) {
                        UiUtils.showShortToastRes(service.getApplicationContext(), R.string.toast_upload_avatar_succeed);
                        break;
                    }
                    UiUtils.showShortToastRes(service.getApplicationContext(), R.string.toast_upload_file_succeed);
                    (new Thread(new CommendDeliveryTask(this))).start();
                    break;
                }
                // offset 1 shows a failure toast. Any other offset, and a null payload, shows
                // nothing.
                if (result.offset == 1) {
                    if (result.distinct) {
                        UiUtils.showShortToastRes(service.getApplicationContext(), R.string.toast_upload_avatar_failed);
                        break;
                    }
                    UiUtils.showShortToastRes(service.getApplicationContext(), R.string.toast_upload_file_failed);
                }
            }
            break;
        }

        case 1:
            InitDataService.start();
            break;

        case 2: {
            String toastText;
            // performUpload sends arg1 1 after an HTTP 413 reply and arg1 2 when asset creation
            // returns status 17; other values fall back to the generic failure text.
            switch (message.arg1) {
            case 1:
                // The limit from AppSetting is formatted by FileUtils and inserted into the
                // resource's format string.
                toastText = String.format(service.getString(R.string.toast_upload_file_failed_cause_of_out_of_size_limit), new Object[] {
                    FileUtils.formatSize(AppSetting.getFileSizeLimit())
                });
                break;

            case 2:
                toastText = service.getString(R.string.toast_url_capture_failed_disk_full);
                break;

            default:
                toastText = service.getString(R.string.toast_upload_file_failed);
                break;
            }
            UiUtils.showShortToast(service.getApplicationContext(), toastText);
            break;
        }

        default:
            break;
        }
    }
}
