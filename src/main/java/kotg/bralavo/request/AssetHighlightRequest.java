/*
 * PUTs one highlight string for an asset to asset/<assetId>/highlight/, with no Handler. 202 maps
 * to status 0, 404 to 9 and anything else to 1. onFinish does nothing.
 */
package kotg.bralavo.request;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.b.b_2;

import webservice.ApiRequest;

/**
 * save an asset highlight to server
 */
public final class AssetHighlightRequest extends ApiRequest {

    String assetId, highlight;

    public AssetHighlightRequest(String assetId, String highlight) {
        super("PUT", null, 1106, false, null);
        this.assetId = assetId;
        this.highlight = highlight;

    }

    @Override
    protected void onResponse(int statusCode, Header[] headers, String response) {
        switch (statusCode) {
            case HttpStatus.SC_ACCEPTED:
                this.status = 0;
                break;
            case HttpStatus.SC_NOT_FOUND:
                this.status = 9;
                break;
            default:
                this.status = 1;
        }
    }

    @Override
    protected String getUrl() {
        return getApiUrl() + "asset/" + this.assetId + "/highlight/";
    }

    @Override
    protected String getRequestBody() {
        // The single highlight is wrapped in a new b_2 through a(highlight), and that object's
        // toString is sent as the body instead of the raw string.
        b_2 array = new b_2();
        array.a(highlight);
        return array.toString();

    }

    @Override
    public void onFinish() {

    }
}
