/*
 * Asks the Box View service to make a viewable document from a URL. It authenticates with
 * TokenAuthCommand's fixed API token rather than a user token. On success, the reply's id,
 * creation time, type, status and name are copied into a new DocumentInfo held in result.
 */
package bralavo.drive.box.cmd;

import org.apache.http.Header;

import kotg.bralavo.util.JsonHelper;
import org.b.c_2;
import org.b.d;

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
    protected final void onResponse(int statusCode, Header headers[], String response)
    {
        CreateViewDocumentCommand createViewDocumentCommand = this;
        switch(statusCode)	
        {
        // 200, 201 and 202 all count as success, so an accepted but not yet finished document
        // still fills result. If reading the reply throws c_2, status becomes 10.
        case 201: 
        case 200: // '\310'
        case 202: 
            createViewDocumentCommand.status = 0;
            try
            {
               d documentJson = new d(response);
                // result is assigned only after all five fields are read. A throw part way leaves
                // result at its earlier value, which is null for a new command.
                DocumentInfo documentInfo = new DocumentInfo();
                documentInfo.id = JsonHelper.optString(documentJson, "id");
                documentInfo.createdAt = JsonHelper.optDate(documentJson,"created_at");
                documentInfo.type = JsonHelper.optString(documentJson, "type");
                documentInfo.status = JsonHelper.optString(documentJson, "status");
                documentInfo.name = JsonHelper.optString(documentJson, "name");
                result = documentInfo;
            }
            catch(c_2 e)
            {
                createViewDocumentCommand.status = 10;
            }
            break;

        // There is no 409 case here, so a conflict falls to the default and gives status 1.
        case 400: 
        case 403: 
        case 404: // '\u0194'
            createViewDocumentCommand.status = 9;
            break;

        case 401: // '\u0191'
            createViewDocumentCommand.status = 19;
            break;

        default:
        	createViewDocumentCommand.status = 1;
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
        d body = new d();
        try {
			// The body holds the single key url.
			body.a("url", (Object)url);
		}catch (c_2 e) {}
       
        return body.toString();
    }

    @Override
    public final void onFinish() {

    }
}
