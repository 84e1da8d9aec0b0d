/*
 * Lists Account entries with avatar, name and email, each row with a delete button. getView binds
 * a DeleteClickListener with the row's position, which removes that item from the shared items
 * list and refreshes. getItems returns that same list, so callers holding it see the removals.
 */
package bralavo.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bralavo.R;

import java.util.List;
import kotg.bralavo.model.Account;
import kotg.bralavo.util.ImageManager;

public final class SharedTagAdapter extends BaseAdapter{
    /**
     * Package-private so DeleteClickListener can remove entries from it in place.
     */
    List items;
    private Activity activity;
    private LayoutInflater inflater;

    /**
     * @param activity
     * @param items    List<Account>
     */
    public SharedTagAdapter(Activity activity, List items) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(this.activity);
        this.items = items;
    }


    public List getItems() {
        return items;
    }

    /**
     * Swaps the list without notifying.
     */
    public void setItems(List items) {
        this.items = items;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return this.items.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        SharedTagHolder holder;

        if (view == null) {
            view = inflater.inflate(R.layout.list_item_tag_shared, null);

            holder = new SharedTagHolder();
            holder.avatar = (ImageView) view
                    .findViewById(R.id.imageViewAvatar);
            holder.userName = (TextView) view
                    .findViewById(R.id.textViewUserName);
            holder.email = (TextView) view
                    .findViewById(R.id.textViewUserEmail);
            holder.deleteButton = (Button) view.findViewById(R.id.btnDelete);
            view.setTag(holder);
        } else {
            holder = (SharedTagHolder) view.getTag();
        }

        // Entries are cast to Account, so the list must hold only Account objects or nulls.
        Account account = (Account) items.get(position);
        if (account != null) {
            // The avatar path and the recycled ImageView go to ImageManager, which fills the view.
            ImageManager.getInstance().displayListAvatar(account.avatar, holder.avatar);
            holder.userName.setText(account.name);
            holder.email.setText(account.email);
            // Replaced on each bind; notifyDataSetChanged after every removal rebinds the rows, so
            // the captured positions follow the shortened list.
            holder.deleteButton.setOnClickListener(new DeleteClickListener(this, position));
        }
        return view;
    }


}
