/*
 * Starts the download of the document's attachment when the download button is tapped. Other view
 * ids are ignored, and every exception is printed.
 */
package bralavo.ui.activity;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.bralavo.R;
import com.bralavo.config.AppSetting;

final class DownloadClickListener implements View.OnClickListener {
    DownloadClickListener(DownloadItemHolder downloadItemHolder) {
        this.holder = downloadItemHolder;
    }

    @Override
    public final void onClick(View v) {
        try {
            switch (v.getId()) {
                case R.id.btnDownload:
                    Activity activity = this.holder.document;
                    String des = this.holder.document.document.href;

                    // In server mode the file goes through DownloadManager, with the session cookie
                    // and auth header only when the URL has the base URL's scheme, host and port.
                    // Otherwise the URL is handed to whatever app handles VIEW.
                    if (AppSetting.isCkServer()) {
                        String url;
                        // The "http" prefix test also accepts https. Any other href is appended to
                        // the base URL string as is, so a base ending in a slash plus an href
                        // starting with one keeps both slashes.
                        if (des.startsWith("http")) {
                            url = des;
                        } else {
                            url = AppSetting.getBaseUrl() + des;
                        }

                        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                        Uri uri = Uri.parse(url);
                        Uri base = Uri.parse(AppSetting.getBaseUrl());
                        DownloadManager.Request request = new DownloadManager.Request(uri);
                        // The scheme and host compare case-insensitively, but the port must match
                        // exactly. Uri.getPort gives -1 when no port is written, so a base without
                        // a port and a URL with an explicit ":443" do not match, and the headers
                        // are left out.
                        if (base.getScheme() != null && base.getScheme().equalsIgnoreCase(uri.getScheme())
                                && base.getHost() != null && base.getHost().equalsIgnoreCase(uri.getHost())
                                && base.getPort() == uri.getPort()) {
                            request.addRequestHeader("Cookie", AppSetting.getCookies());
                            request.addRequestHeader("XSS-Tag", AppSetting.getAuthHeader());
                        }
                        // The id that enqueue returns is not kept. The download proceeds in the
                        // system service after this method returns.
                        dm.enqueue(request);
                    } else {
                        Uri parse = Uri.parse(des);
                        // The href is used without the base-URL prefix here. If no app handles the
                        // resulting VIEW intent, startActivity throws, and the catch below prints
                        // the error.
                        Intent intent = new Intent("android.intent.action.VIEW", parse);
                        activity.startActivity(intent);
                    }
                    break;

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    final DownloadItemHolder holder;
}
