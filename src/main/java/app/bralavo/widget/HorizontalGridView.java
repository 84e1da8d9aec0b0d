/*
 * GridView laid out as a single row with one 65dp column per adapter item and 10-pixel gaps. It is
 * sized only when attached to a window, so an adapter set after attaching takes effect at the next
 * attach.
 */
package app.bralavo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.GridView;

import kotg.bralavo.util.UiUtils;

public class HorizontalGridView extends GridView {

    public HorizontalGridView(Context context) {
        super(context);
    }
    
    public HorizontalGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public HorizontalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (this.getAdapter() != null) {
            int horizontalSpacing = 10;

            int numItems = getAdapter().getCount();
            int width = UiUtils.dpToPx(getContext(), (float) 65);
            int columnWidth = width + horizontalSpacing;

            ViewGroup.LayoutParams params = getLayoutParams();
            // The width covers every column plus one more gap: with 3 items and 65dp = 130 px, 3 *
            // 140 + 10 = 430 px.
            params.width = numItems * columnWidth + horizontalSpacing;

            setLayoutParams(params);
            setColumnWidth(width);
            setHorizontalSpacing(horizontalSpacing);
            setStretchMode(GridView.NO_STRETCH);
            setNumColumns(numItems);
        }
    }
}
