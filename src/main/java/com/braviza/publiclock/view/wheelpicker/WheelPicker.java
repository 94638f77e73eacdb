/*
 * The view draws its items on a canvas around a middle row. scrollOffset is the single record of
 * where the list sits, and selectedPosition holds the item it last settled on. While dragging,
 * touch moves scrollOffset directly; flings, taps and snaps hand it to a Scroller. On each
 * animation frame, scrollRunnable copies the scroller's position into scrollOffset. Once the
 * scroller is done it calls settle, which either starts a short snap to the nearest item or, when
 * already aligned, records the item and reports it. setData and setSelectedItemPosition stop any
 * running animation first, so a pending frame cannot overwrite the offset they set.
 */
package com.braviza.publiclock.view.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical picker: the selected item in the middle between two lines, its neighbours above and
 * below. Dragging or flinging scrolls it; it always comes to rest on an item, and the listener is
 * told when a scroll made by the user ends on another item. Selections made in code are not
 * reported.
 */
public class WheelPicker extends View implements IDebug {

    /**
     * Sets the measured height: five item heights plus padding.
     */
    private static final int VISIBLE_ITEM_COUNT = 5;
    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_ITEM = 0xFF999999;
    private static final int COLOR_LINE = 0xFFE5E5E5;
    private static final int COLOR_DEBUG = 0xFFFF0000;

    /**
     * Items are shown through String.valueOf, so any object can be an item.
     */
    private List data = new ArrayList();
    /**
     * Changed only by the clamp in setData, by setSelectedItemPosition and by settle.
     */
    private int selectedPosition;
    // Scroll offset in pixels: item k is in the middle when scrollOffset == k * itemHeight.
    private int scrollOffset;
    /**
     * The text size times 2.2, rounded up. At 18sp on a density-3 screen the text is 54 px, so an
     * item is 119 px tall.
     */
    private final int itemHeight;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller scroller;
    /**
     * Obtained on the first touch event of a gesture and recycled on ACTION_UP or ACTION_CANCEL.
     */
    private VelocityTracker velocityTracker;
    private final int touchSlop, minFlingVelocity, maxFlingVelocity;
    private float downY, lastY;
    /**
     * Stays false until the finger has moved more than touchSlop from downY. On ACTION_UP it
     * decides between a fling or snap (dragged) and a tap (not dragged).
     */
    private boolean dragging;
    private boolean debug;
    private OnItemSelectedListener onItemSelectedListener;

    /**
     * Runs once per animation frame while a scroll is under way. The clamp keeps flings and
     * animations inside the list. When the scroller finishes, settle may start one more short
     * scroll and post this runnable again, so a fling ends with a snap and then the report.
     */
    private final Runnable scrollRunnable = new Runnable() {
        @Override
        public void run() {
            if (scroller.computeScrollOffset()) {
                scrollOffset = clampOffset(scroller.getCurrY());
                invalidate();
            }
            if (scroller.isFinished()) {
                settle();
            } else {
                postOnAnimation(this);
            }
        }
    };

    public WheelPicker(Context context) {
        this(context, null);
    }

