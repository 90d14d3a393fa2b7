/*
 * Loads the manager's vehicles from the selected server and lists them with a name filter and a
 * per-row dialog for setting an overstay alert. onCreateView builds the views and starts
 * getDashboardDetailTask. That task fetches JSON off the main thread, fills deviceList and then
 * installs a DashboardDetaiAdapter over it. Text typed in edDD goes to the adapter's RecordFilter,
 * which swaps the adapter's visible list. A row's edit icon opens a dialog whose Update button
 * sends the entered values through addAlert.
 */
package com.belrevik.livenewst.fragment;

import android.app.Dialog;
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
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelOverstay;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentOverstay extends BaseFragment {
	private View rootView;
	private DashboardDetaiAdapter adapter;
	/**
	 * Reused across loads: the task clears and refills this same list, and the adapter keeps a
	 * reference to it rather than a copy.
	 */
	private ArrayList<ModelOverstay> deviceList = new ArrayList<ModelOverstay>();
	private EditText edDD;
	private RecyclerView lvDD;
	private Animation anim;
	private ImageView imgAnimation;
	private ProgressBar pb_status;
	private CustomProgressDialog pdDetail;
	private Context homeContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dashboard_overstay, container, false);
		// The context comes from a static field on HomeActivity, so that field must be set before
		// this fragment's view is created; it is used for preferences, dialogs and the adapter.
		homeContext = HomeActivity.contMain;
		// Writes shared static state that other screens read, so opening this screen changes the
		// recorded page position.
		Apputils.pagepos = 2;
		HomeActivity.textViewToolBarTitle.setText("Vehicle Expiry");
		pdDetail = new CustomProgressDialog(homeContext);
		imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
		edDD = (EditText) rootView.findViewById(R.id.edDD);
		lvDD = (RecyclerView) rootView.findViewById(R.id.lvDashboardDetail);
		// The search box stays hidden until onPostExecute shows it, which is also where the
		// adapter the watcher uses gets created.
		edDD.setVisibility(View.GONE);
		pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);

		NetworkInfo activeNetwork = ((ConnectivityManager) homeContext
				.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
		// When there is no active or connecting network, only a dialog is shown; the load below
		// still runs and then ends with an empty list.
		if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
			NetworkCheck.onCreateDialog(homeContext);
		}
		anim = AnimationUtils.loadAnimation(homeContext, R.anim.dashboard_loading);
		// A new load starts every time the view is created, for example when returning from the
		// back stack.
		new getDashboardDetailTask().execute();
		edDD.addTextChangedListener(new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Each keystroke filters asynchronously; the adapter's list changes only when
				// publishResults runs back on the main thread.
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{
			}

			@Override
			public void afterTextChanged(Editable s)
			{
			}
		});
		return rootView;
	}

	/**
	 * Runs the HTTP GET in doInBackground, and shows then hides the loading animation and dialog
	 * around it on the main thread.
	 */
	public class getDashboardDetailTask extends AsyncTask<String, Integer, String> {
		@Override
		protected String doInBackground(String... params) {
			// Stays empty if anything in the try throws, which later makes the JSON parse fail and
			// leaves an empty list.
			String result = "";
			try {
				SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(
						homeContext);
				String managerId = sharedPref.getString("managerid", "");

				String url = "";
				// If the server choice was never saved it reads as 1, so the first server and the
				// first URL template are used.
				int radio_pos = sharedPref.getInt("serverurl_pref", 1);

				String domain = "http://server1.example/";
				if (radio_pos == 2) {
					// replaceAll reads "<mid>" as a regex, but it has no special characters, so it
					// matches literally. URL-encoding also turns any $ or \ in the id into %24 or
					// %5C, so the replacement text is taken literally.
					url = Apputils.OVERSTAYLIST_Url_2.replaceAll("<mid>",
							URLEncoder.encode(managerId));
					domain = "http://server2.example/";
					result = CustomHttpClient.executeHttpGet(domain + url);
					System.out.println(domain + url);
					
				} else {
					url = Apputils.OVERSTAYLIST_Url.replaceAll("<mid>",
							URLEncoder.encode(managerId));
					result = CustomHttpClient.executeHttpGet(domain + url);
					System.out.println(domain + url);
					
				}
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
				edDD.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared before parsing, so a reload replaces the rows instead of appending to them.
			deviceList.clear();
			try {
				// An empty or non-JSON body throws here, and the catch then installs an adapter
				// over the now-empty list.
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObject = jsonArray.getJSONObject(i);

					ModelOverstay items = new ModelOverstay();
					items.setDeviceid(jsonObject.getString("deviceid"));
					items.setDevicename(jsonObject.getString("devicename"));

					deviceList.add(items);
				}
				// The same list is passed as both the visible and the full set, so until the first
				// filter they are one object.
				adapter = new DashboardDetaiAdapter(homeContext, deviceList, deviceList);
				RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity(),
						LinearLayoutManager.VERTICAL, false);
				lvDD.setLayoutManager(mLayoutManager);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();
				adapter = new DashboardDetaiAdapter(homeContext, deviceList, deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	}



	/** Adds an overstay alert for a device with the values of the row's dialog. */
	private void addAlert(String limit, String csMobileNo, String csEmailAddress, String deviceid, String time) {
		// The server choice is read again on every call, so a changed setting applies to the next
		// alert without reloading.
		int radio_pos = PreferenceManager.getDefaultSharedPreferences(homeContext).getInt("serverurl_pref", 1);
		// Each placeholder in the chosen template is replaced by the encoded value from the
		// dialog; the device id comes from the row, not from typed input.
		String url = (radio_pos == 2 ? Apputils.ADDOVERSTAYLIST_Url_2 : Apputils.ADDOVERSTAYLIST_Url)
				.replaceAll("<alertlimit>", ReportForm.enc(limit))
				.replaceAll("<mobileNo>", ReportForm.enc(csMobileNo))
				.replaceAll("<email>", ReportForm.enc(csEmailAddress))
				.replaceAll("<deviceid>", ReportForm.enc(deviceid))
				.replaceAll("<time>", ReportForm.enc(time));
		ReportForm.fetch(homeContext, url, new ReportForm.Result() {
			@Override
			public void show(String result) {
				// The reply is trimmed first, so "1" followed by a newline still counts as
				// success; any reply other than "0" or "1" gets the generic error toast.
				if (result.trim().equalsIgnoreCase("0")) {
					Toast.makeText(homeContext, "Data not added..!!!", Toast.LENGTH_SHORT).show();
				} else if (result.trim().equalsIgnoreCase("1")) {
					Toast.makeText(homeContext, "Data added successfully..!!!", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(homeContext, "Error..!!!", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Holds two list references: dashboardDetailItems is what is shown, and allItems is the full
	 * set the filter searches.
	 */
	public class DashboardDetaiAdapter extends RecyclerView.Adapter<DashboardDetaiAdapter.CreditHolder> {
		Context context;
		private Dialog dialog;
		List<ModelOverstay> dashboardDetailItems, allItems;

		public DashboardDetaiAdapter(Context context, ArrayList<ModelOverstay> deviceList, ArrayList<ModelOverstay> allItems) {
			this.context = context;
			this.dashboardDetailItems = deviceList;
			this.allItems = allItems;
		}

		public class CreditHolder extends RecyclerView.ViewHolder {
			public TextView txtV_No;
			public ImageView iv_edit;

			public CreditHolder(View itemView) {
				super(itemView);
				txtV_No = itemView.findViewById(R.id.txtV_No);
				iv_edit = itemView.findViewById(R.id.iv_edit);
			}
		}

		@Override
		public CreditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflated with no parent, so the layout params on the row's root are not applied from
			// the RecyclerView.
			View itemView = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.overstay_row, null);
			return new CreditHolder(itemView);
		}

		@Override
		public void onBindViewHolder(CreditHolder holder, int position) {
			// The row's model is captured by the click listener below, so Update always sends this
			// row's device id.
			ModelOverstay items = dashboardDetailItems.get(position);

			holder.txtV_No.setText(items.getDevicename());
			holder.iv_edit.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A fresh dialog is built on each click, so its fields start with the layout's
					// own values and not with earlier input.
					final Dialog onbDialog = new Dialog(context);
					onbDialog.getWindow();
					onbDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					onbDialog.setContentView(R.layout.dialog_overstay);
					onbDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

					TextInputEditText et_limit = onbDialog.findViewById(R.id.et_limit);
					TextInputEditText et_mobile = onbDialog.findViewById(R.id.et_mobile);
					TextInputEditText et_email = onbDialog.findViewById(R.id.et_email);
					TextInputEditText et_time = onbDialog.findViewById(R.id.et_time);

					onbDialog.setCancelable(false);
					Button BTN_OK1 = onbDialog.findViewById(R.id.BTN_OK1);
					BTN_OK1.setText("Update");
					BTN_OK1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// The fields are read when Update is pressed, and the dialog closes at
							// once without waiting for the server reply.
							addAlert(et_limit.getText().toString(), et_mobile.getText().toString(),
									et_email.getText().toString(), items.getDeviceid(), et_time.getText().toString());
							onbDialog.dismiss();
						}
					});


					Button BTN_CANCEL1 = onbDialog.findViewById(R.id.BTN_CANCEL1);
					BTN_CANCEL1.setText("Cancel");
					BTN_CANCEL1.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							onbDialog.dismiss();
						}
					});

					onbDialog.show();
				}
			});
		}

		@Override
		public int getItemCount() {
			return dashboardDetailItems.size();
		}

		private Filter fRecords;
		/**
		 * Created on first use and then reused, so every keystroke goes through the same filter
		 * instance.
		 */
		public Filter getFilter()
		{
			if (fRecords == null)
				fRecords = new RecordFilter();
			return fRecords;
		}
		private class RecordFilter extends Filter
		{

			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults results = new FilterResults();
				System.out.println("filter text====" + constraint);
				// Matching is a case-insensitive substring test on the device name: typing "ab"
				// keeps "Cab 12" because "CAB 12" contains "AB".
				if (constraint != null && constraint.length() != 0) {
					List<ModelOverstay> tempList = new ArrayList<ModelOverstay>();
					for (ModelOverstay tl : allItems) {
						if (tl.getDevicename().toUpperCase().contains(constraint.toString().toUpperCase())) {
							tempList.add(tl);
						}
					}
					results.values = tempList;
					results.count = tempList.size();
				} else {
					System.out.println("---------No need for filter--------");
					// An empty query restores the full list object itself, so the shown list and
					// allItems become the same object again.
					results.values = allItems;
					results.count = allItems.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// Both branches do the same thing, so an empty result simply shows an empty list.
				if (results.count == 0) {
					System.out.println("if results.count == 0");
					dashboardDetailItems = (List<ModelOverstay>) results.values;
					notifyDataSetChanged();
				} else {
					System.out.println("else results.count == 0");
					dashboardDetailItems = (List<ModelOverstay>) results.values;
					notifyDataSetChanged();
				}
			}
		}

	}


}
