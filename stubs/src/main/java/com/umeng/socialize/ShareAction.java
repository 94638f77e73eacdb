package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

/**
 * Stand-in for ShareAction of the Umeng share SDK (com.umeng.socialize), whose artifacts need app
 * keys and the WeChat SDK. share() hands the image to the platform's app with an ACTION_SEND
 * intent and reports onStart, then onResult once the intent is sent, or onError when no app
 * takes it or the image cannot be stored (it goes through MediaStore to get a content Uri).
 */
public class ShareAction {

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        if (listener != null) listener.onStart(platform);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage(platform.getPackageName());
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            if (listener != null) listener.onError(platform, new IllegalStateException(platform + " not installed"));
            return;
        }
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                image.getBitmap(), platform.name(), null);
        if (uri == null) {
            if (listener != null) listener.onError(platform, new IllegalStateException("image not stored"));
            return;
        }
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
        // This stub never calls onCancel, so a share the user abandons in the other app still ends
        // in onResult; Umeng reports a cancelled share through onCancel.
        if (listener != null) listener.onResult(platform);
    }
}
