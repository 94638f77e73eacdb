/*
 * Shows one of two non-cancellable waiting dialogs, for fingerprint recording and for card
 * reading, and both are built the same way. initDialog inflates the given layout and stores a new
 * dialog in the shared static mDialog. The calling method then sets up a TimeCountButton inside
 * it, locks the dialog against outside touches and the back key, shows it and sizes its window.
 * That button is the dialog's only built-in way out, and it dismisses the dialog only once it is
 * clickable.
 */
package com.braviza.publiclock.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.braviza.publiclock.R;
import com.braviza.publiclock.view.TimeCountButton;

/**
 * 载入对话框
 */

public class LoadingDialog {

    /**
     * Each show call replaces this reference with a new dialog; the button lambdas read the field
     * at click time, so they dismiss whichever dialog was created last.
     */
    private static Dialog mDialog;

    @SuppressLint("InflateParams")
    private static View initDialog(@NonNull Context context, int resource) {
        View dialogView = LayoutInflater.from(context).inflate(resource, null);
        // The layout resource varies per caller, while the style is the same for both dialogs.
        mDialog = new Dialog(context, R.style.LoadingDialog);
        return dialogView;
    }

    /**
     * 添加指纹录入对话框
     * @param context 上下文
     */
    public static Dialog showRecordingFingerprintDialog(Context context) {
        // 初始化对话框
        View dialogView = initDialog(context, R.layout.dialog_recording_fingerprint);
        TimeCountButton timeCountButton = dialogView.findViewById(R.id.bt_dialog_recording_fingerprint);

        // 初始化倒计时
        timeCountButton.initButton(60, R.drawable.bg_button_nor,
                R.drawable.bg_button_hl, R.string.back);

        timeCountButton.setOnClickListener(view -> mDialog.dismiss());

        // The button starts unclickable, and cancelling and outside touches are also off, so the
        // dialog stays up until the button becomes clickable or the caller dismisses the returned
        // dialog.
        timeCountButton.setClickable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(dialogView);
        mDialog.show();

        // 设置对话框宽度和内容对齐方式
        Window dialogWindow = mDialog.getWindow();

        if (null != dialogWindow) {
            // 宽度和高度的dp值转和px值
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // Size is set after show(); the dimension resources resolve to pixels and are
            // truncated to int.
            params.width = (int) context.getResources().getDimension(R.dimen.dp_250);
            params.height = (int) context.getResources().getDimension(R.dimen.dp_200);
            // 对齐方式
            params.gravity = Gravity.CENTER; // 居中
            dialogWindow.setAttributes(params);
        }

        // Returned so the caller can dismiss the dialog itself without waiting for the button.
        return mDialog;
    }

    /**
     * 显示读卡对话框
     * @param context 上下文
     * @return 对话框
     */
    public static Dialog showReadCardDialog(Context context) {
        // 初始化对话框
        View dialogView = initDialog(context, R.layout.dialog_read_card);
        // Same locked-until-clickable setup as the fingerprint dialog, with the read-card layout
        // and button id.
        TimeCountButton timeCountButton = dialogView.findViewById(R.id.bt_dialog_read_card);

        // 初始化倒计时
        timeCountButton.initButton(60, R.drawable.bg_button_nor,
                R.drawable.bg_button_hl, R.string.back);

        timeCountButton.setOnClickListener(view -> mDialog.dismiss());

        // As above, the dialog cannot be closed by touch or back while this button is unclickable.
        timeCountButton.setClickable(false);
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(dialogView);
        mDialog.show();

        // 设置对话框宽度和内容对齐方式
        Window dialogWindow = mDialog.getWindow();

        if (null != dialogWindow) {
            // 宽度和高度的dp值转和px值
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            params.width = (int) context.getResources().getDimension(R.dimen.dp_250);
            params.height = (int) context.getResources().getDimension(R.dimen.dp_200);
            // 对齐方式
            params.gravity = Gravity.CENTER; // 居中
            dialogWindow.setAttributes(params);
        }

        // Returned so the caller can close the dialog when it chooses.
        return mDialog;
    }
}
