/*
 * Static helpers that the report, tracking and device screens share: a network check, URL encoding
 * for query placeholders, an asynchronous GET behind a progress dialog that hands its answer to a
 * Result, date fields with pickers and range checks, a cached device list with a multi-select
 * dialog, and an adapter that turns each object of a JSON array into a row of text lines. The
 * shared state lives in Apputils: alldevicelist caches the devices for every picker, and
 * selectedDevList holds the ticked ids. devicesReport wires these together and feeds each answer
 * to Rows.
 */
package com.belrevik.livenewst.fragment;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.adapter.CustomAdapter;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelClassDeviceNameAll;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** What the report screens share: dates with their pickers and checks, the devices, the server, the fetch (the tracking screens and the overstay device list use it too), the rows. */
final class ReportForm {

    /**
     * Receives the fetched text on the main thread after the progress dialog closes; the text is
     * "" when the request threw.
     */
    interface Result {
        void show(String result);
    }

    /**
     * Maps one object of a report answer to its line values, position for position with the ids
     * given to Rows; a thrown JSONException stops the parsing of that answer.
     */
    interface Row {
        String[] of(JSONObject o) throws JSONException;
    }

    /** The lines of a travelreport_detail row: name, the line under it, drive, idle and stop time, distance, average, maximum. */
    static final int[] TRAVEL_LINES = {R.id.txtV_No, R.id.txtdate, R.id.tv_runningValue, R.id.tv_idleValue, R.id.tv_stopValue,
            R.id.tv_distanceValue, R.id.tv_averageValue, R.id.tv_maximumValue};

    private ReportForm() {
    }

