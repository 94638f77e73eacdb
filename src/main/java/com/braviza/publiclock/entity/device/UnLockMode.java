/*
 * Groups a lock's unlock methods into four lists that Gson fills from JSON arrays: cards, the
 * is_accredit list, passwords and fingerprints. It exposes plain getters and setters, and unlike
 * the neighbouring entities it is not Parcelable.
 */
package com.braviza.publiclock.entity.device;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UnLockMode {

    /**
     * Gson leaves each list null, not empty, when its JSON key is missing, so callers need a null
     * check before iterating.
     */
    @SerializedName("card_label")
    private List<CardInfo> listCard;

    @SerializedName("is_accredit")
    private List<AccreditInfo> listAccredit;

    @SerializedName("pwd_label")
    private List<PasswordInfo> listPassword;

    @SerializedName("fingerprint_label")
    private List<FingerprintInfo> listFingerprint;

    public List<CardInfo> getListCard() {
        return listCard;
    }

    public void setListCard(List<CardInfo> listCard) {
        this.listCard = listCard;
    }

    public List<AccreditInfo> getListAccredit() {
        return listAccredit;
    }

    public void setListAccredit(List<AccreditInfo> listAccredit) {
        this.listAccredit = listAccredit;
    }

    public List<PasswordInfo> getListPassword() {
        return listPassword;
    }

    public void setListPassword(List<PasswordInfo> listPassword) {
        this.listPassword = listPassword;
    }

    public List<FingerprintInfo> getListFingerprint() {
        return listFingerprint;
    }

    public void setListFingerprint(List<FingerprintInfo> listFingerprint) {
        this.listFingerprint = listFingerprint;
    }
}
