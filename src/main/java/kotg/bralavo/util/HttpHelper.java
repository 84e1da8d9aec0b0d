/*
 * Wraps one shared Apache HttpClient for file downloads and body reads. createClient builds it
 * lazily, with timeouts and an optional carrier proxy, and returns null when no network is
 * connected. downloadRequest runs a request through it and lets a DownloadCallback veto or cancel.
 * It then streams the entity to a file, either raw or through FileCipher. Each failure returns a
 * numeric code, passes the same code to onFailure, and usually deletes the output file; success
 * returns 0 and calls onSuccess.
 */
package kotg.bralavo.util;

import android.content.Context;

import com.bralavo.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

public final class HttpHelper
{

    /**
     * Downloads a file from a given URI and writes it to the file destination.
     *
     * @param url  -- URL source of the file to download.
     * @param path -- Destination path to write file.
     * @return 0 on success, otherwise an error code.
     */
    public static int downloadFile(Context c, String url, String path, DownloadCallback d)
    {
        // Validate the file path
        if (FileUtils.isValidPath(path) == false)
        {
            // An invalid path returns 1 without touching the network or the callback.
            return 1;
        }
        int status = 1;

        File downloadingFile = new File(path);


        // The client is obtained here and again inside downloadRequest; with no network this
        // returns 2, a code that downloadRequest uses for an invalid path instead, and the
        // callback is not told.
        HttpClient httpClient = HttpHelper.createClient(c, 15, 15);
        if (httpClient == null)
        {
            downloadingFile.delete();
            status = 2;
        } else
        {
            // Now, actually download the file
            HttpUriRequest request = HttpHelper.createRequest(url, "GET");
            // Passes no extra object and writes the raw stream, so onSuccess receives null as its
            // second argument.
            status = HttpHelper.downloadRequest(c, request, path, null, false, d);

        }

        return status;

    }

    /**
     * Downloads a file from an HTTP request.
     *
     * @param request -- Already populated HttpUriRequest
     * @param path    -- Destination path to write file
     * @return 0 on success, otherwise an error code.
     */
    public static int downloadRequest(Context c, HttpUriRequest request, String path, Object object, boolean decrypt, DownloadCallback downloadListener)
    {
        // Setup failures return 1 to 5 (null request, bad path, no network, no response, no
        // entity); from 3 on the output file is also deleted.
        if (request == null)
        {
            if (downloadListener != null)
                downloadListener.onFailure(1);
            return 1;
        }

        if (FileUtils.isValidPath(path) == false)
        {
            if (downloadListener != null)
                downloadListener.onFailure(2);
            return 2;
        }
        // Prepare output file
        File outputFile = new File(path);

        HttpClient httpClient = HttpHelper.createClient(c, 15, 15);
        if (httpClient == null)
        {
            if (downloadListener != null)
                downloadListener.onFailure(3);
            outputFile.delete();

            return 3;
        }

        // executeRequest has already aborted a non-success request but still returns its response,
        // so the status is rechecked below.
        HttpResponse response = HttpHelper.executeRequest(httpClient, request);
        if (response == null)
        {
            if (downloadListener != null)
                downloadListener.onFailure(4);
            outputFile.delete();

            return 4;
        }

        if (response.getEntity() == null)
        {
            if (downloadListener != null)
                downloadListener.onFailure(5);
            outputFile.delete();

            return 5;
        }

        // Built before the status check, so shouldDownload sees status, length and content type
        // even for error responses.
        ResponseInfo info = new ResponseInfo(response);

        HttpEntity input = response.getEntity();
        if (downloadListener != null)
        {
            // The callback may refuse after seeing the headers; the connection is aborted and 6 is
            // returned before any status check.
            if (!downloadListener.shouldDownload(info))
            {
                request.abort();
                if (downloadListener != null)
                    downloadListener.onFailure(6);
                outputFile.delete();
                return 6;
            }
        }
        // Statuses outside the list in isSuccessStatus give 7; for example 404 fails here while
        // 304 counts as success.
        if (HttpHelper.isSuccessStatus(info.statusCode) == false)
        {
            if (downloadListener != null)
                downloadListener.onFailure(7);
            outputFile.delete();

            return 7;
        }

        Logger.debug("GetHttpFile ContentType: " + info.contentType);

        InputStream content = null;
        FileOutputStream output = null;
        try
        {
            content = input.getContent();

            if (!decrypt)
            {
                output = new FileOutputStream(outputFile);
                // Copies in 4096-byte chunks; onProgress receives each chunk's byte count, not a
                // running total.
                byte buffer[] = new byte[4096];

                int count = 0;
                while ((count = content.read(buffer)) != -1)
                {
                    output.write(buffer, 0, count);
                    if (downloadListener != null)
                    {
                        // The listener may cancel the download
                        if (downloadListener.onProgress(count) == false)
                        {
                            // Cancelling closes both streams, deletes the partial file and reports
                            // 8.
                            FileUtils.closeQuietly(content);
                            FileUtils.closeQuietly(output);
                            outputFile.delete();
                            downloadListener.onFailure(8);
                            return 8;
                        }
                    }
                }

                content.close();
                output.flush();
                output.close();
            } else
            {
                // When decrypt is true the stream goes to FileCipher.encryptStreamToFile, which
                // writes to path; onProgress is never called on this branch, so it cannot be
                // cancelled.
                FileCipher.getInstance().encryptStreamToFile(content, path);
            }

        } catch (Exception e)
        {
            Logger.error(e.toString());
            FileUtils.closeQuietly(content);
            FileUtils.closeQuietly(output);
            outputFile.delete();
            if (downloadListener != null)
                downloadListener.onFailure(9);
            return 9;
        }

        // Reached only after the full copy; the object argument is handed back unchanged.
        if (downloadListener != null)
            downloadListener.onSuccess(info, object);
        return 0;
    }

