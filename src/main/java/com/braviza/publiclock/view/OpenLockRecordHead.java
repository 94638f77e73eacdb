/*
 * Draws a header row of four cells (date, lock, user, unlock style) as a group where at most one
 * is meant to be chosen, and reports the choice as a SelectHeadType code. Each cell is a
 * FrameLayout wrapping a CheckBox. A tap on a cell goes to onClick, which unchecks all four boxes
 * and then flips the tapped one. Every checked-state change goes to onCheckedChanged, which
 * recolours that box and, if a listener is set, reports the first checked box. setSelectHeadType
 * sets the boxes from code and reaches the listener the same way, while setCheckBoxText only
 * rewrites labels and colours.
 */
package com.braviza.publiclock.view;

import android.content.Context;
import android.support.annotation.IntDef;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.braviza.publiclock.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class OpenLockRecordHead extends LinearLayout implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * The checked state of these four boxes is the only selection state the view keeps; the
     * listener's report is always derived from them.
     */
    private CheckBox cb_date, cb_lock, cb_user, cb_unlock_style;
    /**
     * Kept so setCheckBoxText can load the default label strings after construction.
     */
    private Context context;
    /**
     * May stay null, in which case checked changes only recolour text and nothing is reported.
     */
    private OnSelectHeadListener onSelectHeadListener;

    /**
     * These values are the reported selection codes.
     */
    @IntDef({SelectHeadType.NO, SelectHeadType.DATE, SelectHeadType.LOCK, SelectHeadType.USER, SelectHeadType.UNLOCK_STYLE})
    @Retention(RetentionPolicy.SOURCE)
    public @interface SelectHeadType {
        // NO means no box is checked; DATE to UNLOCK_STYLE follow the same order as the priority
        // used when reporting in onCheckedChanged.
        int NO = 0;
        int DATE = 1;
        int LOCK = 2;
        int USER = 3;
        int UNLOCK_STYLE = 4;
    }

    public OpenLockRecordHead(Context context) {
        this(context, null);
    }

    public OpenLockRecordHead(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The shorter constructors delegate here, so code-built and XML-inflated instances both run
     * initView exactly once.
     */
    public OpenLockRecordHead(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        // Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
        // which is why the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.layout_open_lock_record_head, this, true);

        FrameLayout fl_date = findViewById(R.id.fl_open_lock_record_date);
        FrameLayout fl_lock = findViewById(R.id.fl_open_lock_record_lock);
        FrameLayout fl_user = findViewById(R.id.fl_open_lock_record_user);
        FrameLayout fl_unlock_style = findViewById(R.id.fl_open_lock_record_style);
        cb_date = findViewById(R.id.cb_open_lock_record_date);
        cb_lock = findViewById(R.id.cb_open_lock_record_lock);
        cb_user = findViewById(R.id.cb_open_lock_record_user);
        cb_unlock_style = findViewById(R.id.cb_open_lock_record_style);

        // Keeps the lock label on one line and cuts long text, such as a label set through
        // setCheckBoxText, with an ellipsis at the end.
        cb_lock.setEllipsize(TextUtils.TruncateAt.END);
        cb_lock.setSingleLine();

        // Taps are taken on the frames, while the boxes only listen for checked changes, so the
        // mutual clearing happens in onClick.
        fl_date.setOnClickListener(this);
        fl_lock.setOnClickListener(this);
        fl_user.setOnClickListener(this);
        fl_unlock_style.setOnClickListener(this);
        cb_date.setOnCheckedChangeListener(this);
        cb_lock.setOnCheckedChangeListener(this);
        cb_user.setOnCheckedChangeListener(this);
        cb_unlock_style.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // The states are read before clearing because clearing would lose the tapped box's
        // previous value. For example, if date is checked and date is tapped, all boxes are
        // cleared and date is set to !true, so the second tap deselects it.
        boolean date = cb_date.isChecked();
        boolean lock = cb_lock.isChecked();
        boolean user = cb_user.isChecked();
        boolean unlockStyle = cb_unlock_style.isChecked();
        // Each setChecked that really changes a box fires onCheckedChanged, so one click can
        // report twice. Going from date to lock reports NO when date clears, then LOCK when lock
        // is checked.
        cb_date.setChecked(false);
        cb_lock.setChecked(false);
        cb_user.setChecked(false);
        cb_unlock_style.setChecked(false);
        // An unrecognised view id leaves all four boxes unchecked.
        switch (v.getId()) {
            case R.id.fl_open_lock_record_date:
                cb_date.setChecked(!date);
                break;
            case R.id.fl_open_lock_record_lock:
                cb_lock.setChecked(!lock);
                break;
            case R.id.fl_open_lock_record_user:
                cb_user.setChecked(!user);
                break;
            case R.id.fl_open_lock_record_style:
                cb_unlock_style.setChecked(!unlockStyle);
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // A checked box gets color_text and an unchecked one gets color_666666. Only the box that
        // changed is recoloured.
        switch (buttonView.getId()) {
            case R.id.cb_open_lock_record_date:
                if (isChecked) {
                    cb_date.setTextColor(getResources().getColor(R.color.color_text));
                } else {
                    cb_date.setTextColor(getResources().getColor(R.color.color_666666));
                }
                break;
            case R.id.cb_open_lock_record_lock:
                if (isChecked) {
                    cb_lock.setTextColor(getResources().getColor(R.color.color_text));
                } else {
                    cb_lock.setTextColor(getResources().getColor(R.color.color_666666));
                }
                break;
            case R.id.cb_open_lock_record_user:
                if (isChecked) {
                    cb_user.setTextColor(getResources().getColor(R.color.color_text));
                } else {
                    cb_user.setTextColor(getResources().getColor(R.color.color_666666));
                }
                break;
            case R.id.cb_open_lock_record_style:
                if (isChecked) {
                    cb_unlock_style.setTextColor(getResources().getColor(R.color.color_text));
                } else {
                    cb_unlock_style.setTextColor(getResources().getColor(R.color.color_666666));
                }
                break;
        }

        // The report comes after the recolouring, so a listener that reads the boxes' colours sees
        // them already updated.
        if (onSelectHeadListener != null) {
            // Reports the first checked box in the order date, lock, user, style, or NO if none is
            // checked.
            int selectType = SelectHeadType.NO;
            if (cb_date.isChecked()) {
                selectType = SelectHeadType.DATE;
            } else if (cb_lock.isChecked()) {
                selectType = SelectHeadType.LOCK;
            } else if (cb_user.isChecked()) {
                selectType = SelectHeadType.USER;
            } else if (cb_unlock_style.isChecked()) {
                selectType = SelectHeadType.UNLOCK_STYLE;
            }
            onSelectHeadListener.onSelectHead(selectType);
        }
    }

    /**
     * NO unchecks all four boxes. Any other code only checks the named box and leaves the others
     * as they are, so the reported type follows the date, lock, user, style priority. With date
     * checked, setSelectHeadType(LOCK) still reports DATE. Checking a box that is already checked
     * fires no change and so reports nothing.
     */
    public void setSelectHeadType(@SelectHeadType int type) {
        switch (type) {
            case SelectHeadType.NO:
                cb_lock.setChecked(false);
                cb_date.setChecked(false);
                cb_user.setChecked(false);
                cb_unlock_style.setChecked(false);
                break;
            case SelectHeadType.DATE:
                cb_date.setChecked(true);
                break;
            case SelectHeadType.LOCK:
                cb_lock.setChecked(true);
                break;
            case SelectHeadType.USER:
                cb_user.setChecked(true);
                break;
            case SelectHeadType.UNLOCK_STYLE:
                cb_unlock_style.setChecked(true);
                break;
        }
    }

    /**
     * Receives the SelectHeadType code worked out in onCheckedChanged, including NO when every box
     * is unchecked.
     */
    public interface OnSelectHeadListener {
        void onSelectHead(@SelectHeadType int selectType);
    }

    public void setOnSelectHeadListener(OnSelectHeadListener onSelectHeadListener) {
        this.onSelectHeadListener = onSelectHeadListener;
    }

    /**
     * Resets all four labels to their default strings and all four colours to the unchecked grey,
     * whatever their checked state, and then puts text on the one box named by selectType. NO or
     * an unknown code leaves only the defaults. No checked state changes, so the listener is not
     * called.
     */
    public void setCheckBoxText(@SelectHeadType int selectType, String text) {
        cb_date.setText(context.getString(R.string.date));
        cb_lock.setText(context.getString(R.string.lock));
        cb_user.setText(context.getString(R.string.user));
        cb_unlock_style.setText(context.getString(R.string.open_lock_style));
        cb_date.setTextColor(getResources().getColor(R.color.color_666666));
        cb_lock.setTextColor(getResources().getColor(R.color.color_666666));
        cb_user.setTextColor(getResources().getColor(R.color.color_666666));
        cb_unlock_style.setTextColor(getResources().getColor(R.color.color_666666));
        switch (selectType) {
            case SelectHeadType.DATE:
                cb_date.setText(text);
                break;
            case SelectHeadType.LOCK:
                cb_lock.setText(text);
                break;
            case SelectHeadType.USER:
                cb_user.setText(text);
                break;
            case SelectHeadType.UNLOCK_STYLE:
                cb_unlock_style.setText(text);
                break;
        }
    }
}
