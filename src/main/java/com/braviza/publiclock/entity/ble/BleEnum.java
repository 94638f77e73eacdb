package com.braviza.publiclock.entity.ble;

/**
 * Plain enums with no protocol codes attached. Each ordinal() depends only on declaration order,
 * so reordering values changes it.
 */
public class BleEnum {

    /**
     * 蓝牙总开关状态
     */
    public enum BleSwitchState {

        //开启中
        STATE_TURNING_ON,

        //开启
        STATE_ON,

        //关闭中
        STATE_TURNING_OFF,

        //关闭
        STATE_OFF
    }

    /**
     * 蓝牙连接锁状态
     */
    public enum BleConnectState {

        //连接中
        CONNECTING,

        //已连接
        CONNECTED,

        //连接失败
        CONNECTION_FAILED,

        //断开中
        DISCONNECTING,

        //未连接
        DISCONNECTED
    }

    /**
     * 蓝牙扫描状态
     */
    public enum BleScanState {

        //扫描中
        SCAN_IN,

        //扫描完成
        SCAN_COMPLETE
    }
}
