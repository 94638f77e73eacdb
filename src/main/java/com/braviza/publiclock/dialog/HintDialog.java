package com.braviza.publiclock.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.braviza.publiclock.R;

/**
 * 提示对话框
 */

public class HintDialog {

    /**
     * Shared by every call. Each show replaces the dialog, so only one hint dialog is tracked at a
     * time.
     */
    private static Dialog mDialog;
    /**
     * Calls that take no listener leave this field as it is.
     */
    private static OnHintDialogListener onHintDialogListener;
    /**
     * Runs however the dialog closes: the button, dismissHintDialog, or cancel when allowed. The
     * listener is cleared after one call, so it is reported at most once. A dialog that a newer
     * one replaced reports nothing, so the newer dialog's listener waits for its own close.
     */
    private static DialogInterface.OnDismissListener onDismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialogInterface) {
            if (dialogInterface == mDialog && onHintDialogListener != null) {
                onHintDialogListener.onDismiss();
                onHintDialogListener = null;
            }
        }
    };

    @SuppressLint("InflateParams")
    private static View initDialog(@NonNull Context context) {
        // Inflated without a parent, so the root layout params from the XML are dropped; the
        // window size is set after show().
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_hint, null);
        mDialog = new Dialog(context, R.style.HintDialog);
        return dialogView;
    }

    /**
     * 显示提示对话框
     * @param context 上下文
     * @param title 标题
     * @param message 内容
     * @param btnText 按钮文字
     * @param isCloseDialog 点击外部或返回键是否可关闭对话框
     */
    private static void showHintDialog(Context context, String title, String message, String btnText, boolean isCloseDialog) {
        // The previous dialog is closed before mDialog is overwritten, otherwise it would stay on
        // screen with no reference to close it.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        View dialogView = initDialog(context);
        TextView textViewTitle = dialogView.findViewById(R.id.tv_dialog_hint_title);
        TextView textViewMessage = dialogView.findViewById(R.id.tv_dialog_hint_message);
        Button button = dialogView.findViewById(R.id.bt_dialog_hint_ok);

        // An empty or null title, message or button text keeps whatever the layout defines.
        if (!TextUtils.isEmpty(title)) {
            textViewTitle.setText(title);
        }

        if (!TextUtils.isEmpty(message)) {
            textViewMessage.setText(message);
        }

        if (!TextUtils.isEmpty(btnText)) {
            button.setText(btnText);
        }

        // The button only dismisses; any reaction goes through the dismiss listener.
        button.setOnClickListener(view -> mDialog.dismiss());

        mDialog.setOnDismissListener(onDismissListener);
        // Every caller passes false, so only the button or dismissHintDialog closes the dialog.
        mDialog.setCanceledOnTouchOutside(isCloseDialog);
        mDialog.setCancelable(isCloseDialog);
        mDialog.setContentView(dialogView);
        mDialog.show();

        // 设置对话框宽度和内容对齐方式
        Window dialogWindow = mDialog.getWindow();

        if (null != dialogWindow) {
            // 宽度和高度的dp值转和px值
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // getDimension returns pixels; the cast drops the fraction.
            params.width = (int) context.getResources().getDimension(R.dimen.dp_250);
            params.height = (int) context.getResources().getDimension(R.dimen.dp_200);
            // 对齐方式
            params.gravity = Gravity.CENTER; // 居中
            dialogWindow.setAttributes(params);
        }
    }

    /**
     * 用户踢出提示对话框
     * @param context 上下文
     */
    public static void showUserKickOutDialog(Context context) {
        // No listener is set here; only the button closes this dialog.
        showHintDialog(context, context.getString(R.string.dialog_system_info),
                context.getString(R.string.user_kick_out), context.getString(R.string.got_it), false);
    }

    /**
     * 暖心提示对话框
     * @param context 上下文
     * @param message 内容
     * @param listener 对话框监听器
     * @return 对话框
     */
    public static Dialog showCozyHintDialog(Context context, String message, OnHintDialogListener listener) {
        onHintDialogListener = listener;
        showHintDialog(context, context.getString(R.string.dialog_cozy_hint), message, null, false);

        return mDialog;
    }

    /**
     * 门锁异常提示对话框
     * @param context 上下文
     * @param message 内容
     * @param listener 对话框监听器
     * @return 对话框
     */
    public static Dialog showDeviceAbnormalHintDialog(Context context, String message, OnHintDialogListener listener) {
        onHintDialogListener = listener;
        showHintDialog(context, context.getResources().getString(R.string.dialog_device_abnormal), message, null, false);

        return mDialog;
    }

    /**
     * 门锁绑定成功对话框
     * @param context 上下文
     * @param message 内容
     * @return 对话框
     */
    public static Dialog showLockSubscribeSuccess(Context context, String message) {
        showHintDialog(context, context.getResources().getString(R.string.dialog_device_subscribe_success), message, null, false);

        return mDialog;
    }

    /**
     * 远程开门超时
     * @param context 上下文
     * @param message 内容
     * @param listener 对话框监听器
     * @return 对话框
     */
    public static Dialog showRemoteUnlockOvertimeDialog(Context context, String message, OnHintDialogListener listener) {
        onHintDialogListener = listener;
        showHintDialog(context, context.getResources().getString(R.string.dialog_authorized_push), message, null, false);

        return mDialog;
    }

    /**
     * 显示更新固件对话框
     * @param context 上下文
     * @param message 内容
     * @param btnText 按钮文字
     * @return 对话框
     */
    public static Dialog showUpdateFirmwareDialog(Context context, String message, String btnText) {
        showHintDialog(context, context.getResources().getString(R.string.dialog_cozy_hint), message, btnText, false);

        return mDialog;
    }

    /**
     * 显示推送对话框
     * @param context 上下文
     * @param title 标题
     * @param message 内容
     * @return 对话框
     */
    public static Dialog showPushDialog(Context context, String title, String message) {
        // An empty or null title falls back to the cozy hint title.
        showHintDialog(context, TextUtils.isEmpty(title) ? context.getResources().getString(R.string.dialog_cozy_hint) : title, message, null, false);

        return mDialog;
    }

    /**
     * 显示更新应用程序对话框
     * @param context 上下文
     * @param version 应用最新的版本号
     * @param message 应用更新日志
     * @param listener 对话框监听器
     * @return 对话框
     */
    public static Dialog showUpdateAppDialog(Context context, String version, String message, OnHintDialogListener listener) {
        onHintDialogListener = listener;
        StringBuilder title = new StringBuilder();

        // 标题：发现新版本提示 + 版本号
        title.append(context.getString(R.string.found_new_version));
        // The version is appended right after the prefix with no separator; a null or empty
        // version leaves the prefix alone.
        if (!TextUtils.isEmpty(version)) {
            title.append(version);
        }

        showHintDialog(context, String.valueOf(title), message,
                context.getString(R.string.update_now), false);

        return mDialog;
    }

    /**
     * 关闭对话框
     */
    public static void dismissHintDialog() {
        // Null only before any hint dialog was created; dismissing a dialog that is not showing
        // has no effect.
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    /**
     * Called once when the dialog closes, whatever closed it.
     */
    public interface OnHintDialogListener {
        void onDismiss();
    }
}
