/*
 * Loads the manager's expired maintenance records from a server each time the fragment resumes and
 * shows them in a list that can be searched by name. getDashboardDetailTask fetches a JSON array
 * in the background, fills the shared deviceList, and builds a fresh DashboardDetaiAdapter over
 * it. The search box stays hidden until that first load finishes, and each keystroke then runs the
 * adapter's RecordFilter. Views, the loading animation and the progress dialog are set up in
 * onCreateView, which must run before onResume starts the task. addTypeDetailTask sends a type
 * string to the server and reopens HomeActivity if the reply is "true".
 */
package com.belrevik.livenewst.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.AddMaintainanceActivity;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelMaintainance;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("deprecation")
public class FragmentExpiredMaintainance extends BaseFragment {
    /**
     * Context taken from HomeActivity's static field rather than from the fragment, used for
     * preferences, system services, dialogs and the adapter.
     */
    private Context homeContext;
    private ListView lvDD;
    private EditText edDD;
    private View rootView;
    private CustomProgressDialog pdDetail;
    private DashboardDetaiAdapter adapter;
    /**
     * Reused on every load: it is cleared and refilled, then handed to the adapter as both its
     * visible and its full list.
     */
    private List<ModelMaintainance> deviceList = new ArrayList<>();
    private Dialog dialog, dialogMaintain;
    private Animation anim;

    private ImageView imgAnimation;
    private ProgressBar pb_status;

    /**
     * Only wires the views and listeners; the data load itself starts in onResume.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_expiredmaintance, container, false);
        homeContext = HomeActivity.contMain;
        setHasOptionsMenu(true);
        Apputils.pagepos = 2;
        HomeActivity.textViewToolBarTitle.setText("Expired Maintainance Details");
        pdDetail = new CustomProgressDialog(homeContext);

        imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
        edDD = (EditText) rootView.findViewById(R.id.edDD);
        lvDD = (ListView) rootView.findViewById(R.id.lvDashboardDetail);
        lvDD.setTextFilterEnabled(true);
        // Kept hidden until onPostExecute shows it, by which time the adapter the text watcher
        // calls has been created.
        edDD.setVisibility(View.GONE);

        pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);

        ConnectivityManager cm = (ConnectivityManager) homeContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null
                && activeNetwork.isConnectedOrConnecting();

        // Being offline only shows a dialog; onResume still starts the fetch.
        if (!isConnected) {
            NetworkCheck.onCreateDialog(homeContext);
        }

        anim = AnimationUtils.loadAnimation(homeContext, R.anim.dashboard_loading);

        edDD.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Every edit reruns the filter with the box's whole current text, not just the
                // changed part.
                adapter.getFilter().filter(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        // An AsyncTask instance can run only once, so a new one is made on each resume, which also
        // refreshes the list after returning from the add screen.
        new getDashboardDetailTask().execute();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.add) {
            startActivity(new Intent(getActivity(), AddMaintainanceActivity.class));

        }

        // Returns true for every item, so all menu selections count as handled here.
        return true;
    }

    /**
     * Shows dashboardDetailItems and filters from allItems; filtering only swaps the
     * dashboardDetailItems reference, leaving allItems as the source for later searches.
     */
    public class DashboardDetaiAdapter extends BaseAdapter {

        private Dialog dialogViewMore;

        Context context;
        List<ModelMaintainance> dashboardDetailItems;
        List<ModelMaintainance> allItems;
        LayoutInflater inflater;
        private Filter fRecords;

        public DashboardDetaiAdapter(Context context,
                                     List<ModelMaintainance> dashboardDetailItems, List<ModelMaintainance> allItems) {
            this.context = context;
            this.dashboardDetailItems = dashboardDetailItems;
            this.allItems = allItems;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Counts the visible list, so it follows the latest filter result.
            return dashboardDetailItems.size();
        }

        @Override
        public Object getItem(int position) {
            return dashboardDetailItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is just the row position, so it changes when a filter is applied.
            return position;
        }

        /**
         * Creates one RecordFilter on first use and reuses it for every later search.
         */
        public Filter getFilter() {
            if (fRecords == null) {
                fRecords = new RecordFilter();
            }
            return fRecords;
        }

