/*
 * Static helpers for the Robolectric job tests, all driven through the main looper. They set up a
 * LockServer and the accounts UserManager holds, build activities, and wait for asynchronous
 * results by idling the looper again and again. They also find views of the fragment on screen and
 * feed in touches and keys. Order matters: startServer sets a system property before the
 * Application is created, signedIn and session fill UserManager before home builds MainActivity,
 * and register and inReach prepare a BleLock. await suits work that finishes in real time, such as
 * server answers; run suits work timed on the looper's clock.
 */
package com.braviza.publiclock;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.manager.UserManager;
import com.braviza.publiclock.stub.BleLock;
import com.braviza.publiclock.stub.LockServer;
import com.braviza.publiclock.ui.base.ble.BleManager;
import com.braviza.publiclock.ui.module.main.MainActivity;
import com.braviza.publiclock.utils.AESUtils;
import com.braviza.publiclock.utils.DataConvertUtils;
import com.braviza.publiclock.utils.FragmentUtil;
import com.braviza.publiclock.view.GestureView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the job tests share: the stand-in server, waiting for answers, finding what is on screen,
 * drawing a gesture.
 */
public class JobHelper {

    /** Starts a stand-in server and points the app at it; run before the Application is made. */
    public static LockServer startServer() throws IOException {
        LockServer server = new LockServer();
        // The address start returns goes into the publiclock.api system property, so this must run
        // before anything reads that property.
        System.setProperty("publiclock.api", server.start());
        return server;
    }

    /** An account the server knows and this phone remembers, its token long expired. */
    public static LockServer.User signedIn(LockServer server, String phone, String password, String gesture) {
        // The server gets the password and gesture encrypted with
        // AESUtils.encryptStringWithoutVectors, while UserManager gets the plain password.
        LockServer.User user = server.addUser(phone, AESUtils.encryptStringWithoutVectors(password),
                AESUtils.encryptStringWithoutVectors(gesture));
        UserManager.getInstance().setAccount(phone);
        UserManager.getInstance().setPassword(password);
        UserManager.getInstance().setUid(user.id);
        UserManager.getInstance().setAccessToken("expired");
        return user;
    }

    /** An account the server knows and this phone is signed in to, with a token the server takes. */
    public static LockServer.User session(LockServer server, String phone) {
        // The default password is abc123 and the gesture is dots 0, 1, 2, 5, which gesture turns
        // into "1236". Tests that draw 0, 1, 2, 5 pass the check with it.
        LockServer.User user = signedIn(server, phone, "abc123", gesture(0, 1, 2, 5));
        // Replaces the token signedIn left with one issued by server.session.
        UserManager.getInstance().setAccessToken(server.session(user));
        return user;
    }

