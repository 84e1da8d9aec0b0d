/*
 * Reports an event for an asset with a POST to event/asset whose body carries the asset id, the
 * action and a count. No handler is passed to the base request, onFinish does nothing, and the
 * reply only sets status from its code. getRequest turns the same three fields into a serialized
 * map inside a Request record of type 1042, with an id one past the last stored request id.
 */
package kotg.bralavo.request;

import java.util.HashMap;
import java.util.Map;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.RequestProvider;

import org.apache.http.Header;
import org.b.c_2;
import org.b.d;

import webservice.ApiRequest;

public final class AssetTrackRequest extends ApiRequest implements RequestProvider {
	public String assetId;
	public String trackAction;
	public int trackCount;
	
	public AssetTrackRequest(int uniqueIdentifier, String assetId, String trackAction, int trackCount) {
		super("POST", null, uniqueIdentifier, false, null);
		
		this.assetId = assetId;
		this.trackAction = trackAction;
		this.trackCount = trackCount;
	}

	@Override
	protected final void onResponse(int statusCode, Header[] headers, String response) {
		switch(statusCode){
        case 200:
        	this.status = 0;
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
		return getApiUrl()+"event/asset";
	}
	
	@Override
	protected final String getRequestBody(){
		d jsonObj = new d();
		try {
			// The body key is documentId even though the field is assetId; getRequest uses assetId
			// as its map key instead.
			jsonObj.a("documentId",(Object) assetId);
			jsonObj.a("action",(Object) trackAction);
			jsonObj.b("count",trackCount);
		} catch (c_2 e) {
			e.printStackTrace();
		}
		return jsonObj.toString();
	}
	
	@Override
	public final Request getRequest() {
		final Request record = new Request();
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("assetId", assetId);
        reqMap.put("trackAction", trackAction);
        reqMap.put("trackCount", trackCount);
        record.reqData = Request.serialize(reqMap);
        record.reqId = BralaVoDbUtil.getInstance().getLastRequestId() +1;
        record.reqType = 1042;
        return record;
	}

	@Override
	public final void onFinish() {
		
	}
}
