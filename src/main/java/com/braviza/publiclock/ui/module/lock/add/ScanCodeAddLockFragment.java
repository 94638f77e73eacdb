/*
 * Runs the scan-to-add-lock screen. A child capture fragment decodes QR codes from the camera, and
 * an image picked from the album is decoded through the same callback. A result made only of
 * digits is stored as imei. Any other result is stored as address, but only after the BLE,
 * Bluetooth, location-permission and GPS checks pass; the presenter then verifies the content.
 * Camera, storage and location permission requests all go into one CompositeDisposable. When a
 * permission may no longer be asked for, a dialog sends the user to system settings, and
 * onActivityResult checks the matching condition again by request code.
 */
package com.braviza.publiclock.ui.module.lock.add;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.braviza.publiclock.R;
import com.braviza.publiclock.constant.Constant;
import com.braviza.publiclock.dialog.BaseDialog;
import com.braviza.publiclock.dialog.HintDialog;
import com.braviza.publiclock.manager.ActivityManager;
import com.braviza.publiclock.utils.FragmentUtil;
import com.braviza.publiclock.utils.PermissionsUtil;
import com.braviza.publiclock.utils.UriUtil;
import com.braviza.publiclock.utils.Utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Objects;

/**
 * 扫码添加锁
 */

public class ScanCodeAddLockFragment extends AddLockFragment {

    @BindView(R.id.toolbar_base)
    Toolbar toolbar;
    @BindView(R.id.tv_toolbar_title)
    TextView tv_toolbar_title;
    @BindView(R.id.iv_toolbar_left)
    ImageView iv_toolbar_left;
    @BindView(R.id.tv_toolbar_right)
    TextView tv_toolbar_right;
    @BindView(R.id.tv_add_lock_scan_code_hint)
    TextView tv_scan_code_hint;
    @BindView(R.id.fl_add_lock_scan_code_register)
    FrameLayout fl_register;
    @BindView(R.id.view_add_lock_scan_code_subscribe)
    View view_subscribe;
    @BindView(R.id.tv_add_lock_bluetooth_add)
    TextView tv_bluetooth_add;

