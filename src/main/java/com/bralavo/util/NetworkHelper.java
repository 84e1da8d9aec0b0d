/*
 * Reports connectivity through ConnectivityManager and reads the preferred APN from the telephony
 * content provider. getPreferredApn queries that provider, copies the first row into an ApnInfo
 * through readApnInfo, then closes the cursor; the two network checks stand apart.
 */
package com.bralavo.util;

import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public final class NetworkHelper {
    public static final int NETWORK_NO = 0;
    public static final int NETWORK_WIFI = 1;
    public static final int NETWORK_MOBILE = 2;

    public static int getNetworkType(Context context) {
        ConnectivityManager connect = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Wi-Fi is tested first, so with both connected the result is NETWORK_WIFI; with neither
        // connected it stays NETWORK_NO.
        int networkType = NETWORK_NO;
        NetworkInfo wifi = connect.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobile = connect.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (wifi != null && wifi.getState() == NetworkInfo.State.CONNECTED) {
            networkType = NETWORK_WIFI;
        } else if (mobile != null
                && mobile.getState() == NetworkInfo.State.CONNECTED) {
            networkType = NETWORK_MOBILE;
        }
        return networkType;
    }

    /**
     * Copies the cursor's current row: strings are trimmed with null mapped to "", and the numeric
     * columns parse to int with null mapped to 0.
     */
    private static boolean readApnInfo(Cursor mCursor, ApnInfo rec) {
        boolean ret;
        try {
            rec.id = mCursor.getInt(mCursor.getColumnIndex("_id"));
            rec.name = mCursor.getString(mCursor.getColumnIndex("name"));
            if (rec.name == null)
                rec.name = "";
            else
                rec.name = rec.name.trim();
            rec.apn = mCursor.getString(mCursor.getColumnIndex("apn"));
            if (rec.apn == null)
                rec.apn = "";
            else
                rec.apn = rec.apn.trim();
            rec.user = mCursor.getString(mCursor.getColumnIndex("user"));
            if (rec.user == null)
                rec.user = "";
            else
                rec.user = rec.user.trim();
            rec.password = mCursor.getString(mCursor
                    .getColumnIndex("password"));
            if (rec.password == null)
                rec.password = "";
            else
                rec.password = rec.password.trim();
            rec.proxy = mCursor.getString(mCursor.getColumnIndex("proxy"));
            if (rec.proxy == null)
                rec.proxy = "";
            else
                rec.proxy = rec.proxy.trim();

            // A non-numeric port such as "" makes parseInt throw, so the method returns false with
            // id through proxy already set and port and current still 0.
            String value = mCursor.getString(mCursor.getColumnIndex("port"));
            if (value == null)
                rec.port = 0;
            else
                rec.port = Integer.parseInt(value);
            value = mCursor.getString(mCursor.getColumnIndex("current"));
            if (value == null)
                rec.current = 0;
            else
                rec.current = Integer.parseInt(value);
            ret = true;
        } catch (Exception e) {
            // Any failure lands here, including a missing column whose index of -1 makes the
            // getter throw; fields already set are not rolled back.
            ret = false;
        }
        return ret;

    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = ((ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        // Tests isAvailable, not isConnected, so a network that can be used but is not yet
        // connected still counts.
        return info != null && info.isAvailable();
    }

    public static ApnInfo getPreferredApn(Context context) {
        ApnInfo apnInfo = null;
        String preferredUri = "content://telephony/carriers/preferapn";
        Uri uri = Uri.parse(preferredUri);
        Cursor mCursor = context.getContentResolver().query(uri, null, null, null, null);
        // moveToFirst is false on an empty result, so an empty result and a null cursor both
        // return null.
        if (mCursor != null && mCursor.moveToFirst()) {
            apnInfo = new ApnInfo();
            // The boolean result is not checked, so a row that fails partway still returns the
            // partly filled record.
            readApnInfo(mCursor, apnInfo);
        }
        if (mCursor != null) {
            mCursor.close();
        }
        return apnInfo;
    }
}
