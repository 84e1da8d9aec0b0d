package com.bralavo.ui.fragment;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bralavo.R;

/**
 * To be used with ViewPager to provide a tab indicator component. <p> To use the component, add it
 * to your view hierarchy and call {@link #setViewPager(ViewPager)} providing it the ViewPager this
 * layout is being used for.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    OnPageChangeListener pageListener;

    /**
     * Whether the tabs are distributed evenly across the width of this layout.
     */
    private boolean distributeEvenly;

    /**
     * The offset kept to the left of the selected tab when scrolling.
     */
    private int titleOffset;

    /**
     * The layout id used for all tab views.
     */
    private int tabLayoutResId;

    /**
     * The id of the text view inside {@link #tabLayoutResId}.
     */
    private int tabTitleId;

    /**
     * Holds tab's content description text for Accessibility.
     */
    private SparseArray<String> contentDescriptions = new SparseArray<>();

    /**
     * The main tab strip to hold indicator.
     */
    final SlidingTabStrip tabStrip;

    /**
     * The {@link ViewPager} that hosts the all views.
     */
    ViewPager viewPager;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Hides the scroll bar and sets fill-viewport so the strip stretches to full width when the
     * tabs are narrower than this view. The strip is the only direct child, which
     * HorizontalScrollView requires.
     */
    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Disable the Scroll Bar
        setHorizontalScrollBarEnabled(false);
        // Make sure that the Tab Strips fills this View
        setFillViewport(true);

        // 24dp in pixels, e.g. density 2.0 gives 48px.
        titleOffset = (int) (24 * getResources().getDisplayMetrics().density);

        tabStrip = new SlidingTabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    /**
     * Scrolls so the tab at tabIndex sits near the left edge, shifted by positionOffset pixels. An
     * empty strip or an out-of-range index does nothing.
     */
    final void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // The offset is skipped only for the first tab at zero offset, so scroll 0 keeps it
            // flush left. Example: left 300, offset 0, titleOffset 48 gives scroll 252.
            if (tabIndex > 0 || positionOffset > 0) {
                // If we're not at the first child and are mid-scroll, make sure we obey the offset
                targetScrollX -= titleOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }

    /**
     * Makes the tabs distributed evenly across the horizontal width of this layout.
     */
    public final void setDistributeEvenly() {
        // Must be called before setViewPager, because the weights are only applied while the tabs
        // are built.
        distributeEvenly = true;
    }

    /**
     * Set the {@link ViewPager} instance which provides the tabs to display.
     *
     * @param pViewPager the ViewPager instance.
     */
    public final void setViewPager(ViewPager pViewPager) {
        // Old tabs are dropped first so repeated calls don't duplicate them. A null pager leaves
        // the strip empty.
        tabStrip.removeAllViews();

        viewPager = pViewPager;
        if (pViewPager != null) {
            // This replaces any page change listener already set on the pager.
            pViewPager.setOnPageChangeListener(new TabPageChangeListener(this, (byte) 0));
            // The pager must already have an adapter; getCount is called on it without a null
            // check.
            final PagerAdapter adapter = viewPager.getAdapter();
            final TabClickListener tabClickListener = new TabClickListener(this, (byte) 0);

            for (int i = 0; i < adapter.getCount(); i++) {
                View tabView = null;
                TextView tabTitleView = null;

                // A custom layout is used only when a nonzero layout id is set. If tabTitleId
                // isn't found, the tab itself must be a TextView, otherwise tabTitleView stays
                // null.
                if (tabLayoutResId != 0) {
                    tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip, false);
                    tabTitleView = (TextView) tabView.findViewById(tabTitleId);
                }

                if (tabView == null) {
                    // Create a default tab view
                    TextView textView = new TextView(getContext());
                    tabView = textView;
                    textView.setGravity(Gravity.CENTER);
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    textView.setTypeface(Typeface.DEFAULT_BOLD);
                    textView.setLayoutParams(new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));

                    TypedValue outValue = new TypedValue();
                    // With resolveRefs true, resourceId holds the theme's selectable background
                    // drawable.
                    getContext().getTheme().resolveAttribute(android.R.attr.selectableItemBackground,
                            outValue, true);
                    textView.setBackgroundResource(outValue.resourceId);
                    textView.setAllCaps(false);

                    // 8dp padding on all sides, e.g. density 3.0 gives 24px.
                    int pSize = (int) (8 * getResources().getDisplayMetrics().density);
                    textView.setPadding(pSize, pSize, pSize, pSize);
                }

                if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                    tabTitleView = (TextView) tabView;
                }

                if (distributeEvenly) {
                    // Width 0 with weight 1 splits the strip width equally. The cast requires
                    // LinearLayout.LayoutParams on the tab.
                    LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                    lp.width = 0;
                    lp.weight = 1;
                }

                tabTitleView.setText(adapter.getPageTitle(i));
                tabTitleView.setTextColor(getResources().getColorStateList(R.color.tab_share));
                tabView.setOnClickListener(tabClickListener);
                // Descriptions are keyed by tab position; positions without one get none.
                String desc = contentDescriptions.get(i, null);
                if (desc != null) {
                    tabView.setContentDescription(desc);
                }

                tabStrip.addView(tabView);
                // Only the pager's current item starts out selected.
                if (i == viewPager.getCurrentItem()) {
                    tabView.setSelected(true);
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            // Brings the current page's tab into view once attached, with no partial offset.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Passes the given {@link TabColorizer} on to the tab strip.
     */
    public final void setCustomTabColorizer(TabColorizer listener) {
        tabStrip.setCustomTabColorizer(listener);
    }
}
