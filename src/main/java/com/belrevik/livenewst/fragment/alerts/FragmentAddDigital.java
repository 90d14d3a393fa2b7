/*
 * Builds a form for adding a digital-input alert. On creation it downloads the manager's devices
 * into the shared Apputils.alldevicelist and binds them to the device spinner. Each spinner
 * selection downloads that device's digital inputs and rebuilds a radio group from them. Pressing
 * OK sends the mobile number, email, chosen device, chosen input and status text to the server.
 * All three AsyncTasks make their HTTP GET in the background and touch views only in onPreExecute
 * and onPostExecute. The chosen input lives in option_id and option_value, which the options task
 * resets, the radio buttons set and the submit task reads.
 */
package com.belrevik.livenewst.fragment.alerts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputEditText;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.adapter.CustomAdapter;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.fragment.BaseFragment;
import com.belrevik.livenewst.model.ModelClassDeviceNameAll;
import com.belrevik.livenewst.model.ModelKeyVal;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The nested tasks read views held in fields, so they may only start after initComponent has
 * looked those views up.
 */
public class FragmentAddDigital extends BaseFragment {
    private String TAG = "FragmentAddDigital";

    private View rootView;
    private Context context;
    private TextView tv_addnumber, tv_addemail;
    TextInputEditText et_mobile, et_email;
    Button buttonOK;


    // Progressbar
    private CustomProgressDialog pdDetail;
    private ProgressBar pb_status;
    private ImageView imgAnimation;
    private Animation anim;
    private Spinner spindevice;
    /**
     * Device id for the submission, copied from the spinner's current position when OK is pressed.
     */
    private String devidsel;

    RadioGroup radioGroup;
    RadioButton statusRadioButton;
    private LinearLayout line_options;
    private RadioGroup rd_group;

    /**
     * Inputs of the selected device, one entry per JSON object in server order; an entry's index
     * equals the position of its radio button in rd_group.
     */
    private ArrayList<ModelKeyVal> arrayListOPtions = new ArrayList<>();
    /**
     * Key and value of the input radio button last clicked; an empty value means no input is
     * chosen, and that blocks submission.
     */
    private String option_id = "", option_value = "";

    public int numberOfLines = 0;
    public int numberOfLinesemail = 0;
    ArrayList<String> mobilenumber_list = new ArrayList<>();
    ArrayList<String> email_list = new ArrayList<>();


