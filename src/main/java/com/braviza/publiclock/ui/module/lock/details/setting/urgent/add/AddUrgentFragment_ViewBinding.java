/*
 * Connects AddUrgentFragment's two input fields and its button to the inflated layout and routes
 * clicks on all three to onAddUrgentClick. The constructor keeps each bound view in its own field,
 * so unbind can later remove the click listeners as well as clear the fragment's references.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.urgent.add;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.view.MyButton;
import com.braviza.publiclock.view.MyEditText;
import com.braviza.publiclock.view.NameEditText;

public class AddUrgentFragment_ViewBinding implements Unbinder {
    private AddUrgentFragment target;

    private View view7f090107;
    private View view7f090108;
    private View view7f09005b;

    @UiThread
    public AddUrgentFragment_ViewBinding(final AddUrgentFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if the id is missing, and castView throws if the view is not the
        // expected type; the message names both the field and the click method.
        view = Utils.findRequiredView(source, R.id.met_urgent_name, "field 'met_urgent_name' and method 'onAddUrgentClick'");
        target.met_urgent_name = Utils.castView(view, R.id.met_urgent_name, "field 'met_urgent_name'", NameEditText.class);
        view7f090107 = view;
        // DebouncingOnClickListener drops a click that arrives before its posted re-enable runs,
        // so rapid repeated taps reach onAddUrgentClick once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddUrgentClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.met_urgent_phone, "field 'met_urgent_phone' and method 'onAddUrgentClick'");
        target.met_urgent_phone = Utils.castView(view, R.id.met_urgent_phone, "field 'met_urgent_phone'", MyEditText.class);
        view7f090108 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddUrgentClick(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.btn_urgent, "field 'btn_urgent' and method 'onAddUrgentClick'");
        target.btn_urgent = Utils.castView(view, R.id.btn_urgent, "field 'btn_urgent'", MyButton.class);
        view7f09005b = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onAddUrgentClick(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AddUrgentFragment target = this.target;
        // A second unbind throws, because target was nulled by the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.met_urgent_name = null;
        target.met_urgent_phone = null;
        target.btn_urgent = null;

        // Listeners are removed through the stored views, since the fragment's fields were nulled
        // just above.
        view7f090107.setOnClickListener(null);
        view7f090107 = null;
        view7f090108.setOnClickListener(null);
        view7f090108 = null;
        view7f09005b.setOnClickListener(null);
        view7f09005b = null;
    }
}
