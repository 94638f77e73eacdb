/*
 * Drives member work on a lock that works both remotely and over Bluetooth, reusing the screen,
 * dialog and toast steps of LockDetailsJobsTest. The tests add, rename and delete members and
 * check all three sides: the screen, the server's stored members and request bodies, and the
 * Bluetooth lock's commands and user table. Each part opens a fresh details screen and picks the
 * mode from its dialog, remote or Bluetooth, before working. Dates are entered through the form's
 * year picker and cycle days through a popup list, both found among the window manager's views.
 */
package com.braviza.publiclock.ui.module.lock.details.member;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braviza.publiclock.JobHelper;
import com.braviza.publiclock.R;
import com.braviza.publiclock.stub.BleLock;
import com.braviza.publiclock.stub.LockServer;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsActivity;
import com.braviza.publiclock.ui.module.lock.details.LockDetailsFragment;
import com.braviza.publiclock.ui.module.lock.details.member.add.AddMemberFragment;
import com.braviza.publiclock.ui.module.lock.details.member.details.MemberDetailsFragment;
import com.braviza.publiclock.view.wheelpicker.WheelPicker;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.IOException;
import java.time.LocalDate;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.braviza.publiclock.JobHelper.awaitScreen;
import static com.braviza.publiclock.JobHelper.click;
import static com.braviza.publiclock.JobHelper.find;
import static com.braviza.publiclock.JobHelper.inReach;
import static com.braviza.publiclock.JobHelper.last;
import static com.braviza.publiclock.JobHelper.run;
import static com.braviza.publiclock.JobHelper.session;
import static com.braviza.publiclock.JobHelper.type;
import static com.braviza.publiclock.ui.module.lock.details.LockDetailsJobsTest.connected;
import static com.braviza.publiclock.ui.module.lock.details.LockDetailsJobsTest.details;
import static com.braviza.publiclock.ui.module.lock.details.LockDetailsJobsTest.dialogText;
import static com.braviza.publiclock.ui.module.lock.details.LockDetailsJobsTest.member;
import static com.braviza.publiclock.ui.module.lock.details.LockDetailsJobsTest.names;
import static com.braviza.publiclock.ui.module.lock.details.LockDetailsJobsTest.tap;
import static com.braviza.publiclock.ui.module.lock.details.LockDetailsJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Members of a lock that works remotely and over Bluetooth: adding a member (form checks,
 * remotely, over Bluetooth, a full user table); a member's details: rename and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class MemberJobsTest {

    /**
     * Shared by both tests; each test uses its own phone number and lock address.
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

    @Test
    public void addMember() {
        LockServer.User admin = session(server, "13800000026");
        LockServer.Lock lock = server.addLock(admin, "AA:26:00:00:00:03", "Front door", 3);
        BleLock bleLock = inReach(lock, "AA:26:00:00:00:03");

        // Over Bluetooth, a loop member: the dates are checked and Save waits for every field; the lock
        // adds the user and takes its days, then the server; the member's details open.
        ActivityController<LockDetailsActivity> screen = details(lock, "admin");
        LockDetailsActivity bluetooth = screen.get();
        // Choosing Bluetooth must be followed by connected() before any member work.
        tap(R.id.bt_dialog_select_operating_mode_bluetooth);
        connected(bleLock);
        click(bluetooth, R.id.tv_lock_details_loop_member);
        click(bluetooth, R.id.bt_lock_details_add_member);
        awaitScreen(bluetooth, AddMemberFragment.class);
        type(bluetooth, "Cal", R.id.et_add_member_name);
        date(bluetooth, R.id.et_add_member_start_time, 0);
        // Start last year and end this year, with no cycle days yet, so Save must stay
        // unclickable.
        date(bluetooth, R.id.et_add_member_end_time, 1);
        assertFalse(find(bluetooth, R.id.bt_add_member_keep).isClickable());
        click(bluetooth, R.id.et_add_member_loop_time);
        RecyclerView days = popup(bluetooth, R.id.rv_select_cycle_list);
        days.getChildAt(1).performClick();
        // Rows 1 and 5 are picked; the upload below must carry them as "1,5".
        days.getChildAt(5).performClick();
        popup(bluetooth, R.id.bt_select_cycle_ok).performClick();
        assertTrue(find(bluetooth, R.id.bt_add_member_keep).isClickable());
        click(bluetooth, R.id.bt_add_member_keep);
        // A start in last year is refused first.
        assertEquals(bluetooth.getString(R.string.toast_start_time_less_current_time), ShadowToast.getTextOfLatestToast());
        date(bluetooth, R.id.et_add_member_start_time, 1);
        // Start this year and end last year, so the end falls before the start.
        date(bluetooth, R.id.et_add_member_end_time, 0);
        click(bluetooth, R.id.bt_add_member_keep);
        assertEquals(bluetooth.getString(R.string.toast_end_time_less_start_time), ShadowToast.getTextOfLatestToast());
        date(bluetooth, R.id.et_add_member_end_time, 2);
        click(bluetooth, R.id.bt_add_member_keep);
        toast(R.string.toast_bluetooth_add_member_success);
        // The lock must have received 0x19, and 0x25 must come after it.
        assertTrue(bleLock.commands.contains(0x19) && bleLock.commands.indexOf(0x25) > bleLock.commands.indexOf(0x19));
        JsonObject upload = last(server, "app/lock/addlockMember");
        // The userId sent to the server is the slot the lock stored Cal under.
        assertEquals("Cal", bleLock.users.get(upload.get("userId").getAsInt()));
        assertEquals("1,5", upload.get("user_cycletime").getAsString());
        assertEquals("Cal", lock.members.get(upload.get("userId").getAsString()).info.get("user_label"));
        awaitScreen(bluetooth, MemberDetailsFragment.class);
        assertEquals("Cal", JobHelper.text(bluetooth, R.id.tv_member_details_name));

        // Back in the list, Cal shows; with the lock's user table full, adding says so.
        bluetooth.findViewById(R.id.iv_toolbar_left).performClick();
        // Runs the posted back navigation before waiting for the list fragment.
        shadowOf(getMainLooper()).idle();
        awaitScreen(bluetooth, LockDetailsFragment.class);
        run(() -> names(bluetooth, R.id.tv_item_lock_member_list_name).contains("Cal"));
        click(bluetooth, R.id.tv_lock_details_permanent_member);
        // Fills the lock's user table up to 100 entries starting at id 100: with n users already
        // there, 100 − n are added, so existing ids are kept.
        for (int id = 100; bleLock.users.size() < 100; id++) {
            bleLock.users.put(id, "User " + id);
        }
        click(bluetooth, R.id.bt_lock_details_add_member);
        awaitScreen(bluetooth, AddMemberFragment.class);
        type(bluetooth, "Eve", R.id.et_add_member_name);
        // The permanent tab needs only a name, so Keep goes through and the lock's full table is
        // what refuses it.
        click(bluetooth, R.id.bt_add_member_keep);
        toast(R.string.toast_add_member_fail_full);

        // Remotely, a limited member goes through the server's command and shows in the list.
        screen.pause();
        LockDetailsActivity activity = details(lock, "admin").get();
        tap(R.id.bt_dialog_select_operating_mode_remote);
        click(activity, R.id.tv_lock_details_limited_member);
        click(activity, R.id.bt_lock_details_add_member);
        awaitScreen(activity, AddMemberFragment.class);
        type(activity, "Bea", R.id.et_add_member_name);
        date(activity, R.id.et_add_member_start_time, 1);
        date(activity, R.id.et_add_member_end_time, 2);
        click(activity, R.id.bt_add_member_keep);
        toast(R.string.toast_nb_add_member_success);
        JsonObject command = last(server, "nb/cmdDown");
        assertEquals("add_user", command.get("cmd").getAsString());
        assertEquals(2, command.get("user_type").getAsInt());
        // The end was picked at position 2, next year on today's month and day, which is
        // LocalDate.now().plusYears(1).
        assertEquals(LocalDate.now().plusYears(1).toString(), command.get("user_stoptime").getAsString());
        awaitScreen(activity, LockDetailsFragment.class);
        run(() -> names(activity, R.id.tv_item_lock_member_list_name).contains("Bea"));
    }

    @Test
    public void renameAndDeleteMember() {
        LockServer.User admin = session(server, "13800000027");
        LockServer.Lock lock = server.addLock(admin, "AA:27:00:00:00:03", "Front door", 3);
        BleLock bleLock = inReach(lock, "AA:27:00:00:00:03");
        member(lock, "2", "Ann", 1, null, null, null);
        member(lock, "3", "Bob", 1, null, null, null);
        // The lock's table holds the same slots as the server, so Bluetooth rename and delete find
        // them.
        bleLock.users.put(2, "Ann");
        bleLock.users.put(3, "Bob");

        // Remotely: the same name and any rename are refused; delete goes through the server's command.
        ActivityController<LockDetailsActivity> remote = details(lock, "admin");
        LockDetailsActivity activity = remote.get();
        tap(R.id.bt_dialog_select_operating_mode_remote);
        open(activity, "Ann");
        click(activity, R.id.iv_member_details_edit);
        click(activity, R.id.bt_member_details_keep);
        // Keeping the name unchanged is refused.
        assertEquals(activity.getString(R.string.toast_update_label_keep), ShadowToast.getTextOfLatestToast());
        type(activity, "Anne", R.id.et_member_details_name);
        click(activity, R.id.bt_member_details_keep);
        // In remote mode any real rename is refused as needing Bluetooth.
        assertEquals(activity.getString(R.string.toast_operational_needs_bluetooth), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.iv_toolbar_left).performClick();
        shadowOf(getMainLooper()).idle();
        activity.findViewById(R.id.iv_toolbar_right).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(activity.getString(R.string.dialog_delete_user), dialogText(R.id.tv_dialog_confirm_content));
        tap(R.id.bt_dialog_confirm);
        toast(R.string.toast_remote_delete_member_success);
        assertEquals("delete_user", last(server, "nb/cmdDown").get("cmd").getAsString());
        awaitScreen(activity, LockDetailsFragment.class);
        // Waits until Ann's row has left the list after deletion.
        run(() -> !names(activity, R.id.tv_item_lock_member_list_name).contains("Ann"));
        assertFalse(lock.members.containsKey("2"));

        // Over Bluetooth: the lock takes the new name, then the server; delete likewise.
        remote.pause();
        LockDetailsActivity bluetooth = details(lock, "admin").get();
        tap(R.id.bt_dialog_select_operating_mode_bluetooth);
        connected(bleLock);
        open(bluetooth, "Bob");
        click(bluetooth, R.id.iv_member_details_edit);
        type(bluetooth, "Bobby", R.id.et_member_details_name);
        click(bluetooth, R.id.bt_member_details_keep);
        toast(R.string.toast_update_member_name_success);
        // The lock renames slot 3 before the server's member 3 is checked.
        assertEquals("Bobby", bleLock.users.get(3));
        assertEquals("Bobby", lock.members.get("3").info.get("user_label"));
        assertEquals("Bobby", JobHelper.text(bluetooth, R.id.tv_member_details_name));
        bluetooth.findViewById(R.id.iv_toolbar_right).performClick();
        shadowOf(getMainLooper()).idle();
        tap(R.id.bt_dialog_confirm);
        toast(R.string.toast_delete_member_success);
        assertFalse(bleLock.users.containsKey(3));
        assertFalse(lock.members.containsKey("3"));
        awaitScreen(bluetooth, LockDetailsFragment.class);
        // Ann and Bob are both gone, so only the admin's row remains.
        run(() -> names(bluetooth, R.id.tv_item_lock_member_list_name).toString().equals("[Admin]"));
    }

    /** Opens the member's details from its row in the list. */
    private static void open(LockDetailsActivity activity, String name) {
        List<String> rows = names(activity, R.id.tv_item_lock_member_list_name);
        RecyclerView list = find(activity, R.id.rv_lock_details_member_list);
        // The name must be on a laid-out row; otherwise indexOf gives -1 and getChildAt returns
        // null.
        list.getChildAt(rows.indexOf(name)).performClick();
        awaitScreen(activity, MemberDetailsFragment.class);
        assertEquals(name, ((TextView) activity.findViewById(R.id.tv_toolbar_title)).getText().toString());
    }

    /** Picks a date in the field's picker: today's month and day, in last (0), this (1) or next (2) year. */
    private static void date(LockDetailsActivity activity, int field, int year) {
        click(activity, field);
        WheelPicker years = popup(activity, R.id.wp_select_date_year);
        // Sets the year position without animation; the month and day stay as the picker shows
        // them.
        years.setSelectedItemPosition(year, false);
        popup(activity, R.id.bt_select_date_ok).performClick();
        // Runs what OK posts, so the field holds the date before the next step.
        shadowOf(getMainLooper()).idle();
    }

    /** A view of the popup on screen. */
    @SuppressWarnings("unchecked")
    private static <V extends View> V popup(Activity activity, int id) {
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews();
        // Newest window first, so the popup opened last wins when several hold the same view id.
        for (int i = windows.size() - 1; i >= 0; i--) {
            View view = windows.get(i).findViewById(id);
            if (view != null) {
                return (V) view;
            }
        }
        // Fails the test when no window holds the view.
        throw new AssertionError("no popup on screen");
    }
}
