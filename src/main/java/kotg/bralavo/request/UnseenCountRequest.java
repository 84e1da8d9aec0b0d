/*
 * Reads the unseen message count with a GET to message/unseen-count and, when status is 0, passes
 * it to AppSetting.setCommentBadge in onFinish. A 200 whose handling throws gives status 10 and
 * leaves the badge unchanged.
 */
package kotg.bralavo.request;

import com.bralavo.config.AppSetting;

import kotg.bralavo.util.JsonHelper;

import org.apache.http.Header;
import org.b.d;

import webservice.ApiRequest;

public final class UnseenCountRequest extends ApiRequest {

	/**
	 * Holds the value read from result; stays 0 until a 200 reply is handled.
	 */
	public int unseenCount;
	public UnseenCountRequest() {
		super("GET", null, 1037, false, null);
	}
	
	@Override
	protected final void onResponse(int statusCode, Header[] headers, String response) {
		switch(statusCode){
        case 200:
        	this.status = 0;
        	try {
				d obj = new d(response);
				unseenCount = JsonHelper.optInt(obj,"result");
			} catch (Exception e) {
				this.status = 10;
			}
            break;
        case 404:
        	this.status = 9;
            break;
        default:
        	status = 1;
        	break;
        }
	}

	@Override
	protected final String getUrl() {
		return getApiUrl()+"message/unseen-count";
	}
	
	@Override
	public final void onFinish() {
		if(status == 0)
			AppSetting.setCommentBadge(unseenCount);
	}
	
	@Override
	public final void onBegin() {
		super.onBegin();
	}
}
