/*
 * Builds and shows a single modal text-entry dialog with a title, an input field and cancel and
 * confirm buttons, and reports the result through a listener. Each public entry point stores its
 * listener in a static field and then calls showEditDialog. showEditDialog dismisses any earlier
 * dialog that is still visible, inflates a fresh one into the shared static mDialog, configures
 * the field, sizes the window and opens the keyboard. Both buttons use one OnClickListener class,
 * which hides the keyboard, optionally dismisses, and calls onCancel or onConfirm depending on the
 * button's id. Because the dialog and listener are static, the latest call's listener receives
 * every click.
 */
package com.braviza.publiclock.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;

import com.braviza.publiclock.R;
import com.braviza.publiclock.utils.Utils;
import com.braviza.publiclock.view.MyButton;
import com.braviza.publiclock.view.NameEditText;

/**
 * 编辑对话框
 */

public class EditDialog {

    /**
     * These values mirror the android.text.InputType constants and are passed straight to
     * setInputType; the public methods here only ever pass TYPE_CLASS_TEXT.
     */
    private static final int TYPE_CLASS_NUMBER = 0x00000002; // 数字
    private static final int TYPE_CLASS_TEXT = 0x00000001; // 文本
    private static final int TYPE_NUMBER_FLAG_DECIMAL = 0x00002000; // 数字带小数点
    private static final int TYPE_TEXT_VARIATION_PHONETIC = 0x000000c0; // 音标文本

    /**
     * Shared by every entry point and read by the click handler at click time, so the handler
     * always acts on the most recently created dialog.
     */
    private static Dialog mDialog;
    /**
     * Assigned by each public method before showEditDialog runs, so it is in place before any
     * click can arrive.
     */
    private static OnEditDialogListener onEditDialogListener;