    public FragmentAddDigital() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_adddigital, container, false);
        // The context comes from the container and is used for the Toasts.
        context = container.getContext();
        Apputils.pagepos = 63;
        HomeActivity.textViewToolBarTitle.setText("Add Digital Alert");
        // Must run after inflation, because every view lookup goes through rootView.
        initComponent();
        return rootView;
    }


    private void initComponent() {
        radioGroup = (RadioGroup) rootView.findViewById(R.id.radioGroup);
        pdDetail = new CustomProgressDialog(getActivity());
        imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
        pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);

        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.dashboard_loading);
        et_mobile = (TextInputEditText) rootView.findViewById(R.id.et_mobile);
        et_email = (TextInputEditText) rootView.findViewById(R.id.et_email);
        buttonOK = (Button) rootView.findViewById(R.id.BTN_OK1);
        spindevice = (Spinner) rootView.findViewById(R.id.spindevice);
        line_options = (LinearLayout) rootView.findViewById(R.id.line_options);
        rd_group = (RadioGroup) rootView.findViewById(R.id.rd_group);
        tv_addnumber = (TextView) rootView.findViewById(R.id.tv_addnumber);
        tv_addemail = (TextView) rootView.findViewById(R.id.tv_addemail);


        buttonOK.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in order and stop at the first failure: empty mobile text, then
                // no spinner selection (position -1, as when the adapter is empty), then no chosen
                // digital input.
                if (et_mobile.getText().length() == 0) {
                    Toast.makeText(context, "Enter Valid Mobile Number", Toast.LENGTH_SHORT).show();
                } else if (spindevice.getSelectedItemPosition() < 0) {
                    Toast.makeText(context, "Please Select Any Device.", Toast.LENGTH_SHORT).show();
                } else if (option_value.length() == 0) {
                    Toast.makeText(context, "Select Valid Digital Inputs", Toast.LENGTH_SHORT).show();
                } else {

                    //// calling subclass asynchronously///
                    int pos = spindevice.getSelectedItemPosition();
                    // The spinner adapter is built over Apputils.alldevicelist, so the spinner
                    // position indexes that list directly; with the second of three devices shown,
                    // pos is 1 and that device's did is sent.
                    devidsel = "" + Apputils.alldevicelist.get(pos).getDid();

                    // The text of the checked status button becomes the status value of the
                    // request.
                    int selectedId = radioGroup.getCheckedRadioButtonId();
                    // find the radiobutton by returned id
                    statusRadioButton = (RadioButton) rootView.findViewById(selectedId);

                    // Arguments map in order to mobile, email, srno (the device id), the fixed
                    // limit "1000" and status; the task reads option_id and option_value from the
                    // fragment itself.
                    new UpdateAlertDetailTask(

                            et_mobile.getText().toString(),
                            et_email.getText().toString(),
                            devidsel, "1000",
                            statusRadioButton.getText().toString()

                    ).execute();


                }


            }
        });

        //// calling subclass asynchronously///
        new AsyncTaskDevice().execute("");


        // Selecting a device, including the selection the spinner reports after the device task
        // sets its adapter, starts a fresh download of that device's inputs.
        spindevice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // The position indexes the shared device list, the same list that backs the
                // spinner adapter.
                String did = Apputils.alldevicelist.get(position).getDid();
                Log.e(TAG, "Apputils.alldevicelist.get(position).getDid()  " + Apputils.alldevicelist.get(position).getDid());

                //// calling subclass asynchronously///
                new GetOPtionsTask(did).execute();


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


    }


    /**
     * Sends the alert as a single GET request. If the request throws, the result stays "", and
     * onPostExecute shows the generic error toast for it.
     */
    public class UpdateAlertDetailTask extends AsyncTask<String, Integer, String> {
        private String srno, time, limit, status, csMobileNo, csEmailAddress;

        public UpdateAlertDetailTask(String csMobileNo, String csEmailAddress, String srno, String limit, String status) {
            this.csMobileNo = csMobileNo;
            this.csEmailAddress = csEmailAddress;
            this.srno = srno;
            this.limit = limit;
            this.time = time;
            this.status = status;
        }


        @Override
        protected String doInBackground(String... params) {
            String result = "";

            try {

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // A stored value of 2 selects the second server. Any other value, including the
                // default 1 when nothing is stored, selects the first, for both the base URL and
                // the path template.
                int whichserver = prefs.getInt("serverurl_pref", 1);
                String url = "http://gps.fleetserver.example/";
                if (whichserver == 2)
                    url = "http://gps2.fleetserver.example/";

                // The path template from Apputils carries placeholder tokens in angle brackets and
                // is chosen to match the base URL picked above.
                String urlnew = Apputils.ADDDIGITALLISTNew_Url_2;


                if (whichserver != 2) {
                    urlnew = Apputils.ADDDIGITALLISTNew_Url;
                }


                // Each token is replaced with a form-encoded value. replaceAll treats '$' and '\'
                // in a replacement as special, but URLEncoder has already turned those characters
                // into %24 and %5C.
                urlnew = urlnew.replaceAll("<alertlimit>", URLEncoder.encode(limit));
                urlnew = urlnew.replaceAll("<mobileNo>", URLEncoder.encode(csMobileNo));
                urlnew = urlnew.replaceAll("<email>", URLEncoder.encode(csEmailAddress));
                urlnew = urlnew.replaceAll("<deviceid>", URLEncoder.encode(srno));
                urlnew = urlnew.replaceAll("<status>", URLEncoder.encode(status));
                // The input id and name come from the fragment fields set by the radio button
                // listener and are read when the background work runs.
                urlnew = urlnew.replaceAll("<digiId>", URLEncoder.encode(option_id));
                urlnew = urlnew.replaceAll("<diginame>", URLEncoder.encode(option_value));

                System.out.println(url + urlnew);
                // The base URL and the filled path are simply concatenated; an exception here
                // leaves result as the empty string.
                result = CustomHttpClient.executeHttpGet(url + urlnew);


            } catch (Exception e1) {
                e1.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the loading animation, the status bar and a non-cancelable progress dialog;
            // onPostExecute hides all three again.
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


            // The indicator cleanup above runs even after the fragment has detached; only the
            // toasts and the navigation need the activity.
            if (getActivity() == null) {
                return;
            }
            // The trimmed reply is compared as text: "1" means added and leaves this screen, "0"
            // means not added, and anything else, including "" from a failed request, shows a
            // generic error.
            if (result.trim().equalsIgnoreCase("0")) {
                Toast.makeText(getActivity(), "Data not added..!!!", Toast.LENGTH_SHORT).show();
            } else if (result.trim().equalsIgnoreCase("1")) {
                Toast.makeText(getActivity(), "Data added successfully..!!!", Toast.LENGTH_SHORT).show();
                FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                // Replaces the content frame with the shared alerts-list fragment instance held by
                // HomeActivity and adds the transaction to the back stack, so Back returns to this
                // form.
                fragmentTransaction.replace(R.id.content_frame, HomeActivity.fragmentAllDigitalalrts);
                fragmentTransaction.addToBackStack(String.valueOf(HomeActivity.fragmentAllDigitalalrts));
                fragmentTransaction.commit();
            } else {
                Toast.makeText(getActivity(), "Error..!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }


    private class AsyncTaskDevice extends AsyncTask<String, Void, String> {
        /**
         * The dialog is created when the task is constructed, which happens on the UI thread in
         * initComponent.
         */
        final ProgressDialog progressDialog = new ProgressDialog(getActivity(), R.style.MyTheme);


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog.setMessage("Getting Devices.");
            progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";

            try {

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                // The manager id falls back to an empty string when no preference is stored, and
                // is encoded into the <mid> token.
                String mid = prefs.getString("managerid", "");

                String urlnew = Apputils.getdevice_name_all;
                urlnew = urlnew.replaceAll("<mid>", URLEncoder.encode(mid));
                // This task uses one path template for both servers; only the base URL depends on
                // the preference.
                int whichserver = prefs.getInt("serverurl_pref", 1);
                String url = "http://gps.fleetserver.example/";
                if (whichserver == 2)
                    url = "http://gps2.fleetserver.example/";
                System.out.println(url + urlnew);
                result = CustomHttpClient.executeHttpGet(url + urlnew);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            try {
                JSONArray Jarray = new JSONArray(result);
                System.out.println("JArray===>" + Jarray);

                // The shared list is cleared only when the reply holds at least one device, so an
                // empty array keeps the devices loaded earlier and binds those again.
                if (Jarray.length() > 0) {
                    Apputils.alldevicelist.clear();
                }
                for (int i = 0; i < Jarray.length(); i++) {

                    ModelClassDeviceNameAll device = new ModelClassDeviceNameAll();
                    JSONObject object = Jarray.getJSONObject(i);

                    // The device name is trimmed and the id is kept as returned; getString throws
                    // when either key is missing, which sends control to the catch.
                    String strContent = object.getString("dname").trim();

                    String deviceid = object.getString("did");

                    device.setTick(false);
                    device.setDname(strContent);
                    device.setDid(deviceid);

                    Apputils.alldevicelist.add(device);

                }


                // The adapter wraps the shared list itself, which is why spinner positions index
                // Apputils.alldevicelist elsewhere in this class.
                CustomAdapter adapter = new CustomAdapter(getActivity(), R.layout.spinnersimple, Apputils.alldevicelist);
                spindevice.setAdapter(adapter);


                progressDialog.dismiss();


            } catch (Exception e) {
                // Any parse failure, including an empty reply from a failed request, empties the
                // shared list and dismisses the dialog before the error toast.
                Apputils.alldevicelist.clear();
                progressDialog.dismiss();
                Toast.makeText(context, "Error..!!!", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Downloads the digital inputs of the device id given at construction and shows the same
     * loading indicators as the submit task.
     */
    public class GetOPtionsTask extends AsyncTask<String, Integer, String> {
        private String did;


        public GetOPtionsTask(String did) {

            this.did = did;
        }

        @Override
        protected String doInBackground(String... params) {
            String result = "";


            try {

                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
                int whichserver = prefs.getInt("serverurl_pref", 1);
                String url = "http://gps.fleetserver.example/";
                if (whichserver == 2)
                    url = "http://gps2.fleetserver.example/";

                String urlnew = Apputils.GETDIGITALINPUTLIST_Url_2;

                if (whichserver != 2) {
                    urlnew = Apputils.GETDIGITALINPUTLIST_Url;
                }

                // The device id is encoded into the <did> token of the server-specific template.
                urlnew = urlnew.replaceAll("<did>", URLEncoder.encode(did));
                System.out.println(url + urlnew);

                result = CustomHttpClient.executeHttpGet(url + urlnew);


            } catch (Exception e1) {

                e1.printStackTrace();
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

            Log.e(TAG, "result   " + result.trim());
            int i = 0;
            try {

                // The old inputs, the old buttons and the earlier choice are cleared before
                // parsing, so a switch of device makes the user pick an input again; if parsing
                // then fails, the group stays empty.
                arrayListOPtions.clear();
                rd_group.removeAllViews();
                option_id = "";
                option_value = "";

                JSONArray jsonArray = new JSONArray(result.trim());

                for (int j = 0; j < jsonArray.length(); j++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(j);

                    ModelKeyVal modelDigital = new ModelKeyVal();

                    // the last key/value pair of each object wins
                    Iterator<String> keys = jsonObject.keys();
                    // For example, {"3":"Door"} gives an entry with key "3" and value "Door".
                    while (keys.hasNext()) {
                        String key = keys.next();
                        modelDigital.setKey(key);
                        modelDigital.setValue(jsonObject.getString(key));
                    }

                    arrayListOPtions.add(modelDigital);

                }


            } catch (Exception e) {
                Log.e(TAG, "Exception   " + e);
            }

            Log.e(TAG, "arrayListOPtions   " + arrayListOPtions.size());
            try {
                // Each input becomes one radio button, in list order; the RadioGroup keeps them
                // mutually exclusive.
                for (i = 0; i < arrayListOPtions.size(); i++) {
                    final RadioButton rdbtn = new RadioButton(getActivity());

                    // Each button needs a unique id so the RadioGroup can track which one is
                    // checked.
                    rdbtn.setId(View.generateViewId());
                    rdbtn.setText(arrayListOPtions.get(i).getValue());
                    rdbtn.setLayoutParams(new LinearLayout.LayoutParams
                            (LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                    rd_group.addView(rdbtn);
                    // The index is copied into a final local so each listener maps back to its own
                    // entry; clicking the third button sets option_value and option_id from
                    // arrayListOPtions.get(2).
                    final int position = i;
                    rdbtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            option_value = arrayListOPtions.get(position).getValue();
                            option_id = arrayListOPtions.get(position).getKey();
                        }
                    });

                }


            } catch (Exception e) {
            }


        }
    }

}
