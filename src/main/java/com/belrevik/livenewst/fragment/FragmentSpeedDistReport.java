/*
 * Speed distance report: ReportForm.devicesReport handles devices, dates and fetching, and the Row
 * here formats each device's answer into the eight slots its layout shows.
 */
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

/** Devices and dates, then for each device its distance, speeds and the time it moved in each speed band. */
public class FragmentSpeedDistReport extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.report_select, container, false);
        Apputils.pagepos = 6;
        // Same page position as the other report screens.
        HomeActivity.textViewToolBarTitle.setText("Speed Distance Report");
        // name, the speed bands, distance, average and maximum
        ReportForm.devicesReport(HomeActivity.contMain, rootView, Apputils.speed_distance_report1,
                new ReportForm.Row() {
                    @Override
                    public String[] of(JSONObject o) throws JSONException {
                        // Eight values in the slots the fleet summary uses: name, then the five
                        // speed bands in the slot of the start and end text, nulls for the
                        // running, idle and stop slots, so distance, average and maximum stay at
                        // indices 5 to 7.
                        return new String[]{o.getString("dname"), "0-20 km/h: " + ReportForm.hm(o.getLong("band0to20"))
                                + "\n20-40 km/h: " + ReportForm.hm(o.getLong("band20to40")) + "\n40-60 km/h: " + ReportForm.hm(o.getLong("band40to60"))
                                + "\n60-80 km/h: " + ReportForm.hm(o.getLong("band60to80")) + "\nabove 80 km/h: " + ReportForm.hm(o.getLong("bandabove80")),
                                null, null, null, o.getString("distance") + " km", o.getString("avgspeed") + " km/h", o.getString("maxspeed") + " km/h"};
                    }
                });
        return rootView;
    }
}
