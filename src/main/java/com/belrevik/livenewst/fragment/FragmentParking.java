/*
 * Shows the manager's stationary vehicles, each with a switch whose state is saved per device id,
 * and starts or stops BoundService. When the view is created, initComponent wires the views,
 * starts getDeviceList and sets which service button shows, based on whether the service is
 * running. The task fetches JSON, keeps rows whose speed is exactly "0.0" and hands them to
 * DashboardDetaiAdapter. The start button starts and binds the service through
 * boundServiceConnection, which records the binding in isBound. Both the stop button and onStop
 * release that binding before the service is stopped or the fragment stops.
 */
package com.belrevik.livenewst.fragment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelClassDeviceList;
import com.belrevik.livenewst.prefrence.PrefManager;
import com.belrevik.livenewst.service.BoundService;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentParking extends BaseFragment implements View.OnClickListener {

    private String TAG = "FragmentParking";
    private View rootView;
    private Button btn_service_start, btn_service_stop;
    private ProgressBar pb_status;
    private RecyclerView recyclerView;
    /**
     * Filled by getDeviceList and handed to the adapter as the same list object, so clearing it
     * also empties what the adapter shows.
     */
    ArrayList<ModelClassDeviceList> devicelist = new ArrayList<>();
    private CustomProgressDialog pdDetail;
    private ImageView imgAnimation;
    private Animation anim;
    private DashboardDetaiAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_parking, container, false);
        initComponent();
        return rootView;
    }

    private void initComponent() {
        // Sets the same shared page position and toolbar title fields as other screens, so the
        // last screen to open wins.
        Apputils.pagepos = 2;
        HomeActivity.textViewToolBarTitle.setText("Parking Mode");
        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.dashboard_loading);
        btn_service_start = (Button) rootView.findViewById(R.id.btn_service_start);
        btn_service_stop = (Button) rootView.findViewById(R.id.btn_service_stop);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
        pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);
        pdDetail = new CustomProgressDialog(getActivity());


        // The load runs in the background while the button state below is set at once from the
        // service check.
        new getDeviceList().execute();

        getButtonTextStatus();
        btn_service_start.setOnClickListener(this);
        btn_service_stop.setOnClickListener(this);
    }

    /**
     * Exactly one of the two buttons is visible at a time, chosen from whether BoundService
     * currently appears among the running services.
     */
    private void getButtonTextStatus() {

        if (isMyServiceRunning(getActivity(), BoundService.class)) {
            btn_service_stop.setVisibility(View.VISIBLE);
            btn_service_start.setVisibility(View.GONE);
        } else {
            btn_service_start.setVisibility(View.VISIBLE);
            btn_service_stop.setVisibility(View.GONE);
        }
    }


    public static boolean isMyServiceRunning(Activity activity, Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        // Compares fully qualified class names, so only this exact service class counts, not a
        // subclass or another class with the same simple name.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Set while connected; the binding flag below is what the stop button and onStop check before
     * unbinding.
     */
    BoundService boundService;
    private boolean mBound = false;
    boolean isBound = false;

    @Override
    public void onClick(View v) {

        if (v == btn_service_start) {
            Intent intent = new Intent(getActivity(), BoundService.class);
            getActivity().startService(intent);
            // BIND_AUTO_CREATE together with the earlier startService means the service is both
            // started and bound by this fragment.
            getActivity().bindService(intent, boundServiceConnection, Context.BIND_AUTO_CREATE);

            // Runs right after the start request, so the buttons reflect whatever the
            // running-service list shows at that moment.
            getButtonTextStatus();
        }
        if (v == btn_service_stop) {
            Intent intent = new Intent(getActivity(), BoundService.class);
            // While this fragment still holds a binding, stopService does not destroy the service
            // until the binding is released, so the binding is released first.
            if (isBound) {
                getActivity().unbindService(boundServiceConnection);
                isBound = false;
            }
            getActivity().stopService(intent);
            getButtonTextStatus();

        }
    }


    private ServiceConnection boundServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The binder is cast to the service's own binder type, which only works if
            // BoundService returns a MyBinder from onBind.
            BoundService.MyBinder binder = (BoundService.MyBinder) service;
            boundService = binder.getService();
            isBound = true;

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Called only when the service's process ends unexpectedly; the flag is cleared so
            // later code does not try to unbind a dead binding.
            isBound = false;
            boundService = null;
        }
    };


    public class getDeviceList extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity());
                String managerId = sharedPref.getString("managerid", "");
                // The manager id is URL-encoded before being put into the template, so characters
                // such as spaces or ampersands cannot break the query.
                String url = Apputils.device_list.replaceAll("<mid>",
                        URLEncoder.encode(managerId));
                int radio_pos = sharedPref.getInt("serverurl_pref", 1);
                // The same preference as the overstay screen picks the host; any value other than
                // 2, including the default 1, uses the first server.
                String domain = "http://server1.example/";
                if (radio_pos == 2) {
                    domain = "http://server2.example/";
                }
                System.out.println(domain + url);
                result = CustomHttpClient.executeHttpGet(domain + url);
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
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The list is cleared first, so a reload after the view is rebuilt does not append
            // the same rows again.
            devicelist.clear();
            try {
                // If the body is empty or a row lacks one of these keys, parsing stops there, and
                // rows added before the failure remain in the list.
                JSONArray jsonArray = new JSONArray(result);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    ModelClassDeviceList setdata = new ModelClassDeviceList();
                    setdata.setLocation(jsonObject.getString("location"));
                    setdata.setSpeed(jsonObject.getString("speed"));
                    setdata.setDdate(jsonObject.getString("ddate"));
                    setdata.setDname(jsonObject.getString("dname"));
                    setdata.setAc(jsonObject.getString("ac"));
                    setdata.setIgnition(jsonObject.getString("ignition"));
                    setdata.setPower(jsonObject.getString("power"));
                    setdata.setDid(jsonObject.getString("did"));
                    setdata.setLatlang(jsonObject.getString("latlang"));
                    setdata.setType(jsonObject.getString("type"));
                    setdata.setLastmove(jsonObject.getString("lastmove"));
                    setdata.setBattery(jsonObject.getString("Battery"));
                    setdata.setHoldtime(jsonObject.getString("holdtime"));
                    // Read as a JSON boolean, so a row whose "gps" is the string "true" or a
                    // number makes getBoolean throw and ends the loop.
                    setdata.setGps(jsonObject.getBoolean("gps"));

                    // only vehicles that are currently standing still are listed
                    if (jsonObject.getString("speed").equalsIgnoreCase("0.0")) {
                        devicelist.add(setdata);

                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Built outside the try, so an adapter is always installed, showing whatever rows were
            // parsed, even none.
            adapter = new DashboardDetaiAdapter(getActivity(), devicelist);
            RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);
            Log.e("TAG", "devicelist : " + devicelist.size());

        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (isBound) {
            getActivity().unbindService(boundServiceConnection);
            isBound = false;
        }
    }

    public class DashboardDetaiAdapter extends RecyclerView.Adapter<DashboardDetaiAdapter.CreditHolder> {
        Context context;
        private Dialog dialog;
        List<ModelClassDeviceList> dashboardDetailItems;

        /**
         * Keeps the caller's list without copying it, so later changes to devicelist show up after
         * the next notify or rebind.
         */
        public DashboardDetaiAdapter(Context context, ArrayList<ModelClassDeviceList> deviceList) {
            this.context = context;
            this.dashboardDetailItems = deviceList;

        }

        public class CreditHolder extends RecyclerView.ViewHolder {
            TextView digi_name;
            SwitchCompat sw_onoff;

            public CreditHolder(View itemView) {
                super(itemView);
                digi_name = itemView.findViewById(R.id.digi_name);
                sw_onoff = itemView.findViewById(R.id.sw_onoff);
            }
        }

        @Override
        public CreditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_parking, null);
            return new CreditHolder(itemView);
        }

        @Override
        public void onBindViewHolder(CreditHolder holder, int position) {
            final ModelClassDeviceList device = dashboardDetailItems.get(position);

            // The old listener is removed first so that setting the checked state below for a
            // recycled row does not save a preference for the previous device.
            holder.sw_onoff.setOnCheckedChangeListener(null);
            holder.digi_name.setText(device.getDname());
            Log.e(TAG, "PrefManager "+device.getDid()+"=" + PrefManager.getPref(context,device.getDid()));

            try{
            // The saved value is the string "true" or "false" keyed by device id; if reading it
            // throws, the switch keeps its current checked state.
            if (PrefManager.getPref(context,device.getDid()).equalsIgnoreCase("true")){
                holder.sw_onoff.setChecked(true);
            }else{
                holder.sw_onoff.setChecked(false);
            }}catch (Exception e){}

            // Each user toggle saves its state at once under this row's device id, so the choice
            // outlives the list and the app session.
            holder.sw_onoff.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Log.e(TAG, "isChecked  " + isChecked);
                    if (isChecked) {
                        Log.e(TAG, "11111  ");
                        PrefManager.savePref(getActivity(),device.getDid(),"true");

                    } else {
                        Log.e(TAG, "222222  ");
                        PrefManager.savePref(getActivity(),device.getDid(),"false");

                    }
                }
            });
        }


        @Override
        public int getItemCount() {
            // Counts the shared devicelist, which holds only the stationary vehicles kept during
            // parsing.
            return dashboardDetailItems.size();
        }

        private Filter fRecords;
    }
}
