package com.bralavo.util;

import android.content.Context;

import com.bralavo.config.AppSetting;
import com.bralavo.download.DownloadQueue;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public final class CookieImageDownloader extends com.b.a.b.d.a_2 {

    public CookieImageDownloader(Context context) {
        super(context);
    }

    @Override
    protected final InputStream b(String imageUri, Object extra) {
        InputStream stream;

        try {
            stream = super.b(imageUri, extra);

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
    protected final HttpURLConnection c(String url, Object extra) throws IOException {
        HttpURLConnection conn = super.c(url, extra);

        conn.setRequestProperty("Cookie", AppSetting.getCookies());
        conn.setRequestProperty("XSS-Tag", AppSetting.getAuthHeader());

        return conn;
    }

}
