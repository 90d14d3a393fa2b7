/*
 * Drives the overstay, digital-input and max-speed alert screens the way a user would, through
 * HomeActivity's drawer, against the test account's seven devices. Each test calls open first: it
 * logs in once, stores the activity in home, and opens the chosen screen from the alerts menu. The
 * helpers then work on whatever fragment currently fills content_frame: add reaches the add
 * screen, row and list find rows in its RecyclerView, edit fills the latest dialog, and delete
 * confirms removal. Saves answer asynchronously, so every check on the list or on a toast waits
 * with waitUntil.
 */
package com.belrevik.livenewst.fragment.alerts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.belrevik.livenewst.AppTestCase;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Overstay, digital-input and max-speed alerts, from the drawer's alerts menu. */
public class AlertJobsTest extends AppTestCase {

    /**
     * Stays null until the first open logs in; after a recreate the test must point it at the new
     * activity, because the old one is gone.
     */
    private HomeActivity home;

    @Test
    public void overstayAlertIsAddedListedSearchedEditedAndDeleted() {
        // Must come first: add, row and list all read home, which open sets.
        open(R.id.btnOverstayAlerts);
        assertEquals("Overstay Alerts", HomeActivity.textViewToolBarTitle.getText().toString());
        View add = add();
        ((Spinner) add.findViewById(R.id.spindevice)).setSelection(1);
        type(add, R.id.et_mobile, "9000022222");
        type(add, R.id.et_email, "fleet@example.com");
        type(add, R.id.et_time, "30");
        add.findViewById(R.id.BTN_OK1).performClick();
        // The save answers later, so the test polls; rows are told apart by the mobile number
        // typed here.
        waitUntil("the new alert in the list", () -> row("Mobile : 9000022222") != null);
        View row = row("Mobile : 9000022222");
        assertEquals("MH31 TR 2002", text(row, R.id.tv_deviceName));
        assertEquals("Email : fleet@example.com", text(row, R.id.tv_Email));
        assertEquals("Overstay time : 30", text(row, R.id.tv_Staytime));
        // No limit was typed on the add screen, yet the row shows 1000.
        assertEquals("Alert Limit : 1000", text(row, R.id.tv_Alrtlimit));
        // The lowercase fragment "tr 20" must still find "MH31 TR 2002", so the test expects
        // search to ignore case and match part of the name.
        searchFinds("tr 20", "Mobile : 9000022222");

        row.findViewById(R.id.iv_edit).performClick();
        // An empty mobile must be refused with a toast, while the email given here is not checked.
        edit("", "nobody@example.com");
        assertEquals("Enter Valid Mobile Number..!!!", ShadowToast.getTextOfLatestToast());
        row("Mobile : 9000022222").findViewById(R.id.iv_edit).performClick();
        // The second edit is valid, so the list should show the new number once the save answers.
        edit("9000033333", "ops@example.com");
        waitUntil("the edited alert", () -> row("Mobile : 9000033333") != null);
        assertEquals("Email : ops@example.com", text(row("Mobile : 9000033333"), R.id.tv_Email));
        delete("Mobile : 9000033333");
    }

    @Test
    public void digitalAlertIsAddedWithOneOfTheDevicesInputsListedSearchedEditedAndDeleted() {
        open(R.id.btnDigitalAlerts);
        View add = add();
        RadioGroup inputs = add.findViewById(R.id.rd_group);
        // The default device, index 0, is MH31 AB 1001; its two input buttons are built only when
        // its fetch answers.
        waitUntil("the inputs of MH31 AB 1001", () -> inputs.getChildCount() == 2);
        assertEquals("Door", ((TextView) inputs.getChildAt(0)).getText().toString());
        inputs.getChildAt(0).performClick();
        Spinner devices = add.findViewById(R.id.spindevice);
        devices.setSelection(2); // MH31 BK 3003 has no inputs: the one picked on 1001 goes with its buttons
        waitUntil("no inputs", () -> inputs.getChildCount() == 0);
        // A pick can start two fetches; without this wait, a late answer could rebuild the buttons
        // after the checks below.
        inputsFetched();
        type(add, R.id.et_mobile, "9000055555");
        add.findViewById(R.id.BTN_OK1).performClick();
        assertEquals("Select Valid Digital Inputs", ShadowToast.getTextOfLatestToast());
        devices.setSelection(0);
        waitUntil("the inputs of MH31 AB 1001 again", () -> inputs.getChildCount() == 2);
        inputsFetched();
        // Child 1 is the input the row later names Boot.
        inputs.getChildAt(1).performClick();
        // OFF here becomes "Status : OFF" on the row.
        add.findViewById(R.id.radioDigitalOff).performClick();
        // The email is left empty and the save still goes through, so email is optional on this
        // screen.
        type(add, R.id.et_email, "");
        add.findViewById(R.id.BTN_OK1).performClick();
        waitUntil("the new alert in the list", () -> row("Mobile : 9000055555") != null);
        View row = row("Mobile : 9000055555");
        assertEquals("Digital Name : Boot", text(row, R.id.digi_name));
        assertEquals("Device Name : MH31 AB 1001", text(row, R.id.tv_deviceName));
        assertEquals("Status : OFF", text(row, R.id.tv_status));
        searchFinds("ab 1001", "Mobile : 9000055555");

        row.findViewById(R.id.iv_edit).performClick();
        edit("9000066666", "yard@example.com");
        waitUntil("the edited alert", () -> row("Mobile : 9000066666") != null);
        assertEquals("Email : yard@example.com", text(row("Mobile : 9000066666"), R.id.tv_Email));
        delete("Mobile : 9000066666");
    }

