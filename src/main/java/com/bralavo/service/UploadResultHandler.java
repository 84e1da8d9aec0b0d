package com.bralavo.service;

import android.os.Handler;
import android.os.Message;

import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.bralavo.model.QueryOptions;
import com.bralavo.util.FileUtils;
import com.bralavo.util.UiUtils;

/**
 * Handles upload results on the handler's thread, where toasts can be shown.
 */
final class UploadResultHandler extends Handler {

    final UploadService service;

    UploadResultHandler(UploadService uploadservice) {
        super();
        service = uploadservice;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
        // offset is read as the result code and distinct as the avatar flag. Code 0 shows a
        // success toast and 1 a failure toast. Code 2 (aborted) shows nothing.
        case 0: {
            QueryOptions queryoptions = (QueryOptions)message.obj;
            if (queryoptions != null) {
                if (queryoptions.offset == 0) {
                    if (queryoptions.distinct) {
                        UiUtils.showShortToastRes(service.getApplicationContext(), R.string.toast_upload_avatar_succeed);
                        break;
                    }
                    UiUtils.showShortToastRes(service.getApplicationContext(), R.string.toast_upload_file_succeed);
                    (new Thread(new CommendDeliveryTask(this))).start();
                    break;
                }
                if (queryoptions.offset == 1) {
                    if (queryoptions.distinct) {
                        UiUtils.showShortToastRes(service.getApplicationContext(), R.string.toast_upload_avatar_failed);
                        break;
                    }
                    UiUtils.showShortToastRes(service.getApplicationContext(), R.string.toast_upload_file_failed);
                }
            }
            break;
        }

        case 1:
            // Sent after a new asset has been registered.
            InitDataService.start();
            break;

        case 2: {
            String s;
            // arg1 picks the message: 1 for the 413 size limit, 2 for asset status 17, anything
            // else a generic failure.
            switch (message.arg1) {
            case 1:
                s = String.format(service.getString(R.string.toast_upload_file_failed_cause_of_out_of_size_limit), new Object[] {
                    FileUtils.formatSize(AppSetting.getFileSizeLimit())
                });
                break;

            case 2:
                s = service.getString(R.string.toast_url_capture_failed_disk_full);
                break;

            default:
                s = service.getString(R.string.toast_upload_file_failed);
                break;
            }
            UiUtils.showShortToast(service.getApplicationContext(), s);
            break;
        }

        default:
            break;
        }
    }
}
