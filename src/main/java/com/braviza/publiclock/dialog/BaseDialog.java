/*
 * Static helpers that build and show Android dialogs: a blocking progress dialog, confirm alerts
 * and a single-button hint alert, plus two custom-layout dialogs for the user agreement and the
 * operating mode. The two custom dialogs share one static Dialog field. Back press and outside
 * touch cannot close them, and their windows are sized from dimension resources after show().
 * Callers react through the listener interfaces and dismiss whatever is returned when it is no
 * longer needed.
 */
package com.braviza.publiclock.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.StringRes;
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

public class BaseDialog {
    /**
     * Shows at once and the user cannot cancel it, so the caller must keep the returned dialog and
     * dismiss it when the work ends.
     */
    public static ProgressDialog showLoadingDialog(Context context, String message) {
        ProgressDialog progressDialog = new ProgressDialog(context, AlertDialog.THEME_HOLO_LIGHT);
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * A null or empty title is skipped, so the alert shows only the message. Both buttons close
     * the alert on click, as AlertDialog buttons do. The null cancel listener means that button
     * only closes it.
     */
    public static void secondLevelConfirmDialog(Context context, String title, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton("确认", onClickListener);
        builder.setNegativeButton("取消", null);
        builder.create().show();
    }

    /**
     * Works like the alert above, but the button labels come from string resource ids and both
     * listeners are supplied. It returns the shown dialog so the caller can dismiss it.
     */
    public static AlertDialog secondLevelConfirmDialog(Context context, String title, String message, @StringRes int positiveText, @StringRes int negativeText, DialogInterface.OnClickListener positiveListener,
                                                       DialogInterface.OnClickListener negativeListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(context.getString(positiveText), positiveListener);
        builder.setNegativeButton(context.getString(negativeText), negativeListener);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * A one-button notice whose single button sits in the negative slot. If the listener is null,
     * the click only closes it.
     */
    public static AlertDialog secondLevelHintDialog(Context context, String message, DialogInterface.OnClickListener onClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(message);
        builder.setNegativeButton("确定", onClickListener);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        return alertDialog;
    }

    /**
     * Callbacks for the agreement dialog. None of its clicks close the dialog, so the caller has
     * to dismiss the returned dialog itself.
     */
    public interface OnUserAgreementClickListener {
        void onServiceAgreement();

        void onPrivacyPolicy();

        void onAgree();

        void onDisagree();
    }
    /**
     * Holds the most recent dialog from either method below. Each call replaces it, and that same
     * field is what the method returns.
     */
    private static Dialog mDialog;
    /**
     * Unlike the operating-mode dialog, this does not dismiss a dialog still held in the field
     * before replacing it.
     */
    public static Dialog showUserAgreementDialog(Context context, OnUserAgreementClickListener listener) {
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_agreement, null);
        mDialog = new Dialog(context, R.style.ConfirmDialog);
        TextView tv_service_agreement = dialogLayout.findViewById(R.id.tv_dialog_service_agreement);
        TextView tv_privacy_policy = dialogLayout.findViewById(R.id.tv_dialog_privacy_policy);
        TextView tv_cancel = dialogLayout.findViewById(R.id.tv_dialog_agreement_left);
        TextView tv_confirm = dialogLayout.findViewById(R.id.tv_dialog_agreement_right);

        tv_service_agreement.setOnClickListener(v -> {
            if (listener != null)listener.onServiceAgreement();
        });
        tv_privacy_policy.setOnClickListener(v -> {
            if (listener != null)listener.onPrivacyPolicy();
        });

        tv_cancel.setOnClickListener(v -> {
            if (listener != null) {
                listener.onDisagree();
            }
        });

        tv_confirm.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAgree();
            }
        });

        // With back press and outside touch disabled, the dialog ends only when someone dismisses
        // the returned reference.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(dialogLayout);
        mDialog.show();

        // The window is sized after show(). If the window is null, the layout's default size
        // stays.
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = (int) context.getResources().getDimension(R.dimen.dp_290);
            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
        return mDialog;
    }

    /**
     * Callbacks for the operating-mode dialog. Each one fires after the dialog has already been
     * dismissed.
     */
    public interface OnSelectOperatingModeListener {
        void onRemote();
        void onBluetooth();
    }
    /**
     * Dismisses a dialog from the shared field that is still showing, then builds a new one, so
     * two dialogs from this class do not stack.
     */
    @SuppressLint("InflateParams")
    public static Dialog showSelectOperatingModeDialog(Context context,OnSelectOperatingModeListener listener){
        if(mDialog != null && mDialog.isShowing()){
            mDialog.dismiss();
        }
        View dialogLayout = LayoutInflater.from(context).inflate(R.layout.dialog_select_operating_mode, null);
        mDialog = new Dialog(context, R.style.ConfirmDialog);
        ImageView iv_close = dialogLayout.findViewById(R.id.iv_dialog_select_operating_mode_close);
        Button bt_remote = dialogLayout.findViewById(R.id.bt_dialog_select_operating_mode_remote);
        Button bt_bluetooth = dialogLayout.findViewById(R.id.bt_dialog_select_operating_mode_bluetooth);

        // The close icon only dismisses, and neither callback runs.
        iv_close.setOnClickListener(v ->  mDialog.dismiss());

        // Dismiss runs before the callback, so a callback that opens another dialog from this
        // class finds nothing showing.
        bt_remote.setOnClickListener(v -> {
            mDialog.dismiss();
            if(listener != null) {
                listener.onRemote();
            }
        });

        bt_bluetooth.setOnClickListener(v -> {
            mDialog.dismiss();
            if(listener != null) {
                listener.onBluetooth();
            }
        });

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setCancelable(false);
        mDialog.setContentView(dialogLayout);
        mDialog.show();
        Window window = mDialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            // Sets a fixed width and height, unlike the agreement dialog, which sets only the
            // width.
            layoutParams.width = (int) context.getResources().getDimension(R.dimen.dp_252);
            layoutParams.height = (int) context.getResources().getDimension(R.dimen.dp_270);

            layoutParams.gravity = Gravity.CENTER;
            window.setAttributes(layoutParams);
        }
        return mDialog;
    }
}
