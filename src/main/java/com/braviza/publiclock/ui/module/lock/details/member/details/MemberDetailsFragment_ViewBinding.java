/*
 * Binds the member-details screen. The constructor finds sixteen views in the source view, fills
 * the fragment's fields and attaches click handlers to eight of them. The four unlock-mode tabs
 * call onClickMember with the clicked view. The edit icon, add-unlock button, delete icon and save
 * button call onClick. unbind nulls all sixteen fields, removes the eight listeners and throws if
 * it is called a second time, so it must run only once per binding. The fragment's fields are
 * valid only between the constructor and unbind.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.view.NameEditText;

public class MemberDetailsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound. Setting it to null in unbind marks the binding as cleared.
   */
  private MemberDetailsFragment target;

  /**
   * Each of these eight fields keeps one clickable view so that unbind can detach its listener.
   * None of them is read anywhere else.
   */
  private View view2131296480;

  private View view2131296715;

  private View view2131296717;

  private View view2131296714;

  private View view2131296713;

  private View view2131296328;

  private View view2131296481;

  private View view2131296329;

  @UiThread
  public MemberDetailsFragment_ViewBinding(final MemberDetailsFragment target, View source) {
    this.target = target;

    View view;
    // This view and the underline view are stored as plain View, with no type check.
    target.view_member_details = Utils.findRequiredView(source, R.id.view_member_details, "field 'view_member_details'");
    target.tv_member_name = Utils.findRequiredViewAsType(source, R.id.tv_member_details_name, "field 'tv_member_name'", TextView.class);
    // The view is found uncast so the listener can be attached, then castView checks that it is an
    // ImageView. A wrong type throws an exception that names the field.
    view = Utils.findRequiredView(source, R.id.iv_member_details_edit, "field 'iv_member_edit' and method 'onClick'");
    target.iv_member_edit = Utils.castView(view, R.id.iv_member_details_edit, "field 'iv_member_edit'", ImageView.class);
    view2131296480 = view;
    // The debouncing listener suppresses rapid repeated taps, so a double tap does not fire
    // onClick twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The refresh layout is only looked up. No click listener is attached to it.
    target.srl_member_details = Utils.findRequiredViewAsType(source, R.id.srl_member_details, "field 'srl_member_details'", SwipeRefreshLayout.class);
    // The fingerprint, password, card and app tabs share onClickMember. Because the tapped view is
    // passed along, one handler serves all four tabs.
    view = Utils.findRequiredView(source, R.id.tv_member_details_fingerprint_unlock, "field 'tv_fingerprint_unlock' and method 'onClickMember'");
    target.tv_fingerprint_unlock = Utils.castView(view, R.id.tv_member_details_fingerprint_unlock, "field 'tv_fingerprint_unlock'", TextView.class);
    view2131296715 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMember(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_member_details_password_unlock, "field 'tv_password_unlock' and method 'onClickMember'");
    target.tv_password_unlock = Utils.castView(view, R.id.tv_member_details_password_unlock, "field 'tv_password_unlock'", TextView.class);
    view2131296717 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMember(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_member_details_card_unlock, "field 'tv_card_unlock' and method 'onClickMember'");
    target.tv_card_unlock = Utils.castView(view, R.id.tv_member_details_card_unlock, "field 'tv_card_unlock'", TextView.class);
    view2131296714 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMember(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_member_details_app_unlock, "field 'tv_app_unlock' and method 'onClickMember'");
    target.tv_app_unlock = Utils.castView(view, R.id.tv_member_details_app_unlock, "field 'tv_app_unlock'", TextView.class);
    view2131296713 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMember(v);
      }
    });
    // The unlock list and the tab underline get no listeners.
    target.rv_unlock_list = Utils.findRequiredViewAsType(source, R.id.rv_member_details_unlock_list, "field 'rv_unlock_list'", RecyclerView.class);
    target.view_underline = Utils.findRequiredView(source, R.id.view_member_details_tab_underline, "field 'view_underline'");
    // The add-unlock button shares onClick with the edit icon, the delete icon and the save
    // button, and the handler receives the clicked view.
    view = Utils.findRequiredView(source, R.id.bt_member_details_add_unlock, "field 'bt_add_unlock' and method 'onClick'");
    target.bt_add_unlock = Utils.castView(view, R.id.bt_member_details_add_unlock, "field 'bt_add_unlock'", Button.class);
    view2131296328 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The validity text, edit-name frame and name field are bound for display and input only.
    target.tv_validity_period = Utils.findRequiredViewAsType(source, R.id.tv_member_details_validity_period, "field 'tv_validity_period'", TextView.class);
    target.fl_member_details_edit_name = Utils.findRequiredViewAsType(source, R.id.fl_member_details_edit_name, "field 'fl_member_details_edit_name'", FrameLayout.class);
    // This is the same NameEditText type that the add-member screen uses for its name field.
    target.et_name = Utils.findRequiredViewAsType(source, R.id.et_member_details_name, "field 'et_name'", NameEditText.class);
    view = Utils.findRequiredView(source, R.id.iv_member_details_edit_delete, "field 'iv_delete' and method 'onClick'");
    target.iv_delete = Utils.castView(view, R.id.iv_member_details_edit_delete, "field 'iv_delete'", ImageView.class);
    view2131296481 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_member_details_keep, "field 'bt_keep' and method 'onClick'");
    target.bt_keep = Utils.castView(view, R.id.bt_member_details_keep, "field 'bt_keep'", Button.class);
    view2131296329 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MemberDetailsFragment target = this.target;
    // Because target was nulled on the first call, a second unbind fails here instead of touching
    // views that were already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields stops the fragment from holding views after unbind. Any use of them
    // afterwards would meet null.
    target.view_member_details = null;
    target.tv_member_name = null;
    target.iv_member_edit = null;
    target.srl_member_details = null;
    target.tv_fingerprint_unlock = null;
    target.tv_password_unlock = null;
    target.tv_card_unlock = null;
    target.tv_app_unlock = null;
    target.rv_unlock_list = null;
    target.view_underline = null;
    target.bt_add_unlock = null;
    target.tv_validity_period = null;
    target.fl_member_details_edit_name = null;
    target.et_name = null;
    target.iv_delete = null;
    target.bt_keep = null;

    // Each listener is removed before its holder field is cleared, because afterwards no reference
    // to that view would remain for removing it.
    view2131296480.setOnClickListener(null);
    view2131296480 = null;
    view2131296715.setOnClickListener(null);
    view2131296715 = null;
    view2131296717.setOnClickListener(null);
    view2131296717 = null;
    view2131296714.setOnClickListener(null);
    view2131296714 = null;
    view2131296713.setOnClickListener(null);
    view2131296713 = null;
    view2131296328.setOnClickListener(null);
    view2131296328 = null;
    view2131296481.setOnClickListener(null);
    view2131296481 = null;
    view2131296329.setOnClickListener(null);
    view2131296329 = null;
  }
}
