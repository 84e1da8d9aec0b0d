package kotg.bralavo.drive.box;

import java.io.File;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;

import com.bralavo.MyApp;
import com.bralavo.util.HttpUtils;
import com.bralavo.util.Logger;

import kotg.bralavo.model.ProgressListener;
import kotg.bralavo.model.ProgressEntity;
import kotg.bralavo.util.FileUtils;
import org.b.c_2;
import org.b.d;

/**
 * One file upload to Box, shared by both stacks: POST https://api.box.com/2.0/files/content with
 * a multipart body of an "attributes" part {"name", "parent":{"id"}} and the "file" part. status
 * takes the command codes: 0 when Box answered 201 (entry then holds the uploaded file's JSON), 19
 * for 401, 20 for 409, 10 for an unreadable answer, 2 when nothing was answered, 1 otherwise.
 */
public abstract class BoxUpload implements ProgressListener {
	static final String URL = "https://api.box.com/2.0/files/content";

	/** Running uploads by parent folder id and file name, so that they can be cancelled. */
	private static final Map<String, BoxUpload> running = new HashMap<String, BoxUpload>();

	final String parentId;
	final String path;
	final String fileName;
	private volatile HttpPost post;
	private long total;
	private int percentage = -1;

	public int status = -2;
	public d entry;
	public volatile boolean cancelled;

	public BoxUpload(String parentId, String path) {
		this.parentId = parentId;
		this.path = path;
		this.fileName = FileUtils.getFileName(path);
		synchronized (running) {
			running.put(parentId + "/" + fileName, this);
		}
	}

	/** Told each time another percent of the body has been sent. */
	protected abstract void onProgress(int percentage);

	/** Stops the upload of fileName into the folder parentId, if one is running. */
	public static void cancel(String parentId, String fileName) {
		BoxUpload upload;
		synchronized (running) {
			upload = running.get(parentId + "/" + fileName);
		}
		if (upload != null) {
			upload.cancelled = true;
			if (upload.post != null) {
				upload.post.abort();
			}
		}
	}

	public void runSync() {
		try {
			send();
		} catch (Exception e) {
			Logger.error("Box upload " + fileName + " : " + e);
			status = 2;
		} finally {
			synchronized (running) {
				if (running.get(parentId + "/" + fileName) == this) {
					running.remove(parentId + "/" + fileName);
				}
			}
		}
	}

	private void send() throws Exception {
		HttpClient client = HttpUtils.createHttpClient(MyApp.appContext, 45, 45);
		if (client == null) {
			status = 2;
			return;
		}
		d parent = new d();
		parent.a("id", (Object) parentId);
		d attributes = new d();
		attributes.a("name", (Object) fileName);
		attributes.a("parent", parent);

		ProgressEntity entity = new ProgressEntity(HttpMultipartMode.BROWSER_COMPATIBLE, null, Charset.forName("UTF-8"), this);
		entity.addPart("attributes", new StringBody(attributes.toString(), ContentType.APPLICATION_JSON));
		entity.addPart("file", new FileBody(new File(path)));
		total = entity.getContentLength();

		post = new HttpPost(URL);
		post.addHeader("Authorization", "Bearer " + BoxStorage.getAccessToken());
		post.setEntity(entity);
		if (cancelled) {
			return;
		}
		Logger.logUrl("POST " + URL);
		HttpResponse response = client.execute(post);
		int code = response.getStatusLine().getStatusCode();
		String body = response.getEntity() == null ? "" : HttpUtils.readResponseString(response, "UTF-8");
		if (code == 201) {
			try {
				entry = new d(body).d("entries").e(0);
				status = 0;
			} catch (c_2 e) {
				status = 10;
			}
		} else if (code == 401) {
			status = 19;
		} else if (code == 409) {
			status = 20;
		} else {
			status = 1;
		}
	}

	@Override
	public void onProgress(long sent) {
		if (total > 0) {
			int p = (int) (sent * 100 / total);
			if (p != percentage) {
				percentage = p;
				onProgress(p);
			}
		}
	}
}
