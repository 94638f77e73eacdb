/*
 * Wraps a phone-number MyEditText and a clear icon in a FrameLayout. The view registers itself as
 * the edit text's focus listener and text watcher. Each event goes first to the edit text's own
 * handlers, and then the clear icon is shown only while the field is focused and not empty.
 * Tapping the icon empties the field. setPhoneUneditable disables the input.
 */
package com.braviza.publiclock.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.braviza.publiclock.R;

public class PhoneView extends FrameLayout implements View.OnFocusChangeListener, View.OnClickListener, TextWatcher {

    /**
     * The only input this view has; getPhone, setPhone and getEditText all work through it.
     */
    private MyEditText et_phone;
    private ImageView iv_delete;

    public PhoneView(Context context) {
        this(context, null);
    }

    public PhoneView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhoneView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_phone, this, true);

        et_phone = findViewById(R.id.et_phone);
        iv_delete = findViewById(R.id.iv_phone_delete);
        iv_delete.setOnClickListener(this);
        // This replaces any focus listener on the edit text, so its own onFocusChange runs only
        // through the forwarding call below.
        et_phone.setOnFocusChangeListener(this);
        et_phone.addTextChangedListener(this);
    }

    @Override
    public void onClick(View v) {
        // Setting empty text triggers afterTextChanged, which hides the icon because the text is
        // empty.
        et_phone.setText("");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The edit text's own focus handling runs first, and the icon logic follows.
        et_phone.onFocusChange(v, hasFocus);
        if (hasFocus) {
            // An empty field keeps the icon hidden when it gains focus; typing then shows it
            // through afterTextChanged.
            if (!TextUtils.isEmpty(getPhone())) {
                iv_delete.setVisibility(VISIBLE);
            }
        } else {
            iv_delete.setVisibility(GONE);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        et_phone.afterTextChanged(s);
        // Because the focus check is here, setPhone on an unfocused field does not show the icon.
        if (TextUtils.isEmpty(s) || !et_phone.isFocused()) {
            iv_delete.setVisibility(GONE);
        } else {
            //手机号不为空，显示清除删除图标
            iv_delete.setVisibility(VISIBLE);
        }
    }

    /**
     * 设置按键完成操作后的 下一个聚焦View
     *
     * @param view 下一个聚焦View
     */
    public void setNextView(EditText view) {
        et_phone.setNextView(view);
    }

    /**
     * 获取手机号
     *
     * @return 手机号
     */
    public String getPhone() {
        return et_phone.getContent();
    }

    /**
     * 设置手机号
     *
     * @param phone 手机号
     */
    public void setPhone(String phone) {
        et_phone.setText(phone);
    }

    /**
     * 设置PhoneView不可得到焦点
     */
    public void setPhoneUneditable() {
        // A disabled field cannot take focus, so onFocusChange will not show the icon after this
        // call.
        et_phone.setEnabled(false);
    }

    /**
     * 获取手机号码输入框
     *
     * @return MyEditText对象
     */
    public MyEditText getEditText() {
        // Callers get the edit text itself, so listeners they attach to it work alongside the ones
        // this view installs.
        return et_phone;
    }
}
