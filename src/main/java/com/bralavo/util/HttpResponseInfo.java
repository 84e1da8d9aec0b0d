/*
 * Snapshot of an Apache HttpResponse's status, headers and entity metadata, taken before the body
 * is read, so that a download listener can judge the response from it.
 */
package com.bralavo.util;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * 网络连接响应信息
 *
 */
public final class HttpResponseInfo {
	public int statusCode;
	public Header[] headers;
	public long contentLength;
	public String contentType;
	public String contentEncoding;
	public HttpResponseInfo() {
	}
	
	/**
	 * Needs a non-null entity, which executeDownload checks before constructing one. contentLength
	 * is negative when the server sent no length.
	 */
	public HttpResponseInfo(HttpResponse response) {
		statusCode = response.getStatusLine().getStatusCode();
		headers = response.getAllHeaders();
		HttpEntity entity = response.getEntity();
		contentLength = entity.getContentLength();
		Header contentEncodingHeader = entity.getContentEncoding();
		if (contentEncodingHeader != null) {
			contentEncoding = contentEncodingHeader.getValue();		
		}
        Header contentTypeHeader = entity.getContentType();
		if (contentTypeHeader != null)
		{
			contentType = contentTypeHeader.getValue();		
		}
	}
	
	@Override
	public final String toString()
	{
		String str = "";
		// Builds one "name:value" line per header, and returns an empty string when headers is
		// null.
		for (Header h : headers != null ? headers : new Header[0])
		{
			str += h.getName()+":"+h.getValue()+"\n";
		}
		return str;
	}
	
}
