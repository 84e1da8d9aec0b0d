/*
 * Lists the user's tags in a swipe list with a search header, and adds, renames and deletes them.
 * Tags load in the background through reloadTags, and updateTagList puts the result into the
 * adapter. Adds and renames arrive as activity results with request codes 12 and 13: each calls
 * onBegin on its request, then reloads, then submits the request to RequestHandler. Deletes are
 * confirmed in a dialog by confirmDeleteTags. Fields are package-private so the listener, handler
 * and task classes can reach them.
 */
package com.bralavo.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bralavo.AnalyticsTracker;
import com.bralavo.R;
import com.bralavo.ScreenNames;
import com.bralavo.adapter.TagListAdapter;
import com.bralavo.database.AppDatabase;
import com.bralavo.model.SyncSettings;
import com.bralavo.model.Tag;
import com.bralavo.net.request.TagCreate;
import com.bralavo.net.request.TagLabelRequest;
import com.bralavo.ui.activity.TabInputActivity;
import com.bralavo.util.CommonUtils;
import com.bralavo.util.IntentUtils;
import com.bralavo.util.RequestHandler;
import com.bralavo.util.ThreadPools;
import com.bralavo.util.UiUtils;
import com.bralavo.widget.SwipeListView;

import java.util.List;

public class TagListFragment extends Fragment {

    /**
     * Stays null until the first updateTagList call creates it; later calls reuse it.
     */
    TagListAdapter adapter;

    View rootView;

    SwipeListView listView;

    List tags;

    String sortOrder = " tagLabel asc";

    View topBar, bottomBar;

    private View emptyView;

    private Button cancelButton;

    Handler handler = new TagListHandler(this);

    EditText searchInput;
    private FrameLayout searchHeader;

    /**
     * Each call hands a new TagLoadTask to ThreadPools.executeParallel; nothing here cancels an
     * earlier one.
     */
    final void reloadTags() {
        TagLoadTask loadTagTask = new TagLoadTask(this);
        ThreadPools.executeParallel(loadTagTask);
    }

    // Asks for confirmation before deleting the given tags.
    static void confirmDeleteTags(TagListFragment fragment, List list) {
        // An empty list shows no dialog and does nothing.
        if (list.size() > 0) {
            String message = fragment.getString(R.string.notice_delete_tag);
            String okText = fragment.getString(R.string.notice_quit_confirm_ok);
            String cancelText = fragment.getString(R.string.notice_quit_confirm_cancel);
            // The confirm listener keeps this list, so the tags deleted are those passed here, not
            // a later selection.
            TagDeleteConfirmListener confirmListener = new TagDeleteConfirmListener(fragment, list);
            TagDeleteCancelListener cancelListener = new TagDeleteCancelListener(fragment);
            UiUtils.showDialog(fragment.getActivity(), message, okText, confirmListener, cancelText, cancelListener);
        }
    }

