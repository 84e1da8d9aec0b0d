/*
 * Deletes one Box folder by id with a bearer-token DELETE. The outcome comes only from the status
 * code, and the reply text is not read.
 */
package bralavo.drive.box.cmd;

import org.apache.http.Header;

public final class DeleteFolderCommand extends BearerAuthCommand
{

    public DeleteFolderCommand(String accessToken, String folderId)
    {
    	super("DELETE",accessToken);
        this.folderId = folderId;
    }

    public String folderId;

    @Override
    protected final void onResponse(int statusCode, Header headers[], String response)
    {
        DeleteFolderCommand deleteFolderCommand = this;
        switch(statusCode)	
        {
        // Only 204 counts as success. Any other 2xx code ends as status 1.
        case 204: // '\314'
            deleteFolderCommand.status = 0;
            break;

        case 400: 
        case 403: 
        case 404: // '\u0194'
            deleteFolderCommand.status = 9;
            break;

        case 401: // '\u0191'
            deleteFolderCommand.status = 19;
            break;

        default:
            deleteFolderCommand.status = 1;
            break;
        }
    }

    @Override
    protected final String getUrl()
    {
        // recursive=true is always added to the query, so folderId 42 gives
        // folders/42?recursive=true.
        return "https://api.box.com/2.0/folders"
                + "/" + folderId + "?recursive=true";
    }

    @Override
    public final void onFinish() {

    }
}
