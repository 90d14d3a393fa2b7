/*
 * Checks the home screen after logging in: the expiry reminder dialog and its route to the
 * maintenance fragment, the exit confirmation on back, logout back to the login screen with saved
 * credentials emptied, and a sub-user login on the second server whose zero inactive count only
 * toasts.
 */
package com.belrevik.livenewst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.RadioButton;

import androidx.appcompat.app.AlertDialog;

import com.belrevik.livenewst.AppTestCase;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.fragment.FragmentDashboard;
import com.belrevik.livenewst.fragment.FragmentMaintainance;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeJobTest extends AppTestCase {

    @Test
    public void homeWarnsOfExpiredMaintenanceAndShowMoreOpensMaintenance() {
        HomeActivity home = login("demo", "demo123", false);
        assertEquals("Home", HomeActivity.textViewToolBarTitle.getText().toString());
        Dialog popup = dialogWith("Pollution Certificate Expired");
        // assertSame proves both texts are in one dialog; the expiry date is seeded fifteen days
        // before today.
        assertSame(popup, dialogWith("Your device MH31 TR 2002 is expired on " + LocalDate.now().minusDays(15)));
        ((AlertDialog) popup).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(current(home) instanceof FragmentMaintainance);
    }

    @Test
    public void backOnTheDashboardAsksBeforeExit() {
        HomeActivity home = login("demo", "demo123", false);
        home.onBackPressed();
        // Cancel must leave the activity running; the second back press opens a new dialog, waited
        // for afresh.
        dialogWith("Are you sure want to Exit?").findViewById(R.id.BTN_CANCEL1).performClick();
        assertFalse(home.isFinishing());
        home.onBackPressed();
        dialogWith("Are you sure want to Exit?").findViewById(R.id.BTN_OK1).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void logoutReturnsToTheLoginScreenWithNameAndPasswordCleared() {
        HomeActivity home = login("demo", "demo123", false);
        menu(home, R.id.nav_logout);
        ((AlertDialog) dialogWith("Are you sure you want to logout")).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitUntil("logout", home::isFinishing);
        MainActivity main = next(home, MainActivity.class);
        // The "-" default tells a removed key from an empty one: logout must leave both values
        // stored as empty strings.
        assertEquals("", prefs().getString("username", "-"));
        assertEquals("", prefs().getString("password", "-"));
        assertFalse(main.isFinishing());
    }

    @Test
    public void aSubUserOnServer2GetsItsOwnVehiclesWhereACountOf0Toasts() {
        MainActivity main = loginScreen("demosub", "sub123", "9876543211");
        ((RadioButton) main.findViewById(R.id.radioButtonneft_dialog)).setChecked(true);
        ((RadioButton) main.findViewById(R.id.radioButtonServer2url)).setChecked(true);
        // Both radio buttons are set before the click, so the sub-user and second-server choices
        // go with the request.
        main.findViewById(R.id.btnLogin).performClick();
        waitUntil("login", main::isFinishing);
        HomeActivity home = next(main, HomeActivity.class);
        // The default of 1 would show if the server choice were never saved.
        assertEquals(2, prefs().getInt("serverurl_pref", 1));
        assertEquals("201", prefs().getString("managerid", ""));
        // Counts arrive after login, so the total is awaited before the others are read.
        waitUntil("the counts", () -> text(home, R.id.txtTotal).startsWith("3"));
        assertEquals("1\nRunning", text(home, R.id.txtRunning));
        assertEquals("0\nInActive", text(home, R.id.txtInactive));
        // Tapping a zero count keeps the dashboard in place and only toasts.
        home.findViewById(R.id.txtInactive).performClick();
        assertEquals("NO data available.", ShadowToast.getTextOfLatestToast());
        assertTrue(current(home) instanceof FragmentDashboard);
    }
}