    // Shows the loaded tags in the list.
    static void updateTagList(TagListFragment fragment, List list) {
        // The first call builds the adapter, binds it to the list and installs the row delete
        // listener; later calls only swap in the new list and notify.
        if (fragment.adapter == null) {
            fragment.adapter = new TagListAdapter(fragment.getActivity(), list);
            fragment.listView.setAdapter(fragment.adapter);
            fragment.adapter.setDeleteListener(new TagItemDeleteListener(fragment));
        } else {
            fragment.adapter.setTags(list);
            fragment.adapter.notifyDataSetChanged();
        }
        // The empty view is rebound on every update.
        View empty = fragment.rootView.findViewById(R.id.empty);
        fragment.listView.setEmptyView(empty);
        String.format(fragment.getString(R.string.text_view_item_count), list.size());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any non-OK result, such as a cancel from TabInputFragment, is ignored for both request
        // codes.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 12) {
            String tagLabel = data.getStringExtra("inputString");
            // A null or empty label creates nothing. Otherwise onBegin runs before reloadTags, and
            // the request is submitted only after that reload has been started.
            if (CommonUtils.isNotEmpty(tagLabel)) {
                TagCreate tagCreateRequest = new TagCreate(tagLabel);
                tagCreateRequest.onBegin();
                reloadTags();
                RequestHandler.submit(tagCreateRequest);
            }
        } else if (requestCode == 13) {
            String tagId = data.getStringExtra("tagId");
            String tagLabel = data.getStringExtra("tagLabel");
            String updateTagLabel = data.getStringExtra("updateTagLabel");
            // A rename whose new label equals the old one sends no request.
            if (!tagLabel.equals(updateTagLabel)) {
                // For ids with this fixed prefix, the tag stored under that id in AppDatabase
                // supplies the id to send when its tagId differs. If no tag is found, the original
                // id is kept.
                if (tagId.startsWith("Tag_C101058E7EA21BBBF2A5AC893088E90B_")) {
                    AppDatabase.getInstance();
                    Tag tag = AppDatabase.getTagByLocalId(tagId);
                    if (tag != null) {
                        if (!tag.tagId.equals(tagId)) {
                            tagId = tag.tagId;
                        }
                    }

                }
                TagLabelRequest tagLabelRequest = new TagLabelRequest(tagId, tagLabel);
                tagLabelRequest.onBegin();
                reloadTags();
                RequestHandler.submit(tagLabelRequest);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        this.setHasOptionsMenu(true);
        getActivity().setTitle(R.string.title_tags);
        super.onCreate(bundle);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_tag_list, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cmk_activity_tag_manager, container, false);
        listView = (SwipeListView) rootView.findViewById(R.id.listViewTag);
        topBar = rootView.findViewById(R.id.layoutDeleteTagTitle);
        bottomBar = rootView.findViewById(R.id.layoutDeleteTagBottom);
        cancelButton = (Button) rootView.findViewById(R.id.btnTagSelectCancel);
        emptyView = rootView.findViewById(R.id.empty);

        // One TagListClickListener instance is shared by the cancel button and the bottom bar.
        TagListClickListener tagListClickListener = new TagListClickListener(this);
        cancelButton.setOnClickListener(tagListClickListener);
        bottomBar.setOnClickListener(tagListClickListener);
        listView.setOnItemClickListener(new TagItemClickListener(this));

        LayoutInflater headerInflater = LayoutInflater.from(getActivity());
        searchHeader = (FrameLayout) headerInflater.inflate(R.layout.cmk_header_search_bar, listView, false);
        // The search header becomes the list's first row and is added here, before updateTagList
        // first sets an adapter.
        listView.addHeaderView(searchHeader);
        searchInput = (EditText)searchHeader.findViewById(R.id.document_search_bar);
        searchInput.addTextChangedListener(new TagSearchWatcher(this));

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.add_tag:
                Intent addIntent = new Intent(getActivity(), TabInputActivity.class);
                // serverUrl becomes the input hint in TabInputFragment; pageSize and concurrency
                // are not set here.
                SyncSettings tagINputProperty = new SyncSettings();
                tagINputProperty.sessionKey = getString(R.string.title_text_add_tag);
                tagINputProperty.serverUrl = getString(R.string.edit_hint_add_new_tag);
                tagINputProperty.locale = getString(R.string.notice_save_input_tag_name);
                IntentUtils.putInputProperty(addIntent, tagINputProperty);
                // The entered label comes back to onActivityResult under request code 12.
                startActivityForResult(addIntent, 12);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        // Reloads on every resume, so returning from TabInputActivity or any other screen
        // refreshes the list.
        reloadTags();
        super.onResume();
        AnalyticsTracker.getInstance();
        AnalyticsTracker.sendScreenView(ScreenNames.meTags);
        emptyView.setVisibility(listView.getCount() == 0 ? View.VISIBLE : View.GONE);
    }

}
