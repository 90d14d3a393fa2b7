/*
 * Stoppage report: Apply validates the dates, saves them in frmdt and todt and fetches the summary
 * of every device for the stored manager id; a row tap writes that row's did and the saved dates
 * to the default preferences and opens HomeActivity.fragmentstopagedetails. The dates are shared
 * between the Apply handler and the tap handler.
 */
package com.belrevik.livenewst.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.util.Apputils;

import org.json.JSONException;
import org.json.JSONObject;

/** Dates, then the stoppage summary of every device; a row opens that device's stops (FragmentStopageReportDetails). */
public class FragmentStopageReport extends BaseFragment {
    /**
     * Dates of the list on screen, set only at Apply, so a tap passes those dates, not ones edited
     * since.
     */
    private String frmdt = "", todt = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.report_select, container, false);
        final Context homeContext = HomeActivity.contMain;
        Apputils.pagepos = 6;
        HomeActivity.textViewToolBarTitle.setText("Stoppage Report");
        final EditText edtfrmdt = (EditText) rootView.findViewById(R.id.edtfrmdt);
        final EditText edttodt = (EditText) rootView.findViewById(R.id.edttodt);
        final ListView lvDD = (ListView) rootView.findViewById(R.id.lvspeeddistance);
        // name, stops, moving time, stoppage time, distance; the did last, for the tap
        final ReportForm.Rows rows = new ReportForm.Rows(homeContext, R.layout.travelreport_detail,
                new ReportForm.Row() {
                    @Override
                    public String[] of(JSONObject o) throws JSONException {
                        // Nine values; the did is last, at index 8, where the tap reads it; nulls
                        // leave the unused slots of travelreport_detail.
                        return new String[]{o.getString("dname"), o.getString("stops") + " Stops", ReportForm.hm(o.getLong("movingtime")), null,
                                ReportForm.hm(o.getLong("stoptime")), o.getString("distance") + " km", null, null, o.getString("did")};
                    }
                },
                ReportForm.TRAVEL_LINES);
        ReportForm.checkNetwork(homeContext);
        ReportForm.dates(homeContext, edtfrmdt, edttodt);
        rootView.findViewById(R.id.btndtapply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invalid dates leave the previous list and saved dates as they were.
                if (!ReportForm.datesOk(homeContext, edtfrmdt, edttodt, 3)) {
                    return;
                }
                frmdt = edtfrmdt.getText().toString().trim();
                todt = edttodt.getText().toString().trim();
                // Read on each Apply; "" when none is stored.
                String mid = PreferenceManager.getDefaultSharedPreferences(homeContext).getString("managerid", "");
                ReportForm.fetch(homeContext, Apputils.report_summary1.replaceAll("<mid>", ReportForm.enc(mid))
                        .replaceAll("<sdt>", ReportForm.enc(frmdt)).replaceAll("<edt>", ReportForm.enc(todt)), new ReportForm.Result() {
                            @Override
                            public void show(String result) {
                                rows.show(lvDD, result);
                            }
                        });
            }
        });
        lvDD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(homeContext).edit();
                // commit() writes at once, so the preferences are in place before the details
                // fragment opens.
                editor.putString("didpref", rows.rows.get(position)[8]).putString("frmdtpref", frmdt).putString("todtpref", todt).commit();
                ReportForm.open(homeContext, HomeActivity.fragmentstopagedetails);
            }
        });
        return rootView;
    }
}
