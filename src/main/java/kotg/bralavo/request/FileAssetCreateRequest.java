/*
 * Builds a POST to the asset endpoint that registers a file by id and name, with optional tags.
 * The base request always gets the fixed identifier 1032; a 201 reply sets status 0, 404 sets 9,
 * 413 sets 17 and any other code sets 1, and onFinish does nothing.
 */
package kotg.bralavo.request;

import java.util.List;

import org.apache.http.Header;
import org.b.b_2;
import org.b.c_2;
import org.b.d;

import webservice.ApiRequest;

public final class FileAssetCreateRequest extends ApiRequest {
	public String fileId;
	public String fileName;

	/**
	 * Null from the constructor; a caller may fill it before sending, and a null or empty list
	 * leaves tags out of the body.
	 */
	public List<String> tags;
	public FileAssetCreateRequest(String fileId, String fileName) {
		super("POST", null, 1032, false, null);
		
		this.fileId = fileId;
		this.fileName = fileName;
		this.tags = null;
	}

	@Override
	protected final void onResponse(int statusCode, Header[] headers, String response) {
		switch(statusCode){
        case 201:
        	this.status = 0;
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
		String url = getApiUrl()+"asset";
		return url;
	}
	
	@Override
	protected final String getRequestBody(){
		d jsonObj = new d();
		try {
			jsonObj.a("type",(Object) "File");
			jsonObj.a("id",(Object) fileId);
			jsonObj.a("name",(Object) fileName);
			b_2 tgs = new b_2();
			if(tags != null && tags.size()>0){
				for(String tag : tags){
					tgs.a(tag);
				}
				jsonObj.a("tags",(Object) tgs.toString());
			}
		} catch (c_2 e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}

	@Override
	public final void onFinish() {

	}
}
