/*
 * Drives the lock details activity under Robolectric against a local lock server and in-reach
 * Bluetooth locks, and checks the screen only through its views, dialogs and toasts. Each test
 * signs in its own user and adds its own locks to the one server the class shares, which starts
 * before the first test and stops after the last. The public static steps at the end build
 * members, open the screen with a lock_info extra, wait for its member list and find the dialog or
 * toast on screen. MemberJobsTest imports these steps, so a change to their waits or lookups
 * changes both classes.
 */
package com.braviza.publiclock.ui.module.lock.details;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.braviza.publiclock.JobHelper;
import com.braviza.publiclock.R;
import com.braviza.publiclock.stub.BleLock;
import com.braviza.publiclock.stub.LockServer;
import com.braviza.publiclock.ui.module.lock.details.member.add.AddMemberFragment;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static com.braviza.publiclock.JobHelper.awaitScreen;
import static com.braviza.publiclock.JobHelper.click;
import static com.braviza.publiclock.JobHelper.find;
import static com.braviza.publiclock.JobHelper.inReach;
import static com.braviza.publiclock.JobHelper.lockInfo;
import static com.braviza.publiclock.JobHelper.run;
import static com.braviza.publiclock.JobHelper.session;
import static com.braviza.publiclock.JobHelper.text;
import static com.braviza.publiclock.JobHelper.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The lock details screen, opened as the lock list opens it: the operating mode
 * (remote, Bluetooth, either) with connect, drop and drop during an operation; the admin's member
 * tabs and lock rename, and a user giving up their access. The static steps serve MemberJobsTest too.
 */
@RunWith(RobolectricTestRunner.class)
public class LockDetailsJobsTest {

