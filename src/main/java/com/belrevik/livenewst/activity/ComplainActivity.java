/*
 * Lets the user file a complaint for a device id passed in the intent: it loads the complaint
 * types into a spinner, checks the input, sends it as a GET request and reports the outcome in a
 * toast. onCreate reads "did" and starts getTemplateList, whose result puts a "Select complain
 * type" placeholder and then the server's types into templateList and the spinner. A click on
 * bt_recharge reads the chosen type from templateList by spinner position, so the list and the
 * spinner must stay in the same order. It then starts addComplain, which substitutes all values
 * into Apputils.addcomplaint_Url. Both tasks share the loading animation, the progress bar and
 * pdDetail.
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
import com.belrevik.livenewst.adapter.TemplateAdapter;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplainActivity extends AppCompatActivity implements View.OnClickListener {
    String TAG = "PrepaidActivity";

    private ImageView backarrow;
    private EditText et_remark, et_Cusname, et_Cusnumber;
    private Spinner spinner_servicelist;
    private Button bt_recharge;
    private Animation anim;
    private ImageView imgAnimation;
    private ProgressBar pb_status;
    private CustomProgressDialog pdDetail;
    private Dialog dialog;
    /**
     * Index 0 holds the placeholder once the types have loaded; the spinner's positions map
     * one-to-one onto these indexes.
     */
    private ArrayList<String> templateList = new ArrayList<String>();
    private String did = "";
    String template = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complain);
        try {
            // If the extra is missing, getStringExtra returns null, so did becomes null rather
            // than keeping its empty default.
            did = getIntent().getStringExtra("did");
        } catch (Exception e) {

        }

        initComponent();
        // The complaint types are requested as soon as the views exist, so the spinner is
        // populated before the user submits.
        new getTemplateList().execute();
    }

    private void initComponent() {
        anim = AnimationUtils.loadAnimation(this, R.anim.dashboard_loading);
        imgAnimation = (ImageView) findViewById(R.id.imgAnimation);
        pb_status = (ProgressBar) findViewById(R.id.pb_status);
        pdDetail = new CustomProgressDialog(this);
        et_remark = (EditText) findViewById(R.id.et_remark);
        et_Cusname = (EditText) findViewById(R.id.et_Cusname);
        et_Cusnumber = (EditText) findViewById(R.id.et_Cusnumber);
        spinner_servicelist = (Spinner) findViewById(R.id.spinner_servicelist);
        backarrow = (ImageView) findViewById(R.id.backarrow);
        bt_recharge = (Button) findViewById(R.id.bt_recharge);
        backarrow.setOnClickListener(this);
        bt_recharge.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // These are separate checks; a click on the back arrow only finishes, because it cannot
        // also be bt_recharge.
        if (view == backarrow) {
            finish();
        }
        if (view == bt_recharge) {
            try {
                // If the types have not loaded yet, get throws and the exception is swallowed, so
                // template keeps its previous value; the initial empty string is not equal to the
                // placeholder and passes the type check below.
                int position = spinner_servicelist.getSelectedItemPosition();
                template = templateList.get(position);
            } catch (Exception e) {

            }

            if (TextUtils.isEmpty(et_Cusname.getText())) {
                Toast.makeText(ComplainActivity.this, "Enter Valid customer name...!!!", Toast.LENGTH_SHORT).show();
                return;
            }
            // Requires exactly 10 characters; for example, "98765" is rejected and so is an
            // 11-character entry.
            if (et_Cusnumber.getText().length() != 10) {
                Toast.makeText(ComplainActivity.this, "Enter Valid customer number...!!!", Toast.LENGTH_SHORT).show();
                return;
            }
            // The request goes out if either a real type is chosen or a remark is typed; with the
            // placeholder plus a remark, the placeholder text is sent as the complaint type.
            if (template.equalsIgnoreCase("Select complain type") && TextUtils.isEmpty(et_remark.getText())) {
                Toast.makeText(ComplainActivity.this, "Select valid complain type or enter valid complain message", Toast.LENGTH_SHORT).show();
                return;
            }

            new addComplain().execute();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    public class addComplain extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            String _result = "";
            try {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ComplainActivity.this);
                String managerId = sharedPreferences.getString("managerid", "");
                // Every value is form-encoded before substitution, so replaceAll inserts it
                // literally; encoded text has no '$' or '\'.
                String url = Apputils.addcomplaint_Url
                        .replaceAll("<did>", URLEncoder.encode(did))
                        .replaceAll("<mid>", URLEncoder.encode(managerId))
                        .replaceAll("<customername>", URLEncoder.encode(et_Cusname.getText().toString()))
                        .replaceAll("<complainmsg>", URLEncoder.encode(et_remark.getText().toString()))
                        .replaceAll("<customercall>", URLEncoder.encode(et_Cusnumber.getText().toString()))
                        .replaceAll("<complaintype>", URLEncoder.encode(template));

                // Same host rule as elsewhere: only 2 selects the secondary host, and any other
                // value uses the primary one.
                int serverpref = sharedPreferences.getInt("serverurl_pref", 1);
                String mBaseUrl = "http://primary.example/";
                if (serverpref == 2) {
                    mBaseUrl = "http://secondary.example/";
                }
                System.out.println(mBaseUrl + url);
                // On any exception above, _result stays "" and onPostExecute reports the complaint
                // as not registered.
                _result = CustomHttpClient.executeHttpGet(mBaseUrl + url);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return _result;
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
            } catch (Exception
                    e) {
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
                // The reply must be an array whose first object has "succ"; "1" (case-insensitive)
                // shows the success toast and closes the screen, while any other value, an empty
                // body or a parse error shows the failure toast.
                JSONArray jsonarray = new JSONArray(result);
                String succ = jsonarray.getJSONObject(0).getString("succ");
                if (succ.equalsIgnoreCase("1")) {
                    Toast.makeText(ComplainActivity.this, "Complain register successfully..!!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(ComplainActivity.this, "Complain not registered..!!", Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                Toast.makeText(ComplainActivity.this, "Complain not registered..!!", Toast.LENGTH_SHORT).show();

            }


            // Rebuilds the spinner from the current templateList after each submission attempt,
            // even when the activity is finishing.
            TemplateAdapter dataAdapter = new TemplateAdapter(ComplainActivity.this, R.layout.spinnertitle, templateList);
            spinner_servicelist.setAdapter(dataAdapter);
            dataAdapter.notifyDataSetChanged();
        }
    }

    public class getTemplateList extends AsyncTask<String, Integer, String> {

        @Override
        protected String doInBackground(String... strings) {
            // Stays empty if the request throws, which leaves the spinner with only the
            // placeholder.
            String _result = "";
            try {
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(ComplainActivity.this);
                String managerId = sharedPreferences.getString("managerid", "");
                String url = Apputils.complaintype_list;
                int serverpref = sharedPreferences.getInt("serverurl_pref", 1);
                String mBaseUrl = "http://primary.example/";
                if (serverpref == 2) {
                    mBaseUrl = "http://secondary.example/";
                }
                System.out.println(mBaseUrl + url);
                _result = CustomHttpClient.executeHttpGet(mBaseUrl + url);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return _result;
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
            } catch (Exception
                    e) {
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
            // The placeholder is added before parsing so it is present even when the request
            // fails; the list is not cleared here, so each run appends to it.
            templateList.add("Select complain type");
            try {

                JSONArray jsonarray = new JSONArray(result);
                for (int i = 0; i < jsonarray.length(); i++) {
                    JSONObject json = jsonarray.getJSONObject(i);


                    // Each element must carry complainType; a missing key ends the loop, and the
                    // types added before it are kept.
                    String complainType = json.getString("complainType");
                    templateList.add(complainType);
                }

            } catch (Exception e) {

            }


            // Set even when parsing failed, so the spinner always shows at least the placeholder.
            TemplateAdapter dataAdapter = new TemplateAdapter(ComplainActivity.this, R.layout.spinnertitle, templateList);
            spinner_servicelist.setAdapter(dataAdapter);
            dataAdapter.notifyDataSetChanged();

        }
    }
}