    @Test
    public void maxSpeedAlertIsAddedListedSearchedEditedAndDeleted() {
        open(R.id.btnMaxSpeedAlerts);
        View add = add();
        ((Spinner) add.findViewById(R.id.spindevice)).setSelection(3);
        type(add, R.id.et_speedlimit, "80");
        type(add, R.id.et_mobile, "9000077777");
        type(add, R.id.et_email, "");
        type(add, R.id.et_time, "15");
        add.findViewById(R.id.BTN_OK1).performClick();
        waitUntil("the new alert in the list", () -> row("Mobile : 9000077777") != null);
        View row = row("Mobile : 9000077777");
        assertEquals("Device Name : MH31 BS 4004", text(row, R.id.tv_deviceName));
        assertEquals("Speed Limit : 80", text(row, R.id.tv_speedLimit));
        assertEquals("Time Differnce : 15", text(row, R.id.tv_Staytime));
        searchFinds("bs 4004", "Mobile : 9000077777");

        row.findViewById(R.id.iv_edit).performClick();
        // In the edit dialog the speed field is et_limit, not the add screen's et_speedlimit;
        // emptying it must give the speed toast.
        type(ShadowDialog.getLatestDialog(), R.id.et_limit, "");
        ShadowDialog.getLatestDialog().findViewById(R.id.BTN_OK1).performClick();
        assertEquals("Enter Valid Speed..", ShadowToast.getTextOfLatestToast());
        row("Mobile : 9000077777").findViewById(R.id.iv_edit).performClick();
        // The speed is typed before edit, because edit taps Update at once.
        type(ShadowDialog.getLatestDialog(), R.id.et_limit, "90");
        edit("9000088888", "depot@example.com");
        waitUntil("the edited alert", () -> row("Mobile : 9000088888") != null);
        assertEquals("Speed Limit : 90", text(row("Mobile : 9000088888"), R.id.tv_speedLimit));
        delete("Mobile : 9000088888");
    }

    /** FragmentOverstay: the devices of the account; a row's Update adds an overstay alert for that device. */
    @Test
    public void overstayDeviceUpdateAddsAnAlertForThatRowsDevice() {
        open(R.id.btnOverstayDevices);
        // Seven is the same device count that add waits for in its spinner.
        waitUntil("the 7 devices", () -> list().getAdapter() != null && list().getAdapter().getItemCount() == 7);
        searchFinds("bk", "MH31 BK 3003");
        row("MH31 BK 3003").findViewById(R.id.iv_edit).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Limit and time go in before edit, which fills mobile and email and then taps Update.
        type(dialog, R.id.et_limit, "500");
        type(dialog, R.id.et_time, "45");
        edit("9000044444", "bike@example.com");
        // The dialog closes right after Update, before the save answers.
        assertFalse(dialog.isShowing());
        // This screen reports the save only by a toast, so the alert is checked on the overstay
        // alerts list.
        waitUntil("the answer", () -> "Data added successfully..!!!".equals(ShadowToast.getTextOfLatestToast()));

        open(R.id.btnOverstayAlerts);
        waitUntil("the alert in the list", () -> row("Mobile : 9000044444") != null);
        View row = row("Mobile : 9000044444");
        assertEquals("MH31 BK 3003", text(row, R.id.tv_deviceName));
        assertEquals("Overstay time : 45", text(row, R.id.tv_Staytime));
        assertEquals("Alert Limit : 500", text(row, R.id.tv_Alrtlimit));
        delete("Mobile : 9000044444");
    }

