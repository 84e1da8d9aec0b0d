/*
 * Opens a Box View session for a document id, using the View API token. A 201 reply is turned into
 * a SessionInfo through SessionInfo.parse, which fills result.
 */
package bralavo.drive.box.cmd;

import org.apache.http.Header;

import org.b.c_2;
import org.b.d;

public final class CreateViewSessionCommand extends TokenAuthCommand
{

	public CreateViewSessionCommand(String documentId)
    {
		super("POST");
        this.documentId = documentId;
    }

    public SessionInfo result;
    public String documentId;

    @Override
    protected final void onResponse(int statusCode, Header headers[], String response)
    {
        CreateViewSessionCommand createViewSessionCommand = this;
        switch(statusCode)	
        {
        // Only 201 counts as success. A 200 or 202 reply falls through to the default and gives
        // status 1.
        case 201: 
            createViewSessionCommand.status = 0;
            try
            {
            	d sessionJson = new d(response);
                result = SessionInfo.parse(sessionJson);
            }
            catch(c_2 e)
            {
                createViewSessionCommand.status = 10;
            }
            break;

        // 400, 403 and 404 share status 9, and 401 gives 19.
        case 400: 
        case 403: 
        case 404: // '\u0194'
            createViewSessionCommand.status = 9;
            break;

        case 401: // '\u0191'
            createViewSessionCommand.status = 19;
            break;

        default:
            createViewSessionCommand.status = 1;
            break;
        }
    }

    @Override
    protected final String getUrl()
    {
        return "https://view-api.box.com/1/sessions";
    }

    @Override
    protected final String getRequestBody()
    {
        d body = new d();
        try {
			// The body holds the single key document_id, so documentId must be set before the body
			// is built.
			body.a("document_id", (Object)documentId);
		}catch (c_2 e) {}
       
        return body.toString();
    }

    @Override
    public final void onFinish() {

    }
}
