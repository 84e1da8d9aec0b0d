/*
 * Answers connectivity questions and reads the device's preferred carrier APN.
 * HttpHelper.createClient gives up when getNetworkType returns 0 and, on 2, asks getPreferredApn
 * for a proxy. getPreferredApn queries the telephony provider and hands the first row to
 * readApnRow.
 */
package kotg.bralavo.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

public final class NetworkUtils
{
    /**
     * Copies the cursor's current row field by field, trimming strings and mapping null strings to
     * empty and null numbers to 0. An exception stops the copy and returns false, leaving later
     * fields at their Java defaults. For example, a port of "80 " is not trimmed and fails in
     * parseInt, so port and current stay 0 while the strings are already set.
     */
    private static boolean readApnRow(final Cursor apnCursor, ApnProxy apnProxy)
    {
        boolean result = false;
        try
        {
            apnProxy.id = apnCursor.getInt(apnCursor.getColumnIndex("_id"));

            apnProxy.name = apnCursor.getString(apnCursor.getColumnIndex("name"));
            if (apnProxy.name == null)
            {
                apnProxy.name = "";
            } else
            {
                apnProxy.name = apnProxy.name.trim();
            }

            apnProxy.apn = apnCursor.getString(apnCursor.getColumnIndex("apn"));
            if (apnProxy.apn == null)
            {
                apnProxy.apn = "";
            } else
            {
                apnProxy.apn = apnProxy.apn.trim();
            }

            apnProxy.user = apnCursor.getString(apnCursor.getColumnIndex("user"));
            if (apnProxy.user == null)
            {
                apnProxy.user = "";
            } else
            {
                apnProxy.user = apnProxy.user.trim();
            }


            apnProxy.password = apnCursor.getString(apnCursor.getColumnIndex("password"));
            if (apnProxy.password == null)
            {
                apnProxy.password = "";
            } else
            {
                apnProxy.password = apnProxy.password.trim();
            }

            apnProxy.proxy = apnCursor.getString(apnCursor.getColumnIndex("proxy"));
            if (apnProxy.proxy == null)
            {
                apnProxy.proxy = "";
            } else
            {
                apnProxy.proxy = apnProxy.proxy.trim();
            }

            String porxyPort = apnCursor.getString(apnCursor.getColumnIndex("port"));
            if (porxyPort == null)
            {
                apnProxy.port = 0;
            } else
            {
                apnProxy.port = Integer.parseInt(porxyPort);
            }

            String current = apnCursor.getString(apnCursor.getColumnIndex("current"));
            if (current == null)
            {
                apnProxy.current = 0;
            } else
            {
                apnProxy.current = Integer.parseInt(current);
            }

            result = true;
        } catch (Exception e)
        {
            result = false;
        }

        return result;
    }

    /**
     * Looks only at the active network; no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context)
    {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        if (info != null)
        {
            return info.isAvailable();
        }

        return false;
    }

    public static ApnProxy getPreferredApn(Context context)
    {
        ApnProxy apn = null;
        Cursor cursor = null;

        Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");

        try
        {
            ContentResolver cr = context.getContentResolver();
            cursor = cr.query(PREFERRED_APN_URI, null, null, null, null);

            if (cursor != null && cursor.moveToFirst())
            {
                apn = new ApnProxy();
                // The boolean result is ignored, so a row that fails partway still returns a
                // partly filled ApnProxy.
                NetworkUtils.readApnRow(cursor, apn);
            }

            // A null cursor throws here, and the catch leaves apn as null.
            cursor.close();

        } catch (Exception e)
        {
            e.printStackTrace();
        }

        return apn;
    }

    /**
     * @return 1 for Wi-Fi, 2 for mobile, 0 when not connected
     */
    public static int getNetworkType( Context c )
    {
        ConnectivityManager cm = (ConnectivityManager) c.getSystemService( Context.CONNECTIVITY_SERVICE );
        NetworkInfo wifiInfo = cm.getNetworkInfo( ConnectivityManager.TYPE_WIFI );
        NetworkInfo mobileInfo = cm.getNetworkInfo( ConnectivityManager.TYPE_MOBILE );
        // Wi-Fi wins when both are connected; a network that is only connecting counts as not
        // connected and gives 0.
        if( wifiInfo != null && wifiInfo.getState() == NetworkInfo.State.CONNECTED )
        {
            return 1;
        }else if( mobileInfo != null && mobileInfo.getState() == NetworkInfo.State.CONNECTED )
        {
            return 2;
        }
        return 0;
    }
}
