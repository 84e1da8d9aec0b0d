/*
 * Refreshes the tag manager by running two requests one after the other on the calling thread: the
 * tag list, then an asset sync starting from the latest stored sync key. Tags are reloaded after
 * each request that returns status 0.
 */
package bralavo.ui.activity;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.request.AssetSyncRequest;
import kotg.bralavo.request.TagListRequest;

final class TagRefreshRunnable implements Runnable
{
    final TagManagerRefreshListener listener ;


    TagRefreshRunnable(TagManagerRefreshListener listener)
    {
        this.listener = listener ;
    }


    @Override
    public final void run()
    {
        final TagListRequest tagListRequest = new TagListRequest();
        tagListRequest.runSync();
        if (tagListRequest.status == 0)
        {
            listener.activity.reloadTags();
        }

        // The asset sync starts from the newest sync key stored in the database.
        final String latestAssetKey = BralaVoDbUtil.getInstance().getLatestAssetSyncKey();
        final AssetSyncRequest assetSyncRequest = new AssetSyncRequest(listener.activity.handler, 1000, latestAssetKey);
        assetSyncRequest.runSync();
        if (assetSyncRequest.status == 0)
        {
            listener.activity.reloadTags();
        }

        // The spinner is stopped through the handler whether or not either request succeeded.
        listener.activity.handler.post(new TagRefreshDoneRunnable(this));
    }
}
