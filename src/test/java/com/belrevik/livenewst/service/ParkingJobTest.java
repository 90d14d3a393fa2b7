package com.belrevik.livenewst.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.media.MediaPlayer;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrevik.livenewst.AppTestCase;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.activity.MainActivity;
import com.belrevik.livenewst.prefrence.PrefManager;
import com.belrevik.livenewst.util.MyApplication;
import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Job 12: parking mode (FragmentParking, BoundService polling getVehileByMidParking, MyApplication's alarm). */
public class ParkingJobTest extends AppTestCase {

    private final List<MediaPlayer> alarms = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Before
    public void alarmSound() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.park_music2),
                new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> alarms.add(player));
    }

    @After
    public void silence() {
        MyApplication.isPlaysing(false);
    }

    @Test
    public void anArmedVehicleThatDrivesOffIsDisarmedWithTheParkingAlertAndItsAlarm() {
        HomeActivity home = login("demo", "demo123", false);
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_parking));
        waitUntil("the parking screen", () -> home.findViewById(R.id.btn_service_start) != null);
        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitUntil("the parked vehicles", () -> list.getChildCount() > 0);
        assertEquals(List.of("MH31 TR 2002", "MH31 BK 3003", "MH31 JC 5005", "MH31 TT 6006"), names(list));
        list.getChildAt(0).findViewById(R.id.sw_onoff).performClick();
        assertEquals("true", PrefManager.getPref(app, "1002"));
        PrefManager.savePref(app, "1001", "true"); // armed earlier, while it stood at the depot

        ServiceController<BoundService> service = Robolectric.buildService(BoundService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BoundService.class), service.get().onBind(null));
        home.findViewById(R.id.btn_service_start).performClick();
        assertEquals(BoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        service.create();
        waitUntil("the alert", () -> !shadowOf(notifications).getAllNotifications().isEmpty());

        Notification alert = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Parking Alert", alert.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("MH31 AB 1001", alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString()); // 10.8 km/h now
        assertEquals("false", PrefManager.getPref(app, "1001"));
        assertEquals("true", PrefManager.getPref(app, "1002")); // still parked, stays armed
        assertEquals("", PrefManager.getPref(app, "1007"));     // 69.6 km/h, never armed: no alert
        assertEquals(1, alarms.size());
        assertTrue(alarms.get(0).isPlaying() && alarms.get(0).isLooping());

        start(MainActivity.class, shadowOf(alert.contentIntent).getSavedIntent());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(alarms.get(0)).getState());

        home.findViewById(R.id.btn_service_stop).performClick();
        assertEquals(BoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
    }

    @Test
    public void anArmedVehicleCreepingAtFiveOrLessIsOnlyDisarmedAndAStoppedServicePollsNoMore() {
        login("parker", "park123", false);
        PrefManager.savePref(app, "8001", "true"); // MH31 PK 8001 moves at 3.2 km/h now

        Robolectric.buildService(BoundService.class).create().destroy(); // stopped before its first poll (1 s)
        long end = System.currentTimeMillis() + 2500;
        waitUntil("2.5 s", () -> System.currentTimeMillis() > end);
        assertEquals("true", PrefManager.getPref(app, "8001"));

        ServiceController<BoundService> service = Robolectric.buildService(BoundService.class).create();
        waitUntil("the poll", () -> PrefManager.getPref(app, "8001").equals("false"));
        service.destroy();
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
        assertTrue(alarms.isEmpty());
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.digi_name)).getText().toString());
        }
        return names;
    }
}
