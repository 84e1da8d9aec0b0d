/*
 * Deletes one Box file by id with a bearer-token DELETE. No body is built and the reply text is
 * not read; only the status code decides the result.
 */
package bralavo.drive.box.cmd;

import org.apache.http.Header;

public final class DeleteFileCommand extends BearerAuthCommand
{

    public DeleteFileCommand(String accessToken, String fileId)
    {
    	super("DELETE",accessToken);
        this.fileId = fileId;
    }

    public String fileId;

    @Override
    protected final void onResponse(int statusCode, Header headers[], String response)
    {
        DeleteFileCommand deleteFileCommand = this;
        switch(statusCode)
        {
        // Only 204 counts as success. A 200 would end as status 1 through the default.
        case 204: // '\314'
            deleteFileCommand.status = 0;
            break;

        case 400: 
        case 403: 
        case 404: // '\u0194'
            deleteFileCommand.status = 9;
            break;

        case 401: // '\u0191'
            deleteFileCommand.status = 19;
            break;
        default:
            deleteFileCommand.status = 1;
            break;
        }
    }

    @Override
    protected final String getUrl()
    {
        // The id is appended directly to the path, so fileId 123 gives files/123.
        return "https://api.box.com/2.0/files" + "/"
                + fileId;
    }

    @Override
    public final void onFinish() {

    }
}
