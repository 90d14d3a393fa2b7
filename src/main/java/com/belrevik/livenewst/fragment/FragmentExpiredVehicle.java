/*
 * Shows the vehicles with expiry dates for the stored manager and lets the user narrow the list by
 * vehicle name. The data comes from one of two servers, chosen by a saved preference. onCreateView
 * wires the views, shows a dialog when no network is active, starts the background task and
 * connects the search box to the adapter's filter. The task downloads a JSON array, then on the
 * main thread refills the shared deviceList and installs a new adapter over it. The adapter holds
 * a displayed list and a full list, and its filter replaces the displayed list while always
 * searching the full one.
 */
package com.belrevik.livenewst.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelClassExpiry;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentExpiredVehicle extends BaseFragment {
	private ListView lvDD;
	private EditText edDD;
	private View rootView;
	private ProgressBar pb_status;
	private CustomProgressDialog pdDetail;
	private Context homeContext;
	/**
	 * Reused across loads: onPostExecute clears and refills it, then hands it to the adapter as
	 * both the displayed and the full list, so the adapter holds this same instance.
	 */
	private List<ModelClassExpiry> deviceList = new ArrayList<ModelClassExpiry>();

	private ImageView imgAnimation;
	private Animation anim;

	private DashboardDetaiAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_expired, container, false);

		// Every later system service, preference, dialog and inflater lookup in this class uses
		// this context taken from HomeActivity's static field.
		homeContext = HomeActivity.contMain;

		Apputils.pagepos = 2;
		HomeActivity.textViewToolBarTitle.setText("Expired Vehicle ");

		pdDetail = new CustomProgressDialog(homeContext);

		imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
		edDD = (EditText) rootView.findViewById(R.id.edDD);
		lvDD = (ListView) rootView.findViewById(R.id.lvDashboardDetail);
		lvDD.setTextFilterEnabled(true);
		// The search box stays hidden until onPostExecute shows it, and by then an adapter has
		// been installed for the text watcher to filter.
		edDD.setVisibility(View.GONE);

		pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);

		ConnectivityManager connectivityManager = (ConnectivityManager) homeContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();

		// Check internet connectivity
		if (activeNetworkInfo == null
				|| !activeNetworkInfo.isConnectedOrConnecting()) {
			// Only a dialog is shown here, and execution continues, so the task below is started
			// either way.
			NetworkCheck.onCreateDialog(homeContext);
		}

		anim = AnimationUtils.loadAnimation(homeContext, R.anim.dashboard_loading);

		new getDashboardDetailTask().execute();

		edDD.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change sends the whole current text to the filter, which searches the
				// complete list rather than the last result, so deleting characters widens the
				// list again.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		return rootView;
	}

	/**
	 * doInBackground runs on a worker thread, while onPreExecute and onPostExecute run on the main
	 * thread around it and show and then hide the loading animation and the progress dialog.
	 */
	public class getDashboardDetailTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... param) {
			// Any exception leaves this empty string as the result, which the JSON parse in
			// onPostExecute rejects, so the list ends up empty.
			String response = "";
			try {
				SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(homeContext);
				String manager = pref.getString("managerid", "");

				String url = Apputils.EXPIREDVEHICLE_Url;
				// The manager id is URL-encoded before it is substituted, so a space becomes "+"
				// and any "$" becomes "%24", which keeps replaceAll from reading it as a group
				// reference.
				String newurl = url.replaceAll("<md>", URLEncoder.encode(manager));

				// A stored value of 2 selects the second host, and the default 1 or any other
				// value keeps the first.
				int ServerURLType = pref.getInt("serverurl_pref", 1);
				String baseurl = "http://gps.tracker.example/";

				if (ServerURLType == 2) {
					baseurl = "http://gps2.tracker.example/";
				}

				System.out.println(baseurl + newurl);
				response = CustomHttpClient.executeHttpGet(baseurl + newurl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Start animation
			imgAnimation.setVisibility(View.VISIBLE);
			imgAnimation.setAnimation(anim);
			// Keeps the last frame of the animation applied until onPostExecute clears it.
			anim.setFillAfter(true);
			anim.startNow();
			anim.start();
			
			try {
				pb_status.setVisibility(View.VISIBLE);
				// Not cancelable, so the user cannot close the dialog before onPostExecute
				// dismisses it.
				pdDetail.setCancelable(false);
				pdDetail.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Clear animation
			imgAnimation.clearAnimation();
			imgAnimation.setVisibility(View.GONE);

			try {
				pdDetail.dismiss();
				pb_status.setVisibility(View.INVISIBLE);
				edDD.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			// Clearing before parsing means a failed parse leaves an empty or partial list rather
			// than rows from an earlier load.
			deviceList.clear();
			
			try {
				// Each element must be an object with "expiry" and "dname" keys, and a missing key
				// throws JSONException, so the rows added before that element stay in the list.
				JSONArray jArray = new JSONArray(result);

				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.getJSONObject(i);

					ModelClassExpiry mfd = new ModelClassExpiry();

					mfd.setExpiry(jObject.getString("expiry"));
					mfd.setDname(jObject.getString("dname"));
					
					deviceList.add(mfd);
				}

				// The same list is passed twice, so the displayed list and the full list start as
				// one instance.
				adapter = new DashboardDetaiAdapter(homeContext, deviceList,deviceList);

				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();

				// The catch also installs an adapter, so the list and the search still work with
				// zero or partial rows.
				adapter = new DashboardDetaiAdapter(homeContext, deviceList,deviceList);

				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	}

	public class DashboardDetaiAdapter extends BaseAdapter {
		Context context;
		List<ModelClassExpiry> dashboardDetailItems;
		/**
		 * The filter always searches allItems, while getCount, getItem and getView read
		 * dashboardDetailItems, which each filter result replaces.
		 */
		List<ModelClassExpiry> allItems;
		LayoutInflater inflater;

		private Filter filter;

		public DashboardDetaiAdapter(Context context,
				List<ModelClassExpiry> dashboardDetailItems,List<ModelClassExpiry> allItems) {
			this.context = context;
			this.dashboardDetailItems = dashboardDetailItems;

			this.allItems = allItems;

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return dashboardDetailItems.size();
		}

		@Override
		public Object getItem(int position) {
			return dashboardDetailItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		public Filter getFilter() {
			// Created on first use, and the same instance then serves every keystroke.
			if (filter == null) {
				filter = new RecordFilter();

			}
			return filter;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A fresh row is inflated on each call, and the recycled convertView passed in is not
			// reused.
			convertView = inflater.inflate(R.layout.expiry_detail, null);

			TextView txtV_No = (TextView) convertView.findViewById(R.id.txtV_No); // VehicleNo

			TextView txt_Date = (TextView) convertView.findViewById(R.id.txt_Date); // Expiry date

			ModelClassExpiry mde = dashboardDetailItems.get(position);
			
			txtV_No.setText("" + mde.getDname().trim());

			String date = mde.getExpiry().trim();
			
			try{
					// Parses the year-month-day text and rewrites it as a two-digit day, a short
					// month name in the default locale and a four-digit year, and text that fails
					// to parse is shown as it arrived after trimming.
					SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
					SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy");
					String changedateformat = sdf2.format(sdf1.parse(date));
					txt_Date.setText("Expiry : "+ changedateformat);
			}catch(Exception pe){
				txt_Date.setText("Expiry : "+ date);
			}

			return convertView;
		}

		private class RecordFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults result = new FilterResults();

				System.out.println("filter text====" + constraint);

				// Matching is a case-insensitive substring test because both sides are
				// upper-cased, so "ab" matches a name such as "CAB-12".
				if (constraint != null && constraint.length() != 0) {
					List<ModelClassExpiry> tempList = new ArrayList<ModelClassExpiry>();
					// search the text in the vehicle names
					for (ModelClassExpiry vehicle : allItems) {
						if (vehicle.getDname().toUpperCase()
								.contains(constraint.toString().toUpperCase())) {
							tempList.add(vehicle);
						}
					}

					result.count = tempList.size();
					result.values = tempList;
				} else {
					System.out.println("---------No need for filter--------");
					result.count = allItems.size();
					// With no text, the full list instance itself becomes the displayed list
					// again.
					result.values = allItems;
				}
				return result;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {

				// Both branches assign the result and refresh the list, so a search with no
				// matches shows an empty list.
				if (results.count == 0) {
					System.out.println("if results.count == 0");
					dashboardDetailItems = (List<ModelClassExpiry>) results.values;
					notifyDataSetChanged();
				} else {
					System.out.println("else results.count == 0");
					dashboardDetailItems = (List<ModelClassExpiry>) results.values;
					notifyDataSetChanged();
				}
			}

		}
	}

}
