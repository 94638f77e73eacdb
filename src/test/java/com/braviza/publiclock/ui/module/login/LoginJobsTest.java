/*
 * Tests of the sign-in flows, each driving a LoginActivity through Robolectric against a
 * LockServer started once for the whole class. Every test goes through startToLogin, handles the
 * agreement dialog, and then types, clicks and waits for screens or toasts through JobHelper.
 * Checks fall on three things: the requests the server recorded (bodies), the users it holds
 * (user), and the app's UserManager and preferences. The server is static and keeps its users
 * between tests, so each test registers or signs in with a phone number no other test uses.
 */
package com.braviza.publiclock.ui.module.login;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;

import com.braviza.publiclock.JobHelper;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.CountryCode;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.stub.LockServer;
import com.braviza.publiclock.ui.module.gesture.VerifyGestureFragment;
import com.braviza.publiclock.ui.module.login.forget.password.ForgetPasswordFragment;
import com.braviza.publiclock.ui.module.login.forget.password.UpdatePasswordFragment;
import com.braviza.publiclock.ui.module.login.register.RegisterFragment;
import com.braviza.publiclock.ui.module.login.register.SettingGestureFragment;
import com.braviza.publiclock.ui.module.login.register.SettingPasswordFragment;
import com.braviza.publiclock.ui.module.login.register.UserAgreementFragment;
import com.braviza.publiclock.ui.module.main.MainActivity;
import com.braviza.publiclock.ui.module.start.StartPageActivity;
import com.braviza.publiclock.utils.AESUtils;
import com.braviza.publiclock.utils.PrefUtil;
import com.braviza.publiclock.utils.Utils;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.text.Collator;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import static android.os.Looper.getMainLooper;
import static com.braviza.publiclock.JobHelper.await;
import static com.braviza.publiclock.JobHelper.awaitScreen;
import static com.braviza.publiclock.JobHelper.awaitToast;
import static com.braviza.publiclock.JobHelper.click;
import static com.braviza.publiclock.JobHelper.draw;
import static com.braviza.publiclock.JobHelper.find;
import static com.braviza.publiclock.JobHelper.gesture;
import static com.braviza.publiclock.JobHelper.open;
import static com.braviza.publiclock.JobHelper.started;
import static com.braviza.publiclock.JobHelper.text;
import static com.braviza.publiclock.JobHelper.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Signing in (the start itself is StartPageActivityTest): user agreement, login, area code, register, forgotten password; each run
 * from the app's start against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {

    /**
     * Shared by every test in the class, and never reset between them, so users added by one test
     * stay for the rest.
     */
    private static LockServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        // Runs once before any test; the server is stopped only after the last one.
        server = JobHelper.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * The server receives and stores passwords and gestures in this encrypted form, so expected
     * values are built with the same AESUtils call and compared as strings.
     */
    private static String aes(String plain) {
        return AESUtils.encryptStringWithoutVectors(plain);
    }

    /** Starts the app, lets the start page's second pass and opens the login screen it starts. */
    private LoginActivity startToLogin() {
        Robolectric.buildActivity(StartPageActivity.class).setup();
        // The idle must come after setup and before open; until the start page's posted work has
        // run, no LoginActivity has been asked for.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        return open(LoginActivity.class).get();
    }

    private void agree() {
        // Precondition: the agreement dialog is the latest dialog shown, so this must follow
        // startToLogin before any other dialog appears.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_agreement_right).performClick();
    }

    /** Asks for a code on the code screen on show and types the one the SMS brings. */
    private void receiveCode(LoginActivity login, String phone) {
        click(login, R.id.tv_get_verify_code);
        // Waiting for this toast first matters: the server only has a code for the phone once the
        // request has been handled, so reading it any earlier could fail.
        awaitToast(login.getString(R.string.verify_code_has_been_send));
        type(login, server.code(phone), R.id.et_verify_code);
    }

    @Test
    public void userAgreementAtFirstStart() {
        LoginActivity login = startToLogin();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Following the agreement link both opens the agreement page and dismisses the dialog, as
        // the checks below show.
        dialog.findViewById(R.id.tv_dialog_service_agreement).performClick();
        awaitScreen(login, UserAgreementFragment.class);
        assertFalse(dialog.isShowing());
        WebView page = find(login, R.id.wv_user_agreement);
        assertTrue(shadowOf(page).getLastLoadedUrl().endsWith("SmartLock-Service-Agreement.html"));

        // Going back from the agreement page brings the dialog up again, and its left button
        // declines, which finishes the activity.
        login.findViewById(R.id.fl_toolbar_left).performClick();
        awaitScreen(login, LoginFragment.class);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_agreement_left).performClick();
        assertTrue(login.isFinishing());

        startToLogin();
        agree();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Once the user has agreed, later starts show no new dialog, so the count of shown dialogs
        // stays the same; the choice outlives the activity.
        int shown = ShadowDialog.getShownDialogs().size();
        startToLogin();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void logInWithPhoneAndPassword() {
        String phone = "13900000003";
        server.addUser(phone, aes("abc123"), aes(gesture(0, 1, 2, 5)));
        LoginActivity login = startToLogin();
        agree();

        // An empty phone and then an empty password are rejected on the device, so their toasts
        // are already there without waiting; the wrong password goes to the server, so its toast
        // is awaited.
        click(login, R.id.bt_login);
        assertEquals(login.getString(R.string.input_phone), ShadowToast.getTextOfLatestToast());
        type(login, phone, R.id.et_phone);
        click(login, R.id.bt_login);
        assertEquals(login.getString(R.string.input_password), ShadowToast.getTextOfLatestToast());
        type(login, "abc124", R.id.et_password);
        click(login, R.id.bt_login);
        awaitToast(Utils.getErrorValue(LockServer.WRONG_PASSWORD));

        type(login, "abc123", R.id.et_password);
        click(login, R.id.bt_login);
        awaitScreen(login, VerifyGestureFragment.class);
        List<JsonObject> logins = server.bodies("app/user/login");
        // The last recorded login body shows the password is sent encrypted, while UserManager
        // holds it as typed.
        assertEquals(aes("abc123"), logins.get(logins.size() - 1).get("pwd").getAsString());
        assertEquals(phone, UserManager.getInstance().getAccount());
        assertEquals("abc123", UserManager.getInstance().getPassword());
        // The stored password is not kept as typed.
        assertFalse(PrefUtil.getStringValue(login, "PREF_KEY_PASSWORD", "").contains("abc123"));

        // The pattern drawn must equal the gesture stored with the user above; only then does
        // login finish and start MainActivity.
        draw(login, 0, 1, 2, 5);
        await(login::isFinishing);
        started(MainActivity.class);
    }

    @Test
    public void chooseAreaCode() {
        LoginActivity login = startToLogin();
        agree();
        click(login, R.id.tv_login_area_code);
        awaitScreen(login, CountryCodeFragment.class);
        // Gives the country list time to be filled before its adapter data is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        RecyclerView list = find(login, R.id.rv_country_code);
        List<CountryCode> rows = ((CountryCodeAdapter) list.getAdapter()).getData();

        // A header (no name) opens each letter once; the countries under it start with that letter.
        Set<String> headers = new HashSet<>();
        // Only the first characters of names are compared, using Chinese collation. Because
        // previous is never reset at a header, the order is checked across the whole list and not
        // just within each letter.
        Collator collator = Collator.getInstance(Locale.CHINA);
        CountryCode previous = null;
        for (CountryCode row : rows) {
            if (row.getName() == null) {
                assertTrue(headers.add(row.getInitial()));
            } else {
                assertTrue(headers.contains(row.getInitial()));
                if (previous != null) {
                    assertTrue(collator.compare(previous.getName().substring(0, 1), row.getName().substring(0, 1)) <= 0);
                }
                previous = row;
            }
        }
        assertTrue(headers.size() > 1);

        // Assumes row 0 is a header and takes the first country; if that one is +86, the next row
        // is used, so the code that travels on differs from +86.
        int position = "+86".equals(rows.get(1).getCode()) ? 2 : 1;
        String code = rows.get(position).getCode();
        // The click goes to the item's inner frame, which needs the holder laid out at that
        // position.
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.fl_item_country_code).performClick();
        awaitScreen(login, LoginFragment.class);
        assertEquals(code, text(login, R.id.tv_login_area_code));

        click(login, R.id.tv_login_register);
        awaitScreen(login, RegisterFragment.class);
        assertEquals(code, text(login, R.id.tv_verify_verify_code_area_code));
        type(login, "13900000004", R.id.et_phone);
        receiveCode(login, "13900000004");
        List<JsonObject> sent = server.bodies("app/user/verifyCode");
        // The chosen code must reach the verify-code request without its plus sign; for example,
        // "+44" is sent as "44".
        assertEquals(code.replace("+", ""), sent.get(sent.size() - 1).get("area_code").getAsString());
    }

    @Test
    public void register() {
        String phone = "13900000005";
        LoginActivity login = startToLogin();
        agree();
        click(login, R.id.tv_login_register);
        awaitScreen(login, RegisterFragment.class);

        // With no phone typed, asking for a code only shows the input_phone toast.
        click(login, R.id.tv_get_verify_code);
        assertEquals(login.getString(R.string.input_phone), ShadowToast.getTextOfLatestToast());
        type(login, phone, R.id.et_phone);
        receiveCode(login, phone);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after sending, the button shows a countdown of three digits starting with 1
        // and ending in "s", for example "119s".
        assertTrue(text(login, R.id.tv_get_verify_code).matches("1\\d\\ds"));
        String code = server.code(phone);
        // A five-digit code is refused on the device, with no request and an immediate toast.
        type(login, code.substring(0, 5), R.id.et_verify_code);
        click(login, R.id.bt_verify_verify_code_next);
        assertEquals(login.getString(R.string.verify_code_error), ShadowToast.getTextOfLatestToast());
        // A six-digit code that is surely wrong goes to the server and is refused there, so this
        // toast is awaited. If the real code is "000000", "000001" is used instead.
        type(login, code.equals("000000") ? "000001" : "000000", R.id.et_verify_code);
        click(login, R.id.bt_verify_verify_code_next);
        awaitToast(login.getString(R.string.toast_verify_verify_code_fail));
        type(login, code, R.id.et_verify_code);
        click(login, R.id.bt_verify_verify_code_next);
        awaitScreen(login, SettingPasswordFragment.class);

        // The rule refuses letters only. After that, the two fields must match: "abc123" against
        // "abc124" gives password_different, and only matching valid entries move on.
        type(login, "abcdef", R.id.view_setting_password_one, R.id.et_password);
        type(login, "abcdef", R.id.view_setting_password_two, R.id.et_password);
        click(login, R.id.bt_setting_password_next);
        assertEquals(login.getString(R.string.password_rule_error), ShadowToast.getTextOfLatestToast());
        type(login, "abc123", R.id.view_setting_password_one, R.id.et_password);
        type(login, "abc124", R.id.view_setting_password_two, R.id.et_password);
        click(login, R.id.bt_setting_password_next);
        assertEquals(login.getString(R.string.password_different), ShadowToast.getTextOfLatestToast());
        type(login, "abc123", R.id.view_setting_password_two, R.id.et_password);
        click(login, R.id.bt_setting_password_next);
        awaitScreen(login, SettingGestureFragment.class);

        // Three points are refused. The first four-point draw asks for the pattern again, and a
        // different second draw shows the mismatch error. Two matching draws then follow before
        // the activity finishes.
        draw(login, 0, 1, 2);
        assertEquals(login.getString(R.string.min_connect_four_points), text(login, R.id.tv_gesture_hint));
        draw(login, 0, 1, 2, 5);
        assertEquals(login.getString(R.string.draw_again_gesture_image), text(login, R.id.tv_gesture_title));
        draw(login, 0, 1, 2, 4);
        assertEquals(login.getString(R.string.gesture_password_different), text(login, R.id.tv_gesture_error_hint));
        draw(login, 0, 1, 2, 5);
        draw(login, 0, 1, 2, 5);
        await(login::isFinishing);
        started(MainActivity.class);

        LockServer.User user = server.user(phone);
        // The server keeps what registration sent in encrypted form, and the app's session holds
        // the new user's id, the plain password and a non-empty token.
        assertEquals(aes("abc123"), user.pwd);
        assertEquals(aes(gesture(0, 1, 2, 5)), user.gesture);
        assertEquals(user.id, UserManager.getInstance().getUid());
        assertEquals(phone, UserManager.getInstance().getAccount());
        assertEquals("abc123", UserManager.getInstance().getPassword());
        assertFalse(UserManager.getInstance().getAccessToken().isEmpty());
    }

    @Test
    public void resetForgottenPassword() {
        String phone = "13900000006";
        server.addUser(phone, aes("abc123"), aes(gesture(0, 1, 2, 5)));
        LoginActivity login = startToLogin();
        agree();
        click(login, R.id.tv_login_forgot_password);
        awaitScreen(login, ForgetPasswordFragment.class);
        type(login, phone, R.id.et_phone);
        receiveCode(login, phone);
        // No further typing is needed; receiveCode has already entered the right code.
        click(login, R.id.bt_verify_verify_code_next);
        awaitScreen(login, UpdatePasswordFragment.class);
        type(login, "new456", R.id.view_setting_password_one, R.id.et_password);
        type(login, "new456", R.id.view_setting_password_two, R.id.et_password);
        click(login, R.id.bt_setting_password_next);
        awaitToast(login.getString(R.string.update_complete));
        awaitScreen(login, LoginFragment.class);
        // The new password reaches the server encrypted before the login screen is used again.
        assertEquals(aes("new456"), server.user(phone).pwd);

        // The login screen comes back with the phone filled in. The old password is now refused by
        // the server, and the new one leads on to gesture checking.
        assertEquals(phone, text(login, R.id.et_phone));
        type(login, "abc123", R.id.et_password);
        click(login, R.id.bt_login);
        awaitToast(Utils.getErrorValue(LockServer.WRONG_PASSWORD));
        type(login, "new456", R.id.et_password);
        click(login, R.id.bt_login);
        awaitScreen(login, VerifyGestureFragment.class);
    }
}
