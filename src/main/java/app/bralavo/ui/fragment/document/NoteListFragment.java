/*
 * Lists the user's own notes. loadItems queries assets tagged "note" or "voicenote", then drops
 * any whose share source carries a non-empty account id. The add popup offers text and voice
 * notes, and a successful result under request code 27 or 39 queues a reload.
 */
package app.bralavo.ui.fragment.document;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavo.R;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.AssetDetail;
import kotg.bralavo.model.ShareSource;
import kotg.bralavo.util.StringUtils;

public class NoteListFragment extends DocumentListFragment {
	private TextView titleView;

	@Override
    protected final int getListType() {
		return 1;
    }

	@Override
    protected final List loadItems() {
		// get source
		List<String> tagList = new ArrayList<String>();
		// Both tags go into one query, so text notes and voice notes appear in a single list.
		tagList.add(getFilterKey());
		tagList.add("voicenote");

		BralaVoDbUtil.getInstance();
		List<AssetDetail> contentList = BralaVoDbUtil.getAssetsByTags(tagList);

		// Walking from the end keeps the indices of the items not yet visited valid as items are
		// removed.
		for (int i = contentList.size() - 1; i >= 0 && i <= contentList.size() - 1; i--) {
			AssetDetail item = contentList.get(i);

			// remove shared notes
			BralaVoDbUtil.getInstance();
			// Unlike the other loaders, this method does not catch failures, so exceptions reach
			// the caller.
			ShareSource shareSource = BralaVoDbUtil.getShareSource(item.assetId);

			if (shareSource != null
					&& StringUtils.isNotEmpty(shareSource.accountId)) {
				contentList.remove(item);
			}
		}

		return contentList;
    }

	@Override
    protected final String getEmptyText() {
		return getString(R.string.text_view_content_empty_my_notes);
    }

	@Override
    protected final int getLayoutId() {
		return R.layout.kotg_fragment_note_list;
    }

	@Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode != Activity.RESULT_OK) {
			return;
		}

		// Only RESULT_OK results get this far, and codes 27 and 39 both trigger a background
		// reload.
		switch (requestCode) {
		case 27:
		case 39:
			reloadData();
			break;

		default:
			break;
		}
    }

	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		try {
			List<Integer> addMenuItems = new ArrayList<Integer>();
			// The text-note entry comes first and the voice-note entry second, which fixes their
			// positions for NoteItemClickListener.
			addMenuItems.add(R.string.text_view_text_note);
			addMenuItems.add(R.string.text_view_voice_note);
			setupAddMenu(addMenuItems, new NoteItemClickListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// setup title
			titleView = (TextView) view.findViewById(R.id.txt_title);
			titleView.setText(R.string.system_tag_note);

			// setup button listener
			NoteClickListener buttonListener = new NoteClickListener(this);
			view.findViewById(R.id.btn_sort).setOnClickListener(buttonListener);
			view.findViewById(R.id.btn_add).setOnClickListener(buttonListener);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return view;
    }
}
