/*
 * Works in two modes, chosen by whether an UrgentInfo arrived in the arguments. Without one, it
 * collects a name and phone and adds a contact; with one, it shows that contact read-only and
 * offers deletion. Arguments are read in onAttach so that initUI, initData and setToolBar can
 * branch on urgentInfo. Button taps go through AddUrgentPresenter to AddUrgentModel, and a
 * reported success sends the user back with onBackPressed.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.urgent.add;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.publiclock.R;
import com.braviza.publiclock.dialog.ConfirmDialog;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.UrgentInfo;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;
import com.braviza.publiclock.view.MyButton;
import com.braviza.publiclock.view.MyEditText;
import com.braviza.publiclock.view.NameEditText;

public class AddUrgentFragment extends BaseImmersiveFragment implements AddUrgentContract.IAddUrgentView {
    @BindView(R.id.met_urgent_name)
    NameEditText met_urgent_name;
    @BindView(R.id.met_urgent_phone)
    MyEditText met_urgent_phone;
    @BindView(R.id.btn_urgent)
    MyButton btn_urgent;
    private LockDetailsActivity lockDetailsActivity;
    private LockInfo lockInfo;
    private AddUrgentPresenter addUrgentPresenter;
    private UrgentInfo urgentInfo;
    /**
     * Contact count of the list screen when this one was opened; stays 0 in add mode, where the
     * list screen passes no arguments.
     */
    private int urgentNum;

    @NonNull
    @Override
    public String getFragmentName() {
        return AddUrgentFragment.class.getSimpleName();
    }

    @Override
    public void onApiRequestSuccess() {
        // Leaves this screen once the add or delete request succeeds.
        super.onApiRequestSuccess();
        onBackPressed();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            urgentInfo = bundle.getParcelable("urgentInfo");
            urgentNum = bundle.getInt("urgentNum");
        }
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_add_urgent, container, false);
    }

    @Override
    protected void initUI() {
        lockDetailsActivity = (LockDetailsActivity) getActivity();
        setToolBar();
        // Delete mode: the button is enabled at once and turned red, and both fields are locked
        // since this screen only offers deletion for an existing contact.
        if (urgentInfo != null) {
            btn_urgent.setClickable(true);
            btn_urgent.setText(R.string.delete_emergency);
            btn_urgent.setBackgroundResource(R.drawable.bg_button_red);
            met_urgent_name.setEdit(false);
            met_urgent_phone.setEdit(false);
        } else {
            met_urgent_name.setEdit(true);
            met_urgent_name.setNextView(met_urgent_phone);
            met_urgent_phone.setEdit(true);
            met_urgent_name.setMaxLength(20);
        }
    }

    @Override
    protected void initData() {
        lockInfo = lockDetailsActivity.lockInfo;
        addUrgentPresenter = new AddUrgentPresenter(this);
        // Fields are filled here, after initUI made them read-only. In add mode the button starts
        // unclickable, and addEditTextListener links it to the two fields.
        if (urgentInfo != null) {
            met_urgent_name.setText(urgentInfo.getLabelName());
            met_urgent_phone.setText(urgentInfo.getPhone());
        } else {
            btn_urgent.setClickable(false);
            btn_urgent.addEditTextListener(met_urgent_name, met_urgent_phone);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setToolBar();
        }
    }

    /**
     * 设置ToolBar标题、返回键和右按钮
     */
    private void setToolBar() {
        if (null != lockDetailsActivity && !lockDetailsActivity.isFinishing()) {
            if (urgentInfo != null) {
                lockDetailsActivity.setToolbarTitle(urgentInfo.getLabelName());
            } else {
                lockDetailsActivity.setToolbarTitle(R.string.add_emergency);
            }
            lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
            // Icon 0 removes the add icon that the list screen put on the shared toolbar.
            lockDetailsActivity.setToolbarRightIcon(0);
        }
    }

    @OnClick({R.id.met_urgent_name, R.id.met_urgent_phone, R.id.btn_urgent})
    public void onAddUrgentClick(View view) {
        switch (view.getId()) {
            case R.id.met_urgent_name:
                // In delete mode a tap on a field reapplies setEdit(false); in add mode it gives
                // that field focus explicitly.
                if (urgentInfo != null) {
                    met_urgent_name.setEdit(false);
                } else {
                    met_urgent_name.setFocusable(true);
                    met_urgent_name.setFocusableInTouchMode(true);
                    met_urgent_name.requestFocus();
                    met_urgent_name.findFocus();
                }
                break;
            case R.id.met_urgent_phone:
                if (urgentInfo != null) {
                    met_urgent_phone.setEdit(false);
                } else {
                    met_urgent_phone.setFocusable(true);
                    met_urgent_phone.setFocusableInTouchMode(true);
                    met_urgent_phone.requestFocus();
                    met_urgent_phone.findFocus();
                }
                break;
            case R.id.btn_urgent:
                if (urgentInfo != null) {
                    showDeleteUrgentDialog();
                } else {
                    // The entered name and phone go straight into the request; lockInfo was taken
                    // from the activity in initData.
                    addUrgentPresenter.addLinkman(lockInfo.getLockId(), met_urgent_name.getContent(), met_urgent_phone.getContent());
                }
                break;
        }
    }

    /**
     * 确认删除紧急联系人弹框
     */
    private void showDeleteUrgentDialog() {
        // With urgentNum 3, the dialog for deleting one of several contacts is shown; with 1, the
        // one for the last contact. Either confirmation deletes by lock ID and by label, the same
        // label that titles this screen.
        if (urgentNum > 1) {
            dialog = ConfirmDialog.showDeleteMoreUrgentDialog(lockDetailsActivity, () ->
                    addUrgentPresenter.deleteLinkman(lockInfo.getLockId(), urgentInfo.getLabelName()));
        } else {
            dialog = ConfirmDialog.showDeleteOneUrgentDialog(lockDetailsActivity, () ->
                    addUrgentPresenter.deleteLinkman(lockInfo.getLockId(), urgentInfo.getLabelName()));
        }
    }
}
