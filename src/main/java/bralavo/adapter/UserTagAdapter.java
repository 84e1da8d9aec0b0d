/*
 * Lists entries that are either Tag objects or plain strings. Each row shows the entry's name and
 * a delete button whose UserTagDeleteListener removes that entry and redraws. addItem and setItems
 * change the list without redrawing.
 */
package bralavo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.bralavo.R;

import java.util.List;

import kotg.bralavo.model.Tag;
import kotg.bralavo.util.AppUtils;

public final class UserTagAdapter extends BaseAdapter {

    /**
     * Mixed list of Tag and String entries; getView casts anything that is not a Tag to String, so
     * any other type throws ClassCastException.
     */
    List                  items     = null;

    private Activity      activity  = null;
    private LayoutInflater inflater;

    public UserTagAdapter(Activity activity, List items) {

        this.activity = activity;
        inflater = LayoutInflater.from(this.activity);
        this.items = items;
    }

    public List getItems() {

        return items;
    }

    /**
     * Appends to the current list, which must be modifiable and not null; notifyDataSetChanged is
     * left to the caller.
     */
    public void addItem(Object item) {

        items.add(item);
    }

    public void setItems(List items) {

        this.items = items;
    }

    public int getCount() {

        return items.size();
    }

    public Object getItem(int position) {

        return items.get(position);
    }

    public long getItemId(int position) {

        return position;
    }

    @SuppressWarnings("deprecation")
    public View getView(int position, View convertView, ViewGroup parent) {

        UserTagViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_user_tag_in_document, null);
            viewHolder = new UserTagViewHolder(this);
            viewHolder.nameView = (TextView) convertView.findViewById(R.id.textViewUserTagName);
            viewHolder.deleteButton = (Button) convertView.findViewById(R.id.btnDelete);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (UserTagViewHolder) convertView.getTag();
        }

        Object item = items.get(position);
        if (item != null) {
            // The listener records the position at bind time, so a new one is made on every bind
            // to follow row recycling.
            UserTagDeleteListener deleteListener = new UserTagDeleteListener(this, position);
            viewHolder.deleteButton.setOnClickListener(deleteListener);
            if (item instanceof Tag) {
                // A Tag row shows its label after AppUtils.stripPrefix with a fixed prefix; a
                // String row shows the string as it is.
                viewHolder.nameView.setText(AppUtils.stripPrefix(((Tag) item).label, "Tag_C101058E7EA21BBBF2A5AC893088E90B_"));
            } else {
                viewHolder.nameView.setText((String) item);
            }
        }

        return convertView;
    }
}
