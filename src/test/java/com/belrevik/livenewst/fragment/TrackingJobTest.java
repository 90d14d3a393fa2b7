/*
 * Checks the single-vehicle map opened from a row of the stopped list and the all-vehicles map
 * opened from the menu. Each test logs in afresh, waits with the TrackTestCase helpers for the
 * screen, its GoogleMap and the detail row, then checks the markers and the detail texts and
 * icons. It ends by pressing back and checking which screen returns, which depends on where the
 * single-vehicle screen was opened from.
 */
package com.belrevik.livenewst.fragment;

import static org.junit.Assert.assertEquals;

import android.preference.PreferenceManager;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.util.Apputils;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/** One vehicle on the map from its list row, and every vehicle on the map. */
public class TrackingJobTest extends TrackTestCase {

    @Test
    public void aStoppedVehicleRowShowsTheVehicleOnTheMapAndBackReturnsToTheList() {
        HomeActivity home = login("demo", "demo123", false);
        // Taps the stopped count on the dashboard and waits for the list's rows.
        ListView stopped = list(home, R.id.txtStop, FragmentStop.class);
        stopped.performItemClick(null, 0, 0);

        FragmentTrackingSingle single = shown(home, FragmentTrackingSingle.class);
        GoogleMap map = map(single, R.id.mapTrackingSingle);
        LinearLayout detail = single.getView().findViewById(R.id.llVehicleDetail);
        // The detail panel fills asynchronously; one child means the one vehicle is in.
        waitUntil("the vehicle", () -> detail.getChildCount() == 1);
        // The shared page position is 4 after opening from the stopped list.
        assertEquals(4, Apputils.pagepos);
        assertEquals("MH31 TR 2002", text(detail, R.id.txtV_No));
        assertEquals("0.0 km/h", text(detail, R.id.txtV_speed));
        assertEquals("Near Depot", text(detail, R.id.txtLocation));
        assertEquals(R.drawable.truck_stop, icon(detail, R.id.imgVehicle));
        Marker marker = map.getMarkers().get(0);
        assertEquals(1, map.getMarkers().size());
        assertEquals("MH31 TR 2002", marker.getTitle());
        // The marker position must match within 1e-6 degrees.
        assertAt(21.1458, 79.0882, marker.getPosition());

        home.onBackPressed();
        // Back from a vehicle opened from the stopped list returns to that list.
        shown(home, FragmentStop.class);
    }

    @Test
    public void trackingShowsEveryVehicleAndATapOpensIt() {
        HomeActivity home = login("demo", "demo123", false);
        menu(home, R.id.nav_tracking);
        FragmentTracking tracking = shown(home, FragmentTracking.class);
        GoogleMap map = map(tracking, R.id.mapTracking);
        // One marker per vehicle, seven in all.
        waitUntil("the vehicles", () -> map.getMarkers().size() == 7);

        List<String> titles = new ArrayList<>();
        for (Marker m : map.getMarkers()) titles.add(m.getTitle());
        // Titles are compared in the order the map returns its markers.
        assertEquals(Arrays.asList("MH31 AB 1001", "MH31 TR 2002", "MH31 BK 3003", "MH31 BS 4004", "MH31 JC 5005",
                "MH31 TT 6006", "MH31 AM 7007"), titles);
        assertAt(21.1550, 79.1100, map.getMarkers().get(0).getPosition());

        // Calls the marker handler directly with the third marker, as a tap on it would.
        tracking.onMarkerClick(map.getMarkers().get(2));
        FragmentTrackingSingle single = shown(home, FragmentTrackingSingle.class);
        LinearLayout detail = single.getView().findViewById(R.id.llVehicleDetail);
        waitUntil("the vehicle", () -> detail.getChildCount() == 1);
        assertEquals("MH31 BK 3003", text(detail, R.id.txtV_No));
        assertEquals(R.drawable.bike_idle, icon(detail, R.id.imgVehicle));
        // Opening that vehicle leaves "idle" in the statuspref preference.
        assertEquals("idle", PreferenceManager.getDefaultSharedPreferences(home).getString("statuspref", ""));

        home.onBackPressed();
        // Opened from the tracking map, back lands on the dashboard instead.
        shown(home, FragmentDashboard.class);
    }
}
