/*
 * Lays out a head and, under it, a frame that fills the rest of the height and stacks four layers
 * in the order they are added: the empty-list text, the refresh layout holding the list, the mask
 * and the menu panel. initDropDownMenu builds all of this and must run once before any other
 * method, because until then the panel, mask and text fields are null. showMenu and hideMenu
 * always show or hide the mask and the panel together. The panel's height cap is worked out again
 * from cancelHeight on every measure pass.
 */
package com.braviza.publiclock.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A head over a pull-to-refresh list, and a menu panel that drops down from under the head over a
 * dimming mask. From bottom to top the area under the head holds: the empty-list text, the
 * refresh layout with the list, the mask, the menu panel. The panel is never taller than that area
 * less cancelHeight, so a strip of mask stays to tap for closing it.
 */
public class DropDownMenu extends LinearLayout {

    private FrameLayout menuPanel;
    private View maskView;
    private TextView nullContentView;
    /**
     * In pixels; the custom onMeasure of the panel reads it on every measure.
     */
    private float cancelHeight;

    public DropDownMenu(Context context) {
        this(context, null);
    }

    public DropDownMenu(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DropDownMenu(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
    }

    /**
     * Puts head on top and, under it, content inside refresh. A tap on the mask goes to maskClick,
     * which is expected to close the menu.
     */
    public void initDropDownMenu(View head, float cancelHeight, SwipeRefreshLayout refresh, RecyclerView content,
                                 View.OnClickListener maskClick) {
        this.cancelHeight = cancelHeight;
        Context context = getContext();
        addView(head, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        FrameLayout container = new FrameLayout(context);
        // A height of 0 with weight 1 makes the frame take all the height left below the head.
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        // Lies under the list, which is transparent, so pulling to refresh still works while it
        // shows. No string resource exists for it, hence the literal.
        nullContentView = new TextView(context);
        nullContentView.setText("No records");
        nullContentView.setTextColor(0xFF999999);
        nullContentView.setGravity(Gravity.CENTER);
        nullContentView.setVisibility(GONE);
        container.addView(nullContentView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        // The list is added to refresh here, so it must not already have a parent;
        // ViewGroup.addView throws IllegalStateException if it does.
        refresh.addView(content, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(refresh, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        maskView = new View(context);
        maskView.setBackgroundColor(0x88000000);
        maskView.setVisibility(GONE);
        maskView.setOnClickListener(maskClick);
        container.addView(maskView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        menuPanel = new FrameLayout(context) {
            @Override
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // The panel may be at most the frame's height less cancelHeight; a 1000 px frame
                // with cancelHeight 200.7 gives 800, because the cast drops the fraction, and a
                // negative result is raised to 0.
                int maxHeight = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - (int) DropDownMenu.this.cancelHeight);
                // AT_MOST lets the panel wrap its content up to that cap instead of always filling
                // it.
                super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST));
            }
        };
        menuPanel.setBackgroundColor(Color.WHITE);
        // Taps on the panel's blank parts stay on it instead of reaching the mask.
        menuPanel.setClickable(true);
        menuPanel.setVisibility(GONE);
        container.addView(menuPanel, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
    }

    /**
     * Opens the panel showing view, in place of whatever it showed before.
     */
    public void showMenu(View view) {
        // Showing the same view again skips the re-add; otherwise the old content is dropped, and
        // the view is taken from any other parent first, since a view can have only one parent.
        if (view.getParent() != menuPanel) {
            menuPanel.removeAllViews();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            menuPanel.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        maskView.setVisibility(VISIBLE);
        menuPanel.setVisibility(VISIBLE);
    }

    public void hideMenu() {
        // The content view stays in the panel, so a later showMenu with the same view only makes
        // it visible again.
        menuPanel.setVisibility(GONE);
        maskView.setVisibility(GONE);
    }

    public void showNullContent() {
        // Only the text changes; the list layer above it stays in place.
        nullContentView.setVisibility(VISIBLE);
    }

    public void hideNullContent() {
        nullContentView.setVisibility(GONE);
    }
}
