package kotg.bralavo.util;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;

/**
 * Wrapper object holding the status, headers and entity details of an HttpResponse
 */
public final class ResponseInfo {
    /**
     * HTTP status code
     * @see HttpStatus
     */
    public int statusCode;

    /**
     * Array of HTTP headers
     * @see HttpResponse#getAllHeaders()
     */
    public Header[] headers;

    /** Length of data */
    public long contentLength;

    /** What type of encoding did we get */
    public String contentEncoding;

    /** Content type */
    public String contentType;

    public ResponseInfo() {

    }

    /**
     * Default constructor to auto-fill members
     *
     * @param r -- HttpResponse to wrap
     */
    public ResponseInfo( HttpResponse r ) {
        // The response must have an entity. contentEncoding and contentType stay null when the
        // entity lacks those headers. contentLength is negative when the length is unknown.
        statusCode = r.getStatusLine().getStatusCode();
        headers = r.getAllHeaders();

        HttpEntity e = r.getEntity();
        contentLength = e.getContentLength();

        Header encoding = e.getContentEncoding();
        if (encoding != null ) {
            contentEncoding = encoding.getValue();
        }
        Header type = e.getContentType();
        if (type != null ) {
            contentType = type.getValue();
        }
    }

    /**
     * Formatting helper
     */
    @Override
    public String toString() {
        // One "name:value" line per header, each ending in a newline. No headers gives an empty
        // string.
        String s = "";
        for( Header h : headers != null ? headers : new Header[0] ) {
            s += h.getName() + ":" + h.getValue() + "\n";
        }
        return s;
    }
}
