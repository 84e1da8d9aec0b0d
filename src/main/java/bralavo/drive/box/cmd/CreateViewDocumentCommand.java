package bralavo.drive.box.cmd;

import org.apache.http.Header;

import kotg.bralavo.util.JsonHelper;
import org.b.c_2;
import org.b.d;

/**
 * Registers a document by URL with the view API. The returned id is what CreateViewSessionCommand
 * takes.
 */
public final class CreateViewDocumentCommand extends TokenAuthCommand
{

	public CreateViewDocumentCommand(String url)
    {
		super("POST");
        this.url = url;
    }

    public DocumentInfo result;
    public String url;

    @Override
    protected final void onResponse(int i, Header headers[], String s)
    {
        CreateViewDocumentCommand createviewdocumentcommand = this;
        switch(i)	
        {
        case 201: 
        case 200: // '\310'
        // 200, 201 and 202 all count as success.
        case 202: 
            createviewdocumentcommand.status = 0;
            try
            {
               d jsonobject = new d(s);
                DocumentInfo documentinfo = new DocumentInfo();
                documentinfo.id = JsonHelper.optString(jsonobject, "id");
                documentinfo.createdAt = JsonHelper.optDate(jsonobject,"created_at");
                documentinfo.type = JsonHelper.optString(jsonobject, "type");
                // This status is the server's text and is unrelated to the command's int status.
                documentinfo.status = JsonHelper.optString(jsonobject, "status");
                documentinfo.name = JsonHelper.optString(jsonobject, "name");
                // result is assigned last, so a c_2 on any field leaves it null, with status 10.
                result = documentinfo;
            }
            catch(c_2 jsonexception)
            {
                createviewdocumentcommand.status = 10;
            }
            break;

        case 400: 
        case 403: 
        case 404: // '\u0194'
            createviewdocumentcommand.status = 9;
            break;

        case 401: // '\u0191'
            createviewdocumentcommand.status = 19;
            break;

        default:
        	createviewdocumentcommand.status = 1;
            break;
        }
    }

    @Override
    protected final String getUrl()
    {
        return "https://view-api.box.com/1/documents";
    }

    @Override
    protected final String getRequestBody()
    {
        d jsonobj = new d();
        // Only the url is sent. A c_2 here is swallowed, and the body is returned as built so far.
        try {
			jsonobj.a("url", (Object)url);
		}catch (c_2 e) {}
       
        return jsonobj.toString();
    }

    @Override
    public final void onFinish() {

    }
}
