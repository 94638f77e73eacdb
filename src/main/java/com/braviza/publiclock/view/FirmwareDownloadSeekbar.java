/*
 * Draws a progress track and percentage for a value kept in 0..100. setProgress clamps the value
 * and asks for a redraw, and onDraw works out the whole layout again from the current size and
 * padding each time, using one shared Paint and RectF.
 */
package com.braviza.publiclock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Progress bar for a firmware download or its transfer to the lock, display only: a rounded track
 * filled to the progress (0..100) with the percentage written at its right.
 */
public class FirmwareDownloadSeekbar extends View {

    private static final int COLOR_TRACK = 0xFFE5E5E5;
    private static final int COLOR_PROGRESS = 0xFF3E7BF6;
    private static final int COLOR_TEXT = 0xFF333333;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int progress;

    public FirmwareDownloadSeekbar(Context context) {
        this(context, null);
    }

    public FirmwareDownloadSeekbar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FirmwareDownloadSeekbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    /**
     * @param progress percent, held to 0..100
     */
    public void setProgress(int progress) {
        // Out-of-range input is clamped, so 150 gives 100 and -5 gives 0.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // With wrap_content it asks for 200dp by 24dp; resolveSize keeps to an exact or maximum
        // size set by the parent.
        setMeasuredDimension(resolveSize((int) (200 * density), widthMeasureSpec),
                resolveSize((int) (24 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        String text = progress + "%";
        // Space is always kept for the widest text, "100%", so the length of the track does not
        // change as the number grows.
        float textWidth = paint.measureText("100%");
        float left = getPaddingLeft();
        // The track ends 1.2 text widths before the right padding, which leaves a gap before the
        // right-aligned percentage.
        float right = getWidth() - getPaddingRight() - textWidth * 1.2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float barHeight = getResources().getDisplayMetrics().density * 6;
        // If the view is too narrow for any track, nothing is drawn, not even the text.
        if (right <= left) {
            return;
        }
        rect.set(left, centerY - barHeight / 2, right, centerY + barHeight / 2);
        paint.setColor(COLOR_TRACK);
        canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, paint);
        if (progress > 0) {
            // For example, a 300 px track at 40 gives a fill 120 px long.
            rect.right = left + (right - left) * progress / 100;
            paint.setColor(COLOR_PROGRESS);
            canvas.drawRoundRect(rect, barHeight / 2, barHeight / 2, paint);
        }
        paint.setColor(COLOR_TEXT);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // The text is right-aligned to the padding; since ascent is negative, subtracting half of
        // ascent plus descent puts the glyphs' vertical middle on centerY.
        canvas.drawText(text, getWidth() - getPaddingRight() - paint.measureText(text),
                centerY - (metrics.ascent + metrics.descent) / 2, paint);
    }
}
