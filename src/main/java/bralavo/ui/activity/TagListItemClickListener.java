/*
 * Opens the tapped asset in ActivityDocument. The intent carries the asset, a "come_from" marker,
 * and an "InSharedTag" flag when the tag is shared by another account.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralavo.config.AppSetting;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.model.Tag;
import kotg.bralavo.util.IntentExtras;

final class TagListItemClickListener
implements AdapterView.OnItemClickListener {
	
	final ActivityDocumentListOfTag activity;
	
	TagListItemClickListener(ActivityDocumentListOfTag adlot) {
		this.activity = adlot;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		try {
			AssetDetail assetDetail = (AssetDetail) activity.listView.getAdapter().getItem(position);
			// A null adapter item opens nothing.
			if (assetDetail == null) {
				return;
			}
			
			Intent intent = new Intent(activity, ActivityDocument.class);
			// The tag is read by id; when no tag is found, the shared flag is simply left off.
			Tag tag = BralaVoDbUtil.getInstance().getTagById(activity.highlightTagId);
			if (tag != null) {
				// a tag shared by another account opens the document as shared content
				if (tag.share != null && !tag.share.owner.equals(AppSetting.getAccountId())) {
					intent.putExtra("InSharedTag", true);
				}				
			}
			intent.putExtra("come_from" , "from_tag_list");
			IntentExtras.putSimpleAsset(intent, assetDetail);
			
			activity.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