    /**
     * Shared by every test in the class and never reset between them; tests stay apart by using
     * their own phone numbers and lock addresses.
     */
    private static LockServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        server = JobHelper.startServer();
    }

    @AfterClass
    public static void stopServer() {
        // Runs once after all tests, so whatever the tests left on the server lasts until here.
        server.stop();
    }

    @Test
    public void operatingModeAndConnection() {
        LockServer.User admin = session(server, "13800000024");
        // The last argument sets the lock's mode; the three blocks below show that 2 is remote
        // only, 3 offers both and 1 is Bluetooth only.
        LockServer.Lock remote = server.addLock(admin, "AA:24:00:00:00:02", "Gate", 2);
        LockServer.Lock both = server.addLock(admin, "AA:24:00:00:00:03", "Front door", 3);
        LockServer.Lock bluetooth = server.addLock(admin, "AA:24:00:00:00:01", "Back door", 1);
        // The remote-only lock is in reach as well, yet the screen must still pick remote without
        // asking.
        inReach(remote, "AA:24:00:00:00:02");
        BleLock bothLock = inReach(both, "AA:24:00:00:00:03");
        BleLock bluetoothLock = inReach(bluetooth, "AA:24:00:00:00:01");

        // A remote-only lock works remotely, asking nothing.
        ActivityController<LockDetailsActivity> screen = details(remote, "admin");
        // The mode is read from the activity's field, and neither the connect prompt nor the mode
        // choice may be showing.
        assertEquals("remote", screen.get().operateMode);
        assertNull(dialog(R.id.bt_dialog_confirm));
        assertNull(dialog(R.id.bt_dialog_select_operating_mode_remote));
        // Paused, not destroyed; dialog() still skips any dialog that is no longer showing and
        // looks at the newest first.
        screen.pause();

        // A lock with both offers the choice; Bluetooth connects; the lock drops while adding a member.
        screen = details(both, "admin");
        tap(R.id.bt_dialog_select_operating_mode_bluetooth);
        connected(bothLock);
        LockDetailsActivity activity = screen.get();
        click(activity, R.id.bt_lock_details_add_member);
        awaitScreen(activity, AddMemberFragment.class);
        type(activity, "Ann", R.id.et_add_member_name);
        // Keep is pressed with performClick and the lock dropped right after, so the drop lands
        // while the add is under way.
        find(activity, R.id.bt_add_member_keep).performClick();
        bothLock.drop();
        // Waits for a dialog holding the confirm button to appear after the drop.
        run(() -> dialog(R.id.bt_dialog_confirm) != null);
        assertEquals(activity.getString(R.string.dialog_bluetooth_disconnect_is_connect_content),
                dialogText(R.id.tv_dialog_confirm_content));
        assertEquals(activity.getString(R.string.toast_add_member_fail), ShadowToast.getTextOfLatestToast());
        tap(R.id.bt_dialog_confirm_cancel);
        // Cancelling the reconnect prompt leaves the activity working remotely.
        assertEquals("remote", activity.operateMode);
        screen.pause();

        // A Bluetooth lock asks to connect; dropping while idle only says so.
        screen = details(bluetooth, "admin");
        assertEquals(screen.get().getString(R.string.dialog_is_connect_content), dialogText(R.id.tv_dialog_confirm_content));
        tap(R.id.bt_dialog_confirm);
        connected(bluetoothLock);
        // Clears earlier toasts, so the wait below can only succeed on a toast that comes after
        // the drop.
        ShadowToast.reset();
        bluetoothLock.drop();
        toast(R.string.bluetooth_disconnected);
        // Unlike a drop during an add, a drop while idle brings up no confirm dialog.
        assertNull(dialog(R.id.bt_dialog_confirm));
    }

    @Test
    public void membersRenameAndGivingUpAccess() {
        LockServer.User admin = session(server, "13800000025");
        LockServer.Lock lock = server.addLock(admin, "AA:25:00:00:00:01", "Front door", 2);
        inReach(lock, "AA:25:00:00:00:01");
        // Takes the admin's own entry, slot "1", off the server so the screen finds it missing;
        // the upload of that row is checked further down.
        lock.members.remove("1");
        String start = LocalDate.now().toString();
        String stop = LocalDate.now().plusDays(30).toString();
        // The member type decides the tab: 2 shows under limited, 3 under loop and 1 under
        // permanent, as the tab checks below bear out.
        member(lock, "2", "Bea", 2, start, stop, null);
        member(lock, "3", "Cal", 3, start, stop, "1,5");
        // Dan gets an empty accredit map so the giving-up step can later put the user's id into
        // it.
        member(lock, "4", "Dan", 1, null, null, null).accredit = new LinkedHashMap<>();

        // The limited tab is tapped before the member list is in (the stand-in answers nothing
        // while it is held); the tab's members show once the list comes.
        LockDetailsActivity activity;
        // The tab click happens inside the block, before the server can answer; the member list
        // only arrives once the block is left.
        synchronized (server) {
            activity = open(lock, "admin").get();
            click(activity, R.id.tv_lock_details_limited_member);
        }
        RecyclerView list = find(activity, R.id.rv_lock_details_member_list);
        run(() -> list.getChildCount() > 0);
        assertEquals("[Bea]", names(activity, R.id.tv_item_lock_member_list_name).toString());
        click(activity, R.id.tv_lock_details_permanent_member);
        assertEquals("Front door", text(activity, R.id.tv_lock_details_name));
        assertEquals(View.VISIBLE, find(activity, R.id.iv_lock_details_edit).getVisibility());
        // The missing admin row is shown first and uploaded.
        assertEquals("[Admin, Dan]", names(activity, R.id.tv_item_lock_member_list_name).toString());
        run(() -> lock.members.containsKey("1"));
        // The first body sent to the member upload path must carry userId 1, the slot that was
        // removed above.
        assertEquals("1", server.bodies("app/lock/addlockMember").get(0).get("userId").getAsString());
        click(activity, R.id.tv_lock_details_limited_member);
        assertEquals(activity.getString(R.string.add_limited_member), text(activity, R.id.bt_lock_details_add_member));
        // Each date's dashes become dots and the two dates are joined by a dash, which is how a
        // limited member's term reads in its row.
        String period = start.replace("-", ".") + "-" + stop.replace("-", ".");
        assertEquals("[" + period + "]", names(activity, R.id.tv_item_lock_member_list_valid_term).toString());
        click(activity, R.id.tv_lock_details_loop_member);
        assertEquals("[Cal]", names(activity, R.id.tv_item_lock_member_list_name).toString());
        // A loop member's term is the same period followed by an opening bracket.
        assertTrue(names(activity, R.id.tv_item_lock_member_list_valid_term).get(0).startsWith(period + "("));

        // Rename: Save follows the field; the new name shows and reaches the server.
        click(activity, R.id.iv_lock_details_edit);
        // An empty name field must leave Save unclickable.
        type(activity, "", R.id.et_lock_details_name);
        assertFalse(find(activity, R.id.bt_lock_details_keep).isClickable());
        type(activity, "Main door", R.id.et_lock_details_name);
        click(activity, R.id.bt_lock_details_keep);
        run(() -> "Main door".equals(text(activity, R.id.tv_lock_details_name)));
        // The rename must also change lock_name in the server's record of the lock.
        assertEquals("Main door", lock.info.get("lock_name"));

        // A user given the lock gives up their access: the screen closes, the lock leaves their list.
        LockServer.User user = session(server, "13900000025");
        user.locks.put(lock.id(), "user");
        // Ties member 4's grant to this user, so giving up access can be seen as that grant
        // turning null.
        lock.members.get("4").accredit.put("appuser_id", user.id);
        // With the "user" role, details() does not wait for member rows.
        LockDetailsActivity userScreen = details(lock, "user").get();
        assertEquals(View.GONE, find(userScreen, R.id.view_lock_details_admin).getVisibility());
        assertEquals("Main door", text(userScreen, R.id.tv_lock_details_user_lock_name));
        click(userScreen, R.id.bt_lock_details_remove_empower);
        assertEquals(userScreen.getString(R.string.dialog_delete_accredit), dialogText(R.id.tv_dialog_confirm_content));
        tap(R.id.bt_dialog_confirm);
        toast(R.string.toast_delete_accredit_success);
        assertTrue(userScreen.isFinishing());
        assertFalse(user.locks.containsKey(lock.id()));
        assertNull(lock.members.get("4").accredit);
    }

    // Steps shared with MemberJobsTest.

    /** A member as the server keeps it. */
    public static LockServer.Member member(LockServer.Lock lock, String slot, String label, int type,
                                           String start, String stop, String cycle) {
        LockServer.Member member = new LockServer.Member();
        // Every member gets user_status 1; null start, stop or cycle values are stored as null.
        member.info.put("user_id", slot);
        member.info.put("user_label", label);
        member.info.put("user_type", type);
        member.info.put("user_status", 1);
        member.info.put("user_startime", start);
        member.info.put("user_stoptime", stop);
        member.info.put("user_cycletime", cycle);
        // Put under its slot, so a second call with the same slot replaces the first member.
        lock.members.put(slot, member);
        return member;
    }

    /** The lock details screen, opened as the lock list opens it, once its member list is in. */
    public static ActivityController<LockDetailsActivity> details(LockServer.Lock lock, String role) {
        ActivityController<LockDetailsActivity> screen = open(lock, role);
        RecyclerView list = find(screen.get(), R.id.rv_lock_details_member_list);
        // For the "user" role the condition holds at once, so a user's screen returns without
        // waiting for rows.
        run(() -> "user".equals(role) || list.getChildCount() > 0);
        return screen;
    }

    /** The lock details screen, opened as the lock list opens it. */
    private static ActivityController<LockDetailsActivity> open(LockServer.Lock lock, String role) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("lock_info", lockInfo(lock, role));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockDetailsActivity.class).putExtras(bundle);
        // setup() takes the activity through create, start, resume and visible, so its first
        // requests are already out when this returns.
        return Robolectric.buildActivity(LockDetailsActivity.class, intent).setup();
    }

    /** Waits for the connection and the lock's random number, as the app asks for it a second later. */
    public static void connected(BleLock bleLock) {
        toast(R.string.bluetooth_connected);
        // After the connected toast, also waits until the lock has received command 0x11.
        run(() -> bleLock.commands.contains(0x11));
    }

    /** The texts of a view in each row of the member list on screen. */
    public static List<String> names(FragmentActivity activity, int id) {
        RecyclerView list = find(activity, R.id.rv_lock_details_member_list);
        // Waits for layout to finish so the rows match the current list; only rows laid out as
        // children are read.
        run(() -> !list.isLayoutRequested());
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Every row must hold a TextView with this id, or this line throws.
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** The dialog on screen holding the view, or null. */
    public static Dialog dialog(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Newest dialog first, and only dialogs still showing, so a dismissed earlier dialog with
        // the same view is passed over.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    public static String dialogText(int id) {
        // Throws a NullPointerException when no showing dialog holds the view.
        return ((TextView) dialog(id).findViewById(id)).getText().toString();
    }

    /** Taps the view of the dialog on screen. */
    public static void tap(int id) {
        // Clears toasts before the tap, so a toast checked afterwards comes from this tap.
        ShadowToast.reset();
        dialog(id).findViewById(id).performClick();
        // Runs the main looper's pending work, so what the click posts has happened before the
        // test goes on.
        shadowOf(getMainLooper()).idle();
    }

    public static void toast(int text) {
        String expected = RuntimeEnvironment.getApplication().getString(text);
        // Waits until the newest toast matches the resolved string; an earlier toast with the same
        // text also satisfies it unless reset first.
        run(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
    }
}
