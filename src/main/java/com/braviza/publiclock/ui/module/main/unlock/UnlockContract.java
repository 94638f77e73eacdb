/*
 * Declares the model, presenter and view roles for one lock's unlock screen. The presenter
 * receives unlock success, unlock failure, lock closing and the secret key. The view is told about
 * these results, a missing lock, Bluetooth turning off and each Bluetooth connection state change.
 */
package com.braviza.publiclock.ui.module.main.unlock;

import android.bluetooth.BluetoothDevice;

import com.braviza.publiclock.entity.ble.BleEnum;
import com.braviza.publiclock.ui.base.presenter.IBluetoothPresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

public interface UnlockContract {
    interface IMainLockModel {
        void getRandomNumber();//获取随机数

        void sendOpenLockInstructions();//发送开锁指令

        void sendCalibrateTime();//发送校准时间指令
    }

    interface IMainLockPresenter extends IBluetoothPresenter {
        void onSecretKey(String secretKey);

        void unlockFail();

        void unlockSuccess();

        void lockClose();
    }

    interface IMainLockView extends BaseView {
        void lockNonExist();

        void unlockSuccess();

        void unlockFail();

        void lockClose();

        void bluetoothOff();

        void onConnectState(BluetoothDevice device, BleEnum.BleConnectState bleConnectState);
    }
}
