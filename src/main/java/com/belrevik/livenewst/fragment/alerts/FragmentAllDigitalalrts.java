/*
 * Shows the stored manager's digital alerts in a searchable list, and lets the user change an
 * alert's mobile and email or delete it. Each change is an HTTP GET to one of two hosts, chosen by
 * the serverurl_pref preference. onCreateView wires the views and calls getallAlertData, which
 * clears deviceList and runs getDashboardDetailTask; that task parses the JSON reply into
 * deviceList and builds a new DashboardDetaiAdapter over it. The adapter's row buttons start
 * UpdateAlertDetailTask or DeleteAlertDetailTask, and a reply of 1 from either reloads the whole
 * list through getallAlertData. All three tasks share one loading animation, progress bar and
 * progress dialog, and each reveals the device-name search box when it finishes.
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
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.fragment.BaseFragment;
import com.belrevik.livenewst.model.ModelDigitalAlerts;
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
 * The inner tasks and the adapter are non-static inner classes, so they read and replace these
 * view, list and adapter fields directly.
 */
public class FragmentAllDigitalalrts extends BaseFragment{
	
	private View rootView;
	private ProgressBar pb_status;
	private RecyclerView lvDD;
	private Context homeContext;
	/**
	 * Replaced by a new instance every time a list load finishes, so any cached filter is dropped
	 * with it.
	 */
	private DashboardDetaiAdapter adapter;
	private CustomProgressDialog pdDetail;
	/**
	 * Filled by the list task; an adapter built from it uses this same list as both its shown list
	 * and its full list until a filter swaps the shown one.
	 */
	private ArrayList<ModelDigitalAlerts> deviceList=new ArrayList<ModelDigitalAlerts>();
	private Animation anim;
	private ImageView imgAnimation;
	private EditText edDD;

	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		rootView=inflater.inflate(R.layout.dashboard_alloverstay, container, false);
		// Taken from HomeActivity.contMain rather than from this fragment's host; every task,
		// toast and dialog below uses it.
		homeContext=HomeActivity.contMain;
		Apputils.pagepos=2;
		
		
		HomeActivity.textViewToolBarTitle.setText("Digital Alerts");
		setHasOptionsMenu(true);
		// Created before getallAlertData runs, because each task's onPreExecute shows this dialog.
		pdDetail = new CustomProgressDialog(homeContext);

		imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
		edDD=(EditText) rootView.findViewById(R.id.edDD);
		lvDD=(RecyclerView)rootView.findViewById(R.id.lvDashboardDetail);
		// The box stays hidden until a task's onPostExecute shows it, so typing only starts after
		// a load has run. The list task assigns adapter in both its success path and its error
		// path.
		edDD.setVisibility(View.GONE);
		
		pb_status=(ProgressBar) rootView.findViewById(R.id.pb_status);

