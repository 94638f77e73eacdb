/*
 * Base activity for screens that draw under a transparent status bar and share one toolbar. initUI
 * resets the toolbar, pushes it below the status bar and registers the activity on EventBus, and
 * onDestroy unregisters it. Toolbar taps all pass through onClickToolbar to the abstract left and
 * right handlers. When the app returns from the background, onResume lays a VerifyGestureFragment
 * over the visible fragment. Push events from EventBus are stored as one pending push, which
 * showPushDialog turns into a dialog; fragments also call it when they become visible. API
 * failures lead either to a forced logout or to a toast.
 */
package com.braviza.publiclock.ui.base;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.publiclock.R;
import com.braviza.publiclock.dialog.ConfirmDialog;
import com.braviza.publiclock.dialog.HintDialog;
import com.braviza.publiclock.entity.PushInformation;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.manager.ActivityManager;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.module.application.PublicLockApplication;
import com.braviza.publiclock.ui.module.gesture.VerifyGestureFragment;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;
import com.braviza.publiclock.ui.module.lock.details.setting.remote.RemoteUnlockFragment;
import com.braviza.publiclock.ui.module.login.LoginActivity;
import com.braviza.publiclock.ui.module.login.forget.gesture.ForgetGestureFragment;
import com.braviza.publiclock.ui.module.main.user.UserActivity;
import com.braviza.publiclock.ui.module.start.StartPageActivity;
import com.braviza.publiclock.utils.FragmentUtil;
import com.braviza.publiclock.utils.Utils;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class BaseImmersiveActivity extends BaseActivity {

    /**
     * Container id that readyGoAdd uses for the gesture overlay and the remote unlock fragment; it
     * stays 0 until a subclass calls setFragmentId.
     */
    public int getFragmentId() {
        return fragmentId;
    }

    public void setFragmentId(@IdRes int fragmentId) {
        this.fragmentId = fragmentId;
    }

    private int fragmentId;

    /**
     * Dismissed in onResume before the gesture overlay is added, so no dialog stays above the lock
     * screen.
     */
    protected AlertDialog alertDialog;

    /**
     * Also overwritten by showPushDialog, so it holds the most recent push dialog.
     */
    protected Dialog dialog;

    /**
     * Default value returned until setCountryCode replaces it.
     */
    private String countryCode = "+86";

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @BindView(R.id.toolbar_base)
    protected Toolbar toolbar;

    @BindView(R.id.tv_toolbar_title)
    protected TextView tv_toolbar_title;

    @BindView(R.id.fl_toolbar_left)
    protected FrameLayout fl_toolbar_left;

    @BindView(R.id.iv_toolbar_left)
    protected ImageView iv_toolbar_left;

    @BindView(R.id.fl_toolbar_right)
    protected FrameLayout fl_toolbar_right;

    @BindView(R.id.iv_toolbar_right)
    protected ImageView iv_toolbar_right;

    @BindView(R.id.tv_toolbar_right)
    protected TextView tv_toolbar_right;

    /**
     * Reached from onClickToolbar when the left frame or left icon is tapped.
     */
    protected abstract void onClickToolbarLeft(View view);

    /**
     * Reached from onClickToolbar when the right frame, icon or text is tapped.
     */
    protected abstract void onClickToolbarRight(View view);

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Order matters: setToolbarRightText runs after setToolbarRightIcon, so the right slot ends in
     * text mode with empty, non-clickable text and the icon hidden. The isRegistered check is
     * needed because EventBus throws if the same subscriber registers twice.
     */
    @Override
    protected void initUI() {
        setToolbarLeftIcon(0);
        setToolbarRightIcon(0);
        setToolbarRightText("", 0, false);
        initToolbar();
        setStatusBarColor(true);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * The layout flags let content draw under the status bar. The top margin equal to the status
     * bar height keeps the toolbar from sitting beneath it. Below Lollipop nothing changes.
     */
    public void initToolbar() {
        //设置沉浸式状态栏
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            Utils.setMargins(toolbar, 0, Utils.getStatusBarHeight(this), 0, 0);
        }
    }

    /**
     * Same as initToolbar(), but the status bar margin goes on the given view, for layouts whose
     * top element is not the shared toolbar.
     */
    public void initToolbar(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            Utils.setMargins(view, 0, Utils.getStatusBarHeight(this), 0, 0);
        }
    }

    public void setToolbarTitle(String message) {
        tv_toolbar_title.setText(message);
    }

    /**
     * A resId of 0 is ignored, so the previous title stays.
     */
    public void setToolbarTitle(@StringRes int resId) {
        if (resId != 0) {
            tv_toolbar_title.setText(resId);
        }
    }

    /**
     * size is a dimension resource id, not a pixel count. getDimension returns pixels, so the PX
     * unit keeps the value from being scaled again.
     */
    public void setToolbarTitleSize(int size) {
        tv_toolbar_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(size));
    }

    /**
     * Passing 0 clears the image and makes both the icon and its frame ignore taps. Any other id
     * makes both clickable.
     */
    public void setToolbarLeftIcon(@DrawableRes int resId) {
        if (resId == 0) {
            iv_toolbar_left.setClickable(false);
            fl_toolbar_left.setClickable(false);
        } else {
            iv_toolbar_left.setClickable(true);
            fl_toolbar_left.setClickable(true);
        }
        iv_toolbar_left.setImageResource(resId);
    }

    /**
     * Switches the right slot to icon mode by hiding the text view; 0 shows no image and disables
     * taps.
     */
    public void setToolbarRightIcon(@DrawableRes int resId) {
        tv_toolbar_right.setVisibility(View.GONE);
        iv_toolbar_right.setVisibility(View.VISIBLE);
        if (resId == 0) {
            iv_toolbar_right.setClickable(false);
            fl_toolbar_right.setClickable(false);
        } else {
            iv_toolbar_right.setClickable(true);
            fl_toolbar_right.setClickable(true);
        }
        iv_toolbar_right.setImageResource(resId);
    }

    /**
     * Switches the right slot to text mode. An empty message disables taps and ignores textColor.
     * Otherwise hasAction decides whether taps reach onClickToolbarRight.
     */
    public void setToolbarRightText(@NonNull String message, @ColorInt int textColor, boolean hasAction) {
        tv_toolbar_right.setVisibility(View.VISIBLE);
        iv_toolbar_right.setVisibility(View.GONE);
        if (TextUtils.isEmpty(message)) {
            tv_toolbar_right.setText("");
            tv_toolbar_right.setClickable(false);
            fl_toolbar_right.setClickable(false);
        } else {
            tv_toolbar_right.setText(message);
            tv_toolbar_right.setTextColor(textColor);
            tv_toolbar_right.setClickable(hasAction);
            fl_toolbar_right.setClickable(hasAction);
        }
    }

    /**
     * Both the frame and the view inside it are bound, so a tap on either lands in the same
     * handler.
     */
    @OnClick({R.id.fl_toolbar_left, R.id.iv_toolbar_left,
            R.id.fl_toolbar_right, R.id.iv_toolbar_right, R.id.tv_toolbar_right})
    public void onClickToolbar(View view) {
        switch (view.getId()) {
            case R.id.fl_toolbar_left:
            case R.id.iv_toolbar_left:
                onClickToolbarLeft(view);
                break;

            case R.id.fl_toolbar_right:
            case R.id.iv_toolbar_right:
            case R.id.tv_toolbar_right:
                onClickToolbarRight(view);
                break;

            default:
                break;
        }
    }

    /**
     * Runs the gesture check only when ActivityManager reports the app came back from the
     * background.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ActivityManager.getInstance().isBackstage()) {
            // The start page and login screens never get the overlay.
            if (!(getActivityName().equals(StartPageActivity.class.getSimpleName()) || getActivityName().equals(LoginActivity.class.getSimpleName()))) {
                BaseImmersiveFragment fragment = (BaseImmersiveFragment) FragmentUtil.getVisibleFragment(this);
                if (fragment != null) {
                    // Skipped when the lock screen is already showing. ForgetGestureFragment is
                    // also skipped, except inside UserActivity.
                    if (!(fragment instanceof VerifyGestureFragment)) {
                        if (!(fragment instanceof ForgetGestureFragment) || this instanceof UserActivity) {
                            VerifyGestureFragment verifyGestureFragment = new VerifyGestureFragment();
                            if (dialog != null) dialog.dismiss();
                            if (alertDialog != null) alertDialog.dismiss();
                            if (fragment.dialog != null) fragment.dialog.dismiss();
                            if (fragment.alertDialog != null) fragment.alertDialog.dismiss();
                            readyGoAdd(getFragmentId(), fragment, verifyGestureFragment, VerifyGestureFragment.class.getSimpleName());
                        }
                    }
                }
            }
            // The flag is cleared even when no overlay was added, so the check runs once per
            // return from the background.
            ActivityManager.getInstance().setBackstage(false);
        }
    }

    /**
     * 重写 onKeyUp, 实现对手势解锁界面返回键的监听
     *
     * @param keyCode    KeyCode
     * @param event      KeyEvent
     * @return if handle key event
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Key-up events go to a visible VerifyGestureFragment, so the gesture screen decides what
        // the back key does.
        Fragment fragment = FragmentUtil.getVisibleFragment(this);
        if (fragment instanceof VerifyGestureFragment) {
            return ((BaseFragment) fragment).onKeyUp(keyCode, event);
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public void onApiRequestSuccess() {
        dismissLoading();
    }

    /**
     * Loading is dismissed first on both paths. A code of 502 logs out and opens login with the
     * code under "errorCode". Other codes show a toast only when showToast is true.
     */
    @Override
    public void onApiRequestFail(int code, boolean showToast) {
        dismissLoading();
        if (code == 502) {
            Bundle bundle = new Bundle();
            bundle.putInt("errorCode", code);
            readyGoLogin(bundle);
        } else {
            if (showToast) {
                String message = Utils.getErrorValue(code);
                PublicLockApplication.getAppInstance().getToastHelper().showShortToast(message);
            }
        }
    }

    /**
     * Logs out, then starts login from the application context, which requires
     * FLAG_ACTIVITY_NEW_TASK. CLEAR_TASK removes the existing activities, so back cannot return to
     * them.
     */
    public void readyGoLogin() {
        UserManager.getInstance().logout();
        Intent intent = new Intent(PublicLockApplication.getAppInstance(), LoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PublicLockApplication.getAppInstance().startActivity(intent);
    }

    /**
     * Same as readyGoLogin(), but the bundle's extras are added to the intent.
     */
    public void readyGoLogin(Bundle bundle) {
        UserManager.getInstance().logout();
        Intent intent = new Intent(PublicLockApplication.getAppInstance(), LoginActivity.class);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PublicLockApplication.getAppInstance().startActivity(intent);
    }

    /**
     * Last push received; read by showPushDialog.
     */
    private PushInformation pushInformation;

    /**
     * Type of the pending push; -1 means nothing is pending.
     */
    private int pushType = -1;

    /**
     * Runs on the main thread. The push is stored before deciding whether to show it. On start,
     * login or gesture screens, or with no visible fragment, it stays pending until showPushDialog
     * is called again, for example from BaseImmersiveFragment.onHiddenChanged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPushService(PushInformation pushInformation) {
        this.pushInformation = pushInformation;
        pushType = Integer.parseInt(pushInformation.getExtraMap().get("push_type"));
        if (!(this instanceof StartPageActivity || this instanceof LoginActivity)) {
            BaseImmersiveFragment fragment = (BaseImmersiveFragment) FragmentUtil.getVisibleFragment(this);
            if (fragment != null) {//正常登录状态下
                if (!(fragment instanceof VerifyGestureFragment)) {//手势解锁界面不处理
                    showPushDialog();
                }
            }
        }
    }

    /**
     * Does nothing when no push is pending. Type 13 opens the remote unlock confirmation. Each
     * other listed type shows a hint dialog with the push title and summary. Any value not listed
     * shows nothing. pushType is reset at the end, so each push is shown at most once.
     */
    public void showPushDialog() {
        if (pushType == -1) return;
        Map<String, String> pushMap = pushInformation.getExtraMap();
        // Captured for the dialog callbacks, which run after this method has returned.
        final BaseImmersiveActivity activity = this;
        switch (pushType) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
            case 15:
            case 16:
            case 17:
                String title = pushInformation.getTitle();
                String content = pushInformation.getSummary();
                dialog = HintDialog.showPushDialog(this, title, content);
                break;

            case 13://远程开锁请求
                String lockId = pushMap.get("lock_id");
                String lockName = pushMap.get("lock_name");
                final LockInfo lockInfo = new LockInfo();
                lockInfo.setLockId(lockId);
                lockInfo.setLockName(lockName);
                // The first callback handles confirmation. If this activity is LockDetailsActivity
                // for the same lock_id, it either adds a RemoteUnlockFragment with "unlock" true
                // or calls setRemoteUnlock on the one already visible, then returns. The second
                // callback shows the overtime dialog with the lock name formatted in.
                ConfirmDialog.showRemoteUnLockDialog(this, lockName, () -> {
                    BaseImmersiveFragment currentFragment = (BaseImmersiveFragment) FragmentUtil.getVisibleFragment(activity);
                    if (activity instanceof LockDetailsActivity) {//当前如果为门锁详情页面则直接跳到门锁详情页面的远程开锁页面
                        LockDetailsActivity lockDetailsActivity = (LockDetailsActivity) activity;
                        if (lockDetailsActivity.lockInfo != null && lockDetailsActivity.lockInfo.getLockId().equals(lockId)) {
                            if (!(currentFragment instanceof RemoteUnlockFragment)) {
                                RemoteUnlockFragment remoteUnlockFragment = new RemoteUnlockFragment();
                                Bundle args = new Bundle();
                                args.putBoolean("unlock", true);
                                remoteUnlockFragment.setArguments(args);
                                activity.readyGoAdd(activity.getFragmentId(), currentFragment, remoteUnlockFragment, RemoteUnlockFragment.class.getSimpleName());
                            } else {
                                ((RemoteUnlockFragment) currentFragment).setRemoteUnlock(true);
                            }
                            return;
                        }
                    }
                    // Reached for any other activity or a different lock. It opens
                    // LockDetailsActivity, naming the fragment to show and passing the lock.
                    Bundle bundle = new Bundle();
                    bundle.putString("fragment_name", RemoteUnlockFragment.class.getSimpleName());
                    bundle.putParcelable("lock_info", lockInfo);
                    activity.readyGo(LockDetailsActivity.class, bundle);
                }, () -> dialog = HintDialog.showRemoteUnlockOvertimeDialog(activity, String.format(activity.getString(R.string.dialog_open_lock_overtime_content), lockName), null));
                break;
        }
        pushType = -1;
    }

    /**
     * Pairs with the registration in initUI, so a destroyed activity no longer receives push
     * events.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
