package com.dalrimex.appmanager.core.views.widgets;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * To be used with ViewPager to provide a tab indicator component which give constant feedback as
 * to the user's scroll progress.
 * <p/>
 * To use the component, simply add it to your view, and then call setViewPager method with the
 * ViewPager.
 */
public class SlidingTabLayout extends HorizontalScrollView
{

    private final SlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Maps tab index to content description; tabs with no entry get none.
     */
    private SparseArray<String> tabContentDescriptions = new SparseArray<>();
    /**
     * 0 means the default tab view from createDefaultTabView is used.
     */
    private int tabLayoutResId;
    private int tabTextResId;
    private int scrollOffset;
    private boolean distributeEvenly;
    private OnPageChangeListener pageChangeListener;
    /**
     * The tab currently marked selected by scrollToTab, so the next selection can clear it.
     */
    View selectedTab = null;

    public SlidingTabLayout(final Context context)
    {
        this(context, null);
    }

    public SlidingTabLayout(
            final Context context,
            final AttributeSet attrs)
    {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(
            final Context context,
            final AttributeSet attrs,
            final int defStyle)
    {
        super(context, attrs, defStyle);

        /**
         * Disable the Scroll Bar
         */
        setHorizontalScrollBarEnabled(false);
        /**
         * Make sure that the Tab Strips fills this View
         */
        setFillViewport(true);

        // 24dp in pixels, e.g. 48 px at density 2.0. It is kept as a left margin when scrolling to
        // a tab, so the previous tab stays partly in view.
        scrollOffset =
                (int) (24 * getResources().getDisplayMetrics().density);
        tabStrip = new SlidingTabStrip(context);
        // HorizontalScrollView takes a single direct child, so every tab goes into this strip.
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    private void deselectSelectedTab()
    {
        if (selectedTab != null) {
            selectedTab.setSelected(false);
        }
    }

    private void populateTabs()
    {
        // The tabs are rebuilt, so the old selection is cleared first.
        deselectSelectedTab();
        selectedTab = null;
        final PagerAdapter pagerAdapter = viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener();

        for (int i = 0; i < pagerAdapter.getCount(); i++) {
            View tabView = null;
            TextView tabTitleView = null;

            // Inflated against the strip without attaching, so the view gets the strip's layout
            // params and is added later by addView.
            if (tabLayoutResId != 0) {
                /**
                 * If there is a custom tab layout id provided, use it
                 */
                tabView = LayoutInflater.from(getContext()).inflate(tabLayoutResId, tabStrip,
                        false);
                tabTitleView = (TextView) tabView.findViewById(tabTextResId);
            }

            if (tabView == null) {
                /**
                 * Create a default tab view if needed
                 */
                tabView = createDefaultTabView(getContext());
            }

            // Falls back to the tab view itself when tabTextResId finds no TextView inside it.
            if (tabTitleView == null &&
                TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            // Width 0 with weight 1 splits the strip equally. The cast requires
            // LinearLayout.LayoutParams, and this flag is read only here, so it must be set before
            // setViewPager.
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp =
                        (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }
            /**
             * Set the Tab Title
             */
            tabTitleView.setText(pagerAdapter.getPageTitle(i));
            /**
             * Set the click listener for the tab
             */
            tabView.setOnClickListener(tabClickListener);
            /**
             * Set the content description for the tab
             */
            String desc = tabContentDescriptions.get(i, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }

            // The strip index equals the page index; click handling and scrolling rely on this.
            tabStrip.addView(tabView);
            /**
             * Set the initial selected position
             */
            if (i == viewPager.getCurrentItem()) {
                // Only the view is marked; selectedTab stays null until scrollToTab runs.
                tabView.setSelected(true);
            }
        }
    }

    /**
     * Creates the default tab view: a bold, centered text view with a selectable background.
     */
    protected TextView createDefaultTabView(
            final Context context)
    {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView
                .setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT));

        TypedValue outValue = new TypedValue();
        getContext().getTheme()
                .resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
        // Uses the theme's selectableItemBackground so the tab shows touch feedback.
        textView.setBackgroundResource(outValue.resourceId);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            /**
             * All caps is only available on Ice Cream Sandwich or newer
             */
            textView.setAllCaps(true);
        }

        // 16dp horizontal padding, e.g. 32 px at density 2.0.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, 0, padding, 0);

        return textView;
    }

