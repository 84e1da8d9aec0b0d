/*
 * Filters the document list as text is typed. Each change builds a new list of the fragment's
 * items whose title plus digest contains the text, and installs a fresh adapter over it.
 * fragment.items itself is never changed, so removing text brings back matches from the full list.
 */
package com.bralavo.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bralavo.adapter.AssetListAdapter;
import com.bralavo.model.DocumentAsset;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class DocumentSearchWatcher implements TextWatcher {

    final DocumentListFragment fragment;

    DocumentSearchWatcher(DocumentListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable s) {}

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // the typed text is matched literally, ignoring case
        Pattern p = Pattern.compile(Pattern.quote(s.toString()), Pattern.CASE_INSENSITIVE);
        List<DocumentAsset> dataList = new ArrayList<DocumentAsset>();
        for (int i = 0; i < fragment.items.size(); i++) {
            DocumentAsset asset = (DocumentAsset) fragment.items.get(i);
            // Title and digest are joined with no separator, so a match may span both: title
            // "Plan" and digest "Board" match "nBo". A null field becomes the text "null".
            String text = asset.docWebTitle + asset.docWebDigest;
            Matcher m = p.matcher(text);
            if (m.find()) {
                dataList.add(asset);
            }
        }
        // fragment.adapter is replaced with the filtered one. An empty query matches every item,
        // because an empty pattern is found in any text.
        fragment.adapter = new AssetListAdapter(fragment.getActivity(), fragment.tagId, dataList);
        fragment.getListView().setAdapter(fragment.adapter);
        // Focus goes back to the search bar after the list's adapter changes.
        fragment.searchBar.requestFocus();
    }
}
