/*
 * Runs one screen that adds a password or shows an existing one, by switching among four panels:
 * type choice, emergency contacts, the add form and details. The bundle read in onAttach picks the
 * first panel, and the toolbar back button and the back key step back through the panels in
 * reverse. Saving and deleting go through the remote presenter or the Bluetooth presenter, chosen
 * by the activity's operate mode. Presenter results come back through the IPasswordView methods;
 * three of them close the screen.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details.password;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.braviza.publiclock.R;
import com.braviza.publiclock.dialog.ConfirmDialog;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.entity.device.PasswordInfo;
import com.braviza.publiclock.entity.device.UrgentInfo;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsBlePresenter;
import com.braviza.publiclock.ui.module.lock.details.member.details.EmergencyContactListAdapter;
import com.braviza.publiclock.ui.module.lock.details.member.details.MemberDetailsFragment;
import com.braviza.publiclock.ui.module.lock.details.setting.urgent.add.AddUrgentFragment;
import com.braviza.publiclock.utils.AESUtils;
import com.braviza.publiclock.view.MyButton;
import com.braviza.publiclock.view.NameEditText;
import com.braviza.publiclock.view.PasswordEditText;

import java.util.List;

/**
 * Description : 密碼界面
 */


public class PasswordFragment extends BaseImmersiveFragment implements PasswordContract.IPasswordView {

    //选择密码类型
    @BindView(R.id.view_password_select_type)
    View view_password_select_type;
    /**
     * The two checkboxes act as a radio pair, because onClickSelectType unchecks the other one on
     * each tap.
     */
    @BindView(R.id.cb_password_select_type_ordinary)
    CheckBox cb_ordinary;
    @BindView(R.id.cb_password_select_type_prevention)
    CheckBox cb_prevention;
    //紧急联系人
    @BindView(R.id.view_password_emergency_contact_list)
    View view_password_emergency_contact_list;
    @BindView(R.id.rv_emergency_contact_list)
    RecyclerView rv_emergency_contact_list;
    @BindView(R.id.bt_emergency_contact_list)
    Button bt_emergency_contact_list;
    //添加密码
    @BindView(R.id.view_password_add)
    View view_password_add;
    /**
     * The entered value may contain spaces; every reader strips them before using the value.
     */
    @BindView(R.id.et_password_add)
    PasswordEditText et_password;
    @BindView(R.id.et_password_add_label)
    NameEditText et_add_label;
    @BindView(R.id.bt_password_add_keep)
    MyButton bt_keep;
    //密码详情
    @BindView(R.id.view_password_details)
    View view_password_details;
    @BindView(R.id.tv_password_details)
    TextView tv_password;
    @BindView(R.id.et_password_details_label)
    NameEditText et_details_label;
    /**
     * Its data list decides whether the contact button adds a contact or moves on to the add form.
     */
    private EmergencyContactListAdapter emergencyContactListAdapter;
    //界面相关
    private LockDetailsActivity lockDetailsActivity;
    private LockDetailsBlePresenter lockDetailsBlePresenter;
    /**
     * When isAddPassword is false the screen is in details mode, and passwordInfo must be present.
     */
    private boolean isAddPassword, isAddOrdinaryPassword;//是否添加密码、添加的是普通密码
    private LockInfo lockInfo;
    private LockMember lockMember;
    /**
     * Both a new label and a renamed label are rejected when they are already in this list.
     */
    private List<String> listName;//密码标签列表
    private PasswordInfo passwordInfo;
    private PasswordPresenter passwordPresenter;
    /**
     * This is empty for the ordinary type, holds the prevention_password string for the duress
     * type, and holds the typed label after a save. Comparing it with that string picks password
     * type 3 or 2.
     */
    private String addPasswordLabel = "";


