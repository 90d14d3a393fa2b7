/*
 * Exercises the five vehicle lists opened from the dashboard counts: row texts, status indicators,
 * vehicle icons, search, and the row buttons for share, address refresh, complaint and photo. Each
 * test logs in, taps a count through TrackTestCase.list and reads rows freshly bound from the
 * adapter. Started activities are read back from the Robolectric shadow of the home activity
 * rather than launched. One test swaps in a geocoder shadow that answers a single address, and
 * another feeds a generated PNG through a content URI to follow a picked photo to disk and back
 * into its row.
 */
package com.belrevik.livenewst.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.ComplainActivity;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.model.ModelClassDeviceList;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.List;
import java.util.Locale;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** The vehicle lists (all, running, stopped, idle, inactive). */
public class VehicleListsJobTest extends TrackTestCase {

    @Test
    public void allVehiclesShowTheBackendsStateAndTheRowActionsWork() {
        HomeActivity home = login("demo", "demo123", false);
        ListView rows = list(home, R.id.txtTotal, FragmentTotal.class);
        assertEquals(7, rows.getAdapter().getCount());
        // Row 0 is a moving vehicle, row 4 one whose indicators are all red.
        View moving = row(rows, 0), dead = row(rows, 4);
        assertEquals("MH31 AB 1001", text(moving, R.id.txtV_No));
        assertEquals("Near School Gate", text(moving, R.id.txtLocation));
        // Indicator order: GPS, AC, power, ignition.
        assertArrayEquals(new int[]{R.mipmap.gps_green, R.mipmap.ac_green, R.mipmap.pwr_green, R.mipmap.ing_green}, indicators(moving));
        assertArrayEquals(new int[]{R.mipmap.gps_red, R.mipmap.ac_red, R.mipmap.pwr_red, R.mipmap.ing_red}, indicators(dead));

        moving.findViewById(R.id.imgaddshare).performClick();
        // Share starts a chooser; the share intent itself travels inside it as EXTRA_INTENT.
        Intent shared = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        String text = shared.getStringExtra(Intent.EXTRA_TEXT);
        // Only the start and end are checked, since the Date line in between varies; coordinates
        // are written with six decimals.
        assertTrue(text, text.startsWith("DeviceName=MH31 AB 1001\nDate="));
        assertTrue(text, text.endsWith("\nLatLong=21.155000,79.110000\nAddress=Near School Gate"));

        TextView location = moving.findViewById(R.id.txtLocation);
        // Cleared first so the wait below can only pass once refresh writes the address back.
        location.setText("");
        moving.findViewById(R.id.imgaddrefresh).performClick();
        waitUntil("the address", () -> location.getText().toString().equals("Near School Gate"));

        moving.findViewById(R.id.imgComplain).performClick();
        Intent complain = shadowOf(home).getNextStartedActivity();
        assertEquals(ComplainActivity.class.getName(), complain.getComponent().getClassName());
        // The complaint screen gets the device id under "did".
        assertEquals("1001", complain.getStringExtra("did"));
    }

    @Test
    @Config(shadows = OneAddressGeocoder.class)
    public void aRowWithNoServerAddressShowsTheAddressTheDeviceLooksUpOnRefresh() {
        HomeActivity home = login("demo", "demo123", false);
        int[] counts = {R.id.txtTotal, R.id.txtRunning, R.id.txtStop, R.id.txtIdle, R.id.txtInactive};
        // Counts and screens are paired by index, so both lists must keep the same order and
        // length.
        List<Class<? extends BaseFragment>> screens = List.of(FragmentTotal.class, FragmentRunning.class, FragmentStop.class,
                FragmentIdel.class, FragmentInactive.class);
        for (int i = 0; i < counts.length; i++) {
            String screen = screens.get(i).getSimpleName();
            ListView rows = list(home, counts[i], screens.get(i));
            ModelClassDeviceList item = (ModelClassDeviceList) rows.getAdapter().getItem(0);
            // Setting "N/A" on the model before binding gives the row no server address, so
            // refresh must use the device geocoder.
            item.setLocation("N/A");
            View row = row(rows, 0);
            row.findViewById(R.id.imgaddrefresh).performClick();
            assertEquals(screen, "N/A", item.getLocation()); // looked up off the UI thread, not within the tap
            // The geocoder's single address line comes through with a trailing newline.
            waitUntil(screen + "'s address", () -> text(row, R.id.txtLocation).equals("Civil Lines, Nagpur\n"));
            // A freshly bound row shows it too, so the model item was updated, not only the old
            // view.
            assertEquals(screen, "Civil Lines, Nagpur\n", text(row(rows, 0), R.id.txtLocation));
            // Back to the dashboard before the next count can be tapped.
            home.onBackPressed();
            shown(home, FragmentDashboard.class);
        }
    }

