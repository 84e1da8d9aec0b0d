/*
 * Builds a multipart POST that uploads one file and wraps it with the data needed to track the
 * upload. The endpoint depends on two switches: whether the file is an avatar and whether
 * AppSetting.isCkServer is on. The isCkServer switch also chooses between cookie headers and a
 * bearer token. The body is a ProgressEntity whose listener reports percentages through an
 * UploadProgressAdapter. Two requests are equal when their file paths are equal.
 */
package kotg.bralavo.model;

import java.io.File;
import java.nio.charset.Charset;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;

import com.bralavo.config.AppSetting;
import com.bralavo.util.Logger;

import webservice.ApiRequest;

public final class UploadRequest {

	public static UploadRequest create(String filePath, boolean isShared, boolean isAvatar, int id, UploadProgressListener listener) {
		UploadRequest ur = null;
		// Any exception during setup is logged and null is returned.
		try {
			// A random UUID is used as the multipart boundary. It is passed to both the entity and
			// the Content-Type header, and the two must match.
			String boundary = UUID.randomUUID().toString();
			String endpoint = !isAvatar ? AppSetting.isCkServer()
					? ApiRequest.getBaseUrl() + "/knowledgecenter/kotg/fileupload"
					: ApiRequest.getBaseUrl() + "/service/v2/fileupload"
					: AppSetting.isCkServer()
					? ApiRequest.getBaseUrl() + "/knowledgecenter/kotg/avatarupload"
					: ApiRequest.getBaseUrl() + "/service/v2/avatarupload";
			HttpPost r = new HttpPost(endpoint);
			// Avatar uploads ask for a JSON response; file uploads ask for plain text.
			if (isAvatar) {
				r.addHeader("Accept", "application/json");
			} else {
				r.addHeader("Accept", "text/plain");
			}
			if (AppSetting.isCkServer()) {
				r.addHeader("Cookie", AppSetting.getCookies());
				r.addHeader("XSS-Tag", AppSetting.getAuthHeader());
			} else {
				r.addHeader("Authorization", "Bearer " + AppSetting.getAuthToken());
			}
			r.addHeader("Content-Type", "multipart/form-data; boundary=" + boundary);
			
			HttpEntity e = buildEntity(boundary, filePath);
			r.setEntity(e);
			
			ur = new UploadRequest();
			ur.filePath = filePath;
			// Progress is measured against the entity length plus 100. Example: a 900-byte entity
			// gives contentLength 1000, so 900 bytes sent reports 90.
			ur.contentLength = e.getContentLength() + 100;
			ur.request = r;
			ur.isShared = isShared;
			ur.isAvatar = isAvatar;
			ur.uploadId = id;
			UploadProgressAdapter a = new UploadProgressAdapter(ur, listener);
			((ProgressEntity) e).setListener(a);
		} catch (Exception e) {
			Logger.error(e.toString());
		}
		return ur;
	}
	
	private static HttpEntity buildEntity(String boundary, String filePath) {
		Charset c = Charset.forName("UTF-8");
		File f = new File(filePath);
		FileBody body = new FileBody(f);
		ProgressEntity e = new ProgressEntity(HttpMultipartMode.BROWSER_COMPATIBLE, boundary, c, null); 
		try {
		    // The file is sent under the form field name file. If adding the part fails, null is
		    // returned instead of an entity.
		    e.addPart("file", body);
		} catch (Exception ex) {
		    ex.printStackTrace();
		    e = null;
		}
		return e;
	}
	
	public String filePath;
	public long contentLength;
	public boolean isShared;
	public HttpPost request;
	public boolean isAvatar;
	public int uploadId;
	
	@Override public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj == null) {
			return false;
		} else if (getClass() != obj.getClass()) {
			return false;
		}
		UploadRequest other = (UploadRequest) obj;
		// Equality looks only at filePath, so two requests for the same file match even when their
		// ids or flags differ.
		if (filePath == null) {
			if (other.filePath != null) {
				return false;
			}
		} else if (!filePath.equals(other.filePath)) {
			return false;
		}
		return true;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// The hash uses only filePath, matching what equals compares.
		result = prime * result + ((filePath == null) ? 0 : filePath.hashCode());
		return result;
	}

	
}
