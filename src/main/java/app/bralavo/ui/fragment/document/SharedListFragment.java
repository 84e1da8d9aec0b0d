/*
 * Shows the assets tagged "friend-share": list type 3 makes getFilterKey return that tag, which
 * loadItems queries, and the view gets a friend-shared title and a visible back button.
 */
package app.bralavo.ui.fragment.document;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavo.R;

import java.util.List;

import kotg.bralavo.database.BralaVoDbUtil;

public class SharedListFragment extends DocumentListFragment {
	private TextView titleView;

	@Override
    protected final int getListType() {
		return 3;
    }

	@Override
    protected final List loadItems() {
		try {
			BralaVoDbUtil.getInstance();
			return BralaVoDbUtil.getAssetsByTag(getFilterKey());
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		// Returns null only when the query throws.
		return null;
    }

	@Override
    protected final String getEmptyText() {
		return getString(R.string.text_view_content_empty_friend_share);
    }

	@Override
    protected final int getLayoutId() {
		return R.layout.kotg_fragment_document_list;
    }

	@Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		try {
			// setup title
			titleView = (TextView) view.findViewById(R.id.txt_title);
			titleView.setText(R.string.system_tag_friend_shared);

			// show back button
			view.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
			// The back button is made visible above and given a listener bound to this fragment.
			SharedBackClickListener backClickListener = new SharedBackClickListener(this);
			view.findViewById(R.id.btn_back).setOnClickListener(backClickListener);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return view;
    }
}
