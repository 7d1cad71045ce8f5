/*
 * Bottom dialog that builds its whole layout in code and keeps the picker state in a private
 * WheelView. The dialog forwards colour settings and the start index to the wheel. The wheel holds
 * a copy of the entries and a scroll position in pixels; drags, flings and taps move that
 * position, and lifting or cancelling a touch starts an animated scroll onto a whole row. submit
 * reads the row nearest the middle from that position and reports it only when the list is not
 * empty and a listener is set. The dialog's selectedIndex is the start index that setItems reuses.
 */
package miriro.cn.miriro.widget.WheelPicker.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.OverScroller;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom dialog for picking one entry of a list: a bar with "取消" and "确定" over a wheel of the
 * entries. The wheel is turned by dragging or flinging, or by tapping an entry; the one in the
 * middle, between the two divider lines, is the selection. "确定" hands it to the
 * OnWheelSelectListener and closes the dialog; "取消" only closes it. The dialog is meant to be
 * reused: reset() empties it, setSelectedIndex() and setItems() fill it for the next show().
 */
public class WheelPickerDialog extends Dialog {

    private final TextView cancelButton;
    private final TextView submitButton;
    private final View topLine;
    private final WheelView wheelView;
    /**
     * Start index for setItems. It also takes the submitted entry, so calling setItems again
     * before the next show starts on the last choice, unless reset has set it back to 0.
     */
    private int selectedIndex;
    private OnWheelSelectListener onWheelSelectListener;

