/*
 * Drives the records tab of MainActivity end to end under Robolectric, against a LockServer
 * started once for the class. The test seeds records on two locks and reads the list by binding
 * every adapter position itself. It checks each server query through the last body posted to
 * nb/unlockRecord. Helpers find views by a depth-first search, synthesize a pull-down gesture and
 * pick drop-down entries. Each filter step waits for a new query before asserting, so the steps
 * must run in the order written.
 */
package com.braviza.publiclock.ui.module.main.record;

import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braviza.publiclock.JobHelper;
import com.braviza.publiclock.R;
import com.braviza.publiclock.stub.LockServer;
import com.braviza.publiclock.ui.module.main.MainActivity;
import com.braviza.publiclock.view.CustomCalendar;
import com.google.gson.JsonObject;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import static android.os.Looper.getMainLooper;
import static com.braviza.publiclock.JobHelper.await;
import static com.braviza.publiclock.JobHelper.click;
import static com.braviza.publiclock.JobHelper.home;
import static com.braviza.publiclock.JobHelper.last;
import static com.braviza.publiclock.JobHelper.session;
import static com.braviza.publiclock.JobHelper.visible;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The records tab: records by day, 20 a page with the next page loaded at the end of
 * the list, pull to refresh, and the four filters (a day from the calendar, a lock, a member, an
 * unlock style), against the stand-in server's records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class RecordJobsTest {

    /**
     * Started once before the first test and stopped after the last; accounts are made per test
     * through session.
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

    /** A record as the lock reports it and the server keeps it. */
    private static void record(LockServer.Lock lock, String user, String type, String time, int status) {
        // The lock name is copied from the lock's own info, so a record carries the same name the
        // lock filter later offers.
        Map<String, Object> row = new LinkedHashMap<>();
        row.put("lock_name", lock.info.get("lock_name"));
        row.put("user_name", user);
        row.put("unlock_type", type);
        row.put("unlock_time", time);
        row.put("status", status);
        lock.records.add(row);
    }

    /**
     * Depth-first, pre-order search that returns the first view, root included, for which match
     * holds, or null if none does; the cast to V is unchecked, so a wrong V only fails where the
     * result is used.
     */
    private static <V extends View> V view(View root, Predicate<View> match) {
        if (match.test(root)) return (V) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = view(((ViewGroup) root).getChildAt(i), match);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The list as the user reads it: day heads as "# day", records as their text, "…" for loading. */
    private static List<String> rows(RecyclerView list) {
        // A fresh holder is created and bound for every position, so rows off screen are read too,
        // whatever the RecyclerView has laid out; a holder with neither text view counts as the
        // loading row.
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            TextView date = holder.itemView.findViewById(R.id.tv_item_open_lock_record_date);
            TextView content = holder.itemView.findViewById(R.id.tv_item_open_lock_record_content);
            rows.add(date != null ? "# " + date.getText() : content != null ? content.getText().toString() : "…");
        }
        return rows;
    }

    /**
     * Counts rows that contain part anywhere, so "# " counts day heads and a phrase counts records
     * across both days.
     */
    private static long count(List<String> rows, String part) {
        return rows.stream().filter(row -> row.contains(part)).count();
    }

    private static JsonObject lastQuery() {
        return last(server, "nb/unlockRecord");
    }

    private static void drag(View view, float fromY, float toY) {
        // Posts a down, ten moves 20 ms apart and an up at 220 ms, all at the horizontal centre
        // and in equal steps; from 50 to 700 each step is 65 px (115, 180, … 700).
        long time = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(time, time + i * 20, MotionEvent.ACTION_MOVE, x, fromY + (toY - fromY) * i / 10, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, x, toY, 0));
        // Idling the main looper runs whatever the touch handling posted, such as the start of the
        // refresh.
        shadowOf(getMainLooper()).idle();
    }

    /** Taps a header tab, then the row of the drop-down list that shows the text. */
    private static void choose(MainActivity main, View fragment, int tab, String text) {
        click(main, tab);
        // The drop-down fills in after the tab is clicked, so the entry is waited for before it is
        // found again and clicked.
        await(() -> view(fragment, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) != null);
        // The query count is taken just before the click, so the final wait only passes on a query
        // this choice sent.
        int queries = server.bodies("nb/unlockRecord").size();
        view(fragment, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())).performClick();
        await(() -> server.bodies("nb/unlockRecord").size() > queries);
    }

    @Test
    public void unlockRecordsByDayPagedAndFiltered() {
        LockServer.User user = session(server, "13900002301");
        LockServer.Lock front = server.addLock(user, "AA:BB:CC:00:23:01", "Front door", 1);
        LockServer.Lock garage = server.addLock(user, "AA:BB:CC:00:23:02", "Garage", 1);
        LockServer.Member anna = new LockServer.Member();
        anna.info.put("user_id", "2");
        anna.info.put("user_label", "Anna");
        front.members.put("2", anna);
        LocalDate today = LocalDate.now();
        String day = today.toString();
        String yesterday = today.minusDays(1).toString();
        // Seeds 25 records: 12 today on the front door by the account with type "0"; for
        // yesterday, 6 front-door records by the member with type "1" and 6 garage records by the
        // account with type "2".
        for (int i = 0; i < 12; i++) {
            record(front, "USER001", "0", String.format("%s 10:%02d:00", day, i), 0);
            record(i < 6 ? front : garage, i < 6 ? "Anna" : "USER001", i < 6 ? "1" : "2", String.format("%s 10:%02d:00", yesterday, i), 0);
        }
        // This 09:00 record is today's oldest, so with newest first it lands last under today's
        // head, at row 13, and shows its status 2 as the password error.
        record(garage, "USER001", "1", day + " 09:00:00", 2);

        MainActivity main = home().get();
        click(main, R.id.cb_main_tab_unlock_record);
        Fragment records = visible(main).getChildFragmentManager().findFragmentById(R.id.fragment_main_tab);
        View root = records.getView();
        RecyclerView list = view(root, v -> v instanceof RecyclerView && ((RecyclerView) v).getAdapter() instanceof OpenLockRecordListAdapter);
        // More than one row means the first page has been bound.
        await(() -> rows(list).size() > 1);
        assertEquals(main.getString(R.string.unlock_record), ((TextView) main.findViewById(R.id.tv_toolbar_title)).getText().toString());
        List<String> rows = rows(list);
        // 20 newest: the 13 of today, 7 of yesterday, then the loading row.
        assertEquals("# " + day, rows.get(0));
        assertEquals("# " + yesterday, rows.get(14));
        // Row 0 is today's head, rows 1 to 13 today's records, 14 yesterday's head, 15 to 21 its
        // first 7 records and 22 the loading row: 23 in all.
        assertEquals(23, rows.size());
        assertEquals("…", rows.get(22));
        assertEquals(12, count(rows, "Front door:  unlocked with " + main.getString(R.string.unlock_bluetooth)));
        assertEquals("Garage " + main.getString(R.string.lock_password_error), rows.get(13));
        // The first query sends currPage 0 and the next one 20, so currPage counts the records
        // already loaded, not pages.
        assertEquals(0, lastQuery().get("currPage").getAsInt());

        // Scrolled to the end (settling there as after a swipe): the next page, its day joined to
        // the one already shown.
        list.smoothScrollToPosition(22);
        // Waits for exactly the second query and for the loading row to go; that page holds the
        // last 5 records, and no loading row follows it.
        await(() -> server.bodies("nb/unlockRecord").size() == 2 && !rows(list).contains("…"));
        assertEquals(20, lastQuery().get("currPage").getAsInt());
        rows = rows(list);
        // 25 records plus two heads: the 5 new yesterday records were placed under the yesterday
        // head already shown.
        assertEquals(27, rows.size());
        assertEquals(2, count(rows, "# "));
        assertEquals(6, count(rows, "[Anna] unlocked with " + main.getString(R.string.unlock_password)));
        assertEquals(6, count(rows, "Garage: " + main.getString(R.string.role_admin) + " unlocked with " + main.getString(R.string.unlock_fingerprint)));

        // A day from the calendar, where days with records are marked.
        click(main, R.id.fl_open_lock_record_date);
        CustomCalendar calendar = view(root, v -> v instanceof CustomCalendar);
        // Calendar day cells carry their day of month as a tag; the bottom compound drawable
        // (index 3) is the mark for a day with records.
        TextView dayView = view(calendar, v -> Integer.valueOf(today.getDayOfMonth()).equals(v.getTag()));
        assertTrue(dayView.getCompoundDrawables()[3] instanceof GradientDrawable);
        dayView.performClick();
        // con_type 1 is the day filter; 14 rows are today's head and its 13 records, with no
        // loading row.
        await(() -> lastQuery().get("con_type").getAsInt() == 1 && rows(list).size() == 14);
        assertEquals(day, lastQuery().get("condition").getAsString());
        assertEquals("# " + day, rows(list).get(0));

        choose(main, root, R.id.fl_open_lock_record_lock, "Garage");
        // 9 rows are two heads and the 7 garage records of both days, so choosing a lock replaced
        // the day filter rather than narrowing it.
        await(() -> rows(list).size() == 9);
        assertEquals("Garage", lastQuery().get("condition").getAsString());
        assertEquals(7, count(rows(list), "Garage"));

        choose(main, root, R.id.fl_open_lock_record_user, "Anna");
        // One head and the member's 6 records, all from yesterday; the lock filter no longer
        // applies either.
        await(() -> rows(list).size() == 7);
        assertEquals(6, count(rows(list), "[Anna]"));

        choose(main, root, R.id.fl_open_lock_record_style, main.getString(R.string.unlock_fingerprint));
        await(() -> rows(list).size() == 7 && count(rows(list), "Fingerprint") == 6);
        // The style filter sends con_type 4, with the record's unlock_type value as its condition.
        assertEquals(4, lastQuery().get("con_type").getAsInt());
        assertEquals("2", lastQuery().get("condition").getAsString());

        // Pulled down: every record again, the filter dropped.
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        // Dragging from 50 to 700 px is far enough to start the refresh spinner.
        drag(refresh, 50, 700);
        assertTrue(refresh.isRefreshing());
        // The spinner's view animation calls the listener at its end; Robolectric draws no frame
        // to end it, so the listener is called here as that end would.
        ((SwipeRefreshLayout.OnRefreshListener) records).onRefresh();
        // con_type 0 is the unfiltered query; 23 rows means the first page is shown afresh, and
        // the style tab's label is back to its default.
        await(() -> lastQuery().get("con_type").getAsInt() == 0 && rows(list).size() == 23);
        assertEquals(main.getString(R.string.open_lock_style), ((TextView) root.findViewById(R.id.cb_open_lock_record_style)).getText().toString());
        assertFalse(refresh.isRefreshing());
    }
}
