/*
 * Declares the three sides of the card screen. The view and presenter extend the member
 * unlock-mode contract, and the model sends the four card requests. The presenter's success,
 * failure and details callbacks carry the results back, and the view has a matching method for
 * each.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details.card;

import com.braviza.publiclock.entity.device.CardInfo;
import com.braviza.publiclock.ui.module.lock.details.member.details.MemberUnlockModeContract;

public interface CardContract {
    interface ICardView extends MemberUnlockModeContract.IMemberUnlockModeView {
        void addCardSuccess();

        void addCardFail();

        void showCardInfo(CardInfo cardInfo);

        void deleteCardSuccess();

        void updateCardLabelSuccess();
    }

    interface ICardPresenter extends MemberUnlockModeContract.IMemberUnlockModePresenter {
        void addCardSuccess();

        void addCardFail();

        void onCardDetails(CardInfo cardInfo);

        void deleteCardSuccess();

        void updateCardLabelSuccess();
    }

    interface ICardModel {
        void addCard(String lockId, String userId, CardInfo cardInfo);

        void deleteCard(String lockId, String userId, String cardId);

        /**
         * The card is named by its old label here, not by its card id.
         */
        void updateCardLabel(String lockId, String userId, String oldLabel, String newLabel);

        void getCardDetails(String lockId, String userId, String cardId);
    }
}
