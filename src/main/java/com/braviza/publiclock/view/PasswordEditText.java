/*
 * Extends MyEditText with focus and text handling for a password field. When it gains focus it
 * moves the cursor to the end of any text and forces the soft keyboard up. When it loses focus it
 * becomes unfocusable. Text that starts with a space is replaced by its trimmed form, and the
 * change listener is only notified for text that does not start with a space.
 */
package com.braviza.publiclock.view;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class PasswordEditText extends MyEditText {
    public PasswordEditText(Context context) {
        super(context);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            String content = getContent();
            if (content.length()>0){
                setSelection(content.length());
            }

            // The context used here is a field inherited from MyEditText.
            InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager!=null)
                inputMethodManager.showSoftInput(v,InputMethodManager.SHOW_FORCED);
        }else {
            // After focus is lost the field cannot take focus again, even by touch, until it is
            // made focusable again.
            setFocusable(false);
            setFocusableInTouchMode(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        String text = s.toString();
        // Trimming removes trailing spaces as well, so " 12 " becomes "12". The listener is not
        // called for the text that started with a space.
        if (text.startsWith(" ")){
            setText(text.trim());
        }else {
            if (onTextChangedListener!=null)
                onTextChangedListener.onChanged(this);
        }
    }
}
