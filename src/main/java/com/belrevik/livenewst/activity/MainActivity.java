/*
 * Login screen for a tracking client. On creation it restores saved credentials and, if both a
 * username and a password are stored, logs in at once; otherwise the login button checks the
 * fields, saves them and takes the same route. Both routes first register the Firebase messaging
 * token with a push-registration server through SendPostRequest, then call logindwnldrsp, which
 * runs the login GET on a worker thread and hands the reply to a main-thread Handler. Most state
 * passes through default SharedPreferences (username, password, mobileno, SelectUSer,
 * serverurl_pref, managerid) and static Apputils fields (selectuser, Login_Url,
 * Login_Url_Subuser). Location and phone-state permissions are requested from onCreate, and
 * PermissionManager reports back through result().
 */
package com.belrevik.livenewst.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.iid.FirebaseInstanceId;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.permissionutils.AskagainCallback;
import com.belrevik.livenewst.permissionutils.FullCallback;
import com.belrevik.livenewst.permissionutils.PermissionEnum;
import com.belrevik.livenewst.permissionutils.PermissionManager;
import com.belrevik.livenewst.permissionutils.PermissionUtils;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.MyApplication;
import com.belrevik.livenewst.util.NetworkCheck;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * Implements FullCallback so that askRequiredPermissions can pass this activity to
 * PermissionManager.callback and get the grant outcome in result().
 */
public class MainActivity extends Activity implements FullCallback {

    private EditText edtusername;
    private EditText edtpassword;
    private EditText txtMobile;
    private Button btnlogin;


    String TAG = "MainActivity";

    /**
     * The same object as this, kept so the anonymous dialog listeners can finish the activity or
     * use it as a dialog context.
     */
    Activity mActivity;
    private RadioGroup radioGroup;
    /**
     * radioButton always holds whichever user-type button was last read as checked;
     * radioButtonneft_dialog is checked on start when the saved SelectUSer matches the sub-user
     * value, and radioButtonimps_dialog in every other case.
     */
    RadioButton radioButton,radioButtonimps_dialog,radioButtonneft_dialog;

    private RadioButton radioButtonServer1url,radioButtonServer2url;

    MyApplication singleton;
    /**
     * Trimmed text of the checked user-type button; the exact text "User" (case ignored) selects
     * the main login template, and any other text selects the sub-user template.
     */
    private String selectuser;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        singleton = (MyApplication) getApplicationContext();

        // When the activity starts without a "KEY" extra, getStringExtra returns null,
        // equalsIgnoreCase throws and the empty catch skips the block, so only a "parkingalert"
        // launch calls isPlaysing(false).
        try {
            Intent intent = getIntent();
            String alert = intent.getStringExtra("KEY");
            Log.e(TAG,"parkingalert  "+alert);
            if(alert.equalsIgnoreCase("parkingalert")){
                singleton.isPlaysing(false);
            }

        }catch (Exception e){

        }


        mActivity = MainActivity.this;

        getSharedPreferences("ah_firebase",
                MODE_PRIVATE);

        askRequiredPermissions();
        edtusername = (EditText) findViewById(R.id.edUsername);
        edtpassword = (EditText) findViewById(R.id.edPassword);
        txtMobile   =  (EditText) findViewById(R.id.txtMobile);
        btnlogin = (Button) findViewById(R.id.btnLogin);
        radioGroup = (RadioGroup)findViewById(R.id.radioGroupserver_dialog);
        radioButtonimps_dialog = (RadioButton)findViewById(R.id.radioButtonimps_dialog);
        radioButtonneft_dialog = (RadioButton)findViewById(R.id.radioButtonneft_dialog);

        // Masks the password field's characters.
        edtpassword.setTransformationMethod(PasswordTransformationMethod.getInstance());



        SharedPreferences  sharedpreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String restoredtext = sharedpreferences.getString("username", "");
        String restoredpassword = sharedpreferences.getString("password", "");
        String restoredSelectUSer = sharedpreferences.getString("SelectUSer", "");

        sharedpreferences.getString("mobileno", "");
        String uSerSelect = sharedpreferences.getString("SelectUSer","");
        Log.e(TAG, "selectuser123...." + uSerSelect);
        Log.e(TAG, "SELECTUSERradio...."+restoredSelectUSer);