        @Override
        public View getView(int position, View rowView, ViewGroup parent) {

            // A new row is inflated on every call; the recycled view passed in is not reused.
            rowView = inflater.inflate(R.layout.row_maintain, null);

            final TextView txtNo = (TextView) rowView.findViewById(R.id.txtV_No);
            final TextView txtDate = (TextView) rowView.findViewById(R.id.txt_Date);
            final ImageView image = (ImageView) rowView.findViewById(R.id.image);

            final ModelMaintainance maintenance = dashboardDetailItems.get(position);

            Glide.with(context)
                    .load(maintenance.getImage())
                    .centerCrop()
                    .into(image);

            maintenance.getName().trim();
            txtNo.setText("Device Name: " + maintenance.getDeviceName() + "\nType: " + maintenance.getvType() + "\nModel: " + maintenance.getvModel() + "\nCompany: " + maintenance.getvCompany() + "\nName: " + maintenance.getName() + "\nExp Type: " + maintenance.getExp_type() + "\n");

            // The expiry text is read as year-month-day and shown as day, short month name and
            // year; text that can't be parsed is shown trimmed as is. DateFormat.parse reads only
            // a leading match, so a value with a time after the date still parses.
            String time = maintenance.getExpiryDate().trim();
            try {
                DateFormat formatterotp = new SimpleDateFormat("yyyy-MM-dd");
                Date dateotp = formatterotp.parse(time);
                SimpleDateFormat mDateFormatOTP = new SimpleDateFormat("dd MMM yyyy");
                String date = mDateFormatOTP.format(dateotp);

                txtDate.setText("Expiry : " + date);
            } catch (Exception e) {
                txtDate.setText("Expiry : " + time);
            }
            // Tapping the thumbnail opens a full-screen, cancellable dialog whose zoomable view
            // loads the same image; each tap builds a new dialog.
            image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialogViewMore = new Dialog(context);
                    // Android requires window features to be requested before content is set, so
                    // this has to come before setContentView.
                    dialogViewMore.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                    dialogViewMore.setContentView(R.layout.dialog_viewmorezoomable);
                    dialogViewMore.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    dialogViewMore.setCancelable(true);
                    dialogViewMore.show();
                    ZoomageView zoomageView = (ZoomageView) dialogViewMore.findViewById(R.id.myZoomageView);
                    Glide.with(context)
                            .load(maintenance.getImage())
                            .into(zoomageView);
                }
            });


            return rowView;
        }

        /**
         * Filter runs performFiltering on a worker thread and publishResults on the UI thread, so
         * only publishResults touches the adapter's list.
         */
        private class RecordFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {


                FilterResults results = new FilterResults();

                System.out.println("filter text====" + constraint);
                // An empty or null search brings back the full allItems list.
                if (constraint == null || constraint.length() == 0) {
                    System.out.println("---------No need for filter--------");
                    results.values = allItems;
                    results.count = allItems.size();
                } else {

                    List<ModelMaintainance> listdevice = new ArrayList<ModelMaintainance>();

                    // Case-insensitive substring match on the name only; for example "car" matches
                    // a name such as "Sports Car", because both sides are upper-cased first.
                    for (ModelMaintainance ad : allItems) {
                        String name = ad.getName().toUpperCase();
                        if (name.contains(constraint.toString().toUpperCase())) {
                            listdevice.add(ad);
                        }
                    }
                    results.values = listdevice;
                    results.count = listdevice.size();

                }
                return results;
            }


            @SuppressWarnings("unchecked")
            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                // Both branches install the result, so a search with no matches shows an empty
                // list.
                if (results.count == 0) {

                    System.out.println("if results.count == 0");
                    dashboardDetailItems = (List<ModelMaintainance>) results.values;
                    notifyDataSetChanged();

                } else {
                    System.out.println("else results.count == 0");

                    dashboardDetailItems = (List<ModelMaintainance>) results.values;
                    notifyDataSetChanged();

                }

            }
        }
    }

    /**
     * Reads the manager id and server choice from default preferences, puts the URL-encoded id
     * into the list URL template's placeholder and does a GET, returning the body, or "" if any
     * exception is thrown.
     */
    public class getDashboardDetailTask extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... params) {

            String result = "";
            try {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(homeContext);
                String managerId = pref.getString("managerid", "");
                int serverurl = pref.getInt("serverurl_pref", 1);

                String finalUrl = "http://gps.tracker.example/";

                // A stored value of 2 selects the second host and its own template; any other
                // value, including the default of 1, uses the first.
                if (serverurl == 2) {

                    String url = Apputils.EXPIREDLIST_Url_2.replaceAll("<md>", URLEncoder.encode(managerId));

                    finalUrl = "http://gps2.tracker.example/";
                    System.out.println(finalUrl + url);

                    result = CustomHttpClient.executeHttpGet(finalUrl + url);

                } else {

                    String url = Apputils.EXPIREDLIST_Url.replaceAll("<md>", URLEncoder.encode(managerId));

                    System.out.println(finalUrl + url);

                    result = CustomHttpClient.executeHttpGet(finalUrl + url);
                }


            } catch (Exception e) {

                e.printStackTrace();

            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the UI thread before the request: starts the loading animation and shows the
            // progress bar and a non-cancellable dialog.
            imgAnimation.setVisibility(View.VISIBLE);
            imgAnimation.setAnimation(anim);
            anim.setFillAfter(true);
            anim.startNow();
            anim.start();

            // Failures while showing these are printed and do not stop the task.
            try {
                pb_status.setVisibility(View.VISIBLE);
                pdDetail.setCancelable(false);
                pdDetail.show();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);

            // Hides the loading indicators and reveals the search box before the list is rebuilt.
            imgAnimation.clearAnimation();
            imgAnimation.setVisibility(View.GONE);
            try {
                pdDetail.dismiss();
                pb_status.setVisibility(View.INVISIBLE);
                edDD.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared first so a reload does not duplicate rows; records added before a parse
            // error stay in the list.
            deviceList.clear();

            try {
                JSONArray mResultArray = new JSONArray(result);

                for (int i = 0; i < mResultArray.length(); i++) {

                    // Each object must carry all eleven keys read below; a missing key makes
                    // getString throw JSONException, which jumps to the catch with the records
                    // parsed so far.
                    JSONObject mObj = mResultArray.getJSONObject(i);
                    ModelMaintainance ad = new ModelMaintainance();
                    ad.setImage(mObj.getString("image"));
                    ad.setMaintainanceId(mObj.getString("maintainanceId"));
                    ad.setvCapacity(mObj.getString("vCapacity"));
                    ad.setRemark(mObj.getString("remark"));
                    ad.setDeviceName(mObj.getString("deviceName"));
                    ad.setExp_type(mObj.getString("exp_type"));
                    ad.setExpiryDate(mObj.getString("expiryDate"));
                    ad.setvType(mObj.getString("vType"));
                    ad.setName(mObj.getString("name"));
                    ad.setvModel(mObj.getString("vModel"));
                    ad.setvCompany(mObj.getString("vCompany"));
                    deviceList.add(ad);

                }
                // A new adapter is built on every load, so any earlier filter result is dropped
                // and the full list is shown.
                adapter = new DashboardDetaiAdapter(homeContext, deviceList, deviceList);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                // An empty or non-array response also lands here and shows an empty or partial
                // list instead of leaving the old adapter.
                adapter = new DashboardDetaiAdapter(homeContext, deviceList, deviceList);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }

    }

    /**
     * Sends the given type to the server by putting its URL-encoded value into the addtype
     * template's placeholder; the two server branches differ only in host.
     */
    public class addTypeDetailTask extends AsyncTask<String, Integer, String> {
        String type;

        public addTypeDetailTask(String type) {

            this.type = type;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

                prefs.getString("managerid", "");

                int serverurl = prefs.getInt("serverurl_pref", 1);

                String finalUrl = "http://gps.tracker.example/";

                if (serverurl == 2) {
                    String url = Apputils.addtype.replaceAll("<mtype>", URLEncoder.encode(type));

                    finalUrl = "http://gps2.tracker.example/";
                    System.out.println(finalUrl + url);

                    result = CustomHttpClient.executeHttpGet(finalUrl + url);
                } else {
                    String url = Apputils.addtype.replaceAll("<mtype>", URLEncoder.encode(type));

                    System.out.println(finalUrl + url);

                    result = CustomHttpClient.executeHttpGet(finalUrl + url);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Stored in the fragment's shared dialog field so onPostExecute can dismiss it.
            dialog = Apputils.showDialogProgressBarNew(getActivity());
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dialog.dismiss();
            // Only a trimmed, case-insensitive "true" reply closes the host activity and opens
            // HomeActivity; any other reply just closes the dialog.
            if (result.trim().equalsIgnoreCase("true")) {
                getActivity().finish();
                Intent intent = new Intent(getActivity(), HomeActivity.class);
                startActivity(intent);
                // Called after startActivity, as Android requires, so the slide animation applies
                // to this transition.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        }

    }

}
