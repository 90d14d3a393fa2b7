/*
 * Shows the manager's list of moving vehicles. On creation the fragment starts a background task
 * that fetches a JSON array from one of two servers, picked by a saved preference. The task parses
 * each entry into a ModelClassDeviceList and gives the list to an inner adapter, which draws one
 * row per device with status icons and filters rows by name as the user types. Row controls share
 * a device's details, refresh its address through the geocoder or a server call, and open a dialog
 * for choosing a custom picture, which onActivityResult saves to external storage. Tapping a row
 * stores the device id in preferences and swaps in the single-tracking fragment; the picture flow
 * needs imgnm and imagecarupload to be set by the dialog before the picker returns.
 */
package com.belrevik.livenewst.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelClassDeviceList;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;
import com.belrevik.livenewst.util.NetworkCheck;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentRunning extends BaseFragment {
    private View rootView;
    private Context homeContext;
    private EditText edDD;
    private ListView lvDD;
    private ImageView imgAnimation;
    private Animation anim;
    private CustomProgressDialog pdDetail;
    /**
     * Parsed devices from the latest fetch. The same list object is given to the adapter as both
     * its displayed list and its master list, and it is cleared and refilled on every fetch.
     */
    private List<ModelClassDeviceList> deviceList;
    /**
     * Null until the list task's onPostExecute builds it. The text watcher and onActivityResult
     * both call into it.
     */
    private DashboardDetaiAdapter adapter;
    private ProgressBar pb_status;
    /**
     * Set each time the picture dialog opens, so onActivityResult can show the newly saved picture
     * in that dialog.
     */
    private ImageView imagecarupload;
    /**
     * Request code passed to the image picker and checked again in onActivityResult to recognise
     * its result.
     */
    private int PICK_IMAGE_REQUEST = 1;
    /**
     * Target file name for the picked picture. It is written by the dialog's upload button before
     * the picker starts, because onActivityResult receives only the image Uri.
     */
    private String imgnm = "";

    /**
     * The list is created once here, so the clear() in onPostExecute always has a list to act on,
     * even on the first fetch.
     */
    public FragmentRunning() {
        deviceList = new ArrayList<ModelClassDeviceList>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater
                .inflate(R.layout.dashboard_detail, container, false);
        // The context comes from HomeActivity's static field, not from the fragment's own
        // activity. The row click later casts it to FragmentActivity to reach the fragment
        // manager, so it must be one.
        homeContext = HomeActivity.contMain;
        Apputils.pagepos = 2;
        HomeActivity.textViewToolBarTitle.setText("Running");
        pdDetail = new CustomProgressDialog(homeContext);
        imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
        edDD = (EditText) rootView.findViewById(R.id.edDD);
        lvDD = (ListView) rootView.findViewById(R.id.lvDashboardDetail);
        lvDD.setTextFilterEnabled(true);

        // The search box starts hidden and is shown only in the tasks' onPostExecute, once a fetch
        // has come back.
        edDD.setVisibility(View.GONE);
        pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);

        ConnectivityManager connectivityManager = (ConnectivityManager) homeContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // With no active network, this only shows a dialog. The fetch below still runs, and if the
        // request throws, the task yields an empty string and shows an empty list.
        if (networkInfo == null
                || !networkInfo.isConnectedOrConnecting()) {
            NetworkCheck.onCreateDialog(homeContext);
        }
        // The animation must be loaded before the task starts, because onPreExecute attaches it to
        // imgAnimation straight away.
        anim = AnimationUtils.loadAnimation(homeContext,
                R.anim.dashboard_loading);
        // Started after every view field is bound, since onPreExecute and onPostExecute touch
        // imgAnimation, pb_status, pdDetail, edDD and lvDD.
        new getDashboardDetailTask().execute();

        edDD.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Each change reruns the adapter's filter with the whole current text, not only
                // the typed characters. The adapter must already exist at this point.
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        lvDD.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Apputils.pageposfromback = 10;
                // The item is read from the list's current adapter, so the position refers to the
                // filtered rows on screen, not to the full device list.
                ModelClassDeviceList item = (ModelClassDeviceList) lvDD
                        .getAdapter().getItem(position);

                System.out.println(item.getDname().trim());
                String did = item.getDid().trim();
                SharedPreferences sharedPreferences = PreferenceManager
                        .getDefaultSharedPreferences(homeContext);
                SharedPreferences.Editor editor = sharedPreferences.edit();
                // The device id and the "run" status are saved under fixed keys. commit() writes
                // synchronously, so both values are stored before the fragment switch below.
                editor.putString("didpref", did);
                editor.putString("statuspref", "run");
                editor.commit();
                // Clearing the text fires the watcher with an empty constraint, which restores the
                // full list for when this screen is shown again.
                edDD.setText("");
                FragmentTransaction fragmentTransaction = ((FragmentActivity) homeContext)
                        .getSupportFragmentManager().beginTransaction();
                // Replaces the content frame with the single fragment instance kept on
                // HomeActivity, rather than creating a new one.
                fragmentTransaction.replace(R.id.content_frame,
                        HomeActivity.fragmenttrackingsingle);
                fragmentTransaction.commit();

            }
        });
        // The folders are created only when external storage is mounted. mkdir makes one level at
        // a time, so LIVETRACK must be created before DownloadImages.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))

        {
            File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/LIVETRACK");
            myDir.mkdir();
            File myDir1 = new File(Environment.getExternalStorageDirectory().toString() + "/LIVETRACK" + "/DownloadImages");
            myDir1.mkdir();

        }
        return rootView;
    }

    /**
     * Loads the moving-vehicle list. The request runs off the UI thread, and parsing and adapter
     * setup run on it.
     */
    public class getDashboardDetailTask extends
            AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {
            String responseString = "";
            try {

                SharedPreferences sharedPreferences = PreferenceManager
                        .getDefaultSharedPreferences(homeContext);
                // The manager id defaults to an empty string when none is saved. It is URL-encoded
                // and put in place of every "<mid>" placeholder in the list URL.
                String mid = sharedPreferences.getString("managerid", "");
                String moving_car_listurl = Apputils.moving_car_list
                        .replaceAll("<mid>", URLEncoder.encode(mid));

                // The server choice defaults to 1. Only the value 2 selects the second host; any
                // other value uses the first.
                int pos = sharedPreferences.getInt("serverurl_pref", 1);
                String Server = "http://gps.fleetserver.example/";
                if (pos == 2) {
                    Server = "http://gps2.fleetserver.example/";
                }
                System.out.println(Server + moving_car_listurl);
                // Any exception from the request is caught and printed, so the task then returns
                // the empty string set above.
                responseString = CustomHttpClient
                        .executeHttpGet(Server + moving_car_listurl);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        /**
         * Runs on the UI thread before the request. It starts the loading animation and shows the
         * progress bar and a non-cancelable dialog. The try keeps a failure in showing them from
         * stopping the fetch.
         */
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
         * Hides the loading UI first, so it disappears even when the response cannot be parsed.
         */
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            imgAnimation.clearAnimation();
            imgAnimation.setVisibility(View.GONE);
            try {
                pdDetail.dismiss();
                pb_status.setVisibility(View.INVISIBLE);
                edDD.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared before parsing, so a repeated fetch replaces the list instead of adding
            // duplicate rows.
            deviceList.clear();
            try {

                // Every element must carry all the keys read below, including "Battery" with a
                // capital B and "gps" as a boolean. A missing key throws JSONException, which ends
                // the loop and keeps only the devices parsed so far.
                JSONArray jArray = new JSONArray(result);
                for (int i = 0; i < jArray.length(); i++) {
                    JSONObject object = jArray.getJSONObject(i);
                    ModelClassDeviceList device = new ModelClassDeviceList();
                    device.setLocation(object.getString("location"));
                    device.setSpeed(object.getString("speed"));
                    device.setDdate(object.getString("ddate"));
                    device.setDname(object.getString("dname"));
                    device.setAc(object.getString("ac"));
                    device.setIgnition(object.getString("ignition"));
                    device.setPower(object.getString("power"));
                    device.setDid(object.getString("did"));
                    device.setLatlang(object.getString("latlang"));
                    device.setType(object.getString("type"));
                    device.setLastmove(object.getString("lastmove"));
                    device.setBattery(object.getString("Battery"));
                    device.setHoldtime(object.getString("holdtime"));
                    device.setGps(object.getBoolean("gps"));
                    deviceList.add(device);
                }
                adapter = new DashboardDetaiAdapter(homeContext,
                        deviceList, deviceList);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                // An empty or malformed response, such as "", lands here. An adapter is still
                // attached, showing an empty or partial list, so the filter and the picture
                // callbacks always have one.
                adapter = new DashboardDetaiAdapter(homeContext,
                        deviceList, deviceList);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    // ///////////////adapter declaration///////////////////////
    public class DashboardDetaiAdapter extends BaseAdapter {
        Context context;
        /**
         * dashboardDetailItems is what the rows show, and the filter replaces it. allItems is the
         * master list used for every match. Both start as the same deviceList object.
         */
        List<ModelClassDeviceList> dashboardDetailItems;
        List<ModelClassDeviceList> allItems;

        LayoutInflater inflater;

        public DashboardDetaiAdapter(Context context,
                                     List<ModelClassDeviceList> dashboardDetailItems, List<ModelClassDeviceList> allItems) {
            this.context = context;
            this.dashboardDetailItems = dashboardDetailItems;
            this.allItems = allItems;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        }

        @Override
        public int getCount() {
            // The count comes from the displayed list, so after filtering only the matching rows
            // are drawn.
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
         * The filter is created on the first getFilter() call and reused after that, so each
         * keystroke goes through the same Filter instance.
         */
        private Filter fRecords;

        public Filter getFilter() {
            if (fRecords == null) {
                fRecords = new RecordFilter();
            }
            return fRecords;
        }

        private class RecordFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                System.out.println("filter text====" + constraint);
                if (constraint == null || constraint.length() == 0) {
                    // No need for filter
                    System.out.println("---------No need for filter--------");

                    List<ModelClassDeviceList> filterList = allItems;
                    results.values = filterList;
                    results.count = filterList.size();
                } else {
                    // Need Filter
                    List<ModelClassDeviceList> filterList = new ArrayList<ModelClassDeviceList>();
                    for (ModelClassDeviceList dis : allItems) {
                        if (dis.getDname().toUpperCase()
                                .contains(constraint.toString().toUpperCase())) {
                            filterList.add(dis);
                        }
                    }
                    results.values = filterList;
                    results.count = filterList.size();
                }
                return results;
            }

            /**
             * publishResults runs on the UI thread, so this is where the displayed list is swapped
             * and the ListView is told to redraw.
             */
            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                if (results.count == 0) {
                    System.out.println("if results.count == 0");
                    // Only the displayed list is replaced. The master list allItems
                    // is never changed, so every new constraint is matched against the full set of
                    // devices rather than against the previous result. Both branches do the same
                    // thing.
                    dashboardDetailItems = (List<ModelClassDeviceList>) results.values;
                    notifyDataSetChanged();
                } else {
                    System.out.println("else results.count == 0");
                    dashboardDetailItems = (List<ModelClassDeviceList>) results.values;
                    notifyDataSetChanged();
                }
            }
        }

        @Override
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            // Each call builds a full row for one device: texts, status icons, picture, and the
            // share, refresh and picture-dialog listeners tied to that device.
            View itemView = inflater.inflate(R.layout.lay_vehicle_detail,
                    null);
            ImageView imgVehicle = (ImageView) itemView
                    .findViewById(R.id.imgVehicle);
            TextView txtVNo = (TextView) itemView.findViewById(R.id.txtV_No);
            TextView txtspeed = (TextView) itemView
                    .findViewById(R.id.txtV_speed);
            TextView txtDate = (TextView) itemView.findViewById(R.id.txt_Date);
            final TextView txtlocation = (TextView) itemView
                    .findViewById(R.id.txtLocation);

            ImageView imgaddrefresh = (ImageView) itemView
                    .findViewById(R.id.imgaddrefresh);
            ImageView imgGps = (ImageView) itemView.findViewById(R.id.imgGPS);
            ImageView imgPwr = (ImageView) itemView.findViewById(R.id.imgPWR);
            ImageView imgAc = (ImageView) itemView.findViewById(R.id.imgAC);
            ImageView imgIgn = (ImageView) itemView.findViewById(R.id.imgIGN);
            ImageView imgaddshare = (ImageView) itemView
                    .findViewById(R.id.imgaddshare);

            // The device is taken from the displayed list, so its position matches the filtered
            // row being drawn.
            final ModelClassDeviceList device = dashboardDetailItems
                    .get(position);
            // Type and status strings are lower-cased once, so the substring checks below match
            // "True", "TRUE" and "true" alike.
            String strVehicleType = device.getType().toLowerCase();
            String strpwr = device.getPower().toLowerCase();
            String strign = device.getIgnition().toLowerCase();
            String strac = device.getAc().toLowerCase();
            boolean gpsStatus = device.isGps();
            String strloc = device.getLocation();

            txtVNo.setText("" + device.getDname());
            txtlocation.setText(strloc);
            txtspeed.setText(device.getSpeed().trim() + " km/h");

            String strdate = device.getDdate();
            // Every ".0" in the text is removed so a value with a trailing ".0" fraction fits the
            // pattern below. If parsing still fails, the cleaned text is shown unchanged.
            strdate = strdate.replace(".0", "").trim();

            try {
                SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date d = df1.parse(strdate);
                // Reformats to day, short month name, year and 12-hour time with AM/PM. Without an
                // explicit locale, the month name and the AM/PM marker follow the device's default
                // locale.
                SimpleDateFormat newformat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
                String lastdate = newformat.format(d);
                txtDate.setText("" + lastdate);
            } catch (Exception e) {
                txtDate.setText("" + strdate);
            }

            imgaddshare.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String straddress = device.getLocation();
                    straddress = "Address=" + straddress;
                    String strnme = device.getDname();
                    strnme = "DeviceName=" + strnme;
                    String strdate = device.getDdate();
                    strdate = "Date=" + strdate;
                    String strspeed = device.getSpeed().trim() + " km/h";
                    strspeed = "Speed=" + strspeed;

                    String strlatlng = device.getLatlang();

                    strlatlng = "LatLong=" + strlatlng;

                    // Builds five "Key=value" lines in the order name, date, speed, coordinates,
                    // address. The date here is the raw server text, not the reformatted one shown
                    // in the row.
                    String shareText = strnme + "\n" + strdate + "\n" + strspeed + "\n" + strlatlng + "\n" + straddress;
                    try {
                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
                        shareIntent.setType("text/plain");
                        startActivity(Intent.createChooser(shareIntent,
                                "Choose Application"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            });

            imgaddrefresh.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A location of "N/A", in any case, means no stored address, so the address is
                    // worked out on the device from the coordinates. Any other value asks the
                    // server for a fresh address.
                    if (device.getLocation().trim()
                            .equalsIgnoreCase("N/A")) {
                        try {
                            String strlatlangdelimiter = device.getLatlang().trim();
                            if (strlatlangdelimiter.contains(",")) {
                                // The text is split at the last comma. For example, "18.52, 73.85"
                                // gives 18.52 and 73.85. Text with no comma does nothing, and a
                                // number that cannot be parsed is caught below.
                                String latditude = strlatlangdelimiter.substring(0, strlatlangdelimiter.lastIndexOf(",")).trim();
                                String longditude = strlatlangdelimiter.substring(strlatlangdelimiter.lastIndexOf(",") + 1, strlatlangdelimiter.length()).trim();
                                double latdi = Double.parseDouble(latditude);
                                double londi = Double.parseDouble(longditude);
                                // The geocoder lookup runs off the UI thread; its address is
                                // stored in the model and shown in the row.
                                new AsyncTask<Void, Void, String>() {
                                    @Override
                                    protected String doInBackground(Void... params) {
                                        return getCompleteAddressString(latdi, londi);
                                    }

                                    @Override
                                    protected void onPostExecute(String address) {
                                        device.setLocation(address);
                                        txtlocation.setText(address);
                                    }
                                }.execute();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {

                        // The device id is URL-encoded into the "<dd>" placeholder. The same
                        // preference-based server choice as the list fetch applies.
                        String did = device.getDid().trim();
                        SharedPreferences sharedPreferences = PreferenceManager
                                .getDefaultSharedPreferences(homeContext);
                        String dashboardaddressurl = Apputils.single_didaddress_list
                                .replaceAll("<dd>",
                                        URLEncoder
                                                .encode(did));
                        int pos = sharedPreferences.getInt("serverurl_pref", 1);
                        String Server = "http://gps.fleetserver.example/";
                        if (pos == 2) {
                            Server = "http://gps2.fleetserver.example/";
                        }
                        System.out.println(Server + dashboardaddressurl);
                        try {
                            // The task receives this row's TextView and device, so its result
                            // updates both the visible text and the model used for later redraws.
                            new getDashboardAddress(txtlocation, device).execute(Server + dashboardaddressurl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
            // Green when the GPS flag is true, red when it is false.
            if (gpsStatus == true) {
                imgGps.setImageResource(R.mipmap.gps_green);

            } else if (gpsStatus == false) {
                imgGps.setImageResource(R.mipmap.gps_red);

            } else {
                imgGps.setImageResource(R.mipmap.gps_gray);

            }
            // For the three string statuses, any text containing "true" shows green, any
            // containing "false" shows red, and anything else, such as an empty value, shows gray.
            if (strac.contains("true")) {
                imgAc.setImageResource(R.mipmap.ac_green);

            } else if (strac.contains("false")) {
                imgAc.setImageResource(R.mipmap.ac_red);

            } else {
                imgAc.setImageResource(R.mipmap.ac_gray);

            }
            if (strpwr.contains("true")) {
                imgPwr.setImageResource(R.mipmap.pwr_green);

            } else if (strpwr.contains("false")) {
                imgPwr.setImageResource(R.mipmap.pwr_red);

            } else {
                imgPwr.setImageResource(R.mipmap.pwr_gray);

            }
            if (strign.contains("true")) {
                imgIgn.setImageResource(R.mipmap.ing_green);

            } else if (strign.contains("false")) {
                imgIgn.setImageResource(R.mipmap.ing_red);

            } else {
                imgIgn.setImageResource(R.mipmap.ing_gray);

            }

            // The name is stripped of spaces, '-', '.', '(' and ')' to form the image file name.
            // For example, "MH-12 (A.B)" becomes "MH12AB.png". The dialog below and the upload
            // use the same rule, so all three must stay identical or a saved image will not be
            // found.
            String vehiclename = device.getDname().replace(" ", "").replace("-", "").replace(".", "").replace("(", "").replace(")", "").trim();
            // A count above zero means a saved picture with exactly this file name exists in
            // DownloadImages.
            int countt = listValidFiles(vehiclename + ".png").size();
            if (countt > 0) {
                Bitmap bitmapfromfile = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()
                        + "/LIVETRACK/DownloadImages/" + vehiclename + ".png");
                imgVehicle.setImageBitmap(bitmapfromfile);
            } else {
                // The first matching substring in this order picks the picture. For example,
                // "pickup truck" gives the truck image and "minibus" gives the bus image, while
                // van, android, jeep and unknown types all use the car image.
                if (strVehicleType.contains("car")) {
                    imgVehicle.setImageResource(R.drawable.car_running);
                } else if (strVehicleType.contains("truck")) {
                    imgVehicle.setImageResource(R.drawable.truck_running);
                } else if (strVehicleType.contains("bike")) {
                    imgVehicle.setImageResource(R.drawable.bike_running);
                } else if (strVehicleType.contains("tripper")) {
                    imgVehicle
                            .setImageResource(R.drawable.trailor_running);
                } else if (strVehicleType.contains("tempo")) {
                    imgVehicle.setImageResource(R.drawable.tempo_running);
                } else if (strVehicleType.contains("personal")) {
                    imgVehicle
                            .setImageResource(R.drawable.personal_tracker_running);
                } else if (strVehicleType.contains("van")) {
                    imgVehicle.setImageResource(R.drawable.car_running);
                } else if (strVehicleType.contains("tractor")) {
                    imgVehicle.setImageResource(R.drawable.trackter);
                } else if (strVehicleType.contains("ambulance")) {
                    imgVehicle.setImageResource(R.drawable.ambulance);
                } else if (strVehicleType.contains("bus")) {
                    imgVehicle.setImageResource(R.drawable.bus_running);
                } else if (strVehicleType.contains("android")) {
                    imgVehicle.setImageResource(R.drawable.car_running);
                } else if (strVehicleType.contains("jcb")) {
                    imgVehicle
                            .setImageResource(R.drawable.construction_vehicle_running);
                } else if (strVehicleType.contains("jeep")) {
                    imgVehicle.setImageResource(R.drawable.car_running);
                } else {
                    imgVehicle.setImageResource(R.drawable.car_running);
                }
            }

            imgVehicle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final Dialog dialog = new Dialog(homeContext);
                    dialog.getWindow();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.uploadimage);
                    // The dialog has no title and fills the screen. It opens on the saved picture
                    // if there is one, otherwise on the placeholder.
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

                    imagecarupload = (ImageView) dialog.findViewById(R.id.imagecarupload);
                    Button buttonupload = (Button) dialog.findViewById(R.id.buttonupload);
                    Button buttoncancel = (Button) dialog.findViewById(R.id.buttoncancel);


                    // The same name rule as the row picture, so the dialog shows the same file the
                    // row does.
                    final String vehiclename = device.getDname().replace(" ", "").replace("-", "").replace(".", "").replace("(", "").replace(")", "").trim();
                    int count = listValidFiles(vehiclename + ".png").size();
                    if (count > 0) {
                        Bitmap bitmapfromfile = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()
                                + "/LIVETRACK/DownloadImages/" + vehiclename + ".png");
                        imagecarupload.setImageBitmap(bitmapfromfile);
                    } else {
                        imagecarupload.setImageResource(R.drawable.noimage);
                    }


                    buttonupload.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The target name is set on the fragment before the picker opens,
                            // because the picker's result carries only the image Uri.
                            imgnm = device.getDname();
                            imgnm = imgnm.replace(" ", "").replace("-", "").replace(".", "").replace("(", "").replace(")", "").trim() + ".png";
                            Intent mIntent = new Intent();
                            mIntent.setType("image/*");
                            mIntent.setAction(Intent.ACTION_GET_CONTENT);
                            // Started from the fragment, so the result comes back to this
                            // fragment's onActivityResult with PICK_IMAGE_REQUEST.
                            startActivityForResult(Intent.createChooser(mIntent, "Select Image"), PICK_IMAGE_REQUEST);
                        }
                    });

                    buttoncancel.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });


                    dialog.show();
                }
            });
            return itemView;
        }
    }

    @SuppressWarnings("deprecation")
    public class getDashboardAddress extends AsyncTask<String, Integer, String> {

        /**
         * The row's TextView and device model, held so the fetched address can update both.
         */
        private TextView tvaddrs;
        private ModelClassDeviceList model;

        public getDashboardAddress(TextView textview, ModelClassDeviceList model) {
            this.tvaddrs = textview;
            this.model = model;

        }

        @SuppressWarnings("deprecation")
        @Override
        protected String doInBackground(String... params) {
            String responseString = "";
            try {

                // params[0] is the full address URL built by the refresh listener. Any failure
                // returns an empty string.
                responseString = CustomHttpClient.executeHttpGet(params[0]);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        /**
         * Shows the same loading animation, progress bar and dialog as the list fetch, because
         * both tasks share these views.
         */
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

        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            imgAnimation.clearAnimation();
            imgAnimation.setVisibility(View.GONE);
            try {
                pdDetail.dismiss();
                pb_status.setVisibility(View.INVISIBLE);
                edDD.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Each element's "location" overwrites the text and the model, so the last element in
            // the array wins. An empty or malformed result throws before any update, leaving the
            // old address in place.
            try {
                JSONArray jarray = new JSONArray(result);
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jo = jarray.getJSONObject(i);
                    String location = jo.getString("location");
                    tvaddrs.setText(location);
                    model.setLocation(location);
                }

            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Reports whether a file with exactly this name exists in DownloadImages, returning a list
     * with zero or one entry. It also creates the folders, and returns an empty list when storage
     * is not mounted.
     */
    private List<String> listValidFiles(final String reg_name) {
        final List<String> filelis = new ArrayList<String>();
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File myDir = new File(Environment.getExternalStorageDirectory().toString() + "/LIVETRACK");
            myDir.mkdir();
            File myDir1 = new File(Environment.getExternalStorageDirectory().toString() + "/LIVETRACK" + "/DownloadImages");
            myDir1.mkdir();
            File dir = new File(Environment.getExternalStorageDirectory().toString() + "/LIVETRACK/DownloadImages");
            // The filter only collects matching names; the listing itself is not used
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File dir, String name) {
                    if (name.equals(reg_name)) {
                        filelis.add(name);
                        System.out.println("name=========" + name);
                    }
                    // Rejecting every name keeps the listing itself empty. The matches are
                    // gathered only through filelis.
                    return false;
                }
            };
            dir.list(filter);
        }
        return filelis;
    }

    /**
     * Reverse-geocodes the coordinates to a single result and joins its address lines, each
     * followed by a newline. A null result gives "". Any exception, including an empty result
     * list, gives "N/A", which keeps the refresh button on the geocoder path the next time it is
     * tapped.
     */
    private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                // The last address-line index is inclusive, hence <=. When an address has no lines
                // it is -1, so the loop is skipped and the text is empty.
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
            strAdd = "N/A";
        }
        return strAdd;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE_REQUEST && data != null && data.getData() != null) {
            Uri filePath = data.getData();
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(homeContext.getContentResolver(), filePath);
                File direct = new File(Environment.getExternalStorageDirectory().toString() + "/LIVETRACK/DownloadImages");
                // mkdirs creates LIVETRACK as well, if it is missing, before the file is written.
                direct.mkdirs();
                File file = new File(direct, imgnm);
                // An existing picture with the same name is deleted first, so the new image fully
                // replaces it.
                if (file.exists()) {
                    file.delete();
                }
                try (FileOutputStream out = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality value 90 has no effect on the saved image.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (imagecarupload != null) {
                    // The placeholder is set first, so if decoding the saved file yields null the
                    // dialog clears instead of keeping the old picture.
                    imagecarupload.setImageResource(R.drawable.noimage);
                    Bitmap bitmapfromfile = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()
                            + "/LIVETRACK/DownloadImages/" + imgnm);

                    imagecarupload.setImageBitmap(bitmapfromfile);
                }
                // Redrawing makes getView run again, and it finds the new file through the same
                // name rule, so the row shows the picked picture.
                adapter.notifyDataSetChanged();
            } catch (final IOException e) {
                e.printStackTrace();
            }

        }
    }
}
