/*
 * Turns on an open shared link for a Box folder with a bearer-token PUT. On success the updated
 * folder, built by BoxItem.listItems, is held in result.
 */
package bralavo.drive.box.cmd;

import org.apache.http.Header;

import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.box.BoxItem;
import org.b.c_2;
import org.b.d;

public final class ShareFolderCommand extends BearerAuthCommand
{

    public ShareFolderCommand(String accessToken, String folderId)
    {
    	super("PUT",accessToken);
        this.folderId = folderId;
    }

    public CloudItem result;
    public String folderId;

    @Override
    protected final void onResponse(int statusCode, Header headers[], String response)
    {
        ShareFolderCommand shareFolderCommand = this;
        switch(statusCode)	
        {
        // 201 and 200 both count as success. If reading the reply throws c_2, status becomes 10
        // and result keeps its earlier value.
        case 201: 
        case 200: // '\310'
            shareFolderCommand.status = 0;
            try
            {
            	d folderJson = new d(response);
                result = BoxItem.listItems(folderJson);
            }
            catch(c_2 e)
            {
                shareFolderCommand.status = 10;
            }
            break;

        case 400: 
        case 403: 
        case 404: // '\u0194'
            shareFolderCommand.status = 9;
            break;

        case 401: // '\u0191'
            shareFolderCommand.status = 19;
            break;

        // A 409 conflict gets status 20, apart from 9 for 400, 403 and 404 and 19 for 401.
        case 409: // '\u0199'
            shareFolderCommand.status = 20;
            break;

        default:
            shareFolderCommand.status = 1;
            break;
        }
    }

    @Override
    protected final String getUrl()
    {
        return "https://api.box.com/2.0/folders"
                + "/" + folderId;
    }

    @Override
    protected final String getRequestBody()
    {
        d body = new d();
        try {
        	// The body holds shared_link, which wraps access set to open. It matches the body that
        	// ShareFileCommand builds for files.
        	d sharedLink = new d();
        	sharedLink.a("access", (Object)"open");
        	body.a("shared_link", sharedLink);
		}catch (c_2 e) {}
       
        return body.toString();
    }

    @Override
    public final void onFinish() {

    }
}