    public WheelPickerDialog(Activity activity, List<String> items) {
        super(activity);
        // Called before setContentView, because Android requires window features to be requested
        // before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        float density = activity.getResources().getDisplayMetrics().density;
        int padding = (int) (16 * density);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        topLine = new View(activity);
        topLine.setBackgroundColor(0xFFEAE8E8);
        // At least 1 px high, otherwise the density rounded down; for example, 2 px at density
        // 2.75.
        root.addView(topLine, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) Math.max(1, density)));

        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        cancelButton = createBarButton(activity, "取消", padding);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        bar.addView(cancelButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (44 * density)));
        // An empty weighted view takes the spare width, pushing the two buttons to opposite ends
        // of the bar.
        bar.addView(new View(activity), new LinearLayout.LayoutParams(0, 1, 1));
        submitButton = createBarButton(activity, "确定", padding);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        bar.addView(submitButton, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, (int) (44 * density)));
        root.addView(bar);

        wheelView = new WheelView(activity);
        root.addView(wheelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        wheelView.setItems(items, 0);
    }

    private static TextView createBarButton(Context context, String text, int padding) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTextColor(0xFF333333);
        button.setPadding(padding, 0, padding, 0);
        return button;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        if (window != null) {
            // A transparent, full-width window at the bottom, so the white root is the only
            // visible part.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    private void submit() {
        int index = wheelView.getSelectedIndex();
        // Nothing is reported when the wheel is empty (index -1) or no listener is set, and
        // selectedIndex is then left unchanged; the dialog closes either way.
        if (onWheelSelectListener != null && index >= 0) {
            selectedIndex = index;
            onWheelSelectListener.onWheelSelected(index, wheelView.getItem(index));
        }
        dismiss();
    }

    public void setOnWheelSelectListener(OnWheelSelectListener listener) {
        this.onWheelSelectListener = listener;
    }

    /** Empties the wheel and moves the selection back to the first entry. */
    public void reset() {
        selectedIndex = 0;
        // With an empty list, getSelectedIndex returns -1 until setItems is called again.
        wheelView.setItems(new ArrayList<String>(), 0);
    }

    /** The entry to start on; applies to the current entries and to those given next. */
    public void setSelectedIndex(int index) {
        // Stored for the next setItems and also applied to the current entries right away, clamped
        // to their range.
        selectedIndex = index;
        wheelView.setSelectedIndex(index);
    }

    /** Shows a copy of the entries, starting on the index last given to setSelectedIndex. */
    public void setItems(List<String> items) {
        wheelView.setItems(items, selectedIndex);
    }

    public void setCancelTextColor(int color) {
        cancelButton.setTextColor(color);
    }

    public void setSubmitTextColor(int color) {
        submitButton.setTextColor(color);
    }

    /** The line above the button bar. */
    public void setTopLineColor(int color) {
        topLine.setBackgroundColor(color);
    }

    /** The text colour of the entry in the middle. */
    public void setItemHighlightColor(int color) {
        // Writes the wheel's field directly, so invalidate is needed to redraw with the new
        // colour.
        wheelView.highlightColor = color;
        wheelView.invalidate();
    }

    /** The lines above and below the entry in the middle. */
    public void setDividerColor(int color) {
        wheelView.dividerPaint.setColor(color);
        wheelView.invalidate();
    }

    /** The text colour of the entries away from the middle. */
    public void setItemTextColor(int color) {
        wheelView.textColor = color;
        wheelView.invalidate();
    }

    public interface OnWheelSelectListener {
        void onWheelSelected(int index, String item);
    }

    /**
     * The wheel: five rows, the middle one selected. position is the scroll position in pixels,
     * entry i being selected at i * itemHeight.
     */
    private static class WheelView extends View {

        private static final int VISIBLE_ROWS = 5;

        /**
         * The wheel's own copy of the entries, so later changes to the caller's list do not show
         * until setItems is called again.
         */
        private final List<String> items = new ArrayList<>();
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final Paint dividerPaint = new Paint();
        int textColor = 0xFF999999;
        int highlightColor = 0xFF333333;
        private final int itemHeight;
        private final float textSize;
        private final OverScroller scroller;
        private final int touchSlop;
        private VelocityTracker velocityTracker;
        /**
         * Runs from 0 up to (size - 1) * itemHeight; drags are clamped to that range, and settle
         * scrolls end on a row inside it.
         */
        private float position;
        private float lastY;
        private float downY;
        /**
         * Becomes true once the finger moves more than touchSlop from the down point; until then
         * movement does not scroll, and lifting counts as a tap.
         */
        private boolean dragged;

        WheelView(Context context) {
            super(context);
            float density = context.getResources().getDisplayMetrics().density;
            // 40 dp rows; onMeasure asks for five of them unless the parent's spec says otherwise.
            itemHeight = (int) (40 * density);
            textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, context.getResources().getDisplayMetrics());
            textPaint.setTextAlign(Paint.Align.CENTER);
            dividerPaint.setColor(0xFFEAE8E8);
            dividerPaint.setStrokeWidth(Math.max(1, density));
            scroller = new OverScroller(context);
            touchSlop = (int) (8 * density);
        }

        void setItems(List<String> newItems, int index) {
            items.clear();
            if (newItems != null) {
                items.addAll(newItems);
            }
            setSelectedIndex(index);
        }

        void setSelectedIndex(int index) {
            // Stops any running scroll, so later computeScroll steps do not move the wheel away
            // from the new index.
            scroller.forceFinished(true);
            position = clampIndex(index) * itemHeight;
            invalidate();
        }

        int getSelectedIndex() {
            if (items.isEmpty()) {
                return -1;
            }
            // The row nearest the position: with 80 px rows, position 130 gives 1.625, which
            // rounds to 2.
            return clampIndex(Math.round(position / itemHeight));
        }

        String getItem(int index) {
            return items.get(index);
        }

        private int clampIndex(int index) {
            // With no entries, size - 1 is -1 and the outer max turns the result into 0, so the
            // position goes to 0.
            return Math.max(0, Math.min(items.size() - 1, index));
        }

        private float maxPosition() {
            // Position of the last entry; 0 for an empty or one-entry list.
            return Math.max(0, items.size() - 1) * itemHeight;
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                    resolveSize(itemHeight * VISIBLE_ROWS, heightMeasureSpec));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float centerY = getHeight() / 2f;
            int selected = getSelectedIndex();
            // Draws only rows that can be seen plus one spare on each side: at position 200 with
            // 80 px rows, first is -1 (clamped to 0) and last is 6.
            int first = (int) Math.floor(position / itemHeight) - VISIBLE_ROWS / 2 - 1;
            int last = (int) Math.ceil(position / itemHeight) + VISIBLE_ROWS / 2 + 1;
            for (int i = Math.max(0, first); i <= Math.min(items.size() - 1, last); i++) {
                // Entry i sits i rows below entry 0, shifted up by position, so the selected row
                // lands on the view's middle.
                float rowCenter = centerY + i * itemHeight - position;
                textPaint.setColor(i == selected ? highlightColor : textColor);
                // The selected entry is drawn 10 % larger in highlightColor; it switches as soon
                // as the position passes halfway between two rows.
                textPaint.setTextSize(i == selected ? textSize * 1.1f : textSize);
                Paint.FontMetrics metrics = textPaint.getFontMetrics();
                canvas.drawText(items.get(i), getWidth() / 2f, rowCenter - (metrics.ascent + metrics.descent) / 2, textPaint);
            }
            // Two dividers one row apart, centred on the middle, frame the selected row.
            canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, dividerPaint);
            canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, dividerPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // With no entries, touches are not taken, so they pass on and no tracker is created.
            if (items.isEmpty()) {
                return false;
            }
            if (velocityTracker == null) {
                velocityTracker = VelocityTracker.obtain();
            }
            // Every event, including the down event, goes to the tracker, so the fling speed is
            // known when the finger lifts.
            velocityTracker.addMovement(event);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new touch stops any running settle scroll, so the finger takes over from
                    // the current position.
                    scroller.forceFinished(true);
                    downY = event.getY();
                    lastY = downY;
                    dragged = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Once past touchSlop, dragging stays on for the rest of the gesture, even if
                    // the finger comes back.
                    if (Math.abs(event.getY() - downY) > touchSlop) {
                        dragged = true;
                    }
                    if (dragged) {
                        // Moving the finger up raises the position and brings later entries to the
                        // middle; the clamp stops at the first and last entries.
                        position = Math.max(0, Math.min(maxPosition(), position + lastY - event.getY()));
                        invalidate();
                    }
                    lastY = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                    int target;
                    if (dragged) {
                        velocityTracker.computeCurrentVelocity(1000);
                        // Velocity is in px per second, and the wheel travels a further fifth of a
                        // second's worth: an upward fling of -2000 px/s adds 400 px, five 80 px
                        // rows, before rounding and clamping.
                        float flingDistance = -velocityTracker.getYVelocity() * 0.2f;
                        target = clampIndex(Math.round((position + flingDistance) / itemHeight));
                    } else {
                        // A tap on a row above or below the middle turns that row to the middle.
                        int rows = Math.round((event.getY() - getHeight() / 2f) / itemHeight);
                        // A tap 100 px below the middle with 80 px rows rounds 1.25 to 1 and picks
                        // the next entry; a tap inside the middle row gives 0 and re-centres it.
                        target = clampIndex(getSelectedIndex() + rows);
                    }
                    scrollToIndex(target);
                    // The tracker is recycled after each gesture and obtained again on the next
                    // touch.
                    recycleVelocityTracker();
                    break;
                case MotionEvent.ACTION_CANCEL:
                    // A cancelled gesture settles on the nearest row rather than stopping between
                    // rows.
                    scrollToIndex(getSelectedIndex());
                    recycleVelocityTracker();
                    break;
                default:
                    break;
            }
            return true;
        }

        private void recycleVelocityTracker() {
            if (velocityTracker != null) {
                velocityTracker.recycle();
                velocityTracker = null;
            }
        }

        private void scrollToIndex(int index) {
            int from = Math.round(position);
            // Animates over 250 ms from the rounded position to the row's exact offset;
            // computeScroll copies each step into position.
            scroller.startScroll(0, from, 0, index * itemHeight - from, 250);
            invalidate();
        }

        @Override
        public void computeScroll() {
            // Runs during each redraw while the scroller is active, and invalidate keeps frames
            // coming until the scroll finishes.
            if (scroller.computeScrollOffset()) {
                position = scroller.getCurrY();
                invalidate();
            }
        }
    }
}
