/*
 * Drives the lock settings screen end to end under Robolectric, against one LockServer that is
 * started once and shared by every test in the class. Each test first calls lock() to get a fresh
 * signed-in admin and lock. For Bluetooth locks it also creates a BleLock and re-initialises
 * BleManager. settings() then launches LockDetailsActivity on LockSetFragment and records its
 * controller so closeScreens can tear it down. For Bluetooth locks, connect() must run after
 * settings() and before any command that reaches the lock. Tests act through the JobHelper
 * click/find/type helpers, wait with run, and assert on the UI and on what the server and BleLock
 * recorded.
 */
package com.braviza.publiclock.ui.module.lock.details.setting;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import com.braviza.publiclock.JobHelper;
import com.braviza.publiclock.R;
import com.braviza.publiclock.manager.ActivityManager;
import com.braviza.publiclock.stub.BleLock;
import com.braviza.publiclock.stub.LockServer;
import com.braviza.publiclock.stub.SettingRoutes;
import com.braviza.publiclock.ui.base.ble.BleManager;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;
import com.braviza.publiclock.ui.module.lock.details.setting.firmware.UpdateFirmwareFragment;
import com.braviza.publiclock.ui.module.lock.details.setting.parameter.LockParameterFragment;
import com.braviza.publiclock.ui.module.lock.details.setting.remote.RemoteUnlockFragment;
import com.braviza.publiclock.ui.module.lock.details.setting.urgent.UrgentContactFragment;
import com.braviza.publiclock.ui.module.lock.details.setting.urgent.add.AddUrgentFragment;
import com.braviza.publiclock.view.UserItemView;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static com.braviza.publiclock.JobHelper.click;
import static com.braviza.publiclock.JobHelper.find;
import static com.braviza.publiclock.JobHelper.last;
import static com.braviza.publiclock.JobHelper.lockInfo;
import static com.braviza.publiclock.JobHelper.register;
import static com.braviza.publiclock.JobHelper.run;
import static com.braviza.publiclock.JobHelper.text;
import static com.braviza.publiclock.JobHelper.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock settings screen, opened as the unlock page's "lock setting" shortcut
 * opens it: lock parameters, push on/off, anti-pry alarm (remote and Bluetooth),
 * remote lock, remote unlock, emergency contacts, firmware upgrade, delete the
 * lock (remote and Bluetooth); against the stand-in server and the stand-in lock.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class LockSettingJobsTest {

    /**
     * Shared by all tests, so requests and locks from earlier tests stay in it; tests count bodies
     * relative to a baseline or filter them by lock id.
     */
    private static LockServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<?>> opened = new ArrayList<>();
    /**
     * Set by lock(); settings() reads this user's own entry for the lock when building the intent
     * extras.
     */
    private LockServer.User user;
    /**
     * Assigned only for Bluetooth locks; JUnit makes a new instance per test, so it stays null in
     * NB-lock tests.
     */
    private BleLock ble;

    @BeforeClass
    public static void startServer() throws IOException {
        server = JobHelper.startServer();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @After
    public void closeScreens() {
        for (ActivityController<?> controller : opened) {
            // Screens a test already finished and destroyed are skipped; the rest go through
            // pause, stop and destroy in lifecycle order.
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        // BleManager is a singleton, so closing it here keeps one test's connection from carrying
        // into the next.
        BleManager.getInstance().close();
    }

    /** A signed-in admin's lock of the type (1 Bluetooth, 2 NB); Bluetooth ones get a stand-in lock registered to it. */
    private LockServer.Lock lock(String phone, int type) {
        user = JobHelper.session(server, phone);
        // The MAC joins the phone's last two digits and the type, e.g. phone ending 32 with type 1
        // gives AA:BB:CC:00:32:01; the lock name becomes Door32.
        String mac = "AA:BB:CC:00:" + phone.substring(phone.length() - 2) + ":0" + type;
        LockServer.Lock lock = server.addLock(user, mac, "Door" + phone.substring(phone.length() - 2), type);
        // A phone with Bluetooth LE; the Application set Bluetooth up before the lock was there.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The BleLock exists before BleManager is initialised again below, so the fresh manager
        // can find it.
        if (type != 2) ble = new BleLock(app, mac);
        // Closing and initialising again makes BleManager start over with the LE feature that was
        // just switched on.
        BleManager.getInstance().close();
        BleManager.getInstance().init(app);
        if (type != 2) {
            // Only Bluetooth locks are tied to a BleLock; NB locks (type 2) are driven through the
            // server alone.
            register(lock, ble);
        }
        return lock;
    }

    /** The settings screen, started with the extras the unlock page's "lock setting" shortcut passes. */
    private LockDetailsActivity settings(LockServer.Lock lock) {
        // lockInfo merges the server's lock with the user's entry for it; fragment_name picks
        // LockSetFragment by its simple class name.
        Intent intent = new Intent(app, LockDetailsActivity.class)
                .putExtra("lock_info", lockInfo(lock, user.locks.get(lock.id())))
                .putExtra("fragment_name", LockSetFragment.class.getSimpleName());
        // The app is in the foreground: screens closed by earlier tests left no gesture check due.
        ActivityManager.getInstance().setBackstage(false);
        // setup() takes the activity through create, start, resume and visible before the test
        // touches it.
        ActivityController<LockDetailsActivity> controller = Robolectric.buildActivity(LockDetailsActivity.class, intent).setup();
        opened.add(controller);
        LockDetailsActivity activity = controller.get();
        // The settings fragment loads with a progress dialog, so the helper waits for both the
        // screen and the end of loading.
        awaitScreen(activity, LockSetFragment.class);
        run(() -> !loading());
        return activity;
    }

    /** Confirms the app's "connect Bluetooth?" question and waits for the lock's first answer. */
    private void connect(LockDetailsActivity activity) {
        // confirm() also asserts that the dialog's button reads the connect-Bluetooth text, so a
        // different dialog fails here.
        confirm(activity.getString(R.string.connect_bluetooth));
        awaitToast(activity.getString(R.string.bluetooth_connected));
        // The app asks for the lock's random number a second later.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        run(() -> ble.commands.contains(0x11));
        // A further 200 ms lets the app handle the lock's reply before the test waits for loading
        // to end.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
        run(() -> !loading());
    }

    private static void awaitToast(String text) {
        // Only the latest toast is compared, so callers reset toasts first; otherwise an older
        // toast with the same text would pass at once.
        run(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void awaitScreen(FragmentActivity activity, Class<? extends Fragment> screen) {
        run(() -> screen.isInstance(JobHelper.visible(activity)));
    }

    private static boolean loading() {
        // getShownDialogs also holds dismissed dialogs, so only a ProgressDialog still showing
        // counts as loading.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof ProgressDialog && dialog.isShowing()) return true;
        }
        return false;
    }

    /** The confirm dialog on screen, its content checked, confirmed with its right button. */
    private static void confirm(String button) {
        TextView confirm = confirmDialog().findViewById(R.id.bt_dialog_confirm);
        assertEquals(button, confirm.getText().toString());
        // Toasts are reset before the click, so a following awaitToast sees only what this
        // confirmation caused.
        ShadowToast.reset();
        confirm.performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** The confirm dialog showing last (a loading dialog may have come after it). */
    private static Dialog confirmDialog() {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // The list is scanned from newest to oldest; a later progress dialog has no
        // bt_dialog_confirm and is passed over, and an AssertionError is thrown when no showing
        // dialog has one.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(R.id.bt_dialog_confirm) != null) return dialogs.get(i);
        }
        throw new AssertionError("no confirm dialog");
    }

    private static String dialogText() {
        // Reads the content text of the same dialog confirmDialog() picks.
        return ((TextView) confirmDialog().findViewById(R.id.tv_dialog_confirm_content)).getText().toString();
    }

    @Test
    public void lockParameters() {
        // Type 1, a Bluetooth lock, because the parameter screen fills only once the lock is
        // connected.
        LockServer.Lock lock = lock("13911000032", 1);
        LockDetailsActivity activity = settings(lock);
        connect(activity);

        View mac = find(activity, R.id.uiv_lock_mac);
        ShadowToast.reset();
        // A long press on the MAC row copies it, with a toast and the lock's MAC on the clipboard.
        mac.performLongClick();
        assertEquals(activity.getString(R.string.copy_success), ShadowToast.getTextOfLatestToast());
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(lock.info.get("lock_mac"), clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        click(activity, R.id.uiv_lock_parameter);
        awaitScreen(activity, LockParameterFragment.class);
        // The network signal is the field the test waits on, so all the assertions below run after
        // it is filled.
        run(() -> !text(activity, R.id.tv_lock_parameter_network_signal).isEmpty());
        assertEquals(lock.id(), text(activity, R.id.tv_lock_parameter_lock_id));
        // These expected values must match what LockServer and BleLock hand out; the firmware text
        // also appears in firmwareUpgrade.
        assertEquals("V1.0.000100", text(activity, R.id.tv_lock_parameter_firmware_version));
        assertEquals(lock.info.get("lock_mac"), text(activity, R.id.tv_lock_parameter_bluetooth_mac));
        assertEquals("861234567890123", text(activity, R.id.tv_lock_parameter_imei_number));
        assertEquals("460001234567890", text(activity, R.id.tv_lock_parameter_imsi_number));
        assertEquals("10.0.0.8", text(activity, R.id.tv_lock_parameter_ip_address));
        assertEquals("80", text(activity, R.id.tv_lock_parameter_electricity_grade));
        assertEquals("1", text(activity, R.id.tv_lock_parameter_network_state));
        assertEquals("20", text(activity, R.id.tv_lock_parameter_network_signal));
    }

    @Test
    public void pushOnOff() {
        // Type 2, an NB lock, so no Bluetooth connection is needed and the switch works through
        // the server.
        LockServer.Lock lock = lock("13911000033", 2);
        LockDetailsActivity activity = settings(lock);
        Switch push = find(activity, R.id.switch_push);
        assertTrue(push.isChecked());

        click(activity, R.id.switch_push);
        run(() -> !loading());
        assertFalse(push.isChecked());
        // The server stores push_status as the string "0", unlike pry_status and locking_status,
        // which the other tests compare as integers.
        assertEquals("0", lock.info.get("push_status"));
        assertEquals(lock.id(), last(server, "nb/push_control").get("lockId").getAsString());

        // The server no longer knows the lock: the switch turns back.
        server.locks.remove(lock.id());
        click(activity, R.id.switch_push);
        run(() -> !push.isChecked());
        // The request still went out with switch "1"; it is the failed answer that turns the
        // switch back.
        assertEquals("1", last(server, "nb/push_control").get("switch").getAsString());
    }

    @Test
    public void antiPryRemotely() {
        LockServer.Lock lock = lock("13911000034", 2);
        LockDetailsActivity activity = settings(lock);
        Switch pry = find(activity, R.id.switch_prevention_alarm);
        assertFalse(pry.isChecked());

        click(activity, R.id.switch_prevention_alarm);
        awaitToast(activity.getString(R.string.toast_set_prevent_open_tip));
        // The integer 1 is compared, so a stored "1" string would not pass.
        assertEquals(1, lock.info.get("pry_status"));
        assertTrue(pry.isChecked());
        // Pending until the lock takes it: shown on and not clickable.
        assertFalse(pry.isClickable());
    }

    @Test
    public void antiPryOverBluetooth() {
        // A Bluetooth lock whose phone shares its last two digits with the remote test; the type
        // still gives it its own MAC.
        LockServer.Lock lock = lock("13911000134", 1);
        LockDetailsActivity activity = settings(lock);
        connect(activity);

        click(activity, R.id.switch_prevention_alarm);
        // Both sides must change: the lock's own flag and the server's pry_status.
        run(() -> ble.antiPrying && lock.info.get("pry_status").equals(1));
        run(() -> !loading());
        // After setting it over Bluetooth, the app also reports it to the server with switch "1".
        assertEquals("1", last(server, "nb/pry_control").get("switch").getAsString());
        assertTrue(((Switch) find(activity, R.id.switch_prevention_alarm)).isChecked());
    }

    @Test
    public void remoteLockOnOff() {
        LockServer.Lock lock = lock("13911000035", 2);
        LockDetailsActivity activity = settings(lock);

        click(activity, R.id.switch_remote_lock);
        assertEquals(activity.getString(R.string.dialog_remote_lock_tip_content), dialogText());
        // Confirming with the keep-open button sends the remote-lock command through nb/cmdDown.
        confirm(activity.getString(R.string.dialog_keep_open));
        awaitToast(activity.getString(R.string.toast_set_remote_lock_open_tip));
        assertEquals(1, lock.info.get("locking_status"));
        // The request key is matched as spelled, "swicth".
        assertEquals("1", last(server, "nb/cmdDown").get("swicth").getAsString());

        // Once the lock took it, a pull to refresh shows it on; turning it off goes at once.
        ((LockSetFragment) JobHelper.visible(activity)).onRefresh();
        run(() -> ((Switch) find(activity, R.id.switch_remote_lock)).isClickable());
        click(activity, R.id.switch_remote_lock);
        awaitToast(activity.getString(R.string.toast_set_remote_lock_close_tip));
        // Turning it off asks for no confirmation and sets locking_status to 0 on the server.
        assertEquals(0, lock.info.get("locking_status"));

        // The server no longer knows the lock: turning it on fails, and the switch turns back off.
        ((LockSetFragment) JobHelper.visible(activity)).onRefresh();
        Switch remote = find(activity, R.id.switch_remote_lock);
        // Waits for the refresh before removing the lock, so the failure comes from the request
        // and not from loading.
        run(remote::isClickable);
        server.locks.remove(lock.id());
        click(activity, R.id.switch_remote_lock);
        confirm(activity.getString(R.string.dialog_keep_open));
        run(remote::isClickable);
        // The switch turned back off after the failed request and is clickable again.
        assertFalse(remote.isChecked());
    }

    @Test
    public void remoteUnlockFromSettings() {
        LockServer.Lock lock = lock("13911000036", 2);
        LockDetailsActivity activity = settings(lock);
        click(activity, R.id.uiv_remote_unlock);
        awaitScreen(activity, RemoteUnlockFragment.class);
        assertEquals(activity.getString(R.string.remote_unlock), ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
        // The unlock button stays disabled until the unlock-mode checkbox is ticked.
        assertFalse(find(activity, R.id.btn_remote_unlock).isClickable());

        click(activity, R.id.cb_remote_unlock_mode);
        assertTrue(find(activity, R.id.btn_remote_unlock).isClickable());
        click(activity, R.id.btn_remote_unlock);
        assertEquals(activity.getString(R.string.dialog_remote_open), dialogText());
        confirm(activity.getString(R.string.ok));
        awaitToast(activity.getString(R.string.toast_remote_unlock_tip));
        // After a successful unlock the button is disabled again.
        assertFalse(find(activity, R.id.btn_remote_unlock).isClickable());

        // The server logs exactly one record, naming the lock and the user "Admin", with a
        // yyyy-MM-dd HH:mm:ss time.
        assertEquals(1, lock.records.size());
        Map<String, Object> record = lock.records.get(0);
        assertEquals(lock.info.get("lock_name"), record.get("lock_name"));
        assertEquals("Admin", record.get("user_name"));
        assertTrue(((String) record.get("unlock_time")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void emergencyContacts() {
        LockServer.Lock lock = lock("13911000037", 2);
        LockDetailsActivity activity = settings(lock);
        click(activity, R.id.uiv_emergency_contact);
        awaitScreen(activity, UrgentContactFragment.class);
        UrgentContactFragment list = (UrgentContactFragment) JobHelper.visible(activity);
        // The list shows the add button only when it has loaded with no contacts.
        run(() -> list.getView().findViewById(R.id.btn_add_urgent) != null);

        click(activity, R.id.btn_add_urgent);
        awaitScreen(activity, AddUrgentFragment.class);
        // The save button is enabled only when both name and phone are filled; a name alone leaves
        // it disabled.
        assertFalse(find(activity, R.id.btn_urgent).isClickable());
        type(activity, "Mum", R.id.met_urgent_name);
        assertFalse(find(activity, R.id.btn_urgent).isClickable());
        type(activity, "13800000037", R.id.met_urgent_phone);
        assertTrue(find(activity, R.id.btn_urgent).isClickable());
        click(activity, R.id.btn_urgent);
        awaitScreen(activity, UrgentContactFragment.class);
        // The server keeps contacts by label, so "Mum" maps to the number just typed.
        assertEquals("13800000037", lock.linkmen.get("Mum"));
        RecyclerView rows = find(activity, R.id.rv_urgent);
        // With one contact the list shows its row and no add button.
        run(() -> rows.getChildCount() == 1 && rows.findViewById(R.id.btn_add_urgent) == null);

        // Tapping the row reopens AddUrgentFragment in edit mode, filled in and with its button
        // turned to delete.
        rows.getChildAt(0).performClick();
        shadowOf(getMainLooper()).idle();
        awaitScreen(activity, AddUrgentFragment.class);
        assertEquals("13800000037", text(activity, R.id.met_urgent_phone));
        assertEquals(activity.getString(R.string.delete_emergency), text(activity, R.id.btn_urgent));
        click(activity, R.id.btn_urgent);
        // The only contact gets its own warning.
        assertEquals(activity.getString(R.string.dialog_delete_urgent_one), dialogText());
        confirm(activity.getString(R.string.delete));
        awaitScreen(activity, UrgentContactFragment.class);
        assertTrue(lock.linkmen.isEmpty());
        // The delete request names the contact by its label.
        assertEquals("Mum", last(server, "app/lock/deleteLinkman").get("linkman_label").getAsString());
        run(() -> rows.findViewById(R.id.btn_add_urgent) != null);
    }

    @Test
    public void firmwareUpgrade() {
        LockServer.Lock lock = lock("13911000038", 1);
        // 256 bytes is a whole number of 128-byte chunks, which the count of 0x51 commands below
        // relies on.
        byte[] file = new byte[256];
        Arrays.fill(file, (byte) 0x5A);
        SettingRoutes.firmware(server, "100/1/QZ1", "V1.0.000101", "Faster_unlock", file);
        // Storage permission is granted before the screen opens, so the download is not stopped by
        // the permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LockDetailsActivity activity = settings(lock);
        // The new-version text and red point appear before any Bluetooth connection, so they come
        // from the server's answer alone.
        run(() -> activity.getString(R.string.found_new_version).equals(((UserItemView) find(activity, R.id.uiv_firmware_version)).getContent()));
        assertEquals(View.VISIBLE, find(activity, R.id.uiv_firmware_version, R.id.iv_user_red_point).getVisibility());
        connect(activity);

        click(activity, R.id.uiv_firmware_version);
        awaitScreen(activity, UpdateFirmwareFragment.class);
        run(() -> find(activity, R.id.fl_newest_firmware).getVisibility() == View.VISIBLE);
        assertTrue(text(activity, R.id.tv_current_firmware_version).endsWith("V1.0.000100"));
        assertTrue(text(activity, R.id.tv_newest_firmware_version).endsWith("V1.0.000101"));
        assertEquals("Faster_unlock", text(activity, R.id.tv_update_firmware_content));

        // The callback count is a baseline, since the shared server keeps bodies from other tests.
        int downloads = server.bodies("app/user/firewareDownloadBack").size();
        click(activity, R.id.btn_update_firmware);
        // The first press downloads; the button then shows the download-success text and the
        // server gets one download callback.
        run(() -> activity.getString(R.string.download_firmware_success).equals(text(activity, R.id.btn_update_firmware)));
        run(() -> server.bodies("app/user/firewareDownloadBack").size() == downloads + 1);
        // The second press sends the file to the lock; command 0x70 marks that the transfer went
        // through.
        click(activity, R.id.btn_update_firmware);
        run(() -> ble.commands.contains(0x70));
        // The 256-byte file went in two 128-byte chunks.
        assertEquals(2, ble.commands.stream().filter(c -> c == 0x51).count());
        ShadowToast.reset();
        // The report BleLock sends here is what brings the activation toast.
        ble.report(0x02, 0);
        awaitToast(activity.getString(R.string.toast_upgrade_activation_success));
        assertEquals("V1.0.000101", ble.version);
        assertEquals("V1.0.000101", lock.info.get("firmware"));
        JsonObject told = last(server, "app/user/firewareUpdateBack");
        assertEquals(lock.id(), told.get("deviceId").getAsString());
        // Filtering by deviceId makes sure this lock was reported exactly once, whatever other
        // tests posted.
        assertEquals(1, server.bodies("app/user/firewareUpdateBack").stream()
                .filter(body -> lock.id().equals(body.get("deviceId").getAsString())).count());
        assertEquals("V1.0.000101", told.get("version").getAsString());
    }

    @Test
    public void firmwareFailures() {
        LockServer.Lock lock = lock("13911000138", 1);
        // Not a whole number of 128-byte chunks.
        SettingRoutes.firmware(server, "100/1/QZ1", "V1.0.000102", "Bad", new byte[100]);
        LockDetailsActivity activity = settings(lock);
        connect(activity);
        // Waits for the red point so the update row leads to a firmware that is offered.
        run(() -> find(activity, R.id.uiv_firmware_version, R.id.iv_user_red_point).getVisibility() == View.VISIBLE);
        click(activity, R.id.uiv_firmware_version);
        awaitScreen(activity, UpdateFirmwareFragment.class);
        run(() -> !loading());

        // Storage refused: the system prompt answers no.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        click(activity, R.id.btn_update_firmware);
        // The permission prompt is the first child fragment of the visible screen; Robolectric
        // shows no system dialog, so its result is delivered directly with code 0x50 and a denial.
        Fragment prompt = JobHelper.visible(activity).getChildFragmentManager().getFragments().get(0);
        prompt.onRequestPermissionsResult(0x50, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{android.content.pm.PackageManager.PERMISSION_DENIED});
        assertEquals(activity.getString(R.string.toast_ready_go_photo_need_open_write_permissions), ShadowToast.getTextOfLatestToast());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int downloads = server.bodies("app/user/firewareDownloadBack").size();
        click(activity, R.id.btn_update_firmware);
        // Once storage is granted, the download itself succeeds; only sending the file fails.
        run(() -> activity.getString(R.string.download_firmware_success).equals(text(activity, R.id.btn_update_firmware)));
        run(() -> server.bodies("app/user/firewareDownloadBack").size() == downloads + 1);
        click(activity, R.id.btn_update_firmware);
        awaitToast(activity.getString(R.string.toast_firmware_error));
        assertEquals(activity.getString(R.string.toast_firmware_error), text(activity, R.id.btn_update_firmware));
        // The bad file is refused before any chunk leaves: 0x51, the command counted twice for the
        // good file, never reaches the lock.
        assertFalse(ble.commands.contains(0x51));
    }

    @Test
    public void deleteLockRemotely() {
        LockServer.Lock lock = lock("13911000039", 2);
        LockDetailsActivity activity = settings(lock);
        click(activity, R.id.tv_delete_lock);
        assertEquals(activity.getString(R.string.dialog_delete_lock_content), dialogText());
        confirm(activity.getString(R.string.delete));
        awaitToast(activity.getString(R.string.toast_delete_lock_remote_success));
        // A successful delete closes the screen, removes the lock from the server and from the
        // user's list.
        assertTrue(activity.isFinishing());
        assertNull(server.lockOf(lock.id()));
        assertTrue(user.locks.isEmpty());
    }

    @Test
    public void deleteLockOverBluetooth() {
        LockServer.Lock lock = lock("13911000139", 1);
        LockDetailsActivity activity = settings(lock);
        connect(activity);
        click(activity, R.id.tv_delete_lock);
        confirm(activity.getString(R.string.delete));
        awaitToast(activity.getString(R.string.toast_delete_lock_success));
        assertTrue(activity.isFinishing());
        // Over Bluetooth, the lock receives command 0x1F and loses its registered key, and the
        // server receives the unbind with the lock id.
        assertTrue(ble.commands.contains(0x1F));
        assertNull(ble.registeredKey);
        assertEquals(lock.id(), last(server, "app/lock/userUnbindDevice").get("lockId").getAsString());
        assertNull(server.lockOf(lock.id()));
        assertTrue(user.locks.isEmpty());
    }

    @Test
    public void deleteCutShortByDisconnectFailsOnce() {
        LockServer.Lock lock = lock("13911000239", 1);
        LockDetailsActivity activity = settings(lock);
        connect(activity);
        click(activity, R.id.tv_delete_lock);
        // The dialog is taken before the click, while it is certainly the one showing.
        Dialog dialog = confirmDialog();
        ShadowToast.reset();
        // The click bypasses confirm(), which would idle the looper, so the Bluetooth-off
        // broadcast arrives before the lock can answer.
        dialog.findViewById(R.id.bt_dialog_confirm).performClick();
        // Bluetooth goes off before the lock answers: the delete failed, and the app asks how to go on.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        run(() -> asked(activity));
        assertFalse(activity.isFinishing());
        // The failed delete leaves the screen open and the lock on the server.
        assertTrue(server.locks.containsKey(lock.id()));
        // Cancel on the disconnect question, the latest dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_confirm_cancel).performClick();

        // A later disconnect is a plain one: no delete failure again, no "disconnected" question.
        ShadowToast.reset();
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
        awaitToast(activity.getString(R.string.bluetooth_disconnected));
        // The second disconnect gives only the disconnected toast and no new question.
        assertFalse(asked(activity));
    }

    /** Whether the app asks how to go on after losing the lock mid-operation. */
    private static boolean asked(LockDetailsActivity activity) {
        String question = activity.getString(R.string.dialog_bluetooth_disconnect_is_connect_content);
        for (Dialog shown : ShadowDialog.getShownDialogs()) {
            TextView content = shown.findViewById(R.id.tv_dialog_confirm_content);
            // Dialogs without a content view give null and are skipped; the match is on the
            // question text among those still showing.
            if (shown.isShowing() && content != null && question.equals(content.getText().toString())) return true;
        }
        return false;
    }
}
