/*
 * Forwards scan state changes to the view unchanged and passes on only devices whose advertised
 * name equals one fixed value; devices with no name or any other name are dropped.
 */
package com.braviza.publiclock.ui.module.lock.add;

import android.bluetooth.BluetoothDevice;
import android.text.TextUtils;

import com.braviza.publiclock.entity.ble.BleEnum;

/**
 * 搜索添加锁的presenter
 *
 */
public class SearchAddLockPresenter extends AddLockPresenter<AddLockContract.ISearchAddLockView> {

    SearchAddLockPresenter(AddLockContract.ISearchAddLockView iView) {
        super(iView);
    }

    @Override
    public void onScanState(BleEnum.BleScanState bleScanState) {
        getView().onScanState(bleScanState);

    }


    @Override
    public void onScanDevice(BluetoothDevice bluetoothDevice) {
        String name = bluetoothDevice.getName();
        if (!TextUtils.isEmpty(name) && name.equals("QZH_BLE")) {
            getView().onScanDevice(bluetoothDevice);
        }
    }
}
