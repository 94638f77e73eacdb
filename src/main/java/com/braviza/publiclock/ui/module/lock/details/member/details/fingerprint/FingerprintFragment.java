/*
 * Drives one fingerprint screen of a lock member in two modes chosen by the fragment arguments:
 * adding a new fingerprint, or viewing, renaming and deleting an existing one. Adding walks
 * through type selection, an optional emergency contact list, recording over Bluetooth and a
 * result panel, all held in one layout whose sections are swapped by visibility. The visible
 * section is the only navigation state, so toolbar clicks, the back key and onHiddenChanged all
 * read it to decide where to go. Lock work goes through the activity's shared BLE presenter, while
 * server calls and their success or failure callbacks go through a FingerprintPresenter made in
 * initData.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details.fingerprint;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.publiclock.R;
import com.braviza.publiclock.dialog.ConfirmDialog;
import com.braviza.publiclock.dialog.EditDialog;
import com.braviza.publiclock.dialog.LoadingDialog;
import com.braviza.publiclock.entity.device.FingerprintInfo;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.entity.device.UrgentInfo;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsBlePresenter;
import com.braviza.publiclock.ui.module.lock.details.member.details.EmergencyContactListAdapter;
import com.braviza.publiclock.ui.module.lock.details.setting.urgent.add.AddUrgentFragment;
import com.braviza.publiclock.view.NameEditText;

import java.util.List;

/**
 * Relies on the base class calling onAttach, then initUI, then initData: initUI sets
 * lockDetailsActivity, which initData reads to fetch the shared lockInfo and BLE presenter.
 */
public class FingerprintFragment extends BaseImmersiveFragment implements FingerprintContract.IFingerprintView {

    /**
     * Five sibling panels; the code keeps one visible at a time, and the visible one marks the
     * current step of the add flow or the details view.
     */
    @BindView(R.id.view_fingerprint_select_type)
    View view_fingerprint_select_type;
    @BindView(R.id.view_fingerprint_recording)
    View view_fingerprint_recording;
    @BindView(R.id.view_fingerprint_recording_complete)
    View view_fingerprint_recording_complete;
    @BindView(R.id.view_fingerprint_emergency_contact_list)
    View view_fingerprint_emergency_contact_list;
    @BindView(R.id.view_fingerprint_details)
    View view_fingerprint_details;

    @BindView(R.id.cb_fingerprint_select_type_ordinary)
    CheckBox cb_ordinary;
    @BindView(R.id.cb_fingerprint_select_type_prevention)
    CheckBox cb_prevention;

    @BindView(R.id.tv_fingerprint_details_recording_time)
    TextView tv_recording_time;

    @BindView(R.id.bt_fingerprint_recording_rename)
    Button bt_rename;
    @BindView(R.id.bt_fingerprint_recording_resubmit)
    Button bt_resubmit;
    @BindView(R.id.et_fingerprint_details_label)
    NameEditText et_label;

    @BindView(R.id.linear_fingerprint_recording_success)
    LinearLayout linear_fingerprint_recording_success;
    @BindView(R.id.linear_fingerprint_recording_fail)
    LinearLayout linear_fingerprint_recording_fail;
    @BindView(R.id.tv_fingerprint_recording_add_state)
    TextView tv_add_state;
    @BindView(R.id.tv_fingerprint_recording_add_hint)
    TextView tv_add_hint;
    @BindView(R.id.iv_fingerprint_recording_add_state)
    ImageView iv_add_state;

    @BindView(R.id.rv_emergency_contact_list)
    RecyclerView rv_emergency_contact_list;
    @BindView(R.id.bt_emergency_contact_list)
    Button bt_emergency_contact_list;

    private EmergencyContactListAdapter emergencyContactListAdapter;

