/*
 * Card credential data that Gson fills from JSON and that Android passes between components as a
 * Parcelable. The label can arrive in two fields, and getCardLabel reconciles them. The parcel
 * write and the parcel constructor must keep the same field order.
 */
package com.braviza.publiclock.entity.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class CardInfo implements Parcelable {

    @SerializedName("card_id")
    private String cardId;

    /**
     * Filled from the JSON key card_label, while cardLabel below maps to a key spelled exactly
     * "cardLabel".
     */
    @SerializedName("card_label")
    private String cardLabels;

    @SerializedName("card_status")
    private int cardState;

    private String cardLabel;

    private String cardTime;


    public String getCardId() {
        return cardId;
    }

    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    public String getCardLabels() {
        return cardLabels;
    }

    public void setCardLabels(String cardLabels) {
        this.cardLabels = cardLabels;
    }

    public int getCardState() {
        return cardState;
    }

    public void setCardState(int cardState) {
        this.cardState = cardState;
    }

    public String getCardLabel() {
        // Prefers cardLabel and uses cardLabels only when cardLabel is null or empty; if both are
        // unset, the result is null.
        return TextUtils.isEmpty(cardLabel) ? cardLabels : cardLabel;
    }

    public void setCardLabel(String cardLabel) {
        this.cardLabel = cardLabel;
    }

    public String getCardTime() {
        return cardTime;
    }

    public void setCardTime(String cardTime) {
        this.cardTime = cardTime;
    }

    @Override
    public String toString() {
        return "CardInfo{" +
                "cardId='" + cardId + '\'' +
                ", cardLabels='" + cardLabels + '\'' +
                ", cardState=" + cardState +
                ", cardLabel='" + cardLabel + '\'' +
                ", cardTime='" + cardTime + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout: the Parcel constructor reads the fields back in exactly
        // this sequence, so a field added or moved here must change there too.
        dest.writeString(this.cardId);
        dest.writeString(this.cardLabels);
        dest.writeInt(this.cardState);
        dest.writeString(this.cardLabel);
        dest.writeString(this.cardTime);
    }

    public CardInfo() {
    }

    protected CardInfo(Parcel in) {
        this.cardId = in.readString();
        this.cardLabels = in.readString();
        this.cardState = in.readInt();
        this.cardLabel = in.readString();
        this.cardTime = in.readString();
    }

    /**
     * Android uses this to rebuild instances from a parcel; newArray only allocates, and its slots
     * stay null.
     */
    public static final Creator<CardInfo> CREATOR = new Creator<CardInfo>() {
        @Override
        public CardInfo createFromParcel(Parcel source) {
            return new CardInfo(source);
        }

        @Override
        public CardInfo[] newArray(int size) {
            return new CardInfo[size];
        }
    };
}
