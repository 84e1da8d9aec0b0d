/*
 * Lists tags and lets the user create, rename, select and delete them. onCreate binds views and
 * listeners. Every onResume reloads the list through TagListLoadRunnable on the general pool, and
 * showTags then fills TagListAdapter and the count header. Results with request code 12 create a
 * tag and 13 rename one: each builds a request, calls onBegin(), reloads the list and then submits
 * the request to RequestDispatcher. confirmDeleteTags shows a confirm dialog whose OK listener
 * receives the chosen tags.
 */
package bralavo.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bralavo.R;

import java.util.List;

import bralavo.adapter.TagListAdapter;
import kotg.bralavo.request.CreateTagRequest;
import kotg.bralavo.request.TagLabelUpdateRequest;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Tag;
import kotg.bralavo.ui.activity.base.ActivityBase;
import kotg.bralavo.util.RequestDispatcher;
import kotg.bralavo.util.StringUtils;
import kotg.bralavo.util.ThreadPools;
import kotg.bralavo.util.UiUtils;
import app.bralavo.widget.SwipeListView;

/**
 * タグの各種設定や編集を行います。
 *
 */
public class ActivityTagManager extends ActivityBase {

    @Override
    protected final int getScreenId() {
        return 39;
    }

    private Button backButton;
    private Button addButton;
    private Button shareButton;
    private Button editButton;
    private Button cancelSelectButton;

    View selectTopLayout;

    View deleteTagLayout;

    private TextView titleText;

    SwipeListView tagListView;

    /**
     * Default ordering by tagLabel ascending; the value starts with a space.
     */
    String sortOrder = " tagLabel asc";

    SwipeRefreshLayout swipeRefresh;

    /**
     * Created with the activity, before onCreate runs.
     */
    Handler handler = new TagManagerHandler(this);

    TagListAdapter tagAdapter;

