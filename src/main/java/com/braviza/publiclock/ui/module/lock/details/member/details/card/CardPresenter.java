/*
 * Manages card unlock modes for one member of one lock. View actions call the package-private
 * methods, which pass the lock id and member user id to the CardMode model. The model reports
 * results through the public callbacks, and these hand them to the view. The lock and member are
 * set once in the constructor and shared by every request.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details.card;

import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.CardInfo;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.entity.device.LockMember;
import com.braviza.publiclock.ui.module.lock.details.member.details.MemberUnlockModePresenter;
import com.braviza.publiclock.utils.DateUtils;

public class CardPresenter extends MemberUnlockModePresenter<CardContract.ICardView, CardMode>
        implements CardContract.ICardPresenter {

    /**
     * Supplies the lock id for each model request, while lockMember supplies the user id.
     */
    private LockInfo lockInfo;
    private LockMember lockMember;

    CardPresenter(CardContract.ICardView view, LockInfo lockInfo, LockMember lockMember) {
        super(view);
        this.lockInfo = lockInfo;
        this.lockMember = lockMember;
    }

    @Override
    protected CardMode initModel() {
        // The model gets this presenter so that it can report results through the callback methods
        // below.
        return new CardMode(this);
    }

    void addCard(CardInfo cardInfo) {
        // Overwrites any time already on the card with the current time, formatted to the minute,
        // before sending it.
        cardInfo.setCardTime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm"));
        getModel().addCard(lockInfo.getLockId(), lockMember.getUserId(),
                cardInfo);
    }

    @Override
    public void addCardSuccess() {
        getView().addCardSuccess();
    }

    @Override
    public void addCardFail() {
        getView().addCardFail();
    }

    @Override
    public void addUnlockSuccess() {

    }

    @Override
    protected void addUnlockMode(String skeyValue, String skeyLabel,
                                 String pwdType) {

    }


    /**
     * Only the card id goes to the model, and no loading indicator is shown here, unlike in
     * deleteUnlockMode and updateCardLabel.
     */
    void deleteCard(CardInfo cardInfo) {
        getModel().deleteCard(lockInfo.getLockId(), lockMember.getUserId(),
                cardInfo.getCardId());
    }

    @Override
    public void deleteCardSuccess() {
        // This callback and deleteUnlockSuccess both end in the view's deleteCardSuccess; only
        // their toast text differs.
        getView().showShortToast(R.string.toast_delete_card_success);
        getView().deleteCardSuccess();
    }

    @Override
    public void deleteUnlockMode(String cardId) {
        getView().showLoading(R.string.loading_delete_card);
        // unlock mode type used for cards
        String modeType = String.valueOf(3);
        // The type goes to the model as a String, alongside the lock, the user and the card id.
        getModel().deleteUnlockMode(lockInfo.getLockId(), lockMember.getUserId(),
                modeType, cardId);
    }

    @Override
    public void deleteUnlockSuccess() {
        getView().showShortToast(R.string.toast_remote_delete_card_success);
        getView().deleteCardSuccess();
    }

    void updateCardLabel(String oldLabel, String cardLabel) {
        getView().showLoading(R.string.loading_update_card);
        getModel().updateCardLabel(lockInfo.getLockId(), lockMember.getUserId(), oldLabel,
                cardLabel);
    }

    @Override
    public void updateCardLabelSuccess() {
        getView().updateCardLabelSuccess();
    }

    void getCardDetails(String cardId) {
        // The result comes back through onCardDetails, which passes it to the view's showCardInfo.
        getModel().getCardDetails(lockInfo.getLockId(), lockMember.getUserId(), cardId);
    }

    @Override
    public void onCardDetails(CardInfo cardInfo) {
        getView().showCardInfo(cardInfo);
    }
}
