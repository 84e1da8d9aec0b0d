/*
 * Fetches one Box folder's record by id with a bearer-token GET. A 200 reply is turned into a
 * BoxItem through BoxItem.listItems.
 */
package bralavo.drive.box.cmd;

import org.apache.http.Header;

import kotg.bralavo.drive.box.BoxItem;
import org.b.c_2;
import org.b.d;

public final class GetFolderCommand extends BearerAuthCommand
{

    public GetFolderCommand(String folderId, String accessToken)
    {
    	super("GET",accessToken);
        this.folderId = folderId;
    }

    public BoxItem result;
    public String folderId;

    @Override
    protected final void onResponse(int statusCode, Header headers[], String response)
    {
        GetFolderCommand getFolderCommand = this;
        switch(statusCode)	
        {
        // Only 200 counts as success. If reading the reply throws c_2, status becomes 10 and
        // result keeps its earlier value.
        case 200: // '\310'
            getFolderCommand.status = 0;
            try
            {
                d folderJson = new d(response);
                result = BoxItem.listItems(folderJson);
            }
            catch(c_2 e)
            {
                getFolderCommand.status = 10;
            }
            break;

        // 400, 403 and 404 share status 9, and 401 gives 19 so callers can tell the token failure
        // apart.
        case 400: 
        case 403: 
        case 404: // '\u0194'
            getFolderCommand.status = 9;
            break;

        case 401: // '\u0191'
            getFolderCommand.status = 19;
            break;

        default:
            getFolderCommand.status = 1;
            break;
        }
    }

    @Override
    protected final String getUrl()
    {
        // With folderId 0 the path is folders/0.
        return "https://api.box.com/2.0/folders"
                + "/" + folderId;
    }

    @Override
    public final void onFinish() {

    }
}
