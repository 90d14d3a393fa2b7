package com.belrevik.livenewst.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belrevik.livenewst.AppTestCase;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;

/** Steps the vehicle, tracking and playback tests share: the home screen's content, menu, maps and lists. */
public abstract class TrackTestCase extends AppTestCase {

    /** The screen in the home screen's content frame, once it is the expected one. */
    protected static <T extends Fragment> T shown(HomeActivity home, Class<T> expected) {
        waitUntil(expected.getSimpleName(), () -> expected.isInstance(home.getSupportFragmentManager().findFragmentById(R.id.content_frame)));
        return expected.cast(home.getSupportFragmentManager().findFragmentById(R.id.content_frame));
    }

    /** Taps a dashboard count (or its expired button) and returns the list it opens once the rows are in. */
    protected static ListView list(HomeActivity home, int countId, Class<? extends Fragment> screen) {
        waitUntil("the counts", () -> text(home, R.id.txtTotal).startsWith("7"));
        home.findViewById(countId).performClick();
        return rows(home, screen);
    }

    protected static ListView rows(HomeActivity home, Class<? extends Fragment> screen) {
        ListView rows = shown(home, screen).getView().findViewById(R.id.lvDashboardDetail);
        waitUntil("the rows", () -> rows.getAdapter() != null && rows.getAdapter().getCount() > 0);
        return rows;
    }

    /** Row i as the list shows it. */
    protected static View row(ListView rows, int i) {
        return rows.getAdapter().getView(i, null, rows);
    }

    /** The stand-in map of a screen's SupportMapFragment. */
    protected static GoogleMap map(Fragment screen, int mapId) {
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getChildFragmentManager().findFragmentById(mapId)).getMapAsync(m -> map[0] = m);
        waitUntil("the map", () -> map[0] != null);
        return map[0];
    }

    protected static void assertAt(double lat, double lng, LatLng position) {
        assertEquals(lat, position.latitude, 1e-6);
        assertEquals(lng, position.longitude, 1e-6);
    }

    protected static int icon(View view, int id) {
        return shadowOf(((ImageView) view.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
