/*
 * Exercises complaint registration from two entry points, the drawer's device-picking form and a
 * vehicle row's complaint icon on the status list, and the history screen that lists them. A
 * shared helper walks each form through its validation toasts in a fixed order before saving. A
 * row reader turns each history item into newline-joined field values plus the status text colour
 * as hex. Expected vehicles, types and dates come from the seeded backend data, with dates built
 * relative to today.
 */
package com.belrevik.livenewst.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belrevik.livenewst.AppTestCase;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.model.ModelClassDeviceNameAll;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ComplainJobTest extends AppTestCase {

    @Test
    public void complaintsAreRegisteredWithADevicePickedAndForAVehicleRow() {
        HomeActivity home = login("demo", "demo123", false);
        menu(home, R.id.nav_complain);
        // Device-picking form: the vehicle is chosen in the form's own spinner.
        register(next(home, ComplainwithDeviceListActivity.class), "MH31 TR 2002", "Wrong location", "Shows the depot");

        menu(home, R.id.nav_status);
        // The list sits in a fragment of the home screen, so both the view and its adapter are
        // awaited before use.
        waitUntil("the vehicles", () -> home.findViewById(R.id.lvDashboardDetail) != null
                && ((ListView) home.findViewById(R.id.lvDashboardDetail)).getAdapter() != null);
        ListView vehicles = home.findViewById(R.id.lvDashboardDetail);
        // Rows are built from the adapter directly, so the wanted vehicle's icon is clicked
        // whether or not it would be on screen.
        for (int i = 0; i < vehicles.getAdapter().getCount(); i++) {
            View row = vehicles.getAdapter().getView(i, null, vehicles);
            if (((TextView) row.findViewById(R.id.txtV_No)).getText().toString().equals("MH31 BS 4004")) {
                row.findViewById(R.id.imgComplain).performClick();
            }
        }
        // A null device leaves the device spinner untouched, since this form takes the vehicle
        // from the tapped row; the empty remark shows as an empty field in history.
        register(next(home, ComplainActivity.class), null, "Battery problem", "");

        menu(home, R.id.nav_complainhistory);
        List<String> history = rows(next(home, ComplainHistoryActivity.class));
        // Newest first: the complaint registered second sits at index 0, and the whole list is the
        // failure message.
        assertEquals(history.toString(), "PENDING", history.get(0).split("\n")[0]);
        assertTrue(history.get(0), history.get(0).startsWith("PENDING\nMH31 BS 4004\nBattery problem\n\n"));
        assertTrue(history.get(1), history.get(1).startsWith("PENDING\nMH31 TR 2002\nWrong location\nShows the depot\n"));
    }

    @Test
    public void historyShowsTheStatusColoursAndItsAddRegistersAComplaint() {
        HomeActivity home = login("demo", "demo123", false);
        menu(home, R.id.nav_complainhistory);
        ComplainHistoryActivity history = next(home, ComplainHistoryActivity.class);
        List<String> rows = rows(history);
        // Seeded complaint dates are offsets from today, so the expected date is built the same
        // way.
        String day = LocalDate.now().minusDays(6) + " 11:30:00";
        assertTrue(rows.toString(), rows.contains(
                "COMPLETED\nMH31 BS 4004\nBattery problem\nBattery drains overnight\nBattery replaced\n" + day + "\nService team\n#FF2E7D32"));
        assertTrue(rows.toString(), rows.contains("INPROGRESS\nMH31 JC 5005\nDevice not working\nNo data since the site visit\n"
                + "Technician assigned\n" + LocalDate.now().minusDays(2) + " 09:15:00\n\n#FFEF6C00"));

        history.findViewById(R.id.iv_add).performClick();
        register(next(history, ComplainwithDeviceListActivity.class), "MH31 AM 7007", "Other", "Siren wire loose");
        // A pause and resume imitates returning from the form; the test then waits for exactly one
        // more row.
        resume(history);
        waitUntil("the new complaint", () -> rows(history).size() == rows.size() + 1);
        String added = rows(history).get(0);
        assertTrue(added, added.startsWith("PENDING\nMH31 AM 7007\nOther\nSiren wire loose\n\n" + LocalDate.now()));
        // A new complaint has no admin remark or resolver, hence two empty fields before the
        // colour.
        assertTrue(added, added.endsWith("\n\n#FFC62828"));
    }

    /** Fills a complaint screen, checking its type list and the name, number and remark toasts on the way. */
    private static void register(Activity screen, String device, String type, String remark) {
        Spinner types = screen.findViewById(R.id.spinner_servicelist);
        // More than one item means the complaint types arrived; the first item is the prompt.
        waitUntil("the complaint types", () -> types.getAdapter() != null && types.getAdapter().getCount() > 1);
        List<Object> typeList = new ArrayList<>();
        for (int i = 0; i < types.getAdapter().getCount(); i++) {
            typeList.add(types.getAdapter().getItem(i));
        }
        assertEquals(Arrays.asList("Select complain type", "Device not working", "Wrong location", "Battery problem", "Other"), typeList);
        if (device != null) {
            Spinner devices = screen.findViewById(R.id.spinner_Device);
            // The loop below reads exactly seven items, so all seven devices must be loaded first.
            waitUntil("the devices", () -> devices.getAdapter() != null && devices.getAdapter().getCount() == 7);
            for (int i = 0; i < 7; i++) {
                if (((ModelClassDeviceNameAll) devices.getAdapter().getItem(i)).getDname().equals(device)) {
                    devices.setSelection(i);
                }
            }
        }
        View save = screen.findViewById(R.id.bt_recharge);
        // Save is clicked again with one more field made valid each time, so each toast proves the
        // order of checks: name, then number, then type or message.
        save.performClick();
        assertEquals("Enter Valid customer name...!!!", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_Cusname)).setText("Ravi Kumar");
        ((EditText) screen.findViewById(R.id.et_Cusnumber)).setText("987654321");
        save.performClick();
        // A nine-digit number is refused; the ten-digit one set next passes.
        assertEquals("Enter Valid customer number...!!!", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.et_Cusnumber)).setText("9876543210");
        save.performClick();
        // With no type chosen, saving still fails although name and number are valid.
        assertEquals("Select valid complain type or enter valid complain message", ShadowToast.getTextOfLatestToast());
        // The wanted type's index in the collected list is its spinner position, e.g. Other is 4.
        types.setSelection(typeList.indexOf(type));
        ((EditText) screen.findViewById(R.id.et_remark)).setText(remark);
        save.performClick();
        // Success finishes the form; the toast is read once it has.
        waitUntil("the complaint registered", screen::isFinishing);
        assertEquals("Complain register successfully..!!", ShadowToast.getTextOfLatestToast());
    }

    /** The history's rows: status, vehicle, type, user remark, admin remark, date, resolved by, status colour. */
    private static List<String> rows(ComplainHistoryActivity history) {
        RecyclerView list = history.findViewById(R.id.recyclerView);
        waitUntil("the history", () -> list.getAdapter() != null);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            StringBuilder row = new StringBuilder();
            for (int id : new int[]{R.id.tv_status, R.id.tv_deviceName, R.id.tv_complainType, R.id.tv_userremark,
                    R.id.tv_adminremark, R.id.tv_date, R.id.tv_complainresolvedby}) {
                String text = ((TextView) holder.itemView.findViewById(id)).getText().toString();
                // Only the text after " : " is kept, each value ending in a newline, so seven
                // values come before the colour.
                row.append(text.substring(text.indexOf(" : ") + 3)).append('\n');
            }
            // %08X prints the colour int as eight hex digits, alpha included; e.g. -1 prints
            // FFFFFFFF.
            rows.add(row.append(String.format("#%08X", ((TextView) holder.itemView.findViewById(R.id.tv_status)).getCurrentTextColor())).toString());
        }
        return rows;
    }
}
