/*
 * Tests parking mode from start to finish: a user arms each parked car on FragmentParking, then
 * starts BoundService with the screen's button. The service's poll should raise one "Parking
 * Alert" notification and start a looping alarm for the car that drove off, disarm that car in
 * PrefManager, and leave the creeping car armed. alarmSound runs before each test: it makes the
 * alarm's raw sound loadable and records every MediaPlayer in alarms, so the test can check the
 * alarm's state. The test then opens the notification to silence the alarm, and stops and unbinds
 * the service.
 */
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

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belrevik.livenewst.AppTestCase;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.activity.MainActivity;
import com.belrevik.livenewst.prefrence.PrefManager;
import com.belrevik.livenewst.util.MyApplication;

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

/** Parking mode from its screen (FragmentParking, BoundService polling getVehileByMidParking, MyApplication's alarm). */
public class ParkingJobTest extends AppTestCase {

    /**
     * Collects each MediaPlayer created during the test, in order of creation, through the
     * shadow's create listener.
     */
    private final List<MediaPlayer> alarms = new ArrayList<>();
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);

    @Before
    public void alarmSound() {
        // Registers the park_music2 resource with the shadow player, so that the shadow can load
        // it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://" + app.getPackageName() + "/" + R.raw.park_music2),
                new ShadowMediaPlayer.MediaInfo());
        ShadowMediaPlayer.setCreateListener((player, shadow) -> alarms.add(player));
    }

    @After
    public void silence() {
        // Runs after every test, even one whose assertion fails, and passes false to
        // MyApplication.isPlaysing.
        MyApplication.isPlaysing(false);
    }

    @Test
    public void armedFromTheScreenTheCarThatDrivesOffRaisesTheParkingAlertAndTheOneThatCreepsStaysArmed() {
        HomeActivity home = login("parker", "park123", false);
        menu(home, R.id.nav_parking);
        waitUntil("the parking screen", () -> home.findViewById(R.id.btn_service_start) != null);
        RecyclerView first = home.findViewById(R.id.recyclerView);
        // The list fills only after the cars load, so the test polls for rows.
        waitUntil("the parked cars", () -> first.getChildCount() > 0);
        Fragment screen = home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
        home.getSupportFragmentManager().beginTransaction().detach(screen).commitNow(); // as a screen on top of it
        home.getSupportFragmentManager().beginTransaction().attach(screen).commitNow(); // and back: its view and list anew
        RecyclerView list = home.findViewById(R.id.recyclerView);
        waitUntil("the parked cars again", () -> list.getChildCount() > 0);
        assertEquals(List.of("MH31 PK 8001", "MH31 PK 8002"), names(list));
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each switch tap arms that car; the preference is keyed by the car's number, for
            // example 8001 for MH31 PK 8001.
            list.getChildAt(i).findViewById(R.id.sw_onoff).performClick();
        }
        assertEquals("true", PrefManager.getPref(app, "8001"));
        assertEquals("true", PrefManager.getPref(app, "8002"));

        Robolectric.buildService(BoundService.class).create().destroy(); // stopped before its first poll (1 s): polls never
        long end = System.currentTimeMillis() + 2500;
        // Waits past the poll interval given in the comment above; 8002, the car that drives off,
        // is still armed afterwards, so no poll ran from the destroyed instance.
        waitUntil("2.5 s", () -> System.currentTimeMillis() > end);
        assertEquals("true", PrefManager.getPref(app, "8002"));

        ServiceController<BoundService> service = Robolectric.buildService(BoundService.class);
        // Routes the bindService call made by the start button to this controller's service
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BoundService.class), service.get().onBind(null));
        home.findViewById(R.id.btn_service_start).performClick();
        // The start button must have asked for BoundService to start.
        assertEquals(BoundService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Creating the service starts its polling; the test then waits for the first notification.
        service.create();
        waitUntil("the alert", () -> !shadowOf(notifications).getAllNotifications().isEmpty());

        assertEquals(1, shadowOf(notifications).getAllNotifications().size());
        Notification alert = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals("Parking Alert", alert.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("MH31 PK 8002", alert.extras.getCharSequence(Notification.EXTRA_TEXT).toString()); // 13.7 km/h since the poll
        assertEquals("false", PrefManager.getPref(app, "8002"));
        assertEquals("true", PrefManager.getPref(app, "8001")); // creeps at 3.2 km/h: no alert, still armed
        // Exactly one player was created, so only one alarm sounded.
        assertEquals(1, alarms.size());
        assertTrue(alarms.get(0).isPlaying() && alarms.get(0).isLooping());

        // Opening the notification's saved intent must release the alarm player, which puts it in
        // the END state.
        start(MainActivity.class, shadowOf(alert.contentIntent).getSavedIntent());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(alarms.get(0)).getState());

        home.findViewById(R.id.btn_service_stop).performClick();
        // The stop button must have asked for BoundService to stop.
        assertEquals(BoundService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(shadowOf(app).getBoundServiceConnections().isEmpty()); // else the binding keeps it running
        // The controller's service is destroyed by hand, because the shadow only records the stop
        // request.
        service.destroy();
    }

    private static List<String> names(RecyclerView list) {
        List<String> names = new ArrayList<>();
        // Reads the name of each attached row in screen order, so the assertion above also checks
        // the order of the cars.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.add(((TextView) row.findViewById(R.id.digi_name)).getText().toString());
        }
        return names;
    }
}
