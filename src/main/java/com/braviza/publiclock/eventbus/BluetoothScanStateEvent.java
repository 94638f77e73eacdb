/*
 * Carries one BleScanState value, set once in the constructor and read back unchanged by
 * receivers, with no setter to change it.
 */
package com.braviza.publiclock.eventbus;

import com.braviza.publiclock.entity.ble.BleEnum;

/**
 * @description 蓝牙扫描事件
 */
public class BluetoothScanStateEvent {

    // 蓝牙扫描状态
    private BleEnum.BleScanState bleScanState;

    public BluetoothScanStateEvent(BleEnum.BleScanState bleScanState) {
        this.bleScanState = bleScanState;
    }

    public BleEnum.BleScanState getBleScanState() {
        return bleScanState;
    }
}
