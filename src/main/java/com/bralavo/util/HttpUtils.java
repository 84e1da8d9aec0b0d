/*
 * Sends HTTP requests through one shared Apache DefaultHttpClient, streams downloads to files and
 * reads response bodies as strings. createHttpClient builds that client on its first call with
 * network connectivity and then hands it back. buildRequest makes the request, and executeRequest
 * runs it, aborting the request when the status is not in the success list. executeDownload chains
 * these steps and reports each failure twice: as a numeric return code and through the listener's
 * onError with the same code. readResponseString and uploadFile serve callers that manage their
 * own client.
 */
package com.bralavo.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.FileEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

/**
 * 网络工具类
 */
public final class HttpUtils {
	
	/**
	 * Built lazily by createHttpClient and reused afterwards, so the timeouts and proxy chosen on
	 * the first call apply to every later request.
	 */
	private static DefaultHttpClient client = null;
	
	/**
	 * Returns 1 for a bad path and 2 with no network. Otherwise it returns executeDownload's code,
	 * which numbers errors its own way: a URL that buildRequest cannot parse yields a null request
	 * and code 1 there.
	 */
	public static int downloadFile(Context context, String url, String targetPath, DownloadListener listener) {
		if (!FileUtils.isValidPath(targetPath)) {
			return 1;
		}
		File out = new File(targetPath);
		HttpClient client = createHttpClient(context, 15, 15);
		if (client == null) {
			out.delete();
			return 2;
		}
		HttpUriRequest request = buildRequest(url, "GET", null, null);
		return executeDownload(context, request, targetPath, null, false, listener);
	}
	
	/**
	 * Return codes: 0 success, 1 null request, 2 invalid path, 3 no network, 4 no response, 5 no
	 * entity, 6 rejected by shouldAccept, 7 status outside the success list, 8 cancelled through
	 * onProgress, 9 exception while reading or writing. After the path check passes, every failure
	 * deletes the target file, so no partial file is left behind.
	 */
	public static int executeDownload(Context context, HttpUriRequest request, String targetPath, final Object cookie, boolean encrypt, final DownloadListener listener) {
		if (request == null) {
			if (listener != null)
				listener.onError(1);
			return 1;
		}
		if (!FileUtils.isValidPath(targetPath)) {
			if (listener != null)
				listener.onError(2);
			return 2;
		}
				
		File out = new File(targetPath);
		HttpClient client = createHttpClient(context, 15, 15);
		if (client == null) {
			if (listener != null)
				listener.onError(3);
			out.delete();
			return 3;
		}
		
		// executeRequest returns null on any exception. For a non-success status it has already
		// aborted the request but still returns the response, so the status check further down
		// still rejects it.
		HttpResponse response = HttpUtils.executeRequest(client, request);
		if (response == null) {
			if (listener != null)
				listener.onError(4);
			out.delete();
			return 4;
		}
		if (response.getEntity() == null) {
			if (listener != null)
				listener.onError(5);
			out.delete();
			return 5;
		}
		
		HttpResponseInfo info = new HttpResponseInfo(response);
		HttpEntity entity = response.getEntity();	
				
		// shouldAccept runs before the status check, so the listener also sees error responses;
		// aborting releases the connection without reading the body.
		if (listener != null && !listener.shouldAccept(info)) {
			request.abort();
			if (listener != null)
				listener.onError(6);
			out.delete();
			return 6;
		}
		
		// Statuses outside isSuccessStatus's list are rejected, so a 404 returns 7.
		if (!isSuccessStatus(info.statusCode)) {
			if (listener != null)
				listener.onError(7);
			out.delete();
			return 7;
		}
		Logger.i("GetHttpFile ContentType: "+info.contentType);
		
		InputStream input = null;
		FileOutputStream output = null;
		try {
			input = entity.getContent();
			// On the encrypted path FileCipher writes targetPath itself, so onProgress is never
			// called and the download cannot be cancelled.
			if (encrypt) {
				FileCipher fc = FileCipher.getInstance();
				fc.encryptStreamToFile(input, targetPath);
			} else {
				output = new FileOutputStream(out);
				byte[] buf = new byte[4096];
				int len;
				// onProgress gets this chunk's byte count, up to 4096, not a running total;
				// returning false stops the copy with code 8.
				while ((len = input.read(buf)) != -1) {
					output.write(buf, 0, len);
					if (listener != null && !listener.onProgress(len)) {
						 FileUtils.closeQuietly(input);
						 FileUtils.closeQuietly(output);
						 out.delete();
						 if (listener != null)
							listener.onError(8);
						 return 8;
					}
				}
				input.close();
				output.flush();
				output.close();
			}
		} catch (Exception e) {
			FileUtils.closeQuietly(input);
			FileUtils.closeQuietly(output);
			out.delete();
			if (listener != null)
			  listener.onError(9);
			return 9;
		}
				
		// Reached only after a full write, and the caller's cookie is passed through untouched.
		if (listener != null) {
			listener.onResponse(info, cookie);
		}
		return 0;
	}
		
