package webservice;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.RedirectHandler;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;

import android.os.Handler;

import com.bralavo.MyApp;
import com.bralavo.R;
import com.bralavo.config.AppSetting;
import com.bralavo.util.HttpUtils;
import com.bralavo.util.Logger;

import async.Task;

/**
 * Base of every server request. A request builds its URL and body, is sent through the app's
 * shared HttpClient, reads the answer in onResponse and then finishes its local work in onFinish,
 * all on the calling (worker) thread. execute() runs it on the HTTP pool and then hands it to the
 * handler as message `what`; runSync() runs it on the calling thread.
 *
 * status: 0 success; other codes are set by the subclasses. Before an answer it is -2 (not sent,
 * try again later); when the server can't be reached it is 2.
 */
public abstract class ApiRequest extends Task {
	private static final int TIMEOUT_SECONDS = 30;

	public int status = -2;
	public int what;
	public Object tag;
	protected Handler handler;
	protected String method;
	protected boolean gzip;
	protected boolean authorize = true;
	protected String contentType = "application/json";
	protected RedirectHandler redirectHandler;

	public ApiRequest(String method, Handler handler, int what, boolean gzip, Object tag) {
		this.method = method == null ? "GET" : method;
		this.handler = handler;
		this.what = what;
		this.gzip = gzip;
		this.tag = tag;
	}

	protected abstract String getUrl();

	protected abstract void onResponse(int statusCode, Header[] headers, String response);

	public abstract void onFinish();

	protected String getRequestBody() {
		return null;
	}

	public void onBegin() {
	}

	protected boolean shouldSend() {
		return true;
	}

	/** The app's default headers: the session cookie on a company server, else the bearer token. */
	public Map getHeaders() {
		Map headers = new HashMap();
		if (!authorize)
			return headers;
		if (AppSetting.isCkServer()) {
			headers.put("Cookie", AppSetting.getCookies());
			headers.put("XSS-Tag", AppSetting.getAuthHeader());
		} else if (AppSetting.getAuthToken().length() > 0) {
			headers.put("Authorization", "Bearer " + AppSetting.getAuthToken());
		} else {
			headers.put("Authorization", "Basic " + AppSetting.getBasicAuthKey());
		}
		return headers;
	}

	public static String getBaseUrl() {
		String baseUrl = AppSetting.getBaseUrl();
		if (baseUrl == null || baseUrl.length() == 0)
			baseUrl = MyApp.appContext.getString(R.string.default_server_url);
		return baseUrl;
	}

	protected String getApiUrl() {
		return getBaseUrl() + (AppSetting.isCkServer() ? "/knowledgecenter/kotg/" : "/service/v2/");
	}

	public void execute() {
		kotg.bralavo.util.ThreadPools.executeHttp(new Runnable() {
			@Override
			public void run() {
				runSync();
				postResult();
			}
		});
	}

	public void runSync() {
		if (isCancelled() || !shouldSend())
			return;
		try {
			send();
		} catch (Exception e) {
			Logger.error("ApiRequest " + getClass().getSimpleName() + " : " + e);
			status = 2;
		}
		if (!isCancelled())
			onFinish();
	}

	public void postResult() {
		if (handler != null && !isCancelled())
			handler.obtainMessage(what, this).sendToTarget();
	}

	private void send() throws Exception {
		HttpClient client = HttpUtils.createHttpClient(MyApp.appContext, TIMEOUT_SECONDS, TIMEOUT_SECONDS);
		if (client == null) {
			status = 2;
			return;
		}
		if (redirectHandler != null) {
			DefaultHttpClient own = new DefaultHttpClient(client.getConnectionManager(), client.getParams());
			own.setRedirectHandler(redirectHandler);
			client = own;
		}
		HashMap headers = new HashMap(getHeaders());
		String body = getRequestBody();
		if (body != null)
			headers.put("Content-Type", contentType);
		if (gzip)
			headers.put("Accept-Encoding", "gzip");
		String url = getUrl();
		Logger.logUrl(method + " " + url);
		HttpUriRequest request = HttpUtils.buildRequest(url, method, headers, body == null ? null : body.getBytes("UTF-8"));
		// Executed directly, not through HttpUtils.executeRequest, which aborts a non-2xx answer
		// before its body is read: the requests parse error bodies (e.g. 400 invalid_grant).
		HttpResponse response = client.execute(request);
		if (response == null) {
			status = 2;
			return;
		}
		String text = response.getEntity() == null ? "" : HttpUtils.readResponseString(response, "UTF-8");
		onResponse(response.getStatusLine().getStatusCode(), response.getAllHeaders(), text == null ? "" : text);
	}

	public static boolean isOk(ApiRequest request) {
		return request != null && request.status == 0;
	}

	public static boolean isSuccess(ApiRequest request) {
		return isOk(request);
	}

	public static boolean isSuccessful(ApiRequest request) {
		return isOk(request);
	}
}
