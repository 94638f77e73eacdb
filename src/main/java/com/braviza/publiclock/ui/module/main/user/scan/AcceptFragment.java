/*
 * Scan screen for accepting a lock authorization. A camera scanner child fragment, or an image
 * picked from the album, feeds decoded QR text into one callback. That callback checks the prefix,
 * decrypts the payload and asks AcceptPresenter to accept the ids it holds. Camera and storage
 * access are each checked first through PermissionsUtil, and the request subscriptions go into a
 * CompositeDisposable that onDestroy disposes. On success the page adds AcceptSuccessFragment with
 * the lock id and name. Any code that fails the checks shows an error dialog, whose callback
 * resumes the camera.
 */
package com.braviza.publiclock.ui.module.main.user.scan;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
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
import com.braviza.publiclock.entity.device.AccreditInfo;
import com.braviza.publiclock.manager.ActivityManager;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.main.user.UserActivity;
import com.braviza.publiclock.ui.module.main.user.scan.success.AcceptSuccessFragment;
import com.braviza.publiclock.utils.AESUtils;
import com.braviza.publiclock.utils.FragmentUtil;
import com.braviza.publiclock.utils.PermissionsUtil;
import com.braviza.publiclock.utils.UriUtil;
import com.braviza.publiclock.utils.Utils;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.Objects;

/**
 * 设备受权页面
 */
public class AcceptFragment extends BaseImmersiveFragment implements AcceptContract.IAcceptView {

    @BindView(R.id.fl_accept_scan_code)
    FrameLayout fl_register;
    @BindView(R.id.iv_toolbar_left)
    ImageView iv_toolbar_left;
    @BindView(R.id.toolbar_base)
    Toolbar toolbar;
    @BindView(R.id.tv_accept_scan_code_hint)
    TextView tv_scan_code_hint;
    @BindView(R.id.tv_toolbar_right)
    TextView tv_toolbar_right;
    @BindView(R.id.tv_toolbar_title)
    TextView tv_toolbar_title;

    // CaptureFragment
    private CaptureFragment captureFragment;
    // 权限请求管理对象
    private CompositeDisposable compositeDisposable;
    // UserActivity
    private UserActivity userActivity;

    // 授权二维码前缀
    private final String URL = "http://a.lockvendor.example";

    // 扫描回调
    private CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {

        /**
         * 二维码解析成功
         *
         * @param bitmap 二维码bitmap，相册初始化扫描显示
         * @param result 二维码文本
         */
        @Override
        public void onAnalyzeSuccess(Bitmap bitmap, String result) {
            Logger.d("扫描结果：" + result);
            // Pause the camera so no further frames are decoded while this result is handled. On
            // failure, the error dialog resumes it. On success it stays paused. There is no camera
            // when its permission was refused; an album image still comes here.
            if (captureFragment != null) {
                captureFragment.onPause();
            }

            // A code is accepted only if it has an "&", its first field equals URL exactly and its
            // second field decrypts to text containing "_". Anything else falls through to
            // scanCodeFail.
            if (!TextUtils.isEmpty(result) && result.contains("&")) {
                // The -1 limit keeps trailing empty fields, so text containing "&" always yields
                // at least two parts and parts[1] exists. For example, "P&Q&R" gives
                // ["P","Q","R"], and only P and Q are used.
                String[] parts = result.split("&", -1);
                // 扫描到的是授权的二维码
                if (parts[0].equals(URL)) {
                    // Only the second field is decrypted; any fields after it are ignored.
                    String decrypt = AESUtils.decryptString(parts[1]);
                    if (!TextUtils.isEmpty(decrypt) && decrypt.contains("_")) {
                        // The same reasoning applies here: a decrypted "12_34" gives ["12","34"],
                        // passed as accreditId 12 and userId 34. With "12_34_56" the third piece
                        // is dropped, and "_34" passes an empty accreditId.
                        String[] codeData = decrypt.split("_", -1);
                        acceptPresenter.accept(codeData[0], codeData[1]);
                        // Returning here skips the error dialog, so the camera stays paused while
                        // the request runs.
                        return;
                    }
                }
            }
            // 不是授权的二维码
            scanCodeFail();
        }

        /**
         * 二维码解析失败
         */
        @Override
        public void onAnalyzeFailed() {
            // Reached when the library cannot decode the frame or image. The camera is paused
            // before the dialog, as on the success path, so the dialog callback in scanCodeFail
            // can resume it.
            if (captureFragment != null) {
                captureFragment.onPause();
            }
            Logger.e("扫描失败");
            scanCodeFail();
        }
    };
    /**
     * Set in initData. The callback above reads it only when a code is decoded, and the scanner is
     * loaded after the presenter exists.
     */
    private AcceptPresenter acceptPresenter;

