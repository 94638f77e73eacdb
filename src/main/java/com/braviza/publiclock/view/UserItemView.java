/*
 * Draws a row with a title, content text, a forward arrow and a red dot, set up from XML
 * attributes. Every constructor ends in initView, which inflates item_user_view and reads the four
 * UserItemView styleable attributes. After construction, only the content text and the red dot can
 * be changed through public methods.
 */
package com.braviza.publiclock.view;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.publiclock.R;

public class UserItemView extends FrameLayout {
    /**
     * Kept as fields because setContent, getContent and showRedDot change these views after
     * construction. The title and arrow are only set once.
     */
    private TextView tv_user_content;
    private ImageView iv_user_red_point;

    public UserItemView(@NonNull Context context) {
        this(context, null);
    }

    public UserItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UserItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * The four-argument FrameLayout constructor needs API level 21 or higher.
     */
    public UserItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context, attrs, defStyleAttr);
    }

    private void initView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        LayoutInflater.from(context).inflate(R.layout.item_user_view, this, true);
        TextView tv_user_title = findViewById(R.id.tv_user_title);
        tv_user_content = findViewById(R.id.tv_user_content);
        ImageView iv_user_go = findViewById(R.id.iv_user_go);
        iv_user_red_point = findViewById(R.id.iv_user_red_point);

        Resources.Theme theme = context.getTheme();
        // Attributes are resolved with defStyleAttr but with 0 as the default style resource, so
        // the defStyleRes passed to the constructor only reaches the superclass.
        TypedArray typedArray = theme.obtainStyledAttributes(attrs, R.styleable.UserItemView, defStyleAttr, 0);
        // indices into R.styleable.UserItemView
        String title = typedArray.getString(R.styleable.UserItemView_userTitle);
        String content = typedArray.getString(R.styleable.UserItemView_userContent);
        // When not set, the arrow is shown and the red dot is hidden.
        boolean showGoView = typedArray.getBoolean(R.styleable.UserItemView_isShowGo, true);
        boolean showRedPoint = typedArray.getBoolean(R.styleable.UserItemView_isShowRedPoint, false);
        // Every value is read before recycle, because a TypedArray must not be used after it is
        // recycled.
        typedArray.recycle();
        // A missing or empty title or content attribute leaves the text the layout already has.
        if (!TextUtils.isEmpty(title)) {
            tv_user_title.setText(title);
        }
        if (!TextUtils.isEmpty(content)) {
            tv_user_content.setText(content);
        }
        if (showGoView) {
            iv_user_go.setVisibility(VISIBLE);
        } else {
            iv_user_go.setVisibility(GONE);
        }

        if (showRedPoint) {
            iv_user_red_point.setVisibility(VISIBLE);
        } else {
            iv_user_red_point.setVisibility(GONE);
        }
    }

    public void setContent(String content) {
        tv_user_content.setText(content);
    }

    /**
     * Returns whatever is displayed, which is the layout's own text if neither the attribute nor
     * setContent supplied any.
     */
    public String getContent() {
        return tv_user_content.getText().toString();
    }

    public void showRedDot(boolean show) {
        if (show) {
            iv_user_red_point.setVisibility(VISIBLE);
        }else {
            iv_user_red_point.setVisibility(GONE);
        }
    }
}
