/*
 * Robolectric tests that drive the lock details screen through adding, showing, renaming and
 * deleting a member's unlock keys, then check both the BleLock device and the LockServer for the
 * result. One LockServer is started for the whole class, and its state carries over between tests.
 * Each test binds a new admin to a lock with lock(), opens the member screen (usually through
 * adminDetails, which also waits for the Bluetooth link), taps through it with the JobHelper and
 * dialog helpers, and asserts on device.keys, device.commands, the server's member maps and the
 * last request it received. tearDown unhooks whichever screen the test opened last.
 */
package com.braviza.publiclock.ui.module.lock.details.member.details;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braviza.publiclock.JobHelper;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.braviza.publiclock.R;
import com.braviza.publiclock.stub.BleLock;
import com.braviza.publiclock.stub.LockServer;
import com.braviza.publiclock.ui.base.ble.BleManager;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;
import com.braviza.publiclock.ui.module.lock.details.member.details.accredit.AccreditFragment;
import com.braviza.publiclock.ui.module.lock.details.member.details.card.CardFragment;
import com.braviza.publiclock.ui.module.lock.details.member.details.fingerprint.FingerprintFragment;
import com.braviza.publiclock.ui.module.lock.details.member.details.password.PasswordFragment;
import com.braviza.publiclock.ui.module.lock.details.setting.urgent.add.AddUrgentFragment;
import com.braviza.publiclock.utils.AESUtils;
import com.braviza.publiclock.wxapi.WXEntryActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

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
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static android.os.Looper.getMainLooper;
import static com.braviza.publiclock.JobHelper.await;
import static com.braviza.publiclock.JobHelper.awaitScreen;
import static com.braviza.publiclock.JobHelper.awaitToast;
import static com.braviza.publiclock.JobHelper.back;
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
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Unlock modes on a member's details screen: fingerprints, passwords and cards enrolled on the
 * stand-in lock over Bluetooth and kept on the stand-in server, and the app authorization (share
 * code QR, share to WeChat, an existing grant).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class UnlockModeJobsTest {

    /**
     * Every test's lock uses this one MAC, both when it is added on the server and when its
     * BleLock is built.
     */
    private static final String MAC = "AA:BB:CC:00:11:22";
    /**
     * Static, so it is started once in startServer and shared by every test. Locks and users pile
     * up in it across tests, which is why each admin gets a fresh phone number.
     */
    private static LockServer server;
    /**
     * Counter behind the generated phone numbers. It is static so that it keeps rising across test
     * instances, and it is shared by admins and guests.
     */
    private static int phones;

    private Application app;
    private BleLock device;
    /**
     * Set only when a test builds the screen. It stays null for a test that never does, which
     * tearDown checks; JUnit makes a new instance, and so a new field, for every test.
     */
    private ActivityController<LockDetailsActivity> details;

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
        // A new device per test, so its users, keys and commands start empty.
        device = new BleLock(app, MAC);
        // The Application initialised BleManager before the phone's Bluetooth LE was switched on.
        BleManager.getInstance().close();
        BleManager.getInstance().init(app);
    }

    @After
    public void tearDown() {
        // Takes the screen's Bluetooth model off the EventBus, which outlives the test.
        if (details != null) {
            // Only the controller held here is reached. A test that opens a second screen must
            // close the first one's presenter itself.
            details.get().lockDetailsBlePresenter.close();
        }
        BleManager.getInstance().close();
    }

    /** A lock bound to a signed-in admin as registration leaves it: the lock and the server share its key. */
    private LockServer.Lock lock(int type) {
        // The number is "1390000" plus the counter padded to four digits, so the first call gives
        // 13900000001. A new admin per call keeps tests from colliding on the shared server.
        LockServer.User admin = JobHelper.session(server, "1390000" + String.format("%04d", ++phones));
        // The Bluetooth tests pass type 1; the remote-command and share-code tests pass 2.
        LockServer.Lock lock = server.addLock(admin, MAC, "Front door", type);
        register(lock, device);
        // The lock knows user 1, matching the server member under key "1". Tests clear this map to
        // make the lock refuse that member.
        device.users.put(1, "Admin");
        return lock;
    }

    /** The admin's own member details, over Bluetooth once connected. */
    private LockDetailsActivity adminDetails(LockServer.Lock lock) {
        Intent intent = new Intent(app, LockDetailsActivity.class);
        // The fragment_name extra opens the screen straight on the member details instead of the
        // member list.
        intent.putExtra("lock_info", lockInfo(lock, "admin"));
        intent.putExtra("fragment_name", MemberDetailsFragment.class.getSimpleName());
        details = Robolectric.buildActivity(LockDetailsActivity.class, intent).setup();
        LockDetailsActivity activity = details.get();
        awaitScreen(activity, MemberDetailsFragment.class);
        // Confirms the dialog shown on arrival; only after that does the connected toast appear.
        dialogClick(R.id.bt_dialog_confirm);
        awaitToast(app.getString(R.string.bluetooth_connected));
        // The random number is asked for a second after the link is up.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Done only when the device has logged command 0x11, so tests start with the link fully
        // set up.
        await(() -> device.commands.contains(0x11));
        shadowOf(getMainLooper()).idle();
        return activity;
    }

    private static void waitForToast(String text) {
        // Only the latest toast counts, so a matching toast followed by any other one never
        // satisfies it.
        run(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Clicks the view in the newest dialog on screen that holds it. */
    private static void dialogClick(int id) {
        inDialog(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private static <V extends View> V inDialog(int id) {
        // Searched newest first, so with stacked dialogs the top one that holds the view wins.
        // Dismissed dialogs stay in this list, so isShowing filters them out.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i).findViewById(id);
            }
        }
        // No showing dialog holds the view, and the test fails here instead of with a null
        // pointer.
        throw new AssertionError("no dialog with the view");
    }

    private static void toolbarRight(LockDetailsActivity activity) {
        activity.findViewById(R.id.fl_toolbar_right).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Taps the row of the member's unlock list. */
    private static void clickRow(LockDetailsActivity activity, int position) {
        clickRow(activity, R.id.rv_member_details_unlock_list, position);
    }

    private static void clickRow(LockDetailsActivity activity, int listId, int position) {
        RecyclerView list = find(activity, listId);
        // Waits until the adapter has the row, since the list may fill asynchronously.
        await(() -> list.getAdapter().getItemCount() > position);
        // Robolectric does no real layout, and without measure and layout the list has no view
        // holders. Then findViewHolderForAdapterPosition returns null and the click throws.
        list.measure(0, 0);
        // Rows must fall inside these 1000 by 1000 pixels to be laid out and clickable.
        list.layout(0, 0, 1000, 1000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void duressFingerprintAfterAnEmergencyContactRecordedShownAndDeleted() {
        LockServer.Lock lock = lock(1);
        LockDetailsActivity activity = adminDetails(lock);

        click(activity, R.id.bt_member_details_add_unlock);
        awaitScreen(activity, FingerprintFragment.class);
        click(activity, R.id.cb_fingerprint_select_type_prevention);
        click(activity, R.id.bt_fingerprint_select_type_next);
        // The admin's duress fingerprint needs an emergency contact first.
        await(() -> app.getString(R.string.add_emergency).equals(text(activity, R.id.bt_emergency_contact_list)));
        click(activity, R.id.bt_emergency_contact_list);
        awaitScreen(activity, AddUrgentFragment.class);
        type(activity, "Mum", R.id.met_urgent_name);
        type(activity, "13912345678", R.id.met_urgent_phone);
        click(activity, R.id.btn_urgent);
        awaitScreen(activity, FingerprintFragment.class);
        // The contact reached the server's linkmen map, keyed by name.
        assertEquals("13912345678", lock.linkmen.get("Mum"));
        // Once a contact exists, the same button reads "next" and moves on to recording.
        await(() -> app.getString(R.string.next).equals(text(activity, R.id.bt_emergency_contact_list)));
        click(activity, R.id.bt_emergency_contact_list);

        click(activity, R.id.bt_fingerprint_recording);
        // Recording has been asked of the device once it has logged command 0x1A.
        run(() -> device.commands.contains(0x1A));
        assertTrue(inDialog(R.id.bt_dialog_recording_fingerprint).isShown());
        // The device reports success, which ends the recording dialog and makes the app post the
        // fingerprint to the server.
        device.finishEnrolment(true);
        waitForToast(app.getString(R.string.toast_add_fingerprint_success));
        String duress = app.getString(R.string.prevention_fingerprint);
        assertEquals(app.getString(R.string.add_success_hint, duress), text(activity, R.id.tv_fingerprint_recording_add_hint));
        JsonObject added = last(server, "app/lock/addFingerprint");
        assertEquals(duress, added.get("fingerprintLabel").getAsString());
        // The id sent to the server is the one the device stored the key under.
        assertTrue(device.keys.containsKey(added.get("fingerprintId").getAsInt()));

        click(activity, R.id.bt_fingerprint_recording_ok);
        awaitScreen(activity, MemberDetailsFragment.class);
        clickRow(activity, 0);
        awaitScreen(activity, FingerprintFragment.class);
        // The details screen shows the enteringTime the add request carried, which proves it reads
        // back the stored row.
        await(() -> added.get("enteringTime").getAsString().equals(text(activity, R.id.tv_fingerprint_details_recording_time)));
        click(activity, R.id.bt_fingerprint_details_delete);
        dialogClick(R.id.bt_dialog_confirm);
        waitForToast(app.getString(R.string.toast_delete_fingerprint_success));
        // Deleting clears the key from the device and the row from the server.
        assertTrue(device.keys.isEmpty());
        assertTrue(lock.members.get("1").fingerprints.isEmpty());
        awaitScreen(activity, MemberDetailsFragment.class);
    }

    @Test
    public void cardLabelledReadRenamedShownAndDeleted() {
        LockServer.Lock lock = lock(1);
        // A password labelled "Home" already exists, so the card label check has to look across
        // key types.
        lock.members.get("1").passwords.put("9", row("pwd_id", "9", "pwd_label", "Home", "pwd_status", 1));
        LockDetailsActivity activity = adminDetails(lock);

        click(activity, R.id.tv_member_details_card_unlock);
        click(activity, R.id.bt_member_details_add_unlock);
        awaitScreen(activity, CardFragment.class);
        // The label dialog opens at once: a name is needed, and one not used by another key.
        dialogClick(R.id.bt_dialog_edit_ok);
        awaitToast(app.getString(R.string.input_card_label));
        labelDialog("Home");
        awaitToast(app.getString(R.string.toast_label_exists));
        labelDialog("Blue card");
        click(activity, R.id.bt_card_read);
        run(() -> device.commands.contains(0x1A));
        assertTrue(inDialog(R.id.bt_dialog_read_card).isShown());
        device.finishEnrolment(true);
        waitForToast(app.getString(R.string.toast_add_card_success));
        JsonObject added = last(server, "app/lock/addCard");
        assertEquals("Blue card", added.get("cardLabel").getAsString());

        click(activity, R.id.bt_card_read_rename);
        ((TextView) inDialog(R.id.et_dialog_edit_content)).setText("Red card");
        dialogClick(R.id.bt_dialog_edit_ok);
        awaitToast(app.getString(R.string.toast_update_card_success));
        awaitScreen(activity, MemberDetailsFragment.class);
        clickRow(activity, 0);
        awaitScreen(activity, CardFragment.class);
        // The renamed label became the details screen's title.
        assertEquals("Red card", ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
        await(() -> added.get("enteringTime").getAsString().equals(text(activity, R.id.tv_card_details_recording_time)));
        click(activity, R.id.bt_card_details_delete);
        dialogClick(R.id.bt_dialog_confirm);
        waitForToast(app.getString(R.string.toast_delete_card_success));
        assertTrue(device.keys.isEmpty());
        assertTrue(lock.members.get("1").cards.isEmpty());
    }

    @Test
    public void cardDeleteRefusedByTheLockEndsItsLoading() {
        LockServer.Lock lock = lock(1);
        // The card exists only on the server. The device has no key for it.
        lock.members.get("1").cards.put("7", row("card_id", "7", "card_label", "Blue card", "card_status", 1, "cardTime", "2026-12-01 08:00"));
        // The lock no longer knows the member.
        device.users.clear();
        LockDetailsActivity activity = adminDetails(lock);

        click(activity, R.id.tv_member_details_card_unlock);
        clickRow(activity, 0);
        awaitScreen(activity, CardFragment.class);
        click(activity, R.id.bt_card_details_delete);
        dialogClick(R.id.bt_dialog_confirm);
        waitForToast(app.getString(R.string.toast_delete_card_fail));
        // A failed delete still has to dismiss its progress dialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog && dialog.isShowing());
        }
        // Because the lock refused, the server's card row is left untouched.
        assertEquals("Blue card", lock.members.get("1").cards.get("7").get("card_label"));
    }

    @Test
    public void linkDroppedWhileReadingACardOrAddingAPasswordShowsThatFailure() {
        LockServer.Lock lock = lock(1);
        LockDetailsActivity activity = adminDetails(lock);
        click(activity, R.id.tv_member_details_card_unlock);
        click(activity, R.id.bt_member_details_add_unlock);
        awaitScreen(activity, CardFragment.class);
        labelDialog("Blue card");
        click(activity, R.id.bt_card_read);
        // Waits until reading has reached the device, so the drop happens mid-enrolment.
        run(() -> device.commands.contains(0x1A));
        device.drop();
        run(() -> app.getString(R.string.card_recording_fail).equals(text(activity, R.id.tv_card_read_add_state)));
        // No read-card dialog may stay on screen after the failure.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing() && dialog.findViewById(R.id.bt_dialog_read_card) != null);
        }
        // tearDown closes only the screen stored last in details, and adminDetails is about to
        // replace it. So the first screen is unhooked and torn down here.
        details.get().lockDetailsBlePresenter.close();
        details.pause().stop().destroy();

        LockDetailsActivity again = adminDetails(lock);
        click(again, R.id.tv_member_details_password_unlock);
        click(again, R.id.bt_member_details_add_unlock);
        click(again, R.id.bt_password_select_type_next);
        type(again, "123456", R.id.et_password_add);
        type(again, "Home", R.id.et_password_add_label);
        find(again, R.id.bt_password_add_keep).performClick();
        // The link is dropped straight after the tap, so the add has to report failure instead of
        // finishing.
        device.drop();
        waitForToast(app.getString(R.string.toast_add_password_fail));
        // A failed add leaves nothing on the server.
        assertTrue(lock.members.get("1").passwords.isEmpty());
    }

    @Test
    public void shareCodeShownAsQrSharedToWeChatAndAGrantShownAndDeleted() {
        // The member list and share screens are reached without adminDetails, so no Bluetooth link
        // is made in this test.
        LockServer.Lock lock = lock(2);
        LockServer.Member tom = new LockServer.Member();
        // A second member with user id 2, which the share code has to carry.
        tom.info.putAll(row("user_id", "2", "user_label", "Tom", "user_type", 1, "user_status", 1));
        lock.members.put("2", tom);
        // Registers the WeChat share activity and its ACTION_SEND image filter with the package
        // manager, so an image share can resolve to that package.
        ComponentName weChat = new ComponentName("com.tencent.mm", "com.tencent.mm.ShareImgUI");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(weChat);
        IntentFilter send = IntentFilter.create(Intent.ACTION_SEND, "image/*");
        send.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(weChat, send);

        Intent intent = new Intent(app, LockDetailsActivity.class);
        intent.putExtra("lock_info", lockInfo(lock, "admin"));
        details = Robolectric.buildActivity(LockDetailsActivity.class, intent).setup();
        LockDetailsActivity activity = details.get();
        // The admin's row comes first, then Tom's.
        clickRow(activity, R.id.rv_lock_details_member_list, 1);
        awaitScreen(activity, MemberDetailsFragment.class);
        click(activity, R.id.tv_member_details_app_unlock);
        click(activity, R.id.bt_member_details_add_unlock);
        awaitScreen(activity, AccreditFragment.class);

        // The QR holds the share code and the member, in the form the scanner accepts.
        ImageView qr = find(activity, R.id.iv_accredit_share_qr_code);
        await(() -> qr.getDrawable() != null);
        // The decoded text is split on "&": the first part is a fixed address and the second an
        // AES string.
        String[] code = decode(((BitmapDrawable) qr.getDrawable()).getBitmap()).split("&");
        assertEquals("http://a.lockvendor.example", code[0]);
        // The decrypted code ends with the member's user id, so "_2" ties it to the second member.
        assertTrue(AESUtils.decryptString(code[1]).endsWith("_2"));
        click(activity, R.id.tv_accredit_share_wechat);
        // Taken from the started activities Robolectric records; nothing is actually launched.
        Intent shared = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, shared.getAction());
        assertEquals("com.tencent.mm", shared.getPackage());
        assertTrue(shared.hasExtra(Intent.EXTRA_STREAM));
        // WeChat's callback screen closes at once.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class).create().get().isFinishing());

        // Someone accepted it: the member's app tab shows the grant, with its time, and it can be revoked.
        LockServer.User guest = server.addUser("1370000" + String.format("%04d", ++phones), "x", "y");
        guest.locks.put(lock.id(), "user");
        // The grant is written straight into the server, standing for an accepted share. It is set
        // after the share screen was opened, so only revisiting the tab shows it.
        tom.accredit = row("accredit_id", "c1", "accredit_time", "2026-12-01 09:30", "appuser_id", guest.id, "appuser_phone", guest.phone);
        activity.onBackPressed();
        awaitScreen(activity, MemberDetailsFragment.class);
        clickRow(activity, 0);
        awaitScreen(activity, AccreditFragment.class);
        await(() -> "2026-12-01 09:30".equals(text(activity, R.id.tv_accredit_recording_time)));
        click(activity, R.id.bt_accredit_delete);
        dialogClick(R.id.bt_dialog_confirm);
        awaitToast(app.getString(R.string.toast_delete_accredit_success));
        // Revoking clears the member's grant on the server and removes the lock from the guest's
        // lock map.
        assertEquals(null, tom.accredit);
        assertFalse(guest.locks.containsKey(lock.id()));
    }

    /** The text of the QR code in the image. */
    private static String decode(Bitmap image) {
        // One int per pixel, in rows of the image's width. getPixels fills it with that width as
        // its stride.
        int[] pixels = new int[image.getWidth() * image.getHeight()];
        image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
        try {
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels)))).getText();
        } catch (NotFoundException e) {
            // An image with no readable code fails the test instead of returning null.
            throw new AssertionError(e);
        }
    }

    /**
     * Turns alternating key and value arguments into an ordered map, like the server's rows. For
     * example, row("pwd_id", "9", "pwd_label", "Home") gives {pwd_id=9, pwd_label=Home}. An odd
     * count throws ArrayIndexOutOfBoundsException, a non-String key throws ClassCastException, and
     * a repeated key keeps the last value.
     */
    private static Map<String, Object> row(Object... pairs) {
        Map<String, Object> row = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put((String) pairs[i], pairs[i + 1]);
        }
        return row;
    }

    /** Names the key in the open label dialog. */
    private static void labelDialog(String label) {
        ((TextView) inDialog(R.id.et_dialog_edit_content)).setText(label);
        dialogClick(R.id.bt_dialog_edit_ok);
    }

    @Test
    public void ordinaryFingerprintNamedRecordedAfterAFailureAndRenamed() {
        LockServer.Lock lock = lock(1);
        // A password labelled "Home" already exists, so that label must be refused for the
        // fingerprint.
        lock.members.get("1").passwords.put("9", row("pwd_id", "9", "pwd_label", "Home", "pwd_status", 1));
        LockDetailsActivity activity = adminDetails(lock);
        click(activity, R.id.bt_member_details_add_unlock);
        awaitScreen(activity, FingerprintFragment.class);
        // Duress ticked first, then ordinary: an ordinary fingerprint, which gets a name.
        click(activity, R.id.cb_fingerprint_select_type_prevention);
        // Ticking ordinary after duress switches the choice, so the labelling flow for an ordinary
        // fingerprint follows.
        click(activity, R.id.cb_fingerprint_select_type_ordinary);
        click(activity, R.id.bt_fingerprint_select_type_next);
        // OK on an empty label is refused with a hint toast.
        dialogClick(R.id.bt_dialog_edit_ok);
        awaitToast(app.getString(R.string.input_fingerprint_label));
        labelDialog("Home");
        awaitToast(app.getString(R.string.toast_label_exists));
        labelDialog("Thumb");

        // The lock reports that recording failed: nothing to resubmit, back to recording.
        click(activity, R.id.bt_fingerprint_recording);
        run(() -> device.commands.contains(0x1A));
        // The device reports that recording failed, so nothing is sent to the server.
        device.finishEnrolment(false);
        waitForToast(app.getString(R.string.toast_add_fingerprint_fail));
        assertEquals(app.getString(R.string.fingerprint_recording_fail), text(activity, R.id.tv_fingerprint_recording_add_state));
        click(activity, R.id.bt_fingerprint_recording_back);
        click(activity, R.id.bt_fingerprint_recording);
        // The list already holds the first 0x1A, so contains would pass at once. This waits for a
        // second one logged after it.
        run(() -> device.commands.lastIndexOf(0x1A) > device.commands.indexOf(0x1A));
        device.finishEnrolment(true);
        waitForToast(app.getString(R.string.toast_add_fingerprint_success));
        // Only the retry that succeeded reached the server, with the label chosen before the
        // failure.
        assertEquals("Thumb", last(server, "app/lock/addFingerprint").get("fingerprintLabel").getAsString());

        click(activity, R.id.bt_fingerprint_recording_rename);
        labelDialog("Index");
        awaitToast(app.getString(R.string.toast_update_fingerprint_label_success));
        // The server's only fingerprint row carries the new label.
        assertEquals("Index", lock.members.get("1").fingerprints.values().iterator().next().get("fingerprint_label"));
    }

    @Test
    public void remotePasswordAddedAndDeletedThroughNbCommands() {
        // Type 2, and no link is made: adds and deletes go out as server commands.
        LockServer.Lock lock = lock(2);
        Intent intent = new Intent(app, LockDetailsActivity.class);
        intent.putExtra("lock_info", lockInfo(lock, "admin"));
        intent.putExtra("fragment_name", MemberDetailsFragment.class.getSimpleName());
        details = Robolectric.buildActivity(LockDetailsActivity.class, intent).setup();
        LockDetailsActivity activity = details.get();
        awaitScreen(activity, MemberDetailsFragment.class);
        // Fingerprints are enrolled on the lock itself.
        click(activity, R.id.bt_member_details_add_unlock);
        // The member screen opens on the fingerprint tab, and adding a fingerprint there without
        // Bluetooth is refused with this toast.
        awaitToast(app.getString(R.string.toast_operational_needs_bluetooth));

        click(activity, R.id.tv_member_details_password_unlock);
        click(activity, R.id.bt_member_details_add_unlock);
        awaitScreen(activity, PasswordFragment.class);
        click(activity, R.id.bt_password_select_type_next);
        type(activity, "654321", R.id.et_password_add);
        type(activity, "Gate", R.id.et_password_add_label);
        click(activity, R.id.bt_password_add_keep);
        awaitToast(app.getString(R.string.toast_remote_add_password_success));
        JsonObject sent = last(server, "nb/cmdDown");
        assertEquals("add_skey", sent.get("cmd").getAsString());
        // The command carries the password AES-encrypted; decrypting it gives back what was typed.
        assertEquals("654321", AESUtils.decryptString(sent.get("skey_value").getAsString()));

        awaitScreen(activity, MemberDetailsFragment.class);
        clickRow(activity, 0);
        awaitScreen(activity, PasswordFragment.class);
        // The details screen shows the password's digits separated by spaces.
        await(() -> "6 5 4 3 2 1".equals(text(activity, R.id.tv_password_details)));
        click(activity, R.id.bt_password_details_delete);
        dialogClick(R.id.bt_dialog_confirm);
        awaitToast(app.getString(R.string.toast_remote_delete_password_success));
        assertEquals("delete_skey", last(server, "nb/cmdDown").get("cmd").getAsString());
        // The remote delete went out as delete_skey and the server's row is gone.
        assertTrue(lock.members.get("1").passwords.isEmpty());
    }

    @Test
    public void passwordsTheLockRefusesAreToldApart() {
        LockServer.Lock lock = lock(1);
        // Preloads key 40 holding the value 111111 (index 2 holds the value, as the last test
        // confirms), so adding that same value is refused as existing.
        device.keys.put(40, new Object[]{1, 1, "111111"});
        LockDetailsActivity activity = adminDetails(lock);
        click(activity, R.id.tv_member_details_password_unlock);
        click(activity, R.id.bt_member_details_add_unlock);
        click(activity, R.id.bt_password_select_type_next);
        type(activity, "111111", R.id.et_password_add);
        type(activity, "Home", R.id.et_password_add_label);
        click(activity, R.id.bt_password_add_keep);
        waitForToast(app.getString(R.string.toast_add_password_existent));
        // The lock no longer knows the member.
        device.users.clear();
        type(activity, "222222", R.id.et_password_add);
        click(activity, R.id.bt_password_add_keep);
        waitForToast(app.getString(R.string.toast_user_non_existent));
        // Neither refused add reached the server.
        assertTrue(lock.members.get("1").passwords.isEmpty());
    }

    @Test
    public void passwordAddedOverBluetoothShownAndRelabelled() {
        LockServer.Lock lock = lock(1);
        LockDetailsActivity activity = adminDetails(lock);

        click(activity, R.id.tv_member_details_password_unlock);
        click(activity, R.id.bt_member_details_add_unlock);
        awaitScreen(activity, PasswordFragment.class);
        // Duress first, as far as its form with the fixed label, then back to choose ordinary.
        lock.linkmen.put("Mum", "13912345678");
        click(activity, R.id.cb_password_select_type_prevention);
        click(activity, R.id.bt_password_select_type_next);
        await(() -> ((BaseQuickAdapter<?, ?>) ((RecyclerView) find(activity, R.id.rv_emergency_contact_list)).getAdapter()).getData().size() == 1);
        click(activity, R.id.bt_emergency_contact_list);
        // A duress password gets a fixed label instead of one the admin types.
        assertEquals(app.getString(R.string.prevention_password), text(activity, R.id.et_password_add_label));
        // Two steps back return from the duress form to the type choice.
        back(activity);
        back(activity);
        click(activity, R.id.cb_password_select_type_ordinary);
        click(activity, R.id.bt_password_select_type_next);
        // Save is on once a password is typed; the label and the password's length are checked then.
        assertFalse(find(activity, R.id.bt_password_add_keep).isClickable());
        type(activity, "12345", R.id.et_password_add);
        click(activity, R.id.bt_password_add_keep);
        awaitToast(app.getString(R.string.input_password_label));
        type(activity, "Home", R.id.et_password_add_label);
        click(activity, R.id.bt_password_add_keep);
        // Five digits with a label still fails, now on the length check, which six digits pass.
        awaitToast(app.getString(R.string.toast_add_password_hint));
        type(activity, "123456", R.id.et_password_add);
        click(activity, R.id.bt_password_add_keep);
        waitForToast(app.getString(R.string.toast_add_password_success));

        // The lock holds the password under the id the server was given, with its value encrypted.
        JsonObject added = last(server, "app/lock/addPassword");
        // The device stores the key under the pwd_id the server was given, with the plain value at
        // index 2.
        Object[] key = device.keys.get(added.get("pwd_id").getAsInt());
        assertEquals("123456", key[2]);
        // The server gets the same value, but AES-encrypted.
        assertEquals("123456", AESUtils.decryptString(added.get("pwd_value").getAsString()));
        // The type code sent for an ordinary password is 2.
        assertEquals(2, added.get("pwd_type").getAsInt());

        awaitScreen(activity, MemberDetailsFragment.class);
        clickRow(activity, 0);
        awaitScreen(activity, PasswordFragment.class);
        // The details screen shows the digits separated by spaces.
        await(() -> "1 2 3 4 5 6".equals(text(activity, R.id.tv_password_details)));
        type(activity, "Office", R.id.et_password_details_label);
        // The new label is saved from the toolbar's right button, not a dialog.
        toolbarRight(activity);
        awaitToast(app.getString(R.string.toast_update_password_label_success));
        // The server's row, found under the same pwd_id, now has the new label.
        assertEquals("Office", lock.members.get("1").passwords.get(added.get("pwd_id").getAsString()).get("pwd_label"));
    }
}
