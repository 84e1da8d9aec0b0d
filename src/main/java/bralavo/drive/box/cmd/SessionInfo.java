/*
 * Holds a View session's id, expiry time and three URLs, and builds one from a session reply.
 */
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

    public static SessionInfo parse(d sessionJson)
    {
        // id and expiresAt are read first. If the nested urls entry cannot be read (c_2 thrown),
        // the three URLs stay null, id and expiresAt are kept, and the object is still returned.
        SessionInfo sessionInfo = new SessionInfo();
        sessionInfo.id = JsonHelper.optString(sessionJson, "id");
        sessionInfo.expiresAt = JsonHelper.optDate(sessionJson, "expires_at");
        try
        {
            d urls = sessionJson.e("urls");
            sessionInfo.viewUrl = JsonHelper.optString(urls, "view");
            sessionInfo.assetsUrl = JsonHelper.optString(urls, "assets");
            sessionInfo.realtimeUrl = JsonHelper.optString(urls, "realtime");
        }
        catch(c_2 e)
        {
            e.printStackTrace();
        }
        return sessionInfo;
    }
}
