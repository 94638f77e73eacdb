package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for CaptureFragment of the lib_zxing library (com.uuzuche.lib_zxing), which is not on
 * Maven Central. It shows the layout given through CodeUtils.setFragmentArgs but opens no camera.
 * Camera frames come in through decodeFrame(Bitmap), the one addition: while the scanner is
 * resumed and shown, a frame holding a QR code is decoded through com.google.zxing:core and its
 * text goes to the AnalyzeCallback, as the camera scanner does; a frame without a code is
 * skipped. onPause() and onResume() stop and restart decoding and may be called directly.
 */
public class CaptureFragment extends Fragment {

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private boolean decoding;

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        int layoutId = bundle == null ? 0 : bundle.getInt(CodeUtils.LAYOUT_ID, 0);
        return layoutId == 0 ? null : inflater.inflate(layoutId, container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        decoding = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        decoding = false;
    }

    /**
     * A camera frame, on the main thread. Returns true when a code was decoded and handed on.
     */
    public boolean decodeFrame(Bitmap frame) {
        if (!decoding || isHidden() || analyzeCallback == null) return false;
        String result = CodeUtils.decode(frame);
        if (result == null) return false;
        // Decoding stays on after a success, so each later frame with a code calls back again;
        // lib_zxing's scanner stops decoding after a result until its preview restarts.
        analyzeCallback.onAnalyzeSuccess(frame, result);
        return true;
    }
}