	/**
	 * Reads the whole entity into memory and decodes it with the given charset. Any exception,
	 * such as an unknown charset or a broken gzip stream, leaves the result as the empty string.
	 */
	public static String readResponseString(HttpResponse response, String charset) {
		
	    HttpEntity entity = response.getEntity();
	    String returnStr = "";
	    InputStream stream = null;
	    try {
	    	stream = entity.getContent();
	    	ByteArrayOutputStream outstream = new ByteArrayOutputStream();
	    	Header charsetHeader = response.getFirstHeader("Content-Encoding");
			InputStream in = stream;
	    	if (charsetHeader != null) {
	    		String value = charsetHeader.getValue().toLowerCase();
	    		// The match ignores case and only needs the substring, so "x-gzip" is also
	    		// unzipped.
	    		if (value.indexOf("gzip") >= 0)
	    			in = new GZIPInputStream(stream);
	    	}
	    	byte[] buffer = new byte[512];
	    	int count = -1;	
	    	while ((count = in.read(buffer)) != -1) {
	    		outstream.write(buffer, 0, count);
	    	}	    			    	
	    	returnStr = new String(outstream.toByteArray(), charset);
	    } catch (Exception e) {
	    	
	    } finally {
	    	// Closing the raw stream is enough even when it is wrapped in a GZIPInputStream,
	    	// because the wrapper holds no other resource.
	    	FileUtils.closeQuietly(stream);
	    }
	    return returnStr;
	}
		
