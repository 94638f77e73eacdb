/*
 * Holds one password entry of a lock's unlock settings, filled by Gson from the pwd_* JSON keys
 * and passed between Android components as a Parcelable. Each setter except setPasswordValue
 * writes its field directly. setPasswordValue checks the current passwordId to decide whether to
 * store the value as given or encrypted through AESUtils, so code building a new entry must set
 * the id first. The Parcel form writes the five fields in a fixed order, and the Parcel
 * constructor reads them back in that same order.
 */
package com.braviza.publiclock.entity.device;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.braviza.publiclock.utils.AESUtils;

public class PasswordInfo implements Parcelable {

    /**
     * When this is null or empty, setPasswordValue stores its argument unencrypted.
     */
    @SerializedName("pwd_id")
    private String passwordId;

    @SerializedName("pwd_label")
    private String passwordLabel;

    /**
     * passwordType and passwordState stay 0 when their JSON keys are absent.
     */
    @SerializedName("pwd_type")
    private int passwordType;

    @SerializedName("pwd_value")
    private String passwordValue;

    @SerializedName("pwd_status")
    private int passwordState;

    public String getPasswordId() {
        return passwordId;
    }

    public void setPasswordId(String passwordId) {
        this.passwordId = passwordId;
    }

    public String getPasswordLabel() {
        return passwordLabel;
    }

    public void setPasswordLabel(String passwordLabel) {
        this.passwordLabel = passwordLabel;
    }

    public int getPasswordState() {
        return passwordState;
    }

    public void setPasswordState(int passwordState) {
        this.passwordState = passwordState;
    }

    public int getPasswordType() {
        return passwordType;
    }

    public void setPasswordType(int passwordType) {
        this.passwordType = passwordType;
    }

    public String getPasswordValue() {
        return passwordValue;
    }

    /**
     * 未设置密码ID时直接保存原值，否则保存加密后的值
     */
    public void setPasswordValue(String passwordValue) {
        // The id is checked only at call time. Calling setPasswordId afterwards does not
        // re-encrypt a value already stored. Gson fills the field directly, so a value read from
        // JSON is kept as received.
        if (TextUtils.isEmpty(passwordId)) {
            this.passwordValue = passwordValue;
        } else {
            // String.valueOf turns a null argument into the four-character text "null", and that
            // text is then encrypted rather than stored as null.
            this.passwordValue = AESUtils.encryptStringWithoutVectors(String.valueOf(passwordValue));
        }
    }

    @NonNull
    @Override
    public String toString() {
        return "PasswordInfo{" +
                "passwordId='" + passwordId + '\'' +
                ", passwordLabel='" + passwordLabel + '\'' +
                ", passwordType=" + passwordType +
                ", passwordValue=" + passwordValue +
                ", passwordState=" + passwordState +
                '}';
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes must match the reads at the Parcel constructor, or values land
        // in the wrong fields.
        dest.writeString(this.passwordId);
        dest.writeString(this.passwordLabel);
        dest.writeInt(this.passwordType);
        dest.writeString(this.passwordValue);
        dest.writeInt(this.passwordState);
    }

    public PasswordInfo() {
    }

    protected PasswordInfo(Parcel in) {
        this.passwordId = in.readString();
        this.passwordLabel = in.readString();
        this.passwordType = in.readInt();
        this.passwordValue = in.readString();
        this.passwordState = in.readInt();
    }

    public static final Parcelable.Creator<PasswordInfo> CREATOR = new Parcelable.Creator<PasswordInfo>() {
        @Override
        public PasswordInfo createFromParcel(Parcel source) {
            return new PasswordInfo(source);
        }

        @Override
        public PasswordInfo[] newArray(int size) {
            return new PasswordInfo[size];
        }
    };
}