    @Test
    public void aRowIconFollowsTheVehiclesTypeAndState() {
        HomeActivity home = login("demo", "demo123", false);
        // The total list shows one icon per vehicle by type and state; each filtered list below
        // must show the same icons for its vehicles in the same order.
        assertIcons(home, R.id.txtTotal, FragmentTotal.class, R.drawable.car_running, R.drawable.truck_stop, R.drawable.bike_idle,
                R.drawable.bus_running, R.drawable.construction_vehicle_nodata, R.drawable.trackter, R.drawable.ambulance);
        assertIcons(home, R.id.txtRunning, FragmentRunning.class, R.drawable.car_running, R.drawable.bus_running, R.drawable.ambulance);
        assertIcons(home, R.id.txtStop, FragmentStop.class, R.drawable.truck_stop, R.drawable.trackter);
        assertIcons(home, R.id.txtIdle, FragmentIdel.class, R.drawable.bike_idle);
        assertIcons(home, R.id.txtInactive, FragmentInactive.class, R.drawable.construction_vehicle_nodata);
    }

    @Test
    public void searchKeepsTheNamesContainingTheTextInAnyCaseAndATapOpensTheRowShown() {
        HomeActivity home = login("demo", "demo123", false);
        ListView rows = list(home, R.id.txtStop, FragmentStop.class);
        EditText search = home.findViewById(R.id.edDD);
        assertEquals(View.VISIBLE, search.getVisibility());
        // "zz" matches nothing, empty text restores both stopped rows, and "tt 6" matches "MH31 TT
        // 6006" despite the case difference.
        search(rows, search, "zz", 0);
        search(rows, search, "", 2);
        search(rows, search, "tt 6", 1);
        assertEquals("MH31 TT 6006", text(row(rows, 0), R.id.txtV_No));

        // The tap opens the row shown after filtering, not the one at that position before it.
        rows.performItemClick(null, 0, 0);
        shown(home, FragmentTrackingSingle.class);
        assertEquals("1006", PreferenceManager.getDefaultSharedPreferences(home).getString("didpref", ""));
        // The search text is cleared once a row has been opened.
        assertEquals("", search.getText().toString());
    }

    @Test
    public void aPickedPhotoIsSavedAndShownInItsRow() throws Exception {
        // External storage must report mounted for the photo to be saved.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeActivity home = login("demo", "demo123", false);
        ListView rows = list(home, R.id.txtTotal, FragmentTotal.class);
        row(rows, 0).findViewById(R.id.imgVehicle).performClick();
        // The vehicle icon opens a dialog whose upload button starts a chooser for picking
        // content.
        ShadowDialog.getLatestDialog().findViewById(R.id.buttonupload).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) pick.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

        Uri picked = Uri.parse("content://media/external/images/media/7");
        // Registers the PNG bytes under the URI so the content resolver returns them when the app
        // opens it.
        shadowOf(home.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(png()));
        shadowOf(home).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        // Runs the posted work that decodes, saves and shows the photo before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // The file is named after the vehicle number with its spaces removed.
        File saved = new File(Environment.getExternalStorageDirectory(), "LIVETRACK/DownloadImages/MH31AB1001.png");
        Bitmap shown = ((BitmapDrawable) ((ImageView) row(rows, 0).findViewById(R.id.imgVehicle)).getDrawable()).getBitmap();
        assertTrue(saved.length() > 0);
        // The row's bitmap must have been decoded from the saved file.
        assertEquals(saved.getPath(), shadowOf(shown).getCreatedFromPath());
        // Row 1 keeps its type icon, so only the picked row changes.
        assertEquals(R.drawable.truck_stop, icon(row(rows, 1), R.id.imgVehicle));
    }

    private static void assertIcons(HomeActivity home, int count, Class<? extends BaseFragment> screen, int... expected) {
        ListView rows = list(home, count, screen);
        int[] icons = new int[rows.getAdapter().getCount()];
        // Every row is bound and its icon resource read, in list order.
        for (int i = 0; i < icons.length; i++) icons[i] = icon(row(rows, i), R.id.imgVehicle);
        assertArrayEquals(screen.getSimpleName(), expected, icons);
        home.onBackPressed();
        // Returns to the dashboard so the next count can be tapped.
        shown(home, FragmentDashboard.class);
    }

    private static int[] indicators(View row) {
        return new int[]{icon(row, R.id.imgGPS), icon(row, R.id.imgAC), icon(row, R.id.imgPWR), icon(row, R.id.imgIGN)};
    }

    private static void search(ListView rows, EditText search, String text, int count) {
        search.setText(text);
        // Filtering is not immediate, so the count is polled.
        waitUntil("rows for '" + text + "'", () -> rows.getAdapter().getCount() == count);
    }

    /** The device's geocoder, knowing one address. */
    @Implements(Geocoder.class)
    public static class OneAddressGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.US);
            address.setAddressLine(0, "Civil Lines, Nagpur");
            return List.of(address);
        }
    }

    private static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Encodes a 20 by 10 all-black RGB image as PNG with the JVM's ImageIO, since these tests
        // run on the desktop JVM.
        ImageIO.write(new BufferedImage(20, 10, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }
}
