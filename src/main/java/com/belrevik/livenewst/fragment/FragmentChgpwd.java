/*
 * Change-password screen: it validates user name, registered mobile number and new password. It
 * fills the placeholders in Apputils.Chgpassword_Url and prefixes one of two server hosts chosen
 * by a stored preference. It then sends a GET on a background thread, and the response comes back
 * through a Handler to the UI thread. There the JSON MSG field is either toasted or, on success,
 * shown in a dialog that clears the stored password and restarts at MainActivity.
 */
package com.belrevik.livenewst.fragment;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.activity.MainActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;

import org.json.JSONObject;

public class FragmentChgpwd extends BaseFragment {

    private Button btnlogin;
    private View rootView;
    /**
     * Taken from HomeActivity's static context and used for all dialogs, toasts and preferences
     * here.
     */
    private Context homeContext ;
    private EditText edUsername,edPassword,txtMobile;

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragmentchgpwd, container, false);
        homeContext = HomeActivity.contMain;

        Apputils.pagepos =2;
        HomeActivity.textViewToolBarTitle.setText("Change Password");

        edUsername =(EditText)rootView.findViewById(R.id.edUsername);
        txtMobile =(EditText)rootView.findViewById(R.id.txtMobile);
        edPassword =(EditText)rootView.findViewById(R.id.edPassword);
        btnlogin = (Button)rootView.findViewById(R.id.btnLogin);

        ConnectivityManager conMgr = (ConnectivityManager)
                homeContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
        // Having no network only shows a warning dialog; the button still works, and a request
        // would then fail into the No Data Available path.
        if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
            NetworkCheck.onCreateDialog(homeContext);
        }


        btnlogin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                String userName = edUsername.getText().toString().trim();
                String mobile = txtMobile.getText().toString().trim();
                String password = edPassword.getText().toString().trim();

                // Checks run in order and only the first failure is toasted. Inputs are trimmed
                // first, so a password of 1 to 13 characters with no inner spaces passes, while 14
                // characters is rejected. The mobile number must be exactly 10 characters and is
                // not checked for digits.
                if(userName.length()<=0)
                    Toast.makeText(homeContext, "Invalid User Name.",Toast.LENGTH_SHORT).show();
                else if(mobile.length()!=10)
                    Toast.makeText(homeContext, "Invalid Registered Mobile No.",Toast.LENGTH_SHORT).show();
                else if(password.length()<=0)
                    Toast.makeText(homeContext, "Invalid Password.",Toast.LENGTH_SHORT).show();
                else if(password.length()>=14)
                    Toast.makeText(homeContext, "Password must not be more than 13 character.",Toast.LENGTH_SHORT).show();
                else if(password.contains(" "))
                    Toast.makeText(homeContext, "SPACE not allowed in Password.",Toast.LENGTH_SHORT).show();
                else
                {

                    SharedPreferences sharedPrefftwo = PreferenceManager.getDefaultSharedPreferences(homeContext);
                    // Defaults to 1; only the value 2 switches to the second host, and any other
                    // value keeps the first.
                    int serverurl = sharedPrefftwo.getInt("serverurl_pref", 1);

                    String server = "http://gps.tracker-one.example/";
                    if(serverurl==2)
                        server = "http://gps2.tracker-one.example/";

                    String loginurl = Apputils.Chgpassword_Url;
                    // replaceAll treats the placeholder as a regex and the encoded value as a
                    // replacement string; URLEncoder output contains no $ or backslash, so the
                    // values go in literally.
                    loginurl = loginurl.replaceAll("<usrnm>", URLEncoder.encode(userName));
                    loginurl = loginurl.replaceAll("<mob>", URLEncoder.encode(mobile));
                    loginurl = loginurl.replaceAll("<newpwd>", URLEncoder.encode(password));
                    chgpwdmethod(server+loginurl);
                }
            }
        });


        return rootView;

    }
    /**** change password method ****/

    private void chgpwdmethod(final String urlpwd)
    {

        // The dialog stays up until the Handler receives the reply, and it is dismissed there on
        // both success and failure.
        final ProgressDialog progressDialog = new ProgressDialog(homeContext,R.style.MyTheme);

        progressDialog.setMessage("Waiting for response...");
        progressDialog.show();
        new Thread() {
            public void run() {
                String result = "";
                Message msg = Message.obtain();
                // what = 2 is the only code the Handler acts on.
                msg.what = 2;
                try {
                    result = CustomHttpClient.executeHttpGet(urlpwd);
                    Bundle b = new Bundle();
                    b.putString("text", result);
                    msg.setData(b);

                } catch (Exception e) {
                    // On failure the empty result is sent, and the Handler's JSON parse turns it
                    // into No Data Available.
                    Bundle b = new Bundle();
                    b.putString("text", result);
                    msg.setData(b);

                    e.printStackTrace();
                }
                grpmessageHandler2.sendMessage(msg);
            }

            // Initialised when the Thread object is constructed in chgpwdmethod, on the calling UI
            // thread, so handleMessage runs on that thread's Looper, where dialogs and toasts are
            // allowed.
            private Handler grpmessageHandler2 = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (msg.what == 2) {
                        progressDialog.dismiss();
                        Bundle b = msg.getData();
                        String str = b.getString("text");
                        str = str.trim();
                        System.out.println("Response = " + str);

                        String result ="";

                        try
                        {
                            JSONObject jobject = new JSONObject(str);
                            // Any non-JSON body or missing MSG key falls to the catch and shows No
                            // Data Available.
                            result = jobject.getString("MSG").trim();
                        } catch(Exception exc)
                        {
                            exc.printStackTrace();
                            result ="No Data Available.";
                        }

                        // Success is detected only by this exact spelling inside MSG; any other
                        // text, including error messages, is just toasted.
                        if(result.contains("Successsfully"))
                            getInfoDialog1(result);
                        else
                            Toast.makeText(homeContext,""+result,Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }.start();


    }

    private void getInfoDialog1(final String msg)
    {

        final Dialog dialog = new Dialog(homeContext);
        dialog.getWindow();
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog1);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView messageTV1 = (TextView) dialog.findViewById(R.id.textViewmsg1);
        messageTV1.setText(""+msg);
        messageTV1.setMovementMethod(new ScrollingMovementMethod());
        // Not cancelable and with the cancel button hidden, so Re-Login is the only way out.
        dialog.setCancelable(false);

        Button ok = (Button) dialog.findViewById(R.id.BTN_OK1);
        ok.setText("Re-Login");
        ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();

                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(homeContext);
                SharedPreferences.Editor editor = pref.edit();

                // Blanks the saved password pref; commit writes it synchronously before this
                // activity is finished and MainActivity started.
                editor.putString("password", "");
                editor.commit();

                getActivity().finish();
                Intent intent = new Intent(homeContext, MainActivity.class);
                startActivity(intent);
            }
        });
        Button cancel = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        cancel.setVisibility(View.GONE);
        dialog.show();


    }




}
