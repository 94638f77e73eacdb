/*
 * Defines the three contracts of the lock-details Bluetooth feature. The model lists commands sent
 * to the lock. The presenter lists callbacks for their results, plus heartbeat start and stop. The
 * view lists the screen updates, which LockDetailsActivity implements by forwarding most of them
 * to the fragment in charge.
 */
package com.braviza.publiclock.ui.module.lock.details;

import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.ui.base.presenter.IBluetoothPresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

public interface LockDetailsBleContract {

    /**
     * Commands for the lock: firmware update steps, member, fingerprint, password and card
     * changes, settings, status queries and heartbeat.
     */
    public interface ILockDetailsBleModel {

        void getFirmware();

        void getFirmwareStartAddress();

        /**
         * Takes the firmware content as a raw byte array.
         */
        void sendFirmware(byte[] content);

        void upgradeActivation();

        void getRandomNumber();

        void addMember(String name);

        /**
         * userId is passed as an int, not a String, in all the delete methods and in
         * updateMemberInfo.
         */
        void deleteMember(int userId, String keyID);

        /**
         * Start and stop dates are ints and the cycle is a String. The user is identified by int,
         * as the comment above states.
         */
        void updateMemberInfo(int userId, String cycle, int startDate, int stopDate,
                              String name);

        void addFingerprint(int userId);

        void deleteFingerprint(int userId, String keyID);

        void addPassword(int userId, String password);

        void deletePassword(int userId, String keyID);

        void addCard(int userId);

        void deleteCard(int userId, String keyID);

        void preventSwitch(boolean enable);

        void deleteLock();

        void getNBInfo();

        void getLockState();

        void sendHeartbeatData();

    }

    /**
     * Extends IBluetoothPresenter with result callbacks. Several operations have separate success
     * and failure methods, such as onUpdateMemberSuccess and onUpdateMemberFail.
     */
    public interface ILockDetailsBlePresenter extends IBluetoothPresenter {

        void onAddMember(String result, int userId);

        void onDeleteMember();

        void onDeleteMemberFail();

        void onUpdateMemberSuccess();

        void onUpdateMemberFail();

        /**
         * onAddPassword takes a result code and a key id, separate from onAddPasswordSuccess and
         * onAddPasswordFail below.
         */
        void onAddPassword(int result, int keyId);

        void onDeletePassword(String result);

        void onDeletePasswordFail();

        void onAddPasswordSuccess(int index);

        void onAddPasswordFail();

        void onSetPreventSuccess();

        void onSetPreventFail();

        void deleteLockSuccess();

        void onSecretKey(String secretKey);

        void onGetNBInfoSuccess(String imei, String imsi, String ip);

        void onGetLockStateSuccess(int batteryLevel, int networkState, int networkSignal);

        void getFirmwareSuccess(String version);

        void getFirmwareStartAddressSuccess();

        void getFirmwareStartAddressFail();

        void setFirmwareProgress(int progress);

        void sendFirmwareSuccess();

        void upgradeActivationSuccess();

        void upgradeActivationFail();

        /**
         * Paired with the model's sendHeartbeatData: one method starts the heartbeat and the other
         * stops it.
         */
        void startSendHeartbeatData();

        void stopSendHeartbeatData();

        void getFirmwareFail();

    }

    /**
     * Implemented by LockDetailsActivity. Apart from the connection callbacks and lockNonExist,
     * each method looks up a fragment by tag and passes the result on.
     */
    public interface ILockDetailsBleView extends BaseView {

        void lockNonExist();

        void lockConnected();

        void lockConnectionFailed();

        void lockDisconnected();

        /**
         * Receives the full LockMember, but the activity passes only its user id to
         * AddMemberFragment.
         */
        void addMemberSuccess(LockMember lockMember);

        void deleteMemberSuccess();

        void updateMemberSuccess();

        void addPasswordSuccess(int index);

        void deletePasswordSuccess();

        void addFingerprintSuccess(int index);

        void addFingerprintFail();

        void deleteFingerprintSuccess();

        void addCardSuccess(int index);

        void addCardFail();

        void deleteCardSuccess();

        void setPreventSuccess();

        void setPreventFail();

        void deleteLockSuccess();

        void onGetNBInfoSuccess(String imei, String imsi, String ip);

        void onGetLockStateSuccess(int batteryLevel, int networkState, int networkSignal);

        void getFirmwareSuccess(String version);

        void getFirmwareStartAddressSuccess();

        void getFirmwareStartAddressFail();

        void setFirmwareProgress(int progress);

        void sendFirmwareSuccess();

        /**
         * sendFirmwareFail and sendFirmwareError are separate callbacks, each relayed to its own
         * method on UpdateFirmwareFragment.
         */
        void sendFirmwareFail();

        void sendFirmwareError();

        void upgradeActivationSuccess();

        void upgradeActivationFail();

        void userNonExistent();

    }

}
