/*
 * PUTs an asset's b_2 annotations to asset/<assetId>/annotation/, using the b_2's toString as the
 * body. Only 202 Accepted counts as success (status 0), 404 gives 9 and every other code gives 1.
 * No Handler is passed and onFinish does nothing, so the outcome is visible only through status.
 */
package kotg.bralavo.request;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.b.b_2;

import webservice.ApiRequest;

/**
 * save asset annotations to server
 */
public final class AssetAnnotationRequest extends ApiRequest {

    String assetId;
    b_2 annotation;

    public AssetAnnotationRequest(String assetId, b_2 annotation) {
        super("PUT", null, 1107, false, null);
        this.assetId = assetId;
        this.annotation = annotation;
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
        return getApiUrl() + "asset/" + this.assetId + "/annotation/";
    }

    @Override
    protected String getRequestBody() {
        // annotation must be non-null, because its toString is the whole request body.
        return annotation.toString();

    }

    @Override
    public void onFinish() {

    }
}
