/*
 * Screen for adding a lock found by a Bluetooth scan. It shows one of two panels: a device list
 * fed by onScanDevice, or the system-password panel shown by updateSystemPassword. Tapping a
 * device stops the scan, marks the row as connecting and sends its address to the presenter for
 * verification; lockAddFail clears that mark. The toolbar title and refresh button follow the
 * visible panel and the scan state. The back key and the toolbar back icon share one handler that
 * either returns from the password panel to an empty list or leaves the screen.
 */
package com.braviza.publiclock.ui.module.lock.add;

import android.bluetooth.BluetoothDevice;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.ble.BleEnum;

public class BluetoothAddLockFragment extends SearchAddLockFragment implements BaseQuickAdapter.OnItemClickListener{
    @BindView(R.id.linear_add_lock_bluetooth_scanning) LinearLayout linear_scanning;
    @BindView(R.id.rv_add_lock_bluetooth_device_list) RecyclerView rv_device_list;
    @BindView(R.id.linear_add_lock_bluetooth_register) LinearLayout linear_register;
    @BindView(R.id.view_add_lock_bluetooth_subscribe) View view_subscribe;
    private BluetoothAddLockAdapter bluetoothAddLockAdapter;

    @Override
    public @NonNull String getFragmentName() {
        return BluetoothAddLockFragment.class.getSimpleName();
    }

    @Override
    protected @NonNull View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_add_lock_bluetooth, container, false);
    }

    @Override
    protected void initUI() {
        addLockActivity = (AddLockActivity) getActivity();
        // The toolbar belongs to the activity, so it is set only while the activity exists and is
        // not finishing.
        if(addLockActivity != null && !addLockActivity.isFinishing()){
            addLockActivity.setToolbarTitle(R.string.search_lock);
            addLockActivity.setToolbarLeftIcon(R.drawable.ic_back);
            addLockActivity.setToolbarRightText(getString(R.string.refresh),
                    getResources().getColor(R.color.color_text), true);
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(addLockActivity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_device_list.setLayoutManager(linearLayoutManager);
        bluetoothAddLockAdapter = new BluetoothAddLockAdapter(R.layout.item_add_lock_bluetooth_device);
        rv_device_list.setAdapter(bluetoothAddLockAdapter);
        bluetoothAddLockAdapter.setOnItemClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the toolbar is restored for whichever panel is
        // visible; the password panel gets no refresh button.
        if(!hidden){
            if (view_subscribe.getVisibility() == View.VISIBLE) {
                addLockActivity.setToolbarTitle(R.string.update_system_password);
                addLockActivity.setToolbarLeftIcon(R.drawable.ic_back);
            } else {
                addLockActivity.setToolbarTitle(R.string.search_lock);
                addLockActivity.setToolbarLeftIcon(R.drawable.ic_back);
                addLockActivity.setToolbarRightText(getString(R.string.refresh),
                        getResources().getColor(R.color.color_text), true);
            }
        }
    }

    @Override
    public void onClickToolbarLeft() {
        // From the password panel, back drops the connection and returns to an empty device list
        // with both password fields cleared; the scan is not restarted here.
        if(view_subscribe.getVisibility() == View.VISIBLE){
            addLockPresenter.disconnectLock();
            addLockActivity.setToolbarTitle(R.string.search_lock);
            addLockActivity.setToolbarRightText(getString(R.string.refresh),
                    getResources().getColor(R.color.color_text), true);
            linear_register.setVisibility(View.VISIBLE);
            view_subscribe.setVisibility(View.GONE);
            bluetoothAddLockAdapter.setNewData(null);
            et_password_one.setText("");
            et_password_two.setText("");
        }else {
            onBackPressed();
        }
    }

    @Override
    public void onClickToolbarRight(View v) {
        // Refresh empties the list before scanning, so only devices from the new scan appear.
        bluetoothAddLockAdapter.setNewData(null);
        checkBluetoothScan();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key on release is routed to the toolbar-back handler and consumed by returning
        // true.
        if(event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK){
            onClickToolbarLeft();
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onScanState(BleEnum.BleScanState scanState) {
        switch (scanState){
            case SCAN_IN:
                linear_scanning.setVisibility(View.VISIBLE);
                // Empty text and false remove the refresh button while a scan runs.
                addLockActivity.setToolbarRightText("", 0, false);
                break;
            case SCAN_COMPLETE:
                // While the password panel is showing, the scanning indicator and the toolbar are
                // left as they are when a scan ends.
                if(view_subscribe.getVisibility() == View.GONE){
                    linear_scanning.setVisibility(View.INVISIBLE);
                    addLockActivity.setToolbarRightText(getString(R.string.refresh),
                            getResources().getColor(R.color.color_text), true);
                }
                break;
        }
    }

    @Override
    public void onScanDevice(BluetoothDevice device) {
        // Skips a device already in the list, so repeated results for one device add a single row.
        if(!bluetoothAddLockAdapter.getData().contains(device)){
            bluetoothAddLockAdapter.addData(device);
        }
    }

    @Override
    protected void updateSystemPassword() {
        // Runs the parent class's initUI, not this class's, before switching panels.
        super.initUI();
        addLockActivity.setToolbarTitle(R.string.update_system_password);
        addLockActivity.setToolbarRightText("", 0, false);
        linear_register.setVisibility(View.GONE);
        view_subscribe.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        addLockPresenter.stopScan();
        bluetoothAddLockAdapter.setSelectItem(position);
        BluetoothDevice bluetoothDevice = bluetoothAddLockAdapter.getItem(position);
        if(bluetoothDevice != null){
            address = bluetoothDevice.getAddress();
            // The Bluetooth address is passed as QR content, and the presenter strips its colons
            // before verification.
            addLockPresenter.verifyQRCodeContent(bluetoothDevice.getAddress());
        }
    }

    @Override
    public void lockAddFail() {
        super.lockAddFail();
        // -1 clears the selection so no row keeps its connecting spinner.
        bluetoothAddLockAdapter.setSelectItem(-1);
    }
}
