/*
 * Hosts the main drawer screen. It builds the toolbar and the navigation drawer, picks a drawer
 * menu from the stored user type, shows the dashboard fragment and then fetches the expired-device
 * list in the background to raise an alert. Drawer selections either swap a fragment into
 * content_frame or start another activity. Back presses read the static Apputils.pagepos and
 * Apputils.pageposfromback values to choose which shared fragment to restore, or to offer an exit
 * dialog. The preferences "serverurl_pref" and "managerid" choose the server host and fill in the
 * request URL, and logout blanks the stored credentials.
 */
package com.belrevik.livenewst.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.navigation.NavigationView;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.fragment.FragmentAbout;
import com.belrevik.livenewst.fragment.FragmentChgpwd;
import com.belrevik.livenewst.fragment.FragmentDashboard;
import com.belrevik.livenewst.fragment.FragmentExpiredMaintainance;
import com.belrevik.livenewst.fragment.FragmentExpiredVehicle;
import com.belrevik.livenewst.fragment.FragmentFleetSummaryReport;
import com.belrevik.livenewst.fragment.FragmentHistoryReport;
import com.belrevik.livenewst.fragment.FragmentIdel;
import com.belrevik.livenewst.fragment.FragmentInactive;
import com.belrevik.livenewst.fragment.FragmentInputHistoryReport;
import com.belrevik.livenewst.fragment.FragmentMaintainance;
import com.belrevik.livenewst.fragment.FragmentParking;
import com.belrevik.livenewst.fragment.FragmentPoiHistoryReport;
import com.belrevik.livenewst.fragment.FragmentReportMain;
import com.belrevik.livenewst.fragment.FragmentRunning;
import com.belrevik.livenewst.fragment.FragmentSpeedDistReport;
import com.belrevik.livenewst.fragment.FragmentSpeedMonitorReport;
import com.belrevik.livenewst.fragment.FragmentStop;
import com.belrevik.livenewst.fragment.FragmentStopageReport;
import com.belrevik.livenewst.fragment.FragmentStopageReportDetails;
import com.belrevik.livenewst.fragment.FragmentTotal;
import com.belrevik.livenewst.fragment.FragmentTracking;
import com.belrevik.livenewst.fragment.FragmentTrackingSingle;
import com.belrevik.livenewst.fragment.FragmentTravelReport;
import com.belrevik.livenewst.fragment.FragmentTravelReportDetails;
import com.belrevik.livenewst.fragment.FragmentVehexp;
import com.belrevik.livenewst.fragment.FragmentViewMaintainance;
import com.belrevik.livenewst.fragment.Playback;
import com.belrevik.livenewst.fragment.alerts.FragmentAddDigital;
import com.belrevik.livenewst.fragment.alerts.FragmentAddMaxSpeed;
import com.belrevik.livenewst.fragment.alerts.FragmentAddOverstay;
import com.belrevik.livenewst.fragment.alerts.FragmentAllAlerts;
import com.belrevik.livenewst.fragment.alerts.FragmentAllDigitalalrts;
import com.belrevik.livenewst.fragment.alerts.FragmentAllMaxalrts;
import com.belrevik.livenewst.fragment.alerts.FragmentAllOverstayalrts;
import com.belrevik.livenewst.util.Apputils;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseNavigationActivity implements NavigationView.OnNavigationItemSelectedListener {

    String TAG = "HomeActivity";
    /**
     * Static so fragments can set the toolbar title without holding a reference to the activity.
     * It is reassigned on every onCreate.
     */
    public static TextView textViewToolBarTitle;
    /**
     * Set to this in onCreate and later used as the Context for reading and editing default
     * SharedPreferences, including in the logout handler.
     */
    public static Activity contMain;

    /**
     * These static instances are created once per process and shared by every HomeActivity. The
     * back handler reuses them, while drawer selections build fresh fragment instances instead.
     */
    public static Fragment fragmentdashboard = new FragmentDashboard();
    public static Fragment fragmenttotal = new FragmentTotal();
    public static Fragment fragmentExpiredVehicle = new FragmentExpiredVehicle();
    public static Fragment fragmentrunning = new FragmentRunning();
    public static Fragment fragmentstop = new FragmentStop();
    public static Fragment fragmentidel = new FragmentIdel();
    public static Fragment fragmentinactive = new FragmentInactive();
    public static Fragment fragmenttracking = new FragmentTracking();
    public static Fragment fragmenttrackingsingle = new FragmentTrackingSingle();
    public static Fragment fragmentplayback = new Playback();
    public static Fragment fragmenttravelreport = new FragmentTravelReport();
    public static Fragment fragmentstopagereport = new FragmentStopageReport();
    public static Fragment fragmenttraveldetails = new FragmentTravelReportDetails();
    public static Fragment fragmentstopagedetails = new FragmentStopageReportDetails();
    public static Fragment fragmentreportmain = new FragmentReportMain();
    public static Fragment fragmentspeeddistance = new FragmentSpeedDistReport();
    public static Fragment fragmentfleetsummary = new FragmentFleetSummaryReport();
    public static Fragment fragmentspeedmonitor = new FragmentSpeedMonitorReport();
    public static Fragment fragmenthistory = new FragmentHistoryReport();
    public static Fragment fragmentpoihistory = new FragmentPoiHistoryReport();
    public static Fragment fragmentinputhistory = new FragmentInputHistoryReport();
    public static Fragment fragmentchgpwd = new FragmentChgpwd();
    public static Fragment fragmentVehexp = new FragmentVehexp();
    public static Fragment fragmentAllAlerts = new FragmentAllAlerts();
    public static Fragment fragmentAllOverstayalrts = new FragmentAllOverstayalrts();
    public static Fragment fragmentaddOverstayalrts = new FragmentAddOverstay();
    public static Fragment fragmentAllDigitalalrts = new FragmentAllDigitalalrts();
    public static Fragment fragmentAddDigital = new FragmentAddDigital();
    public static Fragment fragmentAllMaxalrts = new FragmentAllMaxalrts();
    public static Fragment fragmentAddMaxSpeed = new FragmentAddMaxSpeed();
    public static Fragment fragmentMaintainance = new FragmentMaintainance();
    public static Fragment fragmentViewMaintainance = new FragmentViewMaintainance();
    public static Fragment fragmentExpiredMaintainance = new FragmentExpiredMaintainance();
    public static Fragment fragmentParking = new FragmentParking();

    ImageView navHeaderProfieIv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout must be set before any findViewById call below, or those lookups return null.
        setContentView(R.layout.activity_navigation_drawer);
        contMain = this;
        textViewToolBarTitle = (TextView) findViewById(R.id.textViewToolBarTitle);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar must be the support action bar before the drawer toggle is attached to it.
        setSupportActionBar(toolbar);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(contMain);
        prefs.getInt("serverurl_pref", 1);

        final DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.drawer_open, R.string.drawer_close);
        drawer.setDrawerListener(toggle);

        // Aligns the hamburger icon with the drawer's current open or closed state, which matters
        // after a configuration change restores an open drawer.
        toggle.syncState();


        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        // Clearing the tint list lets menu icons keep their own colours instead of the default
        // tint.
        navigationView.setItemIconTintList(null);
        navigationView.setNavigationItemSelectedListener(this);

        // An empty default means an unset preference falls through to the sub-user menu below.
        String type = prefs.getString("SelectUSer", "");
        try {
             // Only an exact case-insensitive match on this stored value gives the full main-user
             // menu. Any other value gives the sub-user menu.
             if (type.equalsIgnoreCase("getandrojsonforsaharsh")) {
                 navigationView.inflateMenu(R.menu.activity_main_drawer); //  main user's menu activity_main_drawer
             }
            else {
                 navigationView.inflateMenu(R.menu.activity_subusr_drawer); //  sub user's menu
             }
        }catch (Exception e){
            e.printStackTrace();
            // If inflating the chosen menu throws, the main-user menu is inflated as a fallback so
            // the drawer is not left empty.
            navigationView.inflateMenu(R.menu.activity_main_drawer);
        }

         // For Profile image
         View headView = navigationView.getHeaderView(0);
         // Index 0 is the first header view declared for the NavigationView.
         navHeaderProfieIv= (ImageView) headView.findViewById(R.id.user_profile_iv);
         // The dashboard is shown before the background request starts, so the expiry alert
         // appears on top of it.
         openHomePage();

         //getting expire vehicle data's using api
         new getDashboardDetailTask().execute();

       }

    /**
     * Fetches the account's expired-device list off the UI thread, then shows an alert for the
     * first entry on the UI thread. It takes no parameters, and the result travels from
     * doInBackground to onPostExecute as a raw response string.
     */
    public class getDashboardDetailTask extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... params) {


            // Stays empty if anything below throws, which onPostExecute then treats as unparseable
            // and shows nothing.
            String response = "";

            try {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(HomeActivity.this);
                String managerid = prefs.getString("managerid", "");
                // The value 2 selects the second host. The default 1, or any other value, selects
                // the first host.
                int serverpref = prefs.getInt("serverurl_pref", 1);

                String GPSURL1 = "http://gps.tracker.example/";
                if (serverpref == 2) {
                    // The encoded id cannot contain '$' or '\', since URLEncoder escapes them, so
                    // replaceAll's replacement syntax does not alter it.
                    String URLnew = Apputils.EXPIREDLIST_Url_2.replaceAll("<md>", URLEncoder.encode(managerid));
                    String expiredListUrl = "http://gps2.tracker.example/" + URLnew;
                    System.out.println(expiredListUrl);
                    response = CustomHttpClient.executeHttpGet(expiredListUrl);

                } else {
                    String URLnew = Apputils.EXPIREDLIST_Url.replaceAll("<md>", URLEncoder.encode(managerid));
                    String expiredListUrl = GPSURL1 + URLnew;
                    System.out.println(expiredListUrl);
                    response = CustomHttpClient.executeHttpGet(expiredListUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Any exception during preference reads or the HTTP call is printed and swallowed. The
            // method then returns the empty string.
            return response;
        }

        @Override
        protected void onPostExecute(String result) {

            super.onPostExecute(result);
            try{
                // An empty or non-array response throws JSONException here. An empty array throws
                // at getJSONObject(0). Both are caught below, so no dialog is shown.
                JSONArray jArray = new JSONArray(result);
                // Only the first expired entry is reported, however many the array holds.
                JSONObject c=jArray.getJSONObject(0);
                //showing  Dialog box after getting data's of Expired vehicle ....

                AlertDialog.Builder errorDialog = new AlertDialog.Builder(HomeActivity.this);

                // For example, exp_type "Device" with deviceName "Truck 7" and expiryDate
                // "2024-01-01" gives the title "Device Expired" and the message "Your device Truck
                // 7 is expired on 2024-01-01". A missing key throws JSONException and suppresses
                // the dialog.
                errorDialog.setTitle(c.getString("exp_type") + " Expired");
                String msg =  "Your device "+ c.getString("deviceName") +" is expired on "+c.getString("expiryDate") ;
                errorDialog.setMessage(msg).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }
                }).setNegativeButton("Show More", new DialogInterface.OnClickListener()  {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The negative button leads to the maintenance fragment rather than
                        // cancelling.
                        openExpirePage();

                    }
                });
                AlertDialog error=errorDialog.create();

               // Shown with HomeActivity.this as its context, so it runs after the activity is
               // still alive only if the request finishes while the activity exists.
               error.show();

            }catch (JSONException e1){
                e1.printStackTrace();
            }

        }

}

    public void openHomePage() {


        // Each call builds a new FragmentDashboard and passes its class name alongside the
        // container id.
        replaceFragment(new FragmentDashboard(), R.id.content_frame, FragmentDashboard.class.getName());

    }

    public void openExpirePage() {
        replaceFragment(new FragmentMaintainance(), R.id.content_frame, FragmentMaintainance.class.getName());
    }

    /**
     * Replaces the default back behaviour entirely, so the fragment back stack is never popped
     * here and the routing below decides the result.
     */
    public void onBackPressed() {
        onbackmethod();
    }

    private void onbackmethod() {
        // Values 0 and 1 show the exit confirmation instead of swapping fragments.
        if (Apputils.pagepos == 1 || Apputils.pagepos == 0) {
            getInfoDialog1();
        } else if (Apputils.pagepos == 4) {
            // When pagepos is 4, pageposfromback picks the list fragment to return to. For
            // example, 10 restores fragmentrunning and 14 restores fragmenttotal, and any
            // unmatched value falls back to the dashboard.
            if (Apputils.pageposfromback == 10) {
                FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                tx.replace(R.id.content_frame, fragmentrunning);
                tx.commit();
            } else if (Apputils.pageposfromback == 11) {
                FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                // Only this branch sets custom animations. The others replace without animation.
                tx.setCustomAnimations(R.anim.exit_to_right,
                        R.anim.enter_from_left);
                tx.replace(R.id.content_frame, fragmentstop);
                tx.commit();
            } else if (Apputils.pageposfromback == 12) {
                FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                tx.replace(R.id.content_frame, fragmentidel);
                tx.commit();
            } else if (Apputils.pageposfromback == 13) {
                FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                tx.replace(R.id.content_frame, fragmentinactive);
                tx.commit();
            } else if (Apputils.pageposfromback == 14) {
                FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                tx.replace(R.id.content_frame, fragmenttotal);
                tx.commit();
            } else {
                FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
                tx.replace(R.id.content_frame, fragmentdashboard);
                tx.commit();
            }
        } else if (Apputils.pagepos == 6 || Apputils.pagepos == 7) {
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.replace(R.id.content_frame, fragmentreportmain);
            tx.commit();
        } else if (Apputils.pagepos == 6 || Apputils.pagepos == 7) {
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.replace(R.id.content_frame, fragmentreportmain);
            tx.commit();
        } else if (Apputils.pagepos == 60) {
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.replace(R.id.content_frame, fragmenttravelreport);
            tx.commit();
        } else if (Apputils.pagepos == 61) {
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.replace(R.id.content_frame, fragmentstopagereport);
            tx.commit();
        } else if (Apputils.pagepos == 62) {
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.replace(R.id.content_frame, fragmentAllOverstayalrts);
            tx.commit();
        } else if (Apputils.pagepos == 63) {
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.replace(R.id.content_frame, fragmentAllDigitalalrts);
            tx.commit();
        } else if (Apputils.pagepos == 64) {
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.replace(R.id.content_frame, fragmentAllMaxalrts);
            tx.commit();
        } else {
            // Any pagepos not matched above, for example 5, lands on the dashboard.
            System.out.println("back key  elseeeeeeeee called=" + Apputils.pagepos);
            FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
            tx.replace(R.id.content_frame, fragmentdashboard);
            tx.commit();
        }

        // This check runs after every branch, including the exit dialog branch, so an open drawer
        // is closed on any back press.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        }
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Dashboard is reloaded only when pagepos is not 1. Every other fragment item always
        // replaces the content, even if the same screen is showing.
        if (id == R.id.nav_dashboard) {
            if (Apputils.pagepos != 1) {
                openHomePage();

            }

        }else if (id == R.id.nav_tracking) {
             replaceFragment(new FragmentTracking(), R.id.content_frame, FragmentTracking.class.getName());
        } else if (id == R.id.nav_parking) {
             replaceFragment(new FragmentParking(), R.id.content_frame, FragmentParking.class.getName());
        }  else if (id == R.id.nav_status) {
             replaceFragment(new FragmentTotal(), R.id.content_frame, FragmentTotal.class.getName());
        }  else if (id == R.id.nav_report) {
             // Report, password, alerts, expiry and maintenance items go through replaceFragment1
             // rather than replaceFragment. Both receive a new instance, the container id and the
             // class name.
             replaceFragment1(new FragmentReportMain(), R.id.content_frame, FragmentReportMain.class.getName());
        }  else if (id == R.id.nav_changepwd) {
             replaceFragment1(new FragmentChgpwd(), R.id.content_frame, FragmentChgpwd.class.getName());
        } else if (id == R.id.nav_overstay) {
             replaceFragment1(new FragmentAllAlerts(), R.id.content_frame, FragmentAllAlerts.class.getName());
        } else if (id == R.id.nav_vehexp) {
             replaceFragment1(new FragmentVehexp(), R.id.content_frame, FragmentVehexp.class.getName());
        } else if (id == R.id.nav_maintaince) {
             replaceFragment1(new FragmentMaintainance(), R.id.content_frame, FragmentMaintainance.class.getName());
        } else if (id == R.id.nav_complain) {
            // These items open separate activities while HomeActivity stays in the task, so back
            // returns here.
            startActivity(new Intent(this, ComplainwithDeviceListActivity.class));
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        }else if (id == R.id.nav_complainhistory) {
            startActivity(new Intent(this, ComplainHistoryActivity.class));
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        } else if (id == R.id.nav_alldetails) {
            startActivity(new Intent(this, AllRequestDetailsActivity.class));
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        } else if (id == R.id.nav_notification) {
            // HomeActivity finishes before the notification activity starts. finish only schedules
            // destruction, so the startActivity call that follows still runs, and back from there
            // will not return to this screen.
            finish();
            startActivity(new Intent(this, GCMmessageActivity.class));
            overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
        } else if (id == R.id.nav_abtus) {
             replaceFragment(new FragmentAbout(), R.id.content_frame, FragmentAbout.class.getName());
        } else if (id == R.id.nav_logout) {
            // Logout asks for confirmation first. Only OK clears credentials, and CANCEL just
            // closes the dialog.
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

            // set title
            alertDialogBuilder.setTitle("Logout");

            // set dialog message
            alertDialogBuilder
                    .setMessage("Are you sure you want to logout")
                    .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            SharedPreferences settings = PreferenceManager
                                    .getDefaultSharedPreferences(contMain);
                            SharedPreferences.Editor editor = settings.edit();
                            // Username and password are blanked rather than removed, and commit
                            // writes them synchronously before the activity finishes.
                            editor.putString("username", "");
                            editor.putString("password", "");
                            editor.commit();

                            // Finishing before starting MainActivity keeps this screen out of the
                            // back stack after logout.
                            finish();
                            Intent i = new Intent(HomeActivity.this, MainActivity.class);
                            HomeActivity.this.startActivity(i);
                            overridePendingTransition(R.anim.slide_in_right,
                                    R.anim.slide_out_left);
                        }
                    })
                    .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                        }
                    });
            AlertDialog alertDialog = alertDialogBuilder.create();
            alertDialog.show();
        }
        // Closed for every selection, including those that open a dialog or start another
        // activity.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        // Returning true marks the tapped item as handled and shows it as selected.
        return true;
    }

    /**
     * Builds the exit confirmation as a custom full-width dialog from customdialog1, with an Exit
     * button and a Cancel button.
     */
    private void getInfoDialog1() {
        final Dialog dialog = new Dialog(HomeActivity.this);
        dialog.getWindow();
        // A window feature must be requested before setContentView, or Android throws an
        // exception.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customdialog1);
        // The width is forced to match the screen after the content is set, because the default
        // Dialog width wraps its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView text = (TextView) dialog.findViewById(R.id.textViewmsg1);
        text.setText("Are you sure want to Exit?");
        // Lets the message scroll if it is longer than the dialog's text area.
        text.setMovementMethod(new ScrollingMovementMethod());
        // With cancelable off, back and outside taps do nothing, so only the two buttons can close
        // the dialog.
        dialog.setCancelable(false);
        Button dialogButton = (Button) dialog.findViewById(R.id.BTN_OK1);
        dialogButton.setText("Exit");
        dialogButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Dismissing before finish avoids finishing the activity while its dialog window
                // is still attached.
                dialog.dismiss();
                finish();
                // After finish, the task is also sent to the background, so the user lands on the
                // previous app or the home screen.
                moveTaskToBack(true);

            }
        });

        Button cancelButton = (Button) dialog.findViewById(R.id.BTN_CANCEL1);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Cancel only closes the dialog, and the current fragment stays as it was.
                dialog.dismiss();
            }
        });

        dialog.show();
    }

}
