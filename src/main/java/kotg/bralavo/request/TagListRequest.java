/*
 * Downloads the full tag list with a GET to tag/ and makes the local tag table match it.
 * onResponse builds a Tag for each entry of result, and onFinish deletes stored tags whose ids are
 * absent from the reply before saving every returned tag.
 */
package kotg.bralavo.request;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Tag;

import org.apache.http.Header;
import org.b.b_2;
import org.b.c_2;
import org.b.d;

import webservice.ApiRequest;

public final class TagListRequest extends ApiRequest{
	public List<Tag> tags;
	
	public TagListRequest() {
		super("GET", null, 1006, true, null);
	}

	@Override
	protected final void onResponse(int statusCode, Header[] headers, String response) {
		switch(statusCode){
        case 200:
        	this.status = 0;
        	try {
        		b_2 result = new d(response).d("result");
        		tags = new ArrayList<Tag>();	
        		for(int i=0; i<result.a(); i++){
    				Tag tag = Tag.fromJson(result.e(i));
    				tags.add(tag);
    			}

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
		return getApiUrl()+"tag/";
	}
	
	@Override
	public final void onFinish() {
		// A null or empty list skips the whole sync, so an empty reply never wipes the stored
		// tags.
		if(status == 0 && tags != null && tags.size() > 0){
			Set<String> deleteSet = new HashSet<String>();
			Set<String> currSet = new HashSet<String>();
			
			for(Tag contact : tags){
				currSet.add(contact.id);
			}
			
			// The set ends as stored ids minus returned ids. Example: stored {a, b, c} and
			// returned {b, c, d} give {a}, so a is deleted and b, c, d are saved.
			deleteSet.addAll(BralaVoDbUtil.getInstance().getTagIds());
			deleteSet.addAll(currSet);
			deleteSet.removeAll(currSet);
			List<String> deleteList = new ArrayList<String>(deleteSet);
			
			if(deleteList.size() > 0){
				BralaVoDbUtil.getInstance().deleteTags(deleteList);
			}
			
			if (tags != null && tags.size() > 0) {
				BralaVoDbUtil.getInstance().saveEntities(tags);
			}
		}
	}
}