    /**
     * Reads the whole entity into memory and decodes it with the given charset name, unzipping
     * first when Content-Encoding mentions gzip; any error, including an unknown charset or a null
     * entity, is logged and yields an empty string.
     */
    public static String readBody(HttpResponse response, String encoding)
    {
        String body = "";
        HttpEntity input = response.getEntity();
        InputStream content = null;
        try
        {
            content = input.getContent();
            ByteArrayOutputStream os = new ByteArrayOutputStream();

            Header header = response.getFirstHeader("Content-Encoding");
            if (header != null)
            {
                // Matched as a substring after lowercasing, so a value such as "x-GZIP" also
                // selects the gzip stream.
                String contentEncoding = header.getValue().toLowerCase();
                if (contentEncoding.indexOf("gzip") >= 0)
                {
                    content = new GZIPInputStream(content);
                }
            }

            int count = 0;
            byte buffer[] = new byte[512];
            while ((count = content.read(buffer)) != -1)
            {
                os.write(buffer, 0, count);
            }

            body = new String(os.toByteArray(), encoding);
        } catch (Exception e)
        {
            // logged, return empty string
            Logger.error(e.toString());
        } finally
        {
            FileUtils.closeQuietly(content);
        }
        return body;
    }

    /**
     * Lazily created by createClient and shared by all callers; once set it is never rebuilt, so
     * its first settings stay in force.
     */
    private static DefaultHttpClient client = null;

