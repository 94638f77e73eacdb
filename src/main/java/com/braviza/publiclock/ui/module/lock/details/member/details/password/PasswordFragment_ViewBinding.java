/*
 * Fills the fragment's annotated fields with views found under the given root and routes clicks on
 * six views to the fragment's handlers. Each view is required and is cast to its field's type.
 * Each clickable view is also kept in a private field only so that unbind can remove its listener.
 * Unbind clears the fields and listeners, and a second call throws.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details.password;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.view.MyButton;
import com.braviza.publiclock.view.NameEditText;
import com.braviza.publiclock.view.PasswordEditText;

public class PasswordFragment_ViewBinding implements Unbinder {
  /**
   * The target is set to null by the first unbind; that null is what marks the bindings as
   * cleared.
   */
  private PasswordFragment target;

  /**
   * view2131296363 holds the ordinary checkbox so its listener can be removed later.
   */
  private View view2131296363;

  /**
   * view2131296364 holds the prevention checkbox.
   */
  private View view2131296364;

  /**
   * view2131296313 holds the emergency contact button.
   */
  private View view2131296313;

  /**
   * view2131296330 holds the save button of the add form.
   */
  private View view2131296330;

  /**
   * view2131296332 holds the Next button of the type choice, which has no field on the fragment.
   */
  private View view2131296332;

  /**
   * view2131296331 holds the details delete button, which also has no field on the fragment.
   */
  private View view2131296331;

  @UiThread
  public PasswordFragment_ViewBinding(final PasswordFragment target, View source) {
    this.target = target;

    View view;
    target.view_password_select_type = Utils.findRequiredView(source, R.id.view_password_select_type, "field 'view_password_select_type'");
    view = Utils.findRequiredView(source, R.id.cb_password_select_type_ordinary, "field 'cb_ordinary' and method 'onClickSelectType'");
    target.cb_ordinary = Utils.castView(view, R.id.cb_password_select_type_ordinary, "field 'cb_ordinary'", CheckBox.class);
    view2131296363 = view;
    // The debouncing listener drops a repeat click that arrives before the previous one has been
    // handled, so a double tap does not run a handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelectType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cb_password_select_type_prevention, "field 'cb_prevention' and method 'onClickSelectType'");
    target.cb_prevention = Utils.castView(view, R.id.cb_password_select_type_prevention, "field 'cb_prevention'", CheckBox.class);
    view2131296364 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelectType(p0);
      }
    });
    target.view_password_emergency_contact_list = Utils.findRequiredView(source, R.id.view_password_emergency_contact_list, "field 'view_password_emergency_contact_list'");
    target.rv_emergency_contact_list = Utils.findRequiredViewAsType(source, R.id.rv_emergency_contact_list, "field 'rv_emergency_contact_list'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.bt_emergency_contact_list, "field 'bt_emergency_contact_list' and method 'onClickEmergencyContact'");
    target.bt_emergency_contact_list = Utils.castView(view, R.id.bt_emergency_contact_list, "field 'bt_emergency_contact_list'", Button.class);
    view2131296313 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEmergencyContact();
      }
    });
    target.view_password_add = Utils.findRequiredView(source, R.id.view_password_add, "field 'view_password_add'");
    target.et_password = Utils.findRequiredViewAsType(source, R.id.et_password_add, "field 'et_password'", PasswordEditText.class);
    target.et_add_label = Utils.findRequiredViewAsType(source, R.id.et_password_add_label, "field 'et_add_label'", NameEditText.class);
    view = Utils.findRequiredView(source, R.id.bt_password_add_keep, "field 'bt_keep' and method 'onClick'");
    target.bt_keep = Utils.castView(view, R.id.bt_password_add_keep, "field 'bt_keep'", MyButton.class);
    view2131296330 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.view_password_details = Utils.findRequiredView(source, R.id.view_password_details, "field 'view_password_details'");
    target.tv_password = Utils.findRequiredViewAsType(source, R.id.tv_password_details, "field 'tv_password'", TextView.class);
    target.et_details_label = Utils.findRequiredViewAsType(source, R.id.et_password_details_label, "field 'et_details_label'", NameEditText.class);
    // Next and delete are bound by method only, so there is no cast and no field assignment.
    view = Utils.findRequiredView(source, R.id.bt_password_select_type_next, "method 'onClickSelectType'");
    view2131296332 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSelectType(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_password_details_delete, "method 'onClick'");
    view2131296331 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is set to null first, so any later call reaches the exception instead of clearing
    // twice.
    PasswordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing these fields releases the views from the fragment once its layout is gone.
    target.view_password_select_type = null;
    target.cb_ordinary = null;
    target.cb_prevention = null;
    target.view_password_emergency_contact_list = null;
    target.rv_emergency_contact_list = null;
    target.bt_emergency_contact_list = null;
    target.view_password_add = null;
    target.et_password = null;
    target.et_add_label = null;
    target.bt_keep = null;
    target.view_password_details = null;
    target.tv_password = null;
    target.et_details_label = null;

    // Listeners are removed before the references are dropped, so the views no longer call into
    // the fragment.
    view2131296363.setOnClickListener(null);
    view2131296363 = null;
    view2131296364.setOnClickListener(null);
    view2131296364 = null;
    view2131296313.setOnClickListener(null);
    view2131296313 = null;
    view2131296330.setOnClickListener(null);
    view2131296330 = null;
    view2131296332.setOnClickListener(null);
    view2131296332 = null;
    view2131296331.setOnClickListener(null);
    view2131296331 = null;
  }
}
