/*
 * Draws and scrolls a row of tabs in step with a ViewPager. setViewPager needs a pager whose
 * adapter is already set: it registers a PageListener and rebuilds the tabs through
 * notifyDataSetChanged. The listener writes currentPosition and currentPositionOffset on each
 * scroll frame and selectedPosition on each selection. updateTabStyles colours the tabs from
 * selectedPosition, onDraw places the indicator from the other two, and scrollToChild keeps the
 * moving tab in view. Every tab lives in tabsContainer, the scroll view's single child, at the
 * index equal to its page position.
 */
package solderio.com.profile;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import solderio.com.R;

/**
 * A row of tabs for a ViewPager: one TextView per page, titled by the adapter's
 * getPageTitle, with an indicator under the selected tab that follows the pager as it
 * scrolls. Tapping a tab shows its page. The row scrolls sideways when the tabs do not fit.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * This is the only child of the scroll view. Child i is the tab for page i, which every
     * getChildAt(position) call relies on.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint;

    private ViewPager pager;
    private int tabCount;

    // The page the indicator is on and how far (0..1) it has moved towards the next one.
    private int currentPosition = 0;
    private float currentPositionOffset = 0f;
    /**
     * This is the page whose tab is coloured as selected. It changes only in onPageSelected or on
     * a rebuild, while currentPosition follows every scroll frame.
     */
    private int selectedPosition = 0;

    private int indicatorHeight;
    private final int tabPadding;
    /**
     * These are the pixels kept to the left of the target tab when scrolling, so that tab is not
     * flush with the left edge.
     */
    private final int scrollOffset;
    /**
     * Holds the last scroll position set by scrollToChild, so that scrollTo calls that would not
     * move the row are skipped.
     */
    private int lastScrollX = 0;

    private final int textColor;
    private final int selectedTextColor;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        // A ViewGroup skips onDraw by default; clearing this flag lets onDraw paint the indicator.
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);

        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(tabsContainer);

        // Sizes are given in dp and converted to pixels for the current screen, e.g. 2dp becomes
        // 4px at density 2.
        indicatorHeight = dp(2);
        tabPadding = dp(16);
        scrollOffset = dp(52);

        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        indicatorPaint.setColor(ContextCompat.getColor(context, R.color.colorAccent));

        textColor = ContextCompat.getColor(context, R.color.txt_clr);
        selectedTextColor = ContextCompat.getColor(context, R.color.select_text);
    }

    /**
     * Height of the indicator in pixels.
     */
    public void setIndicatorHeight(int indicatorLineHeightPx) {
        this.indicatorHeight = indicatorLineHeightPx;
        // Redraws so the indicator takes the new height at once.
        invalidate();
    }

    /**
     * Shows one tab per page of the pager (its adapter must be set) and follows its page changes.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        pager.addOnPageChangeListener(new PageListener());
        notifyDataSetChanged();
    }

    private void notifyDataSetChanged() {
        // Clearing first keeps tab indices equal to page positions when the adapter's count
        // changes.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            addTab(i, adapter.getPageTitle(i));
        }
        // Starts on the pager's current page with no partial offset, so the colours and indicator
        // match before any scroll event arrives.
        currentPosition = pager.getCurrentItem();
        currentPositionOffset = 0f;
        selectedPosition = currentPosition;
        updateTabStyles();
        scrollToChild(currentPosition, 0);
        invalidate();
    }

    private void addTab(final int position, CharSequence title) {
        TextView tab = new TextView(getContext());
        tab.setText(title);
        tab.setGravity(Gravity.CENTER);
        tab.setSingleLine();
        tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tab.setPadding(tabPadding, 0, tabPadding, 0);
        tab.setFocusable(true);
        // The position is captured per tab, so tapping tab 3 asks the pager for page 3. The pager
        // then fires the listener that moves the indicator and recolours the tabs.
        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                pager.setCurrentItem(position);
            }
        });
        tabsContainer.addView(tab, position,
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabCount; i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selectedPosition ? selectedTextColor : textColor);
            tab.setSelected(i == selectedPosition);
        }
    }

    /**
     * Scrolls the row so that the tab at position (plus offset pixels) is in view.
     */
    private void scrollToChild(int position, int offset) {
        if (tabCount == 0) {
            return;
        }
        // Example: with scrollOffset at 104px (52dp at density 2), a tab whose left edge is at
        // 300px scrolls the row to 196px. Tab 0 with no offset skips the margin and scrolls to 0,
        // so the row starts at its beginning.
        int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
        if (position > 0 || offset > 0) {
            newScrollX -= scrollOffset;
        }
        if (newScrollX != lastScrollX) {
            lastScrollX = newScrollX;
            scrollTo(newScrollX, 0);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isInEditMode() || tabCount == 0) {
            return;
        }
        int height = getHeight();

        // Under the current tab, moved towards the next one while the pager is between them.
        View currentTab = tabsContainer.getChildAt(currentPosition);
        float lineLeft = currentTab.getLeft();
        float lineRight = currentTab.getRight();
        // Blends linearly by the pager's offset. With offset 0.25, a current tab spanning 0..200
        // and a next tab spanning 200..350, the line spans 50..237.5. The last tab has no next
        // one, so its line stays under itself.
        if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
            View nextTab = tabsContainer.getChildAt(currentPosition + 1);
            lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
            lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
        }
        canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    private class PageListener implements ViewPager.OnPageChangeListener {

        /**
         * Holds the last state the pager reported; onPageSelected reads it to tell a jump from a
         * swipe.
         */
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            // Guards getChildAt against a pager position beyond the tabs built so far.
            if (position < tabCount) {
                // The extra offset is the same fraction of the current tab's width, e.g. 0.5 of a
                // 200px tab adds 100px, so the row scrolls along with the swipe.
                scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
            }
            invalidate();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // Once scrolling stops, the row settles on the pager's final page with no partial
                // offset.
                scrollToChild(pager.getCurrentItem(), 0);
            }
        }

        @Override
        public void onPageSelected(int position) {
            selectedPosition = position;
            updateTabStyles();
            // A page set without scrolling (setCurrentItem(i, false)) moves the indicator here;
            // otherwise onPageScrolled moves it along with the pages.
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                currentPosition = position;
                currentPositionOffset = 0f;
                scrollToChild(position, 0);
            }
            invalidate();
        }
    }
}