    TextView itemCountText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tag_manager);
        // An exception in either block is only printed. Views and listeners after the failing line
        // stay unset, and the screen is still shown.
        try {
            try {
                titleText = (TextView) findViewById(R.id.textTitleEdit);

                tagListView = (SwipeListView) findViewById(R.id.listViewTag);
                backButton = (Button) findViewById(R.id.btnBack);
                addButton = (Button) findViewById(R.id.btnAdd);
                shareButton = (Button) findViewById(R.id.btnShare);
                editButton = (Button) findViewById(R.id.btnEdit);


                selectTopLayout = findViewById(R.id.layoutDeleteTagTitle);
                deleteTagLayout = findViewById(R.id.layoutDeleteTagBottom);
                cancelSelectButton = (Button) findViewById(R.id.btnTagSelectCancel);


                View swipeLayout = findViewById(R.id.lay_swipe_refresh);
                // The swipe layout is optional. A failed cast or setup inside it is caught, and
                // the rest of the setup still runs.
                if(swipeLayout != null) {
                    try {
                        swipeRefresh = (SwipeRefreshLayout) swipeLayout;
                        // Four colours for the refresh indicator. The refresh listener receives
                        // this activity.
                        swipeRefresh.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                                android.R.color.holo_orange_light, android.R.color.holo_red_light);

                        swipeRefresh.setOnRefreshListener(new TagManagerRefreshListener(this));
                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
                TagManagerClickListener clickListener=new TagManagerClickListener(this);

                backButton.setOnClickListener(clickListener);
                addButton.setOnClickListener(clickListener);
                shareButton.setOnClickListener(clickListener);
                editButton.setOnClickListener(clickListener);
                cancelSelectButton.setOnClickListener(clickListener);
                // One listener serves all the buttons and the delete bar.
                deleteTagLayout.setOnClickListener(clickListener);

                tagListView.setOnItemClickListener(new TagItemClickListener(this));
            } catch (Exception e){
                e.printStackTrace();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Also runs on the first resume after onCreate, so the list is first loaded here rather
        // than in onCreate.
        reloadTags();
    }

    final void reloadTags() {
        // The load runs on the general pool, not on the UI thread.
        ThreadPools.executeGeneral(new TagListLoadRunnable(this));
    }

    /**
     * 選択されたタグを削除するか確認するダイアログを表示します。
     */
    void confirmDeleteTags(List tags) {
        // An empty selection shows no dialog.
        if(tags.size() > 0) {
            String message = getString(R.string.notice_delete_tag);
            String okText = getString(R.string.notice_quit_confirm_ok);
            String cancelText = getString(R.string.notice_quit_confirm_cancel);
            UiUtils.showConfirmDialog(this, message, okText, new DeleteTagDialogListener(this, tags), cancelText, new TagManagerCancelListener(this));
        }
    }

    /**
     * タグ一覧を表示し、件数を更新します。
     */
    void showTags(List tags) {
        // The first call inflates the header, takes itemCountText from it and adds it, and only
        // then sets the adapter. Later calls keep the header and just replace the adapter's items.
        if(tagAdapter == null) {
            try {
                View header = LayoutInflater.from(this).inflate(R.layout.list_header_tag_manager, null);
                itemCountText = (TextView) header.findViewById(R.id.textItemCount);
                header.findViewById(R.id.textSortedBy).setOnClickListener(new SortButtonClickListener(this));
                header.findViewById(R.id.btn_search).setOnClickListener(new SearchTagClickListener(this));
                tagListView.addHeaderView(header);
            } catch (Exception e) {
                e.printStackTrace();
            }
            tagAdapter = new TagListAdapter(this, tags);
            tagListView.setAdapter(tagAdapter);
            tagAdapter.setRemoveListener(new TagItemDeleteListener(this));
        }
        else {
            tagAdapter.setItems(tags);
            tagAdapter.notifyDataSetChanged();
        }

        // The tag count fills the format argument, e.g. 3 tags give the item-count text for 3.
        String countText = String.format(getString(R.string.text_view_item_count), tags.size());
        itemCountText.setText(countText);
    }

    /**
     * タグ選択中のタイトル表示を設定します。<br/>
     * (タグN件選択中 など)
     */
    public final void setTitleForSelection(int selectedCount) {
        // 0 shows the edit title and 1 the single-selection title. Larger counts fill the n-tags
        // text, e.g. with 4.
        if(selectedCount == 0)
            titleText.setText(R.string.title_text_edit_tag);
        else if(selectedCount == 1)
            titleText.setText(R.string.title_text_select_1_tag);
        else {
            String title = String.format(getString(R.string.title_text_select_n_tags), selectedCount);
            titleText.setText(title);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {

            // Any exception while handling a result is printed and ignored.
            if(resultCode == RESULT_OK) {
                if(requestCode == 12) {
                    String tagName = data.getStringExtra("inputString");

                    // A null or empty name creates nothing.
                    if(StringUtils.isNotEmpty(tagName)) {
                        CreateTagRequest request = new CreateTagRequest(tagName);
                        // onBegin() runs before the reload and the submit, the same order as on
                        // the rename path.
                        request.onBegin();
                        // タグ一覧を更新
                        reloadTags();
                        // リクエスト送信
                        RequestDispatcher.submit(request);
                    }
                }
                //編集
                else if(requestCode == 13) {
                    // The rename goes ahead only when "tagLabel" differs from "updateTagLabel",
                    // and "tagLabel" is the name sent.
                    String tagId = data.getStringExtra("tagId");
                    String newTagName = data.getStringExtra("tagLabel");

                    String updateTagName = data.getStringExtra("updateTagLabel");


                    if(!newTagName.equals(updateTagName)) {
                        // デバイスで作られたタグはlocalIdが一時的に保存される
                        if(tagId.startsWith("Tag_C101058E7EA21BBBF2A5AC893088E90B_")) {

                            // タグを取得
                            Tag tag = BralaVoDbUtil.getInstance().getTagByLocalId(tagId);

                            // タグのIDが一時的のIDと異なった場合、タグを作成したことがある。APIのパラメータ用にタグのIDを取得
                            if(tag != null && !tag.id.equals(tagId)) {
                                tagId = tag.id;
                            }
                        }

                        // tagId is the stored tag's id when the local-id lookup found a different
                        // one. Otherwise it is the id from the result.
                        TagLabelUpdateRequest request = new TagLabelUpdateRequest(tagId, newTagName);
                        request.onBegin();
                        // タグ一覧を更新
                        reloadTags();
                        // リクエスト送信
                        RequestDispatcher.submit(request);
                    }
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
