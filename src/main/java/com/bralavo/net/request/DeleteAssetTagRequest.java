/*
 * Removes one tag from an asset on the server and keeps the local database in step. shouldSend
 * uses local data to decide whether the DELETE goes out at all; each case that needs no server
 * call sets status to -1, and some of them delete the local relations right away. When the tag id
 * has the fixed local-id prefix, shouldSend looks up the tag's server id into serverTagId, and
 * getUrl prefers that over tagId. onBegin marks the asset-tag relations deleted, onFinish removes
 * them only when onResponse set status 0, and getRequest saves the three ids under request type
 * 1011.
 */
package com.bralavo.net.request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import android.os.Handler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import com.bralavo.database.AppDatabase;
import com.bralavo.model.AssetTagRelation;
import com.bralavo.model.Request;
import com.bralavo.model.RequestProvider;
import com.bralavo.model.Tag;
import webservice.ApiRequest;

public final class DeleteAssetTagRequest extends ApiRequest implements RequestProvider
{
	public String assetId;
	public String tagId;
	public String documentId;
	/**
	 * Set only by shouldSend, for a prefixed local id whose tag has a different stored id; it
	 * stays null otherwise, so getUrl falls back to tagId.
	 */
	private String serverTagId;
	
	public DeleteAssetTagRequest(Handler responseHandler, int responseWhat, String assetId, String documentId, String tagId)
	{
		super("DELETE", responseHandler, responseWhat, false, null);
		
		this.documentId = documentId;
		this.assetId = assetId;
		this.tagId = tagId;
	}

	@Override
	protected void onResponse(int statusCode, Header[] headers, String content)
	{
		// Only 204 counts as success (0); 404 gives 2 and every other code gives 1.
		switch (statusCode)
		{
	        case HttpStatus.SC_NO_CONTENT:
	        	this.status = 0;
	        	break;
	        	
	        case HttpStatus.SC_NOT_FOUND:
	        	this.status = 2;
	        	break;
	        	
	        default:
	        	this.status = 1;
		}
	}
	
	@Override
	protected boolean shouldSend()
	{
		if (AppDatabase.getInstance().getAssetById(this.assetId) == null)
		{
			// The asset doesn't exist.
			//
			this.status = -1;
			return false;
		}
		
		// A list of exactly one relation that is not marked deleted stops the send; an empty list,
		// or several relations, goes on to the tag checks.
		List<AssetTagRelation> relations = AppDatabase.getInstance().listAssetTagRelations(this.assetId, this.tagId);
		if (relations.size() == 1 && !relations.get(0).localDeleted)
		{
			// The only relation is not marked as deleted.
			//
			this.status = -1;
			return false;
		}

		// Ids with this prefix are looked up through getTagByLocalId, and all others through
		// getTagById.
		if (this.tagId.startsWith("Tag_C101058E7EA21BBBF2A5AC893088E90B_"))
		{
			Tag tag = AppDatabase.getInstance().getTagByLocalId(this.tagId);
			if (tag == null)
			{
				// The tag doesn't exist; delete the relations locally.
				//
				this.status = -1;
				AppDatabase.getInstance().deleteAssetTagRelations(this.assetId, this.tagId);
				return false;
			}
			
			if (tag.tagId.equals(this.tagId))
			{
				// This tag only exists inside the app; delete the relations locally.
				//
				this.status = -1;
				AppDatabase.getInstance().deleteAssetTagRelations(this.assetId, this.tagId);
				return false;
			}
			
			// tagId keeps the id as given; the URL uses the server id.
			this.serverTagId = tag.tagId;
			return true;
		}
		
		Tag tag = AppDatabase.getInstance().getTagById(this.tagId);
		if (tag == null)
		{
			// The tag doesn't exist; delete the relations locally.
			//
			this.status = -1;
			AppDatabase.getInstance().deleteAssetTagRelations(this.assetId, this.tagId);
			return false;
		}
		
		return true;
	}
	
	@Override
	protected String getUrl()
	{
        // Example: documentId D1, with a local tag id resolved to server id 42, gives
        // <apiUrl>asset/D1/tags/42; without serverTagId the raw tagId goes into the path.
        return this.getApiUrl() + "asset/" + documentId + "/tags/" + (this.serverTagId != null ? this.serverTagId : this.tagId);
	}

	@Override
	public Request getRequest()
	{
		Request request = new Request();

        Map<String, String> data = new HashMap<String, String>();
		data.put("tagId", this.tagId);
		data.put("assetId", this.assetId);
		data.put("documentId", this.documentId);
		
        request.data = Request.serialize(data);
		// The id is one more than the database's last request id at the moment of this call.
		request.id = AppDatabase.getInstance().getLastRequestId() + 1;
		request.type = 1011;
		
		return request;
	}
	
	@Override
	public void onBegin()
	{
		AppDatabase.getInstance().markAssetTagRelationsDeleted(this.assetId, this.tagId);
	}
	
	@Override
	public void onFinish()
	{
        // Only status 0, from a 204 answer, removes the relations; a 404 or any other status
        // leaves the local rows untouched here.
        if (this.status == 0)
        {
        	AppDatabase.getInstance().deleteAssetTagRelations(this.assetId, this.tagId);
        }
	}
}
