/*
 * Shows chat sessions as avatar collages, with one session marked selected by selectedId. getView
 * shows a cached collage from drawableCache when one exists. Otherwise it queues an AvatarLoadTask
 * on a thread pool, which fills the cache and sets the image later. Sessions with no members show
 * the default avatar. While selectedId is empty, the first session bound becomes selected, and
 * SessionClickListener changes it on click. items, inflater, drawableCache and both frame bitmaps
 * must be set before the first getView.
 */
package bralavo.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bralavo.R;

import java.util.List;
import kotg.bralavo.database.BralaVoDbUtil;
import kotg.bralavo.model.Session;
import kotg.bralavo.util.ThreadPools;

public final class SessionAdapter extends BaseAdapter{
    private List items;
    Activity activity;

    Bitmap selectedFrame;
    Bitmap normalFrame;

    private LayoutInflater inflater;

    /**
     * An empty id means nothing is chosen yet; getView then selects the first session it binds.
     */
    String selectedId = "";

    /**
     * Root cache keyed by session id, read here and written by AvatarLoadTask from a pool thread.
     */
    DrawableCache drawableCache;

    OnSessionSelectListener listener;


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SessionHolder holder;
        if (convertView == null) {

            convertView = inflater.inflate(R.layout.list_item_comment_session, null);
            holder = new SessionHolder();
            holder.container = convertView.findViewById(R.id.listItemContainer);
            holder.avatar = (ImageView) convertView.findViewById(R.id.imageViewAvatar);
            holder.indicator = convertView.findViewById(R.id.indicator);
            convertView.setTag(holder);
        } else {
            holder = (SessionHolder) convertView.getTag();
        }

        Session item = (Session) items.get(position);
        if (item != null) {
            if (selectedId.length() == 0) {
                selectedId = item.sessionId;
            }

            // Member ids are queried from the database on every bind, on the thread calling
            // getView.
            List contactIds = BralaVoDbUtil.getInstance().getSessionMemberIds(item.sessionId);
            // Sessions without members get a hidden indicator and the default avatar.
            if(contactIds.size() > 0){
                DrawableCache cache = drawableCache.getEntry(item.sessionId);
                // The indicator is set on every bind because recycled rows keep their earlier
                // visibility.
                if (item.sessionId.equals(selectedId)) {
                    holder.indicator.setVisibility(View.VISIBLE);
                } else {
                    holder.indicator.setVisibility(View.INVISIBLE);
                }
                if (cache != null) {
                    // A cached entry holds both variants, so a selection change only swaps
                    // drawables without rebuilding.
                    Drawable drawable = item.sessionId.equals(selectedId) ? cache.selectedDrawable : cache.normalDrawable;
                    holder.avatar.setImageDrawable(drawable);
                } else {
                    // the collage is built off the UI thread and cached
                    ThreadPools.executeEvent(new AvatarLoadTask(this, item, holder));
                }
            } else {
                holder.indicator.setVisibility(View.INVISIBLE);
                holder.avatar.setImageResource(R.drawable.default_avatar);
            }
            // A new listener on each bind ties the recycled row to the session it now shows.
            holder.container.setOnClickListener(new SessionClickListener(this, item));
        }

        return convertView;
    }
}
