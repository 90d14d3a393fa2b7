package com.belrevik.livenewst.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.util.Apputils;

/** Devices and dates, then for each device where and when it started and ended, its times, distance and speeds. */
public class FragmentFleetSummaryReport extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.report_select, container, false);
        final Context contfrggrech = HomeActivity.contMain;
        Apputils.pagepos = 6;
        HomeActivity.textViewToolBarTitle.setText("Fleet Summary Report");
        final EditText edtfrmdt = (EditText) rootView.findViewById(R.id.edtfrmdt);
        final EditText edttodt = (EditText) rootView.findViewById(R.id.edttodt);
        final ListView lvDD = (ListView) rootView.findViewById(R.id.lvspeeddistance);
        final ReportForm.Rows rows = new ReportForm.Rows(contfrggrech, R.layout.travelreport_detail,
                o -> new String[]{o.getString("dname"), "From " + o.getString("startlocation") + " " + o.getString("starttime")
                        + "\nTo " + o.getString("endlocation") + " " + o.getString("endtime"), ReportForm.hm(o.getLong("runningtime")),
                        ReportForm.hm(o.getLong("idletime")), ReportForm.hm(o.getLong("stoptime")), o.getString("distance") + " km",
                        o.getString("avgspeed") + " km/h", o.getString("maxspeed") + " km/h"},
                R.id.txtV_No, R.id.txtdate, R.id.tv_runningValue, R.id.tv_idleValue, R.id.tv_stopValue, R.id.tv_distanceValue,
                R.id.tv_averageValue, R.id.tv_maximumValue);
        ReportForm.checkNetwork(contfrggrech);
        ReportForm.devices(contfrggrech, null);
        ReportForm.pickDevices(contfrggrech, (TextView) rootView.findViewById(R.id.txtdevices));
        ReportForm.dates(contfrggrech, edtfrmdt, edttodt);
        rootView.findViewById(R.id.btndtapply).setOnClickListener(v -> {
            if (Apputils.selectedDevList.isEmpty()) {
                Toast.makeText(contfrggrech, "Please Select Any Device.", Toast.LENGTH_LONG).show();
                return;
            }
            if (!ReportForm.datesOk(contfrggrech, edtfrmdt, edttodt, 3)) {
                return;
            }
            ReportForm.fetch(contfrggrech, Apputils.fleet_summary_report1.replaceAll("<dids>", ReportForm.enc(TextUtils.join(",", Apputils.selectedDevList)))
                    .replaceAll("<sdt>", ReportForm.enc(edtfrmdt.getText().toString().trim()))
                    .replaceAll("<edt>", ReportForm.enc(edttodt.getText().toString().trim())), result -> rows.show(lvDD, result));
        });
        return rootView;
    }
}
