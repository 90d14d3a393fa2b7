package com.belrevik.livenewst.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.util.Apputils;

import org.json.JSONException;
import org.json.JSONObject;

/** Devices and dates, then for each device where and when it started and ended, its times, distance and speeds. */
public class FragmentFleetSummaryReport extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.report_select, container, false);
        Apputils.pagepos = 6;
        HomeActivity.textViewToolBarTitle.setText("Fleet Summary Report");
        // name, start and end, running, idle and stop time, distance, average and maximum
        ReportForm.devicesReport(HomeActivity.contMain, rootView, Apputils.fleet_summary_report1,
                new ReportForm.Row() {
                    @Override
                    public String[] of(JSONObject o) throws JSONException {
                        return new String[]{o.getString("dname"), "From " + o.getString("startlocation") + " " + o.getString("starttime")
                                + "\nTo " + o.getString("endlocation") + " " + o.getString("endtime"), ReportForm.hm(o.getLong("runningtime")),
                                ReportForm.hm(o.getLong("idletime")), ReportForm.hm(o.getLong("stoptime")), o.getString("distance") + " km",
                                o.getString("avgspeed") + " km/h", o.getString("maxspeed") + " km/h"};
                    }
                });
        return rootView;
    }
}
