/*
 * A MyEditText whose only addition is a way to cap the length of its text.
 */
package com.braviza.publiclock.view;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;

/**
 * Field for a name or label, limited to a number of characters by setMaxLength.
 */
public class NameEditText extends MyEditText {

    public NameEditText(Context context) {
        super(context);
    }

    public NameEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NameEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Replaces the field's filters with a length filter: longer typed or set text is cut to
     * maxLength characters.
     */
    public void setMaxLength(int maxLength) {
        // The new array drops any filter set before it. With maxLength 4, pasting "abcdef" into an
        // empty field leaves "abcd".
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
    }
}
