/*
 * Renames a contact group with a PUT to contact-group/{id} whose body carries only the new name.
 * onBegin marks the locally stored group by prefixing its name, shouldSend resolves a local id to
 * the server id or blocks sending, and onFinish stores the group parsed from the reply when status
 * is 0. getRequest stores groupId and groupName in a Request record of type 1028.
 */
package kotg.bralavo.request;

import java.util.HashMap;
import java.util.Map;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.ContactGroup;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.RequestProvider;

import org.apache.http.Header;
import org.b.c_2;
import org.b.d;

import webservice.ApiRequest;

public final class ContactGroupUpdateRequest extends ApiRequest implements RequestProvider {
	public ContactGroup group;
	public String groupId;
	public String groupName;
	
	public ContactGroupUpdateRequest(String groupName, String id) {
		super("PUT", null, 0, false, null);
		this.groupId = id;
		this.groupName = groupName;
	}
	
	@Override
	protected final void onResponse(int statusCode, Header[] headers, String response) {
		switch(statusCode){
        case 200:
        	this.status = 0;
        	try {
				d newProfile = new d(response);
				group = ContactGroup.fromJson(newProfile);
        	}catch (c_2 e) {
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
		return getApiUrl()+"contact-group/"+groupId;
	}
	
	@Override
	protected final String getRequestBody(){
		d obj = new d();
        try{
        	obj.a("name", (Object) this.groupName);
        }catch(c_2 e){e.printStackTrace();}
                       
        return obj.toString();
	}

	@Override
	public final Request getRequest() {
		final Request record = new Request();
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("groupId", groupId);
        reqMap.put("groupName", groupName);
        record.reqData = Request.serialize(reqMap);
        record.reqType = 1028;
        record.reqId = BralaVoDbUtil.getInstance().getLastRequestId() +1;
        return record;
	}

	@Override
	public final void onFinish() {
		if(this.status == 0){
			BralaVoDbUtil.getInstance().saveContactGroup(group);
		}
	}
	
	@Override
	protected final boolean shouldSend() {
		boolean canSend = false;
		ContactGroup cGroup = null;
		// Ids starting with the prefix are looked up by local id, others by server id. Example: a
		// prefixed id whose group now has server id G5 is rewritten to G5 and sent; if the found
		// group's id still starts with the prefix, status becomes -2 and nothing is sent. A null
		// id, a group not found or a locally deleted group gives status -1.
		if(groupId != null){
			if(groupId.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_")){
				cGroup = BralaVoDbUtil.getInstance().getGroupByLocalId(groupId);
			}else{
				cGroup = BralaVoDbUtil.getInstance().getGroup(groupId);
			}
			if(cGroup != null){
				if(cGroup.id.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_")){
					// group not yet created on the server
					this.status = -2;
				}else if(cGroup.localDeleted){
					this.status = -1;
				}else{
					this.groupId = cGroup.id;
					canSend = true;
				}
			}else{
				this.status = -1;
			}
		}else{	
			this.status = -1;
		}
		
		return canSend;
	}
	
	@Override
	public final void onBegin() {
		ContactGroup cGroup = BralaVoDbUtil.getInstance().getGroup(groupId);
		if(cGroup != null){
			// The prefixed name is written locally before the reply arrives; on success onFinish
			// saves the group parsed from the server.
			String localName = "Group_03937134CEDAB9078BE39A77EE3A48A0_" + groupName;
			cGroup.name = localName;
			BralaVoDbUtil.getInstance().saveContactGroup(cGroup);
		}
	}
}