    public void setTabViewResources(
            final int tabLayoutResId,
            final int tabTextResId)
    {
        // Read only when tabs are populated, so set this before setViewPager.
        this.tabLayoutResId = tabLayoutResId;
        this.tabTextResId = tabTextResId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();

        if (viewPager != null) {
            // Scrolls to the current tab again once attached; offset 0 also marks it selected.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    /**
     * Set the custom {@link TabColorizer} to be used.
     *
     * If you only require simple custmisation then you can use
     * {@link #setSelectedIndicatorColors(int...)} to achieve
     * similar effects.
     */
    public void setCustomTabColorizer(
            final TabColorizer tabColorizer)
    {
        tabStrip.setTabColorizer(tabColorizer);
    }

    public void setDistributeEvenly(
            final boolean distributeEvenly)
    {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Set the {@link OnPageChangeListener} which will be delegated to when
     * the ViewPager page changes.
     */
    public void setOnPageChangeListener(
            final OnPageChangeListener onPageChangeListener)
    {
        this.pageChangeListener = onPageChangeListener;
    }

    /**
     * Sets the colors to be used for indicating the selected tab. These colors are treated as a
     * circular array. Providing one color will mean that all tabs are indicated with the same
     * color.
     */
    public void setSelectedIndicatorColors(
            final int... colors)
    {
        tabStrip.setIndicatorColors(colors);
    }

    /**
     * Set the {@link ViewPager} to sync with this view.
     * If the {@link ViewPager} has already been set, it will be unset first.
     *
     * @param viewPager the {@link ViewPager} to link to, or {@code null} to clear any
     *                  previous link
     */
    public void setViewPager(
            final ViewPager viewPager)
    {
        // Old tabs and the old pager's listener are removed even when the pager is null, which
        // clears the link.
        tabStrip.removeAllViews();
        if (this.viewPager != null) {
            this.viewPager.setOnPageChangeListener(null);
        }
        this.viewPager = viewPager;

        if (viewPager != null) {
            // Page events reach outside listeners only through setOnPageChangeListener, which this
            // listener forwards to.
            viewPager.setOnPageChangeListener(new PageChangeListener());
            populateTabs();
        }
    }

    /**
     * Allows complete control over the colors drawn in the tab layout. Set with
    * {@link #setCustomTabColorizer(TabColorizer)}.
     */
    public interface TabColorizer
    {
        /**
         * @return return the color of the indicator used when {@code position} is selected.
        */
        int getIndicatorColor(final int position);
    }

    /**
     * Inner class that implements {@link OnPageChangeListener} to listen for
     * page changes and update the scroll bar.
     */
    private class PageChangeListener implements OnPageChangeListener
    {
        /**
         * The last state passed to onPageScrollStateChanged; 0 until the first call.
         */
        private int scrollState;

        @Override
        public void onPageSelected(final int position)
        {
            /**
             * Set the scroll position of the selected tab when the pager is idle
             */
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                // Only when the last reported state is 0; otherwise the offset callback moves the
                // strip.
                tabStrip.setSelectionOffset(position, 0f);
                scrollToTab(position, 0);
            }
            /**
             * Update the 'selected state' view as we scroll
             */
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                // Marks tabs by index, separately from the selectedTab field.
                tabStrip.getChildAt(i).setSelected(position == i);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrolled(
                final int position,
                final float positionOffset,
                final int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            // Ignores positions outside the tabs, e.g. events that arrive before the tabs are
            // populated.
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }

            tabStrip.setSelectionOffset(position, positionOffset);

            View selectedTitle = tabStrip.getChildAt(position);
            // A fraction of the tab width; an offset of 0.5 on a 200 px tab gives 100 px.
            int extraOffset = (selectedTitle != null)
                    ? (int) (positionOffset * selectedTitle.getWidth())
                    : 0;
            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(final int state)
        {
            scrollState = state;
            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }
    }

    /**
     * Callback that will be invoked when the tab that is used for a page is clicked.
     */
    private class TabClickListener implements OnClickListener
    {
        @Override
        public void onClick(final View v)
        {
            // Tab clicks do nothing while paging is disabled, matching the blocked swipes.
            if ((viewPager != null) && viewPager.getPagingEnabled()) {
                for (int i = 0; i < tabStrip.getChildCount(); i++) {
                    // Identity comparison finds the index of the clicked tab.
                    if (v == tabStrip.getChildAt(i)) {
                        viewPager.setCurrentItem(i);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Scroll the container to the given tab and apply the given offset to the width of the tab.
     */
    private void scrollToTab(
            final int tabIndex,
            final int positionOffset)
    {
        final int tabStripChildCount = tabStrip.getChildCount();
        if ((tabStripChildCount == 0) || (tabIndex < 0) || (tabIndex >= tabStripChildCount)) {
            return;
        }

        final View selectedChild = tabStrip.getChildAt(tabIndex);

        if (selectedChild != null) {

            // Selection moves only when settled at offset 0, so tabs passed mid-scroll are not
            // marked. The new tab is selected before the old one is cleared.
            if ((positionOffset == 0) && (selectedChild != selectedTab)) {
                selectedChild.setSelected(true);
                deselectSelectedTab();
                selectedTab = selectedChild;
            }

            int targetScrollX = selectedChild.getLeft() + positionOffset;

            // The first tab at rest scrolls to its left edge. Any other position backs off by
            // scrollOffset, e.g. left 300 and offset 48 give 252.
            if ((tabIndex > 0) || (positionOffset > 0)) {
                /**
                 * If we're not at the first child and are mid-scroll, make sure we obey the offset
                 */
                targetScrollX -= scrollOffset;
            }

            scrollTo(targetScrollX, 0);
        }
    }


}
