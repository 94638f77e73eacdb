/*
 * Tests of the main screen's unlock tab and lock list tab, driven through Robolectric against a
 * LockServer shared by the class. The fixed screen size lets the ViewPager and RecyclerView lay
 * out their children, and the tests count and read those children directly. Before each test,
 * Bluetooth LE is turned on and BleManager is set up again; after each one, the main looper is
 * drained and the manager closed. Each test signs in a fresh user with session, adds locks and
 * their info fields on the server, then opens home() and waits for the views to reflect them.
 */
package com.braviza.publiclock.ui.module.main.list;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.braviza.publiclock.JobHelper;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.stub.LockServer;
import com.braviza.publiclock.ui.base.ble.BleManager;
import com.braviza.publiclock.ui.module.lock.add.AddLockActivity;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;
import com.braviza.publiclock.ui.module.main.MainActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.util.Collections;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import static android.os.Looper.getMainLooper;
import static com.braviza.publiclock.JobHelper.await;
import static com.braviza.publiclock.JobHelper.click;
import static com.braviza.publiclock.JobHelper.find;
import static com.braviza.publiclock.JobHelper.home;
import static com.braviza.publiclock.JobHelper.session;
import static com.braviza.publiclock.JobHelper.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The unlock tab's page per lock (or the empty view) and the lock list tab with its
 * rows, pull to refresh and the way into a lock's details; each from the main screen of a
 * signed-in user against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LockListJobsTest {

    /**
     * Kept for the whole class, so each test uses its own phone numbers and lock addresses.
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

    /** A phone with Bluetooth LE, as the lock pages expect (it is off when the Application starts). */
    @Before
    public void bluetoothLe() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Closing before init makes the manager start again with the feature now present, whatever
        // state the Application or an earlier test left it in.
        BleManager.getInstance().close();
        BleManager.getInstance().init(app);
    }

    @After
    public void closeBluetooth() {
        // Pending main-thread work runs before the manager is closed, not against a closed one.
        shadowOf(getMainLooper()).idle();
        BleManager.getInstance().close();
    }

    @Test
    public void unlockTabShowsAPagePerLockOrTheEmptyView() {
        // Signs in a new user who has no locks yet.
        LockServer.User user = session(server, "13800000150");
        // On a slow network, "+" tapped before the list has arrived opens adding a lock too.
        TestScheduler network = new TestScheduler();
        // The TestScheduler is never advanced, so work on the new-thread scheduler never runs and
        // the list never arrives before "+" is tapped. The reset in finally restores the normal
        // schedulers even if the click throws.
        RxJavaPlugins.setNewThreadSchedulerHandler(scheduler -> network);
        try {
            Robolectric.buildActivity(MainActivity.class).setup().get().findViewById(R.id.fl_toolbar_right).performClick();
        } finally {
            RxJavaPlugins.reset();
        }
        // With no list loaded, adding a lock is started with an empty list of names.
        assertEquals(Collections.emptyList(), started(AddLockActivity.class).getStringArrayListExtra("list_name"));

        MainActivity empty = home().get();
        // A new MainActivity for a user with no locks shows the empty view together with its add
        // button.
        await(() -> find(empty, R.id.fl_main_null_device).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, find(empty, R.id.bt_main_add_device).getVisibility());

        server.addLock(user, "AA:BB:CC:00:15:01", "Front door", 1);
        // The second lock's battery value is the empty string, which is what hides its bar below.
        server.addLock(user, "AA:BB:CC:00:15:02", "Back door", 1).info.put("battery", "");
        MainActivity main = home().get();
        ViewPager pages = find(main, R.id.vp_unlock_list);
        // The battery list hides the bar of the lock without a value.
        await(() -> pages.getChildCount() == 2
                && pages.getChildAt(1).findViewById(R.id.sb_unlock_battery_power).getVisibility() == View.GONE);
        assertEquals(View.GONE, find(main, R.id.fl_main_null_device).getVisibility());
        // One dot per page, so the indicator counts the same two locks.
        assertEquals(2, ((RecyclerView) find(main, R.id.rv_unlock_list_round_dot)).getAdapter().getItemCount());
        View front = pages.getChildAt(0);
        assertEquals("Front door", ((TextView) front.findViewById(R.id.tv_unlock_name)).getText().toString());
        assertEquals(View.VISIBLE, front.findViewById(R.id.sb_unlock_battery_power).getVisibility());
        View back = pages.getChildAt(1);
        assertEquals("Back door", ((TextView) back.findViewById(R.id.tv_unlock_name)).getText().toString());
    }

    @Test
    public void lockListTabShowsRowsRefreshesAndOpensDetails() {
        LockServer.User user = session(server, "13800000160");
        // A second account that owns the Office lock; the lock is then added to the user's locks
        // with the role "user".
        LockServer.User owner = server.addUser("13800000161", "x", "x");
        server.addLock(user, "AA:BB:CC:00:16:01", "Front door", 1);
        LockServer.Lock garage = server.addLock(user, "AA:BB:CC:00:16:02", "Garage", 1);
        // With these two values the Garage row shows both the freeze mark and the waiting-delete
        // mark, as the checks below require.
        garage.info.put("locking_status", 1);
        garage.info.put("binding_status", 2);
        user.locks.put(server.addLock(owner, "AA:BB:CC:00:16:03", "Office", 1).id(), "user");
        MainActivity main = home().get();
        click(main, R.id.cb_main_tab_lock_list);
        RecyclerView list = find(main, R.id.rv_lock_list);
        // Child indexes stand for adapter positions here, which holds while every row is on
        // screen.
        await(() -> list.getChildCount() == 3);

        assertEquals("Front door", row(list, 0, R.id.tv_item_lock_list_name));
        assertEquals(main.getString(R.string.role_admin), row(list, 0, R.id.tv_item_lock_list_role));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.sb_item_lock_list_battery_power).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_item_lock_list_freeze).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_item_lock_list_freeze).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_item_lock_list_waiting_delete).getVisibility());
        assertEquals(main.getString(R.string.role_user), row(list, 2, R.id.tv_item_lock_list_role));

        // Pull to refresh shows the lock added meanwhile.
        server.addLock(user, "AA:BB:CC:00:16:04", "Shed", 1);
        pull(main);
        await(() -> list.getChildCount() == 4);
        // The lock added last shows at the end, position 3.
        assertEquals("Shed", row(list, 3, R.id.tv_item_lock_list_name));

        // A usable admin lock and a user's lock open their details; a frozen admin lock does not.
        list.getChildAt(0).performClick();
        LockInfo opened = started(LockDetailsActivity.class).getParcelableExtra("lock_info");
        assertEquals("Front door", opened.getLockName());
        list.getChildAt(1).performClick();
        // Tapping the frozen admin lock starts no activity at all.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        list.getChildAt(2).performClick();
        assertEquals("Office", started(LockDetailsActivity.class).<LockInfo>getParcelableExtra("lock_info").getLockName());
    }

    @Test
    public void aRowReusedForAUsersLockDropsTheAdminMarks() {
        LockServer.User user = session(server, "13800000162");
        LockServer.Lock garage = server.addLock(user, "AA:BB:CC:00:16:05", "Garage", 1);
        garage.info.put("locking_status", 1);
        garage.info.put("binding_status", 2);
        MainActivity main = home().get();
        click(main, R.id.cb_main_tab_lock_list);
        RecyclerView list = find(main, R.id.rv_lock_list);
        await(() -> list.getChildCount() == 1);

        // The frozen lock is deleted, and another admin shares a lock with the user.
        user.locks.remove(garage.id());
        user.locks.put(server.addLock(server.addUser("13800000163", "x", "x"), "AA:BB:CC:00:16:06", "Office", 1).id(), "user");
        pull(main);
        // The count is 1 both before and after the refresh, so the wait also needs the new name.
        // Otherwise it could end while the old Garage row is still showing.
        await(() -> list.getChildCount() == 1 && row(list, 0, R.id.tv_item_lock_list_name).equals("Office"));
        assertEquals(main.getString(R.string.role_user), row(list, 0, R.id.tv_item_lock_list_role));
        // The row view that showed the frozen lock is reused for Office, so both marks must be set
        // back to GONE and not left over.
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_item_lock_list_freeze).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.iv_item_lock_list_waiting_delete).getVisibility());
    }

    /**
     * Position is the child index in the RecyclerView, not an adapter position; the caller must
     * know the row is laid out there.
     */
    private static String row(RecyclerView list, int position, int id) {
        return ((TextView) list.getChildAt(position).findViewById(id)).getText().toString();
    }

    /**
     * A finger pulls the list down further than the refresh distance: the spinner shows. The
     * layout calls its listener (the tab) when the spinner's animation ends, which needs frames
     * drawn, which Robolectric doesn't; so the call is made here.
     */
    private static void pull(MainActivity main) {
        SwipeRefreshLayout layout = find(main, R.id.srl_lock_list);
        long time = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        // The finger goes down at y 10, halfway across the layout.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 100 px apart, 10 ms apart in time, end at y 1010, a pull of 1000 px.
            layout.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 10, MotionEvent.ACTION_MOVE, x, 10 + i * 100, 0));
        }
        // Lifting at the bottom of the pull, 110 ms after going down, ends the gesture and starts
        // the spinner.
        layout.dispatchTouchEvent(MotionEvent.obtain(time, time + 110, MotionEvent.ACTION_UP, x, 1010, 0));
        assertTrue(layout.isRefreshing());
        Fragment tabs = main.getSupportFragmentManager().findFragmentById(R.id.fragment_main);
        ((SwipeRefreshLayout.OnRefreshListener) tabs.getChildFragmentManager().findFragmentByTag("LockListFragment")).onRefresh();
        // Waits until the spinner is turned off, which the tests rely on happening only after the
        // list has been reloaded.
        await(() -> !layout.isRefreshing());
    }
}
