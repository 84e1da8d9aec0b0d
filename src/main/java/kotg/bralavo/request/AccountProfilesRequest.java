/*
 * Fetches profiles for several accounts in one GET and saves them in bulk. getUrl joins the ids
 * with commas onto the profile path. onResponse reads one profile per id when more than one id was
 * asked for, or treats the whole response as a single profile otherwise. onFinish saves the list
 * only when status is 0 and it holds at least one profile. No handler is passed to the base
 * request.
 */
package kotg.bralavo.request;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.model.Account;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.util.StringUtils;
import com.bralavo.util.Logger;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import webservice.ApiRequest;

public final class AccountProfilesRequest extends ApiRequest {
    public List accountIds;
    public List profiles;

    public AccountProfilesRequest(List accountIds) {
        super(HttpGet.METHOD_NAME, null, 1103, false, null);
        this.accountIds = accountIds;
    }

    @Override
    protected final void onResponse(int statusCode, Header[] headers, String responseText) {
        switch (statusCode) {
            case HttpStatus.SC_OK:
                this.status = 0;
                try {
                    org.b.d data = new org.b.d(responseText);
                    this.profiles = new ArrayList();
                    // The response shape depends on the request size: with several ids,
                    // Account.fromJson gets the part of the response picked by each id in turn;
                    // with one id, it gets the whole response.
                    if (accountIds.size() > 1) {
                        for (Object objId : this.accountIds) {
                            String uid = (String) objId;
                            Account acc = Account.fromJson(data.l(uid));
                            // Null results are skipped, so profiles can be shorter than
                            // accountIds.
                            if (acc != null) {
                                this.profiles.add(acc);
                            }
                        }
                    } else {
                        Account acc = Account.fromJson(data);
                        if (acc != null) {
                            this.profiles.add(acc);
                        }
                    }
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
        // Example: ids u1, u2, u3 give "u1,u2,u3" and the URL ends in account/profile/u1,u2,u3; an
        // empty list leaves the path ending at profile/.
        String id = "";
        for (Object objId : this.accountIds) {
            String uid = (String) objId;
            if (StringUtils.isEmpty(id)) {
                id += uid;
            } else {
                id += "," + uid;
            }
        }
        return getApiUrl() + "account/profile/" + id;
    }

    @Override
    public final void onFinish() {
        long start = System.currentTimeMillis();
        // A null list (no 200, or a failure before it was created) or an empty one skips the save;
        // only the timing is logged.
        if (this.status == 0 && this.profiles != null && this.profiles.size() > 0) {
            final BralaVoDbUtil dbUtil = BralaVoDbUtil.getInstance();
            dbUtil.saveAccounts(this.profiles);
        }

        long end = System.currentTimeMillis();
        Logger.debug("sync accounts finish time: " + (end - start));
    }

    @Override
    public final void onBegin() {
        super.onBegin();
    }
}