    @NonNull
    @Override
    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        if (bundle != null) {
            lockMember = bundle.getParcelable("lock_member");
            listName = bundle.getStringArrayList("list_name");
            isAddPassword = bundle.getBoolean("is_add_password");
            isAddOrdinaryPassword = bundle.getBoolean("is_add_ordinary_password");
            passwordInfo = bundle.getParcelable("password_info");
        }
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_password, container, false);
    }

    @Override
    protected void initUI() {
        lockDetailsActivity = (LockDetailsActivity) getActivity();
        if (lockDetailsActivity != null && !lockDetailsActivity.isFinishing()) {
            lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
            lockDetailsActivity.setToolbarRightIcon(0);
            if (isAddPassword) {
                if (isAddOrdinaryPassword) {
                    view_password_add.setVisibility(View.VISIBLE);
                    lockDetailsActivity.setToolbarTitle(R.string.ordinary_password);
                } else {
                    view_password_select_type.setVisibility(View.VISIBLE);
                    lockDetailsActivity.setToolbarTitle(R.string.select_password_type);
                }
            } else {
                view_password_details.setVisibility(View.VISIBLE);
                String label = passwordInfo.getPasswordLabel();
                lockDetailsActivity.setToolbarTitle(label);
                if (!label.equals(getString(R.string.prevention_password))) {
                    String text = getString(R.string.keep);
                    int color = getResources().getColor(R.color.color_text);
                    lockDetailsActivity.setToolbarRightText(text, color, true);
                }
            }
        }
        //初始化保存按钮
        bt_keep.addEditTextListener(et_password);
        //紧急联系人列表
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_emergency_contact_list.setLayoutManager(layoutManager);
        //设置适配器
        emergencyContactListAdapter = new EmergencyContactListAdapter(R.layout.item_emergency_contact_list);
        rv_emergency_contact_list.setAdapter(emergencyContactListAdapter);
        //设置空布局
        View empty = getLayoutInflater().inflate(R.layout.layout_emergency_contact_empty, (ViewGroup) rv_emergency_contact_list.getParent(), false);
        emergencyContactListAdapter.setEmptyView(empty);
    }

    @Override
    protected void initData() {
        lockInfo = lockDetailsActivity.lockInfo;
        lockDetailsBlePresenter = lockDetailsActivity.lockDetailsBlePresenter;
        passwordPresenter = new PasswordPresenter(this, lockInfo, lockMember);
        if (!isAddPassword) {
            String label = passwordInfo.getPasswordLabel();
            if (label.equals(getString(R.string.prevention_password))) {
                et_details_label.setText(label);
                et_details_label.setEdit(false);
                et_details_label.setOnClickListener(null);
            } else {
                et_details_label.setHint(label);
            }
            passwordPresenter.getPasswordDetails(passwordInfo.getPasswordId());
        }
    }

    @Override
    public void onClickToolbarLeft() {
        if (isAddPassword && !isAddOrdinaryPassword) {
            if (view_password_emergency_contact_list.getVisibility() == View.VISIBLE) {
                lockDetailsActivity.setToolbarTitle(R.string.select_password_type);
                lockDetailsActivity.setToolbarRightIcon(0);
                view_password_select_type.setVisibility(View.VISIBLE);
                view_password_emergency_contact_list.setVisibility(View.GONE);
                return;
            }
            if (view_password_add.getVisibility() == View.VISIBLE) {
                if (lockMember.getUserId().equals("1") && addPasswordLabel.equals(getString(R.string.prevention_password))) {
                    lockDetailsActivity.setToolbarTitle(R.string.emergency_contact);
                    lockDetailsActivity.setToolbarRightIcon(R.drawable.ic_add_black);
                    passwordPresenter.getEmergencyContact(lockInfo.getLockId(), false);
                    view_password_emergency_contact_list.setVisibility(View.VISIBLE);
                    view_password_add.setVisibility(View.GONE);
                } else {
                    lockDetailsActivity.setToolbarTitle(R.string.select_password_type);
                    view_password_select_type.setVisibility(View.VISIBLE);
                    view_password_add.setVisibility(View.GONE);
                }
                return;
            }
        }
        onBackPressed();
    }

    @Override
    public void onClickToolbarRight(View view) {
        if (isAddPassword) {
            readyGoAdd(lockDetailsActivity.getFragmentId(), this, new AddUrgentFragment());
        } else {
            String oldLabel = et_details_label.getHint().toString();
            String newLabel = et_details_label.getContent();
            if (TextUtils.isEmpty(newLabel)) {
                showShortToast(R.string.toast_label_null);
                return;
            }
            if (listName.contains(newLabel)) {
                showShortToast(R.string.toast_label_exists);
                return;
            }
            passwordPresenter.updatePasswordLabel(oldLabel, newLabel);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                onClickToolbarLeft();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
            if (isAddPassword) {
                if (view_password_select_type.getVisibility() == View.VISIBLE) {
                    lockDetailsActivity.setToolbarTitle(R.string.select_password_type);
                }
                if (view_password_emergency_contact_list.getVisibility() == View.VISIBLE) {
                    lockDetailsActivity.setToolbarTitle(R.string.emergency_contact);
                    lockDetailsActivity.setToolbarRightIcon(R.drawable.ic_add_black);
                    passwordPresenter.getEmergencyContact(lockInfo.getLockId(), false);
                }
                if (view_password_add.getVisibility() == View.VISIBLE) {
                    if (addPasswordLabel.equals(getString(R.string.prevention_password))) {
                        lockDetailsActivity.setToolbarTitle(R.string.prevention_password);
                    } else {
                        lockDetailsActivity.setToolbarTitle(R.string.ordinary_password);
                    }
                }
            } else {
                String label = passwordInfo.getPasswordLabel();
                lockDetailsActivity.setToolbarTitle(label);
                if (!label.equals(getString(R.string.prevention_password))) {
                    String text = getString(R.string.keep);
                    int color = getResources().getColor(R.color.color_text);
                    lockDetailsActivity.setToolbarRightText(text, color, true);
                }
            }
        }
    }

    @OnClick({R.id.cb_password_select_type_ordinary, R.id.cb_password_select_type_prevention,
            R.id.bt_password_select_type_next})
    public void onClickSelectType(View view) {
        switch (view.getId()) {
            case R.id.cb_password_select_type_ordinary:
                cb_ordinary.setChecked(true);
                cb_prevention.setChecked(false);
                addPasswordLabel = "";
                // A duress choice made earlier left its fixed label in the add form; free it again.
                et_add_label.setText("");
                et_add_label.setEdit(true);
                break;
            case R.id.cb_password_select_type_prevention:
                cb_ordinary.setChecked(false);
                cb_prevention.setChecked(true);
                addPasswordLabel = getString(R.string.prevention_password);
                break;
            case R.id.bt_password_select_type_next:
                if (lockMember.getUserId().equals("1") && addPasswordLabel.equals(getString(R.string.prevention_password))) {
                    lockDetailsActivity.setToolbarTitle(R.string.emergency_contact);
                    lockDetailsActivity.setToolbarRightIcon(R.drawable.ic_add_black);
                    view_password_select_type.setVisibility(View.GONE);
                    view_password_emergency_contact_list.setVisibility(View.VISIBLE);
                    passwordPresenter.getEmergencyContact(lockInfo.getLockId(), true);
                } else {
                    if (addPasswordLabel.equals(getString(R.string.prevention_password))) {
                        lockDetailsActivity.setToolbarTitle(R.string.prevention_password);
                        et_add_label.setText(addPasswordLabel);
                        et_add_label.setEdit(false);
                        et_add_label.setOnClickListener(null);
                    } else {
                        lockDetailsActivity.setToolbarTitle(R.string.ordinary_password);
                    }
                    view_password_select_type.setVisibility(View.GONE);
                    view_password_add.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @OnClick({R.id.bt_emergency_contact_list})
    public void onClickEmergencyContact() {
        if (emergencyContactListAdapter.getData().isEmpty()) {
            readyGoAdd(lockDetailsActivity.getFragmentId(), this, new AddUrgentFragment());
        } else {
            lockDetailsActivity.setToolbarTitle(R.string.prevention_password);
            lockDetailsActivity.setToolbarRightIcon(0);
            et_add_label.setText(addPasswordLabel);
            et_add_label.setEdit(false);
            et_add_label.setOnClickListener(null);
            view_password_emergency_contact_list.setVisibility(View.GONE);
            view_password_add.setVisibility(View.VISIBLE);
        }
    }

    @OnClick({R.id.bt_password_add_keep, R.id.bt_password_details_delete})
    public void onClick(View view) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        if (lockDetailsActivity.operateMode == null) {
            lockDetailsActivity.selectOperatingMode();
            return;
        }
        if (LockDetailsActivity.OperateMode.BLUETOOTH.equals(lockDetailsActivity.operateMode) && !lockDetailsBlePresenter.isConnected()) {
            lockDetailsActivity.connectLock();
            return;
        }
        switch (view.getId()) {
            case R.id.bt_password_add_keep:
                String content = et_add_label.getContent();
                if (TextUtils.isEmpty(content)) {
                    showShortToast(R.string.input_password_label);
                    return;
                }
                // The label is stored before the duplicate check, and the type decision below
                // reads it. A locked duress label equal to prevention_password gives type "3".
                addPasswordLabel = content;
                if (listName.contains(content)) {
                    showShortToast(R.string.toast_label_exists);
                    return;
                }
                // For example, "12 34 5" becomes "12345", which has five characters and is
                // rejected.
                String passwordValue = et_password.getContent().replace(" ", "");
                if (passwordValue.length() < 6) {
                    showShortToast(R.string.toast_add_password_hint);
                    return;
                }
                if (LockDetailsActivity.OperateMode.REMOTE.equals(lockDetailsActivity.operateMode)) {
                    //密码类型：2普通密码 3防胁迫密码
                    String passwordType = addPasswordLabel.equals(getString(R.string.prevention_password)) ? String.valueOf(3) : String.valueOf(2);
                    passwordPresenter.addUnlockMode(passwordValue, addPasswordLabel, passwordType);
                }
                if (LockDetailsActivity.OperateMode.BLUETOOTH.equals(lockDetailsActivity.operateMode)) {
                    // Only the user id and the value go to the lock; addPassword(int) reads the
                    // label from the form again.
                    lockDetailsBlePresenter.addPassword(lockMember.getUserId(), passwordValue);
                }
                break;
            case R.id.bt_password_details_delete:
                // Nothing is deleted until the dialog confirms; the deletion then takes the same
                // remote or Bluetooth split as saving.
                dialog = ConfirmDialog.showDeletePasswordDialog(context, () -> {
                    if (LockDetailsActivity.OperateMode.REMOTE.equals(lockDetailsActivity.operateMode)) {
                        passwordPresenter.deleteUnlockMode(passwordInfo.getPasswordId());
                    }
                    if (LockDetailsActivity.OperateMode.BLUETOOTH.equals(lockDetailsActivity.operateMode)) {
                        lockDetailsBlePresenter.deletePassword(lockMember.getUserId(), passwordInfo.getPasswordId());
                    }
                });
                break;
        }
    }

    /**
     * 添加密码
     *
     * @param passwordId 编号
     */
    public void addPassword(int passwordId) {
        String content = et_add_label.getContent();
        if (!TextUtils.isEmpty(content)) {
            addPasswordLabel = content;
        } else {
            addPasswordLabel = et_add_label.getHint().toString();
        }
        //密码类型：2普通密码 3防胁迫密码
        int passwordType = addPasswordLabel.equals(getString(R.string.prevention_password)) ? 3 : 2;
        String passwordValue = et_password.getContent().replace(" ", "");
        passwordPresenter.addPassword(String.valueOf(passwordId), passwordType, passwordValue, addPasswordLabel);
    }

    @Override
    public void addPasswordSuccess() {
        onBackPressed();
    }

    /**
     * 删除密码
     */
    public void deletePassword() {
        passwordPresenter.deletePassword(passwordInfo.getPasswordId());
    }

    @Override
    public void deletePasswordSuccess() {
        onBackPressed();
    }

    @Override
    public void updatePasswordLabelSuccess() {
        onBackPressed();
    }

    @Override
    public void showPasswordInfo(PasswordInfo info) {
        String passwordValue = AESUtils.decryptString(info.getPasswordValue());
        if (passwordValue == null) {
            Logger.e("密码解密失败");
            return;
        }
        char[] chars = passwordValue.toCharArray();
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < chars.length; i++) {
            builder.append(chars[i]);
            if (i < chars.length - 1) {
                builder.append(" ");
            }
        }
        tv_password.setText(builder.toString());
    }

    @Override
    public void setEmergencyContactList(List<UrgentInfo> list) {
        emergencyContactListAdapter.setNewData(list);
        if (list.isEmpty()) {
            bt_emergency_contact_list.setText(R.string.add_emergency);
        } else {
            bt_emergency_contact_list.setText(R.string.next);
        }
    }

    public void userNonExistent() {
        // Pops back through MemberDetailsFragment inclusive, so the member details screen closes
        // as well.
        lockDetailsActivity.getSupportFragmentManager().popBackStack(MemberDetailsFragment.class.getSimpleName(),
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onStop() {
        super.onStop();
        passwordPresenter.close();
    }
}
