/*
 * Adds Bluetooth to the base presenter. Adapter and BLE support checks go through the shared
 * BleManager, and the scan callbacks default to doing nothing. getDevice, onSwitchState and
 * onConnectState are left to subclasses.
 */
package com.braviza.publiclock.ui.base.presenter;

import android.bluetooth.BluetoothDevice;

import com.braviza.publiclock.entity.ble.BleEnum;
import com.braviza.publiclock.ui.base.ble.BleManager;
import com.braviza.publiclock.ui.base.model.BluetoothModel;
import com.braviza.publiclock.ui.base.view.BaseView;

/**
 * Base presenter of the screens that talk to a lock. Its model receives the Bluetooth events
 * between initPresenter() and close().
 */
public abstract class BluetoothPresenter<V extends BaseView, M extends BluetoothModel> extends BasePresenter<V, M>
        implements IBluetoothPresenter {

    protected BleManager bleManager;

    public BluetoothPresenter(V view) {
        super(view);
        // Set after super(view), so a subclass initModel() that runs during that call still sees
        // bleManager as null.
        bleManager = BleManager.getInstance();
    }

    /**
     * Registers the model on EventBus; calling it again does nothing.
     */
    public void initPresenter() {
        getModel().registerEventBus();
    }

    /**
     * Closes the connection to this presenter's lock, then stops the model's events and requests.
     * The disconnect comes first, so the model still gets its DISCONNECTED and resets.
     */
    @Override
    public void close() {
        bleManager.disconnect(getDevice());
        getModel().unregisterEventBus();
        super.close();
    }

    public boolean isNoOpenBluetooth() {
        // Inverted: true means the adapter is off.
        return !bleManager.checkIfOpenBluetooth();
    }

    public boolean isNoSupportBleOpenLock() {
        // True when either BLE or Bluetooth support is missing.
        return !bleManager.checkIfSupportBle() || !bleManager.checkIfSupportBluetooth();
    }

    /**
     * Empty defaults, so subclasses that do not scan need not override them.
     */
    @Override
    public void onScanState(BleEnum.BleScanState state) {

    }

    @Override
    public void onScanDevice(BluetoothDevice device) {

    }

}
