package com.belrevik.livenewst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrevik.livenewst.AppTestCase;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.api.CustomHttpClient;

import java.lang.reflect.Method;
import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;

public class AllRequestDetailsJobTest extends AppTestCase {

    @Test
    public void requestsAreListedAndASwipeShowsTheNewOnes() throws Exception {
        // engine requests come from outside the app (the backend's event operation)
        CustomHttpClient.executeHttpGet("http://gps.tracker.example/EventController?opr=setAndroEvent&devicename=1001&eventvalue=on");
        HomeActivity home = login("demo", "demo123", false);
        menu(home, R.id.nav_alldetails);
        AllRequestDetailsActivity details = next(home, AllRequestDetailsActivity.class);
        RecyclerView list = details.findViewById(R.id.rv_all);
        waitUntil("the requests", () -> list.getAdapter() != null);
        assertEquals("MH31 AB 1001|Delivered|ENGINE ON|" + LocalDate.now(), first(list));

        CustomHttpClient.executeHttpGet("http://gps.tracker.example/EventController?opr=setAndroEvent&devicename=MH31%20JC%205005&eventvalue=off");
        SwipeRefreshLayout swipe = details.findViewById(R.id.mSwipeRefreshLayout);
        long t = SystemClock.uptimeMillis();
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        for (int y = 40; y <= 400; y += 20) {
            swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 500, MotionEvent.ACTION_UP, 100, 400, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // the spinner's animation ends in a drawn frame, which Robolectric does not draw: end it as that frame does
        View spinner = swipe.getChildAt(swipe.getChildAt(0) == list ? 1 : 0);
        Method animationEnd = spinner.getClass().getMethod("onAnimationEnd");
        animationEnd.setAccessible(true);
        animationEnd.invoke(spinner);
        waitUntil("the new request", () -> first(list).startsWith("MH31 JC 5005|Pending|ENGINE OFF|"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(swipe.isRefreshing());
    }

    /** The newest request: vehicle, response, message, date (day). */
    private static String first(RecyclerView list) {
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(holder, 0);
        StringBuilder row = new StringBuilder();
        for (int id : new int[]{R.id.digi_name, R.id.tv_deviceName, R.id.tv_Mobileno, R.id.tv_Email}) {
            String text = ((TextView) holder.itemView.findViewById(id)).getText().toString();
            row.append(text.substring(text.indexOf(" : ") + 3)).append('|');
        }
        return row.substring(0, row.indexOf(" ", row.lastIndexOf("|", row.length() - 2)));
    }
}