        // Read before the saved user type is restored below, so at this point selectuser reflects
        // the layout's default checked button.
        radioButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());
        selectuser = radioButton.getText().toString().trim();

        // An empty SelectUSer on a first run does not match, so the first button is checked by
        // default.
        if (restoredSelectUSer.equalsIgnoreCase("getandrojsonforsaharshsubnew")) {
            radioButtonneft_dialog.setChecked(true);
        }else{
            radioButtonimps_dialog.setChecked(true);
        }



        radioButtonServer1url = (RadioButton) findViewById(R.id.radioButtonServer1url);
        radioButtonServer2url = (RadioButton) findViewById(R.id.radioButtonServer2url);

        // Defaults to 1; only the value 2 switches to the second base URL, and any other stored
        // number keeps the first.
        int restoredSserverurl = sharedpreferences.getInt("serverurl_pref",1);

        // These keys are reset on every creation of this screen; commit() writes synchronously, so
        // the values are on disk before the login starts.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString("expirypref", "no");
        editor.putString("expiry_pref", "no");
        editor.commit();

        SharedPreferences.Editor editor_update = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor_update.putString("update_pref", "yes");
        editor_update.commit();

        // Saved credentials: log in automatically
        if (restoredtext.length() > 0 && restoredpassword.length() > 0) {

            // Apputils.saveUser and Apputils.AllUrl run before the fields are filled and before
            // Apputils.selectuser is set further down.
            Apputils.saveUser(MainActivity.this);
            Apputils.AllUrl();
            edtusername.setText("" + restoredtext);
            edtpassword.setText("" + restoredpassword);

            // The server-1 base URL; the relative login path built below is appended to it.
            String baseurl = "http://gps.tracking.example/";

            if(restoredSserverurl == 2){
                 baseurl = "http://gps2.tracking.example/";
            }

            String urllogin = Apputils.Login_Url
                    .replaceAll("<usrnm>", URLEncoder.encode(restoredtext))
                    .replaceAll("<pwd>", URLEncoder.encode(restoredpassword));

            // Read again after the restore above, so the checked button now matches the saved user
            // type.
            radioButton = (RadioButton) findViewById(radioGroup.getCheckedRadioButtonId());

            selectuser = radioButton.getText().toString().trim();

            // Sets the shared selector string that is also written to SelectUSer by the button
            // path and compared in onCreate.
            if (selectuser.equalsIgnoreCase("User")) {
                Apputils.selectuser = "getandrojsonforsaharsh";

            } else   {

                Apputils.selectuser = "getandrojsonforsaharshsubnew";

            }


            // URLEncoder turns "john doe" into "john+doe" before it replaces <usrnm>; encoding
            // first also leaves no '$' or '\' in the replacement, which replaceAll would otherwise
            // treat as a group reference or an escape.
            if (selectuser.equalsIgnoreCase("User")) {
                  urllogin = Apputils.Login_Url
                    .replaceAll("<usrnm>", URLEncoder.encode(restoredtext))
                    .replaceAll("<pwd>", URLEncoder.encode(restoredpassword));
            }else {
                  urllogin = Apputils.Login_Url_Subuser
                        .replaceAll("<usrnm>", URLEncoder.encode(restoredtext))
                        .replaceAll("<pwd>", URLEncoder.encode(restoredpassword));

                }


             // Runs before the login so the registration reads the username and mobileno that are
             // already stored.
             generateToken();
             logindwnldrsp(baseurl + urllogin);

        }






        // Manual login: validates the fields, stores the server choice and the credentials, then
        // builds the URL the same way as the automatic path.
        btnlogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String usrnme = edtusername.getText().toString().trim();
                String usrpass = edtpassword.getText().toString().trim();

                // The user type is read again at each click, so a change of radio selection after
                // start is honoured.
                int usertype = radioGroup.getCheckedRadioButtonId();
                radioButton = (RadioButton) findViewById(usertype);
                selectuser = radioButton.getText().toString().trim();
                Apputils.selectuser = "";
                Log.e(TAG, "selectuser..." + selectuser);
                if (selectuser.equalsIgnoreCase("User")) {
                    Apputils.selectuser = "getandrojsonforsaharsh";

                } else   {

                    Apputils.selectuser = "getandrojsonforsaharshsubnew";

                }
                Log.e(TAG, "Apputils.selectuser...." + Apputils.selectuser);

                // Called here after Apputils.selectuser has been set for this click.
                Apputils.AllUrl();

                String Mobileno   = txtMobile.getText().toString().trim();


                // Checks run in order, so only the first failure's toast appears; for example a
                // valid name and password with mobile "98765" (5 characters) shows "Invalid Mobile
                // No.", since exactly 10 characters are required after trim.
                if (usrnme.length() > 0) {
                    if (usrpass.length() > 0) {
                        if (Mobileno.length() == 10) {

                             // The server choice is saved first and read back from prefs at each
                             // branch below, so the stored value and the URL used always agree.
                             if(radioButtonServer1url.isChecked()){

                                 SharedPreferences.Editor editor_url = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();

                                 editor_url.putInt("serverurl_pref",1);
                                 editor_url.commit();
                                    }else {

                                 SharedPreferences.Editor editor_url = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                                 editor_url.putInt("serverurl_pref", 2);
                                 editor_url.commit();
                                    }

                            // Saved before the request is sent, so generateToken can read them;
                            // they stay saved even when the server rejects them, and the next
                            // start then logs in automatically with them.
                            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);
                            SharedPreferences.Editor editor = prefs.edit();
                            editor.putString("username", usrnme);
                            editor.putString("password", usrpass);
                            editor.putString("mobileno", Mobileno);
                            // Stores the Apputils selector string, not the button label, which is
                            // the form onCreate compares against.
                            editor.putString("SelectUSer", Apputils.selectuser);
                            editor.commit();

                            String baseurl = "";
                            String urllogin = "";

                            // Both branches pick the base URL the same way and differ only in the
                            // login template they fill.
                            if (selectuser.equalsIgnoreCase("User")) {

                                int restoredSserverurl = prefs.getInt("serverurl_pref",1);

                                baseurl = "http://gps.tracking.example/";

                                if(restoredSserverurl == 2){

                                    baseurl = "http://gps2.tracking.example/";
                                }

                                urllogin = Apputils.Login_Url
                                        .replaceAll("<usrnm>", URLEncoder.encode(usrnme))
                                        .replaceAll("<pwd>", URLEncoder.encode(usrpass));
                            }else {

                                int restoredSserverurl = prefs.getInt("serverurl_pref",1);

                                baseurl = "http://gps.tracking.example/";

                                if(restoredSserverurl == 2){

                                    baseurl = "http://gps2.tracking.example/";
                                }
                                urllogin = Apputils.Login_Url_Subuser
                                        .replaceAll("<usrnm>", URLEncoder.encode(usrnme))
                                        .replaceAll("<pwd>", URLEncoder.encode(usrpass));

                            }

                            generateToken();
                            logindwnldrsp(baseurl+urllogin);

                        } else {
                            Toast.makeText(MainActivity.this, "Invalid Mobile No.", Toast.LENGTH_SHORT).show();

                        }

                    } else {
                        Toast.makeText(MainActivity.this, "Invalid Password.", Toast.LENGTH_SHORT).show();
                    }

                } else {
                    Toast.makeText(MainActivity.this, "Invalid User Name.", Toast.LENGTH_SHORT).show();
                }

            }

        });
    }
    /**
     * Sends the current Firebase token with the saved mobile number and username to the
     * push-registration URL; nothing is sent when no token is available (getToken returns null
     * before one is generated) or when the token has one character or fewer.
     */
    private void generateToken() {

        try {
            String token = FirebaseInstanceId.getInstance().getToken();

            Log.e(TAG, "Send Token regId: " + token);

            if(token != null ){
                if(token.length()> 1) {
                    SharedPreferences sharedpreferences = PreferenceManager.getDefaultSharedPreferences(MainActivity.this);

                    String userName = sharedpreferences.getString("username", "");

                    String postUrl ="http://fcm.tracking.example/register?";

                    postUrl += "&defaultAppGrpName=default";
                    postUrl += "&mobile_number=" + URLEncoder.encode(sharedpreferences.getString("mobileno", ""));
                    postUrl += "&user_name=" + URLEncoder.encode(userName);
                    // The email_id field is the encoded username followed by a fixed domain
                    // suffix.
                    postUrl += "&email_id=" + URLEncoder.encode(userName) + "@gmail.com";
                    postUrl += "&client_name=" + Apputils.CLIENT_NAME;
                    postUrl += "&regId=" + token;

                    Log.e("FCMmessageActivity", "fcmurl: " + postUrl);
                    try {
                        SendPostRequest  sdp = new SendPostRequest();
                        // On Honeycomb and later AsyncTasks run one after another by default; the
                        // thread-pool executor lets this request run alongside other tasks.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                            sdp.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, postUrl);
                        }
                        else{
                            sdp.execute(postUrl);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e){
            Log.e(TAG,"Exception  "+e);
            e.printStackTrace();
        }
    }
    /**
     * Despite its name it issues CustomHttpClient.executeHttpGet1 on the first URL; errors become
     * an "Exception: ..." string, and onPostExecute ignores the result, so the registration
     * outcome never reaches the screen.
     */
    public class SendPostRequest extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... urls) {
            try {
                return CustomHttpClient.executeHttpGet1(urls[0]);

            }catch (Exception e) {
                return "Exception: " + e.getMessage();
            }
        }

        @Override
        protected void onPostExecute(String result) {

        }



    }
    /**
     * Shows a progress dialog, fetches loginurl on a plain Thread and posts message 2 with the
     * reply text; the Handler parses it, dismisses the dialog and either opens HomeActivity or
     * shows an error toast.
     */
    protected void logindwnldrsp(final String loginurl){

        final ProgressDialog progressDialog = new ProgressDialog(MainActivity.this, R.style.MyTheme);
        progressDialog.setMessage("Waiting for authentication...");
        progressDialog.show();

        new Thread() {
            public void run() {
                // Starts empty so that a failed request still sends a message; "" then fails to
                // parse, becomes -5 and gives the generic "valid information" toast.
                String response = "";
                Message msg1 = Message.obtain();
                msg1.what = 2;
                try {

                    response = CustomHttpClient.executeHttpGet(loginurl);
                    Bundle b = new Bundle();
                    b.putString("text", response);
                    msg1.setData(b);

                } catch (IOException ioe) {
                    Bundle b = new Bundle();
                    b.putString("text", response);
                    msg1.setData(b);
                    ioe.printStackTrace();
                } catch (Exception e) {
                    Bundle b = new Bundle();
                    b.putString("text", response);
                    msg1.setData(b);
                    e.printStackTrace();
                    e.printStackTrace();
                }

                grpmessageHandler2.sendMessage(msg1);
            }

            // Initialised when the Thread object is built on the calling main thread, so this
            // no-argument Handler binds to the main Looper and handleMessage may touch the dialog,
            // fields and toasts.
            private Handler grpmessageHandler2 = new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if(msg.what ==2){
                        Bundle b = msg.getData();
                        // Html.fromHtml removes markup around the number, so a reply such as
                        // "<p>42</p>" becomes "42".
                        String responses = Html.fromHtml(b.getString("text").trim()).toString().trim();

                        System.out.println("Response = " + responses);
                        // Server replies with the manager id, or a negative error code
                        int value = 0;
                        // Any reply that is not a plain integer maps to -5, which only the final
                        // else handles.
                        try{
                            value = Integer.parseInt(responses);
                        }catch(Exception e){
                            e.printStackTrace();
                            value = -5;
                        }


                        // Zero or above is taken as the manager id: a reply of 17 stores managerid
                        // "17", clears the fields and Apputils.alldevicelist, then replaces this
                        // screen with HomeActivity.
                        if(value >= 0){

                            SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
                            editor.putString("managerid", ""+value);
                            editor.commit();

                            progressDialog.dismiss();
                            edtpassword.setText("");
                            edtusername.setText("");

                            Apputils.alldevicelist.clear();

                            finish();
                            Intent i = new Intent(MainActivity.this, HomeActivity.class);
                            startActivity(i);
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);

                        }else if(value == -1){

                            progressDialog.dismiss();
                            Toast.makeText(MainActivity.this, "Please enter valid Username/Password.", Toast.LENGTH_SHORT).show();

                        }else if(value == -2){
                            progressDialog.dismiss();
                            Toast.makeText(MainActivity.this, "Right now your Account is Deactivate.", Toast.LENGTH_SHORT).show();

                        }else if(value == -3 ){

                            progressDialog.dismiss();
                            Toast.makeText(MainActivity.this, "Your Account Validity Expired!\nPlease Contact your Supplier", Toast.LENGTH_SHORT).show();

                        }else{

                            progressDialog.dismiss();
                            Toast.makeText(MainActivity.this, "Please enter valid information.", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            };
        }.start();
    }



    /**
     * Requests all three permissions together when any one is missing; below Android M permissions
     * are granted at install time, so it returns without asking.
     */
    private void askRequiredPermissions() {



        if (!PermissionUtils.isGranted(this, PermissionEnum.ACCESS_COARSE_LOCATION) ||
                !PermissionUtils.isGranted(this, PermissionEnum.ACCESS_FINE_LOCATION) ||
                !PermissionUtils.isGranted(this, PermissionEnum.READ_PHONE_STATE)
           ) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                return;
            }

            final ArrayList<PermissionEnum> permissions = new ArrayList<>();
            permissions.add(PermissionEnum.ACCESS_COARSE_LOCATION);
            permissions.add(PermissionEnum.ACCESS_FINE_LOCATION);
            permissions.add(PermissionEnum.READ_PHONE_STATE);
            PermissionManager.with(this)
                    .permissions(permissions)
                    .askagain(true)
                    .askagainCallback(new AskagainCallback() {
                        @Override
                        public void showRequestPermission(final UserResponse response) {
                            showDialog(response);
                        }
                    })
                    .callback(this)
                    .ask();
        }
    }
    /**
     * The dialog appears only when some permission is still in the ask-again list and some was
     * denied in this round; Allow repeats the request, Exit closes the activity.
     */
    @Override
    public void result(ArrayList<PermissionEnum> permissionGranted, ArrayList<PermissionEnum> permissionDenied, ArrayList<PermissionEnum> permissionDeniedForever, ArrayList<PermissionEnum> permissionAskAgain) {

        boolean isPermanentlyDeclined = !permissionAskAgain.isEmpty();
        boolean isAnyDenied = !permissionDenied.isEmpty();


        if (isPermanentlyDeclined && isAnyDenied) {
            final String message = "You haven't allowed all permission requested by " + getString(R.string.app_name);
            new AlertDialog.Builder(mActivity)
                    .setTitle("Permission Request")
                    .setMessage(message)
                    .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            askRequiredPermissions();
                        }
                    })
                    .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            dialog.dismiss();
                            mActivity.finish();
                        }
                    })
                    .show();
        }

    }
    /**
     * Forwards the platform's result to PermissionManager.handleResult so it can sort the
     * permissions and call result() through the registered callback.
     */
    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions,
                                           final int[] grantResults) {
        PermissionManager.handleResult(requestCode, permissions, grantResults);


        if (PermissionUtils.isGranted(MainActivity.this, PermissionEnum.ACCESS_COARSE_LOCATION)
                && PermissionUtils.isGranted(MainActivity.this, PermissionEnum.ACCESS_FINE_LOCATION)) {
            PermissionUtils.isGranted(mActivity, PermissionEnum.READ_PHONE_STATE);

        }

    }
    /**
     * Explains why a permission is needed when PermissionManager asks again; OK continues the
     * request with true, while CANCEL reports false and also closes the activity.
     */
    private void showDialog(final AskagainCallback.UserResponse response) {
        new AlertDialog.Builder(this)
                .setTitle("Permission Request")
                .setMessage("Application really needs this permission to run all function properly, Allow this permission?")
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        response.result(true);
                    }
                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        dialog.dismiss();
                        response.result(false);
                        mActivity.finish();
                    }
                })
                .show();
    }
    /**
     * Checks connectivity at each resume, including a return from settings; getActiveNetworkInfo
     * returns null when no network is active, which also shows the NetworkCheck dialog.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

            if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {

                NetworkCheck.onCreateDialog(MainActivity.this);
            }

            // valimsg_pref is reset to "no" on each resume; any exception here is only printed, so
            // resume still finishes.
            SharedPreferences.Editor editorupdate = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).edit();
            editorupdate.putString("valimsg_pref", "no");
            editorupdate.commit();
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Finishes this screen and sends the task to the background rather than returning to a
     * previous activity.
     */
    @Override
    public void onBackPressed() {

        finish();
        moveTaskToBack(true);
        overridePendingTransition(R.anim.backslide_in_left, R.anim.backslide_out_left);

    }


}
