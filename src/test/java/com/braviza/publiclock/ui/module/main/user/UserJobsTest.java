/*
 * Drives the "My" tab and the UserActivity screens it opens, under Robolectric, against a shared
 * LockServer. Each test makes an account through session and walks a flow by typing, drawing
 * gestures and clicking. It then checks both the screen and what the server stored or received:
 * the encrypted gesture or password, the new phone, or the request bodies. Flows that end in a
 * logout go through logIn, which checks the saved credentials were cleared and logs in again to
 * prove the change took effect. The update tests set releases on the server and read the update
 * dialogs and the installer intent the app starts.
 */
package com.braviza.publiclock.ui.module.main.user;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.FileProvider;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.braviza.publiclock.JobHelper;
import com.braviza.publiclock.R;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.stub.LockServer;
import com.braviza.publiclock.ui.module.gesture.VerifyGestureFragment;
import com.braviza.publiclock.ui.module.login.LoginActivity;
import com.braviza.publiclock.ui.module.login.forget.password.UpdatePasswordFragment;
import com.braviza.publiclock.ui.module.login.register.UserAgreementFragment;
import com.braviza.publiclock.ui.module.main.MainActivity;
import com.braviza.publiclock.ui.module.main.user.about.AboutFragment;
import com.braviza.publiclock.ui.module.main.user.update.gesture.VerifyOldGestureFragment;
import com.braviza.publiclock.ui.module.main.user.update.gesture.VerifyUpdateGestureFragment;
import com.braviza.publiclock.ui.module.main.user.update.password.VerifyPasswordFragment;
import com.braviza.publiclock.ui.module.main.user.update.phone.UpdatePhoneFragment;
import com.braviza.publiclock.ui.module.main.user.update.phone.UpdatePhoneSuccessFragment;
import com.braviza.publiclock.utils.AESUtils;
import com.braviza.publiclock.utils.Utils;
import com.braviza.publiclock.view.UserItemView;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import static com.braviza.publiclock.JobHelper.await;
import static com.braviza.publiclock.JobHelper.awaitScreen;
import static com.braviza.publiclock.JobHelper.awaitToast;
import static com.braviza.publiclock.JobHelper.click;
import static com.braviza.publiclock.JobHelper.draw;
import static com.braviza.publiclock.JobHelper.gesture;
import static com.braviza.publiclock.JobHelper.home;
import static com.braviza.publiclock.JobHelper.open;
import static com.braviza.publiclock.JobHelper.session;
import static com.braviza.publiclock.JobHelper.started;
import static com.braviza.publiclock.JobHelper.text;
import static com.braviza.publiclock.JobHelper.type;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The "My" tab of the main screen: change the gesture, the login password
 * and the phone, about, log out, and the app update check; each against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public class UserJobsTest {

    /**
     * Started once for the class and shared by its tests, so counts of request bodies are taken
     * relative to their size at a test's start.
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

    @Before
    public void currentRelease() throws ReflectiveOperationException {
        // Before each test the server's release is version code 35, the one the app reports at
        // first boot, so no update is offered unless a test sets a newer one.
        server.release("35", "2.3.5", "", "1");
        // FileProvider keeps the roots it read in a static cache, which outlives the app's
        // directories Robolectric makes anew for each test; a phone's stay the same.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so it is made accessible and the static map is read with a null
        // target.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /** The main screen's "My" tab. */
    private MainActivity myTab() {
        MainActivity main = home().get();
        click(main, R.id.cb_main_tab_my);
        // The logout button exists only once the tab's content is in place, so its presence marks
        // the tab as loaded.
        await(() -> main.findViewById(R.id.btn_login_out) != null);
        return main;
    }

    /** Taps a row of the "My" tab and opens the screen it starts. */
    private UserActivity openRow(MainActivity main, int row) {
        main.findViewById(row).performClick();
        // The row's click starts a UserActivity, which the test then drives.
        return open(UserActivity.class).get();
    }

    /** The login screen the app went back to, then the gesture check after logging in there. */
    private LoginActivity logIn(String phone, String password) {
        Intent intent = started(LoginActivity.class);
        // Logging out must have cleared both the saved password and the access token.
        assertEquals("", UserManager.getInstance().getPassword());
        assertEquals("", UserManager.getInstance().getAccessToken());
        // Built with the intent the app sent, so its extras reach the login screen.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
        Dialog agreement = ShadowDialog.getLatestDialog();
        // The agreement dialog is accepted only when it is showing.
        if (agreement != null && agreement.isShowing()) {
            agreement.findViewById(R.id.tv_dialog_agreement_right).performClick();
        }
        type(login, phone, R.id.et_phone);
        type(login, password, R.id.et_password);
        click(login, R.id.bt_login);
        // A successful login leads to the gesture check, which the caller then draws.
        awaitScreen(login, VerifyGestureFragment.class);
        return login;
    }

    private void awaitError(UserActivity user, int text) {
        // Polls until the gesture error hint shows exactly the given string.
        await(() -> user.getString(text).equals(text(user, R.id.tv_gesture_error_hint)));
    }

    @Test
    public void changeGesture() {
        String phone = "13900000009";
        session(server, phone);
        UserActivity user = openRow(myTab(), R.id.uiv_update_finger);
        awaitScreen(user, VerifyOldGestureFragment.class);
        // The first draw is refused as the wrong old gesture; the second matches the account's
        // gesture and moves on to setting a new one.
        draw(user, 0, 1, 2, 4);
        awaitError(user, R.string.gesture_password_error);
        draw(user, 0, 1, 2, 5);
        awaitScreen(user, VerifyUpdateGestureFragment.class);

        // Three points are refused as too few, and the old pattern is refused as unchanged.
        draw(user, 0, 1, 2);
        awaitError(user, R.string.min_connect_four_points);
        draw(user, 0, 1, 2, 5);
        awaitError(user, R.string.draw_same_gesture_password);
        // A valid first draw asks for it again; a different second draw is refused, after which
        // both draws are made afresh.
        draw(user, 0, 3, 6, 7);
        assertEquals(user.getString(R.string.draw_again_gesture_image), text(user, R.id.tv_gesture_title));
        draw(user, 0, 3, 6, 8);
        awaitError(user, R.string.gesture_password_different);
        draw(user, 0, 3, 6, 7);
        draw(user, 0, 3, 6, 7);
        awaitToast(user.getString(R.string.toast_update_gesture_success));
        // The server keeps the gesture AES-encrypted without vectors; matching gesture(0, 3, 6, 7)
        // shows the new pattern was sent.
        assertEquals(AESUtils.encryptStringWithoutVectors(gesture(0, 3, 6, 7)), server.user(phone).gesture);

        // Logs in with the unchanged password; drawing the new gesture then finishes the login
        // screen and starts MainActivity.
        LoginActivity login = logIn(phone, "abc123");
        draw(login, 0, 3, 6, 7);
        await(login::isFinishing);
        started(MainActivity.class);
    }

    @Test
    public void changeLoginPassword() {
        String phone = "13900000010";
        session(server, phone);
        UserActivity user = openRow(myTab(), R.id.uiv_update_password);
        awaitScreen(user, VerifyPasswordFragment.class);
        type(user, "abc124", R.id.view_verify_old_password, R.id.et_password);
        click(user, R.id.btn_verify_old_password);
        // The wrong old password's toast is read right after the click, with no wait.
        assertEquals(user.getString(R.string.toast_old_password_error), ShadowToast.getTextOfLatestToast());
        type(user, "abc123", R.id.view_verify_old_password, R.id.et_password);
        click(user, R.id.btn_verify_old_password);
        awaitScreen(user, UpdatePasswordFragment.class);

        type(user, "new456", R.id.view_setting_password_one, R.id.et_password);
        type(user, "new456", R.id.view_setting_password_two, R.id.et_password);
        click(user, R.id.bt_setting_password_next);
        awaitToast(user.getString(R.string.update_complete));
        // The server keeps the new password encrypted; after logging in with it, UserManager holds
        // it as typed.
        assertEquals(AESUtils.encryptStringWithoutVectors("new456"), server.user(phone).pwd);

        logIn(phone, "new456");
        assertEquals("new456", UserManager.getInstance().getPassword());
    }

    @Test
    public void changePhone() {
        String phone = "13900000011";
        String taken = "13900000111";
        String next = "13900000211";
        LockServer.User account = session(server, phone);
        // A second account holds this number, so asking for a code for it must fail.
        server.addUser(taken, "", "");
        UserActivity user = openRow(myTab(), R.id.uiv_update_phone);
        awaitScreen(user, UpdatePhoneFragment.class);
        assertEquals(user.getString(R.string.submit), text(user, R.id.bt_verify_verify_code_next));

        type(user, phone, R.id.et_phone);
        click(user, R.id.tv_get_verify_code);
        // The account's own number is refused, and the toast is read at once, with no wait.
        assertEquals(user.getString(R.string.toast_new_account_same), ShadowToast.getTextOfLatestToast());
        type(user, taken, R.id.et_phone);
        click(user, R.id.tv_get_verify_code);
        awaitToast(Utils.getErrorValue(LockServer.PHONE_TAKEN));
        // No code was issued for the taken number.
        assertNull(server.code(taken));

        type(user, next, R.id.et_phone);
        click(user, R.id.tv_get_verify_code);
        awaitToast(user.getString(R.string.verify_code_has_been_send));
        // The last verifyCode request of this flow carries isRegister "3".
        assertEquals("3", server.bodies("app/user/verifyCode").get(server.bodies("app/user/verifyCode").size() - 1).get("isRegister").getAsString());
        // The code the server issued for the new number is typed back.
        type(user, server.code(next), R.id.et_verify_code);
        click(user, R.id.bt_verify_verify_code_next);
        awaitScreen(user, UpdatePhoneSuccessFragment.class);
        assertEquals(String.format(user.getString(R.string.update_phone_success_content), next), text(user, R.id.tv_update_phone_content));
        // The server's account now holds the new number.
        assertEquals(next, account.phone);
        // onKeyDown returns true, so the success screen consumes the back key.
        assertTrue(user.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

        click(user, R.id.btn_update_phone_success);
        // The account logs in again with the new number and its old password.
        logIn(next, "abc123");
    }

    @Test
    public void about() {
        session(server, "13900000012");
        UserActivity user = openRow(myTab(), R.id.uiv_about);
        awaitScreen(user, AboutFragment.class);
        assertEquals(user.getString(R.string.software_version) + "2.3.5", text(user, R.id.tv_software_version));

        int[] rows = {R.id.uiv_about_service_agreement, R.id.uiv_about_privacy_policy};
        String[] pages = {"SmartLock-Service-Agreement.html", "SmartLock-Privacy-Policy.html"};
        // Each row opens the agreement screen, whose WebView's last URL ends with that row's page;
        // the toolbar's left button returns to About before the next row.
        for (int i = 0; i < rows.length; i++) {
            click(user, rows[i]);
            awaitScreen(user, UserAgreementFragment.class);
            WebView page = JobHelper.find(user, R.id.wv_user_agreement);
            assertTrue(shadowOf(page).getLastLoadedUrl().endsWith(pages[i]));
            user.findViewById(R.id.fl_toolbar_left).performClick();
            awaitScreen(user, AboutFragment.class);
        }
    }

    @Test
    public void logOut() {
        String phone = "13900000013";
        session(server, phone);
        MainActivity main = myTab();
        main.findViewById(R.id.btn_login_out).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.dialog_login_out_account_hint),
                ((TextView) dialog.findViewById(R.id.tv_dialog_confirm_content)).getText().toString());
        // Cancel only closes the dialog, and no screen is started.
        dialog.findViewById(R.id.bt_dialog_confirm_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        main.findViewById(R.id.btn_login_out).performClick();
        // Confirming logs out and starts the login screen, which logIn checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_confirm).performClick();
        logIn(phone, "abc123");
    }

    @Test
    public void updateApp() throws IOException {
        session(server, "13900000043");
        // The release returns the APK bytes the server serves for version 36; its notes use <br/>,
        // which the dialog shows as a line break.
        byte[] apk = server.release("36", "2.3.6", "Faster<br/>Fixes", "1");
        MainActivity main = home().get();
        await(() -> updateDialog(main) != null);
        Dialog dialog = updateDialog(main);
        assertEquals(main.getString(R.string.found_new_version) + "2.3.6", shown(dialog, R.id.tv_dialog_hint_title));
        assertEquals("Faster\nFixes", shown(dialog, R.id.tv_dialog_hint_message));
        assertEquals(main.getString(R.string.update_now), shown(dialog, R.id.bt_dialog_hint_ok));

        dialog.findViewById(R.id.bt_dialog_hint_ok).performClick();
        // The click downloads the APK and starts the installer; the file lands in the external
        // cache, named by version code, and is offered through the FileProvider's download path.
        Intent install = awaitInstall();
        File file = new File(main.getExternalCacheDir(), "publiclock_36.apk");
        assertEquals("content://com.braviza.publiclock.fileprovider/download/publiclock_36.apk", install.getData().toString());
        // The saved file matches the served bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
    }

    @Test
    public void forcedUpdateOrNoneAndFirstBoot() {
        session(server, "13900000143");
        // Counts are taken first, since the shared server already holds bodies from earlier tests.
        int boots = server.bodies("app/user/appFirstBoot").size();
        int asked = server.bodies("app/user/upSoftware").size();
        MainActivity main = myTab();
        // Two update checks follow opening the main screen on the My tab; settle then lets late
        // answers arrive, because the absence of a dialog cannot be awaited.
        await(() -> server.bodies("app/user/upSoftware").size() == asked + 2);
        settle();
        assertNull(updateDialog(main));
        UserItemView about = main.findViewById(R.id.uiv_about);
        // No red point shows on About while the release is the current one.
        assertFalse(about.findViewById(R.id.iv_user_red_point).isShown());
        // Exactly one first-boot report was sent, naming version 35, appType 1 and cusId 100.
        assertEquals(boots + 1, server.bodies("app/user/appFirstBoot").size());
        JsonObject boot = server.bodies("app/user/appFirstBoot").get(boots);
        assertEquals("35", boot.get("version").getAsString());
        assertEquals("1", boot.get("appType").getAsString());
        assertEquals("100", boot.get("cusId").getAsString());

        // Type "2" brings the confirm dialog with a remind-later button; type "1", as in
        // updateApp, gives the hint dialog with only an update button.
        server.release("36", "2.3.6", "Faster", "2");
        MainActivity again = myTab();
        await(() -> updateDialog(again) != null);
        Dialog dialog = updateDialog(again);
        assertEquals(again.getString(R.string.remind_later), shown(dialog, R.id.bt_dialog_confirm_cancel));
        assertEquals(again.getString(R.string.update_now), shown(dialog, R.id.bt_dialog_confirm));
        // Remind later closes the dialog; the About row then shows the red point and the
        // new-version text.
        dialog.findViewById(R.id.bt_dialog_confirm_cancel).performClick();
        assertFalse(dialog.isShowing());
        UserItemView newer = again.findViewById(R.id.uiv_about);
        await(() -> newer.findViewById(R.id.iv_user_red_point).isShown());
        assertEquals(again.getString(R.string.found_new_version), newer.getContent());
        // Opening the main screen again does not send the first-boot report again.
        assertEquals(boots + 1, server.bodies("app/user/appFirstBoot").size());

        UserActivity user = openRow(again, R.id.uiv_about);
        // The About screen offers the update again, and confirming it starts the installer for
        // version 36.
        await(() -> updateDialog(user) != null);
        updateDialog(user).findViewById(R.id.bt_dialog_confirm).performClick();
        assertTrue(awaitInstall().getData().toString().endsWith("publiclock_36.apk"));
    }

    /** The update dialog on show, or null. */
    private static Dialog updateDialog(Context context) {
        String title = context.getString(R.string.found_new_version);
        // Looks through every dialog shown so far, checking the title view of both update layouts,
        // and returns the first that is still showing with a title starting with the new-version
        // text.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            for (int id : new int[]{R.id.tv_dialog_hint_title, R.id.tv_dialog_confirm_title}) {
                TextView view = dialog.findViewById(id);
                if (dialog.isShowing() && view != null && view.getText().toString().startsWith(title)) return dialog;
            }
        }
        return null;
    }

    /** The installer the app started once the APK was downloaded. */
    private static Intent awaitInstall() {
        // Peeks so the wait does not consume the intent, then takes it off the queue so later
        // checks start after it.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        return install;
    }

    /** Lets answers still under way arrive for half a second. */
    private static void settle() {
        // await keeps polling until the wall clock passes the end, so half a second is spent there
        // while answers in flight arrive.
        long end = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > end);
    }

    private static String shown(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
