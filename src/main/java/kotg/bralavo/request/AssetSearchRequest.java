/*
 * Runs an asset search as a GET whose query string holds the keywords joined by spaces, the tags
 * joined by commas, a maximum asset id and a limit. On a 200 reply it reads the JSON "result"
 * array and fills the assets and documents lists from each entry's "asset" and "document" objects.
 * The status field ends as 0 on success, 9 on 404, 10 if the body cannot be parsed, and 1 for any
 * other code.
 */
package kotg.bralavo.request;

import android.os.Handler;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import webservice.ApiRequest;

import com.bralavo.util.Logger;

import kotg.bralavo.model.Asset;
import kotg.bralavo.model.Document;
import kotg.bralavo.util.ListUtils;
import kotg.bralavo.util.StringUtils;

public final class AssetSearchRequest extends ApiRequest
{
  /**
   * Both lists stay null unless a 200 reply has a non-empty "result" array. An entry whose asset
   * or document fails to parse is dropped from that list only, so the two lists can differ in
   * length and position.
   */
  public List<Asset> assets;
  public List<Document> documents;
  public List<String> keywords;
  public List<String> tags;
  public String maxAssetId;
  public int limit;

  public AssetSearchRequest(Handler handler, List<String> keywords, List<String> tags, String maxAssetId, int limit)
  {
    super("GET", handler, 1108, false, null);
    this.keywords = keywords;
    this.tags = tags;
    this.maxAssetId = maxAssetId;
    this.limit = limit;
  }
  
  /**
   * Joins the strings with the separator and gives "" for a null or empty list; for example,
   * ["red","blue"] with "," gives "red,blue". An exception is printed, and the text built so far
   * is returned.
   */
  private static String joinWithSeparator(List<String> strList, String separator)
  {
    String joinedStr = "";
    try
    {
      if (ListUtils.isNotEmpty(strList))
      {
        for (String str : strList)
        {
          if (StringUtils.isEmpty(joinedStr)) {
            joinedStr += str;
          } else {
            joinedStr += separator + str;
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    
    return joinedStr;
  }
  
  @Override
  protected final void onResponse(int statusCode, Header[] headers, String responseBody)
  {
    Logger.log("search : " + responseBody);
    
    switch (statusCode)
    {
    case 200:
      // Status is set to 0 before parsing, so a reply with no results still counts as success;
      // only a parse failure turns it into 10.
      status = 0;
      try
      {
        org.b.d json = new org.b.d(responseBody);
        org.b.b_2 resultList = json.d("result");

        // A missing or empty result array leaves assets and documents null rather than empty.
        if ((resultList == null) || (resultList.a() <= 0)) {
          break;
        }
        assets = new ArrayList<Asset>();
        documents = new ArrayList<Document>();
        for (int i = 0; i < resultList.a(); i++)
        {
          org.b.d jsonAsset = resultList.e(i);
          
          Asset ast = Asset.fromJson(jsonAsset.e("asset"));
          if (ast != null) {
            assets.add(ast);
          }
          Document note = Document.fromJson(jsonAsset.e("document"));
          if (note != null) {
            documents.add(note);
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        status = 10;
      }
      break;
    
    case 404:
      status = 9;
      break;
    default:
      status = 1;
    }
  }
  
  @Override
  protected final String getUrl()
  {
    String url = "";
    try
    {
      url = getApiUrl() + "search/asset/";
      // Keywords and tags are each URL-encoded after joining, while maxAssetId and limit are
      // appended as they are.
      url = url + "?query=" + URLEncoder.encode(joinWithSeparator(keywords, " "));
      url = url + "&tag=" + URLEncoder.encode(joinWithSeparator(tags, ","));
      url = url + "&max_asset_id=" + maxAssetId;
      url = url + "&limit=" + limit;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      // Any failure while building the URL yields an empty string rather than a partial one.
      url = "";
    }
    return url;
  }
  
  @Override
  public final void onFinish() {}
}
