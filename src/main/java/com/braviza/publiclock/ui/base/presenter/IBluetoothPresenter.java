/*
 * Adds the Bluetooth events a model forwards to the request callbacks: adapter switch, scan state
 * and found devices, and connection changes of a device.
 */
package com.braviza.publiclock.ui.base.presenter;

import android.bluetooth.BluetoothDevice;

import com.braviza.publiclock.entity.ble.BleEnum;

/**
 * What a BluetoothModel reports back to its presenter.
 */
public interface IBluetoothPresenter extends IBasePresenter {

    /**
     * The lock this presenter talks to; events of other devices are ignored.
     */
    BluetoothDevice getDevice();

    void onSwitchState(BleEnum.BleSwitchState state);

    void onScanState(BleEnum.BleScanState state);

    void onScanDevice(BluetoothDevice device);

    /**
     * The device is passed along so the presenter can compare it with getDevice().
     */
    void onConnectState(BluetoothDevice device, BleEnum.BleConnectState state);

}