    /**
     * Set by loadingCaptureFragment and null until camera permission is held, so each use checks
     * for null first.
     */
    private CaptureFragment captureFragment;
    /**
     * Created lazily by whichever permission request runs first; any later request adds to the
     * same container.
     */
    private CompositeDisposable compositeDisposable;
    /**
     * Used both by the camera scanner and by album decoding in onActivityResult, so both sources
     * reach the same verification path.
     */
    private CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            Logger.d("扫描结果：" + result);
            // Pause the preview so no further codes are decoded while this one is verified. The
            // preview is resumed by lockAddFail or when the failure dialog is dismissed. There is
            // no scanner while the camera is refused; the album still hands codes in.
            if (captureFragment != null) captureFragment.onPause();
            // Both are cleared first so that a value from an earlier scan never carries into this
            // one.
            imei = null;
            address = null;
            // A digits-only result such as "12345" becomes imei; one containing any other
            // character takes the Bluetooth path. An empty result does not match, because at least
            // one digit is required.
            if (result.matches("[0-9]{1,}")) imei = result;
            else {
                // On a failed check the method returns before verifying, with imei and address
                // both null and the scanner still paused.
                if (!checkGPSPermissions()) return;
                address = result;
            }
            addLockPresenter.verifyQRCodeContent(result);
        }

        @Override
        public void onAnalyzeFailed() {
            // The preview stays paused until the failure dialog shown by scanCodeFail is
            // dismissed.
            if (captureFragment != null) captureFragment.onPause();
            Logger.e("扫描失败");
            scanCodeFail();
        }
    };

    @NonNull
    @Override
    public String getFragmentName() {
        return ScanCodeAddLockFragment.class.getSimpleName();
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_add_lock_scan_code, container, false);
    }

    @Override
    protected void initUI() {
        // The toolbar is styled only while the activity exists and is not finishing.
        addLockActivity = (AddLockActivity) getActivity();
        if (addLockActivity != null && !addLockActivity.isFinishing()) {
            addLockActivity.initToolbar(toolbar);
            tv_toolbar_title.setText(R.string.scan_code_add);
            tv_toolbar_title.setTextColor(getResources().getColor(android.R.color.white));
            iv_toolbar_left.setImageResource(R.drawable.ic_back_white);
            tv_toolbar_right.setText(getString(R.string.photo_album));
            tv_toolbar_right.setTextColor(Color.WHITE);
        }
        // The shared toolbar stays hidden while the scanner is showing; onHiddenChanged and
        // updateSystemPassword show it again.
        setToolbarVisibility(false);
    }

    @Override
    protected void initData() {
        super.initData();
        // The scanner is created only once camera permission is confirmed or granted.
        checkCameraPermissions();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, the scanner is paused and hidden along with this fragment. When shown, it
        // is resumed, or the camera permission is asked for again if no scanner was ever created.
        if (hidden) {
            setToolbarVisibility(true);
            if (captureFragment != null) {
                captureFragment.onPause();
                FragmentUtil.hideFragment(addLockActivity, captureFragment);
            }
        } else {
            setToolbarVisibility(false);
            if (captureFragment != null) {
                captureFragment.onResume();
                FragmentUtil.showFragment(addLockActivity, captureFragment);
            } else checkCameraPermissions();
        }
    }

    @Override
    public void onClickToolbarLeft() {
        // A visible view_subscribe means updateSystemPassword swapped in the password view. Back
        // then disconnects the lock and restores the scanning layout instead of leaving the
        // screen.
        if (view_subscribe.getVisibility() == View.VISIBLE) {
            addLockPresenter.disconnectLock();
            initUI();
            // When permission is held this creates a new scanner and replaces captureFragment, so
            // the following line shows the new one.
            checkCameraPermissions();
            FragmentUtil.showFragment(addLockActivity, captureFragment);
            fl_register.setVisibility(View.VISIBLE);
            view_subscribe.setVisibility(View.GONE);
        } else onBackPressed();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The back key is routed through onClickToolbarLeft, so it leaves the password view first;
        // returning true consumes the event.
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            onClickToolbarLeft();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    /**
     * 检查扫码权限
     */
    private void checkCameraPermissions() {
        // If the permission is already granted the scanner loads at once. If the user refuses, the
        // screen is left through onBackPressed; if asking is no longer allowed, the settings
        // dialog is offered.
        if (PermissionsUtil.isPermissions(this, Manifest.permission.CAMERA))
            loadingCaptureFragment();
        else {
            if (compositeDisposable == null) compositeDisposable = new CompositeDisposable();
            Disposable disposable = PermissionsUtil.requestPermissions(this,
                    new PermissionsUtil.OnRequestListener() {
                        @Override
                        public void onGranted() {
                            loadingCaptureFragment();
                        }

                        @Override
                        public void onRefuse() {
                            onBackPressed();
                        }

                        @Override
                        public void onNoLongerAsk() {
                            String title = getString(R.string.dialog_open_camera_permissions_title);
                            String message = getString(R.string.dialog_open_camera_permissions_message);
                            showNoLongerAskDialog(title, message, R.string.open_immediately,
                                    R.string.cancel,
                                    R.string.toast_scan_code_need_open_camera_permissions, 5);
                        }
                    }, Manifest.permission.CAMERA);
            compositeDisposable.add(disposable);
        }
    }

    /**
     * 检查GPS权限
     */
    protected boolean checkGPSPermissions() {
        //检测是否支持BLE
        if (addLockPresenter.isNoSupportBleOpenLock()) {
            // Only dismisses the dialog; the scan is not retried from here.
            String message = getString(R.string.dialog_not_support_ble);
            alertDialog = BaseDialog.secondLevelHintDialog(getContext(), message,
                    (dialogInterface, i) -> dialogInterface.dismiss());
            return false;
        }

        //打开蓝牙
        if (addLockPresenter.isNoOpenBluetooth()) {
            // Each failing check starts its own remedy and returns false, so the later checks wait
            // until the user comes back.
            openBluetooth();
            return false;
        }
        //检测GPS权限
        if (!isRegisterGPSPermissions()) {
            if (compositeDisposable == null) compositeDisposable = new CompositeDisposable();
            // On grant, onRequestListener moves on to checkBluetoothConnect; the current scan is
            // not verified from here.
            Disposable disposable = PermissionsUtil.requestPermissions(this, onRequestListener,
                    Manifest.permission.ACCESS_COARSE_LOCATION);
            compositeDisposable.add(disposable);
            return false;
        }

        //判断GPS开关
        if (!Utils.isOpenGPS(Objects.requireNonNull(getContext()))) {
            openGPS();
            return false;
        }

        // Reached only when BLE is supported, Bluetooth is on, coarse location is granted and GPS
        // is enabled.
        return true;
    }

    /**
     * 申请gps所需的权限
     */
    PermissionsUtil.OnRequestListener onRequestListener = new PermissionsUtil.OnRequestListener() {
        // Listener for the location request made in checkGPSPermissions.
        @Override
        public void onGranted() {
            //检测蓝牙连接
            checkBluetoothConnect();
        }

        @Override
        public void onRefuse() {
            showShortToast(R.string.toast_search_lock_need_open_gps_permissions);
        }

        @Override
        public void onNoLongerAsk() {
            String title = getString(R.string.dialog_open_gps_permissions_title);
            String message = getString(R.string.dialog_open_gps_permissions_message);
            alertDialog = BaseDialog.secondLevelConfirmDialog(getContext(), title, message,
                    R.string.open_immediately, R.string.cancel, (dialog, which) -> {
                        String packageName = Utils.getPackageName(getContext());
                        Intent intent = new Intent();
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", packageName, null));
                        // On return, the REQUEST_CODE_GO_APP_SETTING branch of onActivityResult
                        // checks the permission again and reruns checkGPSPermissions.
                        startActivityForResult(intent, Constant.REQUEST_CODE_GO_APP_SETTING);
                    }, (dialog, which) -> showShortToast(R.string.toast_search_lock_need_open_gps_permissions)
            );
        }
    };

    /**
     * 是否注册GPS权限
     */
    private boolean isRegisterGPSPermissions() {
        // Only coarse location is checked, which is also the only location permission requested.
        return PermissionsUtil.isPermissions(this, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * 开启GPS
     */
    private void openGPS() {
        String message = getString(R.string.dialog_open_gps_message);
        // Has an empty title. Confirming opens the location settings, and the
        // REQUEST_CODE_GO_APP_GPS branch runs the checks again on return.
        alertDialog = BaseDialog.secondLevelConfirmDialog(getContext(), "", message,
                R.string.open_immediately, R.string.cancel,
                (dialog, which) -> {
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(intent, Constant.REQUEST_CODE_GO_APP_GPS);
                }, (dialog, which) -> showShortToast(R.string.toast_search_lock_need_open_gps_permissions)
        );
    }

    /**
     * 加载扫码Fragment
     */
    private void loadingCaptureFragment() {
        // Every call creates a new scanner, which replaces the one in the container. The callback
        // is attached before the commit so no decode goes unreported.
        captureFragment = new CaptureFragment();
        CodeUtils.setFragmentArgs(captureFragment, R.layout.layout_scan_qrcode);
        // The callback is shared with album decoding, so camera results take the same path.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getChildFragmentManager().beginTransaction()
                .replace(R.id.fragment_add_lock_scan_code, captureFragment)
                .commit();
    }

    /**
     * 扫码失败弹窗
     */
    private void scanCodeFail() {
        String message = getString(R.string.dialog_device_error_qr_code);
        // Dismissing the dialog resumes the preview paused by onAnalyzeFailed.
        dialog = HintDialog.showDeviceAbnormalHintDialog(Objects.requireNonNull(getContext()),
                message, () -> {
                    if (captureFragment != null) captureFragment.onResume();
                });
    }

    @OnClick({R.id.fl_toolbar_left, R.id.iv_toolbar_left, R.id.fl_toolbar_right,
            R.id.tv_toolbar_right})
    public void onClick(View view) {
        // The left items call onBackPressed directly, while the back key goes through
        // onClickToolbarLeft; the right items open the album after the storage permission is
        // checked.
        switch (view.getId()) {
            case R.id.fl_toolbar_left:
            case R.id.iv_toolbar_left:
                onBackPressed();
                break;
            case R.id.fl_toolbar_right:
            case R.id.tv_toolbar_right:
                checkReadPermissions();
                break;
        }
    }

    @OnClick(R.id.tv_add_lock_bluetooth_add)
    public void onBluetoothAddClick() {
        // Opens the Bluetooth add screen in the activity's fragment container, with this fragment
        // passed along as the one being left.
        readyGoAdd(addLockActivity.getFragmentId(), this, new BluetoothAddLockFragment());
    }

    /**
     * 检查读取权限
     */
    private void checkReadPermissions() {
        // Follows the same pattern as the camera check, except that refusing only shows a toast
        // and the settings dialog uses request code 6.
        if (PermissionsUtil.isPermissions(this,
                Manifest.permission.READ_EXTERNAL_STORAGE)) readGoPhoto();
        else {
            if (compositeDisposable == null) compositeDisposable = new CompositeDisposable();
            Disposable disposable = PermissionsUtil.requestPermissions(this,
                    new PermissionsUtil.OnRequestListener() {
                        @Override
                        public void onGranted() {
                            readGoPhoto();
                        }

                        @Override
                        public void onRefuse() {
                            showShortToast(R.string.toast_ready_go_photo_need_open_read_permissions);
                        }

                        @Override
                        public void onNoLongerAsk() {
                            String title = getString(R.string.dialog_open_photo_permissions_title);
                            String message = getString(R.string.dialog_open_photo_permissions_message);
                            showNoLongerAskDialog(title, message,
                                    R.string.open_immediately, R.string.cancel,
                                    R.string.toast_ready_go_photo_need_open_read_permissions, 6);
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE);
            compositeDisposable.add(disposable);
        }
    }

    /**
     * 从相册读取二维码
     */
    private void readGoPhoto() {
        // Lets the user pick any image; the choice comes back through
        // REQUEST_CODE_GO_SYSTEM_PHOTO.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, Constant.REQUEST_CODE_GO_SYSTEM_PHOTO);
    }

    /**
     * 不再提示权限弹窗. requestCode: 5 camera, 6 photo album; onActivityResult checks that
     * permission again on return from the settings.
     */
    private void showNoLongerAskDialog(String title, String message, int positiveText,
                                       int negativeStringID, int requestTipID, int requestCode) {
        // Confirming opens this app's details page in settings with the given request code, and
        // cancelling shows the toast named by requestTipID.
        alertDialog = BaseDialog.secondLevelConfirmDialog(getContext(), title,
                message, positiveText, negativeStringID, (dialog, which) -> {
                    String packageName = Utils.getPackageName(getContext());
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", packageName, null));
                    startActivityForResult(intent, requestCode);
                }, (dialog, which) -> showShortToast(requestTipID)
        );
    }

    @Override
    protected void updateSystemPassword() {
        // Swaps to the password view: the shared toolbar is shown with its title and back icon,
        // the scanner is hidden, and the register frame is replaced by view_subscribe;
        // onClickToolbarLeft reverses this.
        addLockActivity.setToolbarTitle(R.string.update_system_password);
        super.initUI();
        addLockActivity.setToolbarLeftIcon(R.drawable.ic_back);
        setToolbarVisibility(true);
        if (captureFragment != null) FragmentUtil.hideFragment(addLockActivity, captureFragment);
        fl_register.setVisibility(View.GONE);
        view_subscribe.setVisibility(View.VISIBLE);
    }

    @Override
    public void lockAddFail() {
        // Clears the failed address and resumes the preview so another code can be scanned.
        address = null;
        if (captureFragment != null) captureFragment.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        //从相册返回，解析所选图片中的二维码
        if (requestCode == Constant.REQUEST_CODE_GO_SYSTEM_PHOTO) {
            // Reset before the null check, so it also happens when the picker is cancelled.
            ActivityManager.getInstance().setBackstage(false);
            if (data == null) return;
            // The picked image's path is decoded and reported through analyzeCallback, just like a
            // camera scan.
            CodeUtils.analyzeBitmap(UriUtil.getRealPathFromUri(getContext(), data.getData()),
                    analyzeCallback);
        }
        //从系统设置返回，判断权限是否已经开启
        if (requestCode == Constant.REQUEST_CODE_GO_APP_SETTING) {
            // If the permission is now granted, the whole check chain runs again from BLE support.
            if (isRegisterGPSPermissions()) checkGPSPermissions();
            else showShortToast(R.string.toast_search_lock_need_open_gps_permissions);
        }
        //从系统设置返回，判断GPS是否已经开启
        if (requestCode == Constant.REQUEST_CODE_GO_APP_GPS) {
            // GPS is switched on now, so the checks run again from the start.
            if (Utils.isOpenGPS(Objects.requireNonNull(getContext()))) checkGPSPermissions();
            else showShortToast(R.string.toast_search_lock_need_open_gps);
        }
        //从系统设置返回，判断相机权限是否已经开启，开启则加载扫码
        if (requestCode == 5) {
            // Codes 5 and 6 come from showNoLongerAskDialog; each branch checks its permission
            // again and continues where the request left off.
            if (PermissionsUtil.isPermissions(this, Manifest.permission.CAMERA)) loadingCaptureFragment();
            else showShortToast(R.string.toast_scan_code_need_open_camera_permissions);
        }
        //从系统设置返回，判断读取权限是否已经开启，开启则打开相册
        if (requestCode == 6) {
            if (PermissionsUtil.isPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) readGoPhoto();
            else showShortToast(R.string.toast_ready_go_photo_need_open_read_permissions);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The one container holds every permission request made here.
        if (compositeDisposable != null) compositeDisposable.dispose();
    }
}