    /** The add screens refuse an empty mobile, time or speed limit and stay open. */
    @Test
    public void addScreensRefuseEmptyFields() {
        open(R.id.btnOverstayAlerts);
        View add = add();
        type(add, R.id.et_mobile, "");
        type(add, R.id.et_time, "20");
        // The mobile is empty while the time is filled, so only the mobile can be the cause of the
        // refusal.
        refused(add, "Enter Valid Mobile Number");
        type(add, R.id.et_mobile, "9000099999");
        type(add, R.id.et_time, "");
        refused(add, "Enter Valid Time");

        open(R.id.btnMaxSpeedAlerts);
        add = add();
        type(add, R.id.et_speedlimit, "70");
        type(add, R.id.et_time, "10");
        type(add, R.id.et_mobile, "");
        refused(add, "Enter Valid Mobile Number");
        type(add, R.id.et_mobile, "9000099999");
        type(add, R.id.et_time, "");
        refused(add, "Enter Valid Time");
        type(add, R.id.et_time, "10");
        type(add, R.id.et_speedlimit, "");
        // Mobile and time are valid again, so the speed limit alone is left to refuse.
        refused(add, "Enter Valid Speed limit");

        open(R.id.btnDigitalAlerts);
        add = add();
        type(add, R.id.et_mobile, "");
        refused(add, "Enter Valid Mobile Number");
    }

    /** With no network the add screens drop their "Getting Devices." dialog and say so; OK then asks for a device. */
    @Test
    public void addScreensWithoutTheirDevicesSayItAndAskForADevice() {
        int[] screens = {R.id.btnOverstayAlerts, R.id.btnMaxSpeedAlerts, R.id.btnDigitalAlerts};
        // Kept so the finally block can restore the proxy port after each pass.
        String port = System.getProperty("http.proxyPort");
        for (int screen : screens) {
            open(screen);
            View alerts = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
            // The list must finish loading first, so the later error toast can only come from the
            // add screen's device fetch.
            waitUntil("the alerts listed", () -> alerts.findViewById(R.id.imgAnimation).getVisibility() == View.GONE);
            // Cleared so an earlier toast cannot satisfy the wait below.
            ShadowToast.reset();
            System.setProperty("http.proxyPort", "1"); // the network is gone: nothing answers there
            try {
                shadowOf(home).clickMenuItem(R.id.add);
                waitUntil("the error", () -> "Error..!!!".equals(ShadowToast.getTextOfLatestToast()));
            } finally {
                System.setProperty("http.proxyPort", port);
            }
            // The "Getting Devices." dialog must already be dismissed after the error.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            View add = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
            type(add, R.id.et_mobile, "9000011111");
            // Not every add screen has a time or speed field; checking for null lets one loop
            // cover all three screens.
            if (add.findViewById(R.id.et_time) != null) {
                type(add, R.id.et_time, "10");
            }
            if (add.findViewById(R.id.et_speedlimit) != null) {
                type(add, R.id.et_speedlimit, "60");
            }
            // Every other field is valid and the spinner holds no device, so only the device toast
            // can appear.
            refused(add, "Please Select Any Device.");
        }
    }

    /** The screen is made anew (the phone turned) while a digital alert saves: its answer finds the old screen gone. */
    @Test
    public void digitalAlertSavedWhileItsScreenIsRecreatedIsListed() {
        open(R.id.btnDigitalAlerts);
        View add = add();
        RadioGroup inputs = add.findViewById(R.id.rd_group);
        waitUntil("the inputs of MH31 AB 1001", () -> inputs.getChildCount() == 2);
        inputs.getChildAt(0).performClick();
        type(add, R.id.et_mobile, "9000012121");
        // Holds the AsyncTask work queued by the save until runAll, so the answer can arrive after
        // recreate.
        PausedExecutorService save = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(save); // the answer waits until the screen is made anew
        try {
            add.findViewById(R.id.BTN_OK1).performClick();
            // Rebuilds the activity while the save is still queued.
            home.recreate();
        } finally {
            // Restores the normal executor even if the click or the recreate throws, so later
            // tasks are not left held.
            ShadowPausedAsyncTask.overrideExecutor(null);
        }
        // Delivers the held answer to the old screen, whose activity has been destroyed.
        save.runAll();
        // add is the old view; its animation is hidden once that screen has handled the answer.
        waitUntil("the answer", () -> add.findViewById(R.id.imgAnimation).getVisibility() == View.GONE);
        // home still refers to the destroyed activity; the test takes the new one from
        // HomeActivity.contMain.
        home = (HomeActivity) HomeActivity.contMain;
        open(R.id.btnDigitalAlerts);
        waitUntil("the saved alert in the list", () -> row("Mobile : 9000012121") != null);
        delete("Mobile : 9000012121");
    }

