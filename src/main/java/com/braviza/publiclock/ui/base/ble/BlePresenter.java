/*
 * Owns one BLE scanner and a map from each device to its own connection service, and registers
 * itself as the listener for scan, connect-state and read-data callbacks. init must run first. It
 * stores the context weakly and creates the map. It builds the scanner only when the Bluetooth
 * system service, the BLE feature and an adapter are all present, so later calls treat a null
 * scanner or adapter as unsupported. singleConnect closes and drops every other device before
 * connecting, while multiConnect adds devices alongside each other. sendData, disconnect,
 * isConnected and removeDevice find the device's service in the map, and close shuts down
 * everything.
 */
package com.braviza.publiclock.ui.base.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

import com.braviza.publiclock.entity.ble.BleEnum;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public abstract class BlePresenter implements
        BleScanService.BleScanStateListener,
        BleScanService.BleScanDeviceListener,
        BleConnectService.BleConnectStateListener,
        BleConnectService.BleReadDataListener {

    /**
     * Connect timeout in milliseconds passed to each connect call; it stays 10000 until
     * setConnectTime replaces it.
     */
    private int connectTime = 10000;

    private WeakReference<Context> mContext;
    BluetoothAdapter bluetoothAdapter;
    BleScanService bleScanService;
    /**
     * Keys are matched through BluetoothDevice.equals. An entry leaves only through removeDevice,
     * through singleConnect's pruning, or when close clears the map.
     */
    Map<BluetoothDevice, BleConnectService> mapBleConnect;

    public void init(Context context) {
        mContext = new WeakReference<>(context);
        // The map is created before any early return, so the map-based methods still work when BLE
        // is unavailable and simply find no entries.
        mapBleConnect = new HashMap<>();

        // A null context makes getContext throw here, before any Bluetooth check.
        BluetoothManager bluetoothManager = (BluetoothManager) getContext().getSystemService(Context.BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            return;
        }
        // Each failed check returns early and leaves bluetoothAdapter and/or bleScanService null,
        // which the check and scan methods below read as not supported.
        if (!checkIfSupportBle()) {
            return;
        }

        bluetoothAdapter = bluetoothManager.getAdapter();
        if (bluetoothAdapter == null) {
            return;
        }

        bleScanService = new BleScanService(bluetoothAdapter);
        bleScanService.addBleScanStateListener(this);
        bleScanService.addBleScanDeviceListener(this);
    }

    public boolean checkIfSupportBle() {
        return getContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    /**
     * True only when init obtained an adapter; it does not say whether Bluetooth is switched on.
     */
    public boolean checkIfSupportBluetooth() {
        if (bluetoothAdapter == null) {
            return false;
        }

        return true;
    }

    public boolean checkIfOpenBluetooth() {
        if (bluetoothAdapter == null) {
            return false;
        }

        return bluetoothAdapter.isEnabled();
    }

    /**
     * False when no scanner was built; otherwise it compares the scanner's last reported state
     * with SCAN_IN.
     */
    public boolean isScanning() {
        if (bleScanService != null) {
            return bleScanService.getBleScanState() == BleEnum.BleScanState.SCAN_IN;
        }

        return false;
    }

    /**
     * Does nothing unless Bluetooth is on and a scanner exists. The listeners are set again after
     * the scan starts, which restores this presenter as listener after close removed it; the
     * SCAN_IN notice sent inside startScan goes to the listener set before.
     */
    public void startScan() {
        if (checkIfOpenBluetooth()) {
            if (bleScanService != null) {
                bleScanService.startScan();
                bleScanService.addBleScanStateListener(this);
                bleScanService.addBleScanDeviceListener(this);
            }
        }
    }

    /**
     * Passes a duration in seconds, which the scanner also keeps for later scans without an
     * argument.
     */
    public void startScan(int time) {
        if (checkIfOpenBluetooth()) {
            if (bleScanService != null) {
                bleScanService.startScan(time);
                bleScanService.addBleScanStateListener(this);
                bleScanService.addBleScanDeviceListener(this);
            }
        }
    }

    /**
     * Ignored while Bluetooth is off, even if a scan was started earlier.
     */
    public void stopScan() {
        if (checkIfOpenBluetooth()) {
            if (bleScanService != null) {
                bleScanService.stopScan();
            }
        }
    }

    /**
     * 设置等待蓝牙设备连接的时间
     *
     * @param connectTime 单位秒/s
     */
    public void setConnectTime(int connectTime) {
        // Converts seconds to milliseconds, so 15 becomes 15000; only connect calls made after
        // this use the new value.
        this.connectTime = connectTime * 1000;
    }

    /**
     * 单点连接（只能连接一个设备）
     */
    void singleConnect(BluetoothDevice device) {
        // With an empty map the pruning and lookup are skipped, and a new service is created
        // below.
        if (!mapBleConnect.isEmpty()) {
            //服务有
            //关闭不相符的服务
            for (Iterator<BluetoothDevice> it = mapBleConnect.keySet().iterator(); it.hasNext(); ) {
                BluetoothDevice bd = it.next();
                if (!bd.equals(device)) {
                    BleConnectService connectService = mapBleConnect.get(bd);
                    if (connectService != null) {
                        // Order is close, then detach listeners, then drop from the map (through
                        // the iterator, so the loop goes on over the other devices).
                        connectService.close();
                        connectService.removeBleReadDataListener();
                        connectService.removeBleConnectStateListener();

                        it.remove();
                    }
                }
            }

            //判断需要连接的是否在当前map中
            if (mapBleConnect.containsKey(device)) {
                // Past the loop the map holds at most this device, so reconnecting reuses its
                // service instead of creating a second one.
                BleConnectService connectService = mapBleConnect.get(device);
                if (connectService != null) {
                    //连接该设备
                    connectService.connect(device.getAddress(), connectTime);
                    return;
                }
            }
        }

        //如果不在说明是新的设备，则重新初始化一个新的服务，并连接
        BleConnectService connectService = new BleConnectService(getContext(), bluetoothAdapter);
        // Listeners are attached before connect so this presenter receives the connection's state
        // and data callbacks.
        connectService.addBleConnectStateListener(this);
        connectService.addBleReadDataListener(this);
        connectService.connect(device.getAddress(), connectTime);

        // The device object is the key, so later sendData, disconnect and isConnected calls must
        // pass an equal device.
        mapBleConnect.put(device, connectService);
    }

    /**
     * 多点连接
     */
    void multiConnect(BluetoothDevice device) {
        //判断需要连接的是否在服务中
        if (mapBleConnect.containsKey(device)) {
            // Unlike singleConnect, other devices' services stay open, so several entries can be
            // connected at once.
            BleConnectService connectService = mapBleConnect.get(device);
            if (connectService != null) {
                //连接该设备
                connectService.connect(device.getAddress(), connectTime);
                return;
            }
        }

        //如果不在说明是新的设备，则重新初始化一个新的服务，并连接
        BleConnectService connectService = new BleConnectService(getContext(), bluetoothAdapter);
        connectService.addBleConnectStateListener(this);
        connectService.addBleReadDataListener(this);
        connectService.connect(device.getAddress(), connectTime);

        mapBleConnect.put(device, connectService);
    }

    public void sendData(BluetoothDevice device, byte[] data) {
        // A device with no entry is silently ignored and nothing is written.
        BleConnectService connectService = mapBleConnect.get(device);
        if (connectService != null) {
            connectService.write(data);
        }
    }

    /**
     * Disconnects but keeps the entry and its listeners, so a later connect for the device reuses
     * the same service; removeDevice is what discards it.
     */
    public void disconnect(BluetoothDevice device) {
        if (mapBleConnect.containsKey(device)) {
            BleConnectService connectService = mapBleConnect.get(device);
            if (connectService != null) {
                connectService.disconnect();
            }
        }
    }

    /**
     * Closes, detaches listeners and removes the entry, in the same order singleConnect uses for
     * the other devices.
     */
    public void removeDevice(BluetoothDevice device) {
        if (mapBleConnect.containsKey(device)) {
            BleConnectService connectService = mapBleConnect.get(device);
            if (connectService != null) {
                connectService.close();
                connectService.removeBleReadDataListener();
                connectService.removeBleConnectStateListener();

                mapBleConnect.remove(device);
            }
        }
    }

    /**
     * False for unknown devices; otherwise true only while the service reports CONNECTED.
     */
    public boolean isConnected(BluetoothDevice device) {
        if (mapBleConnect.containsKey(device)) {
            BleConnectService connectService = mapBleConnect.get(device);
            if (connectService != null) {
                return connectService.getBleConnectState() == BleEnum.BleConnectState.CONNECTED;
            }
        }

        return false;
    }

    /**
     * Throws NullPointerException instead of returning null, both before init and after the
     * context has been collected.
     */
    public Context getContext() {
        if (mContext == null || mContext.get() == null) {
            throw new NullPointerException("context is null");
        }

        return mContext.get();
    }

    /**
     * Listeners are detached before each close call and the map is emptied. bleScanService and
     * bluetoothAdapter stay set, so startScan can run again after close.
     */
    public void close() {
        if (bleScanService != null) {
            bleScanService.removeBleScanStateListener();
            bleScanService.removeBleScanDeviceListener();
            bleScanService.close();
        }

        for (BleConnectService bleConnectService : mapBleConnect.values()) {
            bleConnectService.removeBleReadDataListener();
            bleConnectService.removeBleConnectStateListener();
            bleConnectService.close();
        }
        mapBleConnect.clear();
    }

}
