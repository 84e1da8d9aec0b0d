/*
 * Updates FragmentMenu's push notice view when a sync result message arrives. An asset sync that
 * returned any assets, documents or note assets shows or hides the view, depending on the
 * friend-share push setting.
 */
package kotg.bralavo.activity.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.bralavo.config.AppSetting;
import kotg.bralavo.request.AssetSyncRequest;
import kotg.bralavo.request.MessageSyncRequest;

final class MenuHandler extends Handler {
	final FragmentMenu menu;
	MenuHandler(FragmentMenu fragmentMenu) {
		this.menu = fragmentMenu;
	}

	@Override
	public final void handleMessage(Message msg) {
		// 1036 carries a MessageSyncRequest and 1000 an AssetSyncRequest. Other codes are ignored.
		switch (msg.what) {
		case 1036:
			MessageSyncRequest mlr = (MessageSyncRequest) msg.obj;
			if ((MessageSyncRequest.isOk(mlr)) && (mlr.messages != null))
				mlr.messages.size();
			break;
		case 1000:
			FragmentActivityMain activity = (FragmentActivityMain) this.menu.getActivity();
			// Skips the update when the fragment is detached or the user is already on the
			// friend-share source.
			if (activity == null || "friend-share".equals(activity.getCurrentTag())) 
				break;
			
			AssetSyncRequest asr = (AssetSyncRequest) msg.obj;
			if (AssetSyncRequest.isOk(asr)) {
				boolean hasAssets = (asr.assets != null && asr.assets.size() > 0);
				boolean hasDocs = (asr.documents != null && asr.documents.size() > 0);
				boolean hasNotes = (asr.noteAssets != null && asr.noteAssets.size() > 0);
				// A failed or empty sync leaves the view as it was; for example, a sync with three
				// documents and a push setting of 0 hides it.
				if (hasAssets || hasDocs || hasNotes) {
					if (AppSetting.getPushFriendShare() > 0)
						this.menu.pushNotifyView.setVisibility(View.VISIBLE);
					else
						this.menu.pushNotifyView.setVisibility(View.GONE);
				}
			}
			break;
		}
	}
}
