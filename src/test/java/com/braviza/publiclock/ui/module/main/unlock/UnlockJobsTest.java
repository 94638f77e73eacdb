/*
 * Drives the unlock tab of MainActivity under Robolectric. Each test makes an account and locks on
 * a shared LockServer, and may place a BleLock at a lock's MAC holding the same 16-byte key. It
 * then finds the lock's UnlockFragment by its shown name and taps its buttons. Outcomes are read
 * from the button's text and clickability, the commands the BleLock received, toasts, dialogs and
 * started intents. A test that needs the Bluetooth path calls bleLock before tapping, since
 * bleLock resets BleManager. Taps idle the main looper, and slower work is driven by run, await or
 * idleFor.
 */
package com.braviza.publiclock.ui.module.main.unlock;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import com.braviza.publiclock.JobHelper;
import com.braviza.publiclock.R;
import com.braviza.publiclock.entity.device.LockInfo;
import com.braviza.publiclock.stub.BleLock;
import com.braviza.publiclock.stub.LockServer;
import com.braviza.publiclock.ui.base.ble.BleManager;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;
import com.braviza.publiclock.ui.module.lock.details.setting.LockSetFragment;
import com.braviza.publiclock.ui.module.lock.password.TemporaryPasswordActivity;
import com.braviza.publiclock.ui.module.main.MainActivity;
import com.braviza.publiclock.utils.DataConvertUtils;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static com.braviza.publiclock.JobHelper.await;
import static com.braviza.publiclock.JobHelper.home;
import static com.braviza.publiclock.JobHelper.run;
import static com.braviza.publiclock.JobHelper.session;
import static com.braviza.publiclock.JobHelper.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The unlock tab: unlocking over Bluetooth (the phone's checks, the lock's states,
 * the handshake with the stand-in lock, a connection timeout, the lock's "closed" report, the bar
 * hidden for a user's lock) and the tab's shortcuts to the lock's screens.
 */
@RunWith(RobolectricTestRunner.class)
public class UnlockJobsTest {

    /**
     * One key is held by both the server record, as hex in lock_skey, and the BleLock, so both
     * sides of the handshake share it.
     */
    private static final byte[] KEY = "0123456789abcdef".getBytes();
    private static LockServer server;
    /**
     * Set anew in setUp, since Robolectric makes a new application for each test.
     */
    private Application app;

    @BeforeClass
    public static void startServer() throws IOException {
        server = JobHelper.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted before every test, so the location check passes unless a test denies it, as the
        // phone-check test does.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** A Bluetooth lock of the user, with the session key registration left on the server. */
    private LockServer.Lock lock(LockServer.User user, String mac, String name) {
        // Type 1 makes the app treat it as a Bluetooth lock; the lock-state test adds one with 2
        // and gets the non-Bluetooth label.
        LockServer.Lock lock = server.addLock(user, mac, name, 1);
        // The key reaches the server as a hex string, the form stored under lock_skey.
        lock.info.put("lock_skey", DataConvertUtils.bytesToHexString(KEY));
        return lock;
    }

    /** The stand-in lock at the mac, registered with the key (0x20 keeps it). */
    private BleLock bleLock(String mac) {
        BleLock bleLock = new BleLock(app, mac);
        // A copy, so nothing the BleLock does with its key array can change KEY for later tests.
        bleLock.registeredKey = KEY.clone();
        // BleManager is a single instance; it is closed and initialised again with this test's
        // application before the app first uses it in the test.
        BleManager.getInstance().close();
        BleManager.getInstance().init(app);
        return bleLock;
    }

    /** The page of the lock on the unlock tab, once the lock list has arrived. */
    private UnlockFragment page(FragmentActivity main, String name) {
        // A one-element array lets the lambda keep the match, since it can only capture
        // effectively final locals; the lambda is retried until the lock list has built the page.
        UnlockFragment[] found = new UnlockFragment[1];
        await(() -> (found[0] = page(main.getSupportFragmentManager(), name)) != null);
        return found[0];
    }

    private UnlockFragment page(FragmentManager manager, String name) {
        // Searches this manager's fragments and, depth first, the child managers of those that are
        // added; an UnlockFragment matches by the text of its name view, and fragments without a
        // view are skipped.
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof UnlockFragment && fragment.getView() != null
                    && name.equals(((TextView) fragment.getView().findViewById(R.id.tv_unlock_name)).getText().toString())) {
                return (UnlockFragment) fragment;
            }
            UnlockFragment page = fragment.isAdded() ? page(fragment.getChildFragmentManager(), name) : null;
            if (page != null) return page;
        }
        return null;
    }

    private TextView button(UnlockFragment page) {
        return page.getView().findViewById(R.id.tv_unlock_unlock);
    }

    private void tap(UnlockFragment page, int id) {
        // Clears earlier toasts, so the latest toast afterwards comes from this tap or what it set
        // off.
        ShadowToast.reset();
        page.getView().findViewById(id).performClick();
        // Runs what the click posted to the main thread; later or slower work is left to the
        // caller.
        shadowOf(getMainLooper()).idle();
    }

    private String dialogMessage() {
        // Null until the test's first alert dialog; otherwise the message of the latest one.
        return ShadowAlertDialog.getLatestAlertDialog() == null ? null
                : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void unlockOverBluetooth() {
        LockServer.User user = session(server, "13900002101");
        lock(user, "AA:BB:CC:00:21:01", "Front door");
        BleLock bleLock = bleLock("AA:BB:CC:00:21:01");
        MainActivity main = home().get();
        UnlockFragment page = page(main, "Front door");

        tap(page, R.id.tv_unlock_unlock);
        // The button switches to the unlocking text and stops taking taps at once; run then drives
        // the exchange until it reads the success text.
        assertEquals(main.getString(R.string.unlocking), button(page).getText().toString());
        assertFalse(button(page).isClickable());
        String unlocked = main.getString(R.string.unlock_success);
        run(() -> unlocked.equals(button(page).getText().toString()));
        assertEquals(1, bleLock.openCount);
        // The first unlock reaches the lock as these three commands in this order, ending with the
        // switch command.
        assertEquals(Arrays.asList(0x11, 0x18, 0xB1), bleLock.commands);
        assertTrue(bleLock.calibratedSeconds > 0);
        assertEquals(main.getString(R.string.lock_state_connected), ((TextView) page.getView().findViewById(R.id.tv_unlock_state)).getText().toString());
        // The lock reports it closed again: the button is ready before its own 1 s reset.
        bleLock.report(0x13, 0);
        shadowOf(getMainLooper()).idle();
        assertEquals(main.getString(R.string.click_unlock), button(page).getText().toString());
        assertTrue(button(page).isClickable());

        // Connected still: the next tap sends the switch command at once.
        tap(page, R.id.tv_unlock_unlock);
        run(() -> bleLock.openCount == 2);
        // Only one more 0xB1 arrives: with the link still up, no handshake command is repeated.
        assertEquals(Arrays.asList(0x11, 0x18, 0xB1, 0xB1), bleLock.commands);
        // After a second of main-looper time, the button's own reset has run and it shows the tap
        // prompt again.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(main.getString(R.string.click_unlock), button(page).getText().toString());
    }

    @Test
    public void phoneChecksEachGiveTheirMessage() {
        LockServer.User user = session(server, "13900002102");
        lock(user, "AA:BB:CC:00:21:02", "Back door");
        MainActivity main = home().get();
        UnlockFragment page = page(main, "Back door");

        // No Bluetooth LE on this phone.
        tap(page, R.id.tv_unlock_unlock);
        assertEquals(main.getString(R.string.dialog_not_support_ble), dialogMessage());

        // Bluetooth off: the system asks to switch it on; refused, a toast.
        BleLock bleLock = bleLock("AA:BB:CC:00:21:02");
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        // Each step below turns off one condition, taps, checks its message, then restores the
        // condition so the next step gets past that check.
        shadowOf(adapter).setEnabled(false);
        tap(page, R.id.tv_unlock_unlock);
        ShadowActivity.IntentForResult ask = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, ask.intent.getAction());
        // Answering the enable request with RESULT_CANCELED is the refusal that leads to the
        // toast.
        shadowOf(main).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
        assertEquals(main.getString(R.string.toast_unlock_need_open_ble), ShadowToast.getTextOfLatestToast());
        shadowOf(adapter).setEnabled(true);

        // No location permission: asked for; refused for good, a dialog leads to the settings.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        tap(page, R.id.tv_unlock_unlock);
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, request.requestedPermissions[0]);
        // The denial goes back with the request's own code, as the system would send it.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();
        assertEquals(main.getString(R.string.dialog_open_gps_permissions_message), dialogMessage());
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);

        // Location services off.
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Both the GPS and the network provider are switched off.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(location).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        tap(page, R.id.tv_unlock_unlock);
        assertEquals(main.getString(R.string.dialog_open_gps_message), dialogMessage());
        assertEquals(main.getString(R.string.click_unlock), button(page).getText().toString());
        // No step got as far as the lock: the button shows its prompt and the BleLock saw no
        // command.
        assertEquals(0, bleLock.commands.size());
    }

    @Test
    public void lockStatesEachGiveTheirMessage() {
        LockServer.User user = session(server, "13900002103");
        // Added straight on the server with type 2 and no key, so the page shows the non-Bluetooth
        // label.
        server.addLock(user, "AA:BB:CC:00:21:03", "Remote", 2);
        // locking_status 1 gives the frozen state, whose button takes no taps.
        lock(user, "AA:BB:CC:00:21:04", "Frozen").info.put("locking_status", 1);
        // binding_status 2 gives the waiting-deletion state.
        lock(user, "AA:BB:CC:00:21:05", "Leaving").info.put("binding_status", 2);
        LockServer.User owner = server.addUser("13900002104", "pwd", "gesture");
        // The lock belongs to another user and is added to this account's locks with the role
        // "user".
        user.locks.put(lock(owner, "AA:BB:CC:00:21:06", "Shared").id(), "user");
        MainActivity main = home().get();

        assertEquals(main.getString(R.string.device_non_bluetooth), button(page(main, "Remote")).getText().toString());
        assertFalse(button(page(main, "Remote")).isClickable());
        assertEquals(main.getString(R.string.frozen), button(page(main, "Frozen")).getText().toString());
        assertFalse(button(page(main, "Frozen")).isClickable());
        UnlockFragment leaving = page(main, "Leaving");
        assertEquals(main.getString(R.string.device_waiting_deletion), button(leaving).getText().toString());
        // On a lock waiting for deletion, each of the three buttons only shows the toast, and none
        // starts a screen.
        for (int id : new int[]{R.id.tv_unlock_unlock, R.id.tv_unlock_secret_key, R.id.tv_unlock_temporary_password}) {
            tap(leaving, id);
            assertEquals(main.getString(R.string.device_waiting_deletion), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(app).getNextStartedActivity());
        // A lock the user only holds: no bar for keys, passwords and settings.
        assertEquals(View.GONE, page(main, "Shared").getView().findViewById(R.id.linear_unlock).getVisibility());
        // The account's own lock keeps the bar, so the hidden bar follows from the role.
        assertEquals(View.VISIBLE, page(main, "Frozen").getView().findViewById(R.id.linear_unlock).getVisibility());
    }

    @Test
    public void connectionTimeoutGivesItsMessage() {
        LockServer.User user = session(server, "13900002105");
        lock(user, "AA:BB:CC:00:21:07", "Garage");
        // The phone has Bluetooth; this lock is out of reach, so the scan never finds it.
        bleLock("AA:BB:CC:00:21:08");
        MainActivity main = home().get();
        UnlockFragment page = page(main, "Garage");

        tap(page, R.id.tv_unlock_unlock);
        String timedOut = main.getString(R.string.toast_lock_connection_timed_out);
        // Advances the main looper one second at a time, up to 21 s, and stops as soon as the
        // timeout toast is the latest; the app must time out within that span.
        for (int second = 0; second < 21 && !timedOut.equals(ShadowToast.getTextOfLatestToast()); second++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        assertEquals(timedOut, ShadowToast.getTextOfLatestToast());
        // The button shows the failure, unless the link's own disconnect report (it races the
        // timeout on the connect thread) resets it first; either way it is back within 3 s.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(main.getString(R.string.click_unlock), button(page).getText().toString());
        assertTrue(button(page).isClickable());
    }

    @Test
    public void shortcutsOpenTheLocksScreens() {
        LockServer.User user = session(server, "13900002201");
        LockServer.Lock lock = lock(user, "AA:BB:CC:00:22:01", "Office");
        MainActivity main = home().get();
        UnlockFragment page = page(main, "Office");

        tap(page, R.id.tv_unlock_secret_key);
        // The key shortcut opens LockDetailsActivity for this lock without a fragment_name; the
        // settings shortcut opens the same activity naming LockSetFragment.
        Intent details = started(LockDetailsActivity.class);
        assertEquals(lock.id(), details.<LockInfo>getParcelableExtra("lock_info").getLockId());
        assertNull(details.getStringExtra("fragment_name"));

        tap(page, R.id.tv_unlock_temporary_password);
        // The temporary-password shortcut passes only the lock's id, under lock_id.
        assertEquals(lock.id(), started(TemporaryPasswordActivity.class).getStringExtra("lock_id"));

        tap(page, R.id.tv_unlock_lock_setting);
        Intent settings = started(LockDetailsActivity.class);
        assertEquals(lock.id(), settings.<LockInfo>getParcelableExtra("lock_info").getLockId());
        assertEquals(LockSetFragment.class.getSimpleName(), settings.getStringExtra("fragment_name"));
    }
}
