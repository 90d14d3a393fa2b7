/*
 * Collects a device and a date range, checks them, then looks up the device's type with the
 * single-device query and saves the device, dates and type to the default preferences before
 * swapping in the details screen. The device spinner and the date fields are filled by ReportForm
 * helpers when the view is built. The apply button only goes on once a device list exists and the
 * dates pass the three-day check.
 */
package com.belrevik.livenewst.fragment;

import android.content.Context;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.util.Apputils;

import org.json.JSONArray;
import org.json.JSONException;

/** A device and dates; the details (FragmentTravelReportDetails) read them, and the device's type, from the preferences. */
public class FragmentTravelReport extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.report_select, container, false);
        final Context homeContext = HomeActivity.contMain;
        Apputils.pagepos = 6;
        HomeActivity.textViewToolBarTitle.setText("Travel Report");
        final Spinner spindevice = (Spinner) rootView.findViewById(R.id.spindevice);
        final EditText edtfrmdt = (EditText) rootView.findViewById(R.id.edtfrmdt);
        final EditText edttodt = (EditText) rootView.findViewById(R.id.edttodt);
        spindevice.setVisibility(View.VISIBLE);
        ReportForm.checkNetwork(homeContext);
        ReportForm.devices(homeContext, spindevice);
        ReportForm.dates(homeContext, edtfrmdt, edttodt);
        rootView.findViewById(R.id.btndtapply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is filled asynchronously by ReportForm.devices, so until its answer
                // arrives, or if it failed, the list is empty and nothing can be picked.
                if (Apputils.alldevicelist.size() <= 0) {
                    Toast.makeText(homeContext, "Please Select Any Device.", Toast.LENGTH_LONG).show();
                    return;
                }
                if (!ReportForm.datesOk(homeContext, edtfrmdt, edttodt, 3)) {
                    return;
                }
                // The spinner's adapter is built over alldevicelist, so its selected position
                // indexes that same list.
                final String did = Apputils.alldevicelist.get(spindevice.getSelectedItemPosition()).getDid();
                final String frmdt = edtfrmdt.getText().toString().trim();
                final String todt = edttodt.getText().toString().trim();
                // the device's type picks the details' vehicle icon
                ReportForm.fetch(homeContext, Apputils.single_did_list.replaceAll("<dd>", ReportForm.enc(did)), new ReportForm.Result() {
                    @Override
                    public void show(String result) {
                        // The type stays empty when the fetch failed (its answer is then "" and
                        // the JSON parse throws) or the array is empty, and the details still
                        // open.
                        String type = "";
                        try {
                            type = new JSONArray(result).getJSONObject(0).getString("type");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // commit() writes synchronously, so the details fragment sees all four
                        // values when it reads them; "didpref" is also the key the tracking and
                        // playback screens read.
                        PreferenceManager.getDefaultSharedPreferences(homeContext).edit().putString("didpref", did)
                                .putString("frmdtpref", frmdt).putString("todtpref", todt).putString("dtyppref", type).commit();
                        ReportForm.open(homeContext, HomeActivity.fragmenttraveldetails);
                    }
                });
            }
        });
        return rootView;
    }
}