		ConnectivityManager connectivityManager = (ConnectivityManager) homeContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        // When offline, this only shows NetworkCheck's dialog; the load below still starts either
        // way.
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnectedOrConnecting()) {
        	// display error
        	NetworkCheck.onCreateDialog(homeContext);
        } 

        // Must be loaded before getallAlertData, because execute() runs onPreExecute at once on
        // this thread, and onPreExecute starts this animation.
        anim = AnimationUtils.loadAnimation(homeContext, R.anim.dashboard_loading);

		// Every text change filters the current adapter; clearing the box restores the full list.
		edDD.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s,int start,
					int before, int count) {
				
				// filter your list from your input
				adapter.getFilter().filter(s);
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
				
				
			}
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		getallAlertData();
		
		return rootView;
	}


	/**
	 * Empties deviceList and refreshes the current adapter, so old rows disappear while the new
	 * load runs. On the first call adapter is still null and the refresh is skipped.
	 */
	private void getallAlertData() {
		deviceList.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		// A new task object is needed for each load, because an AsyncTask instance can be executed
		// only once.
		new getDashboardDetailTask().execute();
		
	}
	@Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_add, menu);
		super.onCreateOptionsMenu(menu, inflater);
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		// Puts the shared add-alert fragment into content_frame and keeps this screen on the back
		// stack, named by that fragment's string form, so Back returns here.
		case R.id.add:
			FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
			fragmentTransaction.replace(R.id.content_frame,
					HomeActivity.fragmentAddDigital);
			fragmentTransaction.addToBackStack(String.valueOf(HomeActivity.fragmentAddDigital));
			fragmentTransaction.commit();
			// The add case falls through to this break, and the method returns false for every
			// item.
			default:
	        break;

		}
		return false;
	}

	/**
	 * Sends the edited mobile and email for one alert, identified by srno, and reloads the list
	 * when the server replies 1.
	 */
	public class UpdateAlertDetailTask extends AsyncTask<String, Integer, String> {
		private String srno;
		private String csMobileNo;
		private String csEmailAddress;
		
		public UpdateAlertDetailTask(String number,String email,String srno) {
			this.csMobileNo=number;
			this.csEmailAddress=email;
			this.srno=srno;
		}

		@Override
		protected String doInBackground(String... params) {
			String strResult = "";
			
			
			try {
				SharedPreferences shrdpref = PreferenceManager
						.getDefaultSharedPreferences(homeContext);
				// Only a stored value of 2 selects the second host and the _2 template; the
				// default of 1, or any other value, uses the first host.
				int servernumber = shrdpref.getInt("serverurl_pref", 1);
				String gps1 = "http://gps.tracker.example/";

				if (servernumber == 2) {
					
					// Second Url
					String serverUrl2 = Apputils.UPDATEDIGITALLIST_Url_2
							.replaceAll("<mNmber>",
									URLEncoder.encode(csMobileNo)).replaceAll("<email>",
											URLEncoder.encode(csEmailAddress)).replaceAll("<srno>",
											URLEncoder.encode(srno));
					String gps2 = "http://gps2.tracker.example/";
					System.out.println(gps2 + serverUrl2);
					strResult = CustomHttpClient.executeHttpGet(gps2
							+ serverUrl2);
				} else {
					String serverUrl1 = Apputils.UPDATEDIGITALLIST_Url
							.replaceAll("<mNmber>",
									URLEncoder.encode(csMobileNo)).replaceAll("<email>",
											URLEncoder.encode(csEmailAddress)).replaceAll("<srno>",
											URLEncoder.encode(srno));
					System.out.println(gps1 + serverUrl1);
					strResult = CustomHttpClient.executeHttpGet(gps1 + serverUrl1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception gives an empty reply, which onPostExecute treats as neither 0 nor
				// 1 and reports as an error.
				strResult = "";
			}

			return strResult;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground. It starts the shared animation and a
			// progress dialog that can't be cancelled; if showing them throws, the error is
			// printed and the request still goes out.
			imgAnimation.setVisibility(View.VISIBLE);
	        imgAnimation.setAnimation(anim);
	        anim.setFillAfter(true);
	        anim.startNow();
	        anim.start();
	        try{
					pb_status.setVisibility(View.VISIBLE);
					pdDetail.setCancelable(false);
					pdDetail.show();
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Undoes the UI from onPreExecute and shows the search box, whatever the reply was.
			imgAnimation.clearAnimation();
	        imgAnimation.setVisibility(View.GONE);
	        try{
				pdDetail.dismiss();
				pb_status.setVisibility(View.INVISIBLE);
				edDD.setVisibility(View.VISIBLE);
		
		}catch(Exception e){
			e.printStackTrace();
		}
	        // The reply is trimmed and compared ignoring case, so 1 with spaces or a newline
	        // around it counts as success and triggers a full reload. A 0 means the update was
	        // refused, and anything else is shown as an error.
	        if(result.trim().equalsIgnoreCase("0")) {

				Toast.makeText(homeContext,
						"Data not update..!!!",
						Toast.LENGTH_SHORT).show();
			}else if(result.trim().equalsIgnoreCase("1")){
				Toast.makeText(homeContext, "Data update successfully..!!!", Toast.LENGTH_SHORT).show();
				getallAlertData();
			}else{
				Toast.makeText(homeContext,"Error..!!!", Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Fetches every alert for the stored managerid and rebuilds both the list and the adapter from
	 * the JSON reply.
	 */
	public class getDashboardDetailTask extends AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String strResult = "";
			try {
				
				SharedPreferences shrdpref = PreferenceManager.getDefaultSharedPreferences(homeContext);
				// If no managerid is stored, an empty value is encoded into the URL.
				String managerid = shrdpref.getString("managerid", "");
				
				int servernumber=shrdpref.getInt("serverurl_pref", 1);
				
				String gps1 = "http://gps.tracker.example/";

				if (servernumber == 2) {
					
					// Second Url
					
					String serverUrl2 = Apputils.ALLDIGITALLIST_Url_2.replaceAll("<md>", URLEncoder.encode(managerid));
					
					String gps2 = "http://gps2.tracker.example/";
					
					System.out.println(gps2+serverUrl2);
					strResult = CustomHttpClient.executeHttpGet(gps2
							+ serverUrl2);
				} else {
					String serverUrl1 = Apputils.ALLDIGITALLIST_Url
							.replaceAll("<md>", URLEncoder.encode(managerid));
					System.out.println(gps1+serverUrl1);
					strResult = CustomHttpClient.executeHttpGet(gps1
							+ serverUrl1);
				}

			} catch (Exception e) {
				// strResult is not reset here; if the request threw before assignment it stays
				// empty, so the JSON parse in onPostExecute fails and the error path runs.
				e.printStackTrace();
			}

			return strResult;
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
			// Cleared again so that a reload replaces the rows instead of appending to them.
			deviceList.clear();
			
			try {
				// Expects a top-level array of objects. An empty reply, or any missing key read
				// with getString, throws JSONException and jumps to the catch; rows parsed before
				// that point stay in deviceList.
				JSONArray jsonArray = new JSONArray(result);
				
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject json_data = jsonArray.getJSONObject(i);
					ModelDigitalAlerts dashboardDet = new ModelDigitalAlerts();
					dashboardDet.setDigi_name(json_data.getString("digi_name"));
					dashboardDet.setStatus(json_data.getString("Status"));
					dashboardDet.setCsMobileNo(json_data.getString("csMobileNo"));
					dashboardDet.setDeviceName(json_data.getString("deviceName"));
					dashboardDet.setAlertLimit(json_data.getString("alertLimit"));
					dashboardDet.setSrno(json_data.getString("srno"));
					dashboardDet.setEmail(json_data.getString("email"));
					
					deviceList.add(dashboardDet);
				}
				// The same list is passed as both the shown and the full items, so an empty filter
				// shows every row.
				adapter = new DashboardDetaiAdapter(homeContext,deviceList,deviceList);
				// A layout manager is set again on each successful load, together with the new
				// adapter.
				LinearLayoutManager verticallayoutmg=new LinearLayoutManager(getActivity(),LinearLayoutManager.VERTICAL, false);
				lvDD.setLayoutManager(verticallayoutmg);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
			} catch (JSONException e) {
			
				e.printStackTrace();
				Toast.makeText(homeContext,"Error..!!!", Toast.LENGTH_SHORT).show();
				// On a parse error the list is still rebound, showing whatever deviceList holds,
				// possibly nothing. adapter also becomes non-null, so the text watcher on the
				// search box can use it.
				adapter = new DashboardDetaiAdapter(homeContext,deviceList,deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

		}
		

	}
	/**
	 * Deletes one alert by srno. It uses the same host choice, loading UI and reply codes as
	 * UpdateAlertDetailTask.
	 */
	public class DeleteAlertDetailTask extends AsyncTask<String, Integer, String> {

		private  String srno;
		public  DeleteAlertDetailTask(String srno) {
			this.srno=srno;
		}

		@Override
		protected String doInBackground(String... params) {

			String strResult = "";

			try {

				SharedPreferences shrdpref = PreferenceManager
						.getDefaultSharedPreferences(homeContext);
				int servernumber = shrdpref.getInt("serverurl_pref", 1);
				String gps1 = "http://gps.tracker.example/";

				if (servernumber == 2) {

					// Second Url
					String serverUrl2 = Apputils.DELETEDIGITALLIST_Url_2
							.replaceAll("<srno>",
									URLEncoder.encode(srno));
					String gps2 = "http://gps2.tracker.example/";
					System.out.println(gps2 + serverUrl2);
					strResult = CustomHttpClient.executeHttpGet(gps2
							+ serverUrl2);
				} else {
					String serverUrl1 = Apputils.DELETEDIGITALLIST_Url
							.replaceAll("<srno>",
									URLEncoder.encode(srno));
					System.out.println(gps1 + serverUrl1);
					strResult = CustomHttpClient.executeHttpGet(gps1 + serverUrl1);
				}
			} catch (Exception e) {
				e.printStackTrace();
				strResult = "";
			}
			return strResult;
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

			// After trimming, a reply of 1 reloads the list and a reply of 0 reports a refused
			// delete. Anything else, including the empty reply from a failed request, is shown as
			// an error.
			if (result.trim().equalsIgnoreCase("0")) {
				Toast.makeText(homeContext,
						"Data not delete..!!!", Toast.LENGTH_SHORT).show();
			} else if (result.trim().equalsIgnoreCase("1")) {
				Toast.makeText(homeContext, "Data delete successfully..!!!",
						Toast.LENGTH_SHORT).show();

				getallAlertData();
			} else {
				Toast.makeText(homeContext, "Error..!!!",
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * Shows the rows in dashboardDetailItems, which the filter may swap for a subset. allItems
	 * stays the full list that the filter searches.
	 */
	public class DashboardDetaiAdapter extends RecyclerView.Adapter<DashboardDetaiAdapter.CreditHolder> {


		private Filter fRecords;
		Context context;
		List<ModelDigitalAlerts> dashboardDetailItems;
		List<ModelDigitalAlerts> allItems;
		private Dialog dialog;

		public DashboardDetaiAdapter(Context context, ArrayList<ModelDigitalAlerts> dashboardDetailItems,ArrayList<ModelDigitalAlerts> allItems) {
			super();
			this.context = context;
			this.dashboardDetailItems = dashboardDetailItems;
			this.allItems = allItems;
		}
		
		@Override
		public CreditHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.alldigital_row, null);

			return new CreditHolder(view);
		}

		@Override
		public void onBindViewHolder(final CreditHolder holder, final int position) {

			// The row at this position in the list shown now, which may be a filtered subset.
			final ModelDigitalAlerts item = dashboardDetailItems.get(position);

			holder.digi_name.setText("Digital Name : " + item.getDigi_name());
			holder.tv_deviceName.setText("Device Name : " + item.getDeviceName());
			holder.tv_Mobileno.setText("Mobile : " + item.getCsMobileNo());
			holder.tv_Alrtlimit.setText("Alert Limit : " + item.getAlertLimit());
			holder.tv_status.setText("Status : " + item.getStatus());
			holder.tv_Email.setText("Email : " + item.getEmail());


			holder.iv_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Looked up again when the button is clicked, from whatever list is shown at
					// that moment, using the position bound to this row.
					final ModelDigitalAlerts alertModel = dashboardDetailItems.get(position);

					final Dialog dialog = new Dialog(DashboardDetaiAdapter.this.context);
					dialog.getWindow();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.dialog_overstay);
					dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
					TextInputEditText limitET = (TextInputEditText)dialog.findViewById(R.id.et_limit);
					final TextInputEditText et_mobile = (TextInputEditText)dialog.findViewById(R.id.et_mobile);
					final TextInputEditText et_email = (TextInputEditText)dialog.findViewById(R.id.et_email);
					TextInputEditText timeTV = (TextInputEditText)dialog.findViewById(R.id.et_time);
					dialog.setCancelable(false);
					Button BTN_OK_BOOK = (Button)dialog.findViewById(R.id.BTN_OK1);
					BTN_OK_BOOK.setText("Update");
					// The limit and time fields are hidden; only mobile, email and srno go into
					// the update request.
					limitET.setVisibility(View.GONE);
					timeTV.setVisibility(View.GONE);

					limitET.setText(alertModel.getAlertLimit());
					et_mobile.setText(alertModel.getCsMobileNo());
					et_email.setText(alertModel.getEmail());

					BTN_OK_BOOK.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// The dialog closes before the check, so after an empty mobile the
							// user must tap the row's edit button again. The check uses the
							// untrimmed length, so input made only of spaces passes and is sent as
							// empty after trim.
							dialog.dismiss();
							if(et_mobile.getText().length()!= 0){

								new UpdateAlertDetailTask(et_mobile.getText().toString().trim(),et_email.getText().toString().trim(),alertModel.getSrno()).execute();
							}else{
								Toast.makeText(DashboardDetaiAdapter.this.context, "Enter Valid Mobile Number..!!!", Toast.LENGTH_SHORT).show();
							}

						}
					});

					Button BTN_CANCEL_BOOK = (Button)dialog.findViewById(R.id.BTN_CANCEL1);
					BTN_CANCEL_BOOK.setText("Cancel");
					BTN_CANCEL_BOOK.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});

					dialog.show();

				}
			});

			holder.iv_delete.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                	// Asks for confirmation first; only OK starts the delete, using the srno of
                	// the item captured when this row was bound.
                	AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
            		alertDialogBuilder.setTitle("Delete");

            		alertDialogBuilder
            				.setMessage("Are you sure you want to delete?")
            				.setPositiveButton("OK",
            						new DialogInterface.OnClickListener() {
            							public void onClick(DialogInterface dialog,
            									final int id) {
            								dialog.dismiss();
            								new DeleteAlertDetailTask(item.getSrno()).execute();


            							}
            						})
            				.setNegativeButton("CANCEL",
            						new DialogInterface.OnClickListener() {
            							public void onClick(DialogInterface dialog,
            									int id) {
            								dialog.dismiss();
            							}
            						});

            				AlertDialog alertDialog = alertDialogBuilder.create();

            		// show alert
            		alertDialog.show();

                }
            });

		}

		@Override
		public int getItemCount() {
			// Counts the shown list, so the row count follows the current filter.
			return dashboardDetailItems.size();
		}

		public class CreditHolder extends RecyclerView.ViewHolder {
			
            TextView tv_Email, tv_deviceName, tv_Mobileno, digi_name, tv_status, tv_Alrtlimit;
			ImageView iv_edit,iv_delete;

			/**
			 * Looks up the row's six text views and its edit and delete icons once, so binding
			 * doesn't search the view tree again.
			 */
			public CreditHolder(View v) {
                super(v);

				tv_Email = (TextView) v.findViewById(R.id.tv_Email);
                tv_deviceName = (TextView) v.findViewById(R.id.tv_deviceName);
                tv_Mobileno = (TextView) v.findViewById(R.id.tv_Mobileno);
                digi_name = (TextView) v.findViewById(R.id.digi_name);
                tv_status = (TextView) v.findViewById(R.id.tv_status);
                tv_Alrtlimit = (TextView) v.findViewById(R.id.tv_Alrtlimit);
                iv_edit = (ImageView) v.findViewById(R.id.iv_edit);
                iv_delete = (ImageView) v.findViewById(R.id.iv_delete);
                
            }
		}

		/**
		 * Created on first use and then reused by this adapter; a new adapter starts without a
		 * filter.
		 */
		public Filter getFilter() {
			if (fRecords == null)
				fRecords = new RecordFilter();
			return fRecords;
		}

		private class RecordFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {

				// Runs off the UI thread. A non-empty constraint is compared in upper case, so ab
				// matches a device named CAB-12. A null or empty constraint returns allItems
				// itself.
				FilterResults results = new FilterResults();
				List<ModelDigitalAlerts> filterItems = new ArrayList<ModelDigitalAlerts>();

				System.out.println("filter text====" + constraint);

				if (constraint != null && constraint.length() != 0) {

					for (ModelDigitalAlerts item : allItems) {
						// matches the device name anywhere, not only at the start
						if (item.getDeviceName().toUpperCase().contains(constraint.toString().toUpperCase())) {
							filterItems.add(item);
						}
					}
					results.values = filterItems;
					results.count = filterItems.size();

				} else {
					System.out.println("---------No need for filter--------");
					results.values = allItems;
					results.count = allItems.size();
				}

				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Both branches replace the shown list with the filter output and refresh the
				// list; zero matches leave an empty list on screen.
				if (results.count == 0) {
					System.out.println("if results.count == 0");
					dashboardDetailItems = (List<ModelDigitalAlerts>) results.values;
					notifyDataSetChanged();

				} else {
					System.out.println("else results.count == 0");
					dashboardDetailItems = (List<ModelDigitalAlerts>) results.values;
					notifyDataSetChanged();
				}

			}

		}

	}
	
}
