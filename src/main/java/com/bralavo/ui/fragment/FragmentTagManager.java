/*
 * Manages the tag list screen. Each resume runs TagLoader on a parallel pool, and the handler
 * passes the result to showTags. On its first call for a view, showTags adds a header with an item
 * count and a sort control and attaches the adapter; later calls only swap the data.
 * confirmDeleteTags asks before deleting the given tags, with separate confirm and cancel
 * listeners.
 */
package com.bralavo.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.adapter.TagListAdapter;
import com.bralavo.util.ThreadPools;
import com.bralavo.util.UiUtils;
import com.bralavo.widget.SwipeListView;

import java.util.List;

public class FragmentTagManager extends Fragment {
    final void loadTags() {
        ThreadPools.executeParallel(new TagLoader(this));
    }

    /**
     * Sort clause, starting as ascending by tag label.
     */
    String sortOrder = " tagLabel asc";
    Handler handler = new TagManagerHandler(this);
    TagListAdapter tagAdapter;
    SwipeListView tagList;
    View headerView;
    TextView itemCountText;
    private View rootView;

    /**
     * tagAdapter doubles as the first-call marker, and onCreateView resets it so a new view gets a
     * fresh header and adapter. itemCountText is set only in that first branch and reused
     * afterwards.
     */
    static void showTags(FragmentTagManager manager, List list) {
        if (manager.tagAdapter == null) {
            View view = LayoutInflater.from(manager.getActivity().getApplicationContext())
                    .inflate(R.layout.list_header_asset, null);
            manager.itemCountText = (TextView) view.findViewById(R.id.textItemCount);
            view.findViewById(R.id.textSortedBy).setOnClickListener(new SortClickListener(manager));
            manager.tagList.addHeaderView(view);
            manager.tagAdapter = new TagListAdapter(manager.getActivity(), list);
            manager.tagList.setAdapter(manager.tagAdapter);
            manager.tagAdapter.setDeleteListener(new TagClickListener(manager));
        } else {
            manager.tagAdapter.setTags(list);
            manager.tagAdapter.notifyDataSetChanged();
        }
        String text = String.format(manager.getString(R.string.text_view_item_count), Integer.valueOf(list.size()));
        manager.itemCountText.setText(text);
    }

    static void confirmDeleteTags(FragmentTagManager manager, List list) {
        // An empty list shows no dialog.
        if (list.size() > 0) {
            String message = manager.getString(R.string.notice_delete_tag);
            String okText = manager.getString(R.string.notice_quit_confirm_ok);
            String cancelText = manager.getString(R.string.notice_quit_confirm_cancel);
            DeleteConfirmListener confirmListener = new DeleteConfirmListener(manager, list);
            DeleteCancelListener cancelListener = new DeleteCancelListener(manager);
            UiUtils.showDialog(manager.getActivity(), message, okText,
                    confirmListener, cancelText, cancelListener);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The host must be an ActionBarActivity, since the title is set through its support action
        // bar.
        super.onCreate(savedInstanceState);
        ((ActionBarActivity) getActivity()).getSupportActionBar().setTitle("Tag");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cmk_fragment_tag_manager, container, false);
        tagList = (SwipeListView) rootView.findViewById(R.id.listViewTag);
        // Cleared so the next showTags builds the header and adapter for this new list view.
        tagAdapter = null;
        tagList.setOnItemClickListener(new TagManagerItemClickListener(this));
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tags are reloaded on every resume.
        loadTags();
    }
}
