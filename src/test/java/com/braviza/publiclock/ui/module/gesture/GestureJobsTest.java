/*
 * Runs the gesture-password journeys through real activities under Robolectric, against one
 * LockServer that JobHelper starts for the whole class. Each test seeds a signed-in user under its
 * own phone number, so records left on the shared server by the other test don't interfere. The
 * test starts StartPageActivity, waits for VerifyGestureFragment and draws patterns as lists of
 * node indexes. It then checks the error hint, toasts, finishing activities or the request bodies
 * the server recorded. Anything that depends on a server answer goes through JobHelper's await
 * helpers rather than a single assert, because those answers arrive asynchronously.
 */
package com.braviza.publiclock.ui.module.gesture;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.braviza.publiclock.JobHelper;
import com.braviza.publiclock.R;
import com.braviza.publiclock.manager.ActivityManager;
import com.braviza.publiclock.stub.LockServer;
import com.braviza.publiclock.ui.module.login.LoginActivity;
import com.braviza.publiclock.ui.module.login.forget.gesture.ForgetGestureFragment;
import com.braviza.publiclock.ui.module.login.forget.gesture.UpdateGestureFragment;
import com.braviza.publiclock.ui.module.main.MainActivity;
import com.braviza.publiclock.ui.module.start.StartPageActivity;
import com.braviza.publiclock.utils.AESUtils;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.braviza.publiclock.JobHelper.await;
import static com.braviza.publiclock.JobHelper.awaitScreen;
import static com.braviza.publiclock.JobHelper.awaitToast;
import static com.braviza.publiclock.JobHelper.click;
import static com.braviza.publiclock.JobHelper.draw;
import static com.braviza.publiclock.JobHelper.find;
import static com.braviza.publiclock.JobHelper.gesture;
import static com.braviza.publiclock.JobHelper.open;
import static com.braviza.publiclock.JobHelper.signedIn;
import static com.braviza.publiclock.JobHelper.started;
import static com.braviza.publiclock.JobHelper.text;
import static com.braviza.publiclock.JobHelper.type;
import static com.braviza.publiclock.JobHelper.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * The gesture check at start and on return from the background, and a forgotten
 * gesture reset; each run from the app's start against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class GestureJobsTest {

    /**
     * Static and shared by both tests; the server's users, tokens and recorded bodies persist from
     * one test to the next.
     */
    private static LockServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = JobHelper.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** Starts the app of a signed-in user and waits for the gesture check. */
    private ActivityController<StartPageActivity> startToGesture() {
        // setup() takes the start page through create, start and resume. The one-second idle then
        // lets work it posts with a short delay run before the wait for the gesture screen.
        ActivityController<StartPageActivity> start = Robolectric.buildActivity(StartPageActivity.class).setup();
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitScreen(start.get(), VerifyGestureFragment.class);
        return start;
    }

    private void awaitGestureError(FragmentActivity activity) {
        // Read from resources so the comparison follows whatever text the app shows for this
        // string.
        String error = activity.getString(R.string.gesture_password_error);
        // Awaited rather than asserted at once because the hint appears only after an asynchronous
        // step completes.
        await(() -> error.equals(text(activity, R.id.tv_gesture_error_hint)));
    }

    @Test
    public void verifyGestureAtStartAndOnReturn() throws Exception {
        // The activity count lives in a singleton that outlives Robolectric's per-test Application;
        // a fresh process starts it at 0.
        Field count = ActivityManager.class.getDeclaredField("activityNumber");
        // setAccessible lets the reflective write through even though the field is not public; the
        // name is used exactly as the class declares it.
        count.setAccessible(true);
        count.setInt(ActivityManager.getInstance(), 0);
        String phone = "13900000007";
        // The pattern drawn later as 0, 1, 2, 5 is the correct one; any other sequence must be
        // rejected.
        signedIn(server, phone, "abc123", gesture(0, 1, 2, 5));
        ActivityController<StartPageActivity> start = startToGesture();

        // Three nodes are rejected during the draw call itself: the next line asserts the error
        // without waiting on the looper or the server.
        draw(start.get(), 0, 1, 2);
        assertEquals(start.get().getString(R.string.gesture_password_error), text(start.get(), R.id.tv_gesture_error_hint));
        // A four-node wrong pattern is only refused after a round trip, hence the await in
        // awaitGestureError.
        draw(start.get(), 0, 1, 2, 4);
        awaitGestureError(start.get());
        // The stored token had expired: the app logged in again with the stored password, sent as at login.
        List<JsonObject> logins = server.bodies("app/user/login");
        // Only the last body counts: the server keeps every login body for the class, including
        // those sent by the other test.
        assertEquals(phone, logins.get(logins.size() - 1).get("phone").getAsString());
        // The server receives the password already encrypted by AESUtils, so the expected value is
        // encrypted the same way.
        assertEquals(AESUtils.encryptStringWithoutVectors("abc123"), logins.get(logins.size() - 1).get("pwd").getAsString());

        draw(start.get(), 0, 1, 2, 5);
        // The correct pattern ends the check by finishing the start page.
        await(start.get()::isFinishing);
        // The check carries the device id that push gave this install when the Application started.
        String deviceId = PushServiceFactory.getCloudPushService().getDeviceId();
        assertFalse(deviceId.isEmpty());
        List<JsonObject> checks = server.bodies("app/user/gestureVerify");
        // Again the last body is used, since earlier gestureVerify bodies from other runs remain
        // on the server.
        assertEquals(deviceId, checks.get(checks.size() - 1).get("deviceId").getAsString());
        // Waits until the server's record of this user has a language, which is filled in
        // asynchronously after the check succeeds.
        await(() -> server.user(phone).language != null);
        // MainActivity is built from the intent the start page actually started, so it receives
        // the same extras.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started(MainActivity.class)).setup();
        start.pause().stop().destroy();

        main.pause().stop();
        // Tokens expire while MainActivity sits stopped, so the return from the background must
        // pass the gesture check against a server that rejects the old token.
        server.expireTokens();
        main.restart().start().resume();
        awaitScreen(main.get(), VerifyGestureFragment.class);
        draw(main.get(), 0, 1, 2, 5);
        // Waits for the gesture fragment to leave the screen. The next line confirms that
        // MainActivity stays open rather than finishing the way the start page did.
        await(() -> !(visible(main.get()) instanceof VerifyGestureFragment));
        assertFalse(main.get().isFinishing());
    }

    @Test
    public void resetForgottenGesture() {
        String phone = "13900000008";
        signedIn(server, phone, "abc123", gesture(0, 1, 2, 5));
        StartPageActivity start = startToGesture().get();
        // Tapping the forgot link from the gesture screen leads to the phone-and-code reset flow.
        click(start, R.id.tv_gesture_forget_password);
        awaitScreen(start, ForgetGestureFragment.class);
        TextView phoneField = find(start, R.id.et_phone);
        assertEquals(phone, phoneField.getText().toString());
        // The phone field is prefilled with the signed-in number and disabled, so the reset cannot
        // target another account.
        assertFalse(phoneField.isEnabled());
        click(start, R.id.tv_get_verify_code);
        awaitToast(start.getString(R.string.verify_code_has_been_send));
        // server.code returns the code the server issued for this phone after the request above.
        type(start, server.code(phone), R.id.et_verify_code);
        click(start, R.id.bt_verify_verify_code_next);
        awaitScreen(start, UpdateGestureFragment.class);

        // The new pattern is drawn twice, once to set it and once to confirm it, before the update
        // is sent.
        draw(start, 0, 3, 6, 7);
        draw(start, 0, 3, 6, 7);
        awaitToast(start.getString(R.string.toast_update_gesture_success));
        // The server stores the gesture encrypted, so the expected value runs the pattern string
        // through AESUtils too.
        assertEquals(AESUtils.encryptStringWithoutVectors(gesture(0, 3, 6, 7)), server.user(phone).gesture);

        LoginActivity login = open(LoginActivity.class).get();
        // The agreement dialog appears when the login screen opens and must be accepted before the
        // login form can be used.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_agreement_right).performClick();
        assertEquals(phone, text(login, R.id.et_phone));
        type(login, "abc123", R.id.et_password);
        click(login, R.id.bt_login);
        awaitScreen(login, VerifyGestureFragment.class);
        // After the reset the old pattern 0, 1, 2, 5 must be refused and only 0, 3, 6, 7 accepted.
        draw(login, 0, 1, 2, 5);
        awaitGestureError(login);
        draw(login, 0, 3, 6, 7);
        await(login::isFinishing);
        // Login finishing hands over to MainActivity; only that start is looked up here, and the
        // returned intent is not used.
        started(MainActivity.class);
    }
}
