/*
 * Adds a maintenance record for one of the manager's devices. onCreate starts getDeviceList, which
 * fills the shared Apputils.alldevicelist and the device spinner. Picking a device starts
 * getTemplateList, which fills templateList and the service spinner. The submit button checks the
 * date and remark, then starts addComplain, which sends the chosen device, service, date and
 * remark as a GET request. All three tasks read the manager id and server choice from default
 * SharedPreferences and share one loading animation, progress bar and dialog.
 */
package com.belrevik.livenewst.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.adapter.DeviceAdapter;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelClassDeviceNameAll;
import com.belrevik.livenewst.model.ModelImageType;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AddMaintainanceActivity extends AppCompatActivity implements View.OnClickListener {
    String TAG = "PrepaidActivity";
    /**
     * mYear, mMonth and mDay seed the date picker and are overwritten by each pick, so reopening
     * it starts at the last chosen date; mMonth is zero-based, as in Calendar and DatePicker.
     */
    private int mYear, mMonth, mDay ,mYear1,mMonth1,mDay1;
    private ImageView backarrow,imgAnimation;
    private Dialog dialog;
    private Button bt_recharge;
    private Animation anim;
    private CustomProgressDialog pdDetail;
    private ProgressBar pb_status;
    private Spinner spinner_servicelist,spinner_Device;
    private EditText et_date,et_remark;
    /**
     * Backs the service spinner; getTemplateList rebuilds it, and onClick indexes it by the
     * spinner's selected position, so list order must match spinner order.
     */
    private ArrayList<ModelImageType> templateList = new ArrayList<>();
    /**
     * Device id sent by addComplain; if the spinner lookup there throws, the value from the
     * previous submit (initially empty) is sent.
     */
    private String did="";
    /**
     * m_id of the chosen service; if the lookup in onClick throws, the previous value (initially
     * empty) is kept and sent.
     */
    String template="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addmaintainance);
        // initComponent must run first, because the task's onPreExecute uses imgAnimation, anim,
        // pb_status and pdDetail, which are created there.
        initComponent();
        new getDeviceList().execute();
    }

    private void initComponent() {
        // cc is initialised where it is declared, and Java runs field initialisers before
        // onCreate, so it is non-null here and holds the time the activity object was built.
        mYear = cc.get(Calendar.YEAR);
        mMonth = cc.get(Calendar.MONTH);
        mDay = cc.get(Calendar.DAY_OF_MONTH);
        mYear1 = cc.get(Calendar.YEAR);
        mMonth1 = cc.get(Calendar.MONTH);
        mDay1 = cc.get(Calendar.DAY_OF_MONTH);
        anim = AnimationUtils.loadAnimation(this, R.anim.dashboard_loading);
        imgAnimation = (ImageView) findViewById(R.id.imgAnimation);
        pb_status = (ProgressBar) findViewById(R.id.pb_status);
        pdDetail = new CustomProgressDialog(this);

        et_remark = (EditText) findViewById(R.id.et_remark);
        et_date = (EditText) findViewById(R.id.et_date);
        spinner_servicelist = (Spinner) findViewById(R.id.spinner_servicelist);
        spinner_Device = (Spinner) findViewById(R.id.spinner_Device);
        backarrow = (ImageView) findViewById(R.id.backarrow);
        bt_recharge = (Button) findViewById(R.id.bt_recharge);

        // Reads the device at the same position from Apputils.alldevicelist, which lines up
        // because getDeviceList gives the spinner's adapter that same list; an empty did skips the
        // fetch and leaves the previous service list in place.
        spinner_Device.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                Log.e(TAG,"device id  "+Apputils.alldevicelist.get(position).getDid());
                if(!TextUtils.isEmpty(Apputils.alldevicelist.get(position).getDid())) {
                    new getTemplateList(Apputils.alldevicelist.get(position).getDid()).execute();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        backarrow.setOnClickListener(this);
        bt_recharge.setOnClickListener(this);
        et_date.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Three separate ifs compare the clicked view by identity, so each view triggers only its
        // own branch.
        if (v == backarrow) {
            finish();
        }
        if (v == et_date) {
            new DatePickerDialog(AddMaintainanceActivity.this, datePickerListener, mYear, mMonth, mDay).show();
        }
        if(v==bt_recharge){

            // When the service spinner has no selection, getSelectedItemPosition returns -1 and
            // get throws; the catch then keeps the earlier template value.
            try{
                int position=spinner_servicelist.getSelectedItemPosition();
                template = templateList.get(position).getM_id();
            }catch (Exception e){

            }
            // Only the date and remark are checked, date first, so at most one toast appears; the
            // device and service are not checked before the request starts.
            if (TextUtils.isEmpty(et_date.getText())) {
                Toast.makeText(AddMaintainanceActivity.this, "Enter Valid date...!!!", Toast.LENGTH_SHORT).show();
                return ;
            } else if (et_remark.getText().length() == 0) {
                Toast.makeText(AddMaintainanceActivity.this, "Enter Valid remark...!!!", Toast.LENGTH_SHORT).show();
                return ;
            }else {
                new addComplain().execute();
            }

        }
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Lookup tables that give two-digit day and month text; arrDay is indexed by day minus one,
     * arrMonth by the zero-based month.
     */
    private String[] arrDay = {
            "01", "02", "03", "04", "05", "06", "07", "08", "09", "10",
            "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
            "21", "22", "23", "24", "25", "26", "27", "28", "29", "30",
            "31"};
    private String[] arrMonth = {
            "01", "02", "03", "04", "05", "06",
            "07", "08", "09", "10", "11", "12"
    };
    Calendar cc = Calendar.getInstance();
    /**
     * Builds the date as year-month-day with dashes. For example, month 2 and day 5 give
     * arrMonth[2] = "03" and arrDay[4] = "05", so the text ends "-03-05".
     */
    private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int month,
                              int day) {
            mYear = year;
            mMonth = month;
            mDay = day;
            Log.e(TAG, "mYear   " + mYear);
            if (et_date != null) {
                et_date.setText(new StringBuilder()
                        .append(mYear).append("-")
                        .append(arrMonth[mMonth]).append("-")
                        .append(arrDay[mDay - 1]));
            }

        }
    };



    /**
     * Sends the maintenance record; the server's reply "1" means it was stored, and anything else
     * is treated as failure.
     */
    public class addComplain extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AddMaintainanceActivity.this);
                String mid = sp.getString("managerid", "");
                try{
                    // The device id is read from the spinner's current position at send time, not
                    // taken from the selection listener.
                    did = Apputils.alldevicelist.get(spinner_Device.getSelectedItemPosition()).getDid();
                }catch (Exception e){

                }
                // Each angle-bracket placeholder in the URL template is replaced by a URL-encoded
                // value. Encoding first also turns '$' and '\' into percent escapes, so none of
                // the characters that replaceAll treats specially in a replacement ever reach it.
                String path = Apputils.addMaintainance_Url.replaceAll("<did>", URLEncoder.encode(did)).
                        replaceAll("<mid>", URLEncoder.encode(mid)).
                        replaceAll("<maintainanceId>", URLEncoder.encode(template)).
                        replaceAll("<expiry>", URLEncoder.encode(et_date.getText().toString())).
                        replaceAll("<remarks>", URLEncoder.encode(et_remark.getText().toString()));

                String server_url;
                // A stored value of 2 selects the second host; any other value, including the
                // default 1, selects the first. All three tasks use the same rule.
                int server_id = sp.getInt("serverurl_pref", 1);
                if(server_id == 2){
                    server_url = "http://gps2.fleettracker.example/";
                } else {
                    server_url = "http://gps.fleettracker.example/";
                }
                System.out.println(server_url + path);
                // Any exception is caught here, leaving result as the empty string, which
                // onPostExecute reports as a failed add.
                result = CustomHttpClient.executeHttpGet(server_url+path);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            // Shows the loading animation, progress bar and a dialog that cannot be cancelled;
            // onPostExecute hides all three before handling the reply.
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
                // The reply is trimmed and compared case-insensitively. "1" shows the success
                // toast and closes the screen; any other text, including the empty result of a
                // failed request, keeps the form open with a failure toast.
                if(result.trim().equalsIgnoreCase("1")){
                    Toast.makeText(AddMaintainanceActivity.this, "Maintence added successfully..!!", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(AddMaintainanceActivity.this, "Maintence not added..!!", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {

            }

        }
    }



    /**
     * Fetches the manager's device names and ids as a JSON array and rebuilds the device spinner
     * from it.
     */
    public class getDeviceList extends AsyncTask<String, Integer, String> {
        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AddMaintainanceActivity.this);
                String mid = sp.getString("managerid", "");
                String path = Apputils.getdevice_name_all.replaceAll("<mid>", URLEncoder.encode(mid));
                String server_url;
                int server_id = sp.getInt("serverurl_pref", 1);
                if(server_id == 2){
                    server_url = "http://gps2.fleettracker.example/";
                } else {
                    server_url = "http://gps.fleettracker.example/";
                }
                System.out.println(server_url + path);
                result = CustomHttpClient.executeHttpGet(server_url+path);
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


            JSONArray Jarray;
            try {

                Jarray = new JSONArray(result);
                System.out.println("JArray===>" + Jarray);
                // The list is cleared only when the array has entries, so a reply of "[]" leaves
                // the previously loaded devices in place; a reply that is not an array goes to the
                // catch, which empties the list.
                if (Jarray.length() > 0) {
                    Apputils.alldevicelist.clear();
                }
                for (int i = 0; i < Jarray.length(); i++) {
                    ModelClassDeviceNameAll modelClass = new ModelClassDeviceNameAll();
                    JSONObject Jasonobject = Jarray.getJSONObject(i);
                    // Only dname is trimmed. If either key is missing, getString throws, and the
                    // catch discards the whole list, including entries already parsed.
                    String dname = Jasonobject.getString("dname").trim();
                    String did = Jasonobject.getString("did");
                    modelClass.setTick(false);
                    modelClass.setDname(dname);
                    modelClass.setDid(did);

                    Apputils.alldevicelist.add(modelClass);
                }
            } catch (Exception e) {
                Apputils.alldevicelist.clear();
            }
            // The adapter wraps the shared list itself, so spinner positions equal the indexes
            // used by the selection listener and by addComplain.
            DeviceAdapter deviceAdapter = new DeviceAdapter(AddMaintainanceActivity.this, R.layout.spinnertitle, Apputils.alldevicelist);
            spinner_Device.setAdapter(deviceAdapter);
            deviceAdapter.notifyDataSetChanged();
        }
    }


    /**
     * Shows each service's exp_type. Both getView and getDropDownView inflate a new
     * template_spinnertitle row on every call instead of reusing the convertView.
     */
    public class TemplateAdapter extends ArrayAdapter<ModelImageType> {
        LayoutInflater inflater;
        private List<ModelImageType> data;
        private String TAG = "TemplateAdapter";
        private Context activity;
        public TemplateAdapter(Context context, int textViewResourceId,
                              List<ModelImageType> objects) {
            super(context, textViewResourceId, objects);
            this.activity = context;
            data = objects;
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
            // The drop-down rows use the same layout and text as the closed spinner, through
            // getCustomView.
            return getCustomView(position, cnvtView, prnt);
        }

        @Override
        public View getView(final int pos, View cnvtView, ViewGroup prnt) {
            View mySpinner = inflater.inflate(R.layout.template_spinnertitle, prnt,
                    false);
            TextView textMake = (TextView) mySpinner.findViewById(R.id.spinnerTargetttl);
            String name=data.get(pos).getExp_type();
            textMake.setText(name);
            return mySpinner;


        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            View view = inflater.inflate(R.layout.template_spinnertitle, parent,
                    false);
            TextView tv_att = (TextView) view.findViewById(R.id.spinnerTargetttl);
            String name=data.get(position).getExp_type();
            tv_att.setText(name);
            return view;
        }


    }


    /**
     * Fetches the service types for one device and rebuilds the service spinner; the device id
     * comes in through the constructor.
     */
    public class getTemplateList extends AsyncTask<String, Integer, String> {
        /**
         * This field hides the activity's did, so fetching services never changes the id that
         * addComplain sends.
         */
        String did="";
        public getTemplateList(String deviceid) {
            did=deviceid;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";
            try {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(AddMaintainanceActivity.this);

                String path = Apputils.getimagetype_list.replaceAll("<did>",URLEncoder.encode(did));
                String server_url;
                int server_id = sp.getInt("serverurl_pref", 1);
                if(server_id == 2){
                    server_url = "http://gps2.fleettracker.example/";
                } else {
                    server_url = "http://gps.fleettracker.example/";
                }
                System.out.println(server_url + path);
                result = CustomHttpClient.executeHttpGet(server_url+path);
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


            JSONArray Jarray;
            try {
                // Clearing before parsing means a reply that is not an array leaves the spinner
                // empty. An entry missing a key stops the loop, keeping only the entries before
                // it.
                templateList.clear();
                Jarray = new JSONArray(result);
                for (int i = 0; i < Jarray.length(); i++) {
                    JSONObject Jasonobject = Jarray.getJSONObject(i);
                    ModelImageType mdImage = new ModelImageType();
                    mdImage.setExp_type(Jasonobject.getString("exp_type"));
                    mdImage.setM_id(Jasonobject.getString("m_id"));
                    templateList.add(mdImage);
                }
            } catch (Exception e) {

            }
            // A new adapter is built over the same templateList each time, so spinner positions
            // stay aligned with the index onClick uses to read m_id.
            TemplateAdapter templateAdapter = new TemplateAdapter(AddMaintainanceActivity.this, R.layout.spinnertitle, templateList);
            spinner_servicelist.setAdapter(templateAdapter);
            templateAdapter.notifyDataSetChanged();

        }
    }

}
