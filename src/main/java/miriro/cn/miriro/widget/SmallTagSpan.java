/*
 * Replaces a text range with a rounded box that holds the same characters. getSize and draw build
 * the same smaller Paint from the line's paint and add the same side padding, so the width
 * reserved on the line matches the width drawn. The box fills the line from top to bottom, and the
 * text is centred in it vertically.
 */
package miriro.cn.miriro.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its characters in a small box, as the digits of a countdown: text of its own colour,
 * slightly smaller than textSize (pixels), on a rounded background of the line's height.
 */
public class SmallTagSpan extends ReplacementSpan {

    private final int backgroundColor;
    private final int textColor;
    private final int textSize;

    public SmallTagSpan(int backgroundColor, int textColor, int textSize) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    private Paint tagPaint(Paint paint) {
        Paint tagPaint = new Paint(paint);
        // 85 % of textSize, set on a copy so the line's own paint is left unchanged.
        tagPaint.setTextSize(textSize * 0.85f);
        return tagPaint;
    }

    private float horizontalPadding() {
        // For example, textSize 40 gives 6 px of padding on each side and text drawn at 34 px.
        return textSize * 0.15f;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return Math.round(tagPaint(paint).measureText(text, start, end) + horizontalPadding() * 2);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint tagPaint = tagPaint(paint);
        float width = tagPaint.measureText(text, start, end) + horizontalPadding() * 2;

        tagPaint.setColor(backgroundColor);
        RectF rect = new RectF(x, top, x + width, bottom);
        canvas.drawRoundRect(rect, textSize * 0.15f, textSize * 0.15f, tagPaint);

        tagPaint.setColor(textColor);
        Paint.FontMetrics metrics = tagPaint.getFontMetrics();
        // Puts the midpoint between ascent and descent on the box's middle; since ascent is
        // negative, the baseline lands below the middle.
        float baseline = (top + bottom) / 2f - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, start, end, x + horizontalPadding(), baseline, tagPaint);
    }
}