    /** Waits until each inputs fetch that a device pick started has rebuilt the buttons (a pick may start two). */
    private static void inputsFetched() {
        // Each fetch logs a line starting "Apputils.alldevicelist" when it begins and one starting
        // "arrayListOPtions" when its buttons are rebuilt; the counts add up over the whole test,
        // so a pick that started two fetches adds two to each before the wait ends.
        waitUntil("every inputs fetch answered", () -> logged("arrayListOPtions") >= logged("Apputils.alldevicelist"));
    }

    private static long logged(String start) {
        // Counts the FragmentAddDigital log lines whose message begins with start.
        return ShadowLog.getLogsForTag("FragmentAddDigital").stream().filter(item -> item.msg.startsWith(start)).count();
    }

    private void open(int button) {
        if (home == null) {
            // Logs in only once per test, so later calls reuse the same activity.
            home = login("demo", "demo123", false);
        }
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(R.id.nav_overstay, 0);
        // The menu appears only after its fragment transaction, so the test polls until the button
        // exists.
        waitUntil("the alerts menu", () -> home.findViewById(button) != null);
        home.findViewById(button).performClick();
        // Runs pending main-thread work so the chosen screen is in place when open returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list's menu item "add"; returns the add screen once its devices are in. */
    private View add() {
        shadowOf(home).clickMenuItem(R.id.add);
        shadowOf(Looper.getMainLooper()).idle();
        View screen = home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
        // Selecting by index is only safe once the spinner holds all seven devices.
        waitUntil("the devices", () -> ((Spinner) screen.findViewById(R.id.spindevice)).getCount() == 7);
        return screen;
    }

    private void refused(View add, String toast) {
        // Cleared so a toast left from an earlier step cannot make the assertion pass.
        ShadowToast.reset();
        add.findViewById(R.id.BTN_OK1).performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        // The content frame still holds the same view, which shows the screen stayed open.
        assertEquals(add, home.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView());
    }

    private void searchFinds(String query, String rowText) {
        TextView search = home.findViewById(R.id.edDD);
        // A text that matches no vehicle must empty the list first; this proves the filter works,
        // so a row found next is there because of the query.
        search.setText("no such vehicle");
        waitUntil("no rows", () -> list().getChildCount() == 0);
        search.setText(query);
        waitUntil("the row for " + query, () -> row(rowText) != null);
        // Clearing the search brings every row back for the steps that follow.
        search.setText("");
    }

    /** Types mobile and email into the latest edit dialog and taps its Update. */
    private void edit(String mobile, String email) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Checks that the latest dialog is the edit dialog, with its Update button, before typing
        // into it.
        assertEquals("Update", text(dialog.getWindow().getDecorView(), R.id.BTN_OK1));
        type(dialog, R.id.et_mobile, mobile);
        type(dialog, R.id.et_email, email);
        dialog.findViewById(R.id.BTN_OK1).performClick();
    }

    private void delete(String rowText) {
        row(rowText).findViewById(R.id.iv_delete).performClick();
        // The delete icon should open a confirmation AlertDialog; the cast fails if some other
        // dialog is the latest one.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Delete", text(confirm.getWindow().getDecorView(), androidx.appcompat.R.id.alertTitle));
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The toast is checked only after the row is gone, that is, once the delete has answered.
        waitUntil("the alert gone", () -> row(rowText) == null);
        assertEquals("Data delete successfully..!!!", ShadowToast.getTextOfLatestToast());
    }

    private RecyclerView list() {
        // Runs pending main-thread work so layout and adapter changes are in place before the list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Gives null when the current screen has no such list; row allows for that.
        return home.findViewById(R.id.lvDashboardDetail);
    }

    /** The shown row with a text view holding the text, null when there is none. */
    private View row(String text) {
        RecyclerView list = list();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            if (holds(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static void type(Object in, int id, String text) {
        // A Dialog is not a View, so each kind needs its own findViewById; an id that is missing
        // or not a TextView throws on the next line.
        View field = in instanceof Dialog ? ((Dialog) in).findViewById(id) : ((View) in).findViewById(id);
        ((TextView) field).setText(text);
    }
}
