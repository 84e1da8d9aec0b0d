/*
 * Fetches an account profile with a GET and stores it locally. getUrl asks for the profile of
 * userId, or for the caller's own profile when userId is empty. onResponse records a status code
 * and reads the profile and tenant from the response. onFinish acts only when status is 0 and
 * saves the profile to the database; for the own profile it first compares the returned id with
 * the stored account id and rebuilds the cipher and database, keyed from that id, when none is
 * stored or the two differ. onFinish relies on profile and tenant having been set by onResponse
 * beforehand.
 */
package kotg.bralavo.request;

import android.os.Handler;

import com.bralavo.MyApp;
import com.bralavo.config.AppSetting;
import com.bralavo.util.Logger;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Account;
import kotg.bralavo.util.FileCipher;
import kotg.bralavo.util.HashUtil;
import kotg.bralavo.util.RequestDispatcher;
import kotg.bralavo.util.StringUtils;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import webservice.ApiRequest;

public final class AccountProfileRequest extends ApiRequest {
    /**
     * Empty or null means the caller's own profile: it picks the short URL in getUrl and turns on
     * the session checks in onFinish.
     */
    public String userId;
    public String tenant;
    public Account profile;

    public AccountProfileRequest(Handler handler, String userId, Object data) {
        super(HttpGet.METHOD_NAME, handler, 1017, false, data);
        this.userId = userId;
    }

    @Override
    protected final void onResponse(int statusCode, Header[] headers, String responseText) {
        // Status becomes 0 on 200, 9 on 404 and 1 on any other code; a parse failure after a 200
        // replaces the 0 with 10.
        switch (statusCode) {
            case HttpStatus.SC_OK:
                this.status = 0;
                try {
                    org.b.d data = new org.b.d(responseText);
                    this.profile = Account.fromJson(data);
                    // Tenant falls back to an empty string when absent, and is written to
                    // AppSetting only for the own profile.
                    this.tenant = data.a("tenant", "");
                } catch (org.b.c_2 e) {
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
        return StringUtils.isNotEmpty(this.userId) ? getApiUrl() + "account/profile/" + this.userId : getApiUrl() + "account/profile";
    }

    @Override
    public final void onFinish() {
        Logger.debug("get user info finish : 1");
        long start = System.currentTimeMillis();
        if (this.status == 0) {
            // own profile: reset the local session if the account changed
            if (StringUtils.isEmpty(this.userId)) {
                String currentAccountUid = AppSetting.getAccountId();
                // The token is captured before any reset and written back below, so the current
                // token is kept whichever branch runs.
                String authToken = AppSetting.getAuthToken();
                Logger.debug("get user info finish : 2");
                if (StringUtils.isEmpty(currentAccountUid)) {
                    resetSession();
                    Logger.debug("get user info finish : 3");
                } else if (!this.profile.id.equals(currentAccountUid)) {
                    resetSession();
                }
                AppSetting.setAuthToken(authToken);
                AppSetting.saveAccountId(this.profile.id);
                AppSetting.setAccountEmail(this.profile.email);
                AppSetting.setAdmin(this.profile.admin);
                AppSetting.setUserTenant(this.tenant);
                Logger.debug("get user info finish : 4");
            }

            // Runs for both own and other profiles, after any reset, so the profile is written
            // into the database that belongs to the current account.
            final BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
            dbUtil.saveAccount(this.profile);
            Logger.debug("get user info finish : 5");
        }

        long end = System.currentTimeMillis();
        Logger.debug("get user info finish : " + (end - start));
    }

    private void resetSession() {
        // The cipher key and the database key both come from this one digest of the profile id, so
        // the two stay paired.
        byte[] aesKey = HashUtil.digest(this.profile.id);
        Logger.debug("get user info reset : 3");
        String hexKey = HashUtil.toHex(aesKey);
        Logger.debug("get user info reset : 4");
        // Logs only whether the hex key exists, never its value.
        Logger.info("reset hexKey : " + (hexKey != null ? "set" : "null"));
        FileCipher.create(aesKey);
        Logger.debug("get user info reset : 5");
        // Reinitialized after the cipher is created, using the hex form of the same digest.
        BralaVoDbUtil.reinitialize(MyApp.appContext, HashUtil.toHex(aesKey));
        Logger.debug("get user info reset : 6");
        // Once the new store is set up, download preferences go back to their defaults and request
        // dispatching is resumed.
        AppSetting.setDefaultFileSizeLimit();
        AppSetting.setDownloadUnderWifi(true);
        RequestDispatcher.resume();
    }

    @Override
    public final void onBegin() {
        super.onBegin();
    }
}
