/*
 * Drives a lock's temporary-password screen under Robolectric, against one LockServer shared by
 * the class. lockOf() seeds a user and a Bluetooth lock holding the encrypted admin password and
 * MCU, and password() adds rows straight to lock.tempPwds. openScreen() launches
 * TemporaryPasswordActivity with only the lock id and waits for its list request. The wheel
 * helpers step WheelPicker views with synthetic taps, and window() rebuilds the valid_time text
 * the app should send. Tests then compare that text with server request bodies, list cells, toasts
 * and the clipboard.
 */
package com.braviza.publiclock.ui.module.lock.password;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.publiclock.JobHelper;
import com.braviza.publiclock.R;
import com.braviza.publiclock.stub.LockServer;
import com.braviza.publiclock.ui.module.lock.password.valid.GeneratePasswordFragment;
import com.braviza.publiclock.utils.AESUtils;
import com.braviza.publiclock.view.wheelpicker.WheelPicker;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static com.braviza.publiclock.JobHelper.await;
import static com.braviza.publiclock.JobHelper.awaitToast;
import static com.braviza.publiclock.JobHelper.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A lock's temporary-password screen, started with the extras the unlock page's
 * shortcut gives, against the stand-in server: the valid and expired tabs, copying a password, pull to
 * refresh; generating a password on the wheels; deleting the expired ones.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class TemporaryPasswordJobsTest {

    /**
     * Shared across tests; each test uses its own phone, so its user id and the list path differ.
     */
    private static LockServer server;
    private LockServer.User user;
    private LockServer.Lock lock;

    @BeforeClass
    public static void startServer() throws IOException {
        server = JobHelper.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A signed-in admin's lock as subscribeDevice stored it. */
    private void lockOf(String phone) {
        // The MAC ends with the phone's characters from index 9 on, the last two of an 11-digit
        // number.
        user = JobHelper.session(server, phone);
        lock = server.addLock(user, "C8:FD:19:4A:00:" + phone.substring(9), "Front door", 1);
        // The admin password is stored encrypted with AESUtils, as the generate dialog reads it
        // from the server.
        lock.info.put("admin_pwd", AESUtils.encryptStringWithoutVectors("12345678"));
        lock.info.put("lock_mcu", "0123456789ABCDEF01234567");
    }

    /** Adds a password of the user whose window of the minutes starts the days from now; returns its window. */
    private String password(String password, int days, int minutes) {
        // Negative days put the window in the past, which is how the expired rows are made.
        Calendar start = Calendar.getInstance();
        start.add(Calendar.DAY_OF_MONTH, days);
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MINUTE, minutes);
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("user_id", String.valueOf(user.id));
        row.put("temp_pwd", AESUtils.encryptStringWithoutVectors(password));
        // Only the start date is written, then start and end as HH:mm: 10:15 with 60 minutes gives
        // that day's date followed by 10:15-11:15.
        row.put("valid_time", String.format("%tF %<tR-%tR", start, end));
        lock.tempPwds.add(row);
        return (String) row.get("valid_time");
    }

    /** The temporary-password screen as the unlock page's shortcut starts it, its list loaded. */
    private TemporaryPasswordActivity openScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemporaryPasswordActivity.class);
        intent.putExtra("lock_id", lock.id());
        TemporaryPasswordActivity screen = Robolectric.buildActivity(TemporaryPasswordActivity.class, intent).setup().get();
        // Waits until the server has seen the list request, then idles so its answer is shown.
        await(() -> !server.bodies(listPath()).isEmpty());
        shadowOf(getMainLooper()).idle();
        return screen;
    }

    private String listPath() {
        // The path carries both the user id and the lock id, so counts are per test.
        return "app/getTempPwdList/" + user.id + "/" + lock.id();
    }

    private static RecyclerView rows(TemporaryPasswordActivity screen, int list) {
        return screen.findViewById(list);
    }

    private static String cell(RecyclerView list, int position, int id) {
        // getChildAt counts laid-out rows, not adapter positions; this holds for the one or two
        // rows used here.
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /** Taps a wheel one row below (+1) or above (-1) its middle, as a finger picks a neighbour. */
    private static void tap(WheelPicker wheel, int rows) {
        // Rows are taken as a fifth of the wheel's height apart: with height 500 and rows +1, y =
        // 250 + 100 = 350.
        float y = wheel.getHeight() / 2f + rows * wheel.getHeight() / 5f;
        long time = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, wheel.getWidth() / 2f, y, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, wheel.getWidth() / 2f, y, 0));
        // A second of looper time lets the wheel finish scrolling before its position is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Pulls the list down with a finger. Robolectric runs the spinner's animation but never calls
     * View.onAnimationEnd, where the layout tells its listener; it is called here as the end would.
     */
    private static void pull(SwipeRefreshLayout layout) throws Exception {
        long time = SystemClock.uptimeMillis();
        // The finger moves from y 10 to 900, well past the distance that starts a refresh.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 10, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 20, MotionEvent.ACTION_MOVE, 100, 300, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 40, MotionEvent.ACTION_MOVE, 100, 900, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 60, MotionEvent.ACTION_UP, 100, 900, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(layout.isRefreshing());
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // the spinner, brought to the front as the finger moved it
        end.invoke(layout.getChildAt(layout.getChildCount() - 1));
    }

    private static GeneratePasswordFragment generateDialog(TemporaryPasswordActivity screen) {
        // Baseline count of admin-info requests, so the wait below notices only this dialog's
        // request.
        int asked = server.bodies("nb/getTempPwdInfo").size();
        click(screen, R.id.bt_temporary_password_generation);
        // The dialog asks for the lock's admin password and MCU as it opens; a user reads the wheels
        // before the answer is in (a pick before it makes the app ask again and post twice).
        await(() -> server.bodies("nb/getTempPwdInfo").size() > asked);
        // A 300 ms wall-clock pause after the answer, so the wheels are read after it is handled.
        long settled = System.currentTimeMillis() + 300;
        await(() -> System.currentTimeMillis() > settled);
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GeneratePasswordFragment) return (GeneratePasswordFragment) fragment;
        }
        throw new AssertionError("no generate dialog");
    }

    /**
     * The wheel order year, month, day, hour, minute gives the indexes used by wheel(), pick() and
     * window().
     */
    private static final int[] WHEELS = {R.id.wp_generate_password_year, R.id.wp_generate_password_month,
            R.id.wp_generate_password_day, R.id.wp_generate_password_hour, R.id.wp_generate_password_minute};

    private static WheelPicker wheel(GeneratePasswordFragment dialog, int index) {
        return dialog.getView().findViewById(WHEELS[index]);
    }

    /** Taps the wheels, year first, until each holds the position given. */
    private static void pick(GeneratePasswordFragment dialog, int... positions) {
        for (int i = 0; i < positions.length; i++) {
            WheelPicker wheel = wheel(dialog, i);
            while (wheel.getCurrentItemPosition() != positions[i]) {
                // Each tap moves at most two rows: going from 0 to 5 takes +2, +2, +1; the loop
                // ends only when the wheel reaches the position.
                tap(wheel, Math.max(-2, Math.min(2, positions[i] - wheel.getCurrentItemPosition())));
            }
        }
    }

    /** The window of the minutes from the time on the wheels (a whole hour from its start), as the app writes it. */
    private static String window(GeneratePasswordFragment dialog, int minutes) {
        int[] value = new int[5];
        for (int i = 0; i < 5; i++) {
            WheelPicker wheel = wheel(dialog, i);
            // Non-digits are stripped from the label before parsing, so labels with unit text
            // still give the bare number.
            value[i] = Integer.parseInt(String.valueOf(wheel.getData().get(wheel.getCurrentItemPosition())).replaceAll("\\D", ""));
        }
        // An hour window ignores the minute wheel: hour 9 gives 09:00-10:00, while 9:40 with 10
        // minutes gives 09:40-09:50.
        int start = value[3] * 60 + (minutes == 60 ? 0 : value[4]);
        int end = start + minutes;
        return String.format("%d-%02d-%02d %02d:%02d-%02d:%02d", value[0], value[1], value[2],
                start / 60, start % 60, end / 60, end % 60);
    }

    private static void press(GeneratePasswordFragment dialog, int id) {
        // Toasts are reset first, so a toast read after the press comes from it.
        ShadowToast.reset();
        dialog.getView().findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void listsValidAndExpiredPasswordsCopiesAndRefreshes() throws Exception {
        lockOf("13800004001");
        TemporaryPasswordActivity screen = openScreen();
        // Rows are added after the screen opened, so only the pull below can show them.
        String window = password("48213579", 1, 60);
        password("765432", -1, 10);
        // a pull on the valid list fetches again
        SwipeRefreshLayout pull = screen.findViewById(R.id.srl_valid_password);
        pull(pull);
        RecyclerView validList = rows(screen, R.id.rv_valid_password);
        await(() -> validList.getChildCount() == 1 && !pull.isRefreshing());
        // Two list requests: one on opening and one from the pull.
        assertEquals(2, server.bodies(listPath()).size());
        assertEquals("48213579", cell(validList, 0, R.id.tv_item_temporary_password_content));
        assertEquals("Valid: " + window, cell(validList, 0, R.id.tv_item_temporary_password_valid_time));

        click(screen, R.id.tv_temporary_password_invalid);
        // Tapping the expired tab pages the ViewPager to its second page.
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp_temporary_password)).getCurrentItem());
        RecyclerView expiredList = rows(screen, R.id.rv_invalid_password);
        assertEquals(1, expiredList.getChildCount());
        assertEquals("765432", cell(expiredList, 0, R.id.tv_item_temporary_password_content));
        assertEquals(View.VISIBLE, expiredList.getChildAt(0).findViewById(R.id.iv_item_temporary_password_expired).getVisibility());

        click(screen, R.id.tv_temporary_password_valid);
        validList.getChildAt(0).performLongClick();
        ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("48213579", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // A long press copies the plain password and shows "Copied".
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void generatesAPasswordForAWindowPickedOnTheWheels() throws Exception {
        lockOf("13800004101");
        TemporaryPasswordActivity screen = openScreen();
        GeneratePasswordFragment dialog = generateDialog(screen);
        // One-hour mode, so the minute wheel plays no part in the window.
        press(dialog, R.id.cb_generate_password_one_hour);
        // next year, on the month, day and hour the wheels show (29 February is not in every year)
        int[] start = {1, wheel(dialog, 1).getCurrentItemPosition(), Math.min(wheel(dialog, 2).getCurrentItemPosition(), 27),
                wheel(dialog, 3).getCurrentItemPosition()};
        pick(dialog, start);
        String window = window(dialog, 60);
        // The chosen year's value is kept, because its position may move if the year changes
        // before the second dialog.
        Object year = wheel(dialog, 0).getData().get(1);
        press(dialog, R.id.bt_generation_password_ok);
        RecyclerView validList = rows(screen, R.id.rv_valid_password);
        await(() -> validList.getChildCount() == 1);
        // Only one admin-info request, so reading the wheels after the answer avoided a second
        // request.
        assertEquals(1, server.bodies("nb/getTempPwdInfo").size());
        JsonObject body = server.bodies("app/addTempPwd").get(0);
        assertEquals(window, body.get("valid_time").getAsString());
        assertEquals(lock.id(), body.get("lock_id").getAsString());
        String password = AESUtils.decryptString(body.get("temp_pwd").getAsString());
        // An hour window gets an eight-digit password, shown as decrypted in the list.
        assertTrue(password, password.matches("\\d{8}"));
        assertEquals(password, cell(validList, 0, R.id.tv_item_temporary_password_content));
        assertEquals("Valid: " + window, cell(validList, 0, R.id.tv_item_temporary_password_valid_time));

        // the same hour again already has its password
        dialog = generateDialog(screen);
        press(dialog, R.id.cb_generate_password_one_hour);
        start[0] = wheel(dialog, 0).getData().indexOf(year); // should the year have turned
        pick(dialog, start);
        press(dialog, R.id.bt_generation_password_ok);
        Dialog hint = ShadowDialog.getLatestDialog();
        // Choosing the same hour again ends in a hint dialog instead of a new request.
        assertTrue(hint.isShowing());
        assertEquals("A temporary password already exists for this time",
                ((TextView) hint.findViewById(R.id.tv_dialog_hint_message)).getText().toString());

        // ten minutes from 1 January 00:00 this year: before now (but in the year's first ten minutes)
        press(dialog, R.id.cb_generate_password_ten_minute);
        pick(dialog, 0, 0, 0, 0, 0);
        press(dialog, R.id.bt_generation_password_ok);
        // A start before now is refused with a toast, and no second addTempPwd goes out.
        assertEquals("The chosen time is earlier than now", ShadowToast.getTextOfLatestToast());
        assertEquals(1, server.bodies("app/addTempPwd").size());

        // the same a year on: a six-digit password
        pick(dialog, 1);
        window = window(dialog, 10);
        press(dialog, R.id.bt_generation_password_ok);
        await(() -> validList.getChildCount() == 2);
        body = server.bodies("app/addTempPwd").get(1);
        assertEquals(window, body.get("valid_time").getAsString());
        // A ten-minute window gets a six-digit password.
        assertTrue(AESUtils.decryptString(body.get("temp_pwd").getAsString()).matches("\\d{6}"));
    }

    @Test
    public void deletesTheExpiredPasswords() {
        lockOf("13800004201");
        // Both rows exist before the screen opens, so the first list answer carries them.
        password("48213579", 1, 60);
        password("765432", -1, 10);
        TemporaryPasswordActivity screen = openScreen();
        click(screen, R.id.tv_temporary_password_invalid);
        RecyclerView expiredList = rows(screen, R.id.rv_invalid_password);
        assertEquals(1, expiredList.getChildCount());
        ImageView delete = screen.findViewById(R.id.iv_toolbar_right);
        // The toolbar delete icon is clickable and drawn only while there are expired passwords.
        assertTrue(delete.isClickable() && delete.getDrawable() != null);
        delete.performClick();
        shadowOf(getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_confirm).performClick();
        awaitToast("Expired passwords deleted");
        await(() -> expiredList.getChildCount() == 0);
        // Only the expired row is removed; the valid one stays on the server and in its list, and
        // the icon is cleared.
        assertEquals(1, lock.tempPwds.size());
        assertEquals(1, rows(screen, R.id.rv_valid_password).getChildCount());
        assertTrue(!delete.isClickable() && delete.getDrawable() == null);
    }
}
