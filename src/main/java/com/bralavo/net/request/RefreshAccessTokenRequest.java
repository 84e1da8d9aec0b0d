/*
 * Exchanges a refresh token for a new access token by POSTing a form-encoded refresh_token grant
 * to an endpoint whose host comes from AppSetting. On 200, onResponse reads access_token,
 * expires_in and token_type and works out a new Xss digest value from the token. onFinish then
 * saves the token and an absolute expiry time. The other codes map to 2, 19 or 1 and nothing is
 * saved.
 */
package com.bralavo.net.request;

import android.os.Handler;

import org.apache.http.Header;
import org.apache.http.HttpStatus;

import com.bralavo.config.AppSetting;
import webservice.ApiRequest;

public final class RefreshAccessTokenRequest extends ApiRequest
{
	public String refreshToken;
	
	public long expiresIn;
	public String accessToken;
	public String tokenType;
	
	public RefreshAccessTokenRequest(Handler responseHandler, String refreshToken)
	{
		super("POST", responseHandler, 1098, false, null);
		
		// Skip authorize.
		//
		this.authorize = false;
		this.refreshToken = refreshToken;
	}
	
	@Override
	protected void onResponse(int statusCode, Header[] headers, String content)
	{
		switch (statusCode)
		{
			case HttpStatus.SC_OK:
				// Status is set to 0 before parsing; a failure inside the try sets it to 1, so
				// onFinish saves nothing.
				this.status = 0;
				
				try
				{
					org.b.d json = new org.b.d(content);
					this.accessToken = json.g("access_token");
					this.expiresIn = json.f("expires_in");
					this.tokenType = json.g("token_type");
					
					String newXssDigest = new String(org.apache.a.a.a.a_2.a(org.apache.a.a.b.a_2.a(this.accessToken
							.getBytes())));
					// The new value is written only when a non-empty digest is already stored, so
					// an empty setting stays empty.
					if (!AppSetting.getXssDigest().isEmpty())
					{
						AppSetting.setXssDigest(newXssDigest);
					}
				} 
				catch (org.b.c_2 e)
				{
					e.printStackTrace();
					this.status = 1;
				}
				break;
				
			case HttpStatus.SC_BAD_REQUEST:
			case HttpStatus.SC_NOT_FOUND:
			case HttpStatus.SC_FORBIDDEN:
				this.status = 2;
				break;

			case HttpStatus.SC_UNAUTHORIZED:
				this.status = 19;
				break;

			//
			// Other error responses which is not listed above.
			//
			default:
				this.status = 1;
		}
	}
	
	@Override
	protected String getUrl()
	{
		return "https://" + AppSetting.getCkCciRefreshBaseUrl() + "/idb/oauth2/v1/access_token";
	}
	
    @Override
    protected String getRequestBody()
    {
        try
        {
            // Example: refresh token a+b/c is encoded as a%2Bb%2Fc, which gives
            // grant_type=refresh_token&refresh_token=a%2Bb%2Fc.
            return "grant_type=refresh_token&refresh_token=" + java.net.URLEncoder.encode(this.refreshToken, "UTF-8");
        }
        catch (java.io.UnsupportedEncodingException e)
        {
            // Every Java platform must support UTF-8, so this branch only turns the checked
            // exception into an unchecked one.
            throw new IllegalStateException(e);
        }
    }
    
    @Override
    public void onFinish()
    {
    	if (this.status == 0)
    	{
    		AppSetting.setAuthToken(this.accessToken);
        	// expiresIn is multiplied by 1000 and added to the current time in milliseconds, so
        	// 3600 gives an expiry 3,600,000 ms from now.
        	AppSetting.setCkCciExpires(System.currentTimeMillis() + this.expiresIn * 1000);
    	}
    }
}
