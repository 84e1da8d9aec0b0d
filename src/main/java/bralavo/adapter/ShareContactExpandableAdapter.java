/*
 * Expandable list for picking share targets. The groups are the keys of a Map, and each group's
 * children are the Credentials in the List stored under its key. A position is mapped to a key by
 * turning the key set into an array on every call, so the map's iteration order decides group
 * order and must not change between calls. Child picks are kept as "group_child" position strings
 * in selectedIds and group picks as group ids in selectedGroupIds. GroupCheckListener and
 * ChildCheckListener update these lists and the activity, and the views read them to set each
 * check state.
 */
package bralavo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import bralavo.ui.activity.ActivitySelectContactForShareDocument;
import com.bralavo.config.AppSetting;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.ContactGroup;
import kotg.bralavo.model.Credentials;
import kotg.bralavo.util.AppUtils;
import kotg.bralavo.util.ImageManager;

public final class ShareContactExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Child keys such as "0_2"; they are tied to positions, so they refer to other contacts if the
     * map or a child list is reordered.
     */
    List                  selectedIds       = new ArrayList();

    /**
     * Ids of ticked groups; getGroupView compares them with ContactGroup.id.
     */
    List                  selectedGroupIds  = new ArrayList();

    Activity              activity          = null;
    private LayoutInflater inflater;
    private Map           groups            = null;

    public ShareContactExpandableAdapter(Activity activity, Map groups) {

        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.groups = groups;
    }

    /**
     * Takes the key at the given index of the key set; an index outside 0 to size-1 throws
     * ArrayIndexOutOfBoundsException.
     */
    private List getChildList(int groupPosition) {

        Object[] groupArray = groups.keySet().toArray();
        return (List) groups.get(groupArray[groupPosition]);
    }

    /**
     * Empties both selections without redrawing; the caller must call notifyDataSetChanged.
     */
    public void clearSelection() {

        selectedIds.clear();
        selectedGroupIds.clear();
    }

    /**
     * Turns a list of ids into picks. An entry that contains '@' is treated as an email and
     * searched for among the Credentials keys of group 0 only; a match at the fifth child adds
     * "0_4". Any other entry is taken as a group id. Entries are appended without a duplicate
     * check, and an email not found in group 0 is dropped.
     */
    public void applySelectedIds(List selectedAccounts) {

        if (selectedAccounts != null) {
            Iterator iterator = selectedAccounts.iterator();
            while (iterator.hasNext()) {
                String email = (String) iterator.next();
                if (email.contains("@")) {
                    List children = getChildList(0);
                    if (children != null) {
                        for (int j = 0; j < children.size(); j++) {
                            Credentials credentials = (Credentials) children.get(j);
                            if (credentials.key.equals(email)) {
                                String position = "0_" + String.valueOf(j);
                                selectedIds.add(position);
                                // Only the first child whose key matches is selected.
                                break;
                            }
                        }
                    }
                } else {
                    selectedGroupIds.add(email);
                }
            }
        }
    }

    public void setGroups(Map groups) {

        this.groups = groups;
    }

    public Object getChild(int groupPosition, int childPosition) {

        List list = getChildList(groupPosition);
        // A key with no list gives null here instead of throwing.
        return list != null ? list.get(childPosition) : null;
    }

    public long getChildId(int groupPosition, int childPosition) {

        return childPosition;
    }

    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expand_child_with_check, null);

            viewHolder = new ChildViewHolder(this);
            viewHolder.container = convertView.findViewById(R.id.layoutChildContainer);
            viewHolder.avatar = (ImageView) convertView.findViewById(R.id.imageViewHead);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.textViewName);
            viewHolder.emailView = (TextView) convertView.findViewById(R.id.textViewEmail);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkChild);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ChildViewHolder) convertView.getTag();
        }

        Credentials child = (Credentials) getChild(groupPosition, childPosition);
        if (child != null) {
            // row click listener
            ChildRowClickListener rowClickListener = new ChildRowClickListener(this, viewHolder);
            viewHolder.container.setOnClickListener(rowClickListener);

            // check box click listener
            ChildCheckListener clickListener = new ChildCheckListener(this, groupPosition, childPosition);
            // This listener is attached before the check state is restored below, so restoring the
            // state can fire it whenever a recycled box changes value.
            viewHolder.checkBox.setOnCheckedChangeListener(clickListener);

            // only contacts of the default group get a check box
            if ("default_group".equals(child.extra)) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
            }

            // Built in the same format that ChildCheckListener stores, so a ticked child shows as
            // checked when it is redrawn.
            String position = groupPosition + "_" + childPosition;
            if (selectedIds.contains(position)) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }

            // user avatar
            ImageManager.getInstance().displayListAvatar(child.label, viewHolder.avatar);
            viewHolder.nameView.setText(child.value);
            viewHolder.emailView.setText(child.key);
        }

        return convertView;
    }

    public int getChildrenCount(int groupPosition) {

        // Throws NullPointerException when the group's key has no list, whereas getChild returns
        // null in that case.
        return getChildList(groupPosition).size();
    }

    public Object getGroup(int groupPosition) {

        // Resolves the key at this position to a ContactGroup. When AppSetting.isCkServer() is
        // true, the activity's ckGroup supplies it. Otherwise, keys starting with the fixed group
        // prefix are looked up by local id in BralaVoDbUtil and any other key by plain id. A null
        // key gives null.
        Object[] groupArray = groups.keySet().toArray();
        String localId = (String) groupArray[groupPosition];

        ContactGroup group = null;
        if (localId != null) {
            if (AppSetting.isCkServer()) {
                group = ActivitySelectContactForShareDocument.ckGroup(localId);
            } else if (localId.startsWith("Group_03937134CEDAB9078BE39A77EE3A48A0_")) {
                group = BralaVoDbUtil.getInstance().getGroupByLocalId(localId);
            } else {
                group = BralaVoDbUtil.getInstance().getGroup(localId);
            }

        }
        return group;
    }

    public int getGroupCount() {

        return groups.size();
    }

    public long getGroupId(int groupPosition) {

        return groupPosition;
    }

    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {

        GroupViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.expand_group, null);

            viewHolder = new GroupViewHolder(this);
            viewHolder.indicator = (ImageView) convertView.findViewById(R.id.imageViewIndicator);
            viewHolder.groupName = (TextView) convertView.findViewById(R.id.textViewGroup);
            viewHolder.groupCount = (TextView) convertView.findViewById(R.id.textViewGroupCount);
            viewHolder.checkBox = (CheckBox) convertView.findViewById(R.id.checkGroup);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (GroupViewHolder) convertView.getTag();
        }

        // When no group is found, the header keeps its recycled content and its earlier listener.
        Object object = getGroup(groupPosition);
        if (object == null) {
            return convertView;
        }

        ContactGroup group = (ContactGroup) object;
        if (group == null) {
            return convertView;
        }

        // As for children, this listener is attached before the check state is set, so setting the
        // state can fire it on a recycled box.
        GroupCheckListener clickListener = new GroupCheckListener(this, groupPosition);
        viewHolder.checkBox.setOnCheckedChangeListener(clickListener);

        // The default group has no header check box; its members are picked one by one through the
        // child check boxes, which are shown only for that group.
        if ("default_group".equals(group.id)) { // default group
            viewHolder.checkBox.setVisibility(View.GONE);
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
        }

        if (selectedGroupIds.contains(group.id)) {
            viewHolder.checkBox.setChecked(true);
        } else {
            viewHolder.checkBox.setChecked(false);
        }

        if (isExpanded) {
            viewHolder.indicator.setBackgroundResource(R.drawable.btn_expand);
        } else {
            viewHolder.indicator.setBackgroundResource(R.drawable.btn_collapse);
        }

        // The count is the size of the group's child list; for example, 3 children give " - 3
        // Pepoles -".
        String count = String.format(" - %d Pepoles -", getChildrenCount(groupPosition));

        viewHolder.groupName.setText(AppUtils.stripPrefix(group.name, "Group_03937134CEDAB9078BE39A77EE3A48A0_"));
        viewHolder.groupCount.setText(count);
        return convertView;
    }

    /**
     * Ids are positions, which shift whenever the map changes, so they are reported as not stable.
     */
    public boolean hasStableIds() {

        return false;
    }

    public boolean isChildSelectable(int groupPosition, int childPosition) {

        return true;
    }

}
