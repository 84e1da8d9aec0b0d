/*
 * ListView that draws one extra header view on top of its first rows. onMeasure sizes the header
 * with the list's own specs, onLayout places it at the top and calls updateHeader, and
 * dispatchDraw paints it after the rows whenever headerVisible is set. updateHeader asks the
 * adapter, which setAdapter requires to be a PostListRunnable, for a state for the first visible
 * position: hidden, pinned at the top, or pushed up by the first row.
 */
package com.bralavo.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {
	
	/**
	 * Same object as the list adapter, cast in setAdapter; it must be set before a header is
	 * given, since updateHeader calls it.
	 */
	private PostListRunnable headerAdapter;
	private View header;
	private int headerHeight;
	private int headerWidth;
	private boolean headerVisible;
	public PinnedHeaderListView(Context context) {
	    super(context);
	}
	
	public PinnedHeaderListView(Context context, AttributeSet attributeSet) {
	    super(context, attributeSet);
	}
	
	public PinnedHeaderListView(final Context context, final AttributeSet attributeSet, final int defaultStyle) {
	    super(context, attributeSet, defaultStyle);
	}
	
    /**
     * The view drawn over the top rows. It is laid out again with the next layout pass.
     */
    public final void setPinnedHeaderView(final View view) {
        header = view;
        requestLayout();
    }

    public final void updateHeader(final int firstVisibleItemPosition) {
        if (header == null) {
            return;
        }
        switch (headerAdapter.getPinnedHeaderState(firstVisibleItemPosition)) {
            case 0:
                headerVisible = false;
                break;
            case 1:
                headerAdapter.configurePinnedHeader(header, firstVisibleItemPosition);
                if (header.getTop() != 0) {
                    header.layout(0, 0, headerWidth, headerHeight);
                }
                headerVisible = true;
                break;
            case 2:
                final View firstView = getChildAt(0);
                final int bottom = firstView.getBottom();
                final int headerHeight = header.getHeight();
                // When the first row's bottom is above the header's height, the header slides up
                // by the difference: bottom 30 and height 50 give offset -20, so the header spans
                // -20 to 30.
                int offsetHeader = (bottom < headerHeight) ? bottom - headerHeight : 0;
                headerAdapter.configurePinnedHeader(header, firstVisibleItemPosition);
                // Layout runs only when the position changed, so the header is not laid out again
                // on every scroll step.
                if (header.getTop() != offsetHeader) {
                    header.layout(0, offsetHeader, headerWidth, offsetHeader + this.headerHeight);
                }
                headerVisible = true;
                break;
            default:
                // Do nothing.
        }
    }
    
    @Override
    protected void dispatchDraw(final Canvas canvas) {
        super.dispatchDraw(canvas);
        if (headerVisible) {
            // Drawn after super so the header covers the rows beneath it.
            drawChild(canvas, header, getDrawingTime());
        }
    }
    
    @Override
    protected void onLayout(final boolean changed, final int l, final int t, final int r, final int b) {
        super.onLayout(changed, l, t, r, b);
        if (header != null) {
            header.layout(0, 0, headerWidth, headerHeight);
            updateHeader(getFirstVisiblePosition());
        }
    }
    
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (header != null) {
            measureChild(header, widthMeasureSpec, heightMeasureSpec);
            headerWidth = header.getMeasuredWidth();
            headerHeight = header.getMeasuredHeight();
        }
    }
    
    @Override
    public void setAdapter(final ListAdapter adapter) {
        super.setAdapter(adapter);
        // Any adapter that is not a PostListRunnable throws ClassCastException here.
        headerAdapter = (PostListRunnable) adapter;
    }
}
