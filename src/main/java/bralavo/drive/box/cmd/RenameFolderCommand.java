/*
 * Renames a Box folder with a bearer-token PUT carrying only the new name. A successful reply is
 * turned into a CloudItem through BoxItem.listItems, which fills result.
 */
package bralavo.drive.box.cmd;

import org.apache.http.Header;

import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.box.BoxItem;
import org.b.c_2;
import org.b.d;

public final class RenameFolderCommand extends BearerAuthCommand
{

    public RenameFolderCommand(String accessToken, String folderId, String newName)
    {
    	super("PUT",accessToken);
        this.folderId = folderId;
        this.newName = newName;
    }

    public CloudItem result;
    public String folderId;
    public String newName;

    @Override
    protected final void onResponse(int statusCode, Header headers[], String response)
    {
        RenameFolderCommand renameFolderCommand = this;
        switch(statusCode)
        {
        // 200 and 201 both count as success. If reading the reply throws c_2, status becomes 10
        // and result keeps its earlier value.
        case 200: // '\310'
        case 201: // '\311'
            renameFolderCommand.status = 0;
            try
            {
            	d folderJson = new d(response);
                result = BoxItem.listItems(folderJson);
            }
            catch(c_2 e)
            {
                renameFolderCommand.status = 10;
            }
            break;

        // A 409 conflict gets status 20, apart from 9 for 400, 403 and 404 and 19 for 401.
        case 409: // '\u0199'
            renameFolderCommand.status = 20;
            break;

        case 400: // '\u0190'
        case 403: // '\u0193'
        case 404: // '\u0194'
            renameFolderCommand.status = 9;
            break;

        case 401: // '\u0191'
            renameFolderCommand.status = 19;
            break;

        default:
            renameFolderCommand.status = 1;
            break;
        }
    }

    @Override
    protected final String getUrl()
    {
        // The PUT targets the folder's own path, so folderId 42 gives folders/42.
        return "https://api.box.com/2.0/folders"
                + "/" + folderId;
    }

    @Override
    protected final String getRequestBody()
    {
        // The body has the single key name, set from newName when the body is built.
        d body = new d();
        try {
			body.a("name", (Object)newName);
		}catch (c_2 e) {}
       
        return body.toString();
    }

    @Override
    public final void onFinish() {

    }
}
