/*
 * Creates a web asset with a POST to the asset endpoint, choosing type WebClipImage or Web from
 * the webClip flag, and on a 201 keeps the id the server returns in createdId. A 413 gives status
 * 17, and onFinish does nothing.
 */
package kotg.bralavo.request;

import org.apache.http.Header;
import org.b.c_2;
import org.b.d;

import webservice.ApiRequest;

public final class WebAssetCreateRequest extends ApiRequest {
	public String url;
	public boolean webClip;

	/**
	 * Null unless a 201 reply is handled without throwing.
	 */
	public String createdId;
	
	public WebAssetCreateRequest(String url, boolean webClip) {
		super("POST", null, 0, false, null);
		this.url = url;
		this.webClip = webClip;
	}

	@Override
	protected final void onResponse(int statusCode, Header[] headers, String response) {
		switch(statusCode){
        case 201:
        	this.status = 0;
        	try{
        		d obj = new d(response);
        		createdId = obj.g("id");	
        	}catch(c_2 e){
        		this.status = 10;
        	}
            break;
        case 404:
        	this.status = 9;
            break;
        case 413:
        	this.status = 17;
            break;
        default:
        	status = 1;
        	break;
        }
	}

	@Override
	protected final String getUrl() {
		// This local url shadows the url field; the field is read only in getRequestBody.
		String url = getApiUrl();
		url = url+"asset";
		return url;
	}
	
	@Override
	protected final String getRequestBody(){
		d obj = new d();
		try{
			
			if(webClip){
				obj.a("type",(Object) "WebClipImage");
			}else{
				obj.a("type",(Object) "Web");
			}
			obj.a("url",(Object) this.url);		
		}catch(c_2 e){}
        return obj.toString();
	}

	@Override
	public final void onFinish() {
		
	}
}
