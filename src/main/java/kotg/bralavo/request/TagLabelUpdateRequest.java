/*
 * Changes a tag's label with a PUT of the plain-text label to tag/{id}/label, treating only 204 as
 * success. onBegin writes the label locally with the prefix added, shouldSend turns a local tag id
 * into the server id or holds the request back, and on success onFinish stores tagLabel passed
 * through stripPrefix. getRequest keeps tagId and tagLabel in a Request record of type 1009.
 */
package kotg.bralavo.request;

import java.util.HashMap;
import java.util.Map;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.RequestProvider;
import kotg.bralavo.model.Tag;
import kotg.bralavo.util.AppUtils;

import org.apache.http.Header;

import webservice.ApiRequest;

public final class TagLabelUpdateRequest extends ApiRequest implements RequestProvider {
	public String tagId;
	public String tagLabel;
	
	public TagLabelUpdateRequest(String tagId, String tagLabel) {
		super("PUT", null, 0, false, null);
		
		this.tagId = tagId;
		this.tagLabel = tagLabel;
		// The body is the label text itself, not a JSON document, so the content type is set to
		// match.
		super.contentType = "text/plain";
	}

	@Override
	protected final void onResponse(int statusCode, Header[] headers, String response) {
		switch(statusCode){
        case 204:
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
		String url = getApiUrl()+"tag/";
		url = url + tagId + "/label";
		return url;
	}
	
	@Override
	protected final String getRequestBody(){
		return tagLabel;
	}

	@Override
	public final Request getRequest() {
		final Request record = new Request();
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("tagLabel", tagLabel);
        reqMap.put("tagId", tagId);
        record.reqData = Request.serialize(reqMap);
        record.reqType = 1009;
        record.reqId = BralaVoDbUtil.getInstance().getLastRequestId() +1;
        return record;
	}

	@Override
	public final void onFinish() {
		if(this.status == 0){
			Tag tag = BralaVoDbUtil.getInstance().getTagById(tagId);
			if(tag != null){
				tag.label = AppUtils.stripPrefix(tagLabel, "Tag_C101058E7EA21BBBF2A5AC893088E90B_");
				BralaVoDbUtil.getInstance().saveTag(tag);
			}
		}
	}
	
	@Override
	protected final boolean shouldSend() {
		boolean canSend = false;
		Tag cTag = null;
		// Example: a prefixed id whose tag now has server id T7 is rewritten to T7 and sent; if
		// the found tag's id still equals the local id, status becomes -2 and nothing is sent. An
		// id of either form with no stored tag gives status -1.
		if(tagId.startsWith("Tag_C101058E7EA21BBBF2A5AC893088E90B_")){
			cTag = BralaVoDbUtil.getInstance().getTagByLocalId(tagId);
			if(cTag != null){
				if(cTag.id.equals(tagId)){
					// tag not yet created on the server
					this.status = -2;
				}else{
					this.tagId = cTag.id;
					canSend = true;
				}
			}else{
				this.status = -1;
			}
		}else{
			cTag = BralaVoDbUtil.getInstance().getTagById(tagId);
			if(cTag == null){
				this.status = -1;
			}else{
				canSend = true;
			}
		}
		
		return canSend;
	}
	
	@Override
	public final void onBegin() {
		Tag tag = BralaVoDbUtil.getInstance().getTagById(tagId);
		if(tag != null){
			String localName = "Tag_C101058E7EA21BBBF2A5AC893088E90B_" + tagLabel;
			tag.label = localName;
			BralaVoDbUtil.getInstance().saveTag(tag);
		}
	}
}
