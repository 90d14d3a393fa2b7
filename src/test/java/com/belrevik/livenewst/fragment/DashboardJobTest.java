/*
 * Checks the dashboard that login lands on: the dialogs built from the backend's account data, the
 * app-update dialog with its store link, and the navigation from each count and button. Each
 * expected dialog is found by a fragment of its text. Dates in them are computed from today, so
 * the test holds on any run day. The navigation test taps each target in turn, checks the fragment
 * class shown, then presses back before the next tap.
 */
package com.belrevik.livenewst.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;

import com.belrevik.livenewst.AppTestCase;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.ComplainHistoryActivity;
import com.belrevik.livenewst.activity.HomeActivity;

import java.time.LocalDate;

import org.junit.Test;

public class DashboardJobTest extends AppTestCase {

    @Test
    public void remindersComeFromTheBackendsDataAndTheStorePageOffersTheUpdate() {
        HomeActivity home = login("demo", "demo123", false);
        // LocalDate.toString gives yyyy-MM-dd, the form the reminder texts are expected to use,
        // ten days ahead of today.
        String validity = LocalDate.now().plusDays(10).toString();
        dialogWith("Please pay your GPS renewal payment before " + validity);
        dialogWith("One of your vehicles subscription will be expiring soon");
        dialogWith("Your account validity ends on " + validity + " (10 days left)");
        Dialog update = dialogWith("older version (1.0)");
        // The old and the new version texts are in one dialog, so both searches must return the
        // same instance.
        assertSame(update, dialogWith("latest version (1.1)"));
        update.findViewById(R.id.btnsmssend).performClick();
        // The update button must open the store page for this package and also store "no" under
        // update_pref.
        assertEquals("market://details?id=com.belrevik.livenewst", shadowOf(home).getNextStartedActivity().getDataString());
        assertEquals("no", prefs().getString("update_pref", ""));
    }

    @Test
    public void eachCountOpensItsListAndEachButtonItsScreen() {
        HomeActivity home = login("demo", "demo123", false);
        int[] taps = {R.id.txtTotal, R.id.txtRunning, R.id.txtStop, R.id.txtIdle, R.id.txtInactive, R.id.btnExpired,
                R.id.btnValidity, R.id.btnMaintaince};
        // screens[i] is the fragment expected for taps[i], so the two arrays must keep the same
        // length and order.
        Class<?>[] screens = {FragmentTotal.class, FragmentRunning.class, FragmentStop.class, FragmentIdel.class,
                FragmentInactive.class, FragmentExpiredVehicle.class, FragmentVehexp.class, FragmentViewMaintainance.class};
        for (int i = 0; i < taps.length; i++) {
            // Waits before every tap, including after each back press, until the total starts with
            // "7". This keeps a tap from landing before the counts are loaded.
            waitUntil("the counts", () -> text(home, R.id.txtTotal).startsWith("7"));
            home.findViewById(taps[i]).performClick();
            assertEquals(screens[i], current(home).getClass());
            home.onBackPressed();
        }
        // Compared by identity with the dashboard fragment held in HomeActivity's static field.
        waitUntil("the dashboard", () -> current(home) == HomeActivity.fragmentdashboard);
        home.findViewById(R.id.btncomplainRegister).performClick();
        // The complaint button starts a separate activity rather than a fragment, so it is checked
        // through the next started intent.
        assertEquals(ComplainHistoryActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
