/*
 * Keeps the extra key strings used to pass values between screens in one place, such as "url",
 * "tagId" or "upload_result_obj". Most members only put a value. Three matching getters read
 * Serializable extras back, and isActivityAvailable queries the package manager.
 */
package kotg.bralavo.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.model.SimpleCommentMessage;
import kotg.bralavo.model.Config;
import kotg.bralavo.model.ContentInfo;

/**
 * Helper for calling Intents with expected extras.
 */
public final class IntentExtras
{
    public static void putContactIds(Intent intent, ArrayList<String> ids)
    {
        // Stored as a string list, so a receiver must read it with getStringArrayListExtra under
        // "contactIds".
        intent.putStringArrayListExtra("contactIds", ids);
    }

    /**
     * Resource url to display
     *
     * @param intent
     * @param uri
     */
    public static void putUrl(Intent intent, String uri)
    {
        intent.putExtra("url", uri);
    }



    public static void putInputString(Intent intent, String value)
    {
        intent.putExtra("inputString", value);
    }

    public static void putInputStringTag( Intent intent, Serializable seria )
    {
        // Any Serializable may go under "inputStringTag"; no getter here fixes its type.
        intent.putExtra( "inputStringTag", seria );
    }



    public static void putInputProperty(Intent intent, Config value)
    {
        intent.putExtra("inputProperty", value);
    }

    public static void putCmdId( Intent intent, int value )
    {
        intent.putExtra( "cmdId", value );
    }


    public static void putTitle(Intent intent, String title)
    {
        intent.putExtra("title", title);
    }

    public static void putHighLightTagId(Intent intent, String tagId)
    {
        intent.putExtra("highLightTagId", tagId);
    }

    public static void putTagId(Intent intent, String tagId)
    {
        intent.putExtra("tagId", tagId);
    }

    public static void putTagLabel(Intent intent, String tagLabel)
    {
        intent.putExtra("tagLabel", tagLabel);
    }

    public static void putGroupId(Intent intent, String groupId)
    {
        intent.putExtra("groupId", groupId);
    }


    public static void putUploadResult(Intent intent, ContentInfo value)
    {
        intent.putExtra("upload_result_obj", value);
    }

    public static ContentInfo getUploadResult(Intent intent)
    {
        // Returns null when the extra is absent and throws ClassCastException if another type was
        // stored under this key.
        return (ContentInfo) intent.getSerializableExtra("upload_result_obj");
    }

    public static void putUploadFilePath(Intent intent, String value)
    {
        intent.putExtra("upload_file_path", value);
    }

    public static void putUploadFlags(Intent intent, boolean value)
    {
        intent.putExtra("upload_flags", value);
    }

    public static void putUploadStopUpload(Intent intent)
    {
        // Always stores true, so false cannot be sent under this key from here.
        intent.putExtra("upload_stop_upload", true);
    }

    public static void putSimpleAsset(Intent intent, AssetDetail value)
    {
        intent.putExtra("simpleAsset", value);
    }

    public static AssetDetail getSimpleAsset(Intent intent)
    {
        // Like getUploadResult, this is null when missing; the key must match putSimpleAsset.
        return (AssetDetail) intent.getSerializableExtra("simpleAsset");
    }

    public static void putSimpleCommentMessage(Intent intent, SimpleCommentMessage value)
    {
        intent.putExtra("extra_simple_comment_message", value);
    }

    public static SimpleCommentMessage getSimpleCommentMessage(Intent intent)
    {
        return (SimpleCommentMessage) intent.getSerializableExtra("extra_simple_comment_message");
    }

    public static void putCmdRspResult(Intent intent, int cmdRspResult)
    {
        // Stored as an int, so receivers must read it with getIntExtra and a default.
        intent.putExtra("cmdRspResult", cmdRspResult);
    }

    static public boolean isActivityAvailable( Context context, String packageName )
    {
        PackageManager pm = context.getPackageManager();
        // The string becomes an Intent action, not a package name, so this checks whether any
        // activity answers that action.
        Intent intent = new Intent( packageName );
        List<ResolveInfo> infos = pm.queryIntentActivities( intent, PackageManager.GET_ACTIVITIES );
        // Any match returns true; an empty list returns false.
        if( infos.size() > 0 )
        {
            return true;
        }
        return false;
    }
}
