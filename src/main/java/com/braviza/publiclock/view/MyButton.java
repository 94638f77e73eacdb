/*
 * Makes a button follow the EditText fields it is given. addEditTextListener attaches one shared
 * TextWatcher to all of them and sets the state once at once; after that, any edit in any field
 * checks every field again and sets both the clickability and the background. Each call adds a new
 * watcher that checks only its own fields, so calling it again over the same fields stacks more
 * watchers.
 */
package com.braviza.publiclock.view;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.braviza.publiclock.R;

/**
 * Button that follows a set of fields: clickable on bg_button_hl while every field holds text,
 * unclickable on bg_button_nor while any is empty.
 */
public class MyButton extends AppCompatButton {

    public MyButton(Context context) {
        super(context);
    }

    public MyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Watches the given fields through addTextChangedListener (their own one-slot listener stays
     * free) and sets the state at once from their current text.
     */
    public void addEditTextListener(final EditText... ets) {
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Whichever field changed, all of the fields are checked again, since the state
                // depends on every one of them.
                updateState(ets);
            }
        };
        for (EditText et : ets) {
            et.addTextChangedListener(watcher);
        }
        // Without this first check, the button would keep its old look until the first edit.
        updateState(ets);
    }

    private void updateState(EditText[] ets) {
        boolean allFilled = true;
        for (EditText et : ets) {
            // TextUtils.isEmpty counts both null and zero-length text as empty, and the first
            // empty field ends the check.
            if (TextUtils.isEmpty(et.getText())) {
                allFilled = false;
                break;
            }
        }
        // Only clickability changes here; the enabled state is left as it was.
        setClickable(allFilled);
        setBackgroundResource(allFilled ? R.drawable.bg_button_hl : R.drawable.bg_button_nor);
    }
}
