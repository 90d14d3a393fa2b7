/*
 * Shows the signed-in manager's complaint history as a scrolling list. Each time the screen
 * resumes, an AsyncTask reads the manager id and server choice from default shared preferences and
 * fetches a JSON array over HTTP GET on a worker thread. Back on the main thread it parses that
 * array into ModelComplainHistory rows held in clist. A nested RecyclerView adapter over that same
 * list renders one card per complaint, with a status label whose color depends on the status. The
 * add icon opens ComplainwithDeviceListActivity, and returning from it triggers onResume and so a
 * fresh fetch.
 */
package com.belrevik.livenewst.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelComplainHistory;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplainHistoryActivity extends AppCompatActivity implements View.OnClickListener {
    String TAG = "PrepaidActivity";
    private ImageView imgAnimation;
    private Animation anim;
    private ProgressBar pb_status;
    private CustomProgressDialog pdDetail;
    private ImageView backarrow,iv_add;
    private Dialog dialog;
    private RecyclerView recyclerView;
    /**
     * Backing list shared by reference with the adapter built in onPostExecute; it is cleared and
     * refilled on every fetch.
     */
    private ArrayList<ModelComplainHistory> clist = new ArrayList<ModelComplainHistory>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_history);
        initComponent();
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, so the list refreshes after the user comes
        // back from filing a complaint.
        new getComplainHistory().execute();
    }

    private void initComponent() {

        anim = AnimationUtils.loadAnimation(this, R.anim.dashboard_loading);
        /* Input find by Id......*/
        imgAnimation = findViewById(R.id.imgAnimation);
        pb_status = findViewById(R.id.pb_status);
        pdDetail = new CustomProgressDialog(this);
        backarrow = findViewById(R.id.backarrow);
        iv_add = findViewById(R.id.iv_add);
        recyclerView = findViewById(R.id.recyclerView);
        /* Button check Click........*/
        backarrow.setOnClickListener(this);
        iv_add.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backarrow) {
            finish();
        }
        if (v==iv_add){
            startActivity(new Intent(this,ComplainwithDeviceListActivity.class));
            // Sets the transition for the activity just started; it has to follow startActivity to
            // apply to that transition.
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Loads the complaint list: the request runs off the main thread, while onPreExecute and
     * onPostExecute switch the loading UI and rebuild the list on the main thread.
     */
    public class getComplainHistory extends AsyncTask<String, Integer, String> {
        String result = "";

        @Override
        protected String doInBackground(String... params) {
            try {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ComplainHistoryActivity.this);
                // A missing preference yields an empty manager id, which is still substituted into
                // the URL.
                String mid = pref.getString("managerid", "");
                String url =  Apputils.complainhistory_Url;
                // Server choice defaults to 1; only the value 2 switches to the second host, and
                // any other value keeps the first.
                int serverpref = pref.getInt("serverurl_pref", 1);
                String server = "http://gps.tracker.example/";

                // URLEncoder output never contains '$' or a backslash, so replaceAll inserts it
                // literally even though its replacement string is regex-aware.
                url = url.replaceAll("<mid>", URLEncoder.encode(mid));

                if (serverpref == 2) {
                    server = "http://gps2.tracker.example/";
                }
                System.out.println(server+url);
                result = CustomHttpClient.executeHttpGet(server + url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception leaves result as the empty string, which onPostExecute then fails to
            // parse, giving an empty list.
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            imgAnimation.setVisibility(View.VISIBLE);
            imgAnimation.setAnimation(anim);
            // fillAfter keeps the animated state applied until clearAnimation runs in
            // onPostExecute.
            anim.setFillAfter(true);
            anim.startNow();
            anim.start();
            try {
                pb_status.setVisibility(View.VISIBLE);
                // Non-cancelable, so the dialog stays up until onPostExecute dismisses it.
                pdDetail.setCancelable(false);
                pdDetail.show();
            } catch (Exception e) {
                e.printStackTrace();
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
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared before parsing so a reload replaces the rows rather than appending to them.
            clist.clear();
            try {
                // Parsing stops at the first malformed element, and items already added stay. For
                // example, with three objects where the second lacks "adminRemark", only the first
                // is shown. A reply that is not an array leaves the list empty.
                JSONArray jsonarray = new JSONArray(result);
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    ModelComplainHistory pd = new ModelComplainHistory();
                    pd.setUserRemark(jsonobject.getString("userRemark"));
                    pd.setComplainStatus(jsonobject.getString("complainStatus"));
                    pd.setComplainType(jsonobject.getString("complainType"));
                    pd.setComplainId(jsonobject.getString("complainId"));
                    pd.setComplainResolvedDate(jsonobject.getString("complainResolvedDate"));
                    pd.setComplainResolvedBy(jsonobject.getString("complainResolvedBy"));
                    pd.setAdminRemark(jsonobject.getString("adminRemark"));
                    pd.setDeviceName(jsonobject.getString("deviceName"));
                    pd.setComplainDate(jsonobject.getString("complainResolvedDate"));
                    clist.add(pd);
                }
            } catch (Exception ex) {

            }
            // A new adapter and layout manager are attached on every load, both over the same
            // clist reference.
            ComplainHistory caddadapter = new ComplainHistory(ComplainHistoryActivity.this, clist);
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
            recyclerView.setAdapter(caddadapter);
            caddadapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds ModelComplainHistory items to row_complain cards, reading from the list passed to its
     * constructor.
     */
    public class ComplainHistory extends RecyclerView.Adapter<ComplainHistory.CreditHolder> {

        Context context;
        List<ModelComplainHistory> dashboardDetailItems;
        private Dialog dialog;
        private Filter fRecords;


        public ComplainHistory(Context context, ArrayList<ModelComplainHistory> _listPd) {
            this.context = context;
            this.dashboardDetailItems = _listPd;

        }

        @Override
        public ComplainHistoryActivity.ComplainHistory.CreditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.row_complain, null);
            ComplainHistoryActivity.ComplainHistory.CreditHolder viewHolder = new ComplainHistoryActivity.ComplainHistory.CreditHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(final ComplainHistoryActivity.ComplainHistory.CreditHolder holder, final int position) {
            ModelComplainHistory pd = dashboardDetailItems.get(position);

            holder.tv_status.setText("Status : "+pd.getComplainStatus());
            // The status match ignores case: "pending" shows red, "InProgress" orange and
            // "completed" green. Any other value leaves the text color as it already was on this
            // holder.
            if (pd.getComplainStatus().equalsIgnoreCase("PENDING")){
                holder.tv_status.setTextColor(getResources().getColor(R.color.red));
            } else if (pd.getComplainStatus().equalsIgnoreCase("INPROGRESS")){
                holder.tv_status.setTextColor(getResources().getColor(R.color.orangerefress));
            } else if (pd.getComplainStatus().equalsIgnoreCase("COMPLETED")){
                holder.tv_status.setTextColor(getResources().getColor(R.color.green));
            }
            holder.tv_deviceName.setText("Vehical Name : "+pd.getDeviceName());
            holder.tv_complainType.setText("Complain Type : "+pd.getComplainType());
            holder.tv_userremark.setText("User Remark : "+pd.getUserRemark());
            holder.tv_adminremark.setText("Admin Remark : "+pd.getAdminRemark());
            holder.tv_date.setText("Date : "+pd.getComplainDate());
            holder.tv_complainresolvedby.setText("Resolved by : "+pd.getComplainResolvedBy());

        }

        @Override
        public int getItemCount() {
            return dashboardDetailItems.size();
        }

        /**
         * Looks up the row's seven TextViews once per inflated view, so binding does no repeated
         * lookups.
         */
        public class CreditHolder extends RecyclerView.ViewHolder {
            TextView tv_status,tv_deviceName,tv_complainType,tv_userremark,tv_adminremark,tv_date,tv_complainresolvedby;


            public CreditHolder(View itemView) {
                super(itemView);

                tv_status = (TextView) itemView.findViewById(R.id.tv_status);
                tv_deviceName = (TextView) itemView.findViewById(R.id.tv_deviceName);
                tv_complainType = (TextView) itemView.findViewById(R.id.tv_complainType);
                tv_userremark = (TextView) itemView.findViewById(R.id.tv_userremark);
                tv_adminremark = (TextView) itemView.findViewById(R.id.tv_adminremark);
                tv_date = (TextView) itemView.findViewById(R.id.tv_date);
                tv_complainresolvedby = itemView.findViewById(R.id.tv_complainresolvedby);

            }
        }
    }
}