    @SuppressLint("InflateParams")
    private static View initDialog(Context context) {
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_edit, null);
        mDialog = new Dialog(context, R.style.EditDialog);
        return dialogView;
    }

    /**
     * 显示编辑框
     * @param context 上下文
     * @param title 标题
     * @param content 编辑框内容
     * @param hint 编辑框hint文字
     * @param inputType 输入框类型
     * @param maxLength 最大输入长度
     * @param isBtnCloseDialog 点击取消按钮是否关闭对话框
     * @param isSetContent 点击确定按钮是否关闭对话框
     */
    private static void showEditDialog(Context context, String title, String content, String hint, int inputType, int maxLength, boolean isBtnCloseDialog, boolean isSetContent) {
        // Only a visible dialog is dismissed here; initDialog then replaces the reference, so a
        // caller still holding the old Dialog keeps a dismissed instance.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }

        View dialogView = initDialog(context);
        TextView textViewTitle = dialogView.findViewById(R.id.tv_dialog_edit_title);
        NameEditText editText = dialogView.findViewById(R.id.et_dialog_edit_content);
        Button buttonCancel = dialogView.findViewById(R.id.bt_dialog_edit_cancel);
        MyButton buttonOk = dialogView.findViewById(R.id.bt_dialog_edit_ok);

        buttonOk.addEditTextListener(editText);

        if (!TextUtils.isEmpty(title)) {
            textViewTitle.setText(title);
        }

        editText.setMaxLength(maxLength);

        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
        }

        editText.setHint(hint);
        // Places the cursor after any prefilled text; for example, 6 characters of content give
        // selection 6, and an empty field gives 0.
        editText.setSelection(getEditTextContent(editText).length());
        editText.setInputType(inputType);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        // This applies only when inputType equals exactly the decimal flag value; the key listener
        // then limits typed characters to digits and the dot.
        if (inputType == TYPE_NUMBER_FLAG_DECIMAL) {
            editText.setKeyListener(DigitsKeyListener.getInstance("1234567890."));
        }

        // Each button gets its own listener instance, and that instance's flag decides whether the
        // button dismisses. The public methods always pass true for cancel, while OK dismisses
        // only when isSetContent is true, otherwise leaving the confirm handler to close the
        // dialog.
        buttonCancel.setOnClickListener(new OnClickListener(context, editText, isBtnCloseDialog));
        buttonOk.setOnClickListener(new OnClickListener(context, editText, isSetContent));

        // Both settings are disabled so the dialog can only end through one of its buttons.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(dialogView);
        mDialog.show();

        // 设置对话框宽度和内容对齐方式
        Window dialogWindow = mDialog.getWindow();

        if (null != dialogWindow) {
            // 宽度和高度的dp值转和px值
            WindowManager.LayoutParams params = dialogWindow.getAttributes();
            // The window attributes are changed after show(); getDimension returns pixels as a
            // float, and the cast drops the fraction.
            params.width = (int) context.getResources().getDimension(R.dimen.dp_250);
            params.height = (int) context.getResources().getDimension(R.dimen.dp_200);
            // 对齐方式
            params.gravity = Gravity.CENTER; // 居中
            dialogWindow.setAttributes(params);
        }

        // 自动弹出键盘
        Handler handler = new Handler();
        // The 50 ms delay lets the just-shown window take focus before the keyboard is requested.
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, normally the UI thread.
        handler.postDelayed(() -> {
            // 自动弹出键盘
            InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(editText, 0);
            }
        }, 50);
    }

    /**
     * 获取编辑内容
     * @param editText 编辑框
     * @return 返回编辑内容
     */
    private static String getEditTextContent(NameEditText editText) {
        return editText.getContent();
    }

    /**
     * Serves both buttons and tells them apart by view id.
     */
    private static class OnClickListener implements View.OnClickListener {
        private Context context;
        private NameEditText editText;
        private boolean isDismissDialog;

        OnClickListener(Context context, NameEditText editText, boolean isDismissDialog) {
            this.context = context;
            this.editText = editText;
            this.isDismissDialog = isDismissDialog;
        }

        @Override
        public void onClick(View view) {
            // The keyboard is hidden before any dismissal, so it is closed whichever button was
            // pressed.
            Utils.hideSoftInputFromWindow(context, editText);
            if (isDismissDialog) {
                mDialog.dismiss();
            }
            switch (view.getId()) {
                case R.id.bt_dialog_edit_cancel: {
                    // 取消
                    if (onEditDialogListener != null) {
                        onEditDialogListener.onCancel();
                    }
                }
                    break;
                case R.id.bt_dialog_edit_ok: {
                    if (onEditDialogListener != null) {
                        // Passes the shared mDialog so that a listener whose OK button does not
                        // auto-dismiss can close it once the content is accepted.
                        onEditDialogListener.onConfirm(mDialog, getEditTextContent(editText));
                    }
                }
                    break;
            }
        }
    }

    /**
     * 更新锁名对话框
     * @param context 上下文
     * @param lockIndex 锁的索引
     * @param listener 对话框监听器
     * @return 对话框
     */
    public static Dialog showUpdateLockNameDialog(Context context, int lockIndex, OnEditDialogListener listener) {
        onEditDialogListener = listener;
        // The prefilled name is the default-name format filled with lockIndex + 1, so index 0
        // shows number 1; OK does not dismiss here.
        showEditDialog(context, context.getString(R.string.update_lock_name), String.format(context.getString(R.string.default_lock_name), lockIndex + 1),
                null, TYPE_CLASS_TEXT, 20, true, false);

        return mDialog;
    }

    /**
     * 更新锁名对话框
     * @param context 上下文
     * @param content 内容
     * @param listener 对话框监听器
     * @return 对话框
     */
    public static Dialog showUpdateLockNameDialog(Context context, String content, OnEditDialogListener listener) {
        onEditDialogListener = listener;
        // Uses the same title and 20-character limit as the index variant, but prefills the given
        // content, and OK dismisses.
        showEditDialog(context, context.getString(R.string.update_lock_name), content, null, TYPE_CLASS_TEXT, 20, true, true);

        return mDialog;
    }

    /**
     * 更新标签对话框
     * @param context 上下文
     * @param content 编辑框内容
     * @param listener 编辑框监听器
     * @return 对话框
     */
    public static Dialog showUpdateLabelDialog(Context context, String content, OnEditDialogListener listener) {
        onEditDialogListener = listener;
        showEditDialog(context, context.getString(R.string.update_label), content, null, TYPE_CLASS_TEXT, 20, true, true);

        return mDialog;
    }

    /**
     * 设置标签对话框
     * @param context 上下文
     * @param title 标题
     * @param hint 编辑框提示文字
     * @param listener 编辑框监听器
     * @return 对话框
     */
    public static Dialog showSettingLabelDialog(Context context, String title, String hint, OnEditDialogListener listener) {
        onEditDialogListener = listener;
        // Starts empty with the caller's hint; OK does not dismiss, so onConfirm has to close the
        // dialog.
        showEditDialog(context, title, null, hint, TYPE_CLASS_TEXT, 20, true, false);

        return mDialog;
    }

    /**
     * onCancel follows a cancel-button click; onConfirm receives the dialog and the current field
     * text.
     */
    public interface OnEditDialogListener {
        void onCancel();
        void onConfirm(Dialog dialog, String content);
    }
}
