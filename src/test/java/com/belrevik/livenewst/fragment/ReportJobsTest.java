/*
 * Drives each report screen reachable from the Reports menu through Robolectric. A test logs in,
 * opens the Reports list, taps a report by position, picks dates through the real date-picker
 * dialogs, presses Apply, and compares the texts of freshly bound rows with expected values. Every
 * helper reads views of whatever fragment currently sits in the home activity's content frame, so
 * each step depends on the previous navigation having replaced that fragment. Data arrives
 * asynchronously, so conditions are polled with waitUntil rather than checked once. The home field
 * is set only by reports(), so open or reports must run before any other helper in a test.
 */
package com.belrevik.livenewst.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.belrevik.livenewst.AppTestCase;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.util.Apputils;
import com.google.android.material.navigation.NavigationView;

import java.time.LocalDate;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Each report from the Reports menu to its rows, for yesterday (the seed's fixed day). */
public class ReportJobsTest extends AppTestCase {
    private static final LocalDate TODAY = LocalDate.now();
    private static final String Y = TODAY.minusDays(1).toString();
    /**
     * Set by reports() on each login; null until then, so view lookups before that call would
     * fail.
     */
    private HomeActivity home;

    /**
     * Looked up again on every call so it follows navigation; a fragment kept from an earlier
     * screen would be stale after a tap or back.
     */
    private Fragment current() {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /**
     * Throws NullPointerException while the fragment has no view yet, which is why open and the
     * back helpers wait for getView() before reading views.
     */
    private View view(int id) {
        return current().getView().findViewById(id);
    }

    /**
     * Casts without a check, so an id that is not a ListView fails with ClassCastException.
     */
    private ListView list(int id) {
        return (ListView) view(id);
    }

    /** Logs in, opens Reports from the menu and taps the report at the position given. */
    private void open(int position, Class<? extends Fragment> screen) {
        reports();
        // A null view with the position used as both position and id is enough for the list's
        // item-click listener; valid positions are 0 to 7, the eight reports.
        list(R.id.lvDashboardDetail).performItemClick(null, position, position);
        // Waits for both the fragment type and its inflated view, because every later view(...)
        // call dereferences getView().
        waitUntil(screen.getSimpleName(), () -> screen.isInstance(current()) && current().getView() != null);
    }

    /** Logs in and opens Reports from the menu. */
    private void reports() {
        // Each call logs in again and replaces home, so one test never reuses another's activity.
        home = login("demo", "demo123", false);
        // Calls the activity's navigation handler with the drawer's menu item directly, the same
        // path a tap in the drawer takes.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_report));
        // Eight entries are the report positions 0 to 7 that the tests tap.
        waitUntil("the reports", () -> current() instanceof FragmentReportMain && list(R.id.lvDashboardDetail).getCount() == 8);
    }

    /** Picks the dates with the date pickers. */
    private void dates(LocalDate from, LocalDate to) {
        pick(R.id.edtfrmdt, from);
        pick(R.id.edttodt, to);
    }

    private void pick(int field, LocalDate day) {
        // Clicking the field opens a DatePickerDialog, which getLatestDialog then returns.
        view(field).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based while LocalDate's are one-based, so March (3) is passed
        // as 2.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the positive button's posted callbacks write the field before
        // the next pick or Apply.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Yesterday, Apply, and the list once it has the rows expected. */
    private ListView apply(int listId, int rows) {
        // Both ends are yesterday, a one-day range that passes every report's date checks.
        dates(TODAY.minusDays(1), TODAY.minusDays(1));
        view(R.id.btndtapply).performClick();
        // If the count never reaches the expected number, the wait fails with a message such as "7
        // rows".
        waitUntil(rows + " rows", () -> list(listId).getCount() == rows);
        return list(listId);
    }

    private static View row(ListView list, int position) {
        // Binds a fresh row with no recycled view, so assertions see what the adapter writes for
        // that position. The tests keep this view and wait for it to change, so asynchronous
        // address lookups write into the very view passed to getView.
        return list.getAdapter().getView(position, null, list);
    }

    private static String[] texts(View row, int... ids) {
        String[] texts = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            // Texts come back in the order of the ids; an id missing from the row or not a
            // TextView throws.
            texts[i] = ((TextView) row.findViewById(ids[i])).getText().toString();
        }
        return texts;
    }

    private static void assertTexts(View row, String[] expected, int... ids) {
        // Joining with "|" makes one assertion show every field, e.g. expected {"0:30","4.8 km"}
        // against actual {"0:30","4.9 km"} reports "0:30|4.8 km" vs "0:30|4.9 km".
        assertEquals(String.join("|", expected), String.join("|", texts(row, ids)));
    }

    /** Ticks the devices at the positions given in the device choice. */
    private void tickDevices(int... positions) {
        // The static device list fills asynchronously; the choice is opened only once all seven
        // devices are in it.
        waitUntil("the devices", () -> Apputils.alldevicelist.size() == 7);
        view(R.id.txtdevices).performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        for (int p : positions) {
            // Each click toggles the item at that position, so a position given twice would untick
            // it again.
            choice.getListView().performItemClick(null, p, p);
        }
        choice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the OK handler's posted work so the device field text is set before the caller
        // asserts on it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void back(Class<? extends Fragment> screen) {
        home.onBackPressed();
        // The wait fails if back lands on any other screen.
        waitUntil("back to " + screen.getSimpleName(), () -> screen.isInstance(current()));
    }

    /** Back to the reports list, once it has the reports again. */
    private void backToReports() {
        back(FragmentReportMain.class);
        // The reports list view is recreated after back, so its eight entries are awaited again
        // before the next tap.
        waitUntil("the reports", () -> current().getView() != null && list(R.id.lvDashboardDetail).getCount() == 8);
    }

    /**
     * Column order shared by the travel report and the fleet summary rows: date, vehicle, running,
     * idle, stop, distance, average speed, maximum speed.
     */
    private static final int[] TRAVEL = {R.id.txtdate, R.id.txtV_No, R.id.tv_runningValue, R.id.tv_idleValue, R.id.tv_stopValue,
            R.id.tv_distanceValue, R.id.tv_averageValue, R.id.tv_maximumValue};

    @Test
    public void travelReportShowsEachDaysTimesDistanceAndSpeeds() {
        open(0, FragmentTravelReport.class);
        // Apply needs the device spinner filled first; all seven devices must be loaded.
        waitUntil("the devices", () -> ((Spinner) view(R.id.spindevice)).getCount() == 7);
        dates(TODAY.minusDays(1), TODAY.minusDays(1));
        view(R.id.btndtapply).performClick();
        // Unlike the other reports, Apply here navigates to a separate details fragment instead of
        // filling a list in place, so apply() is not used.
        waitUntil("the details", () -> current() instanceof FragmentTravelReportDetails && list(R.id.lvDashboardDetail).getCount() == 1);
        // Loading the details leaves "car" in the dtyppref preference.
        assertEquals("car", PreferenceManager.getDefaultSharedPreferences(home).getString("dtyppref", ""));
        assertTexts(row(list(R.id.lvDashboardDetail), 0),
                new String[]{Y, "MH31 AB 1001", "3:5", "0:20", "6:35", "118.3 km", "38.4 km/h", "73.4 km/h"}, TRAVEL);
        // Two backs: details to the travel form, then the form to the reports list.
        back(FragmentTravelReport.class);
        back(FragmentReportMain.class);
    }

    @Test
    public void stoppageReportShowsEachDevicesStopsThenTheStopsWithTheirPlace() {
        open(1, FragmentStopageReport.class);
        // One summary row per device, seven in all.
        ListView summary = apply(R.id.lvspeeddistance, 7);
        // Here txtdate carries the stop count; the "9 Stops" of row 0 match the nine rows its
        // details list shows after the tap below.
        assertTexts(row(summary, 0), new String[]{"9 Stops", "MH31 AB 1001", "3:05", "6:55", "118.33 km"},
                R.id.txtdate, R.id.txtV_No, R.id.tv_runningValue, R.id.tv_stopValue, R.id.tv_distanceValue);
        assertTexts(row(summary, 1), new String[]{"4 Stops", "MH31 TR 2002", "2:15", "7:15", "62.98 km"},
                R.id.txtdate, R.id.txtV_No, R.id.tv_runningValue, R.id.tv_stopValue, R.id.tv_distanceValue);
        // Tapping the first device's summary row opens that device's stops.
        summary.performItemClick(null, 0, 0);
        waitUntil("the stops", () -> current() instanceof FragmentStopageReportDetails && list(R.id.lvDashboardDetail).getCount() == 9);
        View stop = row(list(R.id.lvDashboardDetail), 1);
        // The row's fields are reused: running holds the stop's start, idle its end, stop the
        // duration, e.g. 08:37:00 to 09:07:00 gives 0:30.
        assertTexts(stop, new String[]{Y + " 08:37:00", Y + " 09:07:00", "0:30", "0:12", "4.8 km", "23.9 km/h", "Click Here To Get Location"},
                R.id.tv_runningValue, R.id.tv_idleValue, R.id.tv_stopValue, R.id.tv_distanceValue, R.id.tv_averageValue, R.id.tv_maximumValue,
                R.id.txtlocation);
        stop.findViewById(R.id.linlaylocation).performClick(); // the address comes from a background task, not within the tap
        // Checked straight after the tap: the placeholder is still shown, proving the lookup has
        // not run on the UI thread within the click.
        assertTexts(stop, new String[]{"Click Here To Get Location"}, R.id.txtlocation);
        // Polls the same view object, since the background task updates the row view it was given.
        waitUntil("the stop's address", () -> texts(stop, R.id.txtlocation)[0].equals("Near Market Yard"));
        // Back from the stops to the summary, then to the reports list.
        back(FragmentStopageReport.class);
        back(FragmentReportMain.class);
    }

    @Test
    public void speedDistanceReportShowsTheChosenDevicesSpeedBands() {
        open(2, FragmentSpeedDistReport.class);
        // Ticks the first two devices; the field then lists their names joined by ", ".
        tickDevices(0, 1);
        assertEquals("MH31 AB 1001, MH31 TR 2002", ((TextView) view(R.id.txtdevices)).getText().toString());
        // One row per ticked device.
        ListView rows = apply(R.id.lvspeeddistance, 2);
        // txtdate holds the speed bands, one per line. The band times add up to the running time
        // elsewhere: 40 + 57 + 50 + 38 + 0 minutes = 185 = 3:05, as in the stoppage summary for
        // the same vehicle.
        assertTexts(row(rows, 0), new String[]{"MH31 AB 1001", "118.33 km", "38.4 km/h", "73.4 km/h",
                "0-20 km/h: 0:40\n20-40 km/h: 0:57\n40-60 km/h: 0:50\n60-80 km/h: 0:38\nabove 80 km/h: 0:00"},
                R.id.txtV_No, R.id.tv_distanceValue, R.id.tv_averageValue, R.id.tv_maximumValue, R.id.txtdate);
        assertTexts(row(rows, 1), new String[]{"MH31 TR 2002", "62.98 km", "28.0 km/h", "42.0 km/h"},
                R.id.txtV_No, R.id.tv_distanceValue, R.id.tv_averageValue, R.id.tv_maximumValue);
        // The test carries on to the fleet summary to check that the ticks from this screen do not
        // follow to a new one.
        backToReports();
        list(R.id.lvDashboardDetail).performItemClick(null, 3, 3);
        waitUntil("the fleet summary", () -> current() instanceof FragmentFleetSummaryReport && current().getView() != null);
        view(R.id.btndtapply).performClick(); // no device stays ticked from the last screen
        // Apply with no device ticked stops at this toast instead of loading rows.
        assertEquals("Please Select Any Device.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void fleetSummaryShowsTheChosenDevicesDay() {
        open(3, FragmentFleetSummaryReport.class);
        // Ticks the first and the last of the seven devices.
        tickDevices(0, 6);
        ListView rows = apply(R.id.lvspeeddistance, 2);
        // In the fleet summary txtdate holds the first and last place with their times, on two
        // lines; the remaining columns match the travel report but with two-decimal distance.
        assertTexts(row(rows, 0), new String[]{"From Near Depot " + Y + " 08:00:00\nTo Near Depot " + Y + " 18:00:00", "MH31 AB 1001",
                "3:05", "0:20", "6:35", "118.33 km", "38.4 km/h", "73.4 km/h"}, TRAVEL);
        // The second row is the seventh device, ticked at position 6.
        assertTexts(row(rows, 1), new String[]{"MH31 AM 7007", "51.03 km", "87.5 km/h", "102.1 km/h"},
                R.id.txtV_No, R.id.tv_distanceValue, R.id.tv_averageValue, R.id.tv_maximumValue);
    }

    @Test
    public void speedMonitorShowsTheStretchesOverTheLimitWithTheirPlaces() {
        open(4, FragmentSpeedMonitorReport.class);
        // The limit field starts at 50.
        assertEquals("50", ((TextView) view(R.id.txtSpeedX)).getText().toString());
        ListView rows = apply(R.id.lvspeeddistance, 3);
        View first = row(rows, 0);
        // Fields are reused: running holds the stretch start, idle its length, stop its end; 09:07
        // to 09:25 gives "0:18:0", with seconds unpadded. Average and maximum are both 68.9, above
        // the 50 limit.
        assertTexts(first, new String[]{Y + " 09:07:00", "0:18:0", Y + " 09:25:00", "68.9 Avg.", "Max. 68.9"},
                R.id.tv_runningValue, R.id.tv_idleValue, R.id.tv_stopValue, R.id.textspeedavg, R.id.textspeedmax);
        first.findViewById(R.id.linstloc).performClick(); // the addresses come from background tasks, not within the taps
        first.findViewById(R.id.linendloc).performClick();
        // Both placeholders are still shown right after the taps, so neither lookup finished on
        // the UI thread.
        assertTexts(first, new String[]{"Click Here To Get Starting Location", "Click Here To Get Ending Location"},
                R.id.textdrivernm, R.id.textcontact);
        waitUntil("the addresses", () -> String.join("|", texts(first, R.id.textdrivernm, R.id.textcontact))
                .equals("Near Market Yard|Near Highway Toll"));
        // The third stretch runs from 13:40 to 14:00.
        assertTexts(row(rows, 2), new String[]{Y + " 13:40:00", Y + " 14:00:00"}, R.id.tv_runningValue, R.id.tv_stopValue);
        back(FragmentReportMain.class);
    }

    @Test
    public void speedMonitorsDevicesDialogGoesWhenTheServerCannotBeReached() {
        // The reports list is opened before the proxy port changes, so only the speed monitor's
        // device request is sent to the dead port.
        reports();
        // Saved so the finally block restores it and later tests reach the server again.
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "1"); // nothing listens there: the devices request fails
        try {
            // Opening the speed monitor starts the devices request and shows its progress dialog.
            list(R.id.lvDashboardDetail).performItemClick(null, 4, 4);
            waitUntil("speed monitor", () -> current() instanceof FragmentSpeedMonitorReport);
            Dialog devices = ShadowDialog.getLatestDialog();
            // holds(...) looks for the message text anywhere in the dialog's view tree.
            assertTrue(holds(devices.getWindow().getDecorView(), "Getting Devices."));
            // The progress dialog must close even though the request fails.
            waitUntil("the devices dialog to go", () -> !devices.isShowing());
        } finally {
            System.setProperty("http.proxyPort", port);
        }
    }

    @Test
    public void historyShowsOneRowAnHourWithTheAddressOnTap() {
        open(5, FragmentHistoryReport.class);
        // The interval field starts at "1 Hour".
        assertEquals("1 Hour", ((TextView) view(R.id.txtSpeedX)).getText().toString());
        // Ten rows for the day, one per hour.
        ListView rows = apply(R.id.lvspeeddistance, 10);
        View fifth = row(rows, 4);
        // Before the tap, textcontact already shows the distance from the nearest point while
        // textdrivernm shows the placeholder.
        assertTexts(fifth, new String[]{Y + " 12:02:00", "28.1 KM", "0.9 km from Depot", "Click Here To Get Location"},
                R.id.tv_runningValue, R.id.textspeedmax, R.id.textcontact, R.id.textdrivernm);
        fifth.findViewById(R.id.linstloc).performClick(); // the address comes from a background task, not within the tap
        // Unchanged straight after the tap, so the lookup runs off the UI thread.
        assertTexts(fifth, new String[]{"Click Here To Get Location"}, R.id.textdrivernm);
        // The lookup fills textdrivernm with the same "0.9 km from Depot" text.
        waitUntil("the address", () -> texts(fifth, R.id.textdrivernm)[0].equals("0.9 km from Depot"));
        back(FragmentReportMain.class);
    }

    @Test
    public void poiHistoryShowsTheVisitsWithinTheDistance() {
        open(6, FragmentPoiHistoryReport.class);
        // The POI spinner must be filled, eight entries, before one can be selected.
        waitUntil("the POIs", () -> ((Spinner) view(R.id.spinitem)).getCount() == 8);
        ((Spinner) view(R.id.spinitem)).setSelection(4);
        ((TextView) view(R.id.edtdistance)).setText("1");
        ListView rows = apply(R.id.lvspeeddistance, 2);
        int[] ids = {R.id.tv_runningValue, R.id.tv_idleValue, R.id.tv_stopValue, R.id.txtlocation};
        // Two visits to the chosen point: 09:25 to 09:35 gives 0:10, and 14:00 to 14:30 gives
        // 0:30.
        assertTexts(row(rows, 0), new String[]{Y + " 09:25:00", Y + " 09:35:00", "0:10", "Highway Toll"}, ids);
        assertTexts(row(rows, 1), new String[]{Y + " 14:00:00", Y + " 14:30:00", "0:30", "Highway Toll"}, ids);
    }

    @Test
    public void inputHistoryShowsTheInputsOnAndOffStretches() {
        open(7, FragmentInputHistoryReport.class);
        // Two inputs must be loaded into the spinner before Apply.
        waitUntil("the inputs", () -> ((Spinner) view(R.id.spinitem)).getCount() == 2);
        ListView rows = apply(R.id.lvspeeddistance, 3);
        // An ON stretch puts both ends in messageTxt and its length in arrivedTime: 08:37 to 09:07
        // gives 0:30.
        assertTexts(row(rows, 1), new String[]{"Door ON", Y + " 08:37:00 to " + Y + " 09:07:00", "0:30"},
                R.id.titleTxt, R.id.messageTxt, R.id.arrivedTime);
        // The OFF row shows only a total length, 8:53.
        assertTexts(row(rows, 2), new String[]{"Door OFF", "8:53"}, R.id.titleTxt, R.id.arrivedTime);
    }

    /** Applies the dates picked and returns the toast. */
    private String toastFor(LocalDate from, LocalDate to) {
        dates(from, to);
        view(R.id.btndtapply).performClick();
        // Reads the latest toast, which could be left over from an earlier Apply; each expected
        // message below differs from the one before it, so a missing toast still fails the
        // assertion.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void dateChecksShowTheirToasts() {
        open(1, FragmentStopageReport.class);
        // The checks run in order: a future date first, then from after to, then the span.
        assertEquals("Date should not be greater then Current Date.", toastFor(TODAY, TODAY.plusDays(1)));
        assertEquals("From Date should be less then To Date.", toastFor(TODAY, TODAY.minusDays(1)));
        // The stoppage report allows at most three days; four days ago to today is over that.
        assertEquals("Date diffrence not allowed more then 3 Days.", toastFor(TODAY.minusDays(4), TODAY));
        backToReports();
        list(R.id.lvDashboardDetail).performItemClick(null, 5, 5);
        waitUntil("history", () -> current() instanceof FragmentHistoryReport);
        // The history form needs its seven devices loaded before Apply reaches the date checks.
        waitUntil("the devices", () -> ((Spinner) view(R.id.spindevice)).getCount() == 7);
        assertEquals("Date should not be greater then Current Date.", toastFor(TODAY.plusDays(1), TODAY.plusDays(1)));
        assertEquals("From Date should be less then To Date.", toastFor(TODAY, TODAY.minusDays(1)));
        // History allows only one day, so two days ago to today is refused.
        assertEquals("Date diffrence not allowed more then 1 Days.", toastFor(TODAY.minusDays(2), TODAY));
        backToReports();
        list(R.id.lvDashboardDetail).performItemClick(null, 4, 4);
        waitUntil("speed monitor", () -> current() instanceof FragmentSpeedMonitorReport);
        assertEquals("Date should not be greater then Current Date.", toastFor(TODAY.plusDays(1), TODAY.plusDays(1)));
        assertEquals("From Date should be less then To Date.", toastFor(TODAY, TODAY.minusDays(1)));
        // The speed monitor keeps the same three-day limit as the stoppage report.
        assertEquals("Date diffrence not allowed more then 3 Days.", toastFor(TODAY.minusDays(4), TODAY));
    }
}
