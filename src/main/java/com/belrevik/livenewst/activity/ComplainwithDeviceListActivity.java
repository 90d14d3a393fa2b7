/*
 * Lets the manager file a complaint about one of their devices. On create, two AsyncTasks fetch
 * the device list into the app-wide Apputils.alldevicelist and the complaint types into
 * templateList, and each list feeds a spinner. The submit button checks the customer name, a
 * ten-character number, and either a chosen type or a remark. It then starts addComplain, which
 * maps both spinner selections back to a device id and a type string, fills the URL placeholders
 * and sends an HTTP GET. A reply whose first object has succ equal to "1" closes the screen. All
 * three tasks share one loading animation, progress bar and dialog.
 */
package com.belrevik.livenewst.activity;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.adapter.DeviceAdapter;
import com.belrevik.livenewst.adapter.TemplateAdapter;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelClassDeviceNameAll;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplainwithDeviceListActivity extends AppCompatActivity implements View.OnClickListener {
    String TAG = "PrepaidActivity";
    private ImageView imgAnimation;
    private Animation anim;
    private ProgressBar pb_status;
    private CustomProgressDialog pdDetail;
    private ImageView backarrow;
    private Dialog dialog;
    private Button bt_recharge;
    private EditText et_remark,et_Cusname,et_Cusnumber;
    private Spinner spinner_servicelist,spinner_Device;
    /**
     * Once getTemplateList finishes, index 0 holds the "Select complain type" placeholder, so
     * spinner positions map directly to entries here.
     */
    private ArrayList<String> templateList = new ArrayList<>();
    /**
     * Device id, written by addComplain from the device spinner; it keeps its previous value,
     * initially empty, if that lookup fails.
     */
    private String did="";
    /**
     * Complaint type chosen at submit time; it keeps its prior value, initially empty, when
     * templateList has no entry at the selected position.
     */
    String template= "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaindevicelist);
        initComponent();
        // Both tasks are started here, and each onPreExecute runs immediately on the main thread.
        // The shared dialog is therefore shown twice, and the first onPostExecute to run hides the
        // animation and dismisses it.
        new getDeviceList().execute();
        new getTemplateList().execute();
    }

    private void initComponent() {
        anim = AnimationUtils.loadAnimation(this, R.anim.dashboard_loading);
        /* Input find by Id......*/
        imgAnimation = findViewById(R.id.imgAnimation);
        pb_status = findViewById(R.id.pb_status);
        pdDetail = new CustomProgressDialog(this);
        et_remark = findViewById(R.id.et_remark);
        et_Cusname = findViewById(R.id.et_Cusname);
        et_Cusnumber = findViewById(R.id.et_Cusnumber);
        spinner_servicelist = findViewById(R.id.spinner_servicelist);
        spinner_Device = findViewById(R.id.spinner_Device);
        backarrow = findViewById(R.id.backarrow);
        bt_recharge = findViewById(R.id.bt_recharge);
        /* Button check Click........*/
        backarrow.setOnClickListener(this);
        bt_recharge.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == backarrow) {
            finish();
        }
        if (v==bt_recharge){
            try {
                // Before the types have loaded, templateList is empty, so get throws and template
                // stays empty. That makes the placeholder check below not apply.
                int checkPostion = spinner_servicelist.getSelectedItemPosition();
                template = (templateList.get(checkPostion));
            } catch (Exception e) {

            }
            if (TextUtils.isEmpty(et_Cusname.getText())){
                Toast.makeText(this, "Enter Valid customer name...!!!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Exactly ten characters are required: "98765" (5) and "98765432101" (11) are both
            // rejected. Only the length is checked here.
            if (et_Cusnumber.getText().length() != 10){
                Toast.makeText(this, "Enter Valid customer number...!!!", Toast.LENGTH_SHORT).show();
                return;
            }
            // When the placeholder is selected, a remark alone is enough; with a real type chosen,
            // the remark may be empty.
            if (template.equalsIgnoreCase("Select complain type")){
                if (TextUtils.isEmpty(et_remark.getText())){
                    Toast.makeText(this, "Select valid complain type or enter valid complain message", Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // Validation has passed; the task builds the request from the field values as they are
            // when it runs.
            new addComplain().execute();

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Submits the complaint; on success the activity finishes, otherwise it stays open so the user
     * can try again.
     */
    public class addComplain extends AsyncTask<String, Integer, String> {
        String result = "";

        @Override
        protected String doInBackground(String... params) {
            try {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ComplainwithDeviceListActivity.this);
                String mid = pref.getString("managerid", "");
                try {
                    // The spinner position indexes the same shared list the device adapter was
                    // built from, so position k picks device k's did; a failure leaves did
                    // unchanged.
                    did = Apputils.alldevicelist.get(spinner_Device.getSelectedItemPosition()).getDid();
                } catch (Exception e) {

                }

                // Each placeholder gets a URL-encoded value, so spaces become '+' and no '$' or
                // backslash reaches replaceAll's replacement string. Example: a remark "front
                // door" is inserted as "front+door".
                String url =  Apputils.addcomplaint_Url
                        .replaceAll("<did>", URLEncoder.encode(did))
                        .replaceAll("<mid>", URLEncoder.encode(mid))
                        .replaceAll("<customername>", URLEncoder.encode(et_Cusname.getText().toString()))
                        .replaceAll("<complainmsg>", URLEncoder.encode(et_remark.getText().toString()))
                        .replaceAll("<customercall>", URLEncoder.encode(et_Cusnumber.getText().toString()))
                        .replaceAll("<complaintype>", URLEncoder.encode(template));

                // Same server rule as the other requests: the value 2 selects the second host, and
                // anything else, including the default 1, keeps the first.
                int serverpref = pref.getInt("serverurl_pref", 1);
                String server = "http://gps.tracker.example/";

                if (serverpref == 2) {
                    server = "http://gps2.tracker.example/";
                }

                System.out.println(server+url);
                result = CustomHttpClient.executeHttpGet(server + url);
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
            try {
                JSONArray jsonarray = new JSONArray(result);
                // Only the first object of the reply array is read, and its succ field is compared
                // with "1" ignoring case.
                JSONObject jsonobject = jsonarray.getJSONObject(0);
                String succ = jsonobject.getString("succ");
                if (succ.equalsIgnoreCase("1")){
                    Toast.makeText(ComplainwithDeviceListActivity.this, "Complain register successfully..!!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ComplainwithDeviceListActivity.this, "Complain not registered..!!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception exr) {
                // An empty result, a reply that is not an array, or a missing succ all land here
                // and show the same failure message.
                Toast.makeText(ComplainwithDeviceListActivity.this, "Complain not registered..!!", Toast.LENGTH_SHORT).show();
            }
            // Rebinds the complaint-type spinner with a new adapter over templateList after every
            // submit attempt.
            TemplateAdapter templateAdapter = new TemplateAdapter(ComplainwithDeviceListActivity.this, R.layout.spinnertitle, templateList);
            spinner_servicelist.setAdapter(templateAdapter);
            templateAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads the manager's devices into the app-wide Apputils.alldevicelist, which addComplain
     * later indexes by spinner position.
     */
    public class getDeviceList extends AsyncTask<String, Integer, String> {

        String result = "";
        @Override
        protected String doInBackground(String... params) {

            try {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ComplainwithDeviceListActivity.this);
                String mid = pref.getString("managerid", "");
                String url =  Apputils.getdevice_name_all.replaceAll("<mid>", URLEncoder.encode(mid));
                int serverpref = pref.getInt("serverurl_pref", 1);
                String server = "http://gps.tracker.example/";

                if (serverpref == 2) {
                    server = "http://gps2.tracker.example/";
                }
                System.out.println(server+url);
                result = CustomHttpClient.executeHttpGet(server + url);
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
            try {
                JSONArray jsonarray = new JSONArray(result);
                System.out.println("JArray===>"+jsonarray);
                // An empty array leaves any previously loaded devices in place; only a non-empty
                // reply replaces them.
                if (jsonarray.length() > 0) {
                    Apputils.alldevicelist.clear();
                }
                for (int i = 0; i < jsonarray.length(); i++) {
                    ModelClassDeviceNameAll pd = new ModelClassDeviceNameAll();
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    // Device names are trimmed and ids are kept as received; each device starts
                    // unticked.
                    String dname = jsonobject.getString("dname").trim();
                    String did = jsonobject.getString("did");

                    pd.setTick(false);
                    pd.setDname(dname);
                    pd.setDid(did);
                    Apputils.alldevicelist.add(pd);
                }
            } catch (Exception e) {
                // On any parse failure the shared list is emptied, including items added before
                // the failing element.
                Apputils.alldevicelist.clear();
            }
            DeviceAdapter deviceAdapter = new DeviceAdapter(ComplainwithDeviceListActivity.this, R.layout.spinnertitle, Apputils.alldevicelist);
            spinner_Device.setAdapter(deviceAdapter);
            deviceAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Loads complaint type names for the type spinner; the URL has no placeholders to fill.
     */
    public class getTemplateList extends AsyncTask<String, Integer, String> {

        String result = "";
        @Override
        protected String doInBackground(String... params) {

            try {
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(ComplainwithDeviceListActivity.this);
                pref.getString("managerid", "");
                String url =  Apputils.complaintype_list;

                int serverpref = pref.getInt("serverurl_pref", 1);
                String server = "http://gps.tracker.example/";

                if (serverpref == 2) {
                    server = "http://gps2.tracker.example/";
                }
                System.out.println(server+url);
                result = CustomHttpClient.executeHttpGet(server + url);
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
            // The placeholder is added before parsing, so it sits at index 0 even when the request
            // or parsing fails; server types follow at indexes 1 to n.
            templateList.add("Select complain type");
            try {
                JSONArray jsonarray = new JSONArray(result);
                // A malformed element stops the loop, and the types added before it are kept.
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject jsonobject = jsonarray.getJSONObject(i);
                    templateList.add(jsonobject.getString("complainType"));
                }
            } catch (Exception ex) {
            }
            TemplateAdapter templateAdapter = new TemplateAdapter(ComplainwithDeviceListActivity.this, R.layout.spinnertitle, templateList);
            spinner_servicelist.setAdapter(templateAdapter);
            templateAdapter.notifyDataSetChanged();
        }
    }
}
