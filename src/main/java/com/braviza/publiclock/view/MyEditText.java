/*
 * Every constructor ends in init, which makes the field its own focus listener, text watcher and
 * editor-action listener, so the behaviour does not depend on which constructor layout inflation
 * picks. Edits flow out through afterTextChanged to the single registered listener, gaining focus
 * moves the caret, and the keyboard action hands focus on to nextView. The edit flag is shared
 * between setEdit, which switches the view's focus and cursor flags, and onTouchEvent, which
 * restores focusability on each touch only while editing is allowed.
 */
package com.braviza.publiclock.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

/**
 * EditText that is its own focus listener and text watcher, reports each text change to one
 * OnTextChangedListener, moves focus to a next field on the keyboard's action key, and can be
 * made read-only with setEdit(false).
 */
public class MyEditText extends AppCompatEditText implements View.OnFocusChangeListener, TextWatcher,
        TextView.OnEditorActionListener {

    protected Context context;
    /**
     * At most one listener is kept; a later setOnTextChangedListener call replaces it, and null
     * stops the reports.
     */
    protected OnTextChangedListener onTextChangedListener;
    private EditText nextView;
    /**
     * Starts true, so a new field is editable until setEdit(false); onTouchEvent reads it on every
     * touch.
     */
    private boolean edit = true;

    public MyEditText(Context context) {
        super(context);
        init(context);
    }

    public MyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MyEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        // Views that wrap this field (PasswordView, PhoneView) replace the focus listener and
        // forward to onFocusChange by hand; the text watcher stays, so afterTextChanged may run
        // twice for one change there.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
        setOnEditorActionListener(this);
    }

    public interface OnTextChangedListener {
        void onChanged(MyEditText editText);
    }

    public void setOnTextChangedListener(OnTextChangedListener onTextChangedListener) {
        this.onTextChangedListener = onTextChangedListener;
    }

    /**
     * The text as typed, not trimmed.
     */
    public String getContent() {
        return getText().toString();
    }

    /**
     * The field that takes focus when the keyboard's action key (next, done) is pressed here.
     */
    public void setNextView(EditText nextView) {
        this.nextView = nextView;
    }

    /**
     * false: the field takes no focus and no typing, so a tap goes straight to its click listener
     * (fields filled by pickers). true: editable again.
     */
    public void setEdit(boolean edit) {
        this.edit = edit;
        // The four flags always change together, so setEdit(true) switches back on exactly what
        // setEdit(false) switched off.
        setFocusable(edit);
        setFocusableInTouchMode(edit);
        setCursorVisible(edit);
        setLongClickable(edit);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A field may have turned its focusability off when it lost focus (PasswordEditText); an
        // editable field takes focus again when touched.
        if (edit && event.getAction() == MotionEvent.ACTION_DOWN) {
            setFocusable(true);
            setFocusableInTouchMode(true);
        }
        // The event still goes to the superclass, so clicks and caret placement keep working, and
        // its result is returned.
        return super.onTouchEvent(event);
    }

    /**
     * With no nextView the action is not consumed and the default handling runs. Otherwise
     * focusability is switched on first, because requestFocus does nothing on a view that cannot
     * take focus, and the action is consumed.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (nextView == null) {
            return false;
        }
        nextView.setFocusable(true);
        nextView.setFocusableInTouchMode(true);
        nextView.requestFocus();
        return true;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // On gaining focus the caret goes after the text.
        if (hasFocus) {
            // For the text "abc" the selection is set to index 3.
            setSelection(getContent().length());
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
        // Runs for every change, including setText from code, and passes the field itself rather
        // than the Editable.
        if (onTextChangedListener != null) {
            onTextChangedListener.onChanged(this);
        }
    }
}
