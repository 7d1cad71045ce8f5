/*
 * Flow layout that places children left to right and wraps to a new row when the next child,
 * margins included, would pass the available width. onMeasure runs the wrap rule over the measured
 * children to find the wrap_content size, and onLayout, which needs those measurements, repeats
 * the rule to split the children into rows and then positions each row below the previous one. The
 * rows and rowHeights fields are rebuilt on every layout pass and share indices. Children must
 * carry MarginLayoutParams, which the generateLayoutParams overrides supply for XML and default
 * params.
 */
package miriro.cn.miriro.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public class SKUViewGroup extends ViewGroup {
    /**
     * 每一个View加进来，因为有换行，所以要保存每一个子View所在的行的List集合
     */
    private List<List<View>> rows = new ArrayList<List<View>>();
    /**
     * 记录每一行的行高。与rows保持索引一致
     */
    private List<Integer> rowHeights = new ArrayList<Integer>();

    public SKUViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * 将其他类型的布局参数转换为MarginLayoutParams
     */
    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p)
    {
        return new MarginLayoutParams(p);
    }
    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs)
    {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams()
    {
        // Default params fill the parent and have zero margins.
        return new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // 父控件传进来的宽度和高度以及对应的测量模式
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // Sets a provisional measured size; setMeasuredDimension below replaces it.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        /**
         * 如果是wrap_content，自己指定宽/高
         */
        int width = 0;
        int height = 0;
        /**
         * 记录每一行的宽/高
         */
        int lineWidth = 0;
        int lineHeight = 0;

        int cCount = getChildCount();

        // 遍历每个子元素
        for (int i = 0; i < cCount; i++)
        {
            View child = getChildAt(i);
             measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            // 子View占据的宽度
            int childWidth = child.getMeasuredWidth() + lp.leftMargin
                    + lp.rightMargin;
            // 子View占据的高度
            int childHeight = child.getMeasuredHeight() + lp.topMargin
                    + lp.bottomMargin;

            // 换行时候
            if (lineWidth + childWidth > sizeWidth)
            {
                // Example with sizeWidth 300 and children occupying 120x40, 120x50 and 100x30: the
                // first two share a row (240 wide, 50 high), the third overflows, so width becomes
                // 240, height 50 and a new row starts at 100x30; being the last child it then adds
                // its row, giving 240 by 80.
                width = Math.max(width, Math.max(lineWidth, childWidth));
                // 重置lineWidth
                lineWidth = childWidth;
                // 记录行高
                height += lineHeight;
                lineHeight = childHeight;
            } else
            // 不换行情况
            {
                // 叠加行宽
                lineWidth += childWidth;
                // 得到当前行最大的高度
                lineHeight = Math.max(lineHeight, childHeight);
            }
            // 最后一个控件
            if (i == cCount - 1)
            {
                // The final row is only added here, so with no children width and height stay 0.
                width = Math.max(width, lineWidth);
                height += lineHeight;
            }
        }
        setMeasuredDimension(
                // EXACTLY时使用父控件给的大小，否则使用测量得到的大小
                (modeWidth == MeasureSpec.EXACTLY) ? sizeWidth : width,
                (modeHeight == MeasureSpec.EXACTLY) ? sizeHeight : height);
    }
    /**
     * 按行摆放子控件，超出宽度时换行
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b)
    {
        // Both lists are cleared first because every layout pass regroups the children from
        // scratch.
        rows.clear();
        rowHeights.clear();
        // 当前ViewGroup的宽度
        int width = getWidth();

        int lineWidth = 0;
        int lineHeight = 0;

        // 记录当前行的view
        List<View> lineViews = new ArrayList<View>();
        int cCount = getChildCount();
        // 遍历所有的孩子
        for (int i = 0; i < cCount; i++)
        {
            View child = getChildAt(i);
            MarginLayoutParams lp = (MarginLayoutParams) child
                    .getLayoutParams();

            // 当前子控件的测量宽度
            int childWidth = child.getMeasuredWidth();
            // 当前子控件的测量高度
            int childHeight = child.getMeasuredHeight();


            // 如果加入当前child会超出宽度，则保存当前行并开启新行
            if (childWidth + lp.leftMargin
                    + lp.rightMargin + lineWidth > width) {
                // A child that would pass the width closes the current row, which is stored with
                // its height, and starts a new row; a child wider than the view therefore ends up
                // alone in its row.
                rowHeights.add(lineHeight);
                rows.add(lineViews);

                lineWidth = 0;//重置行宽
                lineViews = new ArrayList<View>();
            }
            /**
             * 累加行宽，记录最大行高
             */
            lineWidth += childWidth + lp.leftMargin + lp.rightMargin;
            lineHeight = Math.max(lineHeight, childHeight + lp.topMargin
                    + lp.bottomMargin);
            lineViews.add(child);
        }
        // 处理最后一行
        rowHeights.add(lineHeight);
        rows.add(lineViews);

        // 设置子View的位置
        int left = 0;
        int top = 0;
        // 获得行数
        int rowCount = rows.size();

        // 遍历每一行
        for (int i = 0; i < rowCount; i++) {
            // 当前行的所有的view
            lineViews = rows.get(i);
            // 当前行的最大高度
            lineHeight = rowHeights.get(i);

            // 遍历当前所有的view
            for (int j = 0; j < lineViews.size(); j++) {
                View child = lineViews.get(j);
                // GONE children still took width when rows were grouped, but they are neither
                // placed nor allowed to advance left.
                if (child.getVisibility() == View.GONE) {
                    continue;
                }

                MarginLayoutParams lp = (MarginLayoutParams) child
                        .getLayoutParams();

                // Coordinates are relative to this view, so each row starts at x 0 and the margins
                // offset the child inside its slot; for example a child 80 wide with margins 10
                // and 5 placed at left 0 spans 10 to 90, and the next child starts at 95.
                int lc = left + lp.leftMargin;
                int tc = top + lp.topMargin;
                int rc = lc + child.getMeasuredWidth();
                int bc = tc + child.getMeasuredHeight();
                // 摆放子控件
                child.layout(lc, tc, rc, bc);
                left += child.getMeasuredWidth() + lp.rightMargin+ lp.leftMargin;
            }
            // Each new row restarts at the left edge and moves down by the height stored for the
            // finished row.
            left = 0;
            top += lineHeight;
        }
    }
}
