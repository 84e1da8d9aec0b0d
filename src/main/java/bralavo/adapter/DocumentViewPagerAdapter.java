/*
 * Pages through a fixed list of ready-made views, where each page object is the View itself, so
 * isViewFromObject is an identity check.
 */
package bralavo.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class DocumentViewPagerAdapter extends PagerAdapter {

    private List                views = null;
    private Activity            activity;

    public DocumentViewPagerAdapter(Activity activity, List views) {

        this.activity = activity;
        this.views = views;
    }

    @Override
    public int getCount() {

        return views.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {

        container.addView((View) views.get(position), 0);
        return views.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {

        return view == (object);
    }

    @Override
    public int getItemPosition(Object object) {

        View view = (View) object;
        // A view no longer in the list is reported as POSITION_NONE, so the pager drops that page
        // after notifyDataSetChanged; a view that moved is reported by its new index.
        if (views.contains(view))
            return views.indexOf(view);
        else
            return POSITION_NONE;
    }
}
