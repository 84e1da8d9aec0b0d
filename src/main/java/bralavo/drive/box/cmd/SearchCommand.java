/*
 * Searches Box with a bearer-token GET. Each returned entry that BoxItem.listItems can turn into
 * an item is collected in results.
 */
package bralavo.drive.box.cmd;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import kotg.bralavo.drive.box.BoxItem;
import org.b.b_2;
import org.b.c_2;
import org.b.d;

public final class SearchCommand extends BearerAuthCommand
{

    public SearchCommand(String query, String accessToken)
    {
    	super("GET",accessToken);
        this.query = query;
    }

    public List results;
    public String query;

    @Override
    protected final void onResponse(int statusCode, Header headers[], String response)
    {
        SearchCommand searchCommand = this;
        switch(statusCode)
        {
        case 200: // '\310'
        	searchCommand.status = 0;
            try
            {
                d responseJson = new d(response);
                // results is replaced with a new list on each 200 reply. If entries is null or
                // empty, results stays empty.
                results = new ArrayList();
                b_2 entries = responseJson.d("entries");
                if(entries != null && entries.a() > 0)
                {
                	int j = 0;
                    while(j < entries.a()) 
                    {
                    	BoxItem item = BoxItem.listItems(entries.e(j));
                        // Entries for which listItems returns null are left out, so results can
                        // hold fewer items than the reply.
                        if(item!=null) results.add(item);
                        j++;
                    }
                }
            }
            catch(c_2 e)
            {
                searchCommand.status = 10;
            }
            break;

        case 400: 
        case 403: 
        case 404: // '\u0194'
            searchCommand.status = 9;
            break;

        case 401: // '\u0191'
            searchCommand.status = 19;
            break;

        default:
            searchCommand.status = 1;
            break;
        }
    }

    @Override
    protected final String getUrl()
    {
        // query is placed in the URL as given, and content_types is fixed to name. For example,
        // query report gives search?query=report&content_types=name.
        return "https://api.box.com/2.0/search" + "?query=" + query
                + "&content_types=" + "name";
    }

    @Override
    public final void onFinish() {

    }
}
