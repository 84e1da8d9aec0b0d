/*
 * Sends the given account as a PUT to account/profile, with the account's own toJson output as the
 * body, and on a 200 reply parses the returned body into a separate profile object. onBegin writes
 * the outgoing account to the local database, and shouldSend strips the prefix from its name and
 * always returns true. onFinish overwrites the stored account with the server's profile only when
 * status is 0 and profile was set. getRequest packs the account into a Request record of type
 * 1018.
 */
package kotg.bralavo.request;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Account;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.RequestProvider;
import kotg.bralavo.util.AppUtils;

import org.apache.http.Header;
import org.b.c_2;
import org.b.d;

import webservice.ApiRequest;

public final class AccountProfileUpdateRequest extends ApiRequest implements RequestProvider {
	public Account account;
	/**
	 * Server copy of the account; it stays null until a 200 body is turned into an Account, and
	 * onFinish checks that before saving.
	 */
	public Account profile;
	
	public AccountProfileUpdateRequest(Handler handler, int uniqueIdentifier, Account account) {
		super("PUT", handler, uniqueIdentifier, false, null);
		
		this.account = account;
	}
	
	@Override
	protected final void onResponse(int statusCode, Header[] headers, String response) {
		switch(statusCode){
        case 200:
        	this.status = 0;
        	try {
				d newProfile = new d(response);
				profile = Account.fromJson(newProfile);
				
        	}catch (c_2 e) {
        		// If building the profile throws c_2, status becomes 10 and profile stays null, so
        		// onFinish saves nothing.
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
		return getApiUrl()+"account/profile";
	}
	

	@Override
	protected final String getRequestBody(){
		return account.toJson().toString();
	}

	@Override
	public final Request getRequest() {
		final Request record = new Request();
        Map<String, Object> reqMap = new HashMap<String, Object>();
        reqMap.put("account", account);
        record.reqData = Request.serialize(reqMap);
        record.reqId = BralaVoDbUtil.getInstance().getLastRequestId() +1;
        record.reqType = 1018;
        return record;
	}

	@Override
	public final void onFinish() {
		if(this.status == 0 && profile != null){
			BralaVoDbUtil.getInstance().saveAccount(profile);
		}
	}
	
	@Override
	protected final boolean shouldSend() {
		if(account != null){
			account.name = AppUtils.stripPrefix(account.name, "Account_08BD40C7543007AD06E4FCE31618F6EC_");
		}	
		return true;
	}
	
	@Override
	public final void onBegin() {
		BralaVoDbUtil.getInstance().saveAccount(account);
		
		super.onBegin();
	}
}
