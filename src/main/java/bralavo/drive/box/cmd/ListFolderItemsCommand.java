/*
 * Lists one page of a Box folder's entries. The URL carries limit, offset and a fixed field list,
 * and a 200 reply is walked entry by entry into BoxItem objects collected in items. offset starts
 * at 0 and limit at 1000. Both are public, so a caller can change them before sending to fetch
 * later pages.
 */
package bralavo.drive.box.cmd;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import kotg.bralavo.drive.box.BoxItem;
import org.b.b_2;
import org.b.c_2;
import org.b.d;

public final class ListFolderItemsCommand extends BearerAuthCommand
{

    public ListFolderItemsCommand(String folderId, String accessToken)
    {
    	super("GET",accessToken);
        this.folderId = folderId;
        this.offset = 0;
        this.limit = 1000;
    }

    public List items;
    public String folderId;
    public int offset;
    public int limit;

    @Override
    protected final void onResponse(int statusCode, Header headers[], String response)
    {
        ListFolderItemsCommand listFolderItemsCommand = this;
        switch(statusCode)
        {
        case 200: // '\310'
        	listFolderItemsCommand.status = 0;
            try
            {
               d responseJson = new d(response);
                // items is replaced with a new list on each 200 reply, so reusing the command for
                // another page drops the last page. If entries is null or empty, items stays an
                // empty list.
                items = new ArrayList();
                b_2 entries = responseJson.d("entries");
                if(entries != null && entries.a() > 0)
                {
                	int j = 0;
                    while(j < entries.a()) 
                    {
                    	BoxItem item = BoxItem.listItems(entries.e(j));
                        // Entries for which listItems returns null are skipped, so items can be
                        // shorter than the page.
                        if(item!=null) items.add(item);
                        j++;
                    }
                }
            }
            catch(c_2 e)
            {
                listFolderItemsCommand.status = 10;
            }
            break;

        case 400: 
        case 403: 
        case 404: // '\u0194'
            listFolderItemsCommand.status = 9;
            break;

        case 401: // '\u0191'
            listFolderItemsCommand.status = 19;
            break;

        default:
            listFolderItemsCommand.status = 1;
            break;
        }
    }

    @Override
    protected final String getUrl()
    {
        // For folder 0 with the defaults, the URL is folders/0/items?limit=1000&offset=0&fields=…
        // with the listed fields.
        return "https://api.box.com/2.0/folders"
                + "/" + folderId + "/items" + "?limit="
                + limit + "&offset=" + offset
                + "&fields=" + "id,name,created_at,modified_at,created_by,modified_by,owned_by,size,shared_link";
    }

    @Override
    public final void onFinish() {

    }
}
