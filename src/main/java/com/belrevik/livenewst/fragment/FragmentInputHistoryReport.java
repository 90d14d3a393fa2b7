/*
 * Builds the input history report: picking a device fetches its digital inputs into inputIds,
 * inputNames and the input spinner, and Apply, once a device, an input and valid dates exist,
 * fetches that input's ON/OFF stretches and lists them through ReportForm.Rows. The two lists are
 * shared by the device listener and the Apply handler and are filled only in the input fetch's
 * callback, so Apply refuses while they are empty.
 */
package com.belrevik.livenewst.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

/** A device, one of its digital inputs and dates, then the stretches the input was ON or OFF. */
public class FragmentInputHistoryReport extends BaseFragment {
    /**
     * Parallel to inputNames: index i of both is the same input, and the input spinner's position
     * indexes both.
     */
    private final List<String> inputIds = new ArrayList<>();
    private final List<String> inputNames = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.report_select, container, false);
        final Context homeContext = HomeActivity.contMain;
        // Same page position as the other report screens.
        Apputils.pagepos = 6;
        HomeActivity.textViewToolBarTitle.setText("Input History Report");
        final Spinner spindevice = (Spinner) rootView.findViewById(R.id.spindevice);
        final Spinner spininput = (Spinner) rootView.findViewById(R.id.spinitem);
        final EditText edtfrmdt = (EditText) rootView.findViewById(R.id.edtfrmdt);
        final EditText edttodt = (EditText) rootView.findViewById(R.id.edttodt);
        final ListView lvDD = (ListView) rootView.findViewById(R.id.lvspeeddistance);
        // The shared report_select layout keeps these spinners hidden until a screen shows them.
        spindevice.setVisibility(View.VISIBLE);
        spininput.setVisibility(View.VISIBLE);
        // input and state, start to end, duration
        final ReportForm.Rows rows = new ReportForm.Rows(homeContext, R.layout.list_row,
                new ReportForm.Row() {
                    @Override
                    public String[] of(JSONObject o) throws JSONException {
                        return new String[]{o.getString("inputname") + " " + o.getString("status"), o.getString("starttime") + " to " + o.getString("endtime"),
                                ReportForm.hm(o.getLong("duration"))};
                    }
                },
                R.id.titleTxt, R.id.messageTxt, R.id.arrivedTime);
        ReportForm.checkNetwork(homeContext);
        ReportForm.devices(homeContext, spindevice);
        // the inputs of the device picked
        spindevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner position is used as an index into Apputils.alldevicelist, so the
                // spinner must list those devices in that order.
                String did = Apputils.alldevicelist.get(position).getDid();
                ReportForm.fetch(homeContext, Apputils.input_list1.replaceAll("<did>", ReportForm.enc(did)), new ReportForm.Result() {
                    @Override
                    public void show(String result) {
                        // Cleared first so inputs of the previously picked device never remain; on
                        // a JSON error the inputs parsed so far are still shown.
                        inputIds.clear();
                        inputNames.clear();
                        try {
                            JSONArray array = new JSONArray(result);
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject o = array.getJSONObject(i);
                                inputIds.add(o.getString("inputid"));
                                inputNames.add(o.getString("inputname"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Set even when the list is empty, which empties the spinner.
                        spininput.setAdapter(new TemplateAdapter(homeContext, R.layout.spinnertitle, inputNames));
                    }
                });
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        ReportForm.dates(homeContext, edtfrmdt, edttodt);
        rootView.findViewById(R.id.btndtapply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Apputils.alldevicelist.size() <= 0) {
                    Toast.makeText(homeContext, "Please Select Any Device.", Toast.LENGTH_LONG).show();
                } else if (inputIds.isEmpty()) {
                    Toast.makeText(homeContext, "Please Select Any Input.", Toast.LENGTH_LONG).show();
                } else if (ReportForm.datesOk(homeContext, edtfrmdt, edttodt, 3)) {
                    // Both spinner positions index the lists filled above, so device and input
                    // stay matched to their ids.
                    String did = Apputils.alldevicelist.get(spindevice.getSelectedItemPosition()).getDid();
                    // Each placeholder gets an encoded value; the dates are sent as typed,
                    // trimmed.
                    ReportForm.fetch(homeContext, Apputils.input_history_report1.replaceAll("<did>", ReportForm.enc(did))
                            .replaceAll("<ipt>", ReportForm.enc(inputIds.get(spininput.getSelectedItemPosition())))
                            .replaceAll("<sdt>", ReportForm.enc(edtfrmdt.getText().toString().trim()))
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
