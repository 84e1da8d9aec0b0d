package bralavo.drive.box.cmd;

import java.util.Date;

import kotg.bralavo.util.JsonHelper;
import org.b.c_2;
import org.b.d;

public final class SessionInfo
{

    public String id;
    public String viewUrl;
    public String assetsUrl;
    public String realtimeUrl;
    public Date expiresAt;

    /**
     * Never returns null. id and expiresAt are read before urls, so they survive a failure there.
     */
    public static SessionInfo parse(d jsonobject)
    {
        SessionInfo sessioninfo = new SessionInfo();
        sessioninfo.id = JsonHelper.optString(jsonobject, "id");
        sessioninfo.expiresAt = JsonHelper.optDate(jsonobject, "expires_at");
        // If reading urls throws c_2, all three URLs stay null.
        try
        {
            d jsonobject1 = jsonobject.e("urls");
            sessioninfo.viewUrl = JsonHelper.optString(jsonobject1, "view");
            sessioninfo.assetsUrl = JsonHelper.optString(jsonobject1, "assets");
            sessioninfo.realtimeUrl = JsonHelper.optString(jsonobject1, "realtime");
        }
        catch(c_2 jsonexception)
        {
            jsonexception.printStackTrace();
        }
        return sessioninfo;
    }
}
