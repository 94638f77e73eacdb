/*
 * Connects the views of the fingerprint screen's layout to fields of a FingerprintFragment and
 * routes their clicks back to it, using ButterKnife helpers. The constructor looks up each view by
 * resource id in the source view and stores it in a fragment field. For ten clickable views it
 * also keeps a private reference and installs a debouncing listener: the two type checkboxes and
 * the next button call onClickSelectType, and the other seven call onClick. unbind reverses this
 * only once per instance, nulling the fragment fields, detaching each listener and dropping the
 * private references.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details.fingerprint;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.view.NameEditText;

public class FingerprintFragment_ViewBinding implements Unbinder {
    /**
     * The fragment being bound; set in the constructor and set to null by unbind, which is how a
     * second unbind call is detected.
     */
    private FingerprintFragment target;

    /**
     * Views that received a click listener, kept only so unbind can remove that listener; views
     * bound without a listener are not held here.
     */
    private View cbOrdinaryView;
    private View cbPreventionView;
    private View btEmergencyContactListView;
    private View btRecordingRenameView;
    private View btRecordingResubmitView;
    private View btSelectTypeNextView;
    private View btRecordingView;
    private View btRecordingOkView;
    private View btRecordingBackView;
    private View btDetailsDeleteView;

    /**
     * Every lookup uses the required variants, so a layout missing any of these ids makes the
     * constructor throw, with the description string naming the field or method. Fields assigned
     * before the throw stay set.
     */
    @UiThread
    public FingerprintFragment_ViewBinding(final FingerprintFragment target, View source) {
        this.target = target;

        View view;
        target.view_fingerprint_select_type = Utils.findRequiredView(source, R.id.view_fingerprint_select_type, "field 'view_fingerprint_select_type'");
        // For a view that is both a field and a click target, the view is found once, castView
        // checks that it is a CheckBox before the field is set, and that same instance gets the
        // listener.
        view = Utils.findRequiredView(source, R.id.cb_fingerprint_select_type_ordinary, "field 'cb_ordinary' and method 'onClickSelectType'");
        target.cb_ordinary = Utils.castView(view, R.id.cb_fingerprint_select_type_ordinary, "field 'cb_ordinary'", CheckBox.class);
        cbOrdinaryView = view;
        // DebouncingOnClickListener forwards to doClick while suppressing rapid repeat clicks, so
        // a quick double tap does not normally run the handler twice.
        cbOrdinaryView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSelectType(v);
            }
        });
        // Shares onClickSelectType with the ordinary checkbox, so the handler has to tell the two
        // apart by the view passed as v.
        view = Utils.findRequiredView(source, R.id.cb_fingerprint_select_type_prevention, "field 'cb_prevention' and method 'onClickSelectType'");
        target.cb_prevention = Utils.castView(view, R.id.cb_fingerprint_select_type_prevention, "field 'cb_prevention'", CheckBox.class);
        cbPreventionView = view;
        cbPreventionView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSelectType(v);
            }
        });
        // Emergency contact panel: the container, its RecyclerView and its button, which is routed
        // to the shared onClick.
        target.view_fingerprint_emergency_contact_list = Utils.findRequiredView(source, R.id.view_fingerprint_emergency_contact_list, "field 'view_fingerprint_emergency_contact_list'");
        target.rv_emergency_contact_list = Utils.findRequiredViewAsType(source, R.id.rv_emergency_contact_list, "field 'rv_emergency_contact_list'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.bt_emergency_contact_list, "field 'bt_emergency_contact_list' and method 'onClick'");
        target.bt_emergency_contact_list = Utils.castView(view, R.id.bt_emergency_contact_list, "field 'bt_emergency_contact_list'", Button.class);
        btEmergencyContactListView = view;
        btEmergencyContactListView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Recording panel views. The success and fail layouts each carry their own button, rename
        // and resubmit, and both are routed to onClick.
        target.view_fingerprint_recording = Utils.findRequiredView(source, R.id.view_fingerprint_recording, "field 'view_fingerprint_recording'");
        target.view_fingerprint_recording_complete = Utils.findRequiredView(source, R.id.view_fingerprint_recording_complete, "field 'view_fingerprint_recording_complete'");
        target.iv_add_state = Utils.findRequiredViewAsType(source, R.id.iv_fingerprint_recording_add_state, "field 'iv_add_state'", ImageView.class);
        target.tv_add_state = Utils.findRequiredViewAsType(source, R.id.tv_fingerprint_recording_add_state, "field 'tv_add_state'", TextView.class);
        target.tv_add_hint = Utils.findRequiredViewAsType(source, R.id.tv_fingerprint_recording_add_hint, "field 'tv_add_hint'", TextView.class);
        target.linear_fingerprint_recording_success = Utils.findRequiredViewAsType(source, R.id.linear_fingerprint_recording_success, "field 'linear_fingerprint_recording_success'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.bt_fingerprint_recording_rename, "field 'bt_rename' and method 'onClick'");
        target.bt_rename = Utils.castView(view, R.id.bt_fingerprint_recording_rename, "field 'bt_rename'", Button.class);
        btRecordingRenameView = view;
        btRecordingRenameView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.linear_fingerprint_recording_fail = Utils.findRequiredViewAsType(source, R.id.linear_fingerprint_recording_fail, "field 'linear_fingerprint_recording_fail'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.bt_fingerprint_recording_resubmit, "field 'bt_resubmit' and method 'onClick'");
        target.bt_resubmit = Utils.castView(view, R.id.bt_fingerprint_recording_resubmit, "field 'bt_resubmit'", Button.class);
        btRecordingResubmitView = view;
        btRecordingResubmitView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.view_fingerprint_details = Utils.findRequiredView(source, R.id.view_fingerprint_details, "field 'view_fingerprint_details'");
        target.et_label = Utils.findRequiredViewAsType(source, R.id.et_fingerprint_details_label, "field 'et_label'", NameEditText.class);
        target.tv_recording_time = Utils.findRequiredViewAsType(source, R.id.tv_fingerprint_details_recording_time, "field 'tv_recording_time'", TextView.class);
        // From here on the buttons have no fragment field, only a listener. The description
        // therefore names just the method, and the view is held only in the private reference.
        view = Utils.findRequiredView(source, R.id.bt_fingerprint_select_type_next, "method 'onClickSelectType'");
        btSelectTypeNextView = view;
        btSelectTypeNextView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClickSelectType(v);
            }
        });
        // This and the buttons below all call the same onClick, which must branch on the clicked
        // view.
        view = Utils.findRequiredView(source, R.id.bt_fingerprint_recording, "method 'onClick'");
        btRecordingView = view;
        btRecordingView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_fingerprint_recording_ok, "method 'onClick'");
        btRecordingOkView = view;
        btRecordingOkView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_fingerprint_recording_back, "method 'onClick'");
        btRecordingBackView = view;
        btRecordingBackView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.bt_fingerprint_details_delete, "method 'onClick'");
        btDetailsDeleteView = view;
        btDetailsDeleteView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
    }

    /**
     * An overriding subclass must call this method. Each listener captured the fragment, so
     * clearing them stops the views from keeping the fragment reachable through this binding.
     */
    @Override
    @CallSuper
    public void unbind() {
        // The field is copied into a local so it can be nulled first. A second call then finds
        // null and throws IllegalStateException instead of touching the views again.
        FingerprintFragment target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Clears the eighteen view fields the constructor assigned; the five listener-only buttons
        // have no field to clear.
        target.view_fingerprint_select_type = null;
        target.cb_ordinary = null;
        target.cb_prevention = null;
        target.view_fingerprint_emergency_contact_list = null;
        target.rv_emergency_contact_list = null;
        target.bt_emergency_contact_list = null;
        target.view_fingerprint_recording = null;
        target.view_fingerprint_recording_complete = null;
        target.iv_add_state = null;
        target.tv_add_state = null;
        target.tv_add_hint = null;
        target.linear_fingerprint_recording_success = null;
        target.bt_rename = null;
        target.linear_fingerprint_recording_fail = null;
        target.bt_resubmit = null;
        target.view_fingerprint_details = null;
        target.et_label = null;
        target.tv_recording_time = null;

        // Detaches each listener before dropping the private reference, because the view itself
        // would otherwise keep the listener and, through it, the fragment.
        cbOrdinaryView.setOnClickListener(null);
        cbOrdinaryView = null;
        cbPreventionView.setOnClickListener(null);
        cbPreventionView = null;
        btEmergencyContactListView.setOnClickListener(null);
        btEmergencyContactListView = null;
        btRecordingRenameView.setOnClickListener(null);
        btRecordingRenameView = null;
        btRecordingResubmitView.setOnClickListener(null);
        btRecordingResubmitView = null;
        btSelectTypeNextView.setOnClickListener(null);
        btSelectTypeNextView = null;
        btRecordingView.setOnClickListener(null);
        btRecordingView = null;
        btRecordingOkView.setOnClickListener(null);
        btRecordingOkView = null;
        btRecordingBackView.setOnClickListener(null);
        btRecordingBackView = null;
        btDetailsDeleteView.setOnClickListener(null);
        btDetailsDeleteView = null;
    }
}
