/*
 * Runs one screen of the lock details activity in one of two modes, chosen by the is_add_card
 * argument: adding a card for a lock member, or showing, renaming or deleting an existing card. In
 * add mode the user first picks a label. The card is then read through the activity's Bluetooth
 * presenter, and the card number it reports is sent with that label to the server through
 * CardPresenter. A result view then offers rename, retry or back. In detail mode the current label
 * sits in the edit field's hint, the recording time is fetched from the server, and the toolbar's
 * right-hand text saves a new label. The inherited dialog field always holds whichever dialog was
 * shown last.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details.card;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.braviza.publiclock.R;
import com.braviza.publiclock.dialog.ConfirmDialog;
import com.braviza.publiclock.dialog.EditDialog;
import com.braviza.publiclock.dialog.LoadingDialog;
import com.braviza.publiclock.entity.device.CardInfo;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.entity.device.UrgentInfo;
import com.braviza.publiclock.ui.base.BaseImmersiveFragment;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsBlePresenter;
import com.braviza.publiclock.view.NameEditText;

import java.util.List;

@SuppressWarnings("ConstantConditions")
public class CardFragment extends BaseImmersiveFragment implements CardContract.ICardView {
    @BindView(R.id.view_card_read)
    View view_card_read;
    @BindView(R.id.view_card_read_complete)
    View view_card_read_complete;
    @BindView(R.id.iv_card_read_add_state)
    ImageView iv_add_state;
    @BindView(R.id.tv_card_read_add_state)
    TextView tv_add_state;
    @BindView(R.id.tv_card_read_add_hint)
    TextView tv_add_hint;
    @BindView(R.id.linear_card_read_success)
    LinearLayout linear_success;
    @BindView(R.id.linear_card_read_fail)
    LinearLayout linear_fail;
    @BindView(R.id.bt_card_read_resubmit)
    Button bt_resubmit;

    @BindView(R.id.view_card_details)
    View view_card_details;
    @BindView(R.id.et_card_details_label)
    NameEditText et_label;
    @BindView(R.id.tv_card_details_recording_time)
    TextView tv_recording_time;

    /**
     * Host activity, cast in initUI. Its toolbar, operating mode, lock info, connection calls and
     * Bluetooth presenter are all used from here.
     */
    private LockDetailsActivity lockDetailsActivity;
    private LockDetailsBlePresenter lockDetailsBlePresenter;
    /**
     * Built in initData with the activity's lock info and this member, and closed in onStop.
     */
    private CardPresenter cardPresenter;
    private CardInfo cardInfo;
    /**
     * Labels already in use, from the list_name argument. A new or renamed label found in this
     * list is refused with a toast.
     */
    private List<String> listName;
    private LockMember lockMember;
    /**
     * True shows the read-card flow. False shows the details of the card passed as card_info.
     */
    private boolean isAddCard;
    /**
     * Stays empty until a label dialog is confirmed. The read button treats empty as "no label
     * yet" and asks again instead of reading.
     */
    private String addCardLabel = "";
    /**
     * Rename from the add-result screen, sending the label of the card just added as the old
     * label. Like the toolbar rename, it refuses an empty or duplicate label.
     */
    private EditDialog.OnEditDialogListener onEditDialogListener = new EditDialog.OnEditDialogListener() {
        @Override
        public void onConfirm(Dialog dialog, String newLabel) {
            if (TextUtils.isEmpty(newLabel)) {
                showShortToast(R.string.toast_label_null);
                return;
            }
            if (listName.contains(newLabel)) {
                showShortToast(R.string.toast_label_exists);
                return;
            }
            cardPresenter.updateCardLabel(addCardLabel, newLabel);
        }

        @Override
        public void onCancel() {

        }
    };

    @NonNull
    @Override
    public String getFragmentName() {
        return getClass().getSimpleName();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Arguments are read once on attach. Without a bundle, these fields keep their defaults of
        // null and false.
        Bundle bundle = getArguments();
        if (bundle != null) {
            cardInfo = bundle.getParcelable("card_info");
            listName = bundle.getStringArrayList("list_name");
            lockMember = bundle.getParcelable("lock_member");
            isAddCard = bundle.getBoolean("is_add_card");
        }
    }

    @NonNull
    @Override
    protected View initLayout(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        return inflater.inflate(R.layout.fragment_card, container, false);
    }

    @Override
    protected void initUI() {
        // Nothing is set on the toolbar when the host is missing or already finishing.
        lockDetailsActivity = (LockDetailsActivity) getActivity();
        if (lockDetailsActivity == null || lockDetailsActivity.isFinishing()) {
            return;
        }
        lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
        // Zero clears the right icon. In detail mode the right side becomes the keep text, and a
        // click on it reaches onClickToolbarRight.
        lockDetailsActivity.setToolbarRightIcon(0);
        // Only one of the two content views is made visible, according to the mode.
        if (isAddCard) {
            view_card_read.setVisibility(View.VISIBLE);
            lockDetailsActivity.setToolbarTitle(R.string.read_card);
        } else {
            view_card_details.setVisibility(View.VISIBLE);
            String cardLabel = cardInfo.getCardLabel();
            lockDetailsActivity.setToolbarTitle(cardLabel);
            String text = getString(R.string.keep);
            int color = getResources().getColor(R.color.color_text);
            lockDetailsActivity.setToolbarRightText(text, color, true);
        }
    }

    @Override
    protected void initData() {
        // Depends on initUI having set lockDetailsActivity, since that is the only place it is
        // assigned.
        LockInfo lockInfo = lockDetailsActivity.lockInfo;
        lockDetailsBlePresenter = lockDetailsActivity.lockDetailsBlePresenter;
        cardPresenter = new CardPresenter(this, lockInfo, lockMember);
        if (!isAddCard) {
            String cardLabel = cardInfo.getCardLabel();
            // The hint keeps the current label, and onClickToolbarRight reads it back as the old
            // label for the rename request.
            et_label.setHint(cardLabel);
            cardPresenter.getCardDetails(cardInfo.getCardId());
        } else {
            // In add mode the label is asked for at once. Cancelling leaves the screen. A valid
            // label only closes the dialog, so reading still waits for the read button.
            String title = getString(R.string.dialog_setting_card_label_title);
            String hint = getString(R.string.input_card_label);
            dialog = EditDialog.showSettingLabelDialog(getContext(), title, hint, new EditDialog.OnEditDialogListener() {
                @Override
                public void onConfirm(Dialog dialog, String label) {
                    if (TextUtils.isEmpty(label)) {
                        showShortToast(R.string.input_card_label);
                        return;
                    }
                    if (listName.contains(label)) {
                        showShortToast(R.string.toast_label_exists);
                        return;
                    }
                    addCardLabel = label;
                    dialog.dismiss();
                }

                @Override
                public void onCancel() {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void onClickToolbarRight(View view) {
        // Example: hint "Card 1" and typed text "Card 2" lead to updateCardLabel("Card 1", "Card
        // 2"). Empty text, or a label already in listName, stops with a toast and sends nothing.
        String oldLabel = et_label.getHint().toString();
        String newLabel = et_label.getContent();
        if (TextUtils.isEmpty(newLabel)) {
            showShortToast(R.string.toast_label_null);
            return;
        }
        if (listName.contains(newLabel)) {
            showShortToast(R.string.toast_label_exists);
            return;
        }
        cardPresenter.updateCardLabel(oldLabel, newLabel);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
            lockDetailsActivity.setToolbarRightIcon(0);
            if (isAddCard) {
                lockDetailsActivity.setToolbarTitle(R.string.read_card);
            } else {
                String cardLabel = cardInfo.getCardLabel();
                lockDetailsActivity.setToolbarTitle(cardLabel);
                String text = getString(R.string.keep);
                int color = getResources().getColor(R.color.color_text);
                lockDetailsActivity.setToolbarRightText(text, color, true);
            }
        }
    }

    @OnClick({R.id.bt_card_read, R.id.bt_card_read_rename, R.id.bt_card_read_ok, R.id.bt_card_read_resubmit
            , R.id.bt_card_read_back, R.id.bt_card_details_delete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_card_read:
                // Tapping read only starts a Bluetooth read once a label exists. Otherwise it
                // reopens the same label dialog as initData.
                if (TextUtils.isEmpty(addCardLabel)) {
                    String title = getString(R.string.dialog_setting_card_label_title);
                    String hint = getString(R.string.input_card_label);
                    dialog = EditDialog.showSettingLabelDialog(getContext(), title, hint, new EditDialog.OnEditDialogListener() {
                        @Override
                        public void onConfirm(Dialog dialog, String label) {
                            if (TextUtils.isEmpty(label)) {
                                showShortToast(R.string.input_card_label);
                                return;
                            }
                            if (listName.contains(label)) {
                                showShortToast(R.string.toast_label_exists);
                                return;
                            }
                            addCardLabel = label;
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel() {
                            onBackPressed();
                        }
                    });
                } else {
                    readCard();
                }
                break;
            case R.id.bt_card_read_rename:
                Context context = getContext();
                if (context == null) {
                    return;
                }
                // The current addCardLabel goes to the rename dialog, and onEditDialogListener
                // later sends it as the old label.
                dialog = EditDialog.showUpdateLabelDialog(context, addCardLabel, onEditDialogListener);
                break;
            case R.id.bt_card_read_ok:
                onBackPressed();
                break;
            case R.id.bt_card_read_resubmit:
                // A retry after a server failure sends again the cardInfo filled in by
                // addCard(int), so the card is not read a second time.
                cardPresenter.addCard(cardInfo);
                break;
            case R.id.bt_card_read_back:
                // Returns from the failure view to the read view. It restores the back icon hidden
                // on the result view, and makes resubmit visible again because bleAddCardFail
                // hides it.
                lockDetailsActivity.setToolbarLeftIcon(R.drawable.ic_back);
                view_card_read.setVisibility(View.VISIBLE);
                view_card_read_complete.setVisibility(View.GONE);
                linear_fail.setVisibility(View.GONE);
                bt_resubmit.setVisibility(View.VISIBLE);
                break;
            case R.id.bt_card_details_delete:
                Context context1 = getContext();
                if (context1 == null) {
                    return;
                }
                // With no operating mode yet, the tap only starts mode selection, so the user taps
                // delete again once a mode is set. Remote mode deletes through the server.
                // Bluetooth mode needs a live connection, or else this tap only starts connecting.
                // Nothing is removed until the confirm dialog is accepted.
                if (lockDetailsActivity.operateMode == null) {
                    lockDetailsActivity.selectOperatingMode();
                } else {
                    if (LockDetailsActivity.OperateMode.REMOTE.equals(lockDetailsActivity.operateMode)) {
                        dialog = ConfirmDialog.showDeleteCardDialog(context1, () -> cardPresenter.deleteUnlockMode(cardInfo.getCardId()));
                    }
                    if (LockDetailsActivity.OperateMode.BLUETOOTH.equals(lockDetailsActivity.operateMode)) {
                        if (lockDetailsBlePresenter.isConnected()) {
                            dialog = ConfirmDialog.showDeleteCardDialog(context1, () -> lockDetailsBlePresenter.deleteCard(lockMember.getUserId(), cardInfo));
                        } else {
                            lockDetailsActivity.connectLock();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    private void readCard() {
        // Starts a read for this member only while connected, then shows a loading dialog.
        // Dismissing that dialog, by any means, turns off the Bluetooth presenter's add-card
        // state. When not connected the tap only connects, and the user taps read again.
        if (lockDetailsBlePresenter.isConnected()) {
            lockDetailsBlePresenter.addCard(lockMember.getUserId());
            dialog = LoadingDialog.showReadCardDialog(getContext());
            dialog.setOnDismissListener(dialog -> lockDetailsBlePresenter.setAddCard(false));
        } else {
            lockDetailsActivity.connectLock();
        }
    }

    /**
     * Takes the card number from the caller and stores it as text, so 1234 becomes "1234",
     * together with the chosen label, then sends it to the server. A card from the arguments is
     * reused; otherwise a new CardInfo is created.
     */
    public void addCard(int cardId) {
        if (cardInfo == null) {
            cardInfo = new CardInfo();
        }
        cardInfo.setCardId(String.valueOf(cardId));
        cardInfo.setCardLabels(addCardLabel);
        cardPresenter.addCard(cardInfo);
    }

    @Override
    public void addCardSuccess() {
        showShortToast(R.string.toast_add_card_success);
        // Closes the read-card loading dialog, which is the last dialog shown in the add flow.
        dialog.dismiss();
        view_card_read.setVisibility(View.GONE);
        view_card_read_complete.setVisibility(View.VISIBLE);
        linear_fail.setVisibility(View.GONE);
        linear_success.setVisibility(View.VISIBLE);
        // The back icon is removed on the result view. The success view's OK button then leaves
        // the screen.
        lockDetailsActivity.setToolbarLeftIcon(0);
        iv_add_state.setImageResource(R.drawable.ic_success);
        tv_add_state.setText(R.string.add_card_success);
        // The success hint is built from a format string with the chosen label filled in.
        tv_add_hint.setText(String.format(getString(R.string.add_success_hint), addCardLabel));
    }

    @Override
    public void addCardFail() {
        // A server failure after a good read. The resubmit button stays visible so the same
        // cardInfo can be sent again.
        dialog.dismiss();
        view_card_read.setVisibility(View.GONE);
        view_card_read_complete.setVisibility(View.VISIBLE);
        linear_fail.setVisibility(View.VISIBLE);
        lockDetailsActivity.setToolbarLeftIcon(0);
        iv_add_state.setImageResource(R.drawable.ic_fail);
        tv_add_state.setText(R.string.update_server_fail);
        tv_add_hint.setText(R.string.please_resubmit);
    }

    public void bleAddCardFail() {
        // Reading on the lock failed, so nothing was recorded to send. Resubmit is hidden, with
        // INVISIBLE keeping its space in the layout, and the back button returns to the read view.
        dialog.dismiss();
        view_card_read.setVisibility(View.GONE);
        view_card_read_complete.setVisibility(View.VISIBLE);
        linear_fail.setVisibility(View.VISIBLE);
        bt_resubmit.setVisibility(View.INVISIBLE);
        lockDetailsActivity.setToolbarLeftIcon(0);
        iv_add_state.setImageResource(R.drawable.ic_fail);
        tv_add_state.setText(R.string.card_recording_fail);
        tv_add_hint.setText(R.string.recording_fail_hint);
    }

    public void deleteCard() {
        // Passes the whole card to cardPresenter. The delete button's remote path instead calls
        // deleteUnlockMode with only the card id.
        cardPresenter.deleteCard(cardInfo);
    }

    @Override
    public void deleteCardSuccess() {
        // Leaves the screen once the server confirms the delete.
        onBackPressed();
    }

    @Override
    public void updateCardLabelSuccess() {
        // Confirms the rename with a toast, then leaves the screen.
        showShortToast(R.string.toast_update_card_success);
        onBackPressed();
    }

    @Override
    public void showCardInfo(CardInfo cardInfo) {
        // Only the recording time is taken from the fetched card. The toolbar title and hint keep
        // the label from the arguments.
        tv_recording_time.setText(cardInfo.getCardTime());
    }

    @Override
    public void setEmergencyContactList(List<UrgentInfo> listUrgent) {

    }

    @Override
    public void onStop() {
        super.onStop();
        // Runs on every stop, not only when the fragment is destroyed, and expects initData to
        // have created cardPresenter.
        cardPresenter.close();
    }
}
