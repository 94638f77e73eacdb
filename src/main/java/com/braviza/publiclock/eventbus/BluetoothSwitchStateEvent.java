/*
 * Carries the Bluetooth on/off state as one BleSwitchState value, fixed at construction and
 * exposed only through a getter so receivers cannot alter it.
 */
package com.braviza.publiclock.eventbus;

import com.braviza.publiclock.entity.ble.BleEnum;

/**
 * @description 蓝牙开关事件
 */
public class BluetoothSwitchStateEvent {

    // 蓝牙开关状态
    private BleEnum.BleSwitchState bleSwitchState;

    public BluetoothSwitchStateEvent(BleEnum.BleSwitchState bleSwitchState) {
        this.bleSwitchState = bleSwitchState;
    }

    public BleEnum.BleSwitchState getBleSwitchState() {
        return bleSwitchState;
    }

}
