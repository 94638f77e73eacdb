/*
 * Shows confirm prompts built from one shared layout with a title, a message, a close icon, and
 * cancel and confirm buttons. Every public method passes string resources to showConfirmDialog,
 * which dismisses any prompt still showing and creates a new Dialog into the static mDialog field.
 * It then wires the buttons and sizes the window, and the public method returns that field. Only
 * one prompt is live at a time. The remote-unlock prompt adds a 60 second countdown that rewrites
 * the message each second and closes the prompt when it ends.
 */
package com.braviza.publiclock.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.publiclock.R;

public class ConfirmDialog {

    /**
     * The last dialog created. initDialog replaces it, and each public method returns it right
     * after showConfirmDialog.
     */
    private static Dialog mDialog;

    /**
     * Inflates the layout without a parent and stores a new themed Dialog in mDialog. The view is
     * not attached yet; showConfirmDialog attaches it with setContentView.
     */
    @SuppressLint("InflateParams")
    private static View initDialog(@NonNull Context context) {
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_confirm, null);
        mDialog = new Dialog(context, R.style.ConfirmDialog);
        return dialogLayout;
    }

    /**
     * Returns the inflated layout instead of the dialog, so callers can reach its views after
     * showing, as the countdown prompt does. The dialog itself is read from mDialog.
     */
    private static View showConfirmDialog(Context context, String title, String tipContent, String cancelContent, String confirmContent,
                                          boolean isHideClose, boolean isCancelable, ConfirmDialog.OnCancelListener cancelListener, ConfirmDialog.OnConfirmListener confirmListener) {
        // This must run before initDialog overwrites mDialog. After that, the older prompt could
        // no longer be reached to dismiss it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        View dialogLayout = initDialog(context);
        TextView tvTitle = dialogLayout.findViewById(R.id.tv_dialog_confirm_title);
        TextView tvContent = dialogLayout.findViewById(R.id.tv_dialog_confirm_content);
        ImageView ivClose = dialogLayout.findViewById(R.id.iv_dialog_confirm_close);
        Button btCancel = dialogLayout.findViewById(R.id.bt_dialog_confirm_cancel);
        Button btConfirm = dialogLayout.findViewById(R.id.bt_dialog_confirm);

        // A null or empty argument keeps the layout's own text for that view.
        if (!TextUtils.isEmpty(title)) tvTitle.setText(title);
        if (!TextUtils.isEmpty(tipContent)) tvContent.setText(tipContent);
        if (!TextUtils.isEmpty(cancelContent)) btCancel.setText(cancelContent);
        if (!TextUtils.isEmpty(confirmContent)) btConfirm.setText(confirmContent);

        // Only showBluetoothDisconnectDialog passes false, so it is the one prompt with a visible
        // close icon.
        if (isHideClose) {
            ivClose.setVisibility(View.GONE);
        } else {
            ivClose.setVisibility(View.VISIBLE);
        }

        // The close icon dismisses without calling either listener.
        ivClose.setOnClickListener(v -> mDialog.dismiss());

        // The listener runs first and the dialog closes after it. A null listener makes the button
        // only close the prompt.
        btCancel.setOnClickListener(v -> {
            if (cancelListener != null)
                cancelListener.onCancel();
            mDialog.dismiss();
        });

        btConfirm.setOnClickListener(v -> {
            if (confirmListener != null)
                confirmListener.onConfirm();
            mDialog.dismiss();
        });

        // One flag controls both back press and outside touch. Only the logout prompt passes true,
        // and closing that way calls neither listener.
        mDialog.setCanceledOnTouchOutside(isCancelable);
        mDialog.setCancelable(isCancelable);
        mDialog.setContentView(dialogLayout);
        mDialog.show();

        // The window is sized after show(). If the window is null, the layout's own size stays.
        Window window = mDialog.getWindow();
        if (window != null) {

            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int) context.getResources().getDimension(R.dimen.dp_252);
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.dp_200);
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
        return dialogLayout;
    }

    /**
     * Follows the pattern of the delete prompts: no close icon, not cancelable and no cancel
     * callback, so only confirm reports back.
     */
    public static Dialog showTemporaryPasswordDeleteDialog(Context context, ConfirmDialog.OnConfirmListener listener) {

        showConfirmDialog(context, context.getString(R.string.dialog_cozy_hint), context.getString(R.string.dialog_delete_invalid_password),
                context.getString(R.string.cancel), context.getString(R.string.delete), true, false, null, listener);
        return mDialog;
    }

    /**
     * 删除锁
     *
     * @param context 上下文
     * @param listener 按钮回调
     */
    public static Dialog showDeleteLockDialog(Context context, ConfirmDialog.OnConfirmListener listener) {
        showConfirmDialog(context, context.getString(R.string.dialog_cozy_hint), context.getString(R.string.dialog_delete_lock_content),
                context.getString(R.string.cancel), context.getString(R.string.delete), true, false, null, listener);
        return mDialog;
    }

    /**
     * 更新app
     *
     * @param context 上下文
     * @param version 版本
     * @param updateContent 更新内容
     * @param confirmListener 按钮回调
     * @param cancelListener 取消
     */
    public static Dialog showUpdateAppDialog(Context context, String version, String updateContent,
                                             ConfirmDialog.OnConfirmListener confirmListener, ConfirmDialog.OnCancelListener cancelListener) {
        // The title is the new-version text with the version appended directly. A null or empty
        // version leaves just that text.
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.found_new_version));
        if (!TextUtils.isEmpty(version)) {
            sb.append(version);
        }
        String cancelContent = context.getString(R.string.remind_later);
        String confirmContent = context.getString(R.string.update_now);
        // updateContent must not be null. Each <br/> becomes a line break, so a<br/>b shows as two
        // lines, a and b. The pattern has no regex metacharacters, so replaceAll matches it
        // literally.
        String content = updateContent.replaceAll("<br/>","\n");
        // Here the cancel button reports through cancelListener, unlike the delete prompts.
        showConfirmDialog(context, sb.toString(), content, cancelContent, confirmContent, true, false,
                cancelListener, confirmListener);
        return mDialog;
    }

    /**
     * 删除多个紧急开锁码
     *
     * @param context 上下文
     * @param listener 按钮回调
     */
    public static Dialog showDeleteMoreUrgentDialog(Context context, ConfirmDialog.OnConfirmListener listener) {

        showConfirmDialog(context, context.getString(R.string.dialog_cozy_hint),context.getString(R.string.dialog_delete_urgent_content),
                context.getString(R.string.cancel), context.getString(R.string.delete), true, false, null, listener);
        return mDialog;
    }

    /**
     * 删除一个紧急开锁码
     *
     * @param context 上下文
     * @param listener 按钮回调
     */
    public static Dialog showDeleteOneUrgentDialog(Context context, ConfirmDialog.OnConfirmListener listener) {

        showConfirmDialog(context, context.getString(R.string.dialog_cozy_hint), context.getString(R.string.dialog_delete_urgent_one),
                context.getString(R.string.cancel), context.getString(R.string.delete), true, false, null, listener);
        return mDialog;
    }

    /**
     * 远程锁提醒
     *
     * @param context 上下文
     * @param confirmListener 按钮回调
     * @param cancelListener 取消按钮回调
     */
    public static Dialog showRemoteLockDialog(Context context, ConfirmDialog.OnConfirmListener confirmListener, ConfirmDialog.OnCancelListener cancelListener) {
        showConfirmDialog(context, context.getString(R.string.dialog_cozy_hint), context.getString(R.string.dialog_remote_lock_tip_content),
                context.getString(R.string.cancel), context.getString(R.string.dialog_keep_open), true, false, cancelListener, confirmListener);
        return mDialog;
    }

    /**
     * 远程开锁
     *
     * @param context 上下文
     * @param lockName 锁名字
     */
    public static Dialog showRemoteUnLockDialog(Context context, String lockName, ConfirmDialog.OnConfirmListener listener, ConfirmDialog.OnTimeCountFinishListener countFinishListener) {
        // The first text passes 60s directly, so the message reads correctly before the timer's
        // first tick rewrites it.
        View dialogLayout = showConfirmDialog(context, context.getString(R.string.dialog_authorized_push),
                String.format(context.getString(R.string.dialog_remote_unlock_tip_content), lockName, "60s"),
                context.getString(R.string.cancel), context.getString(R.string.dialog_go_open),
                true, false, null, listener);
        // Reachable only because showConfirmDialog returns the layout. The timer rewrites this
        // view on each tick.
        TextView tv_content = dialogLayout.findViewById(R.id.tv_dialog_confirm_content);
        // Runs 60000 ms in total and ticks every 1000 ms.
        CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
            @Override
            public void onTick(long l) {
                // Integer division truncates, so 59999 ms left gives 59s and 1500 ms gives 1s.
                String tickContent = l / 1000 + "s";
                String content = context.getString(R.string.dialog_remote_unlock_tip_content);
                tv_content.setText(String.format(content, lockName, tickContent));
            }

            @Override
            public void onFinish() {
                // countFinishListener is called without a null check, so callers must pass one.
                // The dismiss also fires the dismiss listener below, which cancels the timer that
                // has just finished.
                mDialog.dismiss();
                countFinishListener.onFinish();
            }
        };
        timer.start();
        // Any dismissal stops the countdown, whether by button, close icon, or another prompt
        // replacing this one through showConfirmDialog. So onFinish never fires for a prompt that
        // is already closed.
        mDialog.setOnDismissListener(dialog -> timer.cancel());
        return mDialog;
    }

    /**
     * 删除密码
     *
     * @param context 上下文
     * @param listener 按钮回调
     */
    public static Dialog showDeletePasswordDialog(Context context, ConfirmDialog.OnConfirmListener listener) {
        showConfirmDialog(context, context.getString(R.string.dialog_cozy_hint), context.getString(R.string.dialog_delete_password),
                context.getString(R.string.cancel), context.getString(R.string.delete), true, false, null, listener);
        return mDialog;
    }

    /**
     * 删除指纹
     *
     * @param context 上下文
     * @param listener 按钮回调
     */
    public static Dialog showDeleteFingerprintDialog(Context context, ConfirmDialog.OnConfirmListener listener) {
        showConfirmDialog(context, context.getString(R.string.dialog_cozy_hint), context.getString(R.string.dialog_delete_fingerprint),
                context.getString(R.string.cancel), context.getString(R.string.delete), true, false, null, listener);
        return mDialog;
    }

    /**
     * 删除用户
     *
     * @param context 上下文
     * @param listener 按钮回调
     */
    public static Dialog showDeleteUserDialog(Context context, ConfirmDialog.OnConfirmListener listener) {
        showConfirmDialog(context, context.getString(R.string.dialog_cozy_hint), context.getString(R.string.dialog_delete_user),
                context.getString(R.string.cancel), context.getString(R.string.delete), true, false, null, listener);
        return mDialog;
    }

    /**
     * 登出账号提示
     *
     * @param context 上下文
     * @param listener 按钮回调
     */
    public static Dialog showLoginOutDialog(Context context, ConfirmDialog.OnConfirmListener listener) {
        // The only prompt with isCancelable true. Back press or outside touch closes it without
        // calling the listener.
        showConfirmDialog(context, context.getString(R.string.dialog_cozy_hint), context.getString(R.string.dialog_login_out_account_hint),
                context.getString(R.string.cancel), context.getString(R.string.ok), true, true, null, listener);
        return mDialog;
    }

    /**
     * 删除授权
     *
     * @param context 上下文
     * @param listener 按钮回调
     */
    public static Dialog showDeleteAccreditDialog(Context context, ConfirmDialog.OnConfirmListener listener) {
        showConfirmDialog(context, context.getString(R.string.dialog_cozy_hint), context.getString(R.string.dialog_delete_accredit),
                context.getString(R.string.cancel), context.getString(R.string.delete), true, false, null, listener);
        return mDialog;
    }

    /**
     * 删除卡
     *
     * @param context 上下文
     * @param listener 按钮回调
     */
    public static Dialog showDeleteCardDialog(Context context, ConfirmDialog.OnConfirmListener listener) {
        showConfirmDialog(context, context.getString(R.string.dialog_cozy_hint), context.getString(R.string.dialog_delete_card),
                context.getString(R.string.cancel), context.getString(R.string.delete), true, false, null, listener);
        return mDialog;
    }

    /**
     * 远程开锁
     *
     * @param context 上下文
     * @param listener 按钮回调
     */
    public static Dialog showRemoteOpenLockDialog(Context context, ConfirmDialog.OnConfirmListener listener) {
        showConfirmDialog(context, context.getString(R.string.dialog_cozy_hint), context.getString(R.string.dialog_remote_open),
                context.getString(R.string.cancel), context.getString(R.string.ok), true, false, null, listener);
        return mDialog;
    }

    /**
     * 连接蓝牙
     *
     * @param context 上下文
     * @param listener 按钮回调
     * @return 弹窗
     */
    public static Dialog showConnectBluetoothDialog(Context context, ConfirmDialog.OnConfirmListener listener) {
        // The cancel button uses the got_it label and has no listener, so it only closes the
        // prompt.
        showConfirmDialog(context, context.getString(R.string.dialog_is_connect_bluetooth), context.getString(R.string.dialog_is_connect_content),
                context.getString(R.string.got_it), context.getString(R.string.connect_bluetooth), true, false, null, listener);
        return mDialog;
    }

    /**
     * 断开蓝牙
     *
     * @param context 上下文
     * @param cancelListener 取消按钮回调
     * @param confirmListener 按钮回调
     * @return 弹窗
     */
    public static Dialog showBluetoothDisconnectDialog(Context context, ConfirmDialog.OnCancelListener cancelListener, ConfirmDialog.OnConfirmListener confirmListener) {
        // The close icon is shown here. The cancel button is labelled remote and reports through
        // cancelListener, while the icon closes the prompt without calling either listener.
        showConfirmDialog(context, context.getString(R.string.dialog_is_connect_bluetooth),
                context.getString(R.string.dialog_bluetooth_disconnect_is_connect_content),
                context.getString(R.string.remote), context.getString(R.string.connect_bluetooth), false, false, cancelListener, confirmListener);
        return mDialog;
    }

    /**
     * Called just before the prompt closes when its cancel button is tapped. Not called when the
     * close icon, back press or outside touch closes it.
     */
    public interface OnCancelListener {
        void onCancel();
    }

    /**
     * Called just before the prompt closes when the confirm button is tapped.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }

    /**
     * Called once the remote-unlock countdown reaches zero, after the prompt has been dismissed.
     */
    public interface OnTimeCountFinishListener {
        void onFinish();
    }
}
