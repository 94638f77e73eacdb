/*
 * Declares the contracts of the add-lock screen as view, presenter and model layers. The model
 * issues commands to the lock and backend, such as QR check, subscribe, register and password
 * update. The presenter receives the outcomes of those steps. The view turns them into UI
 * callbacks, with ISearchAddLockView adding scan state and found-device callbacks. AddLockFragment
 * implements IAddLockView and builds an AddLockPresenter against it.
 */
package com.braviza.publiclock.ui.module.lock.add;

import android.bluetooth.BluetoothDevice;

import com.braviza.publiclock.entity.ble.BleEnum;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.VerifyLockInfo;
import com.braviza.publiclock.ui.base.presenter.IBluetoothPresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

/**
 * @describe 添加门锁接口规范
 */
public interface AddLockContract {

    /**
     * AddLockFragment ends most failure callbacks, such as connection failure, disconnect and
     * Bluetooth off, by calling lockAddFail.
     */
    interface IAddLockView extends BaseView {
        /**
         * 连接状态变化
         *
         * @param bluetoothDevice
         * @param bleConnectState
         */
        void onConnectState(BluetoothDevice bluetoothDevice, BleEnum.BleConnectState bleConnectState);

        /**
         * 订阅锁
         */
        void subscribedLock();

        /**
         * 锁已经被添加
         */
        void lockSubscribed();

        /**
         * 蓝牙断开
         */
        void onBluetoothOff();

        /**
         * 订阅成功
         *
         * @param lockInfo
         */
        void subscribeSuccess(LockInfo lockInfo, String whichLock);

        /**
         * 添加锁失败
         */
        void lockAddFail();

        /**
         * 锁不存在
         */
        void lockNonExist();

        /**
         * IMEI获取不正确
         */
        void onImEiEmpty(int time);

        /**
         * AddLockFragment answers this by opening the lock-name dialog, which leads on to setting
         * the system password.
         */
        void registerSuccess();
    }

    interface ISearchAddLockView extends IAddLockView {
        /**
         * Reports scanning state changes during a Bluetooth search.
         */
        void onScanState(BleEnum.BleScanState bleScanState);

        /**
         * Called for each device the search finds.
         */
        void onScanDevice(BluetoothDevice bluetoothDevice);
    }

    /**
     * Presenter callbacks carry results back from the model; Bluetooth control comes from
     * IBluetoothPresenter.
     */
    interface IAddLockPresenter extends IBluetoothPresenter {
        /**
         * 系统密码输入错误
         */
        void systemPasswordFail();

        /**
         * 开锁失败
         */
        void unlockFail();

        /**
         * 有锁处于开锁状态
         */
        void unlockSuccess();

        /**
         * 锁已被添加
         */
        void lockExist(VerifyLockInfo verifyLockInfo);

        /**
         * 锁不存在
         */
        void lockNonExist();

        /**
         * 订阅成功
         *
         * @param lockInfo
         */
        void subscribeSuccess(LockInfo lockInfo);

        /**
         * 添加锁失败
         */
        void lockAddFail();

        /**
         * IMEI获取不正确
         */
        void onImEiEmpty(int time);

        /**
         * Presenter-side counterpart of the view's registerSuccess.
         */
        void registerSuccess();

        /**
         * 系统密码修改成功
         */
        void updatePasswordSuccess();
    }

    /**
     * Model commands return nothing directly; outcomes reach the presenter through its callbacks.
     */
    interface IAddLockModel {

        /**
         * 校验二维码合法性
         *
         * @param qrCode
         */
        void verifyQRCodeContent(String qrCode);

        /**
         * 发送订阅锁的请求
         *
         * @param name
         * @param password
         */
        void subscribeLock(String name, String password);

        /**
         * 获取随机数
         */
        void getRandomNumber();

        /**
         * 设置通信密钥
         *
         */
        void setVectors();

        /**
         * 设备验证
         *
         * @param verifyData
         */
        void deviceVerify(byte[] verifyData);

        /**
         * 发送心跳数据
         */
        void sendHeartbeatData();

        /**
         * 查询门锁是否已添加
         *
         * @param mac
         */
        void verifyLock(String mac);

        /**
         * 注册门锁
         */
        void register();

        /**
         * 更新设备系统密码
         *
         * @param newPassword
         */
        void updateSystemPassword(String newPassword);

        /**
         * 获取开锁指令
         */
        void sendOpenLockInstructions();

        /**
         * 查询门锁是否支持NB
         *
         * @param bytes
         */
        void isSupportNB(byte[] bytes);

        /**
         * 获取系统版本
         */
        void getSystemVersionCode();

        /**
         * Takes no arguments, like the other query commands below.
         */
        void getMcu();

        void getSupportFunction();

        void getImEi();
    }
}
