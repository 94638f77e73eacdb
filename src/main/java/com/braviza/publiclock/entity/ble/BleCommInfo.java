/*
 * Mutable holder for one Bluetooth exchange: a command code, a random number from the app and one
 * from the lock.
 */
package com.braviza.publiclock.entity.ble;

/**
 * Setters accept any int without checks, and each field reads 0 until it is set.
 */
public class BleCommInfo {

    /**
     * 命令类型
     */
    private int cmdCode;

    /**
     * App端提供的随机数
     */
    private int appRandomNumber;

    /**
     * 蓝牙锁提供的随机数
     */
    private int deviceRandomNumber;


    public int getCmdCode() {
        return cmdCode;
    }

    public void setCmdCode(int cmdCode) {
        this.cmdCode = cmdCode;
    }

    public int getAppRandomNumber() {
        return appRandomNumber;
    }

    public void setAppRandomNumber(int appRandomNumber) {
        this.appRandomNumber = appRandomNumber;
    }

    public int getDeviceRandomNumber() {
        return deviceRandomNumber;
    }

    public void setDeviceRandomNumber(int deviceRandomNumber) {
        this.deviceRandomNumber = deviceRandomNumber;
    }
}
