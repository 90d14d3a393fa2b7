/*
 * Lists the reports the backend returns for the stored manager id and opens the matching screen on
 * tap. Each entry's reportid picks a HomeActivity fragment from byId, and names and reports are
 * filled together so a list position indexes both.
 */
package com.belrevik.livenewst.fragment;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.adapter.TemplateAdapter;
import com.belrevik.livenewst.util.Apputils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** The reports the backend lists for the account (getReportinfo); a tap opens the report's screen. */
public class FragmentReportMain extends BaseFragment {
    /**
     * Parallel to reports: the adapter shows names and a tap at position i opens reports[i].
     */
    private final List<String> names = new ArrayList<>();
    private final List<Fragment> reports = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.travelreport_summary, container, false);
        final Context homeContext = HomeActivity.contMain;
        Apputils.pagepos = 2;
        HomeActivity.textViewToolBarTitle.setText("Reports");
        final ListView lvDD = (ListView) rootView.findViewById(R.id.lvDashboardDetail);
        // the screens by report id
        final Fragment[] byId = {HomeActivity.fragmenttravelreport, HomeActivity.fragmentstopagereport, HomeActivity.fragmentspeeddistance,
                HomeActivity.fragmentfleetsummary, HomeActivity.fragmentspeedmonitor, HomeActivity.fragmenthistory,
                HomeActivity.fragmentpoihistory, HomeActivity.fragmentinputhistory};
        ReportForm.checkNetwork(homeContext);
        String mid = PreferenceManager.getDefaultSharedPreferences(homeContext).getString("managerid", "");
        ReportForm.fetch(homeContext, Apputils.report_name1.replaceAll("<mid>", ReportForm.enc(mid)), new ReportForm.Result() {
            @Override
            public void show(String result) {
                names.clear();
                reports.clear();
                try {
                    JSONArray array = new JSONArray(result);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject o = array.getJSONObject(i);
                        // A missing or non-numeric reportid throws, ending the loop with the
                        // reports read before it kept.
                        int id = o.getInt("reportid");
                        // Ids outside 1..8 are skipped with their name, so the two lists stay
                        // aligned.
                        if (id >= 1 && id <= byId.length) {
                            names.add(o.getString("reportname"));
                            reports.add(byId[id - 1]);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Shown for an empty answer, a JSON error on the first entry, or only unknown ids.
                if (names.isEmpty()) {
                    Toast.makeText(homeContext, "Data Not Available", Toast.LENGTH_LONG).show();
                }
                lvDD.setAdapter(new TemplateAdapter(homeContext, R.layout.spinnertitle, names));
            }
        });
        lvDD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Works only after the fetch filled reports.
                ReportForm.open(homeContext, reports.get(position));
            }
        });
        return rootView;
    }
}
