/*
 * Fetches one tag with a GET to tag/{id}, parses it on a 200, and in onFinish saves it and fetches
 * the profiles of shared users not yet stored locally. That fetch runs synchronously through
 * AccountProfilesRequest.runSync, so onFinish returns only after it ends. getRequest stores the
 * tag id bytes in a Request record of type 1102.
 */
package kotg.bralavo.request;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import com.bralavo.util.Logger;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.RequestProvider;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.Tag;

import org.apache.http.Header;
import org.b.c_2;
import org.b.d;

import webservice.ApiRequest;

public final class TagFetchRequest extends ApiRequest implements RequestProvider {
	public String tagId;
	public Tag tag;
	
	public TagFetchRequest(Handler handler, int uniqueIdentifier, String tagId) {
		super("GET", handler, uniqueIdentifier, true, null);
		
		this.tagId = tagId;
	}

	@Override
	protected final void onResponse(int statusCode, Header[] headers, String response) {
		switch(statusCode){
        case 200:
        	this.status = 0;
        	try {
        		tag = Tag.fromJson(new d(response));
			} catch (c_2 e) {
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
		return getApiUrl()+"tag/"+tagId;
	}

	@Override
	public final Request getRequest() {
		final Request record = new Request();
        // String.getBytes() with no argument encodes with the platform default charset.
        record.reqData = tagId.getBytes();
        record.reqType = 1102;
        record.reqId = BralaVoDbUtil.getInstance().getLastRequestId() +1;
        return record;
	}

	@Override
	public final void onFinish() {
		if(this.status == 0 && tag != null){
			try {
				BralaVoDbUtil.getInstance().saveTag(tag);
				List<String> memberIds = new ArrayList<String>();
				if(tag != null && tag.share != null && tag.share.userList != null && tag.share.userList.size() > 0){
					memberIds.addAll(tag.share.userList);
					// Example: shared users u1, u2, u1, u3 with u2 already stored give the set
					// {u1, u3}; duplicates collapse and known accounts are removed, so only u1 and
					// u3 are fetched.
					HashSet<String> newMemberSet = new HashSet<String>(memberIds);
					List<String> existingIds = BralaVoDbUtil.getInstance().getAccountIds();
					newMemberSet.removeAll(new HashSet<String>(existingIds));
					memberIds = new ArrayList<String>(newMemberSet);
				}else{
					memberIds = null;
				}
				if(memberIds != null && memberIds.size() > 0){
					AccountProfilesRequest accountsRequest = new AccountProfilesRequest(memberIds);
					accountsRequest.runSync();
				}
				
			} catch (Exception e) {
				// Any exception here, including one from the nested fetch, ends the remaining
				// steps without reaching the caller.
				Logger.d(e.toString());
			}
		}
	}
}
