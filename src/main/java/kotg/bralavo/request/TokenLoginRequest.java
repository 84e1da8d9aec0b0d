/*
 * Requests a login token from the server at baseUrl with a GET that carries the username and
 * password, and stores the token in AppSetting on success. getUrl returns an empty string when no
 * base URL is set. onResponse accepts both 200 and 201.
 */
package kotg.bralavo.request;

import android.net.Uri;
import android.os.Handler;

import com.bralavo.config.AppSetting;
import kotg.bralavo.util.StringUtils;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import webservice.ApiRequest;

public final class TokenLoginRequest extends ApiRequest {
    public String token;
    public String baseUrl;
    public String username;
    public String password;

    public TokenLoginRequest(Handler handler, String onlineUrl, String username, String password) {
        super(HttpGet.METHOD_NAME, handler, 1109, false, null);
        // url, username and password of the Moodle server
        this.baseUrl = onlineUrl;
        this.username = username;
        this.password = password;
    }

    @Override
    protected final void onResponse(int statusCode, Header[] headers, String responseText) {
        switch (statusCode) {
            case HttpStatus.SC_OK:
            case HttpStatus.SC_CREATED:
                this.status = 0;
                try {
                    org.b.d data = new org.b.d(responseText);
                    // A missing token field yields an empty string while status stays 0, so an
                    // empty token can be stored.
                    this.token = data.a("token", "");
                } catch (Exception e) {
                    this.status = 10;
                }
                break;
            case HttpStatus.SC_NOT_FOUND:
                this.status = 9;
                break;
            default:
                this.status = 1;
                break;
        }
    }

    @Override
    protected final String getUrl() {
        if (StringUtils.isNotEmpty(baseUrl)) {
            // Both credentials are URL-encoded so that reserved characters survive the query;
            // example: the username a b is sent as a%20b.
            return baseUrl + "/login/token.php?username=" + Uri.encode(this.username) + "&password=" + Uri.encode(this.password) + "&service=moodle_mobile_app";
        }
        return "";
    }

    @Override
    public final void onFinish() {
        if (this.status == 0) {
            // Any exception from storing the token is printed and otherwise ignored, and status
            // stays 0.
            try {
                AppSetting.setMoodleToken(this.token);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
