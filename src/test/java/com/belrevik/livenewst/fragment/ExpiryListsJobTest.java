/*
 * Opens the expired-vehicle list from the dashboard and the near-expiry list from the drawer. Each
 * row's vehicle name and expiry text are checked against dates counted from today. TrackTestCase's
 * list, rows and row helpers find the list view and its rows, and the search field then filters
 * the near-expiry list.
 */
package com.belrevik.livenewst.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;

/** Expired vehicles (from the dashboard) and vehicles near expiry (menu). */
public class ExpiryListsJobTest extends TrackTestCase {

    @Test
    public void expiryListsShowTheExpiryDatesAndSearchKeepsMatchingNames() {
        HomeActivity home = login("demo", "demo123", false);
        ListView expired = list(home, R.id.btnExpired, FragmentExpiredVehicle.class);
        assertEquals(1, expired.getAdapter().getCount());
        // The single expired vehicle lapsed ten days ago. It also leads the near-expiry list,
        // followed by the vehicles 5 and 25 days ahead.
        assertRow(expired, 0, "MH31 TT 6006", -10);

        menu(home, R.id.nav_vehexp);
        ListView nearExpiry = rows(home, FragmentVehexp.class);
        assertEquals(3, nearExpiry.getAdapter().getCount());
        assertRow(nearExpiry, 0, "MH31 TT 6006", -10);
        assertRow(nearExpiry, 1, "MH31 BS 4004", 5);
        assertRow(nearExpiry, 2, "MH31 AM 7007", 25);

        ((EditText) home.findViewById(R.id.edDD)).setText("am 7");
        // "am 7" must match "MH31 AM 7007" in spite of case, leaving one row; the filter result is
        // waited for, not read at once.
        waitUntil("the search", () -> nearExpiry.getAdapter().getCount() == 1);
        assertRow(nearExpiry, 0, "MH31 AM 7007", 25);
    }

    private static void assertRow(ListView rows, int i, String name, int daysFromToday) {
        Calendar expiry = Calendar.getInstance();
        expiry.add(Calendar.DATE, daysFromToday);
        assertEquals(name, text(row(rows, i), R.id.txtV_No));
        // Uses the default locale's month abbreviation, so a vehicle 25 days out reads "Expiry : "
        // plus that date in dd MMM yyyy.
        assertEquals("Expiry : " + new SimpleDateFormat("dd MMM yyyy").format(expiry.getTime()), text(row(rows, i), R.id.txt_Date));
    }
}
