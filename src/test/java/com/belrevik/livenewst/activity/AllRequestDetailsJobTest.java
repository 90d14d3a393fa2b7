/*
 * Checks that the all-requests screen lists the seed file's requests newest first, that a
 * pull-to-refresh fetches and shows the same list again, and that destroying the screen while its
 * request is held dismisses its progress dialog. Expected rows are computed from the seed file
 * itself, and actual rows are read by binding each adapter position into a fresh view holder, so
 * both sides are compared as pipe-joined strings.
 */
package com.belrevik.livenewst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrevik.livenewst.AppTestCase;
import com.belrevik.livenewst.R;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

public class AllRequestDetailsJobTest extends AppTestCase {

    @Test
    public void theSeededRequestsAreListedNewestFirstAndASwipeFetchesThemAgain() throws Exception {
        List<String> seeded = seededRequests();
        assertFalse(seeded.isEmpty());
        HomeActivity home = login("demo", "demo123", false);
        menu(home, R.id.nav_alldetails);
        AllRequestDetailsActivity details = next(home, AllRequestDetailsActivity.class);
        RecyclerView list = details.findViewById(R.id.rv_all);
        // An adapter appearing on the list is taken as the sign that the first fetch is displayed.
        waitUntil("the requests", () -> list.getAdapter() != null);
        assertEquals(seeded, rows(list));

        // The refresh is detected by a different adapter object appearing, so the first one is
        // kept for comparison.
        RecyclerView.Adapter before = list.getAdapter();
        SwipeRefreshLayout swipe = details.findViewById(R.id.mSwipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        // A synthetic drag from y=20 down to y=400 in 20-pixel steps, then a lift, pulls the
        // layout far enough to start a refresh.
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        // Lets the spinner's timed animation run for a second of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the spinner's animation ends in a drawn frame, which Robolectric does not draw: end it as that frame does
        View spinner = swipe.getChildAt(swipe.getChildAt(0) == list ? 1 : 0);
        Method animationEnd = spinner.getClass().getMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
        // Waits for the refetch to replace the adapter before comparing rows.
        waitUntil("the requests fetched again", () -> list.getAdapter() != before);
        // The seed is unchanged, so the refetched rows must equal the first ones.
        assertEquals(seeded, rows(list));
        // Another second lets the spinner hide, after which refreshing must be off.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void closingTheScreenWhileItsRequestRunsTakesItsDialogAlong() {
        // With AsyncTasks held in a paused executor, the screen's request stays queued, so its
        // progress dialog is still up when the screen is destroyed.
        ShadowPausedAsyncTask.overrideExecutor(new PausedExecutorService()); // the request never returns here
        try {
            ActivityController<AllRequestDetailsActivity> screen = Robolectric.buildActivity(AllRequestDetailsActivity.class).setup();
            Dialog waiting = dialogWith("Getting Information.");
            screen.pause().stop().destroy(); // as a rotation does
            assertFalse(waiting.isShowing());
        } finally {
            // Restored in finally so later tests get the normal executor even when an assertion
            // fails.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
    }

    /** The seed's requests of demo's vehicles, newest first: vehicle, response (Pending for 1005, which sent nothing for days), message, date. */
    private static List<String> seededRequests() throws Exception {
        Map<String, String> names = new HashMap<>();
        List<String> requests = new ArrayList<>();
        // The path is relative to the working directory; lines are pipe-separated as
        // device|id|name or request|deviceId|message|dayOffset|time, and a device line must come
        // before its requests or the name is null.
        for (String line : Files.readAllLines(Path.of("stubs/backend/seed.txt"))) {
            String[] f = line.split("\\|");
            if (f[0].equals("device")) {
                names.put(f[1], f[2]);
            } else if (f[0].equals("request")) {
                // Inserting at index 0 reverses file order, so the seed's last request comes
                // first. Example: request|1005|Hi|-2|10:30 becomes name|Pending|Hi|(today minus 2
                // days) 10:30:00.
                requests.add(0, names.get(f[1]) + "|" + (f[1].equals("1005") ? "Pending" : "Delivered") + "|" + f[2] + "|"
                        + LocalDate.now().plusDays(Integer.parseInt(f[3])) + " " + f[4] + ":00");
            }
        }
        return requests;
    }

    /** Each row: vehicle, response, message, date. */
    private static List<String> rows(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder per position reads every item, whether or not the RecyclerView has
            // laid that row out.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            List<String> row = new ArrayList<>();
            for (int id : new int[]{R.id.digi_name, R.id.tv_deviceName, R.id.tv_Mobileno, R.id.tv_Email}) {
                String text = ((TextView) holder.itemView.findViewById(id)).getText().toString();
                // Each field reads "Label : value" and only the value is kept; without the
                // separator indexOf gives -1 and substring(2) drops two characters.
                row.add(text.substring(text.indexOf(" : ") + 3));
            }
            rows.add(String.join("|", row));
        }
        return rows;
    }
}
