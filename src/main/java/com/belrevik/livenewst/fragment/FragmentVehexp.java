/*
 * Loads the vehicles with expiry dates for the manager id kept in preferences and shows them in a
 * list that can be narrowed by vehicle name. The fetch task starts from onCreateView, and its
 * onPostExecute builds ModelClassExpiry rows and binds a DashboardDetaiAdapter. The search box
 * stays hidden until that point. The adapter holds two list references: one for the rows on screen
 * and one full list that filtering reads from. Each keystroke in the search box runs the adapter's
 * Filter, which builds a matching sublist and swaps it in as the visible list.
 */
package com.belrevik.livenewst.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelClassExpiry;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentVehexp extends BaseFragment {
    private List<ModelClassExpiry> deviceList = new ArrayList<ModelClassExpiry>();
    private DashboardDetaiAdapter adapter;
    private ListView lvDD;

    private Animation anim;
    private ImageView imgAnimation;
    private ProgressBar pb_status;
    /**
     * Hidden until the first result is bound, because the TextWatcher calls adapter.getFilter()
     * and adapter is assigned only in onPostExecute.
     */
    private EditText edDD;

    private Context homeContext;
    private CustomProgressDialog pdDetail;
    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.dashboard_detail, container,
                false);
        homeContext = HomeActivity.contMain;
        Apputils.pagepos = 2;
        HomeActivity.textViewToolBarTitle.setText("Vehicle Expiry");
        pdDetail = new CustomProgressDialog(homeContext);
        imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
        edDD = (EditText) rootView.findViewById(R.id.edDD);
        lvDD = (ListView) rootView.findViewById(R.id.lvDashboardDetail);
        lvDD.setTextFilterEnabled(true);
        edDD.setVisibility(View.GONE);
        pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);
        ConnectivityManager cm = (ConnectivityManager) homeContext.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork == null
                || !activeNetwork.isConnectedOrConnecting()) {

            NetworkCheck.onCreateDialog(homeContext);
        }
        anim = AnimationUtils.loadAnimation(homeContext,
                R.anim.dashboard_loading);

        // Started at view creation rather than in onResume, so the data is fetched once for each
        // view created.
        getDashboardDetailTask dT = new getDashboardDetailTask();
        dT.execute();

        edDD.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // Filter runs performFiltering on a worker thread and then publishResults on the
                // UI thread.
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
        return rootView;
    }


    public class getDashboardDetailTask extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... data) {
            // An exception leaves this empty string, so onPostExecute's JSON parse fails and an
            // empty list is bound.
            String response = "";
            try {
                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(homeContext);
                String manid = sp.getString("managerid", "");
                // The manager id, percent-encoded, fills the <md> placeholder. It is empty when
                // the preference is unset.
                String strUrl = Apputils.EXPIREVEHLIST_Url
                        .replaceAll("<md>", URLEncoder.encode(manid));
                // Only the value 2 picks the second host. Every other value uses the first.
                int serverUrl = sp.getInt("serverurl_pref", 1);
                String server = "http://gps.tracker.example/";
                if (serverUrl == 2)
                    server = "http://gps2.tracker.example/";

                System.out.println(server + strUrl);
                response = CustomHttpClient.executeHttpGet(server + strUrl);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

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
                // The search box is revealed only now, so filtering can never run before an
                // adapter exists.
                edDD.setVisibility(View.VISIBLE);
            } catch (Exception e1) {
                e1.printStackTrace();
            }

            // Cleared before parsing, so a bad response leaves the list empty instead of stale.
            deviceList.clear();
            try {
                JSONArray ja = new JSONArray(result);

                for (int i = 0; i < ja.length(); i++) {
                    JSONObject jo = ja.getJSONObject(i);
                    ModelClassExpiry bo = new ModelClassExpiry();

                    // A missing key throws JSONException and ends the loop. Rows already added are
                    // still bound by the catch below.
                    bo.setExpiry(jo.getString("expiry"));
                    bo.setDname(jo.getString("dname"));

                    deviceList.add(bo);
                }

                // Both arguments are the same list, so the visible and full lists start out as one
                // object until a filter replaces the visible one.
                adapter = new DashboardDetaiAdapter(homeContext, deviceList,
                        deviceList);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                adapter = new DashboardDetaiAdapter(homeContext, deviceList,
                        deviceList);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }
        }
    }

    public class DashboardDetaiAdapter extends BaseAdapter {
        LayoutInflater inflater;
        Context context;
        List<ModelClassExpiry> dashboardDetailItems;
        /**
         * The source for every filter pass. Filtering never modifies it, so a shorter query
         * searches all rows again.
         */
        List<ModelClassExpiry> allItems;

        public DashboardDetaiAdapter(Context context,
                                     List<ModelClassExpiry> dashboardDetailItems,
                                     List<ModelClassExpiry> allItems) {
            this.context = context;
            this.dashboardDetailItems = dashboardDetailItems;
            this.allItems = allItems;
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

            vi = inflater.inflate(R.layout.expiry_detail, null);

            TextView txt_Date = (TextView) vi.findViewById(R.id.txt_Date);
            TextView txtV_No = (TextView) vi.findViewById(R.id.txtV_No);
            ModelClassExpiry bo = dashboardDetailItems.get(position);

            // trim() is called on the name and the expiry without a null check on either.
            txtV_No.setText("" + bo.getDname().trim());

            String dt=bo.getExpiry().trim();
            try {
                // Input is year-month-day and output is day, short month name and year in the
                // default locale. parse reads only a leading match, so a value with a time after
                // the date still parses.
                DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd");
                DateFormat outputFormat = new SimpleDateFormat("dd MMM yyyy");
                txt_Date.setText("Expiry : "+outputFormat.format(inputFormat.parse(dt)));
            } catch (Exception ex) {
                // When the text does not parse, the raw trimmed value is shown after the label.
                txt_Date.setText("Expiry : "+dt);
            }

            return vi;
        }

        private Filter fRecords;

        /**
         * Created lazily and then reused, so each adapter has one filter instance.
         */
        public Filter getFilter() {

            if (fRecords == null)
                fRecords = new RecordFilter();
            return fRecords;

        }

        private class RecordFilter extends Filter {

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {

                FilterResults results = new FilterResults();
                System.out.println("filter text====" + constraint);
                // A null or empty query restores the full list.
                if (constraint != null && constraint.length() != 0) {

                    List<ModelClassExpiry> filteredItems = new ArrayList<ModelClassExpiry>();

                    // A case-insensitive substring test on the name, so the query "ab" matches the
                    // name "Truck AB12".
                    for (ModelClassExpiry bo : allItems) {
                        if (bo.getDname().toUpperCase()
                                .contains(constraint.toString().toUpperCase()))

                            filteredItems.add(bo);
                    }
                    results.values = filteredItems;
                    results.count = filteredItems.size();

                } else {

                    System.out.println("---------No need for filter--------");

                    results.values = allItems;
                    results.count = allItems.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {

                if (results.count == 0) {

                    System.out.println("if results.count == 0");
                     dashboardDetailItems = (List<ModelClassExpiry>) results.values;
                    notifyDataSetChanged();

                } else {

                    System.out.println("else results.count == 0");
                    // Swaps the visible list for the filter's result. The cast is unchecked, but
                    // results.values is always a List<ModelClassExpiry> set by performFiltering
                    // above.
                    dashboardDetailItems = (List<ModelClassExpiry>) results.values;

                    notifyDataSetChanged();
                }

            }

        }

    }
}
