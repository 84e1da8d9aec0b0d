/*
 * Fetches the list of servers and turns each entry into a ServerEntry holding a name, a path, a
 * registration flag and a download size. The response is read as a list at the top level, not
 * under a result key. Nothing is written to storage; the list is left in servers.
 */
package kotg.bralavo.request;

import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.model.ServerEntry;
import kotg.bralavo.util.JsonHelper;

import org.apache.http.Header;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpGet;
import webservice.ApiRequest;

public final class ServerListRequest extends ApiRequest {
    public List servers;

    public ServerListRequest(Handler handler) {
        super(HttpGet.METHOD_NAME, handler, 1041, false, null);
    }

    @Override
    protected final void onResponse(int statusCode, Header[] headers, String responseText) {
        switch (statusCode) {
            case HttpStatus.SC_OK:
                this.status = 0;
                try {
                    org.b.b_2 data = new org.b.b_2(responseText);
                    this.servers = new ArrayList();
                    for (int i = 0; i < data.a(); ++i) {
                        org.b.d item = data.e(i);
                        ServerEntry server = new ServerEntry();
                        server.name = JsonHelper.optString(item, "label");
                        server.path = JsonHelper.optString(item, "url");
                        server.registerDisabled = JsonHelper.optBoolean(item, "registerDisabled");
                        long downloadSize = JsonHelper.optLong(item, "wifiDownloadSize");
                        // A value of -1000 is replaced with 1024; any other value, including zero
                        // or other negatives, is kept as is. Example: 500 stays 500, while -1000
                        // becomes 1024.
                        if (downloadSize == -1000) {
                            server.maxSize = 1024;
                        } else {
                            server.maxSize = downloadSize;
                        }
                        this.servers.add(server);
                    }
                } catch (Exception e) {
                    // Any exception inside the loop gives status 10, and servers may then hold
                    // only the entries built before it.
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
        return getApiUrl() + "server/all";
    }

    @Override
    public final void onBegin() {
        super.onBegin();
    }

    /**
     * Left empty: the results stay in servers and nothing is stored.
     */
    @Override
    public final void onFinish() {
    }
}
