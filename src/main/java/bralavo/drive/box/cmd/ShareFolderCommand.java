package bralavo.drive.box.cmd;

import org.apache.http.Header;

import kotg.bralavo.drive.CloudItem;
import kotg.bralavo.drive.box.BoxItem;
import org.b.c_2;
import org.b.d;

/**
 * PUTs a shared_link with access "open" onto the folder and parses the updated folder into result.
 */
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
    protected final void onResponse(int i, Header headers[], String s)
    {
        ShareFolderCommand sharefoldercommand = this;
        switch(i)	
        {
        // Both 200 and 201 count as success. A c_2 while parsing turns status 0 into 10, and
        // result stays null.
        case 201: 
        case 200: // '\310'
            sharefoldercommand.status = 0;
            try
            {
            	d jsonobject = new d(s);
                result = BoxItem.listItems(jsonobject);
            }
            catch(c_2 jsonexception)
            {
                sharefoldercommand.status = 10;
            }
            break;

        case 400: 
        case 403: 
        case 404: // '\u0194'
            sharefoldercommand.status = 9;
            break;

        case 401: // '\u0191'
            sharefoldercommand.status = 19;
            break;

        // A 409 gets its own status 20. Any unlisted code ends as status 1.
        case 409: // '\u0199'
            sharefoldercommand.status = 20;
            break;

        default:
            sharefoldercommand.status = 1;
            break;
        }
    }

    @Override
    protected final String getUrl()
    {
        return (new StringBuilder(String.valueOf("https://api.box.com/2.0/folders")))
                .append("/").append(folderId).toString();
    }

    @Override
    protected final String getRequestBody()
    {
        d jsonobj = new d();
        // A c_2 here is swallowed, and the body is returned as built so far.
        try {
        	d jsonobj1 = new d();
        	jsonobj1.a("access", (Object)"open");
        	jsonobj.a("shared_link", jsonobj1);
		}catch (c_2 e) {}
       
        return jsonobj.toString();
    }

    @Override
    public final void onFinish() {

    }
}
