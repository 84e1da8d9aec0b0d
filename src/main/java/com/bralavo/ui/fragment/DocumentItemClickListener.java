/*
 * Opens a tapped document in DocumentActivity, passing the source from_doc_list, the fragment's
 * tag id and the asset through IntentUtils.putSimpleAsset. The search bar is then reset.
 */
package com.bralavo.ui.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.bralavo.model.DocumentAsset;
import com.bralavo.ui.activity.DocumentActivity;
import com.bralavo.util.CommonUtils;
import com.bralavo.util.IntentUtils;

final class DocumentItemClickListener implements AdapterView.OnItemClickListener {

    final DocumentListFragment fragment;

    DocumentItemClickListener(DocumentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DocumentAsset asset = (DocumentAsset) parent.getAdapter().getItem(position);
        // A position with no asset ends the click without opening anything.
        if (asset == null) return;
        Intent intent = new Intent(fragment.getActivity(), DocumentActivity.class);
        intent.putExtra("come_from", "from_doc_list");
        intent.putExtra("tagId", fragment.tagId);
        IntentUtils.putSimpleAsset(intent, asset);
        fragment.startActivity(intent);
        // The text is reset only when it is not already empty.
        if (!CommonUtils.isEmpty(fragment.searchBar.getText().toString())) {
            fragment.searchBar.setText("");
        }
        // Focus is cleared in every case, whether or not there was search text.
        fragment.searchBar.clearFocus();
    }
}
