/*
 * Creates or updates a Note asset by POSTing type, title and body to the asset URL, and adds "id"
 * only when editing an existing note. onBegin writes the change locally first: a new note gets a
 * prefixed local id and a placeholder asset, while an edited one has its title and body saved with
 * localEdit set. shouldSend then resolves the note's id or refuses the send. After a 201 reply,
 * onFinish moves a new note onto the returned asset id, broadcasts completion, runs asset and
 * session syncs, and queues the asset's content for download. getRequest and parseNote save and
 * restore the fields as JSON under their own key names.
 */
package kotg.bralavo.request;

import android.content.Intent;
import android.os.Handler;

import com.bralavo.MyApp;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

import app.bralavo.service.DownloadService;

import webservice.ApiRequest;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.download.DownloadQueue;
import kotg.bralavo.download.DownloadTask;
import kotg.bralavo.model.Asset;
import kotg.bralavo.model.Document;
import kotg.bralavo.model.Request;
import kotg.bralavo.model.RequestProvider;
import kotg.bralavo.util.AppUtils;
import kotg.bralavo.util.IntentExtras;
import kotg.bralavo.util.JsonHelper;
import kotg.bralavo.util.StringUtils;

public final class NoteUploadRequest extends ApiRequest implements RequestProvider
{
  /**
   * An empty noteId means a new note, a value with the local prefix means a note created offline,
   * and any other value is a server id.
   */
  public String noteId;
  public String noteBody;
  public String title;
  /**
   * Set by onBegin for a new note or restored by parseNote; shouldSend and onFinish both look the
   * new note up by it.
   */
  public String localId;
  public String assetId;
  
  public NoteUploadRequest(Handler handler, int timeout, String noteId, String title, String body)
  {
    super("POST", handler, timeout, false, null);
    
    this.noteId = noteId;
    this.title  = title;
    noteBody    = body;
  }
  
  @Override
  protected final void onResponse(int statusCode, Header[] headers, String responseBody)
  {
    switch (statusCode)
    {
    case 201:
      status = 0;
      try
      {
        org.b.d json = new org.b.d(responseBody);
        // A 201 body without "id" leaves assetId null while status stays 0; only a body that fails
        // to parse sets 10.
        assetId = JsonHelper.optString(json, "id");
      }
      catch (org.b.c_2 e)
      {
        status = 10;
      }
      break;
      
    case 404:
      status = 9;
      break;
    
    // A 413 reply gets its own status, 17, which onFinish broadcasts as the result.
    case 413:
      status = 17;
      break;
    
    default:
      status = 1;
    }
  }
  
  /**
   * Reads back the JSON written by getRequest. A parse error is printed, the fields keep their
   * earlier values, and true is returned either way.
   */
  public final boolean parseNote(Request request)
  {
    try
    {
      String s = new String(request.reqData);
      org.b.d json = new org.b.d(s);
      noteId  = JsonHelper.optString(json, "noteId");
      title   = JsonHelper.optString(json, "noteTitle");
      noteBody = JsonHelper.optString(json, "noteContent");
      localId = JsonHelper.optString(json, "noteLocalId");
    }
    catch (org.b.c_2 e)
    {
      e.printStackTrace();
    }
    return true;
  }
  
  @Override
  protected final String getUrl()
  {
    return getApiUrl() + "asset";
  }
  
  @Override
  protected final String getRequestBody()
  {
    org.b.d json = new org.b.d();
    try
    {
      json.a("type", (Object) "Note");
      json.a("title", (Object) title);
      json.a("body", (Object) noteBody);
      // The id is sent only for an existing note; for a new note, the server's reply supplies it
      // as assetId.
      if (StringUtils.isNotEmpty(noteId))
        json.a("id", (Object) noteId);
    }
    catch (org.b.c_2 e)
    {
    }
    return json.toString();
  }
  
  @Override
  public final Request getRequest()
  {
    Request req = new Request();
    org.b.d json = new org.b.d();
    try
    {
      json.a("noteId", (Object) noteId);
      json.a("noteTitle", (Object) title);
      json.a("noteContent", (Object) noteBody);
      json.a("noteLocalId", (Object) localId);
      req.reqData = json.toString().getBytes();
      req.reqId = BralaVoDbUtil.getInstance().getLastRequestId() + 1;
      req.reqType = 1031;
    }
    catch (org.b.c_2 e)
    {
      e.printStackTrace();
    }
    return req;
  }
  