    @Override
    @NonNull
    public String getFragmentName() {
        return AcceptFragment.class.getSimpleName();
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_accept, container, false);
    }

    @Override
    protected void initUI() {
        // The host must be a UserActivity; any other host makes this cast throw
        // ClassCastException. Its toolbar and fragment container id are used later.
        userActivity = (UserActivity) getActivity();

        // Toolbar styling is skipped for a missing or finishing activity, but the visibility call
        // below still runs.
        if (userActivity != null && !userActivity.isFinishing()) {
            userActivity.initToolbar(toolbar);
            setToolbar();
        }
        setToolbarVisibility(false);
    }

    @Override
    protected void initData() {
        // The presenter is created before checkCameraPermissions so it exists before any scan
        // result can arrive.
        acceptPresenter = new AcceptPresenter(this);
        checkCameraPermissions();
    }

    /**
     * 显示/隐藏
     *
     * @param hidden 是否隐藏
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, the page passes true to setToolbarVisibility, the reverse of the false it
        // sets while visible, and hides the scanner. When shown again, it restyles the toolbar. It
        // then either reshows the scanner or, if the scanner was never created, runs the camera
        // permission check again.
        if (hidden) {
            setToolbarVisibility(true);
            if (captureFragment != null) {
                FragmentUtil.hideFragment(userActivity, captureFragment);
            }
        } else {
            if (userActivity != null && !userActivity.isFinishing()) {
                setToolbar();
            }
            setToolbarVisibility(false);

            if (captureFragment != null) {
                FragmentUtil.showFragment(userActivity, captureFragment);
            } else {
                checkCameraPermissions();
            }
        }
    }

    @Override
    public void onClickToolbarLeft() {
        onBackPressed();
    }

    // 初始化Toolbar
    private void setToolbar() {
        tv_toolbar_title.setText(R.string.accept_authorization);
        tv_toolbar_title.setTextColor(getResources().getColor(android.R.color.white));

        iv_toolbar_left.setImageResource(R.drawable.ic_back_white);
        // The right toolbar text acts as the album button; onClick routes taps on it to
        // checkReadPermissions.
        tv_toolbar_right.setText(getString(R.string.photo_album));
        tv_toolbar_right.setTextColor(Color.WHITE);
    }

    /**
     * 检查相机权限
     */
    private void checkCameraPermissions() {
        // If the permission is already granted, the scanner loads at once. Otherwise the request
        // runs asynchronously and its listener handles one of three outcomes.
        if (PermissionsUtil.isPermissions(this, Manifest.permission.CAMERA)) {
            loadingCaptureFragment();
        } else {
            // A new CompositeDisposable is made here each time the camera permission must be
            // requested, whereas checkReadPermissions creates one only if none exists.
            compositeDisposable = new CompositeDisposable();
            Disposable disposable =
                    PermissionsUtil.requestPermissions(this, new PermissionsUtil.OnRequestListener() {
                        @Override
                        public void onGranted() {
                            loadingCaptureFragment();
                        }

                        // Refusing camera access leaves the page because it cannot scan without
                        // it. Refusing storage in checkReadPermissions only shows a toast.
                        @Override
                        public void onRefuse() {
                            // 返回上一个页面
                            onBackPressed();
                        }

                        // After "don't ask again" the system prompt no longer appears, so the user
                        // is offered this app's settings page instead.
                        @Override
                        public void onNoLongerAsk() {
                            String title = getString(R.string.dialog_open_camera_permissions_title);
                            String message =
                                    getString(R.string.dialog_open_camera_permissions_message);
                            // 不再询问后提示
                            showNoLongerAskDialog(title, message, R.string.open_immediately,
                                    R.string.cancel, R.string.toast_scan_code_need_open_camera_permissions);
                        }
                    }, Manifest.permission.CAMERA);
            compositeDisposable.add(disposable);
        }
    }

    /**
     * 载入CaptureFragment
     */
    private void loadingCaptureFragment() {
        // 初始化CaptureFragment
        captureFragment = new CaptureFragment();
        // 为二维码扫描界面设置定制化界面(可选)
        CodeUtils.setFragmentArgs(captureFragment, R.layout.layout_scan_qrcode);
        // The callback is attached before the fragment is added, so the scanner already has it
        // when it starts decoding.
        captureFragment.setAnalyzeCallback(analyzeCallback);

        // 将扫描二维码的视图添加到Fragment上
        getChildFragmentManager()
                .beginTransaction()
                .add(R.id.fragment_accept_scan_code, captureFragment)
                .commit();
    }

    /**
     * 扫描码处理失败
     */
    private void scanCodeFail() {
        String message = getString(R.string.dialog_device_error_qr_code);

        // requireNonNull throws if the fragment is detached when the result arrives. The dialog is
        // kept in the inherited dialog field.
        dialog = HintDialog.showDeviceAbnormalHintDialog(Objects.requireNonNull(getContext()),
                message, () -> {
                    // The callback given to the dialog resumes the camera paused in the scan
                    // callback so the user can scan again. With no scanner, as in album-only use,
                    // there is nothing to resume.
                    if (captureFragment != null) {
                        captureFragment.onResume();
                    }
                });
    }

    /**
     * 接受授权成功
     *
     * @param accreditInfo 结果
     */
    @Override
    public void onAcceptSuccess(AccreditInfo accreditInfo) {
        // The lock id and name from the server reply are passed as arguments under the keys
        // "lockId" and "lockName".
        AcceptSuccessFragment acceptSuccessFragment = new AcceptSuccessFragment();
        Bundle bundle = new Bundle();
        bundle.putString("lockId", accreditInfo.getLockId());
        bundle.putString("lockName", accreditInfo.getLockName());
        acceptSuccessFragment.setArguments(bundle);

        // The success page goes into UserActivity's fragment container, with this fragment passed
        // as the current one. userActivity must already have been set in initUI.
        readyGoAdd(userActivity.getFragmentId(), this, acceptSuccessFragment);
    }

    @OnClick({R.id.fl_toolbar_left, R.id.iv_toolbar_left, R.id.fl_toolbar_right, R.id.tv_toolbar_right})
    public void onClick(View view) {
        // Both each toolbar frame and the view inside it are bound, so a tap on either one does
        // the same thing.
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

    /**
     * 检查读取权限
     */
    private void checkReadPermissions() {
        // Album access needs storage read permission. Once it is granted, either now or after the
        // prompt, the system picker opens.
        if (PermissionsUtil.isPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            readGoPhoto();
        } else {
            // Created only when missing, so camera and storage requests share one container when
            // both happen.
            if (compositeDisposable == null) {
                compositeDisposable = new CompositeDisposable();
            }

            Disposable disposable =
                    PermissionsUtil.requestPermissions(this, new PermissionsUtil.OnRequestListener() {
                        @Override
                        public void onGranted() {
                            readGoPhoto();
                        }

                        @Override
                        public void onRefuse() {
                            // Staying on the page after this refusal keeps camera scanning usable.
                            showShortToast(R.string.toast_ready_go_photo_need_open_read_permissions);
                        }

                        @Override
                        public void onNoLongerAsk() {
                            String title = getString(R.string.dialog_open_photo_permissions_title);
                            String message = getString(R.string.dialog_open_photo_permissions_message);
                            // 不再询问后提示
                            showNoLongerAskDialog(title, message, R.string.open_immediately,
                                    R.string.cancel, R.string.toast_ready_go_photo_need_open_read_permissions);
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE);
            compositeDisposable.add(disposable);
        }
    }

    // 读取相册
    private void readGoPhoto() {
        Intent innerIntent = new Intent(Intent.ACTION_GET_CONTENT);
        innerIntent.setType("image/*");
        startActivityForResult(innerIntent, Constant.REQUEST_CODE_GO_SYSTEM_PHOTO);
    }

    /**
     * 权限禁止的提示框
     *
     * @param title 标题
     * @param message 内容
     * @param toastMessageId 吐丝
     */
    private void showNoLongerAskDialog(String title, String message, int confirm, int cancel, int toastMessageId) {
        // confirm and cancel are string resource ids for the two buttons; toastMessageId is shown
        // only from the cancel button.
        alertDialog = BaseDialog.secondLevelConfirmDialog(getContext(), title, message,
                confirm,
                cancel,
                (dialog, which) -> {
                    String packageName = Utils.getPackageName(getContext());
                    Intent intent = new Intent();
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    // A "package" scheme Uri built from this app's package name opens the app's
                    // own details page in system settings.
                    intent.setData(Uri.fromParts("package", packageName, null));
                    startActivityForResult(intent, Constant.REQUEST_CODE_GO_APP_SETTING);
                },
                (dialog, which) -> showShortToast(toastMessageId));
    }

    /**
     * Fragment 返回值
     *
     * @param requestCode 请求码
     * @param resultCode 结果
     * @param data 数据
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 携带返回参数
        if (requestCode == Constant.REQUEST_CODE_GO_SYSTEM_PHOTO) {
            // This runs for any return from the picker, even a cancelled one, because it comes
            // before the null check on data.
            ActivityManager.getInstance().setBackstage(false);
            // A cancelled pick gives null data, so nothing is analyzed and no dialog is shown.
            if (data != null) {
                // The Uri is turned into a file path and the image is decoded into
                // analyzeCallback, so album images pass the same checks as camera scans.
                CodeUtils.analyzeBitmap(UriUtil.getRealPathFromUri(getContext(), data.getData()), analyzeCallback);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This is null if no permission request was ever made, since both checks create it only on
        // that path. Disposing it stops pending permission results from calling back into a
        // destroyed fragment.
        if (compositeDisposable != null) {
            compositeDisposable.dispose();
        }
    }
}
