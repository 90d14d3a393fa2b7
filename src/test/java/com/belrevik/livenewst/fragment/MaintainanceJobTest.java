/*
 * Covers the maintenance screens reached from the drawer: the view and expired lists, their record
 * images, search, and adding a record through AddMaintainanceActivity. rows reduces each list row
 * to its name text and date text joined by "|". row builds the same string for a known record with
 * its expiry counted in days from today, so rows compare whole. The second test adds one record
 * dated ahead and one dated in the past, and expects each only in the list that matches its date.
 * Backend answers arrive later, so most steps go through waitUntil.
 */
package com.belrevik.livenewst.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.belrevik.livenewst.AppTestCase;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.AddMaintainanceActivity;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.model.ModelClassDeviceNameAll;
import com.belrevik.livenewst.model.ModelImageType;
import com.jsibbold.zoomage.ZoomageView;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MaintainanceJobTest extends AppTestCase {

    @Test
    public void viewAndExpiredMaintainanceShowTheRecordsWithTheirImagesSearchAndAdd() {
        HomeActivity home = login("demo", "demo123", false);
        ListView list = open(home, R.id.btnViewMaintainance);
        List<String> rows = rows(list);
        // The first view row must be the record due soonest, 30 days out; other records are
        // checked by membership only, as their order is not asserted.
        assertEquals(row("MH31 BK 3003", "bike", "Splendor", "Hero", "Service", 30), rows.get(0));
        assertTrue(rows.toString(), rows.contains(row("MH31 AB 1001", "car", "Swift", "Maruti", "Insurance", 120)));

        image(list, 0xff654561); // the colour the stand-in gives m3.png

        EditText search = home.findViewById(R.id.edDD);
        search.setText("nobody");
        // "nobody" must empty the list, while "DEM" must bring every record back, since every
        // record's Name line is demo.
        waitUntil("no match", () -> list.getAdapter().getCount() == 0);
        search.setText("DEM");
        waitUntil("the account's records", () -> list.getAdapter().getCount() == rows.size());
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add, 0);
        next(home, AddMaintainanceActivity.class);

        ListView expiredList = open(home, R.id.btnExpiredMaintainance);
        image(expiredList, 0xff576e60); // m2.png
        List<String> expired = rows(expiredList);
        assertEquals(row("MH31 TR 2002", "truck", "Pro 2049", "Eicher", "Pollution Certificate", -15), expired.get(0));
        assertTrue(expired.toString(), expired.contains(row("MH31 BS 4004", "bus", "Starbus", "Tata", "Permit", -2)));
        // The soonest view record lies in the future, so it must be absent from the expired list.
        assertTrue(expired.toString(), !expired.contains(rows.get(0)));
    }

    @Test
    public void addedMaintainanceShowsInViewOrWhenItsDateHasPassedInExpired() {
        HomeActivity home = login("demo", "demo123", false);
        menu(home, R.id.nav_maintaince);
        waitUntil("the maintenance menu", () -> home.findViewById(R.id.btnAddMaintainance) != null);
        home.findViewById(R.id.btnAddMaintainance).performClick();
        // Sixty days ahead, this record belongs in view maintenance.
        add(next(home, AddMaintainanceActivity.class), "MH31 JC 5005", "Permit", 60, "Site permit");
        // Brings HomeActivity back after the add screen finishes, before the lists are opened
        // again.
        resume(home);
        ListView view = open(home, R.id.btnViewMaintainance);
        // Type, model and company in the expected row come from the device's data, not from
        // anything typed in the form.
        waitUntil("the added record", () -> rows(view).contains(row("MH31 JC 5005", "jcb", "3DX", "JCB", "Permit", 60)));

        ListView expired = open(home, R.id.btnExpiredMaintainance);
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.add, 0);
        add(next(home, AddMaintainanceActivity.class), "MH31 TT 6006", "Insurance", -5, "Lapsed cover");
        resume(home);
        String added = row("MH31 TT 6006", "tractor", "575 DI", "Mahindra", "Insurance", -5);
        waitUntil("the expired record", () -> rows(expired).contains(added));
        // The past-dated record must stay out of view maintenance, which is opened afresh here.
        assertTrue(!rows(open(home, R.id.btnViewMaintainance)).contains(added));
    }

    /** The first row's image as the stand-in serves it, loaded by Glide, and in the zoom dialog on a tap. */
    private static void image(ListView list, int colour) {
        // Reads child 0, so a row must already be laid out; open waits for getChildCount above
        // zero.
        ImageView image = list.getChildAt(0).findViewById(R.id.image);
        waitUntil("the record's image", () -> image.getDrawable() instanceof BitmapDrawable);
        // One pixel of the loaded bitmap is compared as an ARGB int, and the zoom dialog below
        // must show the same image.
        assertEquals(colour, ((BitmapDrawable) image.getDrawable()).getBitmap().getPixel(5, 5));
        image.performClick();
        ZoomageView zoom = ShadowDialog.getLatestDialog().findViewById(R.id.myZoomageView);
        waitUntil("the zoomed image", () -> zoom.getDrawable() instanceof BitmapDrawable);
        assertEquals(colour, ((BitmapDrawable) zoom.getDrawable()).getBitmap().getPixel(5, 5));
        // Dismissed so later getLatestDialog calls, such as the date picker's, do not return it.
        ShadowDialog.getLatestDialog().dismiss();
    }

    /** Picks a device, a type the backend gives, a date and a remark, checking the date and remark toasts on the way. */
    private void add(AddMaintainanceActivity add, String device, String type, int days, String remark) {
        Spinner devices = add.findViewById(R.id.spinner_Device);
        Spinner types = add.findViewById(R.id.spinner_servicelist);
        // The type list first loads for whichever device starts selected. Its adapter is kept so
        // that a new adapter shows the chosen device's types have arrived.
        waitUntil("the types of the first device", () -> types.getAdapter() != null && types.getAdapter().getCount() > 0);
        Object firstTypes = types.getAdapter();
        devices.setSelection(indexOf(devices, device));
        waitUntil("the types of " + device, () -> types.getAdapter() != firstTypes);
        // Submitting with no date must be refused with the date toast before the remark is even
        // checked.
        add.findViewById(R.id.bt_recharge).performClick();
        assertEquals("Enter Valid date...!!!", ShadowToast.getTextOfLatestToast());
        add.findViewById(R.id.et_date).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        LocalDate date = LocalDate.now().plusDays(days);
        // DatePickerDialog months are zero-based while LocalDate's run from 1 to 12, hence the
        // minus one.
        picker.updateDate(date.getYear(), date.getMonthValue() - 1, date.getDayOfMonth());
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The date field must show ISO yyyy-MM-dd, such as today plus 60 days.
        waitUntil("the date", () -> text(add, R.id.et_date).equals(date.toString()));
        add.findViewById(R.id.bt_recharge).performClick();
        assertEquals("Enter Valid remark...!!!", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_remark)).setText(remark);
        // the device's type list may come more than once: pick the type in the list shown now
        waitUntil("the type " + type, () -> {
            // Reads the adapter afresh on each poll because a later list may replace it. The poll
            // succeeds only once the selected item's exp_type equals type.
            for (int i = 0; i < types.getAdapter().getCount(); i++) {
                if (((ModelImageType) types.getAdapter().getItem(i)).getExp_type().equals(type)) {
                    types.setSelection(i);
                }
            }
            return ((ModelImageType) types.getSelectedItem()).getExp_type().equals(type);
        });
        add.findViewById(R.id.bt_recharge).performClick();
        // The activity finishing is taken as the sign that the record was saved; the toast then
        // confirms it.
        waitUntil("the record saved", add::isFinishing);
        assertEquals("Maintence added successfully..!!", ShadowToast.getTextOfLatestToast());
    }

    private static int indexOf(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
            // Device items are matched by exact dname, so the name passed must equal the list
            // entry character for character.
            if (((ModelClassDeviceNameAll) spinner.getAdapter().getItem(i)).getDname().equals(name)) {
                return i;
            }
        }
        // A missing device fails with its name instead of selecting an invalid position.
        throw new AssertionError(name + " not in the list");
    }

    /** Opens view or expired maintenance from the maintenance menu and waits for its list. */
    private static ListView open(HomeActivity home, int button) {
        menu(home, R.id.nav_maintaince);
        // The view and expired buttons exist only once the maintenance menu is shown, so the
        // lookup is polled.
        waitUntil("the maintenance menu", () -> home.findViewById(button) != null);
        home.findViewById(button).performClick();
        waitUntil("the list", () -> {
            ListView list = home.findViewById(R.id.lvDashboardDetail);
            // A list with an adapter but no laid-out child is not ready, because image reads child
            // 0.
            return list != null && list.getAdapter() != null && list.getChildCount() > 0;
        });
        return home.findViewById(R.id.lvDashboardDetail);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built from the adapter with a null convertView, so rows beyond the
            // visible ones are read too.
            android.view.View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.txtV_No)).getText() + "|" + ((TextView) row.findViewById(R.id.txt_Date)).getText());
        }
        return rows;
    }

    private static String row(String name, String type, String model, String company, String expType, int days) {
        // For example, row("MH31 BK 3003", "bike", ..., 30) gives the multi-line block ending "Exp
        // Type: Service\n", then "|Expiry : " and the date 30 days ahead in dd MMM yyyy. The
        // "Name: demo" line ties every record to the demo account.
        return "Device Name: " + name + "\nType: " + type + "\nModel: " + model + "\nCompany: " + company + "\nName: demo\nExp Type: "
                + expType + "\n|Expiry : " + LocalDate.now().plusDays(days).format(DateTimeFormatter.ofPattern("dd MMM yyyy"));
    }
}
