/*
 * Shows the screen that confirms a lock was accepted, lets the user rename that lock, and closes
 * the host UserActivity. The lock id and current name come from the fragment arguments in
 * onAttach, and initData puts the name into the message text. The rename button opens an edit
 * dialog, and the text the user confirms goes to UpdateLockNamePresenter. When the presenter
 * reports success, the message is rewritten with the new name and the activity finishes. The
 * presenter is only created in initData, so onConfirm depends on initData having already run.
 */
package com.braviza.publiclock.ui.module.main.user.scan.success;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.publiclock.R;
import com.braviza.publiclock.dialog.EditDialog;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.main.user.UserActivity;

/**
 * AcceptSuccessFragment
 */
public class AcceptSuccessFragment extends BaseImmersiveFragment implements EditDialog.OnEditDialogListener, UpdateLockNameContract.IUpdateLockNameView {
    @BindView(R.id.tv_accept_content)
    TextView tv_accept_content;

    private UserActivity userActivity;
    private UpdateLockNamePresenter updateLockNamePresenter;
    private String lockId;//新锁id
    private String lockOldName;//锁名称

    @Override
    @NonNull
    public String getFragmentName() {
        return AcceptSuccessFragment.class.getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are read before the view exists; with no bundle both fields stay null, which
        // leaves the message at its layout default and keeps the rename dialog from opening.
        Bundle bundle = getArguments();
        if (bundle != null) {
            lockId = bundle.getString("lockId");
            lockOldName = bundle.getString("lockName");
        }
    }

    @Override
    @NonNull
    protected View initLayout(@NonNull LayoutInflater layoutInflater, @NonNull ViewGroup parent) {
        return layoutInflater.inflate(R.layout.fragment_accept_success, parent, false);
    }

    @Override
    protected void initUI() {
        // The cast needs the host to be a UserActivity; any other host throws ClassCastException
        // here.
        userActivity = (UserActivity) getActivity();
    }

    @Override
    protected void initData() {
        // A missing or empty name leaves the layout text as it is; otherwise a name such as "Front
        // door" fills the placeholder in accept_success_content.
        if (!TextUtils.isEmpty(lockOldName)) {
            String content = String.format(getString(R.string.accept_success_content), lockOldName);
            tv_accept_content.setText(content);
        }
        updateLockNamePresenter = new UpdateLockNamePresenter(this);
    }

    @OnClick({R.id.btn_accept_rename, R.id.btn_accept_success})
    public void onAcceptClick(View view) {
        Context context = getContext();
        switch (view.getId()) {
            case R.id.btn_accept_rename:
                // The dialog opens only when there is an old name to prefill and the fragment
                // still has a context; otherwise the click does nothing.
                if (!TextUtils.isEmpty(lockOldName) && context != null) {
                    dialog = EditDialog.showUpdateLockNameDialog(context, lockOldName, this);
                }
                break;
            case R.id.btn_accept_success:
                // Finishes the whole host activity, not just this fragment.
                userActivity.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onConfirm(Dialog dialog, String etContent) {
        // The confirmed text goes to the presenter unchanged, and the presenter shows a loading
        // indicator before it sends the request.
        updateLockNamePresenter.updateLockName(lockId, etContent);
    }

    @Override
    public void onCancel() {

    }

    /**
     * Runs on the main thread after the request succeeds; the text is updated first and then the
     * host activity is finished.
     */
    @Override
    public void updateLockNameSuccess(String lockName) {
        String content = String.format(getString(R.string.accept_success_content), lockName);
        tv_accept_content.setText(content);
        userActivity.finish();
    }
}
