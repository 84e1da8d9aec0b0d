/*
 * Routes clicks on the user home: each section button and its view-all button open that section,
 * the section headers toggle it, and the other buttons start screens or requests. The section keys
 * favorite, note, friend-share and starred are the same tag ids the home lists are loaded with and
 * the row listeners pass on. Requests receive the home's handler for their results.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.view.View;

import com.bralavo.R;
import com.bralavo.config.AppSetting;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.request.AssetSearchRequest;
import kotg.bralavo.request.LastSeenRequest;
import kotg.bralavo.ui.activity.moodle.MoodleCordovaActivity;

final class UserHomeClickListener implements View.OnClickListener {

	final ActivityUserHome home;

	UserHomeClickListener(ActivityUserHome home) {
		super();
		this.home = home;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = null;
		final int id = v.getId();
		switch (id) {
		// A section button and its view-all button share one case, so both open the same section.
		case R.id.btnCollection:
		case R.id.btnViewAllCollections:
			ActivityUserHome.openSection(home, "favorite");
			break;
		case R.id.btnNotes:
		case R.id.btnViewAllNotes:
			ActivityUserHome.openSection(home, "note");
			break;
		case R.id.btnShared:
		case R.id.btnViewAllShared:
			ActivityUserHome.openSection(home, "friend-share");
			break;
		case R.id.btnFavorites:
		case R.id.btnViewAllFavorites:
			ActivityUserHome.openSection(home, "starred");
			break;
		case R.id.textMylearing:
			intent = new Intent(home, MoodleCordovaActivity.class);
			home.startActivity(intent);
			break;
		// Each header toggles by its layout's current visibility: a layout that is not VISIBLE
		// (GONE or INVISIBLE) is shown, and a visible one is hidden.
		case R.id.textCollection:
			if(!(home.collectionLayout.getVisibility() == View.VISIBLE)){
				ActivityUserHome.showSection(home, "favorite");
			}else{
				ActivityUserHome.hideSection(home, "favorite");
			}
			break;
		case R.id.textNotes:
			if(!(home.notesLayout.getVisibility() == View.VISIBLE)){
				ActivityUserHome.showSection(home, "note");
			}else{
				ActivityUserHome.hideSection(home, "note");
			}
			break;
		case R.id.textShared:
			if(!(home.sharedLayout.getVisibility() == View.VISIBLE)){
				ActivityUserHome.showSection(home, "friend-share");
			}else{
				ActivityUserHome.hideSection(home, "friend-share");
			}
			break;
		case R.id.textFavorites:
			if(!(home.favoritesLayout.getVisibility() == View.VISIBLE)){
				ActivityUserHome.showSection(home, "starred");
			}else{
				ActivityUserHome.hideSection(home, "starred");
			}
			break;
		// Runs an asset search on the fixed tag list with no keywords, and the result goes to the
		// home's handler.
		case R.id.btnContact:
			List<String> tags = new ArrayList<String>();
			tags.add("6");
			tags.add("电话");
			List<String> keywords = new ArrayList<String>();
			AssetSearchRequest request = new AssetSearchRequest(home.handler, tags, keywords, "", 10);
			request.execute();
			break;

		case R.id.btnTagManager:
			intent = new Intent(home, ActivityTagManager.class);
			home.startActivity(intent);
			break;

		case R.id.btnRefresh:
			ActivityUserHome.requestRefresh(home);
			break;

		// The badge count is set to 0 before the comment list opens; after that, the id of the
		// latest stored comment message is sent in a LastSeenRequest.
		case R.id.btnShowCommentMsgList:
			AppSetting.setCommentBadge(0);
			intent = new Intent(home, ActivityCommentList.class);
			home.startActivity(intent);
			String msgId = BralaVoDbUtil.getInstance().getLatestCommentMessageId();
			LastSeenRequest lastSeenRequest = new LastSeenRequest(home.handler, msgId);
			lastSeenRequest.execute();
			break;
		case R.id.btnSettings:
			intent = new Intent(home, ActivitySettings.class);
			home.startActivity(intent);
			break;
		default:
			break;
		}
	}

}
