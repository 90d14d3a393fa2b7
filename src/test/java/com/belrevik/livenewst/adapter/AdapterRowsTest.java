/*
 * Robolectric tests that build each list adapter directly, using the application context and a
 * bare FrameLayout as parent, and then read back the views it returns. The spinner-style adapters
 * are checked by the text of one row from getView or getDropDownView. LazyAdapter is checked by
 * the text fields of two message rows and by the drawable resource each row's background was
 * created from. No activity is started, and every row is requested with a null convertView.
 */
package com.belrevik.livenewst.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.model.GcmMessage;
import com.belrevik.livenewst.model.ModelClassDeviceNameAll;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdapterRowsTest {

    /**
     * One application context is shared by every adapter and by the parent layout. The parent only
     * supplies layout params for inflation and is never attached to a window.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    private final ViewGroup parent = new FrameLayout(context);

    @Test
    public void spinnerRowsShowTheItemText() {
        ModelClassDeviceNameAll device = new ModelClassDeviceNameAll();
        device.setDname("TRUCK-7");
        List<ModelClassDeviceNameAll> devices = Arrays.asList(device);

        CustomAdapter custom = new CustomAdapter(context, R.layout.spinnersimple, devices);
        // CustomAdapter's plain view is cast straight to TextView, so its layout root must itself
        // be the text view. Its drop-down row is instead searched by id.
        assertEquals("TRUCK-7", ((TextView) custom.getView(0, null, parent)).getText().toString());
        assertEquals("TRUCK-7", text(custom.getDropDownView(0, null, parent), R.id.spinnerTarget));
        DeviceAdapter deviceAdapter = new DeviceAdapter(context, R.layout.spinnertitle, devices);
        assertEquals("TRUCK-7", text(deviceAdapter.getView(0, null, parent), R.id.spinnerTargetttl));
        // TemplateAdapter holds plain strings rather than device models, yet it is read through
        // the same title layout and id as DeviceAdapter.
        TemplateAdapter template = new TemplateAdapter(context, R.layout.spinnertitle, Arrays.asList("GPS not working"));
        assertEquals("GPS not working", text(template.getDropDownView(0, null, parent), R.id.spinnerTargetttl));
    }

    @Test
    public void messageRowsShowTheMessageOnAlternatingBackgrounds() {
        LinkedList<GcmMessage> messages = new LinkedList<GcmMessage>();
        for (String title : new String[]{"Parking", "Overspeed"}) {
            GcmMessage message = new GcmMessage();
            message.setTitle(title);
            message.setMessage(title + " alert");
            message.setDateTime("16-Jan-2024 00:00:01");
            messages.add(message);
        }
        LazyAdapter adapter = new LazyAdapter(context, messages, "M");
        View first = adapter.getView(0, null, parent);
        View second = adapter.getView(1, null, parent);

        assertEquals("Parking", text(first, R.id.titleTxt));
        assertEquals("Parking alert", text(first, R.id.messageTxt));
        assertEquals("16-Jan-2024 00:00:01", text(first, R.id.arrivedTime));
        assertEquals("Overspeed", text(second, R.id.titleTxt));
        // Rows 0 and 1 must get different selector drawables, so backgrounds alternate by
        // position; a third row is never checked.
        assertEquals(R.drawable.list_selector, backgroundOf(first));
        assertEquals(R.drawable.list_selectortwo, backgroundOf(second));
    }

    /**
     * A missing id or a view that is not a TextView throws here, failing the test at this lookup.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static int backgroundOf(View row) {
        // The Robolectric drawable shadow reports the resource id the background was inflated
        // from. That lets the test compare it with R.drawable ids instead of drawable instances.
        return shadowOf(row.findViewById(R.id.rellay_listrow).getBackground()).getCreatedFromResId();
    }
}
