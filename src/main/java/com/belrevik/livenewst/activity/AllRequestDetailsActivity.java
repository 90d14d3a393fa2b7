/*
 * Fetches the request records for the stored manager id from one of two servers and lists them in
 * a vertical RecyclerView. Creating the activity wires the back icon and starts an
 * AsyncTaskDevice. A swipe-to-refresh clears the shared allRequestsList and starts another task.
 * Each task builds the URL and runs the GET off the UI thread, then parses the JSON array into
 * ModelAllRequest objects in allRequestsList and installs a fresh DashboardDetaiAdapter over that
 * same list. The asyncTaskDevice field holds the most recent task so onDestroy can dismiss its
 * dialog.
 */
package com.belrevik.livenewst.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelAllRequest;
import com.belrevik.livenewst.util.Apputils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AllRequestDetailsActivity extends AppCompatActivity {
    private String TAG = "AllRequestDetailsActivity";
    private RecyclerView rv_all;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The refresh listener, the task and the adapter all share this one list; the adapter keeps a
     * reference rather than a copy, so clearing it and notifying empties the view.
     */
    private ArrayList<ModelAllRequest> allRequestsList = new ArrayList<>();
    private ImageView imageView1;
    /**
     * Replaced on every refresh, so only the latest task is reachable here; an older task's dialog
     * is not tracked.
     */
    private AsyncTaskDevice asyncTaskDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alldetails);
        initComponent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses the latest task's progress dialog so it does not stay attached to the window
        // of a destroyed activity.
        if (asyncTaskDevice != null) asyncTaskDevice.progressDialog.dismiss();
    }

    private void initComponent() {
        rv_all=findViewById(R.id.rv_all);
        imageView1=findViewById(R.id.imageView1);
        // Back icon closes this screen and opens HomeActivity in its place.
        imageView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                finish();
                startActivity(new Intent(AllRequestDetailsActivity.this,HomeActivity.class));

            }
        });
        (asyncTaskDevice = new AsyncTaskDevice()).execute("");
        swiperefresh();
    }
    private void swiperefresh() {

        mSwipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Old rows are dropped before the reload, and the adapter is told at once
                        // so it never reports a size larger than the emptied list.
                        allRequestsList.clear();
                        if (adapter != null) adapter.notifyDataSetChanged();
                        (asyncTaskDevice = new AsyncTaskDevice()).execute("");
                        // The pull-to-refresh spinner is hidden after 100 ms whatever the state of
                        // the fetch; the task's ProgressDialog shows loading instead.
                        mSwipeRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mSwipeRefreshLayout.setRefreshing(false);
                            }
                        }, 100);
                    }
                }
        );


        // The same colour is passed twice, so the refresh spinner uses a single colour.
        mSwipeRefreshLayout.setColorSchemeResources(
                R.color.colorPrimaryDark, R.color.colorPrimaryDark);
    }
    /**
     * Binds each ModelAllRequest to a row holding four labelled text views, indexed directly by
     * adapter position.
     */
    public class DashboardDetaiAdapter extends RecyclerView.Adapter<com.belrevik.livenewst.activity.AllRequestDetailsActivity.DashboardDetaiAdapter.CreditHolder> {
        Context context;
        private Filter fRecords;
        private Dialog dialog;
        List<ModelAllRequest> dashboardDetailItems;
        public DashboardDetaiAdapter(Context context, ArrayList<ModelAllRequest> dashboardDetailItems) {
            this.context=context;
            this.dashboardDetailItems=dashboardDetailItems;
        }
        @Override
        public DashboardDetaiAdapter.CreditHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // With a null root, the row layout's own width and height params are not resolved
            // against the RecyclerView.
            View layoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.row_relay, null);
            DashboardDetaiAdapter.CreditHolder rcv = new DashboardDetaiAdapter.CreditHolder(layoutView);
            return rcv;
        }
        @Override
        public void onBindViewHolder(DashboardDetaiAdapter.CreditHolder holder, final int position) {
            ModelAllRequest request = dashboardDetailItems.get(position);
            // Each value is shown after a fixed label; for example, a vehicle name of "Truck 7" is
            // displayed as "Vehical Name : Truck 7".
            holder.digi_name.setText("Vehical Name : " + request.getVehicleName());
            holder.tv_deviceName.setText("Request Response : " + request.getRequestResponse());
            holder.tv_Mobileno.setText("Message : " + request.getMassage());
            holder.tv_Email.setText("Date : " + request.getDate());

        }
        @Override
        public int getItemCount() {
            return dashboardDetailItems.size();
        }
        /**
         * Looks up the four TextViews once per inflated row so that binding only sets their text.
         */
        public class CreditHolder extends RecyclerView.ViewHolder {
            TextView digi_name,tv_deviceName,tv_Mobileno,tv_Email;

            public CreditHolder(View itemView) {
                super(itemView);

                digi_name = (TextView) itemView.findViewById(R.id.digi_name);
                tv_deviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
                tv_Mobileno = (TextView) itemView.findViewById(R.id.tv_Mobileno);
                tv_Email = (TextView) itemView.findViewById(R.id.tv_Email);
            }
        }
    }
    /**
     * Stays null until the first successful parse, which is why the refresh listener checks it
     * before notifying.
     */
    private DashboardDetaiAdapter adapter;
    private class AsyncTaskDevice extends AsyncTask<String, Void, String> {
        /**
         * Each task owns its own dialog, created when the task is constructed on the UI thread.
         */
        final ProgressDialog progressDialog = new ProgressDialog(AllRequestDetailsActivity.this,R.style.MyTheme);
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.setMessage("Getting Information.");
            progressDialog.show();
        }
        @Override
        protected String doInBackground(String... params) {
            // Stays empty if anything below throws; the empty string then fails to parse in
            // onPostExecute and is only logged.
            String values = "";
            try {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(AllRequestDetailsActivity.this);
                String managerId = sharedPreferences.getString("managerid", "");
                // Defaults to 1; only the value 2 selects the secondary host, and every other
                // value uses the primary one.
                int serverpref = sharedPreferences.getInt("serverurl_pref", 1);
                String mBaseURL = "http://primary.example/";
                if (serverpref == 2) {
                    mBaseURL = "http://secondary.example/";
                    // The manager id is form-encoded (for example "a b" becomes "a+b"), so it
                    // holds no '$' or '\' that replaceAll would treat specially in the
                    // replacement.
                    String webService = Apputils.getAllRequestIdByMid_URL2.replaceAll("<mid>", URLEncoder.encode(managerId));
                    System.out.println(webService+"");
                    String webUrl = mBaseURL + webService;
                    values = CustomHttpClient.executeHttpGet(webUrl);
                } else {
                    String webService = Apputils.getAllRequestIdByMid_URL.replaceAll("<mid>", URLEncoder.encode(managerId));
                    System.out.println(webService+"");
                    String webUrl = mBaseURL + webService;
                    values = CustomHttpClient.executeHttpGet(webUrl);
                }
            } catch (Exception e) {
                Log.e(TAG, "Exception  " + e);
                e.printStackTrace();
            }

          return values;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            progressDialog.dismiss();
            // Cleared again here so the list holds only this response, even if other rows were
            // added since the refresh.
            allRequestsList.clear();

            Log.e(TAG, "result  " + result.trim());
            try {
                // Trimming drops surrounding whitespace and newlines from the body before it is
                // parsed as an array.
                JSONArray jsonarray = new JSONArray(result.trim());
                System.out.println("JArray===>" + jsonarray);
                for (int i = 0; i < jsonarray.length(); i++) {
                    // Every element needs all four keys; getString throws on a missing one, which
                    // skips the adapter setup below.
                    JSONObject json = jsonarray.getJSONObject(i);
                    ModelAllRequest request = new ModelAllRequest();
                    request.setVehicleName(json.getString("VehicleName"));
                    request.setRequestResponse(json.getString("requestresponse"));
                    request.setMassage(json.getString("Massage"));
                    request.setDate(json.getString("RequestDate"));
                    allRequestsList.add(request);
                }
                Log.e(TAG, "allRequestsList  " + allRequestsList.size());
                // A new adapter and layout manager are built on every successful load rather than
                // updating the existing adapter.
                adapter = new DashboardDetaiAdapter(AllRequestDetailsActivity.this,allRequestsList );
                LinearLayoutManager mLayoutManager = new LinearLayoutManager(AllRequestDetailsActivity.this,
                        LinearLayoutManager.VERTICAL, false);
                rv_all.setLayoutManager(mLayoutManager);
                rv_all.setAdapter(adapter);

            } catch (Exception e) {
                // On a parse failure the error is only logged, and the list stays as far as it was
                // filled.
                Log.e(TAG, "result  " + e);
            }

        }
    }

}
