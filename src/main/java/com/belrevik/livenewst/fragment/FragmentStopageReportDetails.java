/*
 * Shows a list of stoppage report rows for one device over a date range, and lets the user look up
 * each row's address when needed. Each onResume starts getDashboardDetailTask. The task builds a
 * request from the device id, the dates and the server choice held in default shared preferences,
 * then fetches a JSON array off the UI thread. It converts millisecond durations with getTime,
 * fills deviceList and binds a new DashboardDetaiAdapter over that same list. Every row starts
 * with a placeholder location; tapping it runs a reverse-geocode lookup in the background, which
 * falls back to the device Geocoder through getCompleteAddressString when the server answers
 * "N/A".
 */
package com.belrevik.livenewst.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.api.ReverseGeocode;
import com.belrevik.livenewst.model.ModelClassReportStoppage;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fragment that owns the report list, the loading indicators and the adapter. onCreateView must
 * run before the task starts, since the task's callbacks use the views, dialog and animation it
 * creates.
 */
public class FragmentStopageReportDetails extends BaseFragment {

    private View rootView;

    /**
     * Shared between the fetch task, which clears and refills it, and the adapter, which reads it
     * by reference, so rows show whatever the last completed fetch left in it.
     */
    private List<ModelClassReportStoppage> deviceList = new ArrayList<ModelClassReportStoppage>();
    private DashboardDetaiAdapter adapter;

    private ProgressBar pb_status;
    private Context homeContext;
    private ListView lvDD;
    /**
     * One-decimal pattern for distance and speed: "12.34" becomes "12.3" and "7" becomes "7.0".
     * The leading 0 keeps values under one as "0.5" rather than ".5".
     */
    private static NumberFormat formatter = new DecimalFormat("#0.0");
    private ImageView imgAnimation;
    private CustomProgressDialog pdDetail;
    private Animation anim;

    /**
     * Inflates the layout, caches the views and the activity-wide context, sets the toolbar title,
     * and prepares the progress dialog and the loading animation. Loading the data is left to
     * onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.travelreport_summary, container,
                false);
        homeContext = HomeActivity.contMain;
        // Above Gingerbread, the current thread's StrictMode policy is replaced with one that
        // permits everything, so StrictMode does not flag disk or network work on that thread.
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                    .permitAll().build();
            StrictMode.setThreadPolicy(policy);

        }
        Apputils.pagepos = 61;
        pdDetail = new CustomProgressDialog(homeContext);
        HomeActivity.textViewToolBarTitle.setText("Stoppage Report Details");

        imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
        lvDD = (ListView) rootView.findViewById(R.id.lvDashboardDetail);
        lvDD.setTextFilterEnabled(true);
        pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);
        final ConnectivityManager conMgr = (ConnectivityManager) homeContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        final NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
        // With no active network, or one that is neither connected nor connecting, only a dialog
        // is shown. The view is still returned and onResume still starts the fetch.
        if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {

            NetworkCheck.onCreateDialog(homeContext);
        }
        // Loaded once here and reused by every fetch's onPreExecute.
        anim = AnimationUtils
                .loadAnimation(homeContext, R.anim.dashboard_loading);
        return rootView;
    }

    /**
     * A new fetch starts on every resume, so returning to the fragment reloads the report and
     * replaces the list contents.
     */
    @Override
    public void onResume() {
        super.onResume();

        new getDashboardDetailTask().execute();
    }

    /**
     * Adapter over the fragment's report list; item ids are simply the positions.
     */
    public class DashboardDetaiAdapter extends BaseAdapter {
        Context context;
        List<ModelClassReportStoppage> dashboardDetailItems;
        LayoutInflater inflater;

