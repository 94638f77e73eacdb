/*
 * Sends the card screen's server requests and routes each outcome to the presenter. Each method
 * reads the access token from UserManager and calls the matching deviceApi endpoint on a new
 * thread. The result is delivered on the Android main thread, where the ApiObserver subclass
 * splits it into saveResult or errorCode. Every subscription is added to listDisposable, which is
 * inherited along with deviceApi, getBody and getPresenter. Add and rename send a JSON body built
 * from a map, while delete and details pass their identifiers as separate arguments.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details.card;

import com.braviza.publiclock.api.ApiObserver;
import com.braviza.publiclock.entity.device.CardInfo;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.ui.module.lock.details.member.details.MemberUnlockModeModel;
import com.braviza.publiclock.utils.JsonUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class CardMode extends MemberUnlockModeModel<CardContract.ICardPresenter> implements CardContract.ICardModel {

    /**
     * Package-private. The presenter given here is what getPresenter returns to every callback
     * below.
     */
    CardMode(CardContract.ICardPresenter cardPresenter) {
        super(cardPresenter);
    }

    @Override
    public void addCard(String lockId, String userId, CardInfo cardInfo) {
        // Example: lock "L1", user "U1", card "1234" and label "Card 1" are placed under lockId,
        // userId, cardId and cardLabel, with the card's time under enteringTime. A HashMap gives
        // no fixed key order in the JSON.
        Map<String,Object> data = new HashMap<>();
        data.put("lockId", lockId);
        data.put("userId", userId);
        data.put("cardId", cardInfo.getCardId());
        data.put("cardLabel",cardInfo.getCardLabels());
        data.put("enteringTime",cardInfo.getCardTime());
        String strData = JsonUtils.mapToJson(data);
        String token = UserManager.getInstance().getAccessToken();
        deviceApi.addCard(token, getBody(strData))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object data) {
                        // Success reports only addCardSuccess, without onRequestSuccess, unlike
                        // the other three calls.
                        getPresenter().addCardSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        // addCardFail is called before the shared onRequestFail receives the code.
                        getPresenter().addCardFail();
                        getPresenter().onRequestFail(code,true);
                    }
                });
    }

    @Override
    public void deleteCard(String lockId, String userId, String cardId) {
        String token = UserManager.getInstance().getAccessToken();
        // The card is named by id in the call's arguments, so no body is built.
        deviceApi.deleteCard(token,lockId,userId,cardId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object data) {
                        // The card-specific callback runs first, then the shared onRequestSuccess.
                        getPresenter().deleteCardSuccess();
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code,true);
                    }
                });
    }

    @Override
    public void updateCardLabel(String lockId, String userId, String oldLabel, String newLabel) {
        Map<String,Object> data = new HashMap<>();
        data.put("lockId",lockId);
        data.put("userId",userId);
        // No card id is sent: the card is named only by its old label, for example oldLabel "Card
        // 1" and newLabel "Card 2".
        data.put("oldLabel",oldLabel);
        data.put("newLabel",newLabel);
        String strData = JsonUtils.mapToJson(data);
        String token = UserManager.getInstance().getAccessToken();
        deviceApi.updateCard(token,getBody(strData))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<Object>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(Object data) {
                        getPresenter().updateCardLabelSuccess();
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        getPresenter().onRequestFail(code,true);
                    }
                });
    }

    @Override
    public void getCardDetails(String lockId, String userId, String cardId) {
        String token = UserManager.getInstance().getAccessToken();
        deviceApi.getCardDetails(token,lockId,userId,cardId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiObserver<CardInfo>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        listDisposable.add(d);
                    }

                    @Override
                    protected void saveResult(CardInfo data) {
                        // The fetched CardInfo is handed over whole through onCardDetails, before
                        // onRequestSuccess.
                        getPresenter().onCardDetails(data);
                        getPresenter().onRequestSuccess();
                    }

                    @Override
                    protected void errorCode(int code) {
                        // Delete, rename and details all report errors only through onRequestFail
                        // with true. The card view has no separate failure method for them.
                        getPresenter().onRequestFail(code,true);
                    }
                });
    }
}
