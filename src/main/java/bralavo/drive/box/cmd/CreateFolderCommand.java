/*
 * Creates a Box folder with a bearer-token POST to the folders endpoint. The reply is mapped to a
 * status code, and on success it becomes a CloudItem through BoxItem.listItems. name and parentId
 * must be set before the body is built, because getRequestBody reads them then.
 */
package bralavo.drive.box.cmd;

import org.apache.http.Header;

import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.box.BoxItem;
import org.b.c_2;
import org.b.d;

public final class CreateFolderCommand extends BearerAuthCommand
{

    public CreateFolderCommand(String accessToken, String folderName, String parentId)
    {
    	super("POST",accessToken);
        this.name = folderName;
        this.parentId = parentId;
    }

    public CloudItem result;
    public String name;
    public String parentId;

    @Override
    protected final void onResponse(int statusCode, Header headers[], String response)
    {
        CreateFolderCommand createFolderCommand = this;
        switch(statusCode)	
        {
        // 201 and 200 are handled the same way. If reading the reply throws c_2, status goes from
        // 0 to 10 and result keeps its earlier value.
        case 201: 
        case 200: // '\310'
            createFolderCommand.status = 0;
            try
            {
            	d folderJson = new d(response);
                result = BoxItem.listItems(folderJson);
            }
            catch(c_2 e)
            {
                createFolderCommand.status = 10;
            }
            break;

        // 400, 403 and 404 share status 9. 401 (19) and 409 (20) are kept apart so callers can
        // tell them from other client errors.
        case 400: 
        case 403: 
        case 404: // '\u0194'
            createFolderCommand.status = 9;
            break;

        case 401: // '\u0191'
            createFolderCommand.status = 19;
            break;

        case 409: // '\u0199'
            createFolderCommand.status = 20;
            break;

        // Every other code, including any 5xx, ends as status 1.
        default:
            createFolderCommand.status = 1;
            break;
        }
    }

    @Override
    protected final String getUrl()
    {
        return "https://api.box.com/2.0/folders";
    }

    @Override
    protected final String getRequestBody()
    {
        // The body has the keys name and parent, and parent wraps id. If adding throws c_2,
        // whatever was built so far is still returned.
        d body = new d();
        try {
			body.a("name", (Object)name);
			d parent = new d();
	        parent.a("id", (Object)parentId);
			body.a("parent", parent);
		}catch (c_2 e) {}
       
        return body.toString();
    }

    @Override
    public final void onFinish() {

    }
}
