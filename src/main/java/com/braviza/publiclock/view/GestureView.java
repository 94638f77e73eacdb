/*
 * Turns a finger drag over nine points into a string of digits. onTouchEvent starts a gesture on
 * down, adds each point the finger passes within reach of through addPoint, and reports on up;
 * onDraw renders the connected points, the lines between them and, while the finger is down, a
 * line to the finger. Four fields carry the state: selected holds the order of points, drawing is
 * true only between down and up, error switches the colour, and touchX and touchY hold the last
 * finger position. The host calls gestureError or reset after checking a reported gesture.
 */
package com.braviza.publiclock.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture pad of 3x3 points. The user drags across points; on lifting the finger the connected
 * points are reported in order, one digit each.
 * <p>
 * Layout: cell = min(width, height) / 3, the 3x3 block of cells centred in the view,
 * left = (width - 3 * cell) / 2, top = (height - 3 * cell) / 2. Point i (0..8) sits in row i / 3,
 * column i % 3, at centre (left + cell * (column + 0.5), top + cell * (row + 0.5)), and its code
 * is the digit i + 1 ("1".."9", read like a phone keypad). A touch within cell * 0.35 of a centre
 * connects that point. Centres are computed from getWidth()/getHeight() on each use, so touches
 * work without a draw having run.
 */
public class GestureView extends View {

    private static final int COLOR_NORMAL = 0xFFCCCCCC;
    private static final int COLOR_SELECTED = 0xFF3E7BF6;
    private static final int COLOR_ERROR = 0xFFF2515D;

    /**
     * Indices 0..8 in the order connected; addPoint keeps out duplicates.
     */
    private final List<Integer> selected = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnGestureListener onGestureListener;
    private boolean error;
    /**
     * While this is false, move and up events are refused, so a gesture must begin with a down
     * event on this view.
     */
    private boolean drawing;
    /**
     * The end of the line drawn from the last point to the finger.
     */
    private float touchX, touchY;

    public GestureView(Context context) {
        this(context, null);
    }

    public GestureView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GestureView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnGestureListener {
        /**
         * @param gesture one digit per connected point, in the order connected
         */
        void onDrawComplete(String gesture);
    }

    public void setOnGestureListener(OnGestureListener onGestureListener) {
        this.onGestureListener = onGestureListener;
    }

    /**
     * Clears the drawn gesture and the error state.
     */
    public void reset() {
        selected.clear();
        error = false;
        drawing = false;
        invalidate();
    }

    /**
     * Shows the current gesture in the error colour until reset or the next touch.
     */
    public void gestureError() {
        error = true;
        drawing = false;
        invalidate();
    }

    private float cell() {
        // The result is 0 before layout, which makes pointAt match nothing and stops onDraw.
        return Math.min(getWidth(), getHeight()) / 3f;
    }

    private float centerX(int index) {
        float cell = cell();
        // For a 300 by 400 view the cell is 100, so point 4 has x = 0 + 100 * 1.5 = 150 and,
        // through centerY, y = 50 + 150 = 200.
        return (getWidth() - 3 * cell) / 2 + cell * (index % 3 + 0.5f);
    }

    private float centerY(int index) {
        float cell = cell();
        return (getHeight() - 3 * cell) / 2 + cell * (index / 3 + 0.5f);
    }

    /**
     * The point whose centre is within reach of (x, y), or -1.
     */
    private int pointAt(float x, float y) {
        // With a cell of 100 the reach is 35, and centres are 100 apart, so two reach circles
        // never overlap and at most one point matches.
        float radius = cell() * 0.35f;
        for (int i = 0; i < 9; i++) {
            float dx = x - centerX(i);
            float dy = y - centerY(i);
            // Squared distances are compared, so no square root is needed.
            if (dx * dx + dy * dy <= radius * radius) {
                return i;
            }
        }
        return -1;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Square unless the height is fixed: with wrap_content the pad is as tall as it is wide.
        int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // Only a height that is not EXACTLY is changed, to at most the width.
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            height = Math.min(width, height);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch starts a new gesture and clears any earlier one or its error.
                selected.clear();
                error = false;
                drawing = true;
                if (getParent() != null) {
                    // This stops a scrolling parent from taking over the drag partway through.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!drawing) {
                    // Returning false for a move outside a gesture lets the event go elsewhere.
                    return false;
                }
                // Historical positions too, so a fast drag does not skip a point.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addPoint(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                addPoint(x, y);
                break;
            case MotionEvent.ACTION_UP:
                if (!drawing) {
                    return false;
                }
                // The lift position can still connect one last point.
                addPoint(x, y);
                drawing = false;
                // Nothing is reported for a touch that connected no point.
                if (!selected.isEmpty() && onGestureListener != null) {
                    onGestureListener.onDrawComplete(getGesture());
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled touch clears everything and reports nothing.
                reset();
                return true;
            default:
                // Other actions, such as a second finger, are consumed without changing the
                // gesture.
                return true;
        }
        touchX = x;
        touchY = y;
        invalidate();
        return true;
    }

    private void addPoint(float x, float y) {
        int index = pointAt(x, y);
        // A point passed over again is not added twice, and a point that was skipped between two
        // connected ones is not filled in.
        if (index >= 0 && !selected.contains(index)) {
            selected.add(index);
        }
    }

    private String getGesture() {
        StringBuilder builder = new StringBuilder();
        for (int index : selected) {
            // Indices become digits one higher, so [0, 4, 8] gives "159".
            builder.append(index + 1);
        }
        return builder.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cell = cell();
        if (cell <= 0) {
            return;
        }
        int color = error ? COLOR_ERROR : COLOR_SELECTED;
        // Lines between connected points, and from the last one to the finger while drawing.
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(cell / 30);
        paint.setColor(color);
        for (int i = 1; i < selected.size(); i++) {
            int from = selected.get(i - 1);
            int to = selected.get(i);
            canvas.drawLine(centerX(from), centerY(from), centerX(to), centerY(to), paint);
        }
        if (drawing && !selected.isEmpty()) {
            int last = selected.get(selected.size() - 1);
            canvas.drawLine(centerX(last), centerY(last), touchX, touchY, paint);
        }
        // Points: a ring each, a filled centre for connected ones.
        for (int i = 0; i < 9; i++) {
            boolean on = selected.contains(i);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(on ? color : COLOR_NORMAL);
            // The ring has a radius of a quarter cell and the filled centre a tenth of a cell,
            // both inside the touch reach of 0.35 cell.
            canvas.drawCircle(centerX(i), centerY(i), cell / 4, paint);
            if (on) {
                paint.setStyle(Paint.Style.FILL);
                canvas.drawCircle(centerX(i), centerY(i), cell / 10, paint);
            }
        }
    }
}
