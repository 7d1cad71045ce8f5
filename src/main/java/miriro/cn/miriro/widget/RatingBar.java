/*
 * Draws five stars from one rating value and, when a listener is set, turns touches into
 * whole-star ratings. setStar clamps and stores the value. onDraw paints each star grey, then
 * draws a filled copy over it, clipped to the rated part. onTouchEvent maps the touch x position
 * to a star count, applies it through setStar and then notifies the listener. buildStar rebuilds
 * one shared Path for each star in turn.
 */
package miriro.cn.miriro.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import miriro.cn.miriro.R;

/**
 * Five stars: as many filled as the rating (a half star for .5), the rest grey. With an
 * OnRatingChangeListener set the user can tap or drag to give 1 to 5 whole stars; without one
 * it only shows the rating.
 */
public class RatingBar extends View {

    private static final int STAR_COUNT = 5;

    private final Paint filledPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();
    private final int defaultStarSize;
    /**
     * Current rating, 0 to 5 after setStar; onDraw shows any fractional part as a half star.
     */
    private float star;
    private OnRatingChangeListener onRatingChangeListener;

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        filledPaint.setColor(ContextCompat.getColor(context, R.color.stytecolor));
        emptyPaint.setColor(0xFFDDDDDD);
        defaultStarSize = (int) (18 * context.getResources().getDisplayMetrics().density);
    }

    /** Shows the rating, clamped to 0..5. */
    public void setStar(float star) {
        this.star = Math.max(0, Math.min(STAR_COUNT, star));
        invalidate();
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for five stars of 18 dp side by side plus padding; resolveSize lets the parent's
        // measure spec override this.
        int width = resolveSize(defaultStarSize * STAR_COUNT + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(defaultStarSize + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener, or when the view is disabled, touches get the default View handling,
        // so the bar is display only.
        if (onRatingChangeListener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_UP) {
            float starWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / STAR_COUNT;
            // The star count is the ceiling of x over the star width. With 300 px of content each
            // star is 60 px wide, so x = 61 gives 2 and x = 60 gives 1. The clamp makes touches
            // left of the padding count as 1 and touches past the end count as 5.
            int touched = (int) Math.ceil((event.getX() - getPaddingLeft()) / starWidth);
            touched = Math.max(1, Math.min(STAR_COUNT, touched));
            // The listener is called only when the value changes, so dragging within one star
            // reports it once.
            if (touched != star) {
                setStar(touched);
                onRatingChangeListener.onRatingChanged(touched);
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float starWidth = (float) (getWidth() - getPaddingLeft() - getPaddingRight()) / STAR_COUNT;
        // Each star is a square whose side is the smaller of the slot width and the content
        // height, centred in its slot.
        float size = Math.min(starWidth, getHeight() - getPaddingTop() - getPaddingBottom());
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2;
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * starWidth + (starWidth - size) / 2;
            buildStar(left, top, size);
            canvas.drawPath(starPath, emptyPaint);
            // fill is the part of star i the rating covers: a rating of 3.5 gives 1 for stars 0 to
            // 2, 0.5 for star 3 and 0 for star 4. Any part below 1 draws as a half, so 3.2 also
            // shows half of star 3.
            float fill = Math.max(0, Math.min(1, star - i));
            if (fill > 0) {
                canvas.save();
                // The clip limits the filled draw to the whole square or its left half; restore
                // removes the clip before the next star.
                canvas.clipRect(left, top, left + size * (fill >= 1 ? 1 : 0.5f), top + size);
                canvas.drawPath(starPath, filledPaint);
                canvas.restore();
            }
        }
    }

    /** A five-pointed star inside the square at (left, top) with the given side. */
    private void buildStar(float left, float top, float size) {
        starPath.reset();
        float cx = left + size / 2;
        float cy = top + size / 2;
        float outer = size / 2;
        // Inner corners at 0.4 of the outer radius give the star its inward points.
        float inner = outer * 0.4f;
        for (int i = 0; i < 10; i++) {
            // Ten points, 36 degrees apart, starting straight up: even indices are tips and odd
            // ones inner corners. y is subtracted because canvas y grows downward.
            double angle = Math.PI / 2 + i * Math.PI / 5;
            float radius = i % 2 == 0 ? outer : inner;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy - (float) (radius * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    public interface OnRatingChangeListener {
        /**
         * Receives the new whole-star rating, 1 to 5, after setStar has applied it.
         */
        void onRatingChanged(float rating);
    }
}