	/**
	 * Returns null for a null client, a missing or non-file path, a method other than POST or PUT,
	 * or a caught network exception; a non-success response is still returned after its request is
	 * aborted.
	 */
	public static HttpResponse uploadFile(HttpClient httpclient, String url, String method, HashMap extraHeaders, String localPath, String contenttype) {
		
		if (httpclient == null) {
			return null;
		}
		
		File file = new File(localPath);
		if (!file.exists() || !file.isFile())
			return null;
		
		FileEntity entity = new FileEntity(file, contenttype);
		HttpResponse response = null;
		HttpUriRequest request = null;
		
		try {
		if (method.equals("POST"))
		{
			request = new HttpPost(url);
			((HttpPost)request).setEntity(entity);
		}
		else if (method.equals("PUT"))
		{
			request = new HttpPut(url);
			((HttpPut)request).setEntity(entity);
		}
		if (request == null)
			return null;
		
			applyHeaders(request, extraHeaders);
			Logger.d(method+" "+url);
					
			response = httpclient.execute(request);
			abortIfBadStatus(request, response);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		return response;
	}
	
	public static HttpResponse executeRequest(HttpClient client, HttpUriRequest request) {
		
		HttpResponse response = null;
		try {
			response = client.execute(request);
			abortIfBadStatus(request, response);
		} catch (UnsupportedOperationException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return response;
	}
	
	/**
	 * The network is checked on every call, so this returns null when there is no connection even
	 * if the shared client already exists. Timeouts are given in seconds, so 15 becomes 15000 ms.
	 */
	public static synchronized HttpClient createHttpClient(Context context, int connectTimeout, int socketTimeout)
	{
		int networkType = NetworkHelper.getNetworkType(context);
		if (networkType == NetworkHelper.NETWORK_NO)
			return null;
		
		if (client == null)
		{
		    // Create and initialize HTTP parameters
		    BasicHttpParams params = new BasicHttpParams();
			// Requests with a body send "Expect: 100-continue" and wait for the server's go-ahead
			// before sending the body.
			HttpProtocolParams.setUseExpectContinue(params, true);

		    // Waits up to 60000 ms for a pooled connection, with at most 20 connections per host
		    // route and 200 in total.
		    ConnManagerParams.setTimeout(params, 60000);
		    ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(20));
		    ConnManagerParams.setMaxTotalConnections(params, 200);
		
		    HttpConnectionParams.setConnectionTimeout(params, connectTimeout*1000);
		    HttpConnectionParams.setSoTimeout(params, socketTimeout*1000);
		    
		    // Create and initialize scheme registry 
		    SchemeRegistry schemeRegistry = new SchemeRegistry();
		    schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
		    schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
		    // Create an HttpClient with the ThreadSafeClientConnManager.
		    ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
		    
		    client = new DefaultHttpClient(cm,params);
		    // 2: connection goes through a proxy
		    if (networkType == 2)
		    {
		    	ApnInfo proxyServer = NetworkHelper.getPreferredApn(context);
				// The proxy is applied only when the client is first built, so switching networks
				// later does not change it.
				if (proxyServer != null && proxyServer.proxy.length() > 0) {
					
					HttpHost proxy = new HttpHost(proxyServer.proxy, proxyServer.port);
					
					client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
					
					// Proxy credentials are set only for a non-empty user name and apply to any
					// host and port.
					if (proxyServer.user.length() > 0)
						client.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT), 
								new UsernamePasswordCredentials(proxyServer.user, proxyServer.password));
				}
		    }	
		}
		return client;
	}
	
	/**
	 * A body is attached only for POST or PUT with non-empty content. A constructor exception,
	 * such as an IllegalArgumentException from a malformed URL, returns null without applying
	 * headers.
	 */
	public static HttpUriRequest buildRequest(String url, String method, HashMap extraHeaders, byte[] content) {
		HttpUriRequest request = null;
		try {
			if (method.equals("GET")) {
				request = new HttpGet(url);
			} else if (method.equals("POST")) {
				request = new HttpPost(url);
				if (content != null && content.length > 0)
				  ((HttpPost)request).setEntity(new ByteArrayEntity(content));
			} else if (method.equals("PUT")) {
				request = new HttpPut(url);
				if (content != null && content.length > 0)
				  ((HttpPut)request).setEntity(new ByteArrayEntity(content));
			} else if (method.equals("DELETE")) {
				request = new HttpDelete(url);
			} 
		} catch (Exception e) {
			return null;
		}
		applyHeaders(request, extraHeaders);
		return request;
	}
	
	/**
	 * Keys and values are cast to String, so other types throw ClassCastException; setHeader
	 * replaces any existing header with the same name.
	 */
	private static void applyHeaders(HttpUriRequest request, HashMap extraHeaders) {
		if (extraHeaders != null && extraHeaders.size() != 0) {
			Set ks = extraHeaders.keySet();
			Iterator it = ks.iterator();
			while (it.hasNext()) {
				String key = (String)it.next();
				String value = (String)extraHeaders.get(key);
				request.setHeader(key, value);
			}
		}
	}
	
	/**
	 * Aborting frees the connection without consuming the body, but the caller still receives the
	 * response and must check its status itself.
	 */
	private static void abortIfBadStatus(HttpUriRequest request, HttpResponse response) {
		if (response != null) {
			StatusLine status = response.getStatusLine();
			if (!isSuccessStatus(status.getStatusCode())) {
				try {
					request.abort();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private static boolean isSuccessStatus(int statusCode) {
		// For example, 302 returns false while 304 and 307 return true.
		int[] successCode = { 200, 201, 204, 206, 304, 307 };
		for (int i = 0; i < successCode.length; i++) {
			if (statusCode == successCode[i])
				return true;
		}
		return false;
	}
}
