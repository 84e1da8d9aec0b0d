/*
 * Binds a list of TagSelection items to tag rows and holds the tag screen's shared state:
 * selectMode, editMode, the selected tag ids and an optional remove listener. getView reuses rows
 * through TagViewHolder and sets checkbox and share-button visibility from the modes. It attaches
 * new TagClickListener and TagCheckedListener instances for the row's item, so the listeners read
 * and update this adapter's state.
 */
package bralavo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import com.bralavo.R;
import com.bralavo.config.AppSetting;

import java.util.ArrayList;
import java.util.List;

import kotg.bralavo.model.TagSelection;
import kotg.bralavo.util.AppUtils;

/**
 * List adapter for user tags.
 *
 * @see TagSelection
 */
public final class TagListAdapter extends BaseAdapter {

    Activity activity;

    private LayoutInflater inflater;

    private List items;

    /**
     * Set by the tag manager's edit mode. TagClickListener also reads selectMode. When it is set,
     * a container click opens renaming instead of the tag's documents.
     */
    public boolean selectMode = false;

    private boolean editMode = false;

    /**
     * Holds the ids of checked tags; TagCheckedListener adds and removes entries, and getView
     * reads them to restore each checkbox.
     */
    List selectedTags;

    OnTagRemoveListener removeListener = null;

    /**
     * Create an instance of {@code TagListAdapter}
     */
    public TagListAdapter(Activity activity, List items) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.items = items;
        selectedTags = new ArrayList();
    }

    public List getItems() {
        return items;
    }

    /**
     * Only swaps the reference; call notifyDataSetChanged to redraw.
     */
    public void setItems(List items) {
        this.items = items;
    }

    /**
     * Set remove listener, which will be notified when the delete view of a
     * tag item is clicked.
     *
     * @param removeListener
     */
    public void setRemoveListener(OnTagRemoveListener removeListener) {
        this.removeListener = removeListener;
    }

    /**
     * Both mode switches call notifyDataSetChanged so that visible rows rebind and show or hide
     * their share buttons.
     */
    public void enterEditMode() {
        editMode = true;
        notifyDataSetChanged();
    }

    public void exitEditMode() {
        editMode = false;
        notifyDataSetChanged();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public List getSelectedTags() {
        return selectedTags;
    }

    /**
     * Does not notify; visible checkboxes keep their state until the next getView.
     */
    public void clearSelectedTags() {
        selectedTags.clear();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.widget.Adapter#getView(int, android.view.View,
     * android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TagViewHolder holder = null;

        // New rows look up their views once and store the holder with setTag; recycled rows read
        // it back.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_user_tag, null);

            holder = new TagViewHolder(this);
            holder.container = convertView.findViewById(R.id.listItemContainer);
            holder.nameView = (TextView) convertView.findViewById(R.id.textViewUserTagName);
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.checkBoxSelectTag);
            holder.shareButton = (Button) convertView.findViewById(R.id.btnShare);
            holder.shareToAllButton = (Button) convertView.findViewById(R.id.btnShareToAll);
            holder.deleteView = convertView.findViewById(R.id.rightDelete);
            convertView.setTag(holder);
        } else {
            holder = (TagViewHolder) convertView.getTag();
        }

        // Checkboxes appear only in select mode; selectMode is a plain field, so a change to it
        // takes effect on the next bind.
        if (selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }

        if (editMode) {
            holder.shareButton.setVisibility(View.VISIBLE);
            // The share-to-all button is changed only for admins, so for other users it keeps the
            // visibility set in the layout.
            if(AppSetting.isAdmin()){
                holder.shareToAllButton.setVisibility(View.VISIBLE);
            }
        } else {
            holder.shareButton.setVisibility(View.GONE);
            if(AppSetting.isAdmin()){
                holder.shareToAllButton.setVisibility(View.GONE);
            }
        }

        TagSelection info = (TagSelection) items.get(position);

        if (info != null) {
            // One listener per bind serves the delete view, the container and both share buttons,
            // dispatching by view id.
            TagClickListener listener = new TagClickListener(this, info, position);
            holder.deleteView.setOnClickListener(listener);
            holder.container.setOnClickListener(listener);
            holder.shareButton.setOnClickListener(listener);
            holder.shareToAllButton.setOnClickListener(listener);
            holder.checkBox.setOnCheckedChangeListener(new TagCheckedListener(this, info));
            // The row name is the label passed with a fixed prefix to AppUtils.stripPrefix,
            // followed by the position in parentheses; a stripped label "Work" with position 3
            // reads "Work(3)".
            holder.nameView.setText(AppUtils.stripPrefix(info.tag.label, "Tag_C101058E7EA21BBBF2A5AC893088E90B_")+"("+info.position+")");
            // The checked state is restored from selectedTags so that a recycled row does not keep
            // the previous tag's check.
            if (selectedTags.contains(info.tag.id)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        }
        return convertView;
    }
}
