/*
 * Builds the home dashboard that shows vehicle counts by state and starts several background
 * checks each time its view is created. onCreateView inflates the layout, wires each count view
 * and button to a screen, and launches AsyncTasks: one fetches the counts, one reads the latest
 * published version from the store listing, and up to three fetch expiry and validity notices.
 * Each optional task is gated by a string flag in default SharedPreferences that the task or its
 * dialog later changes, which stops it from running on later visits. Count fields start as "0",
 * are filled on the main thread by the status task, and are read by the click handlers to choose
 * between navigating and showing a toast. The server host comes from the "serverurl_pref" int: 2
 * selects the second host, and any other value selects the first.
 */
package com.belrevik.livenewst.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.belrevik.livenewst.CircleLayout;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.ComplainHistoryActivity;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.jsoup.Jsoup;

public class FragmentDashboard extends BaseFragment {
	
	private View rootView;
	private Context homeContext;
	private CircleLayout mCircleLayout;
	private ImageView ivCircle;
	/**
	 * Counts are kept as the server's text, not numbers; each click handler compares its field
	 * with the exact string "0", so a value like "00" would still navigate.
	 */
	private String running="0",stop="0",ideal="0",dead="0",total="0",expired="0";
	private TextView txtRunning,txtStop,txtIdle,txtInactive,txtTotal;
	private Animation loadingAnimation;
	private Button btncomplainRegister,btnValidity,btnMaintaince,btnExpired;
	Animation animBlink;
	/**
	 * Log tag used by the expiry-alert task.
	 */
	private String TAG="FragmentDashboard";
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		rootView = inflater.inflate(R.layout.dashboard, container, false);
		// The host activity's static context is used for preferences, dialogs and fragment
		// transactions, and the transactions cast it to FragmentActivity.
		homeContext=HomeActivity.contMain;
		HomeActivity.textViewToolBarTitle.setText("Home");
		Apputils.pagepos=1;
		
		mCircleLayout = (CircleLayout)rootView.findViewById(R.id.cl_container);
		ivCircle=(ImageView)rootView.findViewById(R.id.imgCircle);
		txtTotal=(TextView)rootView.findViewById(R.id.txtTotal);
		txtRunning=(TextView)rootView.findViewById(R.id.txtRunning);
		txtIdle=(TextView)rootView.findViewById(R.id.txtIdle);
		txtInactive=(TextView)rootView.findViewById(R.id.txtInactive);
		txtStop=(TextView)rootView.findViewById(R.id.txtStop);
		btncomplainRegister=(Button)rootView.findViewById(R.id.btncomplainRegister);
		btnValidity=(Button)rootView.findViewById(R.id.btnValidity);
		btnMaintaince=(Button)rootView.findViewById(R.id.btnMaintaince);
		btnExpired=(Button)rootView.findViewById(R.id.btnExpired);
		
		animBlink = AnimationUtils.loadAnimation(getContext(), R.anim.blink); 
		// The expired-count button blinks from creation onward, whatever its count.
		btnExpired.setAnimation(animBlink);
		
