/*
 * Wraps a password MyEditText and a clear icon in a FrameLayout. The view registers itself as the
 * edit text's focus listener and text watcher. Focus and text events go first to the edit text's
 * own handlers, and then the icon is updated. The icon shows only while the field is focused and
 * not empty, and tapping it empties the field. The other public methods pass hint, IME action,
 * next view and text through to the edit text.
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

public class PasswordView extends FrameLayout implements View.OnFocusChangeListener, View.OnClickListener,TextWatcher{

    /**
     * The only input this view has; every getter and setter here works through it.
     */
    private MyEditText et_password;
    private ImageView iv_delete;

    public PasswordView(Context context) {
        this(context,null);
    }

    public PasswordView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public PasswordView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * setOnFocusChangeListener installs this view as the edit text's focus listener, so the edit
     * text's own focus handling runs only through the call forwarded in onFocusChange.
     */
    protected void initView(Context context){
        LayoutInflater.from(context).inflate(R.layout.layout_password,this,true);

        et_password = findViewById(R.id.et_password);
        iv_delete = findViewById(R.id.iv_password_delete);
        iv_delete.setOnClickListener(this);
        et_password.setOnFocusChangeListener(this);
        et_password.addTextChangedListener(this);
    }

    /**
     * 设置软键盘右下角操作按钮样式和操作.
     * @param imeOptions 操作按钮样式
     */
    public void setImeOptions(int imeOptions){
        // Sets the style of the action key in the bottom-right corner of the soft keyboard and
        // what it does.
        et_password.setImeOptions(imeOptions);
    }

    /**
     * 设置EditText提示字符
     * @param id 提示字符
     */
    public void setHint(int id){
        et_password.setHint(id);
    }

    /**
     * 设置按键完成操作后的 下一个聚焦View
     * @param view 下一个聚焦View
     */
    public void setNextView(EditText view){
        et_password.setNextView(view);
    }

    /**
     * 获取密码输入框的密码字符串
     * @return 密码字符串
     */
    public String getPassword(){
        // The emptiness checks in onFocusChange use this same value.
        return et_password.getContent();
    }

    /**
     * 设置密码框的密码字符串
     * @param password 密码字符串
     */
    public void setPassword(String password){
        et_password.setText(password);
    }

    public MyEditText getEditText(){
        return et_password;
    }

    @Override
    public void onClick(View v) {
        // Setting empty text triggers afterTextChanged, which hides the icon because the text is
        // now empty.
        et_password.setText("");
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The edit text's focus handling runs first, so things such as cursor placement happen
        // before the icon is updated.
        et_password.onFocusChange(v,hasFocus);
        // Gaining focus shows the icon only when there is text, so an empty field keeps it hidden
        // until something is typed.
        if (hasFocus){
            if (!TextUtils.isEmpty(getPassword())) {
                //密码不为空，显示清除删除图标
                iv_delete.setVisibility(VISIBLE);
            }
        }else {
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
        // Passes the change on to the edit text's own afterTextChanged before updating the icon.
        et_password.afterTextChanged(s);
        // The focus check means setPassword on an unfocused field leaves the icon hidden, even
        // when the new text is not empty.
        if (TextUtils.isEmpty(s.toString())||!et_password.isFocused()) {
            //密码为空，关闭清除删除功能
            iv_delete.setVisibility(GONE);
        } else {
            //密码不为空，显示清除删除图标
            iv_delete.setVisibility(VISIBLE);
        }
    }
}
