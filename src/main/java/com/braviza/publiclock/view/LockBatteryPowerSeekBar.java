/*
 * Draws a battery gauge from three drawables: a background bar, a fill clipped to the charge, and
 * a terminal spot at the right end. The constructor gives shapes of its own so the view can draw
 * at once; setDefaultValue replaces all three and sets the charge. onDraw sets the bounds of each
 * drawable from the current size and padding before drawing it, so the same drawables serve any
 * size.
 */
package com.braviza.publiclock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.View;

/**
 * Battery gauge, display only: a bar whose filled part is the charge (0..100) and a small spot at
 * its right end, like a battery's terminal. Until setDefaultValue gives drawables it draws grey
 * and green shapes of its own.
 */
public class LockBatteryPowerSeekBar extends View {

    private Drawable barBackground, progressDrawable, endSpot;
    private int progress;

    public LockBatteryPowerSeekBar(Context context) {
        this(context, null);
    }

    public LockBatteryPowerSeekBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LockBatteryPowerSeekBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable background = new GradientDrawable();
        // The cast truncates, so a density of 1.5 gives a 1 px outline.
        background.setStroke((int) density, 0xFF999999);
        background.setCornerRadius(2 * density);
        GradientDrawable progress = new GradientDrawable();
        progress.setColor(0xFF4CAF50);
        progress.setCornerRadius(2 * density);
        GradientDrawable spot = new GradientDrawable();
        spot.setColor(0xFF999999);
        barBackground = background;
        progressDrawable = progress;
        endSpot = spot;
    }

    /**
     * Sets the bar's background, the drawable of its filled part, the end spot, and the charge.
     */
    public void setDefaultValue(@DrawableRes int bg, @DrawableRes int progressDrawable,
                                @DrawableRes int endSpot, int progress) {
        // All three drawables are replaced together; the shapes built by the constructor are not
        // kept.
        this.barBackground = ContextCompat.getDrawable(getContext(), bg);
        this.progressDrawable = ContextCompat.getDrawable(getContext(), progressDrawable);
        this.endSpot = ContextCompat.getDrawable(getContext(), endSpot);
        // This clamps the charge and asks for a redraw, which also shows the new drawables.
        setProgress(progress);
    }

    /**
     * @param progress charge in percent, held to 0..100
     */
    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // With wrap_content it asks for 26dp by 12dp.
        setMeasuredDimension(resolveSize((int) (26 * density), widthMeasureSpec),
                resolveSize((int) (12 * density), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        // The spot takes its own width, or a sixth of the view, at the right end, half as tall as
        // the bar.
        int spotWidth = endSpot.getIntrinsicWidth() > 0 ? endSpot.getIntrinsicWidth() : width / 6;
        int barRight = left + width - spotWidth;
        barBackground.setBounds(left, top, barRight, top + height);
        barBackground.draw(canvas);
        // Integer arithmetic rounds down: a 50 px bar at 37% gives 1850 / 100 = 18 px of fill.
        int fillRight = left + (barRight - left) * progress / 100;
        // At a charge of 0 the fill is skipped rather than drawn with zero width.
        if (fillRight > left) {
            progressDrawable.setBounds(left, top, fillRight, top + height);
            progressDrawable.draw(canvas);
        }
        // The spot covers the height from one quarter to three quarters of the bar, beside the
        // bar's right end.
        endSpot.setBounds(barRight, top + height / 4, left + width, top + height * 3 / 4);
        endSpot.draw(canvas);
    }
}
