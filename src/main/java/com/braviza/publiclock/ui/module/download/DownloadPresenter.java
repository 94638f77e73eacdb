/*
 * Keeps one process-wide instance that streams an apk from a URL to a file on a background thread.
 * On the main thread it then opens the system installer for that file through a content uri. The
 * volatile isDownload flag is the only shared state: it is raised before the thread starts and
 * lowered when the thread ends, whether or not the download succeeded.
 */
package com.braviza.publiclock.ui.module.download;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;

import com.braviza.publiclock.ui.module.application.PublicLockApplication;
import com.braviza.publiclock.utils.Utils;
import com.orhanobut.logger.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a new app version and hands it to the system installer. One download at a time.
 */
public class DownloadPresenter {

    private volatile boolean isDownload;

    private DownloadPresenter() {

    }

    public static DownloadPresenter getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE on the first getInstance() call, once, without
     * locking.
     */
    private static class LazyHolder {
        private static final DownloadPresenter INSTANCE = new DownloadPresenter();
    }

    // 是否正在下载
    public boolean isDownload() {
        return isDownload;
    }

    /**
     * Downloads the apk on a worker thread into the app's external cache, then starts its install.
     * A failed download shows the network error toast.
     */
    public void startDownLoad(Context context, String url, int versionCode) {
        // Set before the thread starts, so isDownload() reads true as soon as this method returns;
        // the flag is not consulted before starting.
        isDownload = true;
        Context appContext = context.getApplicationContext();
        // Named after the version, so version 12 gives publiclock_12.apk, and downloading the same
        // version again overwrites that file.
        File apk = new File(appContext.getExternalCacheDir(), "publiclock_" + versionCode + ".apk");
        new Thread(() -> {
            try {
                download(url, apk);
                // install is posted to the main thread, so it may run after the finally block has
                // already cleared isDownload.
                PublicLockApplication.getAppInstance().runOnUIThread(() -> install(appContext, apk));
            } catch (IOException e) {
                Logger.e(e, "download apk failed");
                PublicLockApplication.getAppInstance().getToastHelper().showShortToast(Utils.getErrorValue(-1));
            } finally {
                isDownload = false;
            }
        }).start();
    }

    private void download(String url, File apk) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // getInputStream throws for an HTTP error status.
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
            // Copies in 8 KB chunks until read returns -1; if the copy throws, the partly written
            // file stays on disk.
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
        } finally {
            connection.disconnect();
        }
    }

    private void install(Context context, File apk) {
        // The installer reads the file through the app's FileProvider (a file:// uri is refused
        // from Android 7 on).
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The authority is the package name plus ".fileprovider", which must match a provider
        // declared in the manifest, and the file must lie under a path that provider exposes;
        // otherwise getUriForFile throws IllegalArgumentException.
        intent.setDataAndType(FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk),
                "application/vnd.android.package-archive");
        // NEW_TASK is needed because the context is the application, not an activity; the grant
        // lets the installer read the uri.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

}
