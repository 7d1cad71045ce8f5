/*
 * Keeps a row of tab TextViews and an underline in step with a ViewPager. setTabItemTitles builds
 * the tabs. setViewPager attaches one shared page listener and jumps to a start tab. That listener
 * moves the line on each scroll and recolours the tabs on each selection, then passes the event on
 * to the optional outer listener. dispatchDraw places the line from lineOffset, a tab index plus a
 * fraction, which assumes tabs of equal width.
 */
package miriro.cn.miriro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import miriro.cn.miriro.R;

/**
 * Tab row over a ViewPager: one equal-width tab per title, the current tab's title in the theme
 * colour and a line under it that follows the swipe. Tapping a tab shows its page.
 */
public class ViewPagerIndicator extends LinearLayout {

    private static final int NORMAL_COLOR = 0xFF333333;

    private final int highlightColor;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int lineHeight;
    /**
     * Tab index plus swipe fraction; for example, 1.25 while a quarter of the way from tab 1 to
     * tab 2.
     */
    private float lineOffset;
    private ViewPager viewPager;
    private OnPageChangeListener onPageChangeListener;
    /**
     * A single instance, so setViewPager can remove it from a previous pager before adding it to
     * the next.
     */
    private final ViewPager.OnPageChangeListener pagerListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            scroll(position, positionOffset);
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            highlightTab(position);
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageScrollStateChanged(state);
            }
        }
    };

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setWillNotDraw(false);
        highlightColor = ContextCompat.getColor(context, R.color.stytecolor);
        linePaint.setColor(highlightColor);
        lineHeight = (int) (2 * context.getResources().getDisplayMetrics().density);
    }

    /** Replaces the tabs with one per title. */
    public void setTabItemTitles(List<String> titles) {
        // Old tabs are dropped, and the highlight is not reapplied here, so new tabs start in
        // NORMAL_COLOR until a page is selected or setViewPager runs.
        removeAllViews();
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles.get(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setTextColor(NORMAL_COLOR);
            final int index = i;
            // A tap only changes the pager's page; the colour and line then follow from the pager
            // listener's callbacks.
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        viewPager.setCurrentItem(index);
                    }
                }
            });
            // Width 0 and weight 1 give each tab an equal share of the row, which the line
            // position in dispatchDraw depends on.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    /** Follows the pager from now on and starts at the given tab. */
    public void setViewPager(ViewPager viewPager, int position) {
        // Detaches from the previous pager so it no longer moves this line.
        if (this.viewPager != null) {
            this.viewPager.removeOnPageChangeListener(pagerListener);
        }
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pagerListener);
        viewPager.setCurrentItem(position);
        // The highlight and line are also set directly, so they are right even when setCurrentItem
        // triggers no callback.
        highlightTab(position);
        scroll(position, 0);
    }

    /** Gets the pager's page events after the indicator has handled them. */
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        this.onPageChangeListener = listener;
    }

    /** Puts the line under the tab at position, moved towards the next one by offset (0..1). */
    public void scroll(int position, float offset) {
        lineOffset = position + offset;
        invalidate();
    }

    private void highlightTab(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTextColor(i == position ? highlightColor : NORMAL_COLOR);
            }
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // With no tabs there is nothing to divide the width by, so no line is drawn.
        if (getChildCount() == 0) {
            return;
        }
        // Each tab's width is the view width over the tab count; the line is half a tab wide and
        // starts a quarter tab in. With 400 px, 4 tabs and offset 1.5, it spans 175 to 225.
        float tabWidth = (float) getWidth() / getChildCount();
        float left = tabWidth * lineOffset + tabWidth / 4;
        canvas.drawRect(left, getHeight() - lineHeight, left + tabWidth / 2, getHeight(), linePaint);
    }

    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }
}
