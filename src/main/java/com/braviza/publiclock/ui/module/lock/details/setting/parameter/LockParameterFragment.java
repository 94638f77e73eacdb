/*
 * Shows a lock's parameters inside LockDetailsActivity, taking the lock id, Bluetooth MAC and
 * firmware from the activity's lockInfo and fetching the rest through the activity's BLE
 * presenter. Loading runs as a chain: initData asks for NB info, setNBInfo shows IMEI, IMSI and IP
 * and then asks for the lock state, and setLockState shows battery grade, network state and signal
 * and ends any pull-to-refresh. Pulling to refresh restarts the chain when the lock is connected;
 * otherwise it asks the activity to connect and drops the spinner at once.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.parameter;

import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;

/**
 * <p>
 * 锁参数设置界面.
 * </p>
 */
public class LockParameterFragment extends BaseImmersiveFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Filled by LockParameterFragment_ViewBinding and set back to null on unbind, so view access
     * is only valid while the layout is bound.
     */
    @BindView(R.id.srl_lock_parameter)
    SwipeRefreshLayout srl_lock_parameter;
    @BindView(R.id.tv_lock_parameter_lock_id)
    TextView tv_lock_id;
    @BindView(R.id.tv_lock_parameter_firmware_version)
    TextView tv_firmware_version;
    @BindView(R.id.tv_lock_parameter_bluetooth_mac)
    TextView tv_bluetooth_mac;
    @BindView(R.id.tv_lock_parameter_electricity_grade)
    TextView tv_electricity_grade;
    @BindView(R.id.tv_lock_parameter_network_state)
    TextView tv_network_state;
    @BindView(R.id.tv_lock_parameter_network_signal)
    TextView tv_network_signal;
    @BindView(R.id.tv_lock_parameter_imei_number)
    TextView tv_imei_number;
    @BindView(R.id.tv_lock_parameter_imsi_number)
    TextView tv_imsi_number;
    @BindView(R.id.tv_lock_parameter_ip_address)
    TextView tv_ip_address;
    /**
     * Set in initUI; initData, onHiddenChanged, setNBInfo and onRefresh use it without a null
     * check, so they rely on initUI having run first.
     */
    private LockDetailsActivity lockDetailsActivity;
    private LockInfo lockInfo;


    @NonNull
    @Override
    public String getFragmentName() {
        return getClass().getSimpleName();
    }


    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_lock_parameter, container, false);
    }

    @Override
    protected void initUI() {
        // The cast fails with ClassCastException if this fragment is hosted by any other activity.
        lockDetailsActivity = (LockDetailsActivity) getActivity();
        if (lockDetailsActivity != null && !lockDetailsActivity.isFinishing()) {
            lockDetailsActivity.setToolbarTitle(R.string.lock_parameter);
            lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
        }
        // The pull must travel 200 pixels before onRefresh fires.
        srl_lock_parameter.setDistanceToTriggerSync(200);
        srl_lock_parameter.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {
        // Lock id, MAC and firmware are shown once from the activity's copy; a refresh does not
        // reread them.
        lockInfo = lockDetailsActivity.lockInfo;
        tv_lock_id.setText(lockInfo.getLockId());
        tv_bluetooth_mac.setText(lockInfo.getLockMac());
        tv_firmware_version.setText(lockInfo.getFirmware());
        // Starts the chain; the NB and state fields stay empty until the presenter's answers
        // arrive through setNBInfo and setLockState.
        lockDetailsActivity.lockDetailsBlePresenter.getNBInfo();
    }

    /**
     * The toolbar belongs to the activity, so its title and back icon are set again whenever this
     * fragment becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lockDetailsActivity.setToolbarTitle(R.string.lock_parameter);
            lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
        }
    }

    /**
     * Requesting the lock state here makes the state query wait until NB info has come back, so
     * the two requests never overlap.
     */
    public void setNBInfo(String imei, String imsi, String ip) {
        tv_imei_number.setText(imei);
        tv_imsi_number.setText(imsi);
        tv_ip_address.setText(ip);
        lockDetailsActivity.lockDetailsBlePresenter.getLockState();
    }

    /**
     * Closing the spinner here marks the end of a refresh; the three ints are shown as plain
     * numbers, so a signal of 23 shows as "23" with no unit or mapping.
     */
    public void setLockState(int electricityGrade, int networkState, int networkSignal) {
        if (isRefreshing()) closeRefresh();
        tv_electricity_grade.setText(String.valueOf(electricityGrade));
        tv_network_state.setText(String.valueOf(networkState));
        tv_network_signal.setText(String.valueOf(networkSignal));
    }

    /**
     * When connected the spinner keeps spinning until setLockState closes it; when not connected
     * only a connection is started and no data is reloaded, so the user must pull again once
     * connected.
     */
    @Override
    public void onRefresh() {
        if (lockDetailsActivity.lockDetailsBlePresenter.isConnected())
            lockDetailsActivity.lockDetailsBlePresenter.getNBInfo();
        else {
            lockDetailsActivity.connectLock();
            closeRefresh();
        }
    }

    private boolean isRefreshing() {
        return srl_lock_parameter.isRefreshing();
    }

    private void closeRefresh() {
        srl_lock_parameter.setRefreshing(false);
    }
}
