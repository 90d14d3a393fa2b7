/*
 * Fetches a per-day travel report for one device and date range and shows one row per record. The
 * device id and the from and to dates come from default shared preferences, and each onResume
 * starts a fresh getDashboardDetailTask. That task fills a URL template, picks one of two hosts
 * and runs the GET off the UI thread. onPostExecute then parses the JSON array into deviceList,
 * turning millisecond durations into "h:m" text through getTime, and binds a new
 * DashboardDetaiAdapter. For every row, the adapter formats the numeric fields and picks a vehicle
 * icon from a type stored in preferences.
 */
package com.belrevik.livenewst.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelClassReport;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTravelReportDetails extends BaseFragment {
    /**
     * Shared by every task run and handed by reference to each new adapter, so the adapter always
     * shows whatever this list holds. onPostExecute clears it before refilling.
     */
    private List<ModelClassReport> deviceList = new ArrayList<ModelClassReport>();
    private DashboardDetaiAdapter adapter;
    private ListView lvDD;
    private Animation anim;
    private ImageView imgAnimation;
    private ProgressBar pb_status;
    private Context homeContext;
    private CustomProgressDialog pdDetail;
    private View rootView;
    /**
     * One decimal place with at least one integer digit, so 12.34 becomes "12.3" and 0.5 stays
     * "0.5". Used by getView for distance and both speeds.
     */
    private static NumberFormat formatter = new DecimalFormat("#0.0");
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.travelreport_summary, container,
                false);
        // Taken from a static field on HomeActivity and used later for the dialog, preferences,
        // the toast and the adapter's inflater.
        homeContext = HomeActivity.contMain;
  Apputils.pagepos = 60;
        pdDetail = new CustomProgressDialog(homeContext);
        HomeActivity.textViewToolBarTitle.setText("Travel Distance By LatLang Details");
        imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
        lvDD = (ListView) rootView.findViewById(R.id.lvDashboardDetail);
        lvDD.setTextFilterEnabled(true);
        pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);

        // The connectivity check only shows a dialog. It does not stop the fetch, which onResume
        // still starts.
        ConnectivityManager cm = (ConnectivityManager) homeContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null
                || !activeNetwork.isConnectedOrConnecting()) {

            NetworkCheck.onCreateDialog(homeContext);
        }
        // Loaded here because onPreExecute uses it, and the fragment lifecycle runs onCreateView
        // before onResume.
        anim = AnimationUtils.loadAnimation(homeContext,
                R.anim.dashboard_loading);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new task is built on every resume because an AsyncTask instance can execute only once.
        // Coming back to this screen therefore always fetches again.
        new getDashboardDetailTask().execute();
    }

    public class getDashboardDetailTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... data) {
            // If anything throws, the empty string reaches onPostExecute. new JSONArray("") then
            // throws JSONException, and the catch there binds an empty list.
            String result = "";
            try {
                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(homeContext);
                // An unset key yields an empty string, which is still encoded into the URL rather
                // than rejected.
                String selectedDid = sp.getString("didpref", "");
                String strFromDT = sp.getString("frmdtpref", "");
                String strToDT = sp.getString("todtpref", "");
                // URLEncoder turns '$' and '\' into percent escapes, so the replacement text
                // contains none of the characters replaceAll treats specially.
                String strUrl = Apputils.travel_details1
                        .replaceAll("<sdt>", URLEncoder.encode(strFromDT))
                        .replaceAll("<edt>", URLEncoder.encode(strToDT))
                        .replaceAll("<dd>", URLEncoder
                                .encode(selectedDid));

                // Only the value 2 selects the second host. The default 1, and any other value,
                // uses the first.
                int serverNumber = sp.getInt("serverurl_pref", 1);
                String server = "http://gps.tracker.example/";
                if (serverNumber == 2)
                    server = "http://gps2.tracker.example/";

                System.out.println(server + strUrl);
                result = CustomHttpClient.executeHttpGet(server + strUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute runs on the UI thread before doInBackground starts, so the loading
            // animation and dialog are up before the request goes out.
            imgAnimation.setVisibility(View.VISIBLE);
            imgAnimation.setAnimation(anim);
            anim.setFillAfter(true);
            anim.startNow();
            anim.start();
            // Any failure while showing the dialog is printed and ignored, so the fetch still
            // proceeds.
            try {
                pb_status.setVisibility(View.VISIBLE);
                pdDetail.setCancelable(false);
                pdDetail.show();
            } catch (Exception e1) {
                e1.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            imgAnimation.clearAnimation();
            imgAnimation.setVisibility(View.GONE);

            try {
                pdDetail.dismiss();
                pb_status.setVisibility(View.INVISIBLE);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // Cleared before parsing, so a failed or empty response leaves no rows from an earlier
            // run.
            deviceList.clear();
            try {
                JSONArray ja = new JSONArray(result);

                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    ModelClassReport bo = new ModelClassReport();
                    // The three durations arrive as millisecond counts. getTime turns each into
                    // "h:m", or into "0.0" when it is not a whole number.
                    String tst = jo.getString("TotalStoppageTime");
                    String ttt = jo.getString("TotalDriveTime");
                    String titt = jo.getString("Totalidealtime");
                     tst=getTime(tst);
                    ttt=getTime(ttt);
                   titt = getTime(titt);
                    bo.setStoppageTime(tst);
                    bo.setDriveTime(ttt);
                    bo.setIdealtime(titt);
                    bo.setDevicename(jo.getString("devicename"));
                    bo.setAvgSpeed(jo.getString("AvgSpeed"));
                    bo.setMaxSpeed(jo.getString("MaxSpeed"));
                    // The record's date is stored in the deviceid field, and getView shows it in
                    // txtdate.
                    bo.setDeviceid(jo.getString("date"));
                    bo.setTotalDistance(jo.getString("TotalDistance"));
                    // If a later element lacks a key, getString throws and ends the loop, but the
                    // rows already added stay in the list.
                    deviceList.add(bo);


                }
                // The toast appears only for a well-formed empty array. A parse failure goes to
                // the catch without a toast.
                if(deviceList.size()<=0)
                    Toast.makeText(homeContext,
                            "Data Not Available",
                            Toast.LENGTH_LONG).show();

                adapter = new DashboardDetaiAdapter(homeContext, deviceList);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                // Binds whatever rows were parsed before the exception, which may be none.
                adapter = new DashboardDetaiAdapter(homeContext, deviceList);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * A list adapter over the report rows. Each row shows the date, device name, three durations,
     * distance and speeds.
     */
    public class DashboardDetaiAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        List<ModelClassReport> dashboardDetailItems;

        public DashboardDetaiAdapter(Context context,
                                     List<ModelClassReport> dashboardDetailItems) {
            this.context = context;
            this.dashboardDetailItems = dashboardDetailItems;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return dashboardDetailItems.size();
        }

        @Override
        public Object getItem(int position) {
            return dashboardDetailItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View vi = convertView;

            vi = inflater.inflate(R.layout.travelreport_detail, null);

            ImageView imgVehicle = (ImageView) vi.findViewById(R.id.imgVehicle);
            TextView txtdate = (TextView) vi.findViewById(R.id.txtdate);
            TextView txtV_No = (TextView) vi.findViewById(R.id.txtV_No);

            TextView tv_runningValue = (TextView) vi
                    .findViewById(R.id.tv_runningValue);

            TextView tv_idleValue = (TextView) vi
                    .findViewById(R.id.tv_idleValue);

            TextView tv_stopValue = (TextView) vi
                    .findViewById(R.id.tv_stopValue);


            TextView tv_distanceValue = (TextView) vi
                    .findViewById(R.id.tv_distanceValue);

            TextView tv_averageValue = (TextView) vi
                    .findViewById(R.id.tv_averageValue);

            TextView tv_maximumValue = (TextView) vi
                    .findViewById(R.id.tv_maximumValue);



            ModelClassReport bo = dashboardDetailItems.get(position);

            // The vehicle type is one preference, not part of each record, so every row gets the
            // same icon.
            SharedPreferences sp = PreferenceManager
                    .getDefaultSharedPreferences(FragmentTravelReportDetails.this.homeContext);
            // Lower-cased so that matching does not depend on the case of the stored type.
            String icon = sp.getString("dtyppref", "").toLowerCase();
            txtdate.setText("" + bo.getDeviceid());
            txtV_No.setText("" + bo.getDevicename());
            tv_runningValue.setText("" + bo.getDriveTime());
            tv_idleValue.setText("" + bo.getIdealtime());
            tv_stopValue.setText("" + bo.getStoppageTime());


            // The string is parsed as a double and formatted, so "123.456" is shown as "123.5 km".
            tv_distanceValue.setText(FragmentTravelReportDetails.formatter.format(Double.parseDouble(bo.getTotalDistance())) + " km");

            tv_averageValue.setText(FragmentTravelReportDetails.formatter.format(Double.parseDouble(bo.getAvgSpeed())) + " km/h");
            tv_maximumValue.setText(FragmentTravelReportDetails.formatter.format(Double.parseDouble(bo.getMaxSpeed())) + " km/h");
            // The first substring match wins. "car carrier truck" gets the car icon because "car"
            // is tested before "truck". Any type matching none of these falls back to car_idle.
            if (icon.contains("car")) {
                imgVehicle.setImageResource(R.drawable.car_idle);
            } else if (icon.contains("truck")) {
                imgVehicle.setImageResource(R.drawable.truck_idle);
            } else if (icon.contains("bike")) {
                imgVehicle.setImageResource(R.drawable.bike_idle);
            } else if (icon.contains("tripper")) {
                imgVehicle.setImageResource(R.drawable.trailor_idle);
            } else if (icon.contains("tempo")) {
                imgVehicle.setImageResource(R.drawable.tempo_idle);
            } else if (icon.contains("personal")) {
                imgVehicle.setImageResource(R.drawable.personal_tracker_idle);
            } else if (icon.contains("van")) {
                imgVehicle.setImageResource(R.drawable.car_idle);
            } else if (icon.contains("tractor")) {
                imgVehicle.setImageResource(R.drawable.trackter);
            } else if (icon.contains("ambulance")) {
                imgVehicle.setImageResource(R.drawable.ambulance);
            } else if (icon.contains("bus")) {
                imgVehicle.setImageResource(R.drawable.bus_idle);
            } else if (icon.contains("android")) {
                imgVehicle.setImageResource(R.drawable.car_idle);
            } else if (icon.contains("jcb")) {
                imgVehicle.setImageResource(R.drawable.construction_vehicle_idle);
            } else if (icon.contains("jeep")) {
                imgVehicle.setImageResource(R.drawable.car_idle);
            } else {
                imgVehicle.setImageResource(R.drawable.car_idle);
            }
            return vi;
        }

    }
    // Formats a duration in milliseconds as "hours:minutes"; days are dropped
    public  String getTime(String str)
    {
        long milli = 0;
        Long d=0L,h=0L,m=0L,s=0L;
        String result = "0.0";
        try {
            // Worked example: 90061000 ms is 1 day, 1 h, 1 min and 1 s, giving d=1, h=1 and m=1,
            // so the result is "1:1". Minutes are not zero-padded, so 3900000 ms becomes "1:5".
            milli=Long.parseLong(str);

             d=milli/(1000*60*60*24);
            h=(milli%(1000*60*60*24))/(1000*60*60);
            m=((milli%(1000*60*60*24))%(1000*60*60))/(1000*60);
            s=(((milli%(1000*60*60*24))%(1000*60*60))%(1000*60))/1000;

            // Seconds are computed but not part of the output.
            result=h+":"+m;

        }catch (Exception e)
        {
        }
        return result;
    }
}
