/*
 * Declares the model, presenter and view contract for a lock member's fingerprint unlock modes.
 * The model takes a lock id, a user id and fingerprint data or an id. The presenter receives the
 * model's outcomes, and the view displays them. The view and presenter extend the shared member
 * unlock-mode contracts.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details.fingerprint;

import com.braviza.publiclock.entity.device.FingerprintInfo;
import com.braviza.publiclock.ui.module.lock.details.member.details.MemberUnlockModeContract;

public interface FingerprintContract {

    interface IFingerprintView extends MemberUnlockModeContract.IMemberUnlockModeView {
        void addFingerprintSuccess();

        void addFingerprintFail();

        void deleteFingerprintSuccess();

        void updateFingerprintSuccess();

        void showFingerprintInfo(FingerprintInfo fingerprintInfo);
    }

    interface IFingerprintPresenter extends MemberUnlockModeContract.IMemberUnlockModePresenter {
        void addFingerprintSuccess();

        void addFingerprintFail();

        void deleteFingerprintSuccess();

        void updateFingerprintSuccess();

        void onFingerprintDetails(FingerprintInfo fingerprintInfo);

        /**
         * The view has no matching method, so the presenter decides how a failed deletion is
         * shown.
         */
        void deleteFingerprintFail();
    }

    interface IFingerprintModel {
        void addFingerprint(String lockId, String userId, FingerprintInfo fingerprintInfo);

        void deleteFingerprint(String lockId, String userId, String fingerprintId);

        void getFingerprintDetails(String lockId, String userId, String fingerprintId);

        /**
         * Here the fingerprint is identified by its old label, not by a fingerprint id.
         */
        void updateFingerprintLabel(String lockId, String userId, String oldLabel, String newLabel);
    }

}