  @Override
  public final void onFinish()
  {
    if (status == 0)
    {
      // Insert new "Asset"
      if (StringUtils.isEmpty(noteId))
      {
        // For a new note the placeholder is swapped: an asset for the server id is saved, the
        // document takes that id, and the old asset and its tag relations under localId are
        // deleted.
        Document note = BralaVoDbUtil.getInstance().getDocumentByLocalId(localId);
        Asset ast = Asset.createForDocument(assetId);
        List<Asset> assets = new ArrayList<Asset>();
        assets.add(ast);
        BralaVoDbUtil.getInstance().saveAssetsWithTags(assets);
        if (note != null)
        {
          note.id = assetId;
          BralaVoDbUtil.getInstance().saveDocument(note);
        }
        BralaVoDbUtil.getInstance().deleteAsset(localId);
        BralaVoDbUtil.getInstance().deleteAssetTagRelations(localId, null);
      }
      
      // Notify listeners that the note request completed
      Intent intent = new Intent("broadcast_commend_complete");
      // The command id 1031 matches the reqType that getRequest stores.
      IntentExtras.putCmdId(intent, 1031);
      MyApp.instance.sendBroadcast(intent);
      
      // Sync
      String lastSyncKey = BralaVoDbUtil.getInstance().getLatestAssetSyncKey();
      // Both syncs run in this thread from the latest stored sync keys. Only the asset sync's
      // status decides whether the download is queued; the session sync's result is not checked.
      AssetSyncRequest syncReq = new AssetSyncRequest(null, 0, lastSyncKey);
      syncReq.runSync();
      
      lastSyncKey = BralaVoDbUtil.getInstance().getLatestSessionSyncKey();
      new SyncSessionRequest(0, lastSyncKey, 3000).runSync();
      
      if (syncReq.status == 0)
      {
        // Queue the download of the uploaded asset's content
        DownloadTask task = BralaVoDbUtil.getInstance().getWebRequest(assetId);
        task.filePath = DownloadQueue.getInstance().getContentPath(task.url);
        DownloadQueue.getInstance().enqueue(task);
        DownloadService.start();
      }
      // A second broadcast under command id 1000 carries the asset sync's status, whether or not
      // the download was queued.
      Intent syncIntent = new Intent("broadcast_commend_complete");
      IntentExtras.putCmdId(syncIntent, 1000);
      IntentExtras.putCmdRspResult(syncIntent, syncReq.status);
      MyApp.instance.sendBroadcast(syncIntent);
    }
    else if (status == 17)
    {
      Intent intent = new Intent("broadcast_commend_complete");
      IntentExtras.putCmdId(intent, 1031);
      IntentExtras.putCmdRspResult(intent, status);
      MyApp.instance.sendBroadcast(intent);
    }
  }
  
  @Override
  protected final boolean shouldSend()
  {
    // A new note is sent only if its local document still exists and is not marked deleted;
    // otherwise status becomes -1.
    if (StringUtils.isEmpty(noteId))
    {
      Document note = BralaVoDbUtil.getInstance().getDocumentByLocalId(localId);
      if (note != null)
      {
        if (!note.localDeleted) {
          return true;
        }
        status = -1;
      }
      else {
        status = -1;
      }
    }
    else if (noteId.startsWith("Note_3B0649C72650C313A357338DCDFB64EC_"))
    {
      // note created offline: send it with the id the server assigned
      Document note = BralaVoDbUtil.getInstance().getDocumentByLocalId(noteId);
      if (note == null)
      {
        status = -1;
        return false;
      }
      
      // A note created offline whose document still has only its local id is refused with -2
      // rather than -1. Once that id has been replaced, noteId becomes the server id.
      if (note.id.startsWith("Note_3B0649C72650C313A357338DCDFB64EC_"))
      {
        status = -2;
        return false;
      }
      noteId = note.id;
      return true;
    }
    // A server noteId is sent without checking the local database.
    return true;
  }
  
  @Override
  public final void onBegin()
  {
    if (StringUtils.isEmpty(noteId))
    {
      // Insert new "Note" document
      Document newNote = new Document();
      // The new note's id and localId both start as the prefixed local key, and onFinish later
      // replaces id with the server's asset id.
      localId = AppUtils.appendUuid("Note_3B0649C72650C313A357338DCDFB64EC_");
      newNote.id = localId;
      newNote.localId = localId;
      newNote.title = title;
      newNote.body = noteBody;
      newNote.type = "Note";
      newNote.createdAt = System.currentTimeMillis();
      newNote.localEdit = true;
      Asset ast = Asset.createForDocument(newNote.localId);
      List<Asset> assets = new ArrayList<Asset>();
      assets.add(ast);
      BralaVoDbUtil.getInstance().saveDocument(newNote);
      BralaVoDbUtil.getInstance().saveAssetsWithTags(assets);
    }
    else
    {
      // save the Document
      Document note;
      // An edited note is found by local id when its id has the local prefix, and by server id
      // otherwise; if none is found, nothing is saved locally.
      if (noteId.startsWith("Note_3B0649C72650C313A357338DCDFB64EC_"))
        note = BralaVoDbUtil.getInstance().getDocumentByLocalId(noteId);
      else {
        note = BralaVoDbUtil.getInstance().getDocument(noteId);
      }
      if (note != null)
      {
        note.title = title;
        note.localEdit = true;
        note.body = noteBody;
        BralaVoDbUtil.getInstance().saveDocument(note);
      }
    }
  }
}
