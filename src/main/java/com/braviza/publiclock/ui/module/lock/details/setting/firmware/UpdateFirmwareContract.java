/*
 * Declares the view, model and presenter roles for the firmware update screen. The presenter
 * receives download start, progress, finish and failure events plus the outcome of recording the
 * new firmware version, and the view exposes matching callbacks.
 */
package com.braviza.publiclock.ui.module.lock.details.setting.firmware;

import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.ui.base.presenter.IBasePresenter;
import com.braviza.publiclock.ui.base.view.BaseView;

public interface UpdateFirmwareContract {
    interface IUpdateFirmwareView extends BaseView {
        void onProgress(int progress);
        void onFinish(String filePath);
        void onFailure();
        void updateFirmwareVersionSuccess();
        void updateFirmwareVersionFail();
    }

    interface IUpdateFirmwareModel{
        void updateFirmwareVersion(String lockId,String firmwareVersion);
        void firmwareUpdateBack(LockInfo info,String versionNo);
        void firmwareDownloadBack(LockInfo info, String version);
    }

    interface IUpdateFirmwarePresenter extends IBasePresenter{
        void updateFirmwareVersionSuccess();
        void updateFirmwareVersionFail();
        void onProgress(int progress);
        void onStart();
        void onFinish(String filePath);
        /**
         * Takes an error code, while the view's onFailure takes none, so the code goes no further
         * than the presenter.
         */
        void onFailure(int errorCode);
        void firmwareDownloadBack(LockInfo info, String version);
    }
}
