/*
 * Shows the maximum speed alerts fetched from one of two servers, and lets the user filter them by
 * device name, edit an alert's speed limit, mobile number and email, or delete it. onCreateView
 * builds the views and calls getallAlertData, which clears the shared deviceList and starts
 * getDashboardDetailTask; that task fetches JSON off the UI thread, parses it into ModelMaxAlert
 * items and installs a new DashboardDetaiAdapter. Each row's edit and delete buttons start
 * UpdateAlertDetailTask or DeleteAlertDetailTask, and when the server answers "1" these reload the
 * whole list through getallAlertData. All three tasks share one loading animation, progress dialog
 * and progress bar. Each picks its server from the "serverurl_pref" preference: 2 selects the
 * second base URL and any other value selects the first.
 */
package com.belrevik.livenewst.fragment.alerts;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.fragment.BaseFragment;
import com.belrevik.livenewst.model.ModelMaxAlert;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Owns the alert list and the three network tasks; the task and adapter classes are inner,
 * non-static classes, so they read and replace this fragment's fields directly.
 */
public class FragmentAllMaxalrts extends BaseFragment {

    private View rootView;
    private Context homeContext;
    /**
     * Search box that drives the adapter's filter; it stays hidden until a task's onPostExecute
     * makes it visible.
     */
    private EditText edDD;
    /**
     * Null until the first load finishes; every successful or failed list load replaces it with a
     * new instance.
     */
    private DashboardDetaiAdapter adapter;
    private ProgressBar pb_status;
    private RecyclerView lvDD;
    /**
     * Non-cancelable dialog shown by every task in onPreExecute and dismissed in onPostExecute,
     * alongside pb_status and imgAnimation.
     */
    private CustomProgressDialog pdDetail;
    private Animation anim;
    private ImageView imgAnimation;
    /**
     * The single list every load fills; it is handed to the adapter as both its shown list and its
     * full list, so clearing it here also empties the unfiltered adapter.
     */
    private ArrayList<ModelMaxAlert> deviceList = new ArrayList<ModelMaxAlert>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.dashboard_alloverstay, container, false);
        // Dialogs, preferences and toasts all use this context, taken from a static field of
        // HomeActivity rather than from getActivity().
        homeContext = HomeActivity.contMain;
        // Records this screen in the shared page position as 2.
        Apputils.pagepos = 2;
        HomeActivity.textViewToolBarTitle.setText("Max Speed Alerts");
        // Without this call the fragment's options menu, and with it the add item, would not be
        // requested.
        setHasOptionsMenu(true);
        pdDetail = new CustomProgressDialog(homeContext);

        imgAnimation = rootView.findViewById(R.id.imgAnimation);

        edDD = (EditText) rootView.findViewById(R.id.edDD);
        lvDD = (RecyclerView) rootView.findViewById(R.id.lvDashboardDetail);
        // Kept hidden so no text is typed before an adapter exists; the watcher below calls
        // adapter.getFilter() unguarded.
        edDD.setVisibility(View.GONE);
        pb_status = rootView.findViewById(R.id.pb_status);


        //check internet connection
        ConnectivityManager connManager = (ConnectivityManager) homeContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getActiveNetworkInfo();
        // A missing or disconnected network only opens a notice dialog; the fetch at the end of
        // this method still runs.
        if (networkInfo == null || !networkInfo.isConnectedOrConnecting())
        {
            NetworkCheck.onCreateDialog(homeContext);
        }


        // Loaded once and reused by all three tasks, so only one animation object drives
        // imgAnimation.
        anim = AnimationUtils.loadAnimation(homeContext, R.anim.dashboard_loading);


        edDD.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each change filters on the whole current text; the filter runs in the background
                // and publishResults swaps the shown list.
                adapter.getFilter().filter(charSequence);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // First load of the list; later reloads come from a successful delete or update.
        getallAlertData();
        return rootView;
    }

    /**
     * Reloads the list from the server. Clearing deviceList and notifying the adapter first
     * removes the old rows while the fetch runs; on the first call the adapter is still null, so
     * only the list is cleared. It touches views, so it must be called on the UI thread.
     */
    private void getallAlertData() {
        deviceList.clear();
        if (adapter != null)
            adapter.notifyDataSetChanged();
        new getDashboardDetailTask().execute();
    }

    /**
     * Fetches every max speed alert for the stored manager id and rebuilds the list from the JSON
     * array the server returns.
     */
    public class getDashboardDetailTask extends AsyncTask<String, Integer, String>
    {

        @Override
        protected String doInBackground(String... params)
        {
            // Stays empty if the request throws, and the JSONArray constructor then rejects it, so
            // a network failure ends in the error branch of onPostExecute.
            String result = "";
            try
            {
                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(homeContext);
                String managerid = settings.getString("managerid", "");
                // Server choice defaults to 1 when the preference was never saved, which selects
                // the first base URL.
                int serverNumber = settings.getInt("serverurl_pref", 1);
                String BaseUrl = "http://gps.tracker.example/";

                if (serverNumber == 2) {
                    // replaceAll treats "<md>" as a regex, but it has no special characters, and
                    // URL encoding turns any '$' or '\' in the id into %-escapes, so the
                    // replacement is inserted literally.
                    String enquryurl = Apputils.ALLMAXLIST_Url_2
                            .replaceAll("<md>", URLEncoder.encode(managerid));
                    String BaseUrl2 = "http://gps2.tracker.example/";

                    // The full request URL is printed to standard output for every load.
                    System.out.println(BaseUrl2 + enquryurl);
                    result = CustomHttpClient.executeHttpGet(BaseUrl2 + enquryurl);
                } else {
                    String enquryurl = Apputils.ALLMAXLIST_Url
                            .replaceAll("<md>", URLEncoder.encode(managerid));
                    System.out.println(BaseUrl + enquryurl);
                    result = CustomHttpClient.executeHttpGet(BaseUrl + enquryurl);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPreExecute() {
            // Runs on the UI thread before the background work and starts all three loading
            // indicators.
            super.onPreExecute();
            imgAnimation.setVisibility(View.VISIBLE);
            imgAnimation.setAnimation(anim);
            anim.setFillAfter(true);
            anim.startNow();
            anim.start();
            // Failures while showing the progress UI are only logged, so the request still goes
            // ahead.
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

            // Indicators are cleared before parsing, whatever the response was.
            imgAnimation.clearAnimation();
            imgAnimation.setVisibility(View.GONE);
            try {
                pdDetail.dismiss();
                pb_status.setVisibility(View.INVISIBLE);
                // From here on an adapter is set below in both the success and the error path, so
                // the search box can be shown.
                edDD.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Cleared again so the response replaces rows rather than adding to them.
            deviceList.clear();
            try {
                JSONArray jsonArray = null;
                // Anything that is not a JSON array, including the value returned after a failed
                // request, throws JSONException here.
                jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    // getString throws if a key is missing, which stops the loop. For example, if
                    // the third object lacks "speedLimit", the first two alerts are already in
                    // deviceList and the catch branch shows just those two.
                    JSONObject c = jsonArray.getJSONObject(i);

                    ModelMaxAlert dasitems = new ModelMaxAlert();

                    dasitems.setCsMobileNo(c.getString("csMobileNo"));
                    dasitems.setNo(c.getString("no"));
                    dasitems.setDeviceName(c.getString("deviceName"));
                    dasitems.setAlertLimit(c.getString("alertLimit"));
                    dasitems.setTimeDiffernce(c.getString("timeDiffernce"));
                    dasitems.setSpeedLimit(c.getString("speedLimit"));
                    dasitems.setCsEmailAddress(c.getString("csEmailAddress"));

                    deviceList.add(dasitems);
                }
                // The same list is passed twice, so an empty filter shows deviceList itself, and
                // filtering only ever narrows that list.
                adapter = new DashboardDetaiAdapter(homeContext, deviceList, deviceList);

                // A fresh vertical layout manager is set on each successful load.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                lvDD.setLayoutManager(layoutManager);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } catch (JSONException e) {

                e.printStackTrace();
                // On a parse failure the user sees a toast, and the adapter is still rebuilt over
                // whatever rows were parsed before the failure.
                Toast.makeText(homeContext, "Error..!!!", Toast.LENGTH_SHORT).show();

                adapter = new DashboardDetaiAdapter(homeContext, deviceList, deviceList);
                lvDD.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }

        }
    }

    /**
     * Shows one row per alert and wires each row's edit and delete buttons to dialogs that start
     * the update and delete tasks.
     */
    public class DashboardDetaiAdapter extends RecyclerView.Adapter<DashboardDetaiAdapter.CreditHolder> {
        Context context;
        /**
         * The list currently on screen; the filter replaces it, so positions and counts always
         * refer to this list.
         */
        List<ModelMaxAlert> dashboardDetailItems;
        /**
         * Full list the filter searches; it does not change when a filter is applied.
         */
        List<ModelMaxAlert> allItems;
        private Filter fRecords;
        private Dialog dialog;

        public DashboardDetaiAdapter(Context context, ArrayList<ModelMaxAlert> dashboardDetailItems, ArrayList<ModelMaxAlert> allItems) {
            this.context = context;
            this.dashboardDetailItems = dashboardDetailItems;
            this.allItems = allItems;
        }

        @Override
        public CreditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.maxalert_row, null);
            return new CreditHolder(v);
        }

        @Override
        public void onBindViewHolder(final CreditHolder holder, int position) {
            // Captured for the delete listener, which deletes this alert's number.
            final ModelMaxAlert item = dashboardDetailItems.get(position);

            holder.tv_deviceName.setText("Device Name : " + item.getDeviceName());
            holder.tv_Mobileno.setText("Mobile : " + item.getCsMobileNo());
            holder.tv_Email.setText("Email : " + item.getCsEmailAddress());
            holder.tv_Staytime.setText("Time Differnce : " + item.getTimeDiffernce());
            holder.tv_Alrtlimit.setText("Alert Limit : " + item.getAlertLimit());
            holder.tv_speedLimit.setText("Speed Limit : " + item.getSpeedLimit());

            holder.iv_edit.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    // The position from bind time is looked up in the list shown when the click
                    // happens.
                    final ModelMaxAlert model = dashboardDetailItems.get(position);

                    final Dialog dialog = new Dialog(context);
                    dialog.getWindow();
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(R.layout.dialog_maxspeed);
                    // Widens the dialog to full width; it is done after setContentView so the
                    // window already holds the layout.
                    dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);


                    final TextInputEditText et_limit = (TextInputEditText) dialog.findViewById(R.id.et_limit);
                    final TextInputEditText et_mobile = (TextInputEditText) dialog.findViewById(R.id.et_mobile);
                    final TextInputEditText et_email = (TextInputEditText) dialog.findViewById(R.id.et_email);
                    final TextInputEditText etTime = (TextInputEditText) dialog.findViewById(R.id.et_time);

                    dialog.setCancelable(false);
                    Button btn_ok = (Button) dialog.findViewById(R.id.BTN_OK1);
                    btn_ok.setText("Update");
                    // The time field is hidden, so only the limit, mobile and email fields are
                    // editable here.
                    etTime.setVisibility(View.GONE);
                    // Fields start with the alert's current values, so the user can change only
                    // one of them.
                    et_limit.setText(model.getSpeedLimit());
                    et_mobile.setText(model.getCsMobileNo());
                    et_email.setText(model.getCsEmailAddress());

                    btn_ok.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            // The dialog closes before validation, so an empty field only shows a
                            // toast and the dialog has to be opened again.
                            dialog.dismiss();

                            // The speed and mobile fields are only checked for emptiness, in that
                            // order; the email may be empty and is sent as it is.
                            if (et_limit.getText().length() == 0) {
                                Toast.makeText(context, "Enter Valid Speed..", Toast.LENGTH_SHORT).show();
                            } else {
                                if (et_mobile.getText().length() != 0) {
                                    // Arguments follow the constructor order: mobile, email, the
                                    // alert's number, then the speed limit, each trimmed.
                                    new UpdateAlertDetailTask(et_mobile.getText().toString().trim(), et_email.getText().toString().trim(), model.getNo(), et_limit.getText().toString().trim()).execute();
                                } else {
                                    Toast.makeText(context, "Enter Valid Mobile Number..!!!", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    });


                    Button btn_cancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
                    btn_cancel.setText("Cancel");

                    btn_cancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });

                    dialog.show();
                }
            });

            holder.iv_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirmation dialog; the alert is deleted only from the OK button.
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Delete");

                    builder.setMessage("Are you sure you want to delete?")
                            .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Deletes by the number of the item bound to this row; the
                                    // list is refreshed only after the server confirms.
                                    new DeleteAlertDetailTask(item.getNo()).execute();
                                }
                            })
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    AlertDialog alert = builder.create();
                    alert.show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Counts the shown list, so the count follows the active filter.
            return dashboardDetailItems.size();
        }

        /**
         * Creates the filter on first use and reuses it afterwards, so all keystrokes go through
         * one RecordFilter.
         */
        public Filter getFilter() {
            if (fRecords == null) {
                fRecords = new RecordFilter();
            }

            return fRecords;
        }

        /**
         * Caches the row's views once per holder so binding does not look them up again.
         */
        public class CreditHolder extends RecyclerView.ViewHolder {
            TextView tv_speedLimit, tv_deviceName, tv_Mobileno, tv_Email, tv_Staytime, tv_Alrtlimit;
            ImageView iv_edit, iv_delete;

            public CreditHolder(View itemView) {
                super(itemView);
                tv_speedLimit = itemView.findViewById(R.id.tv_speedLimit);
                tv_deviceName = itemView.findViewById(R.id.tv_deviceName);
                tv_Mobileno = itemView.findViewById(R.id.tv_Mobileno);
                tv_Email = itemView.findViewById(R.id.tv_Email);
                tv_Staytime = itemView.findViewById(R.id.tv_Staytime);
                tv_Alrtlimit = itemView.findViewById(R.id.tv_Alrtlimit);
                iv_edit = itemView.findViewById(R.id.iv_edit);
                iv_delete = itemView.findViewById(R.id.iv_delete);
            }
        }

        /**
         * Matches alerts by device name, runs in the background, and hands the matches to the
         * adapter on the UI thread.
         */
        private class RecordFilter extends Filter {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                FilterResults results = new FilterResults();
                System.out.println("filter text====" + constraint);

                // Null or empty text restores the full list, which clears the filter.
                if (constraint == null || constraint.length() == 0) {
                    System.out.println("---------No need for filter--------");
                    results.values = allItems;

                    results.count = allItems.size();
                } else {
                    List<ModelMaxAlert> dasItems = new ArrayList<>();

                    for (ModelMaxAlert m : allItems) {
                        // Matching is a case-insensitive substring test; for example "ab" matches
                        // a device named "Truck AB-12".
                        if (m.getDeviceName().toUpperCase().contains(constraint.toString().toUpperCase())) {
                            dasItems.add(m);
                        }
                    }

                    results.values = dasItems;
                    results.count = dasItems.size();
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Both branches do the same thing: the result list becomes the shown list, and a
                // result with no matches shows no rows.
                if (results.count == 0) {
                    System.out.println("if results.count == 0");
                    dashboardDetailItems = (List<ModelMaxAlert>) results.values;
                    notifyDataSetChanged();
                } else {
                    System.out.println("else results.count == 0");
                    dashboardDetailItems = (List<ModelMaxAlert>) results.values;
                    notifyDataSetChanged();
                }
            }
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // Adds the menu's add item, which onOptionsItemSelected handles.
        inflater.inflate(R.menu.menu_add, menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.add:
                FragmentManager fragmentMgr = FragmentAllMaxalrts.this.getActivity().getSupportFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentMgr.beginTransaction();
                // Replaces the content frame with the shared add-alert fragment held by
                // HomeActivity, and names the back stack entry after that fragment's string form
                // so Back returns here.
                fragmentTransaction.replace(R.id.content_frame, HomeActivity.fragmentAddMaxSpeed);
                fragmentTransaction.addToBackStack(String.valueOf(HomeActivity.fragmentAddMaxSpeed));
                fragmentTransaction.commit();
                break;
        }

        // Returns false for every item, including add after it has been handled.
        return false;
    }


    /**
     * Deletes one alert on the server by its number and reloads the list when the server reports
     * success.
     */
    public class DeleteAlertDetailTask extends AsyncTask<String, Integer, String> {
        /**
         * The alert's "no" value, sent as the "<srno>" placeholder.
         */
        private String srno;

        public DeleteAlertDetailTask(String srno) {
            this.srno = srno;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {

                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(homeContext);
                int serverNumber = settings.getInt("serverurl_pref", 1);
                String BaseUrl = "http://gps.tracker.example/";

                if (serverNumber == 2) {
                    // The only placeholder is "<srno>"; the value is URL-encoded like every other
                    // value in this file.
                    String enquryurl = Apputils.DELETEMAXLIST_Url_2
                            .replaceAll("<srno>", URLEncoder.encode(srno));
                    String BaseUrl2 = "http://gps2.tracker.example/";

                    System.out.println(BaseUrl2 + enquryurl);
                    result = CustomHttpClient.executeHttpGet(BaseUrl2 + enquryurl);
                } else {

                    String enquryurl = Apputils.DELETEMAXLIST_Url
                            .replaceAll("<srno>", URLEncoder.encode(srno));
                    System.out.println(BaseUrl + enquryurl);
                    result = CustomHttpClient.executeHttpGet(BaseUrl + enquryurl);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        /**
         * Uses the same indicators as the list load, so a reload started from onPostExecute shows
         * them again.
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

        @Override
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


            // The response is trimmed and compared as text: "0" means the server did not delete,
            // "1" means success, and anything else, including the value returned after a failed
            // request, shows a generic error.
            if (result.trim().equalsIgnoreCase("0")) {
                Toast.makeText(homeContext, "Data not delete..!!!", Toast.LENGTH_SHORT).show();
            } else if (result.trim().equalsIgnoreCase("1")) {
                Toast.makeText(homeContext, "Data delete successfully..!!!", Toast.LENGTH_SHORT).show();
                // The deleted row is not removed locally; the whole list is fetched again.
                getallAlertData();
            } else {
                Toast.makeText(homeContext, "Error..!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Sends an edited speed limit, mobile number and email for one alert and reloads the list when
     * the server reports success.
     */
    public class UpdateAlertDetailTask extends AsyncTask<String, Integer, String> {
        private String csMobileNo;
        private String csEmailAddress;
        private String srno;
        private String slimit;

        /**
         * The order of the four arguments must match the call in the edit dialog, since they are
         * all strings.
         */
        public UpdateAlertDetailTask(String csMobileNo, String csEmailAddress, String srno, String slimit) {
            this.csMobileNo = csMobileNo;
            this.csEmailAddress = csEmailAddress;
            this.srno = srno;
            this.slimit = slimit;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {

                SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(homeContext);
                int serverNumber = settings.getInt("serverurl_pref", 1);
                String BaseUrl = "http://gps.tracker.example/";

                if (serverNumber == 2) {
                    // Four placeholders are replaced in turn, each with its URL-encoded value;
                    // values encoded this way contain no '<', so a replaced value cannot create a
                    // new placeholder.
                    String enquryurl = Apputils.UPDATEMAXLIST_Url_2
                            .replaceAll("<mNmber>", URLEncoder.encode(csMobileNo))
                            .replaceAll("<email>", URLEncoder.encode(csEmailAddress))
                            .replaceAll("<srno>", URLEncoder.encode(srno))
                            .replaceAll("<slimit>", URLEncoder.encode(slimit));
                    String BaseUrl2 = "http://gps2.tracker.example/";

                    System.out.println(BaseUrl2 + enquryurl);
                    result = CustomHttpClient.executeHttpGet(BaseUrl2 + enquryurl);
                } else {

                    String enquryurl = Apputils.UPDATEMAXLIST_Url
                            .replaceAll("<mNmber>", URLEncoder.encode(csMobileNo))
                            .replaceAll("<email>", URLEncoder.encode(csEmailAddress))
                            .replaceAll("<srno>", URLEncoder.encode(srno))
                            .replaceAll("<slimit>", URLEncoder.encode(slimit));
                    System.out.println(BaseUrl + enquryurl);
                    result = CustomHttpClient.executeHttpGet(BaseUrl + enquryurl);
                }


            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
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
                edDD.setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Same response codes as the delete task: "0" means not updated, "1" means success,
            // and anything else shows an error.
            if (result.trim().equalsIgnoreCase("0")) {
                Toast.makeText(homeContext, "Data not update..!!!", Toast.LENGTH_SHORT).show();
            } else if (result.trim().equalsIgnoreCase("1")) {
                Toast.makeText(homeContext, "Data update successfully..!!!", Toast.LENGTH_SHORT).show();
                // Reloading shows the new values, since the edited model object itself is never
                // changed.
                getallAlertData();
            } else {
                Toast.makeText(homeContext, "Error..!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }


}
