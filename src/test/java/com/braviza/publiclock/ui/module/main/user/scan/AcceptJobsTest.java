/*
 * Drives the accept-by-scan flow of UserActivity end to end under Robolectric. One LockServer for
 * the whole class records request bodies, the home screen's "My" tab opens the scanner, and QR
 * images go straight into the CaptureFragment's decoder. The first test covers a rejected code, an
 * accepted share code and the rename that follows. The second denies the camera and reads an album
 * image instead, and the third checks HintDialog callbacks when two hints are open at once. The
 * tests share one server, so each signs in with its own phone number.
 */
package com.braviza.publiclock.ui.module.main.user.scan;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.braviza.publiclock.JobHelper;
import com.braviza.publiclock.R;
import com.braviza.publiclock.api.DeviceApi;
import com.braviza.publiclock.dialog.HintDialog;
import com.braviza.publiclock.stub.LockServer;
import com.braviza.publiclock.ui.module.application.PublicLockApplication;
import com.braviza.publiclock.ui.module.main.MainActivity;
import com.braviza.publiclock.ui.module.main.user.UserActivity;
import com.braviza.publiclock.ui.module.main.user.scan.success.AcceptSuccessFragment;
import com.braviza.publiclock.utils.AESUtils;
import com.braviza.publiclock.utils.ZXingUtil;
import com.google.gson.JsonObject;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static com.braviza.publiclock.JobHelper.await;
import static com.braviza.publiclock.JobHelper.awaitScreen;
import static com.braviza.publiclock.JobHelper.click;
import static com.braviza.publiclock.JobHelper.open;
import static com.braviza.publiclock.JobHelper.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Accepting a shared lock from "My" -> scan, with the camera stand-in, against the
 * stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class AcceptJobsTest {

    /**
     * Shared by every test in the class: it is created before the first test and stopped after the
     * last, so users, locks and recorded bodies added by one test remain on it for the others.
     */
    private static LockServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = JobHelper.startServer();
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after all tests, so the server stays up between tests in the class.
        server.stop();
    }

    /** Shows the QR code of the text to the scanner's camera. */
    private static void scan(FragmentActivity activity, String text) {
        // awaitScreen returns only once AcceptFragment is showing, so its capture child fragment
        // exists when it is looked up by id.
        AcceptFragment accept = awaitScreen(activity, AcceptFragment.class);
        CaptureFragment camera = (CaptureFragment) accept.getChildFragmentManager().findFragmentById(R.id.fragment_accept_scan_code);
        // decodeFrame must report success on the 400 x 400 QR image, so a failed decode fails here
        // rather than later as a missing dialog or screen.
        assertTrue(camera.decodeFrame(ZXingUtil.createQRImage(text, 400, 400)));
        // Idling the main looper runs whatever the decode queued on the main thread, so the hint
        // dialog or next fragment is in place when scan returns.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void sharedLockAcceptedByScanRenamedAndListedAsTheUsersLock() {
        Application app = RuntimeEnvironment.getApplication();
        // The admin owns the lock, and member "2" carries user_id "2", the member id the share
        // code will name.
        LockServer.User admin = server.addUser("13500000001", "x", "y");
        LockServer.Lock lock = server.addLock(admin, "AA:BB:CC:00:11:33", "Front door", 1);
        LockServer.Member tom = new LockServer.Member();
        tom.info.put("user_id", "2");
        lock.members.put("2", tom);
        // The admin's phone got a share code for member 2.
        String code = PublicLockApplication.getAppInstance().getRetrofit().create(DeviceApi.class)
                .shareDevice(server.session(admin), lock.id()).blockingFirst().getData();

        // The guest is signed in on the app, so the accept request must carry the guest's id as
        // appuser_id.
        LockServer.User guest = JobHelper.session(server, "13500000002");
        // The camera is granted up front so the scanner does not stop at a permission request,
        // unlike the second test.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MainActivity> home = JobHelper.home();
        click(home.get(), R.id.cb_main_tab_my);
        click(home.get(), R.id.uiv_scan);
        // open returns the UserActivity started by the scan item click.
        UserActivity scanner = open(UserActivity.class).get();

        // A code that is not a share code.
        scan(scanner, "http://a.lockvendor.example/help");
        // An unrelated URL gets the QR-code error hint, and its OK button must be clicked before
        // the next scan.
        assertEquals(app.getString(R.string.dialog_device_error_qr_code),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_hint_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_hint_ok).performClick();

        // A share code here is the URL, "&", then the share code plus "_2" encrypted with
        // encryptStringWithoutVectors. The 2 is the member id the server then receives as userId,
        // and AESUtilsTest checks that the ciphertext holds no "&".
        scan(scanner, "http://a.lockvendor.example&" + AESUtils.encryptStringWithoutVectors(code + "_2"));
        awaitScreen(scanner, AcceptSuccessFragment.class);
        assertEquals(app.getString(R.string.accept_success_content, "Front door"), text(scanner, R.id.tv_accept_content));
        // bodies returns the JSON bodies recorded for that path; only this test accepts a share,
        // so index 0 is this accept.
        JsonObject accepted = server.bodies("app/lock/addAccredit").get(0);
        assertEquals("2", accepted.get("userId").getAsString());
        assertEquals(guest.id, accepted.get("appuser_id").getAsInt());
        // After the accept, the guest's locks map holds the role "user" under the lock's id.
        assertEquals("user", guest.locks.get(lock.id()));

        // Rename opens an edit dialog; its OK sends updateLockInfo and finishes the activity, so
        // isFinishing is awaited before the body is read.
        click(scanner, R.id.btn_accept_rename);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_edit_content)).setText("Office door");
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_edit_ok).performClick();
        await(scanner::isFinishing);
        JsonObject renamed = server.bodies("app/lock/updateLockInfo").get(0);
        assertEquals("Office door", renamed.get("lockName").getAsString());
        // isAdmin is "0" because the guest holds the lock as a user, not as its admin.
        assertEquals("0", renamed.get("isAdmin").getAsString());
    }

    @Test
    public void withTheCameraRefusedForGoodAnAlbumImageIsStillRead() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        // A fresh user with no camera grant, so the scanner has to ask for it.
        JobHelper.session(server, "13500000003");
        ActivityController<MainActivity> home = JobHelper.home();
        click(home.get(), R.id.cb_main_tab_my);
        click(home.get(), R.id.uiv_scan);
        UserActivity scanner = open(UserActivity.class).get();
        awaitScreen(scanner, AcceptFragment.class);
        // Showing AcceptFragment requests CAMERA; the recorded request supplies the request code
        // the answer must carry.
        ShadowActivity.PermissionsRequest ask = shadowOf(scanner).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, ask.requestedPermissions[0]);
        // The denial is delivered by hand. Idling lets the app show its alert, and clicking the
        // negative button declines it while the scanner stays open.
        scanner.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The toolbar's right item opens the image picker, checked here by its ACTION_GET_CONTENT
        // intent.
        click(scanner, R.id.tv_toolbar_right);
        Intent pick = shadowOf(scanner).getNextStartedActivity();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File image = new File(app.getCacheDir(), "no_code.png");
        // Three bytes are not a readable image, so no code is found and the same QR error hint
        // appears as for a wrong code.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // receiveResult hands the picker's answer back to the activity as if the user had chosen
        // this file.
        shadowOf(scanner).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.dialog_device_error_qr_code),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_hint_message)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_hint_ok).performClick();
        shadowOf(getMainLooper()).idle();
        // After OK and an idle, the latest dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void aHintShownOverAnotherReportsItsOwnClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // closed[0] counts the first hint's close callback and closed[1] the second's; an array
        // lets the lambdas change the counts.
        int[] closed = new int[2];
        HintDialog.showCozyHintDialog(activity, "first", () -> closed[0]++);
        Dialog second = HintDialog.showDeviceAbnormalHintDialog(activity, "second", () -> closed[1]++);
        shadowOf(getMainLooper()).idle();
        // Showing the second hint over the first must not fire the second hint's close callback.
        assertEquals(0, closed[1]);

        second.findViewById(R.id.bt_dialog_hint_ok).performClick();
        shadowOf(getMainLooper()).idle();
        // Clicking the second hint's OK fires its own callback exactly once.
        assertEquals(1, closed[1]);
    }
}