        public DashboardDetaiAdapter(Context context,
                                     List<ModelClassReportStoppage> dashboardDetailItems) {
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

        /**
         * Each call inflates a fresh row and ignores convertView, so the numbered marker added
         * below goes into a new detailMain layout each time. Fields are copied with "" + value,
         * which turns a null into the text "null".
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View view = inflater.inflate(
                    R.layout.stopagereport_detail, null);
            LinearLayout lin = (LinearLayout) view.findViewById(R.id.detailMain);
            TextView tv_runningValue = (TextView) view
                    .findViewById(R.id.tv_runningValue);
            TextView tv_idleValue = (TextView) view
                    .findViewById(R.id.tv_idleValue);
            TextView tv_stopValue = (TextView) view
                    .findViewById(R.id.tv_stopValue);
            TextView tv_distanceValue = (TextView) view
                    .findViewById(R.id.tv_distanceValue);
            final TextView tv_averageValue = (TextView) view
                    .findViewById(R.id.tv_averageValue);
            TextView tv_maximumValue = (TextView) view
                    .findViewById(R.id.tv_maximumValue);
            final LinearLayout linLocLat = (LinearLayout) view.findViewById(R.id.linlaylocation);
            final TextView txtLoc = (TextView) view.findViewById(R.id.txtlocation);
            final ModelClassReportStoppage modelClass = dashboardDetailItems.get(position);
            tv_runningValue.setText("" + modelClass.getSdate());
            tv_idleValue.setText("" + modelClass.getEdate());
            tv_stopValue.setText("" + modelClass.getHold());
            tv_distanceValue.setText("" + modelClass.getMovingtime());
            // Distance and average speed arrive as strings and are parsed here, then shown with
            // one decimal and their unit, so "3.26" shows as "3.3 km".
            tv_averageValue.setText(formatter.format(Double.parseDouble(modelClass.getDistance())) + " km");
            tv_maximumValue.setText(formatter.format(Double.parseDouble(modelClass.getAveragespeed())) + " km/h");
            txtLoc.setText("" + modelClass.getLocation());
            // A tap starts a lookup only while the stored location contains "Click". That holds
            // for the placeholder set by the fetch and for the failure text of
            // getCompleteAddressString. Once an address without "Click" is stored on the model,
            // later taps do nothing.
            linLocLat.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String location = modelClass.getLocation();
                    System.out.println(location);
                    if (location.contains("Click")) {
                        System.out.println("click start");
                        try {
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(homeContext);
                            String devId = sp.getString("didpref", "");
                            String latStr = modelClass.getLat();
                            String lngStr = modelClass.getLang();
                            // The request template's <dd>, <lt> and <lg> markers are replaced with
                            // the URL-encoded device id, latitude and longitude. Encoding also
                            // keeps '$' and '\' out of the replacement text, which replaceAll
                            // would otherwise read as group references or escapes.
                            String req = Apputils.single_didaddress_listlatlng.replaceAll("<dd>", URLEncoder.encode(devId)).replaceAll("<lt>", URLEncoder.encode(latStr)).replaceAll("<lg>", URLEncoder.encode(lngStr));
                            int sId = sp.getInt("serverurl_pref", 1);
                            String url1 = "http://gps.tracking.example/";
                            // Server choice 2 selects the second host; 1, any other value, or a
                            // missing preference keeps the first.
                            if (sId == 2) {

                                url1 = "http://gps2.tracking.example/";
                            }

                            System.out.println(url1 + req);
                            // look the address up off the UI thread and show it when it comes
                            new AsyncTask<String, Void, String>() {
                                // Runs the server lookup with the full URL passed to execute. Any
                                // exception here, including a null answer reaching
                                // equalsIgnoreCase, ends as a null result.
                                @Override
                                protected String doInBackground(String... params) {
                                    try {
                                        String locName = ReverseGeocode.getFromLocation(params[0]);

                                        // Fall back to the device geocoder when the server has no address
                                        if (locName.equalsIgnoreCase("N/A")) {
                                            // The fallback coordinates come from the model's own
                                            // strings, so a non-numeric latitude or longitude
                                            // throws here and also yields null.
                                            double lat = Double.parseDouble(modelClass.getLat());
                                            double lng = Double.parseDouble(modelClass.getLang());
                                            locName = getCompleteAddressString(lat, lng);
                                        }
                                        return locName;
                                    } catch (Exception e) {
                                        return null;
                                    }
                                }

                                @Override
                                protected void onPostExecute(String locName) {
                                    // A null result shows "N/A" on screen but leaves the model
                                    // untouched, so the placeholder stays and a later tap on this
                                    // row tries again.
                                    if (locName == null) {
                                        txtLoc.setText("N/A");
                                        return;
                                    }
                                    txtLoc.setText(locName);
                                    // Storing the address on the model lets it survive row
                                    // re-creation, because getView reads the location back from
                                    // the model.
                                    modelClass.setLocation(locName);
                                }
                            }.execute(url1 + req);
                        } catch (Exception e) {
                            // Reached when building the request throws; the row shows "N/A" and no
                            // background work starts.
                            txtLoc.setText("N/A");
                        }


                    }

                }
            });
            // Rows are numbered from 1 in the marker pin, so position 0 shows pin "1".
            int pos = position + 1;
            // If building the numbered marker throws, the catch repeats the same inflation but
            // leaves the pin blank, so the row still gets a marker image.
            try {
                LayoutInflater li = (LayoutInflater) homeContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View markerView = li.inflate(
                        R.layout.custom_markerpoint_layout, null);
                ImageView markerImage = (ImageView) markerView
                        .findViewById(R.id.mark_point);
                TextView pin_tv = (TextView) markerView
                        .findViewById(R.id.num_txtpoint);
                markerImage.setImageResource(R.drawable.redblank);
                pin_tv.setText("" + pos);

                lin.addView(markerView);
            } catch (Exception e) {
                LayoutInflater li = (LayoutInflater) homeContext
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                View markerView = li.inflate(
                        R.layout.custom_markerpoint_layout, null);
                ImageView markerImage = (ImageView) markerView
                        .findViewById(R.id.mark_point);
                TextView pin_tv = (TextView) markerView
                        .findViewById(R.id.num_txtpoint);
                markerImage.setImageResource(R.drawable.redblank);
                pin_tv.setText("");

                lin.addView(markerView);
            }


            return view;
        }

    }


    /**
     * Loads the report in three steps. onPreExecute shows the loading state, doInBackground
     * performs the GET, and onPostExecute, on the UI thread, hides the indicators and rebuilds
     * deviceList and the adapter from the JSON reply.
     */
    public class getDashboardDetailTask extends AsyncTask<String, Integer, String> {


        /**
         * Missing preference keys become empty strings in the request. Any failure is printed and
         * leaves the response as "", which onPostExecute cannot parse.
         */
        @Override
        protected String doInBackground(String... params) {
            String response = "";
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(homeContext);
                String devId = sp.getString("didpref", "");
                String sdate = sp.getString("frmdtpref", "");
                String edate = sp.getString("todtpref", "");
                // Uses the same substitution scheme as the location request: <sdt>, <edt> and <dd>
                // become the URL-encoded from date, to date and device id.
                String req = Apputils.stopage_details1.replaceAll("<sdt>", URLEncoder.encode(sdate)).replaceAll("<edt>", URLEncoder.encode(edate)).replaceAll("<dd>", URLEncoder.encode(devId));
                int sId = sp.getInt("serverurl_pref", 1);
                String url1 = "http://gps.tracking.example/";
                if (sId == 2)
                    url1 = "http://gps2.tracking.example/";

                System.out.println(url1 + req);
                response = CustomHttpClient.executeHttpGet(url1 + req);


            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        /**
         * Shows the spinning image, the progress bar and a dialog the user cannot cancel; all stay
         * until onPostExecute hides them.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            imgAnimation.setVisibility(View.VISIBLE);
            imgAnimation.setAnimation(anim);
            anim.setFillAfter(true);
            anim.startNow();
            anim.start();
            try {
                pb_status.setVisibility(View.VISIBLE);
                pdDetail.setCancelable(false);
                pdDetail.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Runs on the UI thread, which it needs because it touches the list view and shows a
         * toast.
         */
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            imgAnimation.clearAnimation();
            imgAnimation.setVisibility(View.GONE);

            try {
                pdDetail.dismiss();
                pb_status.setVisibility(View.INVISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The list is cleared before parsing, so a failed or empty reply leaves no rows from
            // the previous load.
            deviceList.clear();


            try {
                // An empty or non-JSON reply throws here and jumps to the catch, which binds an
                // empty list without the "Data Not Available" toast.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ModelClassReportStoppage dashboardDetailItem = new ModelClassReportStoppage();
                    // Each element must have every key read below. A missing key throws
                    // JSONException, so rows parsed before it are kept and the rest are dropped.
                    // hold and movingtime are millisecond counts that getTime turns into "h:m".
                    String holdTime = getTime(jsonObject.getString("hold"));
                    String movingTime = getTime(jsonObject.getString("movingtime"));
                    dashboardDetailItem.setHold("" + holdTime);
                    dashboardDetailItem.setMovingtime("" + movingTime);
                    dashboardDetailItem.setDname(jsonObject.getString("dname"));
                    dashboardDetailItem.setLocation("Click Here To Get Location");
                    dashboardDetailItem.setAveragespeed(jsonObject.getString("Averagespeed"));
                    dashboardDetailItem.setDistance(jsonObject.getString("Distance"));
                    dashboardDetailItem.setSdate(jsonObject.getString("sdate"));
                    dashboardDetailItem.setEdate(jsonObject.getString("edate"));
                    dashboardDetailItem.setLat(jsonObject.getString("lat"));
                    dashboardDetailItem.setLang(jsonObject.getString("lang"));

                    deviceList.add(dashboardDetailItem);

                }

                // The toast fires only when the reply parsed as an array with no elements.
                if (deviceList.size() <= 0) {
                    Toast.makeText(homeContext, "Data Not Available", Toast.LENGTH_LONG).show();
                }

                // A new adapter is created over the same deviceList on each load, and then the
                // list is told to redraw.
                adapter = new DashboardDetaiAdapter(homeContext,
                        deviceList);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();


            } catch (JSONException e) {
                e.printStackTrace();
                // Binds whatever was parsed before the failure, possibly nothing, so the list
                // still gets an adapter on this path.
                adapter = new DashboardDetaiAdapter(homeContext,
                        deviceList);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

        }
    }

    // Formats a millisecond duration as "hours:minutes" of the part left after whole days
    public String getTime(String totalTime) {
        // Returned unchanged when totalTime is null or not a whole number of milliseconds.
        String time = "0.0";
        try {
            long miliSec = Long.parseLong(totalTime);
            long days, hours, minutes, diffrenceInSec, diffrenceINMin;

            // Worked example: 90061000 ms gives days 1 with remainder 3661000, then hours 1 with
            // remainder 61000, then minutes 1, so the result is "1:1". Minutes are not
            // zero-padded, so 1 hour 5 minutes shows "1:5", and the seconds computed last do not
            // reach the result.
            days = miliSec / (24 * 60 * 60 * 1000);
            diffrenceInSec = miliSec % (24 * 60 * 60 * 1000);

            hours = diffrenceInSec / (1000 * 60 * 60);
            diffrenceINMin = diffrenceInSec % (1000 * 60 * 60);

            minutes = diffrenceINMin / (60 * 1000);

            diffrenceInSec = diffrenceINMin % (60 * 1000);

            time = hours + ":" + minutes;

        } catch (Exception e) {
        }

        return time;
    }



    /**
     * Builds a multi-line address from the device Geocoder using the fragment's activity, one
     * address line per line, each ending with a newline. It runs inside the background lookup, so
     * waiting on the Geocoder does not stall the UI.
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            // Asks for at most one result.
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                // An empty list makes get(0) throw, which lands in the catch like any other
                // Geocoder failure.
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                // getMaxAddressLineIndex is the last valid index, hence the <=. When it is -1 the
                // loop does not run and the result is an empty string.
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback text contains "Click", so once the caller stores it on the model the
            // row stays tappable for another try.
            strAdd = "Click here to get Location";
        }

        return strAdd;
    }
}
