package bralavo.drive.box.cmd;

import org.apache.http.Header;

import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.box.BoxItem;
import org.b.c_2;
import org.b.d;

/**
 * POSTs a new folder called name under parentId and parses the created folder into result.
 */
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
    protected final void onResponse(int i, Header headers[], String s)
    {
        CreateFolderCommand createfoldercommand = this;
        switch(i)	
        {
        // Both 200 and 201 count as success. A c_2 while parsing overrides status 0 with 10, and
        // result stays null.
        case 201: 
        case 200: // '\310'
            createfoldercommand.status = 0;
            try
            {
            	d jsonobject = new d(s);
                result = BoxItem.listItems(jsonobject);
            }
            catch(c_2 jsonexception)
            {
                createfoldercommand.status = 10;
            }
            break;

        case 400: 
        case 403: 
        case 404: // '\u0194'
            createfoldercommand.status = 9;
            break;

        case 401: // '\u0191'
            createfoldercommand.status = 19;
            break;

        // A 409 gets its own status 20, separate from the 9 that 400, 403 and 404 share.
        case 409: // '\u0199'
            createfoldercommand.status = 20;
            break;

        // Any other code, including 5xx, ends as status 1.
        default:
            createfoldercommand.status = 1;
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
        d jsonobj = new d();
        try {
			// The parent id is nested under "parent". A c_2 here is swallowed, and whatever was
			// built so far is returned.
			jsonobj.a("name", (Object)name);
			d jsonobj1 = new d();
	        jsonobj1.a("id", (Object)parentId);
			jsonobj.a("parent", jsonobj1);
		}catch (c_2 e) {}
       
        return jsonobj.toString();
    }

    @Override
    public final void onFinish() {

    }
}
