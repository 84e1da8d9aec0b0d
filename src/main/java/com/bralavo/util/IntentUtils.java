/*
 * Static helpers that store values in an Intent's extras under fixed string keys, plus one reader
 * and an activity-resolution check. Only "simpleAsset" has a matching getter here, so any other
 * reader must use the same key strings exactly.
 */
package com.bralavo.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.bralavo.model.DocumentAsset;
import com.bralavo.model.QueryOptions;
import com.bralavo.model.SyncSettings;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public final class IntentUtils {
	/**
	 * Returns null when the extra is absent; a stored value of another type makes the cast throw
	 * ClassCastException.
	 */
	public static DocumentAsset getSimpleAsset(Intent intent) {
		return (DocumentAsset) intent
				.getSerializableExtra("simpleAsset");
	}

	public static void putCmdId(Intent intent, int cmdId) {
		intent.putExtra("cmdId", cmdId);
	}

	public static void putUploadResult(Intent intent, QueryOptions result) {
		intent.putExtra("upload_result_obj", result);
	}

	public static void putInputProperty(Intent intent, SyncSettings inputProperty) {
		intent.putExtra("inputProperty", inputProperty);
	}

	public static void putSimpleAsset(Intent intent, DocumentAsset simpleAsset) {
		intent.putExtra("simpleAsset", simpleAsset);
	}

	public static void putInputStringTag(Intent intent, Serializable inputStringTag) {
		intent.putExtra("inputStringTag", inputStringTag);
	}

	public static void putTagLabel(Intent intent, String tagLabel) {
		intent.putExtra("tagLabel", tagLabel);
	}

	/**
	 * The raw ArrayList goes to putStringArrayListExtra unchecked, so its elements must be Strings
	 * for a reader of "contactIds" to get them back.
	 */
	public static void putContactIds(Intent intent, ArrayList contactIds) {
		intent.putStringArrayListExtra("contactIds", contactIds);
	}

	// true if some activity handles the given intent action
	public static boolean hasActivityFor(Context context, String url) {
		// The argument becomes the intent's action, not its data, so it is matched against action
		// names.
		Intent intent = new Intent(url);
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(
				intent, PackageManager.GET_ACTIVITIES);
		return resolveInfo.size() > 0;
	}

	public static void putStopUpload(Intent intent) {
		// Always stores true; a reader only needs to test this key.
		intent.putExtra("upload_stop_upload", true);
	}

	public static void putCmdRspResult(Intent intent, int cmdRspResult) {
		intent.putExtra("cmdRspResult", cmdRspResult);
	}

	public static void putTagId(Intent intent, String tagId) {
		intent.putExtra("tagId", tagId);
	}

	public static void putInputString(Intent intent, String inputString) {
		intent.putExtra("inputString", inputString);
	}

	public static void putUrl(Intent intent, String url) {
		intent.putExtra("url", url);
	}

	public static void putTitle(Intent intent, String title) {
		intent.putExtra("title", title);
	}

	public static void putHighLightTagId(Intent intent, String highLightTagId) {
		intent.putExtra("highLightTagId", highLightTagId);
	}

	public static void putUploadFilePath(Intent intent, String uploadFilePath) {
		intent.putExtra("upload_file_path", uploadFilePath);
	}
}
