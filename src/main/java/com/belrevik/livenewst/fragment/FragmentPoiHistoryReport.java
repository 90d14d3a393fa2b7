/*
 * Builds the POI history report: the account's POI names are fetched once when the screen opens,
 * the device spinner is filled by ReportForm, and Apply, after checking device, POI, distance and
 * dates in that order, fetches the device's visits near the chosen POI and lists them. The pois
 * list is shared by the POI fetch callback and the Apply handler and is sent by name, not id.
 */
package com.belrevik.livenewst.fragment;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Toast;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.adapter.TemplateAdapter;
import com.belrevik.livenewst.util.Apputils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A device, a POI of the account, a distance (km) and dates, then the device's visits within that distance of the POI. */
public class FragmentPoiHistoryReport extends BaseFragment {
    /**
     * POI names in spinner order; the selected one is sent as <pnm>.
     */
    private final List<String> pois = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.report_select, container, false);
        final Context homeContext = HomeActivity.contMain;
        Apputils.pagepos = 6;
        HomeActivity.textViewToolBarTitle.setText("POI History Report");
        final Spinner spindevice = (Spinner) rootView.findViewById(R.id.spindevice);
        final Spinner spinpoi = (Spinner) rootView.findViewById(R.id.spinitem);
        final EditText edtdistance = (EditText) rootView.findViewById(R.id.edtdistance);
        final EditText edtfrmdt = (EditText) rootView.findViewById(R.id.edtfrmdt);
        final EditText edttodt = (EditText) rootView.findViewById(R.id.edttodt);
        final ListView lvDD = (ListView) rootView.findViewById(R.id.lvspeeddistance);
        spindevice.setVisibility(View.VISIBLE);
        spinpoi.setVisibility(View.VISIBLE);
        // Distance field, hidden by default in report_select.
        edtdistance.setVisibility(View.VISIBLE);
        // arrival, departure, halt and the POI
        final ReportForm.Rows rows = new ReportForm.Rows(homeContext, R.layout.stopagereport_detail,
                new ReportForm.Row() {
                    @Override
                    public String[] of(JSONObject o) throws JSONException {
                        // Seven values for the seven view ids below, by position: the three nulls
                        // sit in the distance, average and maximum slots, so arrival, departure
                        // and duration land in the running, idle and stop views and the POI name
                        // in txtlocation.
                        return new String[]{o.getString("arrival"), o.getString("departure"), ReportForm.hm(o.getLong("duration")), null, null, null,
                                o.getString("poiname")};
                    }
                },
                R.id.tv_runningValue, R.id.tv_idleValue, R.id.tv_stopValue, R.id.tv_distanceValue, R.id.tv_averageValue,
                R.id.tv_maximumValue, R.id.txtlocation);
        // Read once per screen; "" when no manager id is stored.
        final String mid = PreferenceManager.getDefaultSharedPreferences(homeContext).getString("managerid", "");
        ReportForm.checkNetwork(homeContext);
        ReportForm.devices(homeContext, spindevice);
        // The POI list depends only on the account, not on the device picked.
        ReportForm.fetch(homeContext, Apputils.poi_list1.replaceAll("<mid>", ReportForm.enc(mid)), new ReportForm.Result() {
            @Override
            public void show(String result) {
                // Cleared first; on a JSON error the names parsed so far stay.
                pois.clear();
                try {
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        pois.add(array.getJSONObject(i).getString("poiname"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                spinpoi.setAdapter(new TemplateAdapter(homeContext, R.layout.spinnertitle, pois));
            }
        });
        ReportForm.dates(homeContext, edtfrmdt, edttodt);
        rootView.findViewById(R.id.btndtapply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked; the text is sent as typed, trimmed, as <mtr>.
                String km = edtdistance.getText().toString().trim();
                if (Apputils.alldevicelist.size() <= 0) {
                    Toast.makeText(homeContext, "Please Select Any Device.", Toast.LENGTH_LONG).show();
                } else if (pois.isEmpty()) {
                    Toast.makeText(homeContext, "Please Select Any POI.", Toast.LENGTH_LONG).show();
                } else if (km.length() == 0) {
                    Toast.makeText(homeContext, "Please Enter Distance.", Toast.LENGTH_LONG).show();
                } else if (ReportForm.datesOk(homeContext, edtfrmdt, edttodt, 3)) {
                    String did = Apputils.alldevicelist.get(spindevice.getSelectedItemPosition()).getDid();
                    // Spinner positions index alldevicelist and pois.
                    ReportForm.fetch(homeContext, Apputils.poi_history_report1.replaceAll("<did>", ReportForm.enc(did))
                            .replaceAll("<pnm>", ReportForm.enc(pois.get(spinpoi.getSelectedItemPosition()))).replaceAll("<mtr>", ReportForm.enc(km))
                            .replaceAll("<mid>", ReportForm.enc(mid)).replaceAll("<sdt>", ReportForm.enc(edtfrmdt.getText().toString().trim()))
                            .replaceAll("<edt>", ReportForm.enc(edttodt.getText().toString().trim())), new ReportForm.Result() {
                                @Override
                                public void show(String result) {
                                    rows.show(lvDD, result);
                                }
                            });
                }
            }
        });
        return rootView;
    }
}