    /**
     * Handler method to execute a request; the request is aborted when the status is not a success code.
     */
    private static HttpResponse executeRequest(HttpClient httpClient, HttpUriRequest request)
    {
        // Returns null when either argument is null or execute throws; a non-success response is
        // still returned after the abort, so callers must check its status.
        HttpResponse response = null;
        if (httpClient != null && request != null)
        {
            try
            {
                response = httpClient.execute(request);
                if (response != null)
                {
                    if (!HttpHelper.isSuccessStatus(response.getStatusLine().getStatusCode()))
                    {
                        try
                        {
                            request.abort();
                        } catch (Exception e)
                        {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (Exception e)
            {
                Logger.error(e.toString());
            }
        }

        return response;
    }

    /**
     * Synchronized so only one thread builds the shared client. Returns null whenever
     * getNetworkType reports no connection, even if the client already exists. Timeouts are given
     * in seconds and apply only on the first build: a first call with 15 and 15 sets 15000 ms
     * connect and read timeouts, and later calls with other values change nothing.
     */
    public static synchronized HttpClient createClient(Context c, int connectionTimeout, int socketTimeout)
    {
        int networkType = NetworkUtils.getNetworkType(c);
        if (networkType == 0)
        {
            return null;
        }

        if (client == null)
        {
            try
            {
                BasicHttpParams params = new BasicHttpParams();
                HttpProtocolParams.setUseExpectContinue(params, true);

                // Waits up to 60000 ms for a pooled connection; the pool allows 20 connections per
                // route and 200 in all.
                ConnManagerParams.setTimeout(params, 60000L);
                ConnManagerParams.setMaxConnectionsPerRoute(params, new ConnPerRouteBean(20));
                ConnManagerParams.setMaxTotalConnections(params, 200);

                HttpConnectionParams.setConnectionTimeout(params, connectionTimeout * 1000);
                HttpConnectionParams.setSoTimeout(params, socketTimeout * 1000);

                SchemeRegistry schemeRegistry = new SchemeRegistry();
                schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

                ThreadSafeClientConnManager cm = new ThreadSafeClientConnManager(params, schemeRegistry);
                client = new DefaultHttpClient(cm, params);

                // Mobile network
                if (networkType == 2)
                {
                    // Set up proxy (if needed)
                    ApnProxy preferredApn = NetworkUtils.getPreferredApn(c);
                    // The proxy is set only if the client is first built on mobile data, and it
                    // then stays for later Wi-Fi requests too. An empty proxy field means none;
                    // the port comes from the APN row and is 0 when that column was null.
                    if (preferredApn != null && preferredApn.proxy.length() > 0)
                    {
                        HttpHost proxy = new HttpHost(preferredApn.proxy, preferredApn.port);
                        client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);

                        if (preferredApn.user.length() > 0)
                        {
                            // Credentials apply to any host and port, and only when the APN names
                            // a user.
                            client.getCredentialsProvider().setCredentials(new AuthScope(AuthScope.ANY_HOST, AuthScope.ANY_PORT), new UsernamePasswordCredentials(preferredApn.user, preferredApn.password));
                        }
                    }
                }
            } catch (Exception e)
            {
                // An exception after the client is assigned leaves that partly configured client
                // in place and returns it; an earlier one leaves it null.
                e.printStackTrace();
            }
        }
        return client;
    }

    public static HttpUriRequest createRequest(String url, String method)
    {
        // Method names are matched case-sensitively against GET, POST, PUT and DELETE; any other
        // value, a null method, or a URL the constructors reject gives null.
        HttpUriRequest request = null;
        try
        {
            if (method.equals("GET"))
            {
                request = new HttpGet(url);
            } else if (method.equals("POST"))
            {
                request = new HttpPost(url);
            } else if (method.equals("PUT"))
            {
                request = new HttpPut(url);
            } else if (method.equals("DELETE"))
            {
                request = new HttpDelete(url);
            }

        } catch (Exception e)
        {
        }
        return request;
    }

    /**
     * Look for HTTP success codes
     */
    private static boolean isSuccessStatus(int statusCode)
    {
        // Accepted codes are 200, 201, 204, 206, 304 and 307; for example 302 or 404 returns
        // false.
        int[] successCodes = {HttpStatus.SC_OK, HttpStatus.SC_CREATED, HttpStatus.SC_NO_CONTENT, HttpStatus.SC_PARTIAL_CONTENT, HttpStatus.SC_NOT_MODIFIED, HttpStatus.SC_TEMPORARY_REDIRECT};
        for (int i = 0; i < successCodes.length; i++)
        {
            if (successCodes[i] == statusCode)
            {
                return true;
            }
        }
        return false;
    }

}