		ConnectivityManager connManager = (ConnectivityManager) homeContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connManager.getActiveNetworkInfo();		
		// With no active or connecting network only a dialog is shown; the tasks below still start
		// and will come back with empty results.
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
			NetworkCheck.onCreateDialog(homeContext);
		}		
		
		// Spinner animation applied to the circle image while the status request runs.
		loadingAnimation= AnimationUtils.loadAnimation(getActivity(), R.anim.dashboard_loading);
		
		new AsyncTaskRunner().execute("");
		
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(homeContext);	
		// The default "yes" means the version check runs on every dashboard visit until either
		// button in the update dialog stores "no".
		String updatePref = prefs.getString("update_pref", "yes");
		Downloaderapp task;
		try {
			if(updatePref.equalsIgnoreCase("yes")){
				task=new Downloaderapp();
		        // Since API 11, execute() runs tasks one after another on a single serial
		        // executor, so the count, expiry and validity tasks queue behind each other; the
		        // thread pool keeps the slower page scrape out of that queue.
		        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { 
		        	task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		        }else{
		        	task.execute();
		        }
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		btnExpired.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Before the status task finishes every count is still "0", so early taps only
				// show the toast.
				if (expired.equals("0")) {
					Toast.makeText(homeContext, "NO data available.",Toast.LENGTH_SHORT).show();
				} else {
				// Each count view swaps in a shared fragment instance held by the host activity
				// and adds the swap to the back stack, so Back returns to the dashboard.
				FragmentTransaction fragmentTransaction=((FragmentActivity) homeContext).getSupportFragmentManager().beginTransaction();							
                fragmentTransaction.replace(R.id.content_frame,HomeActivity.fragmentExpiredVehicle);
                
                fragmentTransaction.addToBackStack(String.valueOf(HomeActivity.fragmentExpiredVehicle));
                fragmentTransaction.commit();
				}
			}
		});
		
		txtTotal.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (total.equals("0")) {
					Toast.makeText(homeContext, "NO data available.",Toast.LENGTH_SHORT).show();
				} else {
				FragmentTransaction fragmentTransaction=((FragmentActivity) homeContext).getSupportFragmentManager().beginTransaction();							
                fragmentTransaction.replace(R.id.content_frame,HomeActivity.fragmenttotal);
                
                fragmentTransaction.addToBackStack(String.valueOf(HomeActivity.fragmenttotal));
                fragmentTransaction.commit();
				}
			}
		});
		
		txtRunning.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (running.equals("0")) {
					Toast.makeText(homeContext, "NO data available.",Toast.LENGTH_SHORT).show();
				} else {
				FragmentTransaction fragmentTransaction=((FragmentActivity) homeContext).getSupportFragmentManager().beginTransaction();							
                fragmentTransaction.replace(R.id.content_frame,HomeActivity.fragmentrunning);
                
                fragmentTransaction.addToBackStack(String.valueOf(HomeActivity.fragmentrunning));
                fragmentTransaction.commit();
				}
			}
		});
		
		txtIdle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (ideal.equals("0")) {
					Toast.makeText(homeContext, "NO data available.",Toast.LENGTH_SHORT).show();
				} else {
				FragmentTransaction fragmentTransaction=((FragmentActivity) homeContext).getSupportFragmentManager().beginTransaction();							
                fragmentTransaction.replace(R.id.content_frame,HomeActivity.fragmentidel);
                
                fragmentTransaction.addToBackStack(String.valueOf(HomeActivity.fragmentidel));
                fragmentTransaction.commit();
				}
			}
		});
		
		txtInactive.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (dead.equals("0")) {
					Toast.makeText(homeContext, "NO data available.",Toast.LENGTH_SHORT).show();
				} else {
				FragmentTransaction fragmentTransaction=((FragmentActivity) homeContext).getSupportFragmentManager().beginTransaction();							
                fragmentTransaction.replace(R.id.content_frame,HomeActivity.fragmentinactive);
                
                fragmentTransaction.addToBackStack(String.valueOf(HomeActivity.fragmentinactive));
                fragmentTransaction.commit();
				}
			}
		});
		
		txtStop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (stop.equals("0")) {
					Toast.makeText(homeContext, "NO data available.",Toast.LENGTH_SHORT).show();
				} else {
				FragmentTransaction fragmentTransaction=((FragmentActivity) homeContext).getSupportFragmentManager().beginTransaction();							
                fragmentTransaction.replace(R.id.content_frame,HomeActivity.fragmentstop);
                
                fragmentTransaction.addToBackStack(String.valueOf(HomeActivity.fragmentstop));
                fragmentTransaction.commit();
				}
			}
		});
		
		
		btncomplainRegister.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View view) {
				// The complaint history opens as a separate activity with a slide transition, not
				// as a fragment in content_frame.
				Intent myIntent = new Intent(getActivity(),ComplainHistoryActivity.class);
				startActivity(myIntent);
				getActivity().overridePendingTransition(R.anim.enter_from_left,R.anim.exit_to_right);
			}
		});		
		
		
		btnValidity.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// Unlike the other buttons this goes through replaceFragment1 with a fresh
				// instance and no back-stack entry.
				replaceFragment1(new FragmentVehexp(), R.id.content_frame , FragmentVehexp.class.getName());
			}
		});
		
		btnMaintaince.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				 // Uses getActivity() rather than homeContext; both resolve to the hosting
				 // activity when the fragment is attached.
				 FragmentTransaction ft1 = getActivity().getSupportFragmentManager().beginTransaction();
				 ft1.replace(R.id.content_frame, HomeActivity.fragmentViewMaintainance);
				 ft1.addToBackStack(String.valueOf(HomeActivity.fragmentViewMaintainance));
				 ft1.commit(); 	
			}
		});
		
		
		
		SharedPreferences prefs1 = PreferenceManager.getDefaultSharedPreferences(homeContext);	
		// Two distinct keys gate two different tasks: "expirypref" for the dated payment reminder
		// and "expiry_pref" for the server's expiry alert; each runs while its value is still
		// "no".
		String  expiry_pref = prefs1.getString("expirypref", "no");
		String  expiry_pref1 = prefs1.getString("expiry_pref", "no");
		if(expiry_pref.equals("no")){
		new AsyncTaskEXP().execute("");
		}
		
		
		if(expiry_pref1.equals("no")){
			new AsyncTaskEXPNew().execute("");
		}
		
		// validity dialog
		SharedPreferences prefs4 = PreferenceManager.getDefaultSharedPreferences(homeContext);	
		// "valimsg_pref" stays "no" until AsyncTaskVali parses a response with both status and
		// message, so failed requests are retried on the next visit.
		String  valimsg_pref = prefs4.getString("valimsg_pref", "no");
			
		if(valimsg_pref.equalsIgnoreCase("no")){
		try {
			new AsyncTaskVali().execute("");
		} catch (Exception e) {}		
		}
		
		return rootView;
	}
	
	
	/**
	 * Custom animations must be set before replace so they apply to it; the transaction is not
	 * added to the back stack, so Back does not return to the dashboard.
	 */
	void replaceFragment1(Fragment fragment, int containerViewId, String tag) {
		FragmentTransaction    m_currentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		              
		m_currentTransaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
		m_currentTransaction.replace(containerViewId,fragment);		
		m_currentTransaction.commit();
	}
		
	/**
	 * Fetches the count summary for the stored manager id and fills the five count views and the
	 * expired button.
	 */
	private class AsyncTaskRunner extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			// setFillAfter keeps the final animation frame until onPostExecute clears it.
			ivCircle.setAnimation(loadingAnimation);
			loadingAnimation.setFillAfter(true);
			loadingAnimation.startNow();

		}

		@Override
		protected String doInBackground(String... params) {			
			String str_result="";
			// Counts are reset before the request so a failed call shows zeros instead of stale
			// numbers; expired is not reset here and keeps its earlier value.
			running="0";stop="0";ideal="0";dead="0";total="0";
			try {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(homeContext);	
		        String managerid= prefs.getString("managerid", "");
		        String temp = Apputils.vehiclelist_status;	           
		        // replaceAll treats its replacement as a pattern where "$" and "\" are special;
		        // URLEncoder turns those into "%24" and "%5C", so the encoded id is inserted
		        // literally.
		        temp = temp.replaceAll("<mid>",URLEncoder.encode(managerid));
		        
		        int serverpref = prefs.getInt("serverurl_pref", 1);
		        String str_baseUrl = "http://gps.tracking.example/";
		        // Only the value 2 switches host; the default 1 or any other number uses the first
		        // host.
		        if(serverpref==2){
		        str_baseUrl = "http://gps2.tracking.example/";
		        }
		        
		        System.out.println(str_baseUrl+temp);
				// Any failure inside the request is caught below and leaves str_result empty,
				// which onPostExecute reports as a connection failure.
				str_result= CustomHttpClient.executeHttpGet(str_baseUrl+temp);	
				
				
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str_result;
		}

		@Override
		protected void onPostExecute(String str_result) {
			super.onPostExecute(str_result);
			
			// Stops the spinner before parsing so it ends on both success and failure.
			ivCircle.clearAnimation();

			try {
				JSONObject jObject;
				// Expects a JSON array of objects; each element overwrites all six fields, so with
				// two elements only the second one's counts are shown.
				JSONArray jArray = new JSONArray(str_result);
				
				System.out.println("JArray===>" + jArray);
				for (int i = 0; i < jArray.length(); i++) {

					jObject = jArray.getJSONObject(i);
					
					// A missing key throws midway, leaving fields set from earlier keys and
					// triggering the failure toast through the catch below.
					running=jObject.getString("running");
					stop=jObject.getString("stop");
					ideal=jObject.getString("ideal");
					dead=jObject.getString("dead");
					total=jObject.getString("total");
					expired=jObject.getString("expired");
					System.out.println("Moving Cars: "+running);
					System.out.println("Stopped Cars: "+stop);
					System.out.println("Idle Cars: "+ideal);
					System.out.println("Dead Cars: "+dead);
					System.out.println("total Cars: "+total);
					
				}
			} catch (Exception e) {
				// An answer that is not the expected list is reported below as no answer.
				str_result = "";
			}
			
			// An empty body, failed request or unparseable text all end here; an empty array "[]"
			// parses without error, shows no toast and leaves every count at "0".
			if(str_result.equalsIgnoreCase("")){
				Toast.makeText(homeContext, "Sorry Unable to connect", Toast.LENGTH_LONG).show();
			}	
			
			// Views are refreshed even after a failure, so the user sees zeros rather than the
			// previous numbers.
			txtRunning.setText(running+"\nRunning");
			txtStop.setText(stop+"\nStop");
			txtIdle.setText(ideal+"\nIdle");
			txtInactive.setText(dead+"\nInActive");
			txtTotal.setText(total+"\nTotal");
			btnExpired.setText(expired+"\nExpired");
			System.out.println("onPostExecute============");
		}
	}
	
	/**
	 * Asks the server whether any vehicle's subscription is about to expire and shows a single
	 * reminder if so.
	 */
	private class AsyncTaskEXPNew extends AsyncTask<String, Void, String> {

		
		@Override
		protected String doInBackground(String... params) {

			String str_result = "";
			try {
				
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(homeContext);	
		        String managerid= prefs.getString("managerid", "");
		        String temp = Apputils.EXPIREALERT_Url;	           
		        // This URL template uses the "<md>" placeholder, not "<mid>".
		        temp = temp.replaceAll("<md>", URLEncoder.encode(managerid));
		        
		        int serverpref = prefs.getInt("serverurl_pref", 1);
		        String str_baseUrl = "http://gps.tracking.example/";
		        if(serverpref==2){
		        str_baseUrl = "http://gps2.tracking.example/";
		        }
		        
		        System.out.println(str_baseUrl+temp);
				str_result= CustomHttpClient.executeHttpGet(str_baseUrl+temp);	
				System.out.println(str_result);								
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str_result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			// The flag is stored before parsing, so any completed run, even one with an empty or
			// broken response, stops this check on later visits.
			SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(homeContext);		
			SharedPreferences.Editor editor = prefs2.edit();
			editor.putString("expiry_pref", "yes");
			editor.commit();
			
			try {
				JSONObject jObject;
				Log.e(TAG, "JArray===>"+result);
				// The body must be a JSON object whose "status" equals "true" in any letter case;
				// anything else, including a parse error, shows nothing.
				jObject = new JSONObject(result.trim());
				String status = jObject.getString("status");
				
				if (status.equalsIgnoreCase("true")) {					
					String message = "Reminder!\nThis is Just a gentle reminder that One of your vehicles subscription will be expiring soon. ";
				    getInfoDialogExp(message);	
						
				} 					

			} catch (Exception e) {
			  Log.e(TAG, "JArray===>"+result);
			}
		}
	}
	
	/**
	 * Shows a non-cancelable expiry notice whose only button opens the expiring-vehicles list.
	 */
	private void getInfoDialogExp(String message) {

		final Dialog tryAgainDialog = new Dialog(homeContext);
		tryAgainDialog.getWindow();
		// requestWindowFeature must come before setContentView, or Android throws; setLayout is
		// applied after the content is set, widening the dialog to full screen width.
		tryAgainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		tryAgainDialog.setContentView(R.layout.customdialog);
		tryAgainDialog.getWindow().setLayout(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView txttitle = (TextView) tryAgainDialog
				.findViewById(R.id.textViewtitle1);
		TextView txt = (TextView) tryAgainDialog
				.findViewById(R.id.textViewmsg1);
		txttitle.setText("Vehicle Expire");
		txt.setText(message);
		txt.setMovementMethod(new ScrollingMovementMethod());

		// With cancelable off, Back and taps outside do nothing; the button is the only way out.
		tryAgainDialog.setCancelable(false);
		Button btnSend = (Button) tryAgainDialog.findViewById(R.id.btnsmssend);
		btnSend.setText("Check List");
		btnSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				tryAgainDialog.dismiss();
				// The dialog is dismissed first, and a failing transaction is swallowed so the tap
				// never crashes.
				try {

					FragmentTransaction fragmentTransaction = ((FragmentActivity) homeContext).getSupportFragmentManager().beginTransaction();							
		            fragmentTransaction.replace(R.id.content_frame,HomeActivity.fragmentVehexp);
		            
		            fragmentTransaction.addToBackStack(String.valueOf(HomeActivity.fragmentVehexp));
		            fragmentTransaction.commit();

				} catch (Exception ex) {
				}
			}
		});
		Button btnCancel = (Button) tryAgainDialog.findViewById(R.id.btnsmscancel);

		// The shared layout has a second button that this notice hides.
		btnCancel.setVisibility(View.GONE);
		tryAgainDialog.show();
	}
	
	/**
	 * Checks each vehicle's validity date and shows a payment reminder for any vehicle due within
	 * the next 15 days.
	 */
	private class AsyncTaskEXP extends AsyncTask<String, Void, String> {
			
		@Override
		protected String doInBackground(String... params) {
				
			String str_result = "";
			try {
					
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(homeContext);	
			    String managerid= prefs.getString("managerid", "");
			    String temp = Apputils.EXPIRY_Url;	           
			        temp = temp.replaceAll("<md>", URLEncoder.encode(managerid));
			        
			        int serverpref = prefs.getInt("serverurl_pref", 1);
			        String str_baseUrl = "http://gps.tracking.example/";
			        if(serverpref==2){
			        str_baseUrl = "http://gps2.tracking.example/";
			        }
			        
			        System.out.println(str_baseUrl+temp);
					str_result= CustomHttpClient.executeHttpGet(str_baseUrl+temp);	
					System.out.println(str_result);								
				} catch (InterruptedException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				return str_result;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
	           
	            
            try {
				JSONObject jObject;
				JSONArray jArray = new JSONArray(result);
				
				System.out.println("JArray===>" + jArray);
				for (int i = 0; i < jArray.length(); i++) {

					jObject = jArray.getJSONObject(i);
					
					String expdate = jObject.getString("validity");
					expdate=expdate.trim();
					
					System.out.println("expdate="+expdate);
					
					// Values of ten characters or fewer are skipped; longer ones are cut to their
					// first ten, the yyyy-MM-dd part of a value such as "yyyy-MM-dd hh:mm:ss".
					if(expdate.length()>10){
						expdate = expdate.substring(0, 10);
						expdate=expdate.trim();
						System.out.println("expdate="+expdate);
						
						SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
						
						// today's date without the time of day
						Date date = Calendar.getInstance().getTime();
						// Formatting and parsing back through the same pattern drops the time of
						// day, so both dates sit at local midnight and their gap is a whole number
						// of days.
						String d = myFormat.format(date);
						date = myFormat.parse(d);
						
						
						Date date1 = myFormat.parse(expdate);
						
						long diff = date1.getTime() - date.getTime();						 
						// Milliseconds divide by 86,400,000 with truncation: 15 days ahead gives
						// 15 and shows a reminder, 16 gives 16 and does not, and dates already
						// past give negative values that also show one.
						long difference=diff / (24 * 60 * 60 * 1000);
						if(difference<16){
							
							SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(homeContext);
							String username = prefs.getString("username", "");
							
							String message = "Dear "+username+",\nPAYMENT REMINDER\n" +
									"Please pay your GPS renewal payment before " +expdate+
									" to avoid disconnection.\n" +
									"If you have already paid your dues please ignore this message.\n" +
									"Thank You\nAcme Support Team";
							SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(homeContext);
						
							SharedPreferences.Editor editor = prefs2.edit();
							// The flag is written only when a reminder is shown, so the check
							// repeats on each visit until some vehicle falls within the window.
							editor.putString("expirypref", "yes");
							editor.commit();
							
							
						    // Each qualifying element opens its own dialog, so several vehicles
						    // close to expiry produce stacked reminders.
						    getInfoDialog(message);	
						}
					}
				}
			} catch (Exception e) {
			}
            
		}
	}
	
	/**
	 * Same dialog layout as the expiry notice, but its single OK button only dismisses.
	 */
	private void getInfoDialog(String message) {

		final Dialog tryAgainDialog = new Dialog(homeContext);
		tryAgainDialog.getWindow();
		tryAgainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		tryAgainDialog.setContentView(R.layout.customdialog);
		tryAgainDialog.getWindow().setLayout(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView txttitle = (TextView) tryAgainDialog
				.findViewById(R.id.textViewtitle1);
		TextView txt = (TextView) tryAgainDialog
				.findViewById(R.id.textViewmsg1);
		txttitle.setText("Payment Reminder");
		txt.setText(message);
		txt.setMovementMethod(new ScrollingMovementMethod());

		tryAgainDialog.setCancelable(false);
		Button btnSend = (Button) tryAgainDialog.findViewById(R.id.btnsmssend);
		btnSend.setText("OK");
		btnSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				tryAgainDialog.dismiss();
			}
		});
		Button btnCancel = (Button) tryAgainDialog.findViewById(R.id.btnsmscancel);

		btnCancel.setVisibility(View.GONE);
		tryAgainDialog.show();
	}
	
	/**
	 * Reads the published version text from the app's store page and offers an update when it
	 * differs from the installed version.
	 */
	public class Downloaderapp extends AsyncTask<String, Void, String> {
				
		@Override
		protected String doInBackground(String... args) {
				
			String newVersion = "";
				try {
					String complateurl = "http://play.google.com/store/apps/details?id=com.belrevik.livenewst" + "&hl=en";
					// Takes the last div containing "Current Version", moves to its parent and
					// reads the own text of that parent's last span; if any step finds nothing,
					// the resulting exception is caught and the version becomes empty.
					newVersion = Jsoup
							.connect(complateurl)
							.timeout(10000)
							.userAgent(
							"Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
							.referrer("http://www.google.com").get()
							.select("div:contains(Current Version)").last().parent()
							.select("span").last().ownText();
				} catch (Exception e) {
					newVersion = "";
					e.printStackTrace();
				}
				
			return newVersion;
		}

		@Override
		protected void onPostExecute(String onlineVersion) {
			try {

				if (onlineVersion != null && !onlineVersion.equals("")) {					
							try {
							// Only version strings of 3 to 5 characters are compared, such as
							// "1.2" or "1.2.3"; "1.2.10" has six and is ignored.
							if (onlineVersion.length() == 3 || onlineVersion.length() == 4 || onlineVersion.length() == 5) {
								
								String str_version = homeContext.getPackageManager().getPackageInfo(homeContext.getPackageName(), 0).versionName;
								
								// Any difference triggers the dialog, including an installed
								// version newer than the store text, because the strings are
								// compared for equality rather than order.
								if (!str_version.trim().equalsIgnoreCase(onlineVersion.trim())) {
									
								    String message = "We have noticed that you are using an older version (" + str_version + ") of Acme Tracker. So we reccommend you to upgrade to the latest version (" + onlineVersion + ") for new features.";
																		
								    getInfoDialogapp(message);	
									
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}
	
	/**
	 * Update prompt; both of its buttons store "update_pref" as "no", so it is not offered again
	 * once answered.
	 */
	private void getInfoDialogapp(String message) {

		try {
		final Dialog tryAgainDialog = new Dialog(homeContext);
		tryAgainDialog.getWindow();
		tryAgainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		tryAgainDialog.setContentView(R.layout.customdialog);
		tryAgainDialog.getWindow().setLayout(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView txttitle = (TextView) tryAgainDialog
				.findViewById(R.id.textViewtitle1);
		TextView txt = (TextView) tryAgainDialog
				.findViewById(R.id.textViewmsg1);
		txttitle.setText("Update New Version");
		txt.setText(message);
		txt.setMovementMethod(new ScrollingMovementMethod());

		tryAgainDialog.setCancelable(false);
		Button btnSend = (Button) tryAgainDialog.findViewById(R.id.btnsmssend);
		btnSend.setText("UPDATE");
		btnSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				try {
					// The market URI opens the store app; with no app to handle it, the web page
					// of the same listing is opened instead.
					startActivity(new Intent(
									Intent.ACTION_VIEW,
					Uri.parse("market://details?id=com.belrevik.livenewst")));

				} catch (ActivityNotFoundException anfe) {								
					startActivity(new Intent(
							Intent.ACTION_VIEW,Uri.parse("https://play.google.com/store/apps/details?id=com.belrevik.livenewst")));
				}
				
				// The flag is set even if the user comes back without updating.
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(homeContext);		
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("update_pref", "no");
				editor.commit();
				
				tryAgainDialog.dismiss();
			}
		});
		Button btnCancel = (Button) tryAgainDialog.findViewById(R.id.btnsmscancel);
		btnCancel.setText("NOT NOW");
		btnCancel.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(homeContext);		
				SharedPreferences.Editor editor = prefs.edit();
				editor.putString("update_pref", "no");
				editor.commit();
				tryAgainDialog.dismiss();
			}
		});
		tryAgainDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Fetches a validity message for the manager and shows it when the server flags it.
	 */
	private class AsyncTaskVali extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {

			String str_result = "";
			try {
				
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(homeContext);	
		        String managerid= prefs.getString("managerid", "");
		        
		        int serverpref = prefs.getInt("serverurl_pref", 1);
		        String str_baseUrl = "http://gps.tracking.example/";
		        if(serverpref==2){
		        	str_baseUrl = "http://gps2.tracking.example/";
		        }else{
		        	str_baseUrl = "http://gps.tracking.example/";
		        }
		        
		        String temp = Apputils.Validation_Url1;	           
		        
		        // The validity URL template uses the "<mid>" placeholder, like the count request.
		        temp = temp.replaceAll("<mid>", URLEncoder.encode(managerid));
		        
		        System.out.println(str_baseUrl+temp);
				str_result= CustomHttpClient.executeHttpGet(str_baseUrl+temp);	
				System.out.println(str_result);								
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return str_result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			try {
				
				JSONObject jObject;
				// The response must be a JSON object with both "status" and "message"; if either
				// is missing the catch below skips the flag, so the request runs again on the next
				// visit.
				jObject = new JSONObject(result);
				
				String status=jObject.getString("status").trim();
				String message=jObject.getString("message").trim();
				
				// The dialog appears only for status "true" in any letter case; its OK and CANCEL
				// buttons both just dismiss it.
				if (status.equalsIgnoreCase("true")) {
					try {
						final Dialog tryAgainDialog = new Dialog(homeContext);
						tryAgainDialog.getWindow();
						tryAgainDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						tryAgainDialog.setContentView(R.layout.customdialog);
						tryAgainDialog.getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
						TextView txttitle = (TextView) tryAgainDialog.findViewById(R.id.textViewtitle1);
						TextView txt = (TextView) tryAgainDialog.findViewById(R.id.textViewmsg1);
						txttitle.setText("Validity Reminder");
						txt.setText(""+message);
						txt.setMovementMethod(new ScrollingMovementMethod());
				
						tryAgainDialog.setCancelable(false);
						Button btnSend = (Button) tryAgainDialog.findViewById(R.id.btnsmssend);
						btnSend.setText("OK");
						btnSend.setOnClickListener(new OnClickListener() {
				
							@Override
							public void onClick(View view) {
								tryAgainDialog.dismiss();
							}
						});
						Button btnCancel = (Button) tryAgainDialog.findViewById(R.id.btnsmscancel);
						btnCancel.setText("CANCEL");
						btnCancel.setOnClickListener(new OnClickListener() {
				
							@Override
							public void onClick(View view) {
								tryAgainDialog.dismiss();
							}
						});				
						tryAgainDialog.show();
					} catch (Exception ex) {}					
				} 
				
				// Reached for any parsed response, whether status was true or not, so the message
				// is checked at most once after a successful parse.
				SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(homeContext);		
				SharedPreferences.Editor editor = prefs2.edit();
				editor.putString("valimsg_pref", "yes");
				editor.commit();
				

			} catch (Exception e) {
			}
		}
	}

		
}