    /** The main screen, as the app opens it after the gesture check. */
    public static ActivityController<MainActivity> home() {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Runs the tasks posted while the activity was being set up.
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** Runs the main looper, letting server answers arrive, until done holds (at most 20 s). */
    public static void await(BooleanSupplier done) {
        // A wall-clock deadline, because answers arrive from other threads in real time. The
        // looper is idled before the first check, so results already posted count.
        long end = System.currentTimeMillis() + 20000;
        shadowOf(getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no answer in time; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                // The 10 ms sleep gives other threads time to post their results before the next
                // idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(getMainLooper()).idle();
        }
    }

    /** As await, with the clock running 20 ms a step: for what the app times, as its Bluetooth steps. */
    public static void run(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20000;
        shadowOf(getMainLooper()).idle();
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("not in time; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Moves the looper clock 20 ms per step, so postDelayed tasks become due, while
            // sleeping only 5 ms. Within the 20 s limit at most 4000 steps run, so the looper
            // clock can advance up to 80 s.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The body that reached the path last. */
    public static JsonObject last(LockServer server, String path) {
        List<JsonObject> bodies = server.bodies(path);
        // When nothing has reached the path the list is empty, and get(-1) throws
        // IndexOutOfBoundsException.
        return bodies.get(bodies.size() - 1);
    }

    /** The lock's row as the lock list hands it to the details screen, with the user's role. */
    public static LockInfo lockInfo(LockServer.Lock lock, String role) {
        // Works on a copy, so lock.info keeps no role. The Gson round trip fills LockInfo from the
        // map's keys.
        Map<String, Object> row = new LinkedHashMap<>(lock.info);
        row.put("role", role);
        Gson gson = new Gson();
        return gson.fromJson(gson.toJson(row), LockInfo.class);
    }

    /** As registration leaves them: the lock keeps its key (0x20), the server the key's hex as lock_skey. */
    public static void register(LockServer.Lock lock, BleLock bleLock) {
        // 16 random bytes, so lock_skey becomes 32 hex characters.
        bleLock.registeredKey = new byte[16];
        new SecureRandom().nextBytes(bleLock.registeredKey);
        lock.info.put("lock_skey", DataConvertUtils.bytesToHexString(bleLock.registeredKey));
    }

    /** The registered lock in reach of the phone, whose Bluetooth is set up again now that it has LE. */
    public static BleLock inReach(LockServer.Lock lock, String mac) {
        BleLock bleLock = new BleLock(RuntimeEnvironment.getApplication(), mac);
        register(lock, bleLock);
        // The Application initialised BleManager before the phone's Bluetooth LE was switched on.
        BleManager.getInstance().close();
        // close comes first, so init starts from scratch on a phone that now has LE.
        BleManager.getInstance().init(RuntimeEnvironment.getApplication());
        return bleLock;
    }

    /** Waits until the toast shows the text. */
    public static void awaitToast(String text) {
        // The comparison runs text.equals on the toast, so a missing toast (null) never matches.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    public static Fragment visible(FragmentActivity activity) {
        return FragmentUtil.getVisibleFragment(activity);
    }

    /** Waits until a fragment of the class is the one on screen. */
    @SuppressWarnings("unchecked")
    public static <F extends Fragment> F awaitScreen(FragmentActivity activity, Class<F> screen) {
        await(() -> screen.isInstance(visible(activity)));
        // visible is called again after the wait; the cast holds because the wait ended on
        // isInstance.
        return (F) visible(activity);
    }

    /** A view of the fragment on screen (hidden fragments below hold views with the same ids), found through the ids given. */
    @SuppressWarnings("unchecked")
    public static <V extends View> V find(FragmentActivity activity, int... ids) {
        // Each id is searched inside the view found for the previous one, so find(a, outer, inner)
        // finds inner within outer. With no ids it returns the fragment's root. The first id not
        // found fails the assertion.
        View view = visible(activity).getView();
        for (int id : ids) {
            view = view.findViewById(id);
            assertNotNull(view);
        }
        return (V) view;
    }

    public static String text(FragmentActivity activity, int... ids) {
        return ((TextView) find(activity, ids)).getText().toString();
    }

    public static void type(FragmentActivity activity, String text, int... ids) {
        TextView field = find(activity, ids);
        // setText runs the field's text watchers as typing would, but sends no key events.
        field.setText(text);
    }

    /** The phone's back key, pressed and let go. */
    public static void back(Activity activity) {
        // Both key events are sent, since handling of the back key may happen on either the press
        // or the release.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        shadowOf(getMainLooper()).idle();
    }

    /** Clicks the view; the toasts it shows are the only ones ShadowToast then knows. */
    public static void click(FragmentActivity activity, int... ids) {
        ShadowToast.reset();
        find(activity, ids).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The intent of the activity the app started last, checked to be the expected one. */
    public static Intent started(Class<? extends Activity> screen) {
        // getNextStartedActivity takes the intent off Robolectric's queue, so a second call for
        // the same start finds nothing.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Opens the activity the app started last, as the system would. */
    public static <A extends Activity> ActivityController<A> open(Class<A> screen) {
        // Consumes the started intent through started and builds the activity with it.
        return Robolectric.buildActivity(screen, started(screen)).setup();
    }

    /** The gesture as the gesture view reports it (digits 1-9) for dots numbered 0-8 row by row. */
    public static String gesture(int... dots) {
        StringBuilder gesture = new StringBuilder();
        for (int dot : dots) {
            // For example, dots 0, 1, 2, 5 give "1236".
            gesture.append(dot + 1);
        }
        return gesture.toString();
    }

    /** Draws through the dots, numbered 0-8 row by row, with a finger on the gesture view. */
    public static void draw(FragmentActivity activity, int... dots) {
        GestureView view = find(activity, R.id.view_gesture);
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < dots.length; i++) {
            // The first dot gets ACTION_DOWN and the rest ACTION_MOVE, with timestamps 10 ms
            // apart. ACTION_UP follows at the last dot. The view must already be laid out, or
            // every point lands at 0,0.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, action, x(view, dots[i]), y(view, dots[i]), 0));
        }
        int last = dots[dots.length - 1];
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + dots.length * 10, MotionEvent.ACTION_UP, x(view, last), y(view, last), 0));
        shadowOf(getMainLooper()).idle();
    }

    /** The centre of a dot, as the gesture view's top comment lays them out. */
    private static float x(View view, int dot) {
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        // A cell is a third of the shorter side, and the grid is centred. For a 360×480 view the
        // cell is 120: dot 5 lies at x = 0 + 120 × 2.5 = 300 and y = 60 + 120 × 1.5 = 240.
        return (view.getWidth() - 3 * cell) / 2 + cell * (dot % 3 + 0.5f);
    }

    private static float y(View view, int dot) {
        float cell = Math.min(view.getWidth(), view.getHeight()) / 3f;
        return (view.getHeight() - 3 * cell) / 2 + cell * (dot / 3 + 0.5f);
    }
}
