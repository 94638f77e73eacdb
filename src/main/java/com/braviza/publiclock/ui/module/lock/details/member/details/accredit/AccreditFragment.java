/*
 * Shows one of two modes for a lock member, chosen by fragment arguments. Add mode requests a
 * share code, renders it as a QR image and lets the user share that image. Details mode shows when
 * the member was authorized and lets the user delete that authorization. onAttach reads the
 * arguments, and initUI sets the host activity's toolbar and reveals one layout. initData then
 * builds the presenter from the activity's lock and starts the matching request, with results
 * arriving through the view callbacks.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details.accredit;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.orhanobut.logger.Logger;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.braviza.publiclock.R;
import com.braviza.publiclock.dialog.ConfirmDialog;
import com.braviza.publiclock.entity.device.AccreditInfo;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;
import com.braviza.publiclock.utils.AESUtils;
import com.braviza.publiclock.utils.ZXingUtil;

/**
 * Description: 授权
 */
public class AccreditFragment extends BaseImmersiveFragment implements AccreditContract.IAccreditView {

    @BindView(R.id.iv_accredit_share_qr_code)
    ImageView iv_share_qr_code;
    @BindView(R.id.tv_accredit_share_wechat)
    TextView tv_share_wechat;
    @BindView(R.id.fl_accredit_details)
    FrameLayout fl_accredit_details;
    @BindView(R.id.tv_accredit_recording_time)
    TextView tv_recording_time;
    @BindView(R.id.linear_accredit_add)
    LinearLayout linear_accredit_add;

    /**
     * Read from the "is_add_accredit" argument: true selects the share-code flow, false the
     * details-and-delete flow. It stays false when no arguments bundle exists.
     */
    private boolean isAddAccredit;
    private LockDetailsActivity lockDetailsActivity;

    /**
     * The member being authorized, read from the "lock_member" parcelable. Its user id goes into
     * the QR payload and into the presenter's delete and details requests.
     */
    private LockMember lockMember;

    private AccreditPresenter accreditPresenter;
    /**
     * Null until shareDeviceSuccess renders a code. The share click returns early while it is
     * null.
     */
    private Bitmap qrCodeBitmap;

