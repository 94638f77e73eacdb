/*
 * Defines the view, presenter and model interfaces for the lock settings screen. The presenter
 * interface mirrors the view's eight callbacks name for name, so results pass from the model
 * through the presenter to the view unchanged. Only remote lock and the prevention switch have
 * both success and failure callbacks. The push switch has only a failure callback. pryControl and
 * unsubscribeDevice have no callback of their own in these interfaces.
 */
package com.braviza.publiclock.ui.module.lock.details.setting;

import com.braviza.publiclock.entity.device.LockSet;
import com.braviza.publiclock.entity.device.UpdateFirmwareInfo;
import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

public interface LockSetContract {

    interface ILockSetView extends BaseView {
        void getLockDetailsSettingSuccess(LockSet result);

        void setRemoteLockSuccess();

        void setRemoteLockFail();

        void setPushSwitchFail();

        void setPreventionSwitchSuccess();

        void setPreventionSwitchFail();

        void deleteLockSuccess();

        /**
         * This is the only callback that carries a payload other than the settings result: the
         * UpdateFirmwareInfo for an updateFirmware request.
         */
        void onUpdateFirmware(UpdateFirmwareInfo updateFirmwareInfo);

    }

    interface ILockSetPresenter extends IBasePresenter {
        void getLockDetailsSettingSuccess(LockSet result);

        void setRemoteLockSuccess();

        void setRemoteLockFail();

        void setPushSwitchFail();

        void setPreventionSwitchSuccess();

        void setPreventionSwitchFail();

        void deleteLockSuccess();

        void onUpdateFirmware(UpdateFirmwareInfo updateFirmwareInfo);

    }

    /**
     * Every call but updateFirmware is keyed by lockId. Switch states are passed as strings, not
     * booleans.
     */
    interface ILockSetModel {
        void getLockDetailsSetting(String lockId);

        void remoteLock(String lockId, String remoteSwitch);

        void pryControl(String lockId, String alarmSwitch);

        void pushSwitch(String lockId, String pushSwitch);

        void preventionSwitch(String lockId, String preventionSwitch);

        /**
         * A deleted lock reports back only through deleteLockSuccess; neither interface declares a
         * matching failure callback.
         */
        void deleteLock(String lockId);

        void unsubscribeDevice(String lockId);

        void updateFirmware(String productId, String versionNo);

    }
}
