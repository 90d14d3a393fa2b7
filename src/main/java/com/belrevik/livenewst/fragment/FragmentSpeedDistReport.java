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

/** Devices and dates, then for each device its distance, speeds and the time it moved in each speed band. */
public class FragmentSpeedDistReport extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.report_select, container, false);
        final Context contfrggrech = HomeActivity.contMain;
        Apputils.pagepos = 6;
        HomeActivity.textViewToolBarTitle.setText("Speed Distance Report");
        final EditText edtfrmdt = (EditText) rootView.findViewById(R.id.edtfrmdt);
        final EditText edttodt = (EditText) rootView.findViewById(R.id.edttodt);
        final ListView lvDD = (ListView) rootView.findViewById(R.id.lvspeeddistance);
        final ReportForm.Rows rows = new ReportForm.Rows(contfrggrech, R.layout.travelreport_detail,
                o -> new String[]{o.getString("dname"), "0-20 km/h: " + ReportForm.hm(o.getLong("band0to20"))
                        + "\n20-40 km/h: " + ReportForm.hm(o.getLong("band20to40")) + "\n40-60 km/h: " + ReportForm.hm(o.getLong("band40to60"))
                        + "\n60-80 km/h: " + ReportForm.hm(o.getLong("band60to80")) + "\nabove 80 km/h: " + ReportForm.hm(o.getLong("bandabove80")),
                        null, null, null, o.getString("distance") + " km", o.getString("avgspeed") + " km/h", o.getString("maxspeed") + " km/h"},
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
            ReportForm.fetch(contfrggrech, Apputils.speed_distance_report1.replaceAll("<dids>", ReportForm.enc(TextUtils.join(",", Apputils.selectedDevList)))
                    .replaceAll("<sdt>", ReportForm.enc(edtfrmdt.getText().toString().trim()))
                    .replaceAll("<edt>", ReportForm.enc(edttodt.getText().toString().trim())), result -> rows.show(lvDD, result));
        });
        return rootView;
    }
}
