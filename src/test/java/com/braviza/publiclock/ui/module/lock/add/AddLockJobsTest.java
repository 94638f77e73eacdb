/*
 * Drives the add-lock flow through AddLockActivity under Robolectric on a fixed 360x640 dp screen.
 * It works against one LockServer shared by every test and BleLock objects that advertise over the
 * shadow Bluetooth adapter and record each command they receive. Before each test the phone is
 * rebuilt: the Bluetooth LE feature is on, BleManager is re-initialised, camera, coarse location
 * and storage permissions are granted, and location is enabled. After each test the looper is
 * drained and BleManager closed. QR codes are encoded with ZXing into a bitmap and handed straight
 * to the screen's CaptureFragment, and registration progress is read from a lock's command list,
 * registered key and password. Each test uses its own phone number and MACs so server state left
 * by one test cannot satisfy another's checks.
 */
package com.braviza.publiclock.ui.module.lock.add;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.LocationManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braviza.publiclock.JobHelper;
import com.braviza.publiclock.R;
import com.braviza.publiclock.stub.BleLock;
import com.braviza.publiclock.stub.LockServer;
import com.braviza.publiclock.ui.base.ble.BleManager;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;
import com.braviza.publiclock.ui.module.main.MainActivity;
import com.braviza.publiclock.utils.AESUtils;
import com.braviza.publiclock.utils.DataConvertUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.uuzuche.lib_zxing.activity.CaptureFragment;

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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.braviza.publiclock.JobHelper.await;
import static com.braviza.publiclock.JobHelper.back;
import static com.braviza.publiclock.JobHelper.awaitScreen;
import static com.braviza.publiclock.JobHelper.awaitToast;
import static com.braviza.publiclock.JobHelper.click;
import static com.braviza.publiclock.JobHelper.find;
import static com.braviza.publiclock.JobHelper.home;
import static com.braviza.publiclock.JobHelper.open;
import static com.braviza.publiclock.JobHelper.run;
import static com.braviza.publiclock.JobHelper.session;
import static com.braviza.publiclock.JobHelper.started;
import static com.braviza.publiclock.JobHelper.text;
import static com.braviza.publiclock.JobHelper.type;
import static com.braviza.publiclock.JobHelper.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Adding a lock: "+" opens adding a lock (up to the limit), adding by the lock's QR code (the
 * camera stand-in's frames or an album image) with its Bluetooth and server checks, adding by a
 * Bluetooth search, and registering the lock until it shows in both tabs and its details open
 * with the success dialog; against the stand-in server and the stand-in lock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AddLockJobsTest {

    /**
     * Shared by several tests. The server keys locks by the MAC without colons, so this lock is
     * registered there as "AABBCC002001".
     */
    private static final String MAC = "AA:BB:CC:00:20:01";

    private static LockServer server;
    /**
     * Reassigned before every test because Robolectric creates a new Application for each one.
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

    /** A phone with Bluetooth LE (off when the Application started), location allowed and on. */
    @Before
    public void phone() {
        // Taken fresh each time, so the grants and system features set below apply only to the
        // current test's Application.
        app = RuntimeEnvironment.getApplication();
        bluetoothLe(true);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        gps(true);
    }

    @After
    public void closeBluetooth() {
        // Lets a tap's pending work run (butterknife takes the next tap only after it).
        shadowOf(getMainLooper()).idle();
        // Closing here ensures the next test's bluetoothLe call starts from a closed manager,
        // because the BleManager singleton outlives the per-test Application.
        BleManager.getInstance().close();
    }

    @Test
    public void plusOpensAddingALockUpToTheLimit() {
        LockServer.User user = session(server, "13800000170");
        MainActivity empty = home().get();
        // A user with no locks sees the empty-device panel, whose add button is the entry point
        // tapped next.
        await(() -> find(empty, R.id.fl_main_null_device).getVisibility() == View.VISIBLE);
        click(empty, R.id.bt_main_add_device);
        Intent request = started(AddLockActivity.class);
        // With no locks the list of existing names is empty; the adding screen receives it under
        // the "list_name" key.
        assertEquals(Collections.emptyList(), request.getStringArrayListExtra("list_name"));
        AddLockActivity add = Robolectric.buildActivity(AddLockActivity.class, request).setup().get();
        assertTrue(visible(add) instanceof ScanCodeAddLockFragment);
        assertEquals(add.getString(R.string.scan_code_add), text(add, R.id.tv_toolbar_title));

        // Twenty-one locks are enough to hit the limit; the pager count below confirms that all of
        // them loaded before the plus is tapped.
        for (int i = 1; i <= 21; i++) {
            // %02d pads the index, giving MACs from "AA:BB:CC:00:17:01" to "AA:BB:CC:00:17:21".
            server.addLock(user, String.format("AA:BB:CC:00:17:%02d", i), "Lock " + i, 1);
        }
        MainActivity main = home().get();
        await(() -> ((ViewPager) find(main, R.id.vp_unlock_list)).getAdapter().getCount() == 21);
        // Resetting first guarantees that the latest toast read below comes from this tap.
        ShadowToast.reset();
        main.findViewById(R.id.fl_toolbar_right).performClick();
        assertEquals(main.getString(R.string.toast_device_number_superior_limit), ShadowToast.getTextOfLatestToast());
        // At the limit the tap shows only the toast and starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void aScannedCodeIsCheckedWithTheServer() throws IOException {
        BleLock lock = new BleLock(app, "AA:BB:CC:00:18:01");
        // Entries in devices make these ids known to the server with the given type value. A MAC
        // is keyed without colons and an IMEI as is, and anything left out, such as 18:09, is
        // unknown.
        server.devices.put("AABBCC001801", 1);
        server.devices.put("861234567890123", 2);
        // A second user already owns 18:02, so scanning it must be refused as taken.
        server.addLock(server.addUser("13800000181", "x", "x"), "AA:BB:CC:00:18:02", "Taken", 1);
        session(server, "13800000180");
        AddLockActivity add = adding();

        // An album image without a code.
        click(add, R.id.tv_toolbar_right);
        Intent pick = next();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File image = new File(app.getCacheDir(), "no_code.png");
        // Three arbitrary bytes are not a decodable image, so the album path finds no code and
        // shows the QR-code error hint.
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // Delivers the album's result as if the user had picked this file by its URI.
        shadowOf(add).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        confirmHint(add, R.string.dialog_device_error_qr_code);

        // A device the maker doesn't know, then a lock someone already added.
        assertTrue(scan(add, "AA:BB:CC:00:18:09"));
        awaitToast(add.getString(R.string.toast_add_lock_fail));
        confirmHint(add, R.string.dialog_device_non_exist);
        assertTrue(scan(add, "AA:BB:CC:00:18:02"));
        awaitToast(add.getString(R.string.toast_lock_subscribed));

        // An IMEI is checked with the server and then nothing follows: no lock to connect to, and
        // the scanner stays paused.
        int checks = server.bodies("app/lock/verifyLock").size();
        assertTrue(scan(add, "861234567890123"));
        // The answer closes the loading dialog.
        await(() -> server.bodies("app/lock/verifyLock").size() == checks + 1 && !ShadowDialog.getLatestDialog().isShowing());
        Dialog loading = ShadowDialog.getLatestDialog();
        // Two seconds of looper time give any follow-up a chance to run; the lock must still have
        // seen no command.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(lock.commands.isEmpty());
        // Identity comparison: no new dialog was created after the loading dialog closed.
        assertTrue(loading == ShadowDialog.getLatestDialog());
        // False means the scanner stayed paused and did not take this frame.
        assertFalse(scan(add, "AA:BB:CC:00:18:01"));

        // The lock's MAC: it connects and registering starts.
        AddLockActivity again = adding();
        assertTrue(scan(again, "AA:BB:CC:00:18:01"));
        // The lock seeing 0x12 marks that the Bluetooth link is up and registering has begun.
        run(() -> lock.commands.contains(0x12));
        // Named, the password panel opens; back from it, one scanner scans again.
        named(again, lock);
        assertEquals(View.VISIBLE, find(again, R.id.view_add_lock_scan_code_subscribe).getVisibility());
        back(again);
        // Counts the CaptureFragment children of the visible screen; going back must not stack a
        // second scanner on the first.
        int scanners = 0;
        for (Fragment fragment : visible(again).getChildFragmentManager().getFragments()) {
            if (fragment instanceof CaptureFragment) scanners++;
        }
        assertEquals(1, scanners);
        // The single scanner accepts frames again after returning from the password panel.
        assertTrue(scan(again, "AA:BB:CC:00:18:09"));
    }

    @Test
    public void permissionsAllowedInTheSettingsStartTheScannerAndTheAlbum() throws IOException {
        // Camera refused for good: the dialog leads to the app's settings. Back without it, there
        // is no scanner, and the album still reads images.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        AddLockActivity noCamera = adding();
        refuseForGood(noCamera, R.string.dialog_open_camera_permissions_message);
        Intent settings = next();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        ShadowToast.reset();
        // A settings screen always returns cancelled. Because the camera is still denied on
        // return, the screen explains that it needs the permission.
        shadowOf(noCamera).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.toast_scan_code_need_open_camera_permissions), ShadowToast.getTextOfLatestToast());
        click(noCamera, R.id.tv_toolbar_right);
        File image = new File(app.getCacheDir(), "no_code.png");
        Files.write(image.toPath(), new byte[]{1, 2, 3});
        // The album does not need the camera: an image with no code still reaches the QR-code
        // error hint.
        shadowOf(noCamera).receiveResult(next(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        confirmHint(noCamera, R.string.dialog_device_error_qr_code);

        // Allowed in the settings, the scanner starts; photos likewise open the album.
        AddLockActivity add = adding();
        refuseForGood(add, R.string.dialog_open_camera_permissions_message);
        settings = next();
        // Granted before the result is delivered, so the screen finds the camera allowed when it
        // checks on return, even though the result code is cancelled.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(add).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
        // The scan screen's slot now holds a CaptureFragment, which means the scanner started.
        assertTrue(visible(add).getChildFragmentManager().findFragmentById(R.id.fragment_add_lock_scan_code) instanceof CaptureFragment);

        // Storage denied only for the album part; the camera stays granted from above.
        shadowOf(app).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        AddLockActivity album = adding();
        click(album, R.id.tv_toolbar_right);
        refuseForGood(album, R.string.dialog_open_photo_permissions_message);
        settings = next();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(album).receiveResult(settings, Activity.RESULT_CANCELED, null);
        shadowOf(getMainLooper()).idle();
        // Once storage is allowed on return, the album intent follows without a second tap.
        assertEquals(Intent.ACTION_GET_CONTENT, next().getAction());
    }

    @Test
    public void eachBluetoothCheckGivesItsMessage() {
        // No Bluetooth LE.
        bluetoothLe(false);
        scan(adding(), MAC);
        assertEquals(app.getString(R.string.dialog_not_support_ble), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // Bluetooth off, and the user keeps it off.
        new BleLock(app, MAC);
        adapter().disable();
        // Re-initialised with LE while the adapter is off, so the scan finds Bluetooth present but
        // disabled and asks to enable it.
        bluetoothLe(true);
        AddLockActivity off = adding();
        scan(off, MAC);
        Intent enable = next();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // Cancelling the enable request leaves Bluetooth off, and the hint asks the user to turn
        // it on.
        shadowOf(off).receiveResult(enable, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.toast_add_lock_need_open_ble), hintMessage());

        // Location not allowed.
        adapter().enable();
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        // With a rationale available, a denial is not a final refusal, so the screen shows a toast
        // instead of the settings dialog that refuseForGood reaches.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_COARSE_LOCATION, true);
        AddLockActivity refused = adding();
        scan(refused, MAC);
        ShadowActivity.PermissionsRequest ask = shadowOf(refused).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, ask.requestedPermissions[0]);
        ShadowToast.reset();
        refused.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();
        assertEquals(app.getString(R.string.toast_search_lock_need_open_gps_permissions), ShadowToast.getTextOfLatestToast());

        // GPS off: the settings open, and it is still off on return.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        gps(false);
        // Clears leftover started intents so next() returns the location settings intent and not
        // one from earlier in this test.
        shadowOf(app).clearNextStartedActivities();
        AddLockActivity noGps = adding();
        scan(noGps, MAC);
        AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(R.string.dialog_open_gps_message), shadowOf(gps).getMessage());
        gps.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        Intent settings = next();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        ShadowToast.reset();
        shadowOf(noGps).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertEquals(app.getString(R.string.toast_search_lock_need_open_gps), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bluetoothSearchListsTheLockAndATapStartsRegistering() {
        BleLock lock = new BleLock(app, "AA:BB:CC:00:19:01");
        server.devices.put("AABBCC001901", 1);
        // A non-lock device with a name, fed to the scan callbacks below, must not appear in the
        // list.
        BluetoothDevice phone = adapter().getRemoteDevice("11:22:33:44:55:66");
        shadowOf(phone).setName("Phone");
        session(server, "13800000190");
        // Location not allowed yet: the search asks for it, and scans once it is allowed.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        AddLockActivity add = adding();
        RecyclerView rows = search(add);
        ShadowActivity.PermissionsRequest ask = shadowOf(add).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_COARSE_LOCATION, ask.requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION);
        add.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idle();
        assertEquals(View.VISIBLE, find(add, R.id.linear_add_lock_bluetooth_scanning).getVisibility());
        // Hands the phone device with an empty scan record to every callback the app registered;
        // the list must filter it out.
        for (BluetoothAdapter.LeScanCallback callback : shadowOf(adapter()).getLeScanCallbacks()) {
            callback.onLeScan(phone, -50, new byte[0]);
        }
        lock.advertise();
        shadowOf(getMainLooper()).idle();
        // Only the advertising lock is listed, labelled with its device name and MAC as the next
        // line checks.
        assertEquals(1, rows.getChildCount());
        assertEquals("QZH_BLE AA:BB:CC:00:19:01", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_item_add_lock_bluetooth_device_name)).getText().toString());

        // The scan ends after 20 s; refresh starts a new one.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(View.INVISIBLE, find(add, R.id.linear_add_lock_bluetooth_scanning).getVisibility());
        assertEquals(add.getString(R.string.refresh), ((TextView) add.findViewById(R.id.tv_toolbar_right)).getText().toString());
        add.findViewById(R.id.tv_toolbar_right).performClick();
        shadowOf(getMainLooper()).idle();
        // Refresh empties the list before scanning again, so the lock must advertise once more
        // before it can be tapped.
        assertEquals(0, rows.getChildCount());
        assertEquals(View.VISIBLE, find(add, R.id.linear_add_lock_bluetooth_scanning).getVisibility());
        lock.advertise();
        shadowOf(getMainLooper()).idle();

        int checks = server.bodies("app/lock/verifyLock").size();
        rows.getChildAt(0).performClick();
        run(() -> lock.commands.contains(0x12));
        // A tap makes exactly one verifyLock request before registering starts.
        assertEquals(checks + 1, server.bodies("app/lock/verifyLock").size());
    }

    @Test
    public void aLinkNotSetUpFailsInTimeAndADroppedOneIsReleased() {
        BleLock lock = new BleLock(app, "AA:BB:CC:00:19:02");
        server.devices.put("AABBCC001902", 1);
        session(server, "13800000191");
        AddLockActivity add = adding();
        RecyclerView rows = search(add);
        lock.advertise();
        shadowOf(getMainLooper()).idle();

        // The lock refuses to notify its answers: once the connect time is up, the connection fails.
        lock.notifyStatus = BluetoothGatt.GATT_FAILURE;
        ShadowToast.reset();
        rows.getChildAt(0).performClick();
        String failed = add.getString(R.string.toast_lock_connection_failed);
        run(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        // Notifying again, a tap connects and registering starts.
        lock.notifyStatus = BluetoothGatt.GATT_SUCCESS;
        rows.getChildAt(0).performClick();
        run(() -> lock.commands.contains(0x12));

        // The lock goes out of reach; a tap connects anew, and each earlier link's client is released.
        lock.drop();
        awaitToast(add.getString(R.string.toast_lock_disconnected));
        rows.getChildAt(0).performClick();
        // A second 0x12 shows that the new link reached registering after the drop.
        run(() -> Collections.frequency(lock.commands, 0x12) == 2);
        List<BluetoothGatt> links = shadowOf(adapter().getRemoteDevice(lock.mac)).getBluetoothGatts();
        // Three links in order: the one that timed out, the one that dropped and the current one.
        // Only the first two must be closed.
        assertEquals(3, links.size());
        for (BluetoothGatt link : links.subList(0, 2)) {
            assertTrue(shadowOf(link).isClosed());
        }
    }

    @Test
    public void registeringTheLockShowsItInBothTabs() {
        BleLock lock = new BleLock(app, MAC);
        // Type 3 here, unlike the type 1 used elsewhere.
        server.devices.put("AABBCC002001", 3);
        LockServer.User user = session(server, "13800000200");
        // One existing lock named "Front door", used later to trigger the duplicate-name toast.
        server.addLock(user, "AA:BB:CC:00:20:99", "Front door", 1);
        MainActivity main = home().get();
        await(() -> ((ViewPager) find(main, R.id.vp_unlock_list)).getAdapter().getCount() == 1);
        main.findViewById(R.id.fl_toolbar_right).performClick();
        Intent request = started(AddLockActivity.class);
        AddLockActivity add = Robolectric.buildActivity(AddLockActivity.class, request).setup().get();
        RecyclerView rows = search(add);
        lock.advertise();
        shadowOf(getMainLooper()).idle();
        rows.getChildAt(0).performClick();

        // Handshake, MCU, version, functions, IMEI, NB vector, register; then the heartbeat and the name.
        run(() -> lock.registeredKey != null && lock.commands.contains(0x18));
        assertEquals(Arrays.asList(0x11, 0x12, 0x0B, 0x0B, 0x0B, 0x0B, 0x10, 0x20, 0x18), lock.commands);
        Dialog name = ShadowDialog.getLatestDialog();
        // With one lock already on the account, the name dialog offers "Lock 2".
        assertEquals("Lock 2", ((TextView) name.findViewById(R.id.et_dialog_edit_content)).getText().toString());
        // The heartbeat's answers show nothing.
        ShadowToast.reset();
        int beats = Collections.frequency(lock.commands, 0x18);
        // idle(20) advances 20 s of looper time in 100 ms steps, so exactly one more heartbeat is
        // expected, and none of its answers may raise a toast.
        idle(20);
        assertEquals(beats + 1, Collections.frequency(lock.commands, 0x18));
        assertEquals(0, ShadowToast.shownToastCount());
        assertTrue(name.isShowing());

        ((TextView) name.findViewById(R.id.et_dialog_edit_content)).setText("Front door");
        name.findViewById(R.id.bt_dialog_edit_ok).performClick();
        // A name already on the account is rejected and the dialog stays open.
        assertEquals(add.getString(R.string.toast_label_exists), ShadowToast.getTextOfLatestToast());
        ((TextView) name.findViewById(R.id.et_dialog_edit_content)).setText("Back door");
        name.findViewById(R.id.bt_dialog_edit_ok).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(name.isShowing());
        assertEquals(View.VISIBLE, find(add, R.id.view_add_lock_bluetooth_subscribe).getVisibility());

        // Five digits break the password rule; the next pair is rejected for not matching, and
        // only an equal pair of six digits is sent.
        password(add, "12345", "12345");
        assertEquals(add.getString(R.string.password_rule_error), ShadowToast.getTextOfLatestToast());
        password(add, "123456", "654321");
        assertEquals(add.getString(R.string.password_different), ShadowToast.getTextOfLatestToast());
        password(add, "135790", "135790");
        run(add::isFinishing);
        // Success leaves the lock holding the new admin password and opened once.
        assertEquals("135790", lock.adminPassword);
        assertEquals(1, lock.openCount);
        // Takes the user's second lock key as the new lock, relying on the seeded "Front door"
        // coming first in the map.
        LockServer.Lock added = server.lockOf(new ArrayList<>(user.locks.keySet()).get(1));
        assertEquals("Back door", added.info.get("lock_name"));
        assertEquals("AABBCC002001", added.info.get("lock_mac"));
        // Binary values are stored on the server as hex strings made with the app's own converter.
        assertEquals(DataConvertUtils.bytesToHexString(lock.registeredKey), added.info.get("lock_skey"));
        assertEquals(DataConvertUtils.bytesToHexString(lock.nbVectors), added.info.get("NB_iv"));
        assertEquals("861234567890123", added.info.get("lock_imei"));
        // Upper-cased before the comparison, so the case of the stored hex does not matter.
        assertEquals("303132333435363738393A3B", ((String) added.info.get("lock_mcu")).toUpperCase());
        assertEquals("V1.0.000100", added.info.get("firmware"));
        assertEquals(AESUtils.encryptStringWithoutVectors("135790"), added.info.get("admin_pwd"));

        // Back on the main screen the lock's details open with the success dialog.
        shadowOf(main).receiveResult(request, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        LockDetailsActivity details = open(LockDetailsActivity.class).get();
        // shownHint searches every shown dialog, since the success dialog need not be the latest
        // one.
        assertTrue(shownHint(details.getString(R.string.dialog_device_subscribe_success),
                details.getString(R.string.dialog_content_unlock_success)));

        MainActivity again = home().get();
        // The pager now holds two locks, and the list tab shows the new one second.
        await(() -> ((ViewPager) find(again, R.id.vp_unlock_list)).getAdapter().getCount() == 2);
        click(again, R.id.cb_main_tab_lock_list);
        RecyclerView list = find(again, R.id.rv_lock_list);
        await(() -> list.getChildCount() == 2);
        assertEquals("Back door", ((TextView) list.getChildAt(1).findViewById(R.id.tv_item_lock_list_name)).getText().toString());
    }

    @Test
    public void registeringChecksTheAdminPasswordAndTheImei() {
        // Four locks, one per check: a changed admin password, no IMEI as type 3, no IMEI as type
        // 1, and an IMEI that is not a number.
        BleLock changed = new BleLock(app, "AA:BB:CC:00:20:11");
        changed.adminPassword = "555555";
        BleLock noNbType3 = new BleLock(app, "AA:BB:CC:00:20:12");
        noNbType3.imei = "";
        BleLock noNb = new BleLock(app, "AA:BB:CC:00:20:13");
        noNb.imei = "";
        BleLock oddImei = new BleLock(app, "AA:BB:CC:00:20:14");
        oddImei.imei = "ERROR";
        server.devices.put("AABBCC002011", 1);
        server.devices.put("AABBCC002012", 3);
        server.devices.put("AABBCC002013", 1);
        server.devices.put("AABBCC002014", 1);
        session(server, "13800000201");
        AddLockActivity add = adding();
        RecyclerView rows = search(add);
        changed.advertise();
        noNbType3.advertise();
        noNb.advertise();
        oddImei.advertise();
        shadowOf(getMainLooper()).idle();

        // Rows follow the order the locks advertised, so row 0 is the lock with the changed
        // password.
        rows.getChildAt(0).performClick();
        String fail = add.getString(R.string.toast_system_password_fail);
        run(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        // The add stops right after 0x11 and 0x12, before any later registering command.
        assertEquals(Arrays.asList(0x11, 0x12), changed.commands);

        // A lock without an NB module reports 15 zero bytes as its IMEI: as type 3 it is refused,
        // as type 1 it registers.
        rows.getChildAt(1).performClick();
        run(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_hint_message) != null);
        assertEquals(add.getString(R.string.dialog_device_imei_empty), hintMessage());
        // Confirming the hint clears it before the next row is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_hint_ok).performClick();
        shadowOf(getMainLooper()).idle();
        rows.getChildAt(2).performClick();
        run(() -> noNb.registeredKey != null);
        // Its name cancelled, a lock whose IMEI is no number, and not zero bytes, keeps it and registers.
        run(() -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_edit_cancel) != null);
        // Cancelling the name dialog frees the screen for the next row's tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_edit_cancel).performClick();
        shadowOf(getMainLooper()).idle();
        rows.getChildAt(3).performClick();
        run(() -> oddImei.registeredKey != null);
    }

    @Test
    public void aPasswordChangeAnsweredWithAnInvalidKeyEndsTheAdd() {
        BleLock lock = new BleLock(app, "AA:BB:CC:00:20:21");
        // 0xFFFF is the key id this lock returns when the password change is answered.
        lock.passwordKeyId = 0xFFFF;
        server.devices.put("AABBCC002021", 1);
        session(server, "13800000202");
        AddLockActivity add = adding();
        RecyclerView rows = search(add);
        lock.advertise();
        shadowOf(getMainLooper()).idle();
        rows.getChildAt(0).performClick();
        named(add, lock);
        password(add, "135790", "135790");
        String fail = add.getString(R.string.toast_add_lock_fail);
        run(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
        // The admin password is unchanged and the lock was never opened: the add ended at the
        // password step.
        assertEquals("208009", lock.adminPassword);
        assertEquals(0, lock.openCount);
    }

    /** The activity the app started last, which has no class (a system screen). */
    private Intent next() {
        // The asserted non-null value gives a clear failure instead of a NullPointerException in
        // the caller.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertTrue(intent != null);
        return intent;
    }

    /** The adding screen as the main screen opens it, with no locks yet. */
    private AddLockActivity adding() {
        // An empty name list matches what the main screen passes when the account has no locks.
        Intent intent = new Intent(app, AddLockActivity.class).putStringArrayListExtra("list_name", new ArrayList<>());
        return Robolectric.buildActivity(AddLockActivity.class, intent).setup().get();
    }

    /** Opens the Bluetooth search from the scan screen; returns the list of found locks. */
    private static RecyclerView search(AddLockActivity add) {
        click(add, R.id.tv_add_lock_bluetooth_add);
        // Waits for the Bluetooth fragment before reading its list; the list view may not exist
        // until then.
        awaitScreen(add, BluetoothAddLockFragment.class);
        return find(add, R.id.rv_add_lock_bluetooth_device_list);
    }

    /** Shows the camera stand-in a frame with the QR code; returns whether the scanner took it. */
    private static boolean scan(AddLockActivity add, String code) {
        ScanCodeAddLockFragment screen = (ScanCodeAddLockFragment) visible(add);
        CaptureFragment camera = (CaptureFragment) screen.getChildFragmentManager().findFragmentById(R.id.fragment_add_lock_scan_code);
        // decodeFrame reports whether the scanner accepted the frame; false means it was paused.
        boolean taken = camera.decodeFrame(qr(code));
        // Lets the work that follows the scan run before the caller checks it.
        shadowOf(getMainLooper()).idle();
        return taken;
    }

    private static Bitmap qr(String code) {
        try {
            // Encodes the code into a 200x200 module matrix, which is then copied into a bitmap of
            // the same size.
            BitMatrix matrix = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 200, 200);
            Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 200; y++) {
                    // Set modules become black pixels and unset ones white, matching what a camera
                    // frame of a printed code would contain.
                    bitmap.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
                }
            }
            return bitmap;
        } catch (WriterException e) {
            // An encoding failure can only mean bad test input, so it fails the test.
            throw new AssertionError(e);
        }
    }

    /** Waits for the lock's registration and takes the name its dialog offers: the password panel opens. */
    private static void named(AddLockActivity add, BleLock lock) {
        // Waits until both the lock is registered and the name dialog with its OK button is
        // showing.
        run(() -> lock.registeredKey != null && ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_edit_ok) != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_edit_ok).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Refuses the permission asked for last, for good; the dialog with the message leads to the settings. */
    private static void refuseForGood(AddLockActivity add, int message) {
        ShadowActivity.PermissionsRequest ask = shadowOf(add).getLastRequestedPermission();
        // Answers the last request with a denial while no rationale is set, so the screen treats
        // it as final and shows the settings dialog.
        add.onRequestPermissionsResult(ask.requestCode, ask.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(getMainLooper()).idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(add.getString(message), shadowOf(dialog).getMessage().toString());
        // The positive button leads to the app's settings, which the caller then reads with
        // next().
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static void password(AddLockActivity add, String one, String two) {
        type(add, one, R.id.et_add_lock_subscribe_password_one);
        type(add, two, R.id.et_add_lock_subscribe_password_two);
        // The submit button must be enabled with both fields filled, even when the passwords break
        // the rule or differ.
        assertTrue(find(add, R.id.bt_add_lock_subscribe_submit).isEnabled());
        click(add, R.id.bt_add_lock_subscribe_submit);
    }

    private static String hintMessage() {
        // Reads the latest dialog only, and fails if that dialog has no hint message view.
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_hint_message)).getText().toString();
    }

    /** Checks the hint dialog's message and confirms it. */
    private static void confirmHint(AddLockActivity add, int message) {
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && add.getString(message).equals(hintMessage()));
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_hint_ok).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static boolean shownHint(String title, String message) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (Dialog dialog : dialogs) {
            TextView titleView = dialog.findViewById(R.id.tv_dialog_hint_title);
            // Dialogs without the hint title view are skipped, so loading and name dialogs cannot
            // match.
            if (titleView != null && title.equals(titleView.getText().toString())
                    && message.equals(((TextView) dialog.findViewById(R.id.tv_dialog_hint_message)).getText().toString())) {
                return true;
            }
        }
        return false;
    }

    private static void idle(int seconds) {
        // Each step is 100 ms, so seconds * 10 steps cover the span: idle(20) is 200 steps, or 20
        // s. The 2 ms sleep gives other threads real time between steps.
        for (int i = 0; i < seconds * 10; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(2);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private BluetoothAdapter adapter() {
        // The adapter comes from the current Application's BluetoothManager, so it reflects this
        // test's shadow state.
        return ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
    }

    /** Sets whether the phone has Bluetooth LE and lets the app's BleManager see it again. */
    private void bluetoothLe(boolean has) {
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, has);
        // Closing before init makes BleManager re-read the system feature just set, instead of
        // keeping what it found earlier.
        BleManager.getInstance().close();
        BleManager.getInstance().init(app);
    }

    private void gps(boolean on) {
        LocationManager location = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Sets location on or off directly on the shadow LocationManager, which the GPS check
        // reads.
        shadowOf(location).setLocationEnabled(on);
    }
}
