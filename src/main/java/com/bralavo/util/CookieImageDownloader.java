/*
 * Extends the image loader's downloader so each request carries the app's cookie and auth headers.
 * Fetched images are stored encrypted on disk before being read back.
 */
package com.bralavo.util;

import android.content.Context;

import com.bralavo.config.AppSetting;
import com.bralavo.download.DownloadQueue;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class CookieImageDownloader extends BaseImageDownloader {

    public CookieImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected final InputStream getStreamFromNetwork(String imageUri, Object extra) {
        InputStream stream;

        try {
            stream = super.getStreamFromNetwork(imageUri, extra);

            // The fetched bytes go through encryptStreamToFile into a temp file beside the picture
            // path, and the returned stream reads that file. On IOException the method returns
            // null instead of a stream.
            String tmpFile = DownloadQueue.getInstance().getPicturePath(imageUri) + ".tmp13";
            FileCipher.getInstance().encryptStreamToFile(stream, tmpFile);
            stream = new FileInputStream(tmpFile);
        } catch (IOException e) {
            e.printStackTrace();

            return null;
        }

        return stream;
    }

    @Override
    protected final HttpURLConnection createConnection(String url, Object extra) throws IOException {
        HttpURLConnection conn = super.createConnection(url, extra);

        // Both header values are read from AppSetting for each new connection.
        conn.setRequestProperty("Cookie", AppSetting.getCookies());
        conn.setRequestProperty("XSS-Tag", AppSetting.getAuthHeader());

        return conn;
    }

}
