/*
 * Remote unlock screen inside LockDetailsActivity: a button sends an unlock command for the
 * activity's lock through RemoteUnlockPresenter, and a checkbox controls whether the button is
 * active. Its starting state comes from the "unlock" argument, read in onAttach and applied in
 * initData. With the box ticked a click first asks for confirmation in a dialog; a success
 * response resets the screen to inactive and shows a toast.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.remote;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import butterknife.BindView;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import com.braviza.publiclock.R;
import com.braviza.publiclock.dialog.ConfirmDialog;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;

import java.util.Objects;

/**
 * <p>
 * 远程开锁界面.
 * </p>
 */
public class RemoteUnlockFragment extends BaseImmersiveFragment implements RemoteUnlockContract.IRemoteUnlockView {
    @BindView(R.id.btn_remote_unlock)
    Button btn_remote_unlock;
    @BindView(R.id.cb_remote_unlock_mode)
    CheckBox cb_remote_unlock_mode;
    /**
     * False unless the arguments carry "unlock" as true; a missing bundle leaves it false.
     */
    private boolean unlock = false;
    private LockDetailsActivity lockDetailsActivity;
    private LockInfo lockInfo;
    private RemoteUnlockPresenter remoteUnlockPresenter;

    @NonNull
    @Override
    public String getFragmentName() {
        return RemoteUnlockFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Bundle bundle = getArguments();
        // Read in onAttach so the value is ready before initData applies it.
        if(bundle != null) unlock = bundle.getBoolean("unlock");
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_remote_unlock, container, false);
    }

    @Override
    protected void initUI() {
        // The cast ties this fragment to LockDetailsActivity; initData reads its lockInfo without
        // a null check.
        lockDetailsActivity = (LockDetailsActivity) getActivity();
        setToolBar();
    }

    @Override
    protected void initData() {
        lockInfo = lockDetailsActivity.lockInfo;
        // A new presenter is built on each initData call, replacing any earlier one.
        remoteUnlockPresenter = new RemoteUnlockPresenter(this);
        // With unlock true the button starts highlighted and clickable while the checkbox stays as
        // it is; with false the button is greyed, unclickable and the box is unchecked.
        setRemoteUnlock(unlock);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden) setToolBar();
    }

    private void setToolBar() {
        if (lockDetailsActivity != null && !lockDetailsActivity.isFinishing()) {
            lockDetailsActivity.setToolbarTitle(R.string.remote_unlock);
            lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
            lockDetailsActivity.setToolbarRightIcon(0);
        }
    }

    /**
     * Only the false branch unchecks the box, so after setRemoteUnlock(true) the button can be
     * pressed with the box still unticked.
     */
    public void setRemoteUnlock(boolean isRemote) {
        if (isRemote) {
            btn_remote_unlock.setBackgroundResource(R.drawable.bg_button_hl);
            btn_remote_unlock.setClickable(true);
        } else {
            btn_remote_unlock.setBackgroundResource(R.drawable.bg_button_nor);
            btn_remote_unlock.setClickable(false);
            cb_remote_unlock_mode.setChecked(false);
        }
    }

    @OnClick(R.id.btn_remote_unlock)
    public void onRemoteClick(View view) {
        if (view.getId() == R.id.btn_remote_unlock) {
            // Ticked box: the request is sent only after the dialog is confirmed. Unticked box,
            // reachable only when setRemoteUnlock(true) made the button clickable: the request is
            // sent at once with no dialog.
            if (cb_remote_unlock_mode.isChecked()) {
                // requireNonNull throws if the fragment is no longer attached to a context when
                // the click arrives.
                ConfirmDialog.showRemoteOpenLockDialog(Objects.requireNonNull(getContext()), () -> remoteUnlockPresenter.remoteUnlock(lockInfo.getLockId()));
            } else {
                remoteUnlockPresenter.remoteUnlock(lockInfo.getLockId());
            }
        }

    }

    @OnCheckedChanged(R.id.cb_remote_unlock_mode)
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Ticking the box enables and highlights the button; unticking disables and greys it.
        btn_remote_unlock.setClickable(isChecked);
        if (isChecked)
            btn_remote_unlock.setBackgroundResource(R.drawable.bg_button_hl);
        else
            btn_remote_unlock.setBackgroundResource(R.drawable.bg_button_nor);
    }

    /**
     * Resetting first means another unlock needs the box ticked again; the base class handling
     * runs after the toast.
     */
    @Override
    public void onApiRequestSuccess() {
        setRemoteUnlock(false);
        showShortToast(R.string.toast_remote_unlock_tip);
        super.onApiRequestSuccess();
    }
}
