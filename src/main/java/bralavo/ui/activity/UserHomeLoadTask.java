/*
 * Reads the four user home lists from the database into the home activity's fields. It then posts
 * a UserHomeUpdateTask carrying the current comment badge count to the home's handler, which shows
 * the lists.
 */
package bralavo.ui.activity;

import com.bralavo.config.AppSetting;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.AssetDetail;

/**
 * 用户主页数据加载任务
 */
final class UserHomeLoadTask implements Runnable {

	final ActivityUserHome home;

	UserHomeLoadTask(ActivityUserHome home) {
		super();
		this.home = home;
	}

	@Override
	public final void run() {
		this.home.favoriteEntries = BralaVoDbUtil.getInstance().getSimpleAssetsByTag(
				"favorite", "", this.home.itemCount);
		List<String> tags = new ArrayList<String>();
		tags.add("note");
		tags.add("voicenote");
		// Notes and voice notes are read with a limit of 0 and then cut to at most 3 here, copied
		// because subList is only a view; 5 notes, for example, give the first 3.
		List<AssetDetail> notes = BralaVoDbUtil.getInstance().getSimpleAssetsByTags(tags, "", 0);
		this.home.noteEntries = new ArrayList<AssetDetail>(notes.size() > 3 ? notes.subList(0, 3) : notes);
		this.home.friendShareItems = BralaVoDbUtil.getInstance().getSimpleAssetsByTag(
				"friend-share", "", this.home.itemCount);
		this.home.starredItems = BralaVoDbUtil.getInstance().getSimpleAssetsByTag(
				"starred", "", this.home.itemCount);

		int count = AppSetting.getCommentBadge();
		Runnable update = new UserHomeUpdateTask(this, count);
		this.home.handler.post(update);
	}

}
