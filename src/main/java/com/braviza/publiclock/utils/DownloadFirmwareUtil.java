/*
 * Starts a Retrofit download of the firmware URL on a new thread and streams the body into a fixed
 * file in the external cache, reporting through the presenter passed in. onStart runs on the
 * caller's thread before the worker starts, and every later callback runs on the worker. Any I/O
 * error, including a non-2xx response, ends in onFailure(-1).
 */
package com.braviza.publiclock.utils;

import android.content.Context;

import com.braviza.publiclock.api.DeviceApi;
import com.braviza.publiclock.ui.module.application.PublicLockApplication;
import com.braviza.publiclock.ui.module.lock.details.setting.firmware.UpdateFirmwareContract;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;
import retrofit2.Response;

/**
 * Downloads a firmware file through DeviceApi.downloadFirmware into the app's external cache.
 * Progress and result reach the callback on the download thread.
 */
public class DownloadFirmwareUtil {

    /**
     * Reports onStart, then onProgress (0..100, each value once, when the size is known), then
     * onFinish with the file's path or onFailure(-1).
     */
    public void downloadFirmwareFire(Context context, String url, UpdateFirmwareContract.IUpdateFirmwarePresenter callBack) {
        // The name is fixed, so each download overwrites the previous firmware.bin.
        File firmware = new File(context.getExternalCacheDir(), "firmware.bin");
        DeviceApi deviceApi = PublicLockApplication.getAppInstance().getRetrofit().create(DeviceApi.class);
        callBack.onStart();
        new Thread(() -> {
            try {
                Response<ResponseBody> response = deviceApi.downloadFirmware(url).execute();
                if (!response.isSuccessful()) {
                    // Thrown only to reach the shared catch and report onFailure(-1).
                    throw new IOException("download firmware failed: " + response.code());
                }
                ResponseBody body = response.body();
                // contentLength is -1 when the server sends no length. Then total > 0 fails and no
                // progress is reported.
                long total = body.contentLength();
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(firmware)) {
                    byte[] buffer = new byte[4096];
                    long sum = 0;
                    int len;
                    int progress = -1;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                        sum += len;
                        // Integer percent: with total 8192, the first 4096-byte chunk gives 50 and
                        // the second gives 100. A chunk that jumps several percent reports only
                        // the new value.
                        if (total > 0 && sum * 100 / total != progress) {
                            progress = (int) (sum * 100 / total);
                            callBack.onProgress(progress);
                        }
                    }
                }
                // Reached only after both streams are closed, so the file is complete when its
                // path is passed on.
                callBack.onFinish(firmware.getAbsolutePath());
            } catch (IOException e) {
                callBack.onFailure(-1);
            }
        }).start();
    }

}
