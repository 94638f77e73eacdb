/*
 * The tests run the app under Robolectric against one LockServer shared by the class, and each
 * builds its own account through session, so no two tests share a user. freshApp clears
 * process-wide state that would otherwise leak between tests: activities still registered on the
 * EventBus, ActivityManager's activity count and its background flag. closeScreens destroys every
 * controller kept through keep. push hands an intent to the push service and then creates and
 * starts whatever service that started, which is how a notification reaches PushService and its
 * dialogs.
 */
package com.braviza.publiclock.serivce;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.sdk.android.push.AliyunMessageIntentService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.braviza.publiclock.JobHelper;
import com.braviza.publiclock.R;
import com.braviza.publiclock.manager.ActivityManager;
import com.braviza.publiclock.stub.LockServer;
import com.braviza.publiclock.ui.module.gesture.VerifyGestureFragment;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;
import com.braviza.publiclock.ui.module.lock.details.setting.remote.RemoteUnlockFragment;
import com.braviza.publiclock.ui.module.main.MainActivity;
import com.braviza.publiclock.ui.module.start.StartPageActivity;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static com.braviza.publiclock.JobHelper.await;
import static com.braviza.publiclock.JobHelper.awaitScreen;
import static com.braviza.publiclock.JobHelper.awaitToast;
import static com.braviza.publiclock.JobHelper.click;
import static com.braviza.publiclock.JobHelper.draw;
import static com.braviza.publiclock.JobHelper.find;
import static com.braviza.publiclock.JobHelper.started;
import static com.braviza.publiclock.JobHelper.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Pushes, delivered to PushService through the push stand-in as the push service delivers them:
 * the hint dialog, the remote-unlock request (type 13, 60 s countdown) that opens the remote
 * unlock, and a push that waits while the start or gesture screen is up.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class PushJobsTest {

    /**
     * Shared by all tests in the class; started before the first test and stopped after the last.
     */
    private static LockServer server;
    /**
     * Filled through keep and emptied of live screens after each test by closeScreens.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws IOException {
        server = JobHelper.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /** A fresh app: screens earlier tests left open (on the process-wide EventBus) are gone. */
    @Before
    @SuppressWarnings("unchecked")
    public void freshApp() throws Exception {
        // typesBySubscriber is a private EventBus field, read through reflection. Its keys are
        // copied first because unregister changes the map.
        Field subscribers = EventBus.class.getDeclaredField("typesBySubscriber");
        subscribers.setAccessible(true);
        for (Object subscriber : new ArrayList<>(((Map<Object, ?>) subscribers.get(EventBus.getDefault())).keySet())) {
            // Only activities are unregistered; other subscribers stay registered.
            if (subscriber instanceof Activity) EventBus.getDefault().unregister(subscriber);
        }
        Field count = ActivityManager.class.getDeclaredField("activityNumber");
        count.setAccessible(true);
        // Resets the count and the background flag, so values left by an earlier test do not
        // change how the app treats a push.
        count.setInt(ActivityManager.getInstance(), 0);
        ActivityManager.getInstance().setBackstage(false);
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            // Already destroyed screens are skipped, as the third test destroys its start screen
            // itself.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
    }

    private <C extends ActivityController<?>> C keep(C controller) {
        // Returns the controller unchanged, so it can be kept and used in one expression.
        opened.add(controller);
        return controller;
    }

    /** A push the app is to show in-app, delivered to the intent service that the Application set. */
    @SuppressWarnings("unchecked")
    private static void push(String title, String summary, Map<String, String> extras) {
        // The extras map travels as a JSON string in the extra-map field of the in-app
        // notification intent.
        PushServiceFactory.getCloudPushService().deliver(new Intent(AliyunMessageIntentService.ACTION_NOTIFICATION_RECEIVED_IN_APP)
                .putExtra(AliyunMessageIntentService.EXTRA_TITLE, title)
                .putExtra(AliyunMessageIntentService.EXTRA_SUMMARY, summary)
                .putExtra(AliyunMessageIntentService.EXTRA_EXTRA_MAP, new JSONObject(extras).toString()));
        // The intent of the service the push service started. If it started none, this is null and
        // getComponent throws.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        try {
            Class<? extends Service> service = (Class<? extends Service>) Class.forName(started.getComponent().getClassName());
            // create, then onStartCommand with flags 0 and start id 1, as the system would run it.
            Robolectric.buildService(service, started).create().startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static Map<String, String> type(int type) {
        Map<String, String> extras = new HashMap<>();
        // type(13), for example, gives {"push_type":"13"}; callers add further keys to the same
        // map.
        extras.put("push_type", String.valueOf(type));
        return extras;
    }

    /** The text of the view in the dialog on screen that has it (loading dialogs come and go above). */
    private static String shown(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches newest first, so the topmost showing dialog holding the id wins and dismissed
        // ones are skipped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            TextView view = dialogs.get(i).findViewById(id);
            if (dialogs.get(i).isShowing() && view != null) return view.getText().toString();
        }
        return null;
    }

    @Test
    public void push_showsHintDialog() {
        JobHelper.session(server, "13922000001");
        MainActivity main = keep(JobHelper.home()).get();
        // A type 5 push with a title shows the hint dialog with both its title and its summary.
        push("Door_alarm", "Someone tried to pry the door open", type(5));
        await(() -> "Someone tried to pry the door open".equals(shown(R.id.tv_dialog_hint_message)));
        assertEquals("Door_alarm", shown(R.id.tv_dialog_hint_title));

        // Without a title the dialog has the app's own.
        push("", "Battery low", type(2));
        await(() -> "Battery low".equals(shown(R.id.tv_dialog_hint_message)));
        // Given an empty title, the dialog falls back to the dialog_cozy_hint string.
        assertEquals(main.getString(R.string.dialog_cozy_hint), shown(R.id.tv_dialog_hint_title));
    }

    @Test
    public void push13_remoteUnlockRequestOpensRemoteUnlock() {
        LockServer.User user = JobHelper.session(server, "13922000002");
        MainActivity main = keep(JobHelper.home()).get();
        // The lock's request reaches its admin.
        LockServer.Lock lock = server.addLock(user, "AA:BB:CC:00:22:02", "Gate", 2);
        Map<String, String> request = type(13);
        request.put("lock_id", lock.id());
        request.put("lock_name", "Gate");

        // Unanswered for 60 s: the request has timed out.
        push("", "", request);
        String ask = main.getString(R.string.dialog_remote_unlock_tip_content);
        // The countdown starts at once.
        await(() -> String.format(ask, "Gate", "59s").equals(shown(R.id.tv_dialog_confirm_content)));
        assertEquals(main.getString(R.string.dialog_authorized_push), shown(R.id.tv_dialog_confirm_title));
        // Advancing the looper clock by one second moves the countdown to 58s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(String.format(ask, "Gate", "58s"), shown(R.id.tv_dialog_confirm_content));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
        // Once the time is past, the confirm dialog gives way to the overtime hint, which names
        // the lock.
        assertEquals(String.format(main.getString(R.string.dialog_open_lock_overtime_content), "Gate"), shown(R.id.tv_dialog_hint_message));

        // The same request pushed again starts a fresh countdown at 59s.
        push("", "", request);
        await(() -> String.format(ask, "Gate", "59s").equals(shown(R.id.tv_dialog_confirm_content)));
        TextView go = ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_confirm);
        assertEquals(main.getString(R.string.dialog_go_open), go.getText().toString());
        go.performClick();
        Intent intent = started(LockDetailsActivity.class);
        // The fragment_name extra tells LockDetailsActivity to open RemoteUnlockFragment.
        assertEquals(RemoteUnlockFragment.class.getSimpleName(), intent.getStringExtra("fragment_name"));
        LockDetailsActivity details = keep(Robolectric.buildActivity(LockDetailsActivity.class, intent).setup()).get();
        awaitScreen(details, RemoteUnlockFragment.class);
        // Asked for by the push: the button is live without the mode box.
        assertTrue(find(details, R.id.btn_remote_unlock).isClickable());
        click(details, R.id.btn_remote_unlock);
        awaitToast(details.getString(R.string.toast_remote_unlock_tip));
        // The server recorded exactly one record for the lock, carrying its name.
        assertEquals(1, lock.records.size());
        assertEquals("Gate", lock.records.get(0).get("lock_name"));
    }

    @Test
    public void push_waitsWhileStartOrGestureScreenIsUp() {
        JobHelper.session(server, "13922000003");
        ActivityController<StartPageActivity> start = keep(Robolectric.buildActivity(StartPageActivity.class).setup());
        // Pushed while the start screen is up; a second later the gesture check is on screen and
        // no hint dialog has appeared.
        push("Start", "Not on the start screen", type(4));
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        awaitScreen(start.get(), VerifyGestureFragment.class);
        assertNull(shown(R.id.tv_dialog_hint_message));
        // Destroyed here rather than in closeScreens, so MainActivity can be built next.
        start.pause().stop().destroy();

        // Back from the background, the gesture check is up: the push waits for it.
        ActivityController<MainActivity> main = keep(JobHelper.home());
        main.pause().stop();
        // Stopping and restarting stands for leaving the app and coming back, after which
        // MainActivity shows VerifyGestureFragment.
        main.restart().start().resume();
        awaitScreen(main.get(), VerifyGestureFragment.class);
        push("Later", "After the gesture", type(4));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        // Half a second later the push is still held back.
        assertNull(shown(R.id.tv_dialog_hint_message));

        // Draws 0, 1, 2, 5, the gesture session stored, so the check passes and the held-back push
        // shows.
        draw(main.get(), 0, 1, 2, 5);
        await(() -> !(visible(main.get()) instanceof VerifyGestureFragment));
        await(() -> "After the gesture".equals(shown(R.id.tv_dialog_hint_message)));
        // The check passing does not close MainActivity.
        assertFalse(main.get().isFinishing());
    }
}
