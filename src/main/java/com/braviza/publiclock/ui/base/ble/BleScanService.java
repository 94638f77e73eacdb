/*
 * Wraps the adapter's legacy LE scan. startScan marks the state SCAN_IN, notifies the state
 * listener, starts a scan with a fresh callback and posts a delayed stop. stopScan cancels that
 * pending stop, ends the scan and reports SCAN_COMPLETE. Each result is logged and handed to the
 * device listener. A start while SCAN_IN is ignored, so one scan and one timer run at a time, and
 * each listener slot holds one listener that a new add replaces.
 */
package com.braviza.publiclock.ui.base.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.util.Log;

import com.braviza.publiclock.entity.ble.BleEnum;

import java.util.List;

/**
 * BleScanService——扫描服务封装类
 */

public class BleScanService {

    private final String tag = BluetoothLeScanCallback.class.getSimpleName();
    /**
     * Scan length in milliseconds used by each startScan; it stays 20000 until startScan(int) sets
     * it.
     */
    private int scanTime = 20000;

    private BluetoothAdapter bluetoothAdapter;
    /**
     * Null until the first scan, then SCAN_IN or SCAN_COMPLETE; isScanBle treats null like
     * complete.
     */
    private BleEnum.BleScanState bleScanState;
    private BleScanStateListener bleScanStateListener;
    private BleScanDeviceListener bleScanDeviceListener;
    private BluetoothLeScanCallback leScanCallback;
    private BluetoothScanCallback scanCallback;

    private Handler handler;
    /**
     * Kept as one field so postDelayed and removeCallbacks act on the same Runnable instance.
     */
    private Runnable runnableStopScan = this::stopScan;//扫描时间到后结束蓝牙设备扫描

    BleScanService(BluetoothAdapter bluetoothAdapter) {
        this.bluetoothAdapter = bluetoothAdapter;
        // Handler() binds to the Looper of the constructing thread, and the timed stop runs there.
        this.handler = new Handler();
    }

    /**
     * 带参数的扫描
     *
     * @param scanTime 需要扫描的时间
     */
    @SuppressLint("ObsoleteSdkInt")
    public void startScan(int scanTime) {
        // Converts seconds to milliseconds and keeps the value for this scan and later ones, so 5
        // gives 5000.
        this.scanTime = scanTime * 1000;
        startScan();
    }

    /**
     * 开始扫描蓝牙设备
     */
    @SuppressLint("ObsoleteSdkInt")
    void startScan() {
        // Returns early while SCAN_IN, so a duration set by startScan(int) during a running scan
        // only applies to the next scan.
        if (isScanBle()) {
            return;
        }

        bleScanState = BleEnum.BleScanState.SCAN_IN;
        if (bleScanStateListener != null) {
            bleScanStateListener.onScanState(bleScanState);
        }

        // A new callback for each scan; stopScan and close pass this same instance to the adapter.
        this.leScanCallback = new BluetoothLeScanCallback();
        this.bluetoothAdapter.startLeScan(leScanCallback);

        // Auto-stop: after scanTime milliseconds the handler calls stopScan.
        handler.postDelayed(runnableStopScan, scanTime);
    }

    private boolean isScanBle() {
        if (bleScanState == BleEnum.BleScanState.SCAN_IN) {
            return true;
        }

        return false;
    }

    /**
     * 停止扫描蓝牙设备
     */
    @SuppressLint("ObsoleteSdkInt")
    void stopScan() {
        // Cancels the pending auto-stop so a manual stop is not followed by a second stop and a
        // second SCAN_COMPLETE.
        handler.removeCallbacks(runnableStopScan);

        if (bluetoothAdapter != null) {
            bluetoothAdapter.stopLeScan(leScanCallback);
        }

        // Reported as complete even when no scan was running.
        bleScanState = BleEnum.BleScanState.SCAN_COMPLETE;
        if (bleScanStateListener != null) {
            bleScanStateListener.onScanState(bleScanState);
        }
    }

    void addBleScanStateListener(BleScanStateListener listener) {
        this.bleScanStateListener = listener;
    }

    void removeBleScanStateListener() {
        this.bleScanStateListener = null;
    }

    void addBleScanDeviceListener(BleScanDeviceListener listener) {
        this.bleScanDeviceListener = listener;
    }

    void removeBleScanDeviceListener() {
        this.bleScanDeviceListener = null;
    }

    BleEnum.BleScanState getBleScanState() {
        return bleScanState;
    }

    @SuppressLint("ObsoleteSdkInt")
    public void close() {
        // Acts only while SCAN_IN, cancelling the timer and ending the scan without changing the
        // state or notifying anyone.
        if (isScanBle()) {
            handler.removeCallbacks(runnableStopScan);

            this.bluetoothAdapter.stopLeScan(leScanCallback);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR2)//Api 18
    private class BluetoothLeScanCallback implements BluetoothAdapter.LeScanCallback {
        @Override
        public void onLeScan(BluetoothDevice bluetoothDevice, int rssi, byte[] scanRecord) {
            // Runs for each advertisement received, so one device can be reported many times; the
            // listener gets only the device, not the rssi or scan record.
            Log.d(tag, bluetoothDevice.getName() + "---" + bluetoothDevice.getAddress() + "--" + rssi);
            if (bleScanDeviceListener != null) {
                bleScanDeviceListener.onScanDevice(bluetoothDevice);
            }
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private class BluetoothScanCallback extends ScanCallback {

        private String tag = BluetoothScanCallback.class.getSimpleName();

        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            Log.d(tag, result.getDevice().getName() + "---" + result.getDevice().getAddress() + "---" + result.getRssi());

            if (bleScanDeviceListener != null) {
                bleScanDeviceListener.onScanDevice(result.getDevice());
            }

            super.onScanResult(callbackType, result);
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Each result in a batch is logged and passed on in list order.
            for (ScanResult scanResult : results) {
                Log.d(tag, scanResult.getDevice().getName() + "---" + scanResult.getDevice().getAddress() + "---" + scanResult.getRssi());
                if (bleScanDeviceListener != null) {
                    bleScanDeviceListener.onScanDevice(scanResult.getDevice());
                }
            }

            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            super.onScanFailed(errorCode);
        }
    }

    /**
     * 蓝牙扫描状态回调
     */
    public interface BleScanStateListener {
        /**
         * Receives SCAN_IN when a scan starts and SCAN_COMPLETE when it stops.
         */
        void onScanState(BleEnum.BleScanState scanState);
    }

    /**
     * 蓝牙扫描到的设备回调
     */
    public interface BleScanDeviceListener {
        void onScanDevice(BluetoothDevice bluetoothDevice);
    }

}
