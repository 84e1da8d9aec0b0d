/*
 * Filters the tag list as text is typed. Each change keeps the tags whose label contains the text,
 * ignoring case, and sets a new TagListAdapter over them. fragment.tags keeps the full list.
 */
package com.bralavo.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.bralavo.adapter.TagListAdapter;
import com.bralavo.model.TagCount;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TagSearchWatcher implements TextWatcher {

    final TagListFragment fragment;

    TagSearchWatcher(TagListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void afterTextChanged(Editable editable) {}

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {}

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // the typed text is matched literally, ignoring case
        Pattern p = Pattern.compile(Pattern.quote(s.toString()), Pattern.CASE_INSENSITIVE);
        List<TagCount> dataList = new ArrayList<TagCount>();
        for (int i = 0; i < fragment.tags.size(); i++) {
            TagCount tagCount = (TagCount) fragment.tags.get(i);
            // Matching a null label throws, so every tag needs a label. For example, typing "wor"
            // keeps "Work" and "Homework".
            String text = tagCount.tag.tagLabel;
            Matcher m = p.matcher(text);
            if (m.find()) {
                dataList.add(tagCount);
            }
        }
        // The adapter is replaced on every keystroke; empty text restores all tags, since the
        // empty pattern is found in every label.
        fragment.adapter = new TagListAdapter(fragment.getActivity(), dataList);
        fragment.listView.setAdapter(fragment.adapter);
        // Focus goes back to the search input after the adapter changes.
        fragment.searchInput.requestFocus();
    }
}