    /**
     * Shows the no-network dialog when there is no active network or it is neither connected nor
     * connecting; it does not stop the caller, which goes on building its screen.
     */
    static void checkNetwork(Context c) {
        NetworkInfo info = ((ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (info == null || !info.isConnectedOrConnecting()) {
            NetworkCheck.onCreateDialog(c);
        }
    }

    /**
     * Every value put into a URL placeholder passes through here; besides escaping the query, this
     * keeps "$" and "\" out of the replaceAll replacement text, where they would be read as group
     * references and escapes.
     */
    static String enc(String value) {
        return URLEncoder.encode(value);
    }

    /** Gets server 1 or 2 (serverurl_pref) + path behind the progress dialog, then shows the answer ("" when it failed). */
    static void fetch(Context c, String path, Result result) {
        // Any stored value other than 2, including the default 1 when nothing is stored, selects
        // serverurl1.
        String server = PreferenceManager.getDefaultSharedPreferences(c).getInt("serverurl_pref", 1) == 2 ? Apputils.serverurl2 : Apputils.serverurl1;
        new Fetch(c, result).execute(server + path);
    }

    private static class Fetch extends AsyncTask<String, Void, String> {
        private final CustomProgressDialog pdDetail;
        private final Result result;

        Fetch(Context c, Result result) {
            pdDetail = new CustomProgressDialog(c);
            this.result = result;
        }

        @Override
        protected void onPreExecute() {
            // Not cancelable, so the user cannot dismiss the dialog and act on the screen before
            // the answer is handled.
            pdDetail.setCancelable(false);
            pdDetail.show();
        }

        @Override
        protected String doInBackground(String... url) {
            // Any exception, from the network or the client, becomes "", so every Result must
            // treat "" as a failed fetch; JSON callers see it as a JSONException.
            try {
                System.out.println(url[0]);
                return CustomHttpClient.executeHttpGet(url[0]);
            } catch (Exception e) {
                e.printStackTrace();
                return "";
            }
        }

        @Override
        protected void onPostExecute(String answer) {
            pdDetail.dismiss();
            result.show(answer);
        }
    }

    /** Today in each field; a tap opens a date picker on the field's date. */
    static void dates(final Context c, EditText... fields) {
        // One pattern, yyyy-MM-dd in the US locale, is shared by the initial text, the picker's
        // starting date and datesOk, so each reads the others' text.
        final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        for (final EditText field : fields) {
            field.setText(format.format(Calendar.getInstance().getTime()));
            field.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar cal = Calendar.getInstance();
                    try {
                        // When the field's text does not parse, the exception is ignored and the
                        // picker opens on today.
                        cal.setTime(format.parse(field.getText().toString()));
                    } catch (ParseException ignored) {
                    }
                    new DatePickerDialog(c, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int y, int m, int d) {
                            // The picker's month is 0-based, hence m + 1; the padding keeps the
                            // pattern, so month index 2 and day 7 become "03" and "07".
                            field.setText(String.format(Locale.US, "%d-%02d-%02d", y, m + 1, d));
                        }
                    },
                            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)).show();
                }
            });
        }
    }

    /** The date checks of the other report screens, with their toasts. */
    static boolean datesOk(Context c, EditText from, EditText to, int maxDays) {
        String msg;
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            // Formatting and reparsing drops the time of day, so today is midnight and a date
            // equal to today does not count as after it.
            Date today = format.parse(format.format(Calendar.getInstance().getTime()));
            Date d1 = format.parse(from.getText().toString().trim());
            Date d2 = format.parse(to.getText().toString().trim());
            if (d1.after(today) || d2.after(today)) {
                msg = "Date should not be greater then Current Date.";
            } else if (d1.after(d2)) {
                msg = "From Date should be less then To Date.";
            } else if ((d2.getTime() - d1.getTime()) / (24 * 60 * 60 * 1000) > maxDays) {
                msg = "Date diffrence not allowed more then " + maxDays + " Days.";
            } else {
                return true;
            }
        } catch (ParseException e) {
            Toast.makeText(c, "Invalid Date.", Toast.LENGTH_SHORT).show();
            return false;
        }
        Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
        return false;
    }

    /** The account's devices into Apputils.alldevicelist (fetched once), then into the spinner, if there is one. */
    static void devices(final Context c, final Spinner spinner) {
        // A non-empty list is reused without a request, and the spinner, when given, gets an
        // adapter over it at once.
        if (Apputils.alldevicelist.size() > 0) {
            if (spinner != null) {
                spinner.setAdapter(new CustomAdapter(c, R.layout.spinnersimple, Apputils.alldevicelist));
            }
            return;
        }
        String mid = PreferenceManager.getDefaultSharedPreferences(c).getString("managerid", "");
        fetch(c, Apputils.getdevice_name_all.replaceAll("<mid>", enc(mid)), new Result() {
            @Override
            public void show(String result) {
                try {
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        ModelClassDeviceNameAll device = new ModelClassDeviceNameAll();
                        device.setTick(false);
                        device.setDname(o.getString("dname").trim());
                        device.setDid(o.getString("did"));
                        Apputils.alldevicelist.add(device);
                    }
                } catch (JSONException e) {
                    // On any parse failure, including the "" of a failed fetch, devices already
                    // added are dropped, so the list is whole or empty and the next call fetches
                    // again.
                    Apputils.alldevicelist.clear();
                }
                // The adapter is set even over an empty list; the spinner then has nothing to
                // pick, and the travel report's apply toasts instead.
                if (spinner != null) {
                    spinner.setAdapter(new CustomAdapter(c, R.layout.spinnersimple, Apputils.alldevicelist));
                }
            }
        });
    }

    /** A tap on the field opens the devices to tick; OK keeps the ticked ones in Apputils.selectedDevList and names them. */
    static void pickDevices(final Context c, final TextView field) {
        field.setVisibility(View.VISIBLE);
        field.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog works on the shared device objects, so the ticks are read from them
                // and written back to them directly.
                final List<ModelClassDeviceNameAll> all = Apputils.alldevicelist;
                String[] names = new String[all.size()];
                boolean[] ticks = new boolean[all.size()];
                for (int i = 0; i < all.size(); i++) {
                    names[i] = all.get(i).getDname();
                    ticks[i] = all.get(i).isTick();
                }
                new AlertDialog.Builder(c).setTitle("Select Devices")
                        .setMultiChoiceItems(names, ticks, new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean checked) {
                                // A tick changes the device object at once, before OK, so it shows
                                // the next time the dialog opens even if it was closed without OK.
                                all.get(which).setTick(checked);
                            }
                        })
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK rebuilds the selection from scratch in list order, so
                                // selectedDevList and the field's names match the ticks at that
                                // moment; with none ticked the field is emptied.
                                Apputils.selectedDevList.clear();
                                List<String> picked = new ArrayList<>();
                                for (ModelClassDeviceNameAll device : all) {
                                    if (device.isTick()) {
                                        Apputils.selectedDevList.add(device.getDid());
                                        picked.add(device.getDname());
                                    }
                                }
                                field.setText(TextUtils.join(", ", picked));
                            }
                        }).show();
            }
        });
    }

    /** No device ticked at first; the devices ticked and the dates, then a report on them (url: speed_distance_report1 or fleet_summary_report1), in travelreport_detail rows. */
    static void devicesReport(final Context c, View rootView, final String url, Row row) {
        final EditText edtfrmdt = (EditText) rootView.findViewById(R.id.edtfrmdt);
        final EditText edttodt = (EditText) rootView.findViewById(R.id.edttodt);
        final ListView lvDD = (ListView) rootView.findViewById(R.id.lvspeeddistance);
        final Rows rows = new Rows(c, R.layout.travelreport_detail, row, TRAVEL_LINES);
        checkNetwork(c);
        // Each report screen starts with no device selected: both the id list and the ticks on the
        // shared objects are cleared.
        Apputils.selectedDevList.clear();
        for (ModelClassDeviceNameAll device : Apputils.alldevicelist) {
            device.setTick(false);
        }
        // Loads the device list if needed, without a spinner; the picker reads alldevicelist when
        // tapped, so it lists devices only once that answer has arrived.
        devices(c, null);
        pickDevices(c, (TextView) rootView.findViewById(R.id.txtdevices));
        dates(c, edtfrmdt, edttodt);
        rootView.findViewById(R.id.btndtapply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Apputils.selectedDevList.isEmpty()) {
                    Toast.makeText(c, "Please Select Any Device.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!datesOk(c, edtfrmdt, edttodt, 3)) {
                    return;
                }
                // The ids are joined with commas and encoded as one value, so each comma goes out
                // as %2C; the three placeholders are replaced in turn.
                fetch(c, url.replaceAll("<dids>", enc(TextUtils.join(",", Apputils.selectedDevList)))
                        .replaceAll("<sdt>", enc(edtfrmdt.getText().toString().trim()))
                        .replaceAll("<edt>", enc(edttodt.getText().toString().trim())), new Result() {
                            @Override
                            public void show(String result) {
                                rows.show(lvDD, result);
                            }
                        });
            }
        });
    }

    /** A duration in ms as hours:minutes. */
    static String hm(long ms) {
        // Hours are not wrapped and seconds are dropped: 5,400,000 ms gives 1:30, 90,000,000 ms
        // gives 25:00, 119,999 ms gives 0:01.
        return String.format(Locale.US, "%d:%02d", ms / 3600000, ms / 60000 % 60);
    }

    static void open(Context c, Fragment fragment) {
        // The context must be the hosting FragmentActivity; the new screen replaces content_frame
        // without a back-stack entry.
        FragmentTransaction tx = ((FragmentActivity) c).getSupportFragmentManager().beginTransaction();
        tx.replace(R.id.content_frame, fragment);
        tx.commit();
    }

    /** Rows in a row layout of the other report screens: value i of a row goes into view ids[i]; null hides that line. */
    static class Rows extends BaseAdapter {
        final List<String[]> rows = new ArrayList<>();
        private final Context c;
        private final int layout;
        private final Row row;
        private final int[] ids;

        Rows(Context c, int layout, Row row, int... ids) {
            this.c = c;
            this.layout = layout;
            this.row = row;
            this.ids = ids;
        }

        /** One row an object of the answer; a toast when there is none. */
        void show(ListView list, String result) {
            // Old rows are cleared first; if an object fails to map, the rows mapped before it are
            // kept and shown.
            rows.clear();
            try {
                JSONArray array = new JSONArray(result);
                for (int i = 0; i < array.length(); i++) {
                    rows.add(row.of(array.getJSONObject(i)));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (rows.isEmpty()) {
                Toast.makeText(c, "Data Not Available", Toast.LENGTH_LONG).show();
            }
            list.setAdapter(this);
        }

        @Override
        public int getCount() {
            return rows.size();
        }

        @Override
        public Object getItem(int position) {
            return rows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(c).inflate(layout, null);
            View icon = view.findViewById(R.id.imgVehicle);
            // Layouts shared with the vehicle list may carry a vehicle icon, which report rows
            // hide.
            if (icon != null) {
                icon.setVisibility(View.GONE);
            }
            String[] values = rows.get(position);
            // Each Row must give at least as many values as there are ids, or the index runs past
            // its array.
            for (int i = 0; i < ids.length; i++) {
                TextView text = (TextView) view.findViewById(ids[i]);
                // A null value hides the text's parent, so each text view needs its own container
                // for that line.
                if (values[i] == null) {
                    ((View) text.getParent()).setVisibility(View.GONE);
                } else {
                    text.setText(values[i]);
                }
            }
            return view;
        }
    }
}
