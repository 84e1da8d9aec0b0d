/*
 * Posts a like for a comment, sending the comment's messageId as a string id in the body. The path
 * sits under the base URL rather than the API URL. shouldSend runs the base check and then returns
 * true, only a 200 answer counts as success, and onFinish does nothing.
 */
package com.bralavo.net.request;

import android.os.Handler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import com.bralavo.model.CommentMessage;
import webservice.ApiRequest;

public final class PostLikeCommentRequest extends ApiRequest
{
	public CommentMessage comment;
	
	public PostLikeCommentRequest(Handler responseHandler, CommentMessage comment)
	{
		super("POST", responseHandler, 1340, true, null);
		
		this.comment = comment;
	}
	
	@Override
	protected boolean shouldSend()
	{
		// The base method's return value is ignored, and this override always returns true.
		super.shouldSend();
		
		return true;
	}
	
	@Override
	protected void onResponse(int statusCode, Header[] headers, String content)
	{
		switch (statusCode)
		{
	        case HttpStatus.SC_OK:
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
	protected String getUrl()
	{
        return this.getBaseUrl() + "/knowledgecenter/jiathis/likeComment";
	}

	@Override
	protected String getRequestBody()
	{
		org.b.d json = new org.b.d();
		
		try
		{
			// String.valueOf turns messageId into text, so an id of 7 is sent as "7". If adding it
			// fails, the catch ignores the error and the body is returned without the id.
			json.a("id", (Object) String.valueOf(this.comment.messageId));
		}
		catch (org.b.c_2 e) {}

		return json.toString();
	}
	
	@Override
	public void onFinish()
	{
	}
}
