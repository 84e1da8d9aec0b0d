package bralavo.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.bralavo.R;
import com.bralavo.config.AppSetting;

import java.io.File;
import java.io.IOException;

import app.bralavo.service.UploadService;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.FileUtils;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.UiUtils;

/**
 * Receives a file shared from the share menu and hands it to UploadService.<br/>
 * <br/>
 * 0. Share a file item in share menu
 * 1. get uri.
 * 2. check the file size is out of limit or not
 * 3. if it's available, pass the file to UploadService.
 * 4. finish this activity.
 */
public class ActivityUploadFile extends ActivityBase {

    @Override
    protected final int getScreenId() {
        return 40;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a stream URI, the screen shows a toast and closes without uploading.
        Bundle extras = getIntent().getExtras();
        Uri uri = extras == null ? null : (Uri) extras.getParcelable(Intent.EXTRA_STREAM);
        if(uri == null) {
            UiUtils.showShortToast(getApplicationContext(), R.string.toast_upload_file_failed_cause_of_can_not_get_res);
            finish();
            return;
        }

        String uriPath = FileUtils.getPathFromUri(this, uri);
        // A path that cannot be resolved, or that points into this app's own data directory, is
        // refused.
        if(StringUtils.isEmpty(uriPath) || isInsideAppDataDir(uriPath)) {
            UiUtils.showShortToast(getApplicationContext(), R.string.toast_upload_file_failed_cause_of_can_not_get_res);
            finish();
            return;
        }
        // Upload only when the file is within the size limit.
        if(!FileUtils.isOverSizeLimit(uriPath)) {
            UploadService.startTrackedUpload(uriPath, false);
        } else {
            // An oversized file is not uploaded. The toast shows the configured limit in readable
            // form.
            String sizeLimitFormatted = FileUtils.formatFileSize(AppSetting.getFileSizeLimit());
            String toastText = String.format(
                    getString(R.string.toast_upload_file_failed_cause_of_out_of_size_limit), sizeLimitFormatted);
            UiUtils.showShortToastText(getApplicationContext(), toastText);
        }

        // The screen finishes on every path, so it never stays visible.
        finish();
    }

    private boolean isInsideAppDataDir(String path) {
        try {
            String dataDir = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(path).getCanonicalPath();
            // The paths are compared in canonical form, with ".." and links resolved. The
            // separator makes sure "/data/app2" does not count as inside "/data/app".
            return target.equals(dataDir) || target.startsWith(dataDir + File.separator);
        } catch (IOException e) {
            // If a path cannot be resolved, it is treated as inside the data directory, so the
            // file is refused.
            return true;
        }
    }
}
