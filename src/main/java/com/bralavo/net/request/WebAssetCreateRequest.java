/*
 * Creates a web asset by POSTing a URL to the asset endpoint and keeps the id the server assigns.
 * getRequestBody sends type WebClipImage when clipImage is set, and Web otherwise. onResponse sets
 * assetId only from a 201 reply, reading its "id" entry.
 */
package com.bralavo.net.request;

import webservice.ApiRequest;
import org.apache.http.Header;

public final class WebAssetCreateRequest extends ApiRequest {

    public String webUrl;
    public boolean clipImage;
    public String assetId;

    public WebAssetCreateRequest(String url, boolean clipImage) {
        super("POST", null, 0, false, null);
        this.webUrl = url;
        this.clipImage = clipImage;
    }

    @Override
    protected String getUrl() {
        return getApiUrl() + "asset";
    }

    @Override
    protected void onResponse(int statusCode, Header[] headers, String response) {
        switch (statusCode) {
            case 201:
                status = 0;
                try {
                    org.b.d obj = new org.b.d(response);
                    assetId = obj.g("id");
                } catch (org.b.c_2 e) {
                    status = 10;
                }
                break;
            case 404:
                status = 2;
                break;
            case 413:
                // As in the file asset request, 413 gives 17, 404 gives 2 and any other code
                // except 201 gives 1.
                status = 17;
                break;
            default:
                status = 1;
        }
    }

    @Override
    protected String getRequestBody() {
        org.b.d ra = new org.b.d();
        try {
            if (clipImage) {
                ra.a("type", (Object) "WebClipImage");
            } else {
                ra.a("type", (Object) "Web");
            }            
            ra.a("url", (Object) webUrl);
        } catch (org.b.c_2 e) {
        }
        return ra.toString();
    }

    @Override
    public void onFinish() {
    }

}