    @NonNull
    @Override
    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Reading arguments here means both fields are set before initUI and initData use them.
        // With no bundle, the member stays null and the flag false.
        Bundle arguments = getArguments();
        if (arguments != null) {
            lockMember = arguments.getParcelable("lock_member");
            isAddAccredit = arguments.getBoolean("is_add_accredit");
        }
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_accredit, container, false);
    }

    @Override
    protected void initUI() {
        // The cast requires the host to be LockDetailsActivity, otherwise a ClassCastException is
        // thrown. The reference is kept for toolbar updates and for initData.
        lockDetailsActivity = (LockDetailsActivity) getActivity();
        if (lockDetailsActivity != null) {
            if (!lockDetailsActivity.isFinishing()) {
                lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
                lockDetailsActivity.setToolbarRightIcon(0);//隐藏
                // Only one of the two layouts is made visible, matching the mode read in onAttach.
                if (isAddAccredit) {
                    linear_accredit_add.setVisibility(View.VISIBLE);
                    lockDetailsActivity.setToolbarTitle(R.string.add_accredit);
                } else {
                    fl_accredit_details.setVisibility(View.VISIBLE);
                    lockDetailsActivity.setToolbarTitle(R.string.accredit);
                }
            }
        }

        // Sharing stays disabled until shareDeviceSuccess has a bitmap and re-enables the view.
        tv_share_wechat.setClickable(false);
    }

    @Override
    protected void initData() {
        // Uses the activity captured in initUI, so initUI must have run before this method.
        LockInfo lockInfo = lockDetailsActivity.lockInfo;
        accreditPresenter = new AccreditPresenter(this, lockInfo, lockMember);
        // Exactly one request starts here: a share code in add mode, authorization details
        // otherwise.
        if (isAddAccredit) {
            accreditPresenter.shareDevice();
        } else {
            accreditPresenter.getAccreditDetails();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Repeats the toolbar and layout setup from initUI each time the fragment becomes visible
        // again, since the toolbar belongs to the shared host activity.
        if (!hidden) {
            lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
            lockDetailsActivity.setToolbarRightIcon(0);//隐藏
            if (isAddAccredit) {
                linear_accredit_add.setVisibility(View.VISIBLE);
                lockDetailsActivity.setToolbarTitle(R.string.add_accredit);
            } else {
                fl_accredit_details.setVisibility(View.VISIBLE);
                lockDetailsActivity.setToolbarTitle(R.string.accredit);
            }
        }
    }


    /**
     * Both ids reach this handler through AccreditFragment_ViewBinding, which wraps it in a
     * debouncing listener.
     */
    @OnClick({R.id.tv_accredit_share_wechat, R.id.bt_accredit_delete})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_accredit_share_wechat:
                UMImage image = null;
                if (qrCodeBitmap != null) {
                    image = new UMImage(lockDetailsActivity, qrCodeBitmap);
                }
                // With no QR bitmap there is nothing to share, so the click does nothing.
                if (image==null){
                    return;
                }
                // Sends the QR image to the WEIXIN share platform. The listener only logs each
                // outcome and never changes the UI.
                new ShareAction(getActivity()).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(image)
                        .setCallback(new UMShareListener() {

                            @Override
                            public void onStart(SHARE_MEDIA share_media) {
                                Logger.d(share_media + "---onStart");
                            }

                            @Override
                            public void onResult(SHARE_MEDIA share_media) {
                                Logger.d(share_media + "---onResult");
                            }

                            @Override
                            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                                Logger.d(share_media + "---onError" + throwable.getMessage());
                            }

                            @Override
                            public void onCancel(SHARE_MEDIA share_media) {
                                Logger.d(share_media + "---onCancel");
                            }
                        }).share();
                break;
            case R.id.bt_accredit_delete:
                Context context = getContext();
                if (context == null) return;
                // Deletion starts only after the user confirms in the dialog. On success the
                // presenter calls quitAccredit, which leaves the screen.
                dialog = ConfirmDialog.showDeleteAccreditDialog(context, () -> {
                    accreditPresenter.deleteAccredit();
                });
                break;
        }
    }

    @Override
    public void shareDeviceSuccess(String shareCode) {
        // The payload is a fixed prefix followed by the encrypted form of shareCode + "_" + the
        // member's user id. For example, share code "A1" and user id "42" give the plain text
        // "A1_42" before encryption.
        String qrCode = "http://a.lockvendor.example&" + AESUtils.encryptStringWithoutVectors(shareCode + "_" + lockMember.getUserId());
        qrCodeBitmap = getQRCode(qrCode);
        iv_share_qr_code.setImageBitmap(qrCodeBitmap);
        // The share action becomes usable only once the bitmap is set.
        tv_share_wechat.setClickable(true);

    }

    @Override
    public void showAccreditInfo(AccreditInfo accreditInfo) {
        // Only the authorization time is shown from the returned details.
        tv_recording_time.setText(accreditInfo.getAccreditTime());
    }

    @Override
    public void quitAccredit() {
        // Reached after a successful delete, returning to the previous screen.
        onBackPressed();
    }

    /**
     * 生成二维码
     */
    private Bitmap getQRCode(String content) {
        // The same dimension is used for both sides, so the QR image is square. The float pixel
        // size is truncated to an int.
        int width = (int) getResources().getDimension(R.dimen.dp_150);
        int height = (int) getResources().getDimension(R.dimen.dp_150);
        return ZXingUtil.createQRImage(content, width, height);
    }


    @Override
    public void onStop() {
        super.onStop();
        // Closes the presenter created in initData on every stop, not only when the fragment is
        // destroyed.
        accreditPresenter.close();
    }
}
