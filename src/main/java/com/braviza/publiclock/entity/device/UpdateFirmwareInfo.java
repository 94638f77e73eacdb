/*
 * Describes a firmware update as three strings: the update text, the new version and a url. Gson
 * fills them from JSON, and the Parcelable methods carry them between Android components.
 * writeToParcel and the Parcel constructor handle the fields in the same order and must be kept in
 * step, and CREATOR builds instances through that constructor.
 */
package com.braviza.publiclock.entity.device;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class UpdateFirmwareInfo implements Parcelable {
    /**
     * 固件更新内容
     */
    @SerializedName("fireware_update_content")
    private String updateContent;

    /**
     * 新版本
     */
    @SerializedName("new_version")
    private String newVersion;

    /**
     * This field has no SerializedName, so Gson matches it to a JSON key spelled exactly url.
     */
    private String url;

    public String getUpdateContent() {
        return updateContent;
    }

    public void setUpdateContent(String updateContent) {
        this.updateContent = updateContent;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        return "UpdateFirmwareInfo{" +
                "updateContent='" + updateContent + '\'' +
                ", newVersion='" + newVersion + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The Parcel constructor reads these back field by field in this order. Reordering either
        // side swaps the values between fields.
        dest.writeString(this.updateContent);
        dest.writeString(this.newVersion);
        dest.writeString(this.url);
    }

    public UpdateFirmwareInfo() {
    }

    protected UpdateFirmwareInfo(Parcel in) {
        this.updateContent = in.readString();
        this.newVersion = in.readString();
        this.url = in.readString();
    }

    public static final Parcelable.Creator<UpdateFirmwareInfo> CREATOR = new Parcelable.Creator<UpdateFirmwareInfo>() {
        @Override
        public UpdateFirmwareInfo createFromParcel(Parcel source) {
            return new UpdateFirmwareInfo(source);
        }

        @Override
        public UpdateFirmwareInfo[] newArray(int size) {
            return new UpdateFirmwareInfo[size];
        }
    };
}
