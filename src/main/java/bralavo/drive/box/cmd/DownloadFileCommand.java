/*
 * Finds where a Box file's content can be fetched. It sends a bearer-token GET to the file's
 * content path with redirects turned off, so the 302 reply stays visible. The target from its
 * Location header is kept in downloadUrl instead of being followed.
 */
package bralavo.drive.box.cmd;

import org.apache.http.Header;

import com.bralavo.util.Logger;

public final class DownloadFileCommand extends BearerAuthCommand
{

    public DownloadFileCommand(String fileId, String accessToken)
    {
    	super("GET",accessToken);
        this.fileId = fileId;
        this.accessToken = accessToken;
        // NoRedirectHandler declines every redirect. It is installed here so the 302 can reach
        // onResponse.
        redirectHandler = new NoRedirectHandler(this);
    }

    public String downloadUrl;
    public String fileId;

    @Override
    protected final void onResponse(int statusCode, Header headers[], String response)
    {
        DownloadFileCommand downloadFileCommand = this;
        switch(statusCode)
        {
        // Only 302 counts as success. Status is 0 even if no Location header is present, and then
        // downloadUrl stays null.
        case 302: 
            downloadFileCommand.status = 0;
            if(headers != null && headers.length > 0)
            {
            	// The headers are scanned in order, and the scan stops at the first name that
            	// matches Location, ignoring case.
            	int j = 0;
                while(j < headers.length) 
                {
                	Header header = headers[j];
                    if("Location".equalsIgnoreCase(header.getName()))
                    {
                    	downloadUrl = header.getValue();
                        break;
                    }
                    j++;
                }
                Logger.verbose("rspDownloadURL : " + downloadUrl);
            }
            break;

        case 400: 
        case 403: 
        case 404: // '\u0194'
            downloadFileCommand.status = 9;
            break;

        case 401: // '\u0191'
            downloadFileCommand.status = 19;
            break;
        default:
        	downloadFileCommand.status = 1;
        	break;
        }
    }

    @Override
    protected final String getUrl()
    {
        return "https://api.box.com/2.0/files" + "/"
                + fileId + "/content";
    }

    @Override
    public final void onFinish() {

    }
}
