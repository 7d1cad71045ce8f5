/*
 * getSize measures the tag and draw paints it, both through tagPaint: a copy of the line's paint
 * with only the text size changed, so the shared paint keeps its size for the rest of the text.
 */
package miriro.cn.miriro.widget;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.style.ReplacementSpan;

/**
 * Draws its characters as a tag: text of its own colour and size (pixels) on a rounded
 * background, centred on the line. A transparent background gives plain coloured text in the
 * tag's size.
 */
public class LargeTagSpan extends ReplacementSpan {

    private final int backgroundColor;
    private final int textColor;
    /**
     * In pixels, not sp. It also sets the padding and the corner radius.
     */
    private final int textSize;

    public LargeTagSpan(int backgroundColor, int textColor, int textSize) {
        this.backgroundColor = backgroundColor;
        this.textColor = textColor;
        this.textSize = textSize;
    }

    private Paint tagPaint(Paint paint) {
        Paint tagPaint = new Paint(paint);
        tagPaint.setTextSize(textSize);
        return tagPaint;
    }

    private float horizontalPadding() {
        // A quarter of the text size, for example 10 px for a 40 px tag.
        return textSize * 0.25f;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint tagPaint = tagPaint(paint);
        // Widens the line's metrics to cover both the surrounding text and the tag, so a tag
        // larger than the text gets a taller line instead of being clipped.
        if (fm != null) {
            Paint.FontMetricsInt lineMetrics = paint.getFontMetricsInt();
            Paint.FontMetricsInt tagMetrics = tagPaint.getFontMetricsInt();
            fm.ascent = Math.min(lineMetrics.ascent, tagMetrics.ascent);
            fm.top = Math.min(lineMetrics.top, tagMetrics.top);
            fm.descent = Math.max(lineMetrics.descent, tagMetrics.descent);
            fm.bottom = Math.max(lineMetrics.bottom, tagMetrics.bottom);
        }
        // A little gap after the tag keeps it off the next character.
        return Math.round(tagPaint.measureText(text, start, end) + horizontalPadding() * 3);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Paint tagPaint = tagPaint(paint);
        Paint.FontMetrics metrics = tagPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float centerY = (top + bottom) / 2f;
        // One padding fewer than getSize reserves. For example, a 40 px tag with 80 px of text
        // gets a 100 px background inside a 110 px span.
        float width = tagPaint.measureText(text, start, end) + horizontalPadding() * 2;

        tagPaint.setColor(backgroundColor);
        // The background spans the tag font's ascent to descent, centred between the line's top
        // and bottom.
        RectF rect = new RectF(x, centerY - textHeight / 2, x + width, centerY + textHeight / 2);
        canvas.drawRoundRect(rect, textSize * 0.2f, textSize * 0.2f, tagPaint);

        tagPaint.setColor(textColor);
        // Puts the midpoint between ascent and descent on centerY. With ascent -37 and descent 10,
        // the baseline sits 13.5 px below the centre.
        float baseline = centerY - (metrics.ascent + metrics.descent) / 2;
        canvas.drawText(text, start, end, x + horizontalPadding(), baseline, tagPaint);
    }
}
