/*
 * Reads the unseen message count from message/unseen-count and, when status is 0, passes it to
 * AppSetting.setCommentBadge. The count is the reply's "result" field, read with JsonUtil.getInt.
 */
package com.bralavo.net.request;

import webservice.ApiRequest;
import org.apache.http.Header;

import com.bralavo.config.AppSetting;
import com.bralavo.util.JsonUtil;

public final class UnseenCountRequest extends ApiRequest {

    public int unseenCount;

    public UnseenCountRequest() {
        super("GET", null, 1037, false, null);
    }

    @Override
    protected String getUrl() {
        return getApiUrl() + "message/unseen-count";
    }

    @Override
    protected void onResponse(int statusCode, Header[] headers, String response) {
        switch (statusCode) {
            case 200:
                status = 0;
                try {
                    org.b.d entry = new org.b.d(response);
                    // Any exception here sets status 10. unseenCount keeps its earlier value, 0 on
                    // a new instance, and it is not applied because status is no longer 0.
                    unseenCount = JsonUtil.getInt(entry, "result");
                } catch (Exception e) {
                    status = 10;
                }
                break;
            case 404:
                status = 2;
                break;
            default:
                status = 1;
        }
    }

    @Override
    public void onFinish() {
        if (status == 0) {
            AppSetting.setCommentBadge(unseenCount);
        }
    }

    @Override
    public void onBegin() {
        super.onBegin();
    }

}