    public WheelPicker(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelPicker(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
        itemHeight = (int) Math.ceil(paint.getTextSize() * 2.2f);
        scroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener onItemSelectedListener) {
        this.onItemSelectedListener = onItemSelectedListener;
    }

    @Override
    public void setDebug(boolean debug) {
        this.debug = debug;
        invalidate();
    }

    /**
     * New items; the selection keeps its index, moved to the last item if the list is shorter.
     */
    public void setData(List data) {
        this.data = data;
        // Stopped before the offset is set, or a frame still queued would move the list back
        // toward its old target.
        stopScroll();
        // For an empty list the clamp gives 0, so both the selection and the offset become 0. The
        // layout is requested again because the measured width depends on the longest item.
        selectedPosition = clampPosition(selectedPosition);
        scrollOffset = selectedPosition * itemHeight;
        requestLayout();
        invalidate();
    }

    public List getData() {
        return data;
    }

    public int getCurrentItemPosition() {
        return selectedPosition;
    }

    /**
     * Selects an item without telling the listener. A position out of range (such as -1) is
     * moved to the nearest item.
     */
    public void setSelectedItemPosition(int position, boolean animated) {
        stopScroll();
        selectedPosition = clampPosition(position);
        if (animated) {
            // selectedPosition is already the target here, so the settle at the end of this
            // animation finds no change and reports nothing.
            scroller.startScroll(0, scrollOffset, 0, selectedPosition * itemHeight - scrollOffset);
            postOnAnimation(scrollRunnable);
        } else {
            scrollOffset = selectedPosition * itemHeight;
        }
        invalidate();
    }

    private int clampPosition(int position) {
        // With 5 items, -1 becomes 0 and 7 becomes 4. With an empty list, min(position, -1) is
        // then raised to 0.
        return Math.max(0, Math.min(position, data.size() - 1));
    }

    private int clampOffset(int offset) {
        // The offset runs from 0 to (size - 1) * itemHeight: with 5 items of 119 px, that is 0 to
        // 476. The inner max keeps the upper bound at 0 for an empty list.
        return Math.max(0, Math.min(offset, Math.max(0, data.size() - 1) * itemHeight));
    }

    private void stopScroll() {
        // Both steps are needed: forceFinished stops the scroller, and removeCallbacks drops a
        // frame that was already posted.
        scroller.forceFinished(true);
        removeCallbacks(scrollRunnable);
    }

    /**
     * Comes to rest on the nearest item, then reports it if it is a new selection.
     */
    private void settle() {
        // Rounds to the nearest item. With itemHeight 119 and offset 300, 300/119 ≈ 2.52 gives
        // item 3, and dy = 357 - 300 = 57 starts a 200 ms snap. When that snap finishes, settle
        // runs again with dy 0.
        int target = clampPosition(Math.round((float) scrollOffset / itemHeight));
        int dy = target * itemHeight - scrollOffset;
        if (dy != 0) {
            scroller.startScroll(0, scrollOffset, 0, dy, 200);
            postOnAnimation(scrollRunnable);
            return;
        }
        // Only a change of item is reported, so settling again on the same item stays silent. The
        // size check stops an empty list, where target is 0, from reaching data.get.
        if (target != selectedPosition && target < data.size()) {
            selectedPosition = target;
            if (onItemSelectedListener != null) {
                onItemSelectedListener.onItemSelected(this, data.get(target), target);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = 0;
        for (Object item : data) {
            textWidth = Math.max(textWidth, paint.measureText(String.valueOf(item)));
        }
        // The widest item's text plus one item height of room plus padding. resolveSize then lets
        // the parent's spec cap or fix the result.
        int width = (int) textWidth + itemHeight + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEM_COUNT + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stopScroll();
                if (getParent() != null) {
                    // Keeps a scrolling parent from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                downY = lastY = y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // lastY stays at downY until dragging starts, so the first scroll step covers the
                // whole distance from the down point.
                if (!dragging && Math.abs(y - downY) > touchSlop) {
                    dragging = true;
                }
                if (dragging) {
                    // A finger moving down (y growing) lowers the offset, which brings earlier
                    // items into the middle.
                    scrollOffset = clampOffset(scrollOffset - Math.round(y - lastY));
                    lastY = y;
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_UP:
                // Pixels per second, capped at maxFlingVelocity.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                if (dragging && Math.abs(velocity) > minFlingVelocity) {
                    // The velocity is negated for the same reason the drag subtracts: an upward
                    // flick (negative y velocity) must raise the offset. Its upper bound,
                    // clampOffset(Integer.MAX_VALUE), is the offset of the last item.
                    scroller.fling(0, scrollOffset, 0, -velocity, 0, 0, 0, clampOffset(Integer.MAX_VALUE));
                    postOnAnimation(scrollRunnable);
                } else if (!dragging) {
                    // A tap on a neighbour scrolls it into the middle.
                    int rows = Math.round((y - getHeight() / 2f) / itemHeight);
                    // With a height of 595 and a tap at y 400, (400 - 297.5)/119 ≈ 0.86 rounds to
                    // 1 row below. That row count is added to the item now nearest the middle, and
                    // the result is clamped to the list.
                    int current = Math.round((float) scrollOffset / itemHeight);
                    int target = clampOffset((current + rows) * itemHeight);
                    scroller.startScroll(0, scrollOffset, 0, target - scrollOffset, 200);
                    postOnAnimation(scrollRunnable);
                } else {
                    // A drag released too slowly to fling snaps to the nearest item.
                    settle();
                }
                releaseVelocityTracker();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture gets no fling; it only snaps.
                settle();
                releaseVelocityTracker();
                break;
        }
        // Every event is consumed, so the view keeps receiving the rest of the gesture.
        return true;
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so this shift puts the text's visual middle on itemCenter.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2;
        // Only rows that can reach the view are drawn, plus one extra on each side. With offset
        // 238 and centerY 297.5, first is max(0, 0 - 1) = 0 and last is min(size - 1, 4 + 1) = 5.
        int first = Math.max(0, (int) ((scrollOffset - centerY) / itemHeight) - 1);
        int last = Math.min(data.size() - 1, (int) ((scrollOffset + centerY) / itemHeight) + 1);
        for (int i = first; i <= last; i++) {
            float itemCenter = centerY + i * itemHeight - scrollOffset;
            float distance = Math.abs(itemCenter - centerY) / itemHeight;
            // The middle item is dark; the others grey, fading with distance.
            paint.setColor(distance < 0.5f ? COLOR_SELECTED : COLOR_ITEM);
            // The alpha set here overrides the colour's own. It is 255 at distance 0, 178 at 1 and
            // 102 at 2, and from about 2.67 on it stays at 51.
            paint.setAlpha((int) (255 * Math.max(0.2f, 1 - distance * 0.3f)));
            paint.setStyle(Paint.Style.FILL);
            canvas.drawText(String.valueOf(data.get(i)), centerX, itemCenter + baselineShift, paint);
            if (debug) {
                paint.setColor(COLOR_DEBUG);
                paint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(getPaddingLeft(), itemCenter - itemHeight / 2f,
                        getWidth() - getPaddingRight(), itemCenter + itemHeight / 2f, paint);
            }
        }
        // Lines above and below the middle item.
        paint.setColor(COLOR_LINE);
        paint.setStyle(Paint.Style.FILL);
        // The lines sit half an item above and below the middle and span the full width, padding
        // included.
        canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, paint);
        canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, paint);
    }
}
