package com.belrevik.livenewst.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

/** Playback of vehicle 1001 for yesterday, whose track the stand-in keeps fixed. */
public class PlaybackJobTest extends TrackTestCase {

    private final Calendar yesterday = Calendar.getInstance();
    private final String day;

    public PlaybackJobTest() {
        yesterday.add(Calendar.DATE, -1);
        day = new SimpleDateFormat("yyyy-MM-dd").format(yesterday.getTime());
    }

    @Test
    public void theDatesPickedBringTheirTrackAndStoppagesAndAMarkerTapItsTooltip() {
        HomeActivity home = login("demo", "demo123", false);
        Playback playback = playbackOfYesterday(home);
        GoogleMap map = map(playback, R.id.map2);
        View view = playback.getView();

        // yesterday 08:00-18:00: 303 points (every 2 minutes and at each waypoint), 9 stoppages;
        // markers: start and end flags, the stoppages, the vehicle at the start
        List<Marker> markers = map.getMarkers();
        assertEquals(302, map.getPolylines().size());
        assertEquals("1", markers.get(0).getTitle());
        assertEquals("2", markers.get(1).getTitle());
        for (int i = 0; i < 9; i++) assertEquals("-" + i, markers.get(2 + i).getTitle());
        assertAt(21.17, 79.05, markers.get(3).getPosition());

        playback.onMarkerClick(markers.get(2));
        assertEquals(View.VISIBLE, view.findViewById(R.id.rLoyoutTolltip).getVisibility());
        assertEquals("MH31 AB 1001", text(view, R.id.ttVehcleNO));
        assertEquals(day + " 08:00:00", text(view, R.id.ttArrTime));
        assertEquals(day + " 08:25:00", text(view, R.id.ttDepTime));
        assertEquals("0-0:25", text(view, R.id.ttParking));
        assertEquals("", text(view, R.id.ttLocation)); // the address comes from a background task, not within the tap
        waitUntil("the stop's address", () -> text(view, R.id.ttLocation).equals("Near Depot"));

        playback.onMarkerClick(markers.get(1)); // the end flag: this track's distance and average alone, after the earlier fetches
        assertEquals("118.3 km, 38.3 km/h", text(view, R.id.ttDistance) + " km, " + text(view, R.id.ttSpeed) + " km/h");
        assertEquals("0-6:55", text(view, R.id.ttParking)); // the stoppages' halts together

        playback.onMarkerClick(markers.get(11));
        assertEquals(new SimpleDateFormat("dd-MM-yyyy").format(yesterday.getTime()) + " 08:00", text(view, R.id.ttArrTime));
        assertEquals("Near Depot", text(view, R.id.ttLocation));
    }

    @Test
    public void playMovesTheVehicleAlongTheTrackToTheEndAndPausePausesIt() {
        HomeActivity home = login("demo", "demo123", false);
        Playback playback = playbackOfYesterday(home);
        GoogleMap map = map(playback, R.id.map2);
        View view = playback.getView();
        View play = view.findViewById(R.id.imgPlay);
        ((SeekBar) view.findViewById(R.id.speed)).setProgress(10);

        play.performClick();
        assertEquals(R.mipmap.pause, icon(view, R.id.imgPlay));
        waitUntil("the route", () -> map.getPolylines().size() == 302);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("10x", text(view, R.id.txtSpeedX));
        play.performClick();
        assertEquals(R.mipmap.play, icon(view, R.id.imgPlay));
        String paused = text(view, R.id.txtruninfo);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(paused, text(view, R.id.txtruninfo));

        play.performClick();
        assertEquals(R.mipmap.pause, icon(view, R.id.imgPlay));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(R.mipmap.play, icon(view, R.id.imgPlay));
        assertEquals("Date : " + new SimpleDateFormat("dd-MM-yyyy").format(yesterday.getTime()) + " 17:58\nSpeed : 0.0 Km/Hr",
                text(view, R.id.txtruninfo));
        Marker vehicle = map.getMarkers().get(map.getMarkers().size() - 1);
        assertEquals("", vehicle.getTitle());
        assertAt(21.1458, 79.0882, vehicle.getPosition());
        playback.onMarkerClick(map.getMarkers().get(1)); // the end flag: the track's distance counted once however often it is played
        assertEquals("118.3 km, 38.3 km/h", text(view, R.id.ttDistance) + " km, " + text(view, R.id.ttSpeed) + " km/h");
    }

    @Test
    public void playAndRouteOverADayWithoutATrackLeaveNoWaitingDialog() {
        HomeActivity home = login("demo", "demo123", false);
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, -3); // no track that day
        View view = playbackOf(home, day).getView();
        waitUntil("the empty answer", () -> "Data not available.".equals(ShadowToast.getTextOfLatestToast()));
        for (int button : new int[]{R.id.imgPlay, R.id.imgRoute, R.id.imgRoute}) { // Route twice: one tap of the two finds no route drawn
            view.findViewById(button).performClick();
            Dialog wait = dialogWith("Please Wait...");
            waitUntil("the waiting dialog to go", () -> !wait.isShowing());
        }
    }

    @Test
    public void backBeforeThePlaybackMapIsReadyReleasesTheWakeLock() throws Exception {
        HomeActivity home = login("demo", "demo123", false);
        FragmentTrackingSingle single = single(home);
        Field hand = Playback.class.getDeclaredField("hand");
        hand.setAccessible(true);
        hand.set(null, null); // no playback map made ready yet, as after a fresh start
        single.getView().findViewById(R.id.btnPlayback).performClick();
        home.getSupportFragmentManager().executePendingTransactions(); // playback shown, its map not ready yet
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        home.onBackPressed();
        home.getSupportFragmentManager().executePendingTransactions();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    /** From the running list, the first vehicle (1001). */
    private FragmentTrackingSingle single(HomeActivity home) {
        list(home, R.id.txtRunning, FragmentRunning.class).performItemClick(null, 0, 0);
        FragmentTrackingSingle single = shown(home, FragmentTrackingSingle.class);
        waitUntil("the vehicle", () -> ((ViewGroup) single.getView().findViewById(R.id.llVehicleDetail)).getChildCount() == 1);
        return single;
    }

    /** The first running vehicle's playback, with the day given picked as both dates. */
    private Playback playbackOf(HomeActivity home, Calendar day) {
        single(home).getView().findViewById(R.id.btnPlayback).performClick();
        Playback playback = shown(home, Playback.class);
        map(playback, R.id.map2);
        for (int picker : new int[]{R.id.imgFromdate, R.id.imgTodate}) {
            playback.getView().findViewById(picker).performClick();
            DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
            dialog.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE));
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        return playback;
    }

    /** The first running vehicle's playback of yesterday, once yesterday's track is on the map. */
    private Playback playbackOfYesterday(HomeActivity home) {
        Playback playback = playbackOf(home, yesterday);
        GoogleMap map = map(playback, R.id.map2);
        // the end flag at the Depot (18:00) tells yesterday's answers from the earlier ones, which end now
        waitUntil("yesterday's track", () -> map.getMarkers().size() == 12 && "2".equals(map.getMarkers().get(1).getTitle())
                && Math.abs(map.getMarkers().get(1).getPosition().latitude - 21.1458) < 1e-6);
        return playback;
    }
}
