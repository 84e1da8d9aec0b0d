/*
 * Uploads one file as a multipart POST and returns the server response, or null if the request
 * cannot be built or sent. buildPost picks the endpoint and auth headers for the server type.
 * buildUploadEntity wraps the file in a ProgressEntity with a progress listener attached. Both
 * builders use one random boundary, so the Content-Type header and the body split the parts the
 * same way.
 */
package kotg.bralavo.util;

import android.content.Context;

import com.bralavo.config.AppSetting;

import java.io.File;
import java.nio.charset.Charset;
import java.util.UUID;

import webservice.ApiRequest;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;

/**
 * Upload file.
 */
public final class FileUploader {
	
	/**
	 * Upload file.
	 */
	public static HttpResponse upload(Context context, String path) {
		HttpResponse response = null;
		// A null post means building failed; the method then returns null without making a network
		// call.
		HttpPost post = buildPost(path);
		try {
			if (post != null) {
				response = HttpHelper.createClient(context, 45, 45).execute(post);
				// Only the status code is logged; the caller receives the full response, whose
				// entity it must read itself.
				com.bralavo.util.Logger.debug("upload : " + response.getStatusLine().getStatusCode());
			}
		} catch (Exception e1) {
			e1.printStackTrace();
			response = null;
		}
		return response;
	}
	
	private static HttpPost buildPost(String path) {
		HttpPost post = null;
		try {
			String boundary = UUID.randomUUID().toString();
			// CK servers use the knowledgecenter upload path with cookie and XSS-Tag headers;
			// other servers use the v2 path with a bearer token.
			String url = AppSetting.isCkServer() ? ApiRequest.getBaseUrl() + "/knowledgecenter/kotg/fileupload" : ApiRequest.getBaseUrl() + "/service/v2/fileupload";
			post = new HttpPost(url);
			post.addHeader("Accept", "text/plain");
			if (AppSetting.isCkServer()) {
				post.addHeader("Cookie", AppSetting.getCookies());
				post.addHeader("XSS-Tag", AppSetting.getAuthHeader());
			} else {
				post.addHeader("Authorization", "Bearer " + AppSetting.getAuthToken());
			}
			// The Content-Type header is set by hand, so it must carry the same boundary string
			// that was given to the entity below.
			post.addHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
			HttpEntity entity = buildUploadEntity(boundary, path);
            post.setEntity(entity);
		} catch (Exception e1) {
			e1.printStackTrace();
			post = null;
		}
		return post;
	}
	
	private static HttpEntity buildUploadEntity(String boundary, String path) {
		Charset charset = Charset.forName("UTF-8");
		File file = new File(path);
		FileBody fileContent = new FileBody(file);
		kotg.bralavo.model.ProgressEntity entity = new kotg.bralavo.model.ProgressEntity(HttpMultipartMode.BROWSER_COMPATIBLE, boundary, charset, null);
		try {
			entity.addPart("file", fileContent);
			long totalLength = entity.getContentLength();
			// The listener's total is the entity length plus 100, for example 5000 + 100 = 5100
			// for a 5000-byte body.
			entity.setListener(new UploadProgressCallback(100 + totalLength, path));
		} catch (Exception e1) {
			e1.printStackTrace();
			entity = null;
		}
		return entity;
	}
}
