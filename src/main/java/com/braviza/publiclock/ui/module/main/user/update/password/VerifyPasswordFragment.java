/*
 * Asks the signed-in user to re-enter the current password before the password can be changed. The
 * entered text is compared with the password held by UserManager; on a match an
 * UpdatePasswordFragment is added, with the account passed under the key "phone". The forget link
 * instead adds a ForgetPasswordFragment. Both moves go through readyGoAdd using the host
 * activity's fragment id, so baseImmersiveActivity must be captured in initUI before any click.
 * The toolbar title and back icon are set again each time the fragment becomes visible.
 */
package com.braviza.publiclock.ui.module.main.user.update.password;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.publiclock.R;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.base.BaseImmersiveActivity;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.login.forget.password.ForgetPasswordFragment;
import com.braviza.publiclock.ui.module.login.forget.password.UpdatePasswordFragment;
import com.braviza.publiclock.view.MyButton;
import com.braviza.publiclock.view.PasswordView;

public class VerifyPasswordFragment extends BaseImmersiveFragment {

    @BindView(R.id.view_verify_old_password)
    PasswordView view_verify_old_password;
    @BindView(R.id.btn_verify_old_password)
    MyButton btn_verify_old_password;

    /**
     * Host activity, cast in initUI. It supplies the fragment id for readyGoAdd and owns the
     * toolbar. It is null until initUI runs.
     */
    private BaseImmersiveActivity baseImmersiveActivity;

    @NonNull
    @Override
    public String getFragmentName() {
        return VerifyPasswordFragment.class.getSimpleName();
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_verify_password, container, false);
    }

    @Override
    protected void initUI() {
        baseImmersiveActivity = (BaseImmersiveActivity) getActivity();
        setToolbar();
        view_verify_old_password.setHint(R.string.please_input_old_password);
        // IME_ACTION_DONE gives the keyboard a done action, because this is the only input on the
        // screen.
        view_verify_old_password.setImeOptions(EditorInfo.IME_ACTION_DONE);
        // The button starts unclickable, and the next line ties it to the password EditText.
        btn_verify_old_password.setClickable(false);
        btn_verify_old_password.addEditTextListener(view_verify_old_password.getEditText());
    }

    @Override
    protected void initData() {
    }

    /**
     * The submit button and the forget-password text both come here, and the switch tells them
     * apart by view id.
     */
    @OnClick({R.id.btn_verify_old_password, R.id.tv_verify_forget})
    public void onVerifyOldClick(View view) {
        switch (view.getId()) {
            case R.id.tv_verify_forget:
                readyGoAdd(baseImmersiveActivity.getFragmentId(), this, new ForgetPasswordFragment());
                break;
            case R.id.btn_verify_old_password:
                // This is plain string equality with the password UserManager holds. A mismatch
                // only shows a toast and keeps this fragment in place.
                if (view_verify_old_password.getPassword().equals(UserManager.getInstance().getPassword())) {
                    UpdatePasswordFragment fragment = new UpdatePasswordFragment();
                    Bundle bundle = new Bundle();
                    // The account value is handed to the next screen under the key "phone".
                    bundle.putString("phone", UserManager.getInstance().getAccount());
                    fragment.setArguments(bundle);
                    readyGoAdd(baseImmersiveActivity.getFragmentId(), this, fragment);
                } else {
                    showShortToast(R.string.toast_old_password_error);
                }
                break;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The toolbar is restored only on becoming visible; hiding needs no change.
        if (!hidden) {
            setToolbar();
        }
    }

    private void setToolbar() {
        // Skips the update when initUI has not run yet or the activity is finishing, since
        // onHiddenChanged can arrive in either state.
        if (baseImmersiveActivity != null && !baseImmersiveActivity.isFinishing()) {
            baseImmersiveActivity.setToolbarTitle(R.string.update_login_password);
            baseImmersiveActivity.setToolbarLeftIcon(R.drawable.ic_back);
        }
    }
}
