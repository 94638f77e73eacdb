/*
 * Drives the Bluetooth scan for nearby locks: checkBluetoothScan walks through hardware support,
 * the Bluetooth switch, the coarse-location permission and the GPS switch, and only then asks the
 * presenter to start scanning. A failing check opens a dialog, a permission request or a settings
 * screen. Its answer returns through onRequestListener or onActivityResult, which call
 * checkBluetoothScan again so the chain resumes from the top. The shared address field decides
 * whether Bluetooth being turned on leads back to scanning or on to connecting, and lockAddFail
 * clears it.
 */
package com.braviza.publiclock.ui.module.lock.add;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import com.braviza.publiclock.R;
import com.braviza.publiclock.constant.Constant;
import com.braviza.publiclock.dialog.BaseDialog;
import com.braviza.publiclock.dialog.HintDialog;
import com.braviza.publiclock.utils.PermissionsUtil;
import com.braviza.publiclock.utils.Utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Objects;

/**
 * 锁搜索的fragment
 *
 */
public abstract class SearchAddLockFragment extends AddLockFragment implements AddLockContract.ISearchAddLockView {


    /**
     * Result of the coarse-location request made in checkBluetoothScan. A grant continues with the
     * scan checks, which then start the scan.
     */
    PermissionsUtil.OnRequestListener onRequestListener = new PermissionsUtil.OnRequestListener() {

        @Override
        public void onGranted() {
            // Re-runs the whole chain rather than starting the scan directly, so the GPS and
            // running-scan checks that follow the permission still apply.
            checkBluetoothScan();
        }

        @Override
        public void onRefuse() {
            showShortToast(R.string.toast_search_lock_need_open_gps_permissions);
        }

        @Override
        public void onNoLongerAsk() {
            // Reached when the user has blocked the prompt, so requesting again would show
            // nothing; the dialog offers the app's system settings page instead.
            String title = getString(R.string.dialog_open_gps_permissions_title);
            String message = getString(R.string.dialog_open_gps_permissions_message);
            alertDialog = BaseDialog.secondLevelConfirmDialog(getContext(),title, message, R.string.open_immediately,
                    R.string.cancel,
                    (dialog, which) -> {
                        String packageName = Utils.getPackageName(getContext());
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI selects this app's details page; coming back from it
                        // lands in onActivityResult under REQUEST_CODE_GO_APP_SETTING, which
                        // checks the permission again.
                        intent.setData(Uri.fromParts("package", packageName, null));
                        startActivityForResult(intent, Constant.REQUEST_CODE_GO_APP_SETTING);
                    },
                    (dialog, which) -> {
                        showShortToast(R.string.toast_search_lock_need_open_gps_permissions);
                    });
        }
    };

    /**
     * Created on the first permission request and holds every request made after it, so onDestroy
     * can dispose them together.
     */
    private CompositeDisposable compositeDisposable;

    @Override
    protected void initData() {
        // The presenter has to exist before checkBluetoothScan, which queries it at each step.
        addLockPresenter = new SearchAddLockPresenter(this);
        checkBluetoothScan();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Stops a running scan when the fragment is hidden so it does not keep scanning behind
        // another screen.
        if (hidden && addLockPresenter.isScanning()) {
            addLockPresenter.stopScan();
        }
    }

    /**
     * 依次检查蓝牙支持、蓝牙开关、定位权限和GPS，然后开始扫描
     */
    protected void checkBluetoothScan() {

        // Unsupported hardware ends the chain with a plain hint; nothing in this class calls the
        // chain again from here.
        if (addLockPresenter.isNoSupportBleOpenLock()) {
            String message = getString(R.string.dialog_not_support_ble);
            alertDialog = BaseDialog.secondLevelHintDialog(getContext(), message,
                    (dialog, which) -> dialog.dismiss());
            return;
        }

        if (addLockPresenter.isNoOpenBluetooth()) {
            // Stops here; when the result comes back as REQUEST_CODE_OPEN_BLUETOOTH with RESULT_OK
            // and no address set, onActivityResult calls this method again.
            openBluetooth();
            return;
        }

        if (!isRegisterGPSPermissions()) {
            if (compositeDisposable == null) compositeDisposable = new CompositeDisposable();
            // The request is asynchronous: the answer arrives through onRequestListener, and its
            // Disposable is kept so onDestroy can cancel it.
            Disposable disposable = PermissionsUtil.requestPermissions(this,
                    onRequestListener,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            compositeDisposable.add(disposable);
            return;
        }

        if (!Utils.isOpenGPS(Objects.requireNonNull(getContext()))) {
            openGPS();
        }

        // Stopping first turns a repeated call into a restart, e.g. when the chain resumes after a
        // settings screen while an earlier scan is still running.
        if (addLockPresenter.isScanning()) {
            addLockPresenter.stopScan();
        }

        addLockPresenter.startScan();

    }

    private boolean isRegisterGPSPermissions() {
        return PermissionsUtil.isPermissions(this,
                Manifest.permission.ACCESS_COARSE_LOCATION);
    }


    private void openGPS() {
        String message = getString(R.string.dialog_open_gps_message);
        alertDialog = BaseDialog.secondLevelConfirmDialog(getContext(), "", message, R.string.open_immediately,
                R.string.cancel,
                (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, Constant.REQUEST_CODE_GO_APP_GPS);
                },
                (dialog, which) -> {
                    showShortToast(R.string.toast_search_lock_need_open_gps_permissions);
                });
    }

    @Override
    public void lockAddFail() {
        // With the address cleared, the next successful Bluetooth enable in onActivityResult takes
        // the scan branch instead of checkBluetoothConnect.
        address = null;
    }

    @Override
    public void onBluetoothOff() {
        dismissLoading();
        lockAddFail();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case Constant.REQUEST_CODE_OPEN_BLUETOOTH:
                if (resultCode == Activity.RESULT_OK) {
                    // An empty address means no lock has been picked yet, so the scan chain
                    // resumes; otherwise the picked lock goes on to checkBluetoothConnect.
                    if (TextUtils.isEmpty(address)) {
                        checkBluetoothScan();
                    } else {
                        checkBluetoothConnect();
                    }
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    // Reads the adapter state again instead of trusting the result code, and shows
                    // the hint only if Bluetooth really is still off.
                    if (addLockPresenter.isNoOpenBluetooth()) {
                        String hint = getString(R.string.toast_add_lock_need_open_ble);
                        dialog = HintDialog.showCozyHintDialog(Objects.requireNonNull(getContext()), hint,
                                null);
                    }
                }
                break;
            case Constant.REQUEST_CODE_GO_APP_GPS:
                // The GPS state itself is read again on return rather than relying on resultCode.
                if (Utils.isOpenGPS(Objects.requireNonNull(getContext()))) {
                    checkBluetoothScan();
                } else {
                    showShortToast(R.string.toast_search_lock_need_open_gps);
                }
                break;
            case Constant.REQUEST_CODE_GO_APP_SETTING:
                if (isRegisterGPSPermissions()) {
                    checkBluetoothScan();
                } else {
                    showShortToast(R.string.toast_search_lock_need_open_gps_permissions);
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when no permission was ever requested.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }
}
