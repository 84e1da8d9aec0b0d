/*
 * Exchanges a Box refresh token for new tokens with a form-encoded POST. The body carries the
 * grant type, the refresh token and the client credentials. On a 200 reply, the raw reply text is
 * handed to BoxStorage.storeTokens.
 */
package bralavo.drive.box.cmd;

import org.apache.http.Header;

import kotg.bralavo.drive.box.BoxStorage;
import webservice.ApiRequest;

public final class RefreshTokenCommand extends ApiRequest
{

    public RefreshTokenCommand(String refreshToken, String clientId, String clientSecret) {
    	super("POST", null, 0, false, null);
		authorize = false;
        this.refreshToken = refreshToken;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
    }

    public String tokenType;
    public String accessToken;
    public long expiresAt;
    public String refreshToken;
    public String clientId;
    public String clientSecret;

    @Override
    protected final void onResponse(int statusCode, Header headers[], String response)
    {
        RefreshTokenCommand refreshTokenCommand = this;
        switch(statusCode)
        {
        case 200: 
            refreshTokenCommand.status = 0;
            // The reply is stored as received, without being parsed here.
            BoxStorage.storeTokens(response);
         break;

        // 400, 403 and 404 share status 9, and 401 gives 19.
        case 400: 
        case 403: 
        case 404: // '\u0194'
            refreshTokenCommand.status = 9;
            break;

        case 401: // '\u0191'
            refreshTokenCommand.status = 19;
            break;

        // These 2xx codes are listed but share the default status 1, so only 200 counts as
        // success.
        case 201: // '\311'
        case 203: // '\313'
        case 204: // '\314'
        case 205: // '\315'
        case 206: // '\316'
        default:
            refreshTokenCommand.status = 1;
            break;
        }
     }

    @Override
    protected final String getUrl()
    {
        return "https://api.box.com/oauth2/token";
    }

    @Override
    protected final String getRequestBody()
    {
        // With refresh token r1 the body starts
        // grant_type=refresh_token&refresh_token=r1&client_id=…, and the fields are joined in this
        // order.
        return "grant_type=refresh_token&refresh_token=" + refreshToken
                + "&client_id=" + clientId
                + "&client_secret=" + clientSecret;
    }

    @Override
    public final void onFinish() {

    }
}