    /**
     * Member whose fingerprints are managed; its user id is sent with Bluetooth add and delete
     * calls and compared with "1" to choose the flow.
     */
    private LockMember lockMember;
    private LockInfo lockInfo;
    private FingerprintPresenter fingerprintPresenter;
    private LockDetailsActivity lockDetailsActivity;
    private LockDetailsBlePresenter lockDetailsBlePresenter;
    /**
     * Null when adding until a recording returns an id; in details mode it must come from the
     * arguments, because initUI and initData read its label without a null check.
     */
    private FingerprintInfo fingerprintInfo;

    /**
     * True for the add flow, false for details; it decides which panel opens and what the right
     * toolbar button does.
     */
    private boolean isAddFingerprint;
    /**
     * When set with isAddFingerprint, type selection is skipped and recording opens straight away
     * with no label chosen.
     */
    private boolean isAddOrdinaryFingerprint;

    // 添加的指纹标签
    private String addFingerprintLabel = "";

    /**
     * Labels already in use, checked so a new or renamed label is never a duplicate of one in this
     * list.
     */
    private List<String> listName;

    @Override
    @NonNull
    public String getFragmentName() {
        // The simple class name serves as the fragment's name.
        return this.getClass().getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Arguments are read here, before any view exists; with no bundle every flag stays false,
        // which means details mode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            lockMember = bundle.getParcelable("lock_member");
            listName = bundle.getStringArrayList("list_name");
            isAddFingerprint = bundle.getBoolean("is_add_fingerprint");
            isAddOrdinaryFingerprint = bundle.getBoolean("is_add_ordinary_fingerprint");
            fingerprintInfo = bundle.getParcelable("fingerprint_info");
        }
    }

    @Override
    @NonNull
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_fingerprint, container, false);
    }

    /**
     * Picks the opening panel and toolbar from the two add flags, then prepares the contact list,
     * which every mode builds even if it is never shown.
     */
    @Override
    protected void initUI() {
        lockDetailsActivity = (LockDetailsActivity) getActivity();
        if (lockDetailsActivity != null && !lockDetailsActivity.isFinishing()) {
            lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
            lockDetailsActivity.setToolbarRightIcon(0);
            if (isAddFingerprint) {
                if (isAddOrdinaryFingerprint) {
                    view_fingerprint_recording.setVisibility(View.VISIBLE);
                    lockDetailsActivity.setToolbarTitle(R.string.fingerprint_recording);
                } else {
                    view_fingerprint_select_type.setVisibility(View.VISIBLE);
                    lockDetailsActivity.setToolbarTitle(R.string.select_fingerprint_type);
                }
            } else {
                view_fingerprint_details.setVisibility(View.VISIBLE);
                String label = fingerprintInfo.getFingerprintLabels();
                lockDetailsActivity.setToolbarTitle(label);
                // The prevention label cannot be renamed, so only other labels get the right-hand
                // save text.
                if (!label.equals(getString(R.string.prevention_fingerprint))) {
                    String text = getString(R.string.keep);
                    int color = getResources().getColor(R.color.color_text);
                    lockDetailsActivity.setToolbarRightText(text, color, true);
                }
            }
        }

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_emergency_contact_list.setLayoutManager(linearLayoutManager);
        emergencyContactListAdapter = new EmergencyContactListAdapter(R.layout.item_emergency_contact_list);
        rv_emergency_contact_list.setAdapter(emergencyContactListAdapter);
        // The empty view is inflated against the list's parent so its layout parameters match, and
        // the adapter shows it whenever the contact list is empty.
        View emptyView = getLayoutInflater().inflate(R.layout.layout_emergency_contact_empty, (ViewGroup) rv_emergency_contact_list.getParent(), false);
        emergencyContactListAdapter.setEmptyView(emptyView);
    }

    @Override
    protected void initData() {
        lockInfo = lockDetailsActivity.lockInfo;
        lockDetailsBlePresenter = lockDetailsActivity.lockDetailsBlePresenter;
        fingerprintPresenter = new FingerprintPresenter(this, lockInfo, lockMember);

        // Details mode only: the current label is placed as the hint, and onClickToolbarRight
        // later reads it back as the old label when saving a rename.
        if (!isAddFingerprint) {
            String label = fingerprintInfo.getFingerprintLabels();
            // A prevention fingerprint keeps a fixed label, so the field shows it as text and is
            // made non-editable.
            if (label.equals(getString(R.string.prevention_fingerprint))) {
                et_label.setText(label);
                et_label.setEdit(false);
                et_label.setOnClickListener(null);
            } else {
                et_label.setHint(label);
            }
            // Loads the entering time, delivered later through showFingerprintInfo.
            fingerprintPresenter.getFingerprintDetails(fingerprintInfo);
        }
    }

    @Override
    public void onClickToolbarLeft() {
        // Only the add flow with type selection has inner steps to walk back through; the
        // ordinary-only add flow and details mode leave the fragment at once.
        if (isAddFingerprint && !isAddOrdinaryFingerprint) {
            // 二级页面：通讯录 -> 返回 -> 选择类型
            if (view_fingerprint_emergency_contact_list.getVisibility() == View.VISIBLE) {
                lockDetailsActivity.setToolbarTitle(R.string.select_fingerprint_type);
                lockDetailsActivity.setToolbarRightIcon(0);

                view_fingerprint_select_type.setVisibility(View.VISIBLE);
                view_fingerprint_emergency_contact_list.setVisibility(View.GONE);

                // 三级页面：防猝死指纹录制 -> 返回 -> 通讯录
            } else if (view_fingerprint_recording.getVisibility() == View.VISIBLE) {
                // 仅限超级管理员并且防猝死指纹录制才会跳转到通讯录
                if (lockMember.getUserId().equals("1")
                        && addFingerprintLabel.equals(getString(R.string.prevention_fingerprint))) {
                    lockDetailsActivity.setToolbarTitle(R.string.emergency_contact);
                    lockDetailsActivity.setToolbarRightIcon(R.drawable.ic_add_black);
                    // The list is reloaded each time it reappears; false is the flag that the next
                    // button passes as true.
                    fingerprintPresenter.getEmergencyContact(lockInfo.getLockId(), false);

                    view_fingerprint_emergency_contact_list.setVisibility(View.VISIBLE);
                    view_fingerprint_recording.setVisibility(View.GONE);
                    // 二级页面：指纹录制 -> 返回 -> 选择类型
                } else {
                    lockDetailsActivity.setToolbarTitle(R.string.select_fingerprint_type);
                    view_fingerprint_select_type.setVisibility(View.VISIBLE);
                    view_fingerprint_recording.setVisibility(View.GONE);
                }

                // 保持退出功能
            } else {
                onBackPressed();
            }

            // 保持退出功能
        } else {
            onBackPressed();
        }
    }

    @Override
    public void onClickToolbarRight(View view) {
        if (isAddFingerprint) {
            AddUrgentFragment addUrgentFragment = new AddUrgentFragment();
            readyGoAdd(lockDetailsActivity.getFragmentId(), this, addUrgentFragment);
        } else {
            // The old label is the hint set in initData, not the typed text; for example renaming
            // "Thumb" to "Index" sends ("Thumb", "Index") after checking that "Index" is neither
            // empty nor in listName.
            String oldLabel = et_label.getHint().toString();
            String newLabel = et_label.getContent();
            if (TextUtils.isEmpty(newLabel)) {
                showShortToast(R.string.toast_label_null);
                return;
            }
            if (listName.contains(newLabel)) {
                showShortToast(R.string.toast_label_exists);
            } else {
                fingerprintPresenter.updateFingerprintLabel(oldLabel, newLabel);
            }
        }
    }

    /**
     * The back key is routed through onClickToolbarLeft so it follows the same inner-step
     * navigation as the toolbar arrow.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // On the result panel the back key is consumed and does nothing, leaving the
                // panel's own buttons as the only way out.
                if (view_fingerprint_recording_complete.getVisibility() == View.VISIBLE) {
                    return true;
                } else {
                    onClickToolbarLeft();
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * Runs when the fragment is shown again, for example after AddUrgentFragment closes, and
     * restores the toolbar to match whichever panel is still visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
            if (isAddFingerprint) {
                if (view_fingerprint_select_type.getVisibility() == View.VISIBLE) {
                    lockDetailsActivity.setToolbarTitle(R.string.select_fingerprint_type);
                }
                if (view_fingerprint_emergency_contact_list.getVisibility() == View.VISIBLE) {
                    lockDetailsActivity.setToolbarTitle(R.string.emergency_contact);
                    lockDetailsActivity.setToolbarRightIcon(R.drawable.ic_add_black);
                    // Reloads contacts because one may have been added on the screen that was just
                    // closed.
                    fingerprintPresenter.getEmergencyContact(lockInfo.getLockId(), false);
                }
                if (view_fingerprint_recording.getVisibility() == View.VISIBLE) {
                    lockDetailsActivity.setToolbarTitle(R.string.fingerprint_recording);
                }
                if (view_fingerprint_recording_complete.getVisibility() == View.VISIBLE) {
                    // The result panel hides the back arrow, matching the toolbar set when that
                    // panel was first shown.
                    lockDetailsActivity.setToolbarLeftIcon(0);
                }
            } else {
                String label = fingerprintInfo.getFingerprintLabels();
                lockDetailsActivity.setToolbarTitle(label);
                if (!label.equals(getString(R.string.prevention_fingerprint))) {
                    String text = getString(R.string.keep);
                    int color = getResources().getColor(R.color.color_text);
                    lockDetailsActivity.setToolbarRightText(text, color, true);
                }
            }
        }
    }

    /**
     * The two checkboxes behave as a single choice. Picking ordinary clears a prevention label set
     * earlier.
     */
    @OnClick({R.id.cb_fingerprint_select_type_ordinary,
            R.id.cb_fingerprint_select_type_prevention,
            R.id.bt_fingerprint_select_type_next})
    public void onClickSelectType(View view) {
        // If next is pressed with neither box ticked, the label stays empty, so the ordinary
        // recording path runs and asks for a label.
        switch (view.getId()) {
            case R.id.cb_fingerprint_select_type_ordinary:
                cb_ordinary.setChecked(true);
                cb_prevention.setChecked(false);
                addFingerprintLabel = "";
                break;

            case R.id.cb_fingerprint_select_type_prevention:
                cb_ordinary.setChecked(false);
                cb_prevention.setChecked(true);

                addFingerprintLabel = getString(R.string.prevention_fingerprint);
                break;

            case R.id.bt_fingerprint_select_type_next:
                // 当前为超级管理员&&防猝死指纹，需要跳转到通讯录
                if (lockMember.getUserId().equals("1")
                        && addFingerprintLabel.equals(getString(R.string.prevention_fingerprint))) {
                    lockDetailsActivity.setToolbarTitle(R.string.emergency_contact);
                    lockDetailsActivity.setToolbarRightIcon(R.drawable.ic_add_black);
                    view_fingerprint_select_type.setVisibility(View.GONE);
                    view_fingerprint_emergency_contact_list.setVisibility(View.VISIBLE);
                    fingerprintPresenter.getEmergencyContact(lockInfo.getLockId(), true);

                    // 否则跳转到指纹录制界面
                } else {
                    lockDetailsActivity.setToolbarTitle(R.string.fingerprint_recording);
                    view_fingerprint_select_type.setVisibility(View.GONE);
                    view_fingerprint_recording.setVisibility(View.VISIBLE);

                    // A prevention fingerprint already has its fixed label, so no naming dialog
                    // opens.
                    if (addFingerprintLabel.equals(getString(R.string.prevention_fingerprint))) {
                        return;
                    }

                    String title = getString(R.string.dialog_setting_fingerprint_label_title);
                    String hint = getString(R.string.input_fingerprint_label);
                    // The dialog closes only on a non-empty label that is not already in listName;
                    // empty or duplicate input shows a toast and keeps it open, and cancelling
                    // steps back through onClickToolbarLeft.
                    dialog = EditDialog.showSettingLabelDialog(getContext(), title, hint, new EditDialog.OnEditDialogListener() {
                        @Override
                        public void onConfirm(Dialog dialog, String text) {
                            if (TextUtils.isEmpty(text)) {
                                showShortToast(R.string.input_fingerprint_label);
                            } else if (listName.contains(text)) {
                                showShortToast(R.string.toast_label_exists);
                            } else {
                                addFingerprintLabel = text;
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onCancel() {
                            onClickToolbarLeft();
                        }
                    });
                }
                break;

            default:
                break;
        }
    }

    @OnClick({R.id.bt_emergency_contact_list,
            R.id.bt_fingerprint_details_delete,
            R.id.bt_fingerprint_recording,
            R.id.bt_fingerprint_recording_back,
            R.id.bt_fingerprint_recording_ok,
            R.id.bt_fingerprint_recording_resubmit,
            R.id.bt_fingerprint_recording_rename})
    public void onClick(View view) {
        // Handles the contact list, details and recording panel buttons; the dialog field holds
        // whichever dialog was opened last.
        switch (view.getId()) {
            case R.id.bt_emergency_contact_list:
                // With no contacts the button reads as add and opens AddUrgentFragment; with at
                // least one contact it moves on to recording, so a prevention recording for user
                // "1" needs an emergency contact first.
                if (emergencyContactListAdapter.getData().isEmpty()) {
                    readyGoAdd(lockDetailsActivity.getFragmentId(), this, new AddUrgentFragment());
                } else {
                    lockDetailsActivity.setToolbarTitle(R.string.fingerprint_recording);
                    lockDetailsActivity.setToolbarRightIcon(0);
                    view_fingerprint_emergency_contact_list.setVisibility(View.GONE);
                    view_fingerprint_recording.setVisibility(View.VISIBLE);

                    if (addFingerprintLabel.equals(getString(R.string.prevention_fingerprint))) {
                        return;
                    }

                    String title = getString(R.string.dialog_setting_fingerprint_label_title);
                    String hint = getString(R.string.input_fingerprint_label);
                    dialog = EditDialog.showSettingLabelDialog(getContext(), title, hint, new EditDialog.OnEditDialogListener() {
                        @Override
                        public void onConfirm(Dialog dialog, String text) {
                            if (TextUtils.isEmpty(text)) {
                                showShortToast(R.string.input_fingerprint_label);
                            } else if (listName.contains(text)) {
                                showShortToast(R.string.toast_label_exists);
                            } else {
                                addFingerprintLabel = text;
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onCancel() {
                            onClickToolbarLeft();
                        }
                    });
                }
                break;

            case R.id.bt_fingerprint_details_delete:
                Context context = getContext();
                if (context == null) {
                    return;
                }
                // With no operating mode chosen, the tap only asks the activity to choose one, and
                // the user must tap again to delete.
                if (lockDetailsActivity.operateMode == null) {
                    lockDetailsActivity.selectOperatingMode();
                } else {
                    // Remote mode deletes through the server presenter, while Bluetooth mode
                    // deletes on the lock and needs a live connection.
                    if (LockDetailsActivity.OperateMode.REMOTE.equals(lockDetailsActivity.operateMode)) {
                        dialog = ConfirmDialog.showDeleteFingerprintDialog(context, () -> {
                            fingerprintPresenter.deleteUnlockMode(fingerprintInfo.getFingerprintId());
                        });
                    }

                    if (LockDetailsActivity.OperateMode.BLUETOOTH.equals(lockDetailsActivity.operateMode)) {
                        if (lockDetailsBlePresenter.isConnected()) {
                            dialog = ConfirmDialog.showDeleteFingerprintDialog(context, () -> {
                                lockDetailsBlePresenter.deleteFingerprint(lockMember.getUserId(), fingerprintInfo);
                            });
                        } else {
                            // When not connected, this tap only starts connecting; the delete
                            // dialog is not opened.
                            lockDetailsActivity.connectLock();
                        }
                    }
                }
                break;

            case R.id.bt_fingerprint_recording:
                // A label must exist before recording, so an empty one opens the naming dialog
                // first; the user then taps record again to start.
                if (TextUtils.isEmpty(addFingerprintLabel)) {
                    String title = getString(R.string.dialog_setting_fingerprint_label_title);
                    String hint = getString(R.string.input_fingerprint_label);
                    dialog = EditDialog.showSettingLabelDialog(getContext(), title, hint, new EditDialog.OnEditDialogListener() {
                        @Override
                        public void onConfirm(Dialog dialog, String text) {
                            if (TextUtils.isEmpty(text)) {
                                showShortToast(R.string.input_fingerprint_label);
                            } else if (listName.contains(text)) {
                                showShortToast(R.string.toast_label_exists);
                            } else {
                                addFingerprintLabel = text;
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onCancel() {
                            onClickToolbarLeft();
                        }
                    });
                } else {
                    recordingFingerprint();
                }
                break;

            case R.id.bt_fingerprint_recording_resubmit:
                // Resends the record built in addFingerprint after a server failure, without
                // recording the finger again.
                fingerprintPresenter.addFingerprint(fingerprintInfo);
                break;

            // Returns from the result panel to the recording panel so the user can record again,
            // and brings back the back arrow and resubmit button that the result path may have
            // hidden.
            case R.id.bt_fingerprint_recording_back:
                lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
                view_fingerprint_recording.setVisibility(View.VISIBLE);
                view_fingerprint_recording_complete.setVisibility(View.GONE);
                bt_resubmit.setVisibility(View.VISIBLE);
                break;

            case R.id.bt_fingerprint_recording_ok:
                onBackPressed();
                break;

            case R.id.bt_fingerprint_recording_rename:
                Context context2 = getContext();
                if (context2 == null) {
                    return;
                }
                // Renames the just-added fingerprint, starting from the pending label; the
                // listener below sends the change.
                dialog = EditDialog.showUpdateLabelDialog(context2, addFingerprintLabel, onEditDialogListener);
                break;

            default:
                break;
        }
    }

    /**
     * Sends the pending label as the old one and the typed text as the new one; the dialog stays
     * open until the presenter reports back.
     */
    private EditDialog.OnEditDialogListener onEditDialogListener = new EditDialog.OnEditDialogListener() {
        @Override
        public void onConfirm(Dialog dialog, String text) {
            fingerprintPresenter.updateFingerprintLabel(addFingerprintLabel, text);
        }

        @Override
        public void onCancel() {

        }
    };

    @Override
    public void updateFingerprintSuccess() {
        // Any label update success leaves the screen, in both the rename-after-add and the details
        // paths.
        onBackPressed();
    }

    /**
     * Starts recording on the lock for this member and shows a loading dialog that the later
     * success or failure callbacks dismiss.
     */
    private void recordingFingerprint() {
        if (lockDetailsBlePresenter.isConnected()) {
            lockDetailsBlePresenter.addFingerprint(lockMember.getUserId());
            dialog = LoadingDialog.showRecordingFingerprintDialog(getContext());
            dialog.setOnDismissListener(onDismissListener);
        } else {
            // Without a connection only a connect attempt starts, and the user must press record
            // again once connected.
            lockDetailsActivity.connectLock();
        }
    }

    @Override
    public void setEmergencyContactList(List<UrgentInfo> emergencyContactList) {
        emergencyContactListAdapter.setNewData(emergencyContactList);

        // The button text follows the list contents, matching the empty-or-not branch in onClick.
        if (emergencyContactList.isEmpty()) {
            bt_emergency_contact_list.setText(R.string.add_emergency);
        } else {
            bt_emergency_contact_list.setText(R.string.next);
        }
    }

    /**
     * Turns an id into a record with the pending label and sends it to the server; for example id
     * 3 is stored as "3". An existing fingerprintInfo is reused, so a resubmit sends the same
     * object.
     */
    public void addFingerprint(int fingerprintId) {
        if (fingerprintInfo == null) {
            fingerprintInfo = new FingerprintInfo();
        }
        fingerprintInfo.setFingerprintId(String.valueOf(fingerprintId));
        fingerprintInfo.setFingerprintLabels(addFingerprintLabel);
        fingerprintPresenter.addFingerprint(fingerprintInfo);
    }

    /**
     * Recording on the lock failed, so nothing can be resubmitted; the resubmit button is hidden
     * but keeps its space, and the back arrow is removed.
     */
    public void bleAddFingerprintFail() {
        // Closes the recording dialog, which also fires onDismissListener and clears the BLE
        // presenter's add state.
        dialog.dismiss();
        view_fingerprint_recording.setVisibility(View.GONE);
        view_fingerprint_recording_complete.setVisibility(View.VISIBLE);
        linear_fingerprint_recording_fail.setVisibility(View.VISIBLE);
        bt_resubmit.setVisibility(View.INVISIBLE);

        lockDetailsActivity.setToolbarLeftIcon(0);
        iv_add_state.setImageResource(R.drawable.ic_fail);
        tv_add_state.setText(R.string.fingerprint_recording_fail);
        tv_add_hint.setText(R.string.recording_fail_hint);
    }

    /**
     * Whatever closes the recording dialog, this resets the BLE presenter's add flag so it no
     * longer treats lock replies as part of a fingerprint add.
     */
    private DialogInterface.OnDismissListener onDismissListener =
            dialogInterface -> lockDetailsBlePresenter.setAddFingerprint(false);

    /**
     * Runs after the server accepts the new fingerprint and switches to the success result panel.
     */
    @Override
    public void addFingerprintSuccess() {
        showShortToast(R.string.toast_add_fingerprint_success);

        dialog.dismiss();
        view_fingerprint_recording.setVisibility(View.GONE);
        view_fingerprint_recording_complete.setVisibility(View.VISIBLE);
        linear_fingerprint_recording_fail.setVisibility(View.GONE);
        linear_fingerprint_recording_success.setVisibility(View.VISIBLE);

        lockDetailsActivity.setToolbarLeftIcon(0);
        iv_add_state.setImageResource(R.drawable.ic_success);
        tv_add_state.setText(R.string.add_fingerprint_success);
        // The hint shows the chosen label inserted into the success text.
        tv_add_hint.setText(String.format(getString(R.string.add_success_hint), addFingerprintLabel));

        String prevention = getString(R.string.prevention_fingerprint);
        // A prevention fingerprint's label is fixed, so the rename button is removed.
        if (addFingerprintLabel.equals(prevention)) {
            bt_rename.setVisibility(View.GONE);
        }
    }

    /**
     * The lock recorded the finger but the server rejected it; resubmit stays available so the
     * same record can be sent again.
     */
    @Override
    public void addFingerprintFail() {
        showShortToast(R.string.toast_add_fingerprint_fail);

        dialog.dismiss();
        view_fingerprint_recording.setVisibility(View.GONE);
        view_fingerprint_recording_complete.setVisibility(View.VISIBLE);
        linear_fingerprint_recording_fail.setVisibility(View.VISIBLE);

        lockDetailsActivity.setToolbarLeftIcon(0);
        iv_add_state.setImageResource(R.drawable.ic_fail);
        tv_add_state.setText(R.string.update_server_fail);
        tv_add_hint.setText(R.string.please_resubmit);
    }

    /**
     * Removes the fingerprint record on the server through the presenter, using the record held by
     * this fragment.
     */
    public void deleteFingerprint() {
        fingerprintPresenter.deleteFingerprint(fingerprintInfo);
    }

    @Override
    public void deleteFingerprintSuccess() {
        // A completed delete leaves the screen.
        onBackPressed();
    }

    @Override
    public void showFingerprintInfo(FingerprintInfo fingerprintInfo) {
        // The entering time is copied into the held record as well as shown, so later saves send a
        // record with it.
        this.fingerprintInfo.setEnteringTime(fingerprintInfo.getEnteringTime());
        tv_recording_time.setText(fingerprintInfo.getEnteringTime());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes the presenter each time the fragment stops; a new presenter is made only in
        // initData.
        fingerprintPresenter.close();
    }

}
