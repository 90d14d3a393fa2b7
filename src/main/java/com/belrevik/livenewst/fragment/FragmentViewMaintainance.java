/*
 * Shows a searchable list of maintenance records loaded from a server. onCreateView inflates the
 * layout, sets the toolbar title and warns when offline, and onResume starts a new
 * getDashboardDetailTask on every resume. That task shows a loading animation and dialog, builds a
 * URL from the stored manager id and the chosen server, and turns the returned JSON array into
 * deviceList. It then wraps the list in a DashboardDetaiAdapter. Typing in the search field
 * filters the rows by name through that adapter, and the add menu item opens
 * AddMaintainanceActivity.
 */
package com.belrevik.livenewst.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.AddMaintainanceActivity;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelMaintainance;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentViewMaintainance extends BaseFragment {
	private View rootView;
	private EditText edDD;
	private ListView lvDD;
	private CustomProgressDialog pdDetail;
	private ImageView imgAnimation;
	private ProgressBar pb_status;
	/**
	 * The same list is reused by every fetch, and each new adapter receives it as both its visible
	 * list and its full list.
	 */
	private List<ModelMaintainance> deviceList = new ArrayList<ModelMaintainance>();
	/**
	 * Stays null until the first onPostExecute, which is why the search field is kept hidden until
	 * then.
	 */
	private DashboardDetaiAdapter adapter;
	private Animation anim;
	private Context homeContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_viewmaintance, container,
				false);

		// Every dialog, system service and preference lookup in this fragment uses this context
		// from HomeActivity rather than getActivity().
		homeContext = HomeActivity.contMain;
		setHasOptionsMenu(true);
		Apputils.pagepos = 2;
		
		HomeActivity.textViewToolBarTitle.setText("View Maintainance Details");
		
		pdDetail = new CustomProgressDialog(homeContext);
		imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
		edDD = (EditText) rootView.findViewById(R.id.edDD);
		lvDD = (ListView) rootView.findViewById(R.id.lvDashboardDetail);
		lvDD.setTextFilterEnabled(true);
		// Shown again in onPostExecute, in the same UI-thread call that assigns adapter, so the
		// text listener never runs against a null adapter.
		edDD.setVisibility(View.GONE);
		pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);

		ConnectivityManager connectivity = (ConnectivityManager) homeContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivity.getActiveNetworkInfo();
		// Only shows a dialog and does not stop the fetch, because onResume still starts the task.
		if (activeNetworkInfo == null
				|| !activeNetworkInfo.isConnectedOrConnecting()) {
			NetworkCheck.onCreateDialog(homeContext);
		}

		anim = AnimationUtils.loadAnimation(homeContext,
				R.anim.dashboard_loading);


		// Each change passes the whole current text to the adapter's filter, so removing all text
		// brings back the full list.
		edDD.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				adapter.getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		return rootView;
	}

	// get dashboard details from the server asynchronously
	public class getDashboardDetailTask extends AsyncTask<String, Integer, String> {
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

				// Not cancelable, so the dialog stays up until onPostExecute dismisses it, whether
				// the request worked or failed.
				pdDetail.setCancelable(false);
			  	pdDetail.show();
			  	
			} catch (Exception e) {

				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			// Any failure below leaves this empty string, which JSONArray rejects, so
			// onPostExecute falls into its parse-failure path.
			String response = "";
			try {

				// get manager id from shared preferences
				SharedPreferences sp = PreferenceManager
						.getDefaultSharedPreferences(homeContext);
				String id = sp.getString("managerid", "");
				// selected server, 1 by default
				int selectedServerPos = sp.getInt("serverurl_pref",1);
				/** default server **/
				String SERVER = "http://gps.tracker.example/";


				if(selectedServerPos == 2){
					/** second server **/
					String allUrl = Apputils.MINTAINVIEWLIST_Url_2
							.replaceAll("<md>", URLEncoder.encode(id));
					String urlS = "http://gps2.tracker.example/" ;
					System.out.println(urlS + allUrl);
					response = CustomHttpClient.executeHttpGet(urlS + allUrl);

				} else {
					/** default server **/
					String allUrl = Apputils.MINTAINVIEWLIST_Url
							.replaceAll("<md>", URLEncoder.encode(id));
					System.out.println(SERVER + allUrl);
					response = CustomHttpClient.executeHttpGet(SERVER + allUrl);

				}



			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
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

			// Cleared first, because the task runs on every resume and the results would otherwise
			// pile up.
			deviceList.clear();
			try {
				// The body must be a top-level array, and every key read below is required. A
				// missing key throws JSONException and ends the loop, but records added before it
				// stay in deviceList.
				JSONArray main = new JSONArray(result);
				for (int i = 0; i < main.length(); i++) {
					// get object at current index
					JSONObject jobj = main.getJSONObject(i);
					ModelMaintainance dashboardDetail = new ModelMaintainance();
					dashboardDetail.setImage(jobj.getString("image"));
					dashboardDetail.setMaintainanceId(jobj.getString("maintainanceId"));
					dashboardDetail.setvCapacity(jobj.getString("vCapacity"));
					dashboardDetail.setRemark(jobj.getString("remark"));
					dashboardDetail.setDeviceName(jobj.getString("deviceName"));
					dashboardDetail.setExp_type(jobj.getString("exp_type"));
					dashboardDetail.setExpiryDate(jobj.getString("expiryDate"));
					dashboardDetail.setvType(jobj.getString("vType"));
					dashboardDetail.setName(jobj.getString("name"));
					dashboardDetail.setvModel(jobj.getString("vModel"));
					dashboardDetail.setvCompany(jobj.getString("vCompany"));


					deviceList.add(dashboardDetail);

				}

				// Passing deviceList twice means filtering only swaps the visible reference, while
				// allItems keeps every fetched record.
				adapter = new DashboardDetaiAdapter(homeContext, deviceList,
						deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} catch (JSONException e) {
				e.printStackTrace();

				// Even after a parse failure an adapter is attached with whatever was parsed,
				// possibly nothing, so the list and the search listener both have one.
				adapter = new DashboardDetaiAdapter(homeContext, deviceList,
						deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}
		}

	}

	/**
	 * Feeds the list from dashboardDetailItems, which the filter replaces. allItems is always the
	 * source that searches run against.
	 */
	public class DashboardDetaiAdapter extends BaseAdapter {

		Context context;
		List<ModelMaintainance> dashboardDetailItems;
		List<ModelMaintainance> allItems;
		private Filter fRecords;
		LayoutInflater inflater;
		private Dialog dialogViewMore;

		public DashboardDetaiAdapter(Context context, List<ModelMaintainance> items,List<ModelMaintainance> allItems) {
			this.context = context;
			this.dashboardDetailItems = items;
			this.allItems = allItems;

			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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

		/**
		 * Created lazily on first use and then reused, so every keystroke goes through the same
		 * filter instance.
		 */
		public Filter getFilter() {
			if (fRecords == null) {
				fRecords = new RecordFilter();
			}
			return fRecords;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = inflater.inflate(R.layout.row_maintain, null);
			TextView txtVNo = (TextView) view.findViewById(R.id.txtV_No);
			TextView txtDate = (TextView) view.findViewById(R.id.txt_Date);
			ImageView image = (ImageView)view.findViewById(R.id.image);

			final ModelMaintainance maintenance = dashboardDetailItems.get(position);

			// Glide loads the record's image string into the row thumbnail, cropped to fill it.
			Glide.with(context)
					.load(maintenance.getImage())

					.centerCrop()
					.into(image);

			maintenance.getName().trim();

			// One multi-line block holds the descriptive fields, each on its own labelled line.
			txtVNo.setText("Device Name: "+maintenance.getDeviceName() +"\n" +"Type: "+maintenance.getvType()+"\n" +"Model: "+maintenance.getvModel()+"\n" +"Company: "+maintenance.getvCompany()+"\n" +"Name: "+maintenance.getName()+"\n" +"Exp Type: "+maintenance.getExp_type() +"\n");


			// show date in dd MMM yyyy format
			String Dt = maintenance.getExpiryDate().trim();
			// An expiry in yyyy-MM-dd form is shown as day, short month name and year, with the
			// month name in the default locale. Any other text fails to parse and is shown as
			// received.
			try {

				String pattern = "yyyy-MM-dd";

				SimpleDateFormat sdf1 = new SimpleDateFormat(pattern);
				SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMM yyyy");

				Date fd = sdf1.parse(Dt);
				String text = sdf2.format(fd);
				txtDate.setText("Expiry : " + text);
			} catch (Exception e) {
				txtDate.setText("Expiry : " + Dt);
			}

			// Tapping the thumbnail opens a full-screen, cancelable dialog that loads the same
			// image into a zoomable view.
			image.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					dialogViewMore = new Dialog(context);
					dialogViewMore.getWindow();
					// Must come before setContentView, since window features cannot be requested
					// once content is set.
					dialogViewMore.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialogViewMore.setContentView(R.layout.dialog_viewmorezoomable);
					dialogViewMore.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
					dialogViewMore.setCancelable(true);
					dialogViewMore.show();

					// Looked up only after setContentView and show, so the dialog's layout is
					// already inflated.
					ZoomageView myZoomageView = (ZoomageView) dialogViewMore.findViewById(R.id.myZoomageView);

					Glide.with(context)
							.load(maintenance.getImage())
							.into(myZoomageView);
				}
			});

			return view;
		}

		/**
		 * performFiltering runs off the UI thread and builds a new list. publishResults runs on
		 * the UI thread and swaps it in.
		 */
		private class RecordFilter extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults filterResults = new FilterResults();
				System.out.println("filter text====" + constraint);
				if (constraint != null && constraint.length() != 0) {
					List<ModelMaintainance> tempList = new ArrayList<ModelMaintainance>();
					// search by name in the full maintenance list
					for (ModelMaintainance bean : allItems) {
						// Case-insensitive substring match on name only, so "ab" matches a record
						// named "Cabin".
						if (bean
								.getName()
								.toUpperCase()
								.contains(
										constraint.toString().toUpperCase())) {

							tempList.add(bean);
						}
					}

					filterResults.values = tempList;
					filterResults.count = tempList.size();
				} else {
					// add all list in case of empty/null
					// search query
					System.out.println("---------No need for filter--------");
					// A null or empty query hands back the full list itself, not a copy.
					filterResults.values = allItems;
					filterResults.count = allItems.size();
				}
				return filterResults;
			}

			@Override
			protected void publishResults(CharSequence constraint,
										  FilterResults results) {
				// Both branches show the results, so a query with no matches leaves the list
				// empty.
				if (results.count == 0) {
					System.out.println("if results.count == 0");
					dashboardDetailItems = (List<ModelMaintainance>) results.values;
					notifyDataSetChanged();

				} else {
					System.out.println("else results.count == 0");
					dashboardDetailItems = (List<ModelMaintainance>) results.values;
					notifyDataSetChanged();
				}
			}

		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from the add screen picks up new records.
		new getDashboardDetailTask().execute();
	}


	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.menu_add, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the add item has an action, yet true is returned for every item, so every item
		// counts as handled here.
		switch (item.getItemId()){
			case R.id.add:
				startActivity(new Intent(getActivity(), AddMaintainanceActivity.class));

		}
		return true;
	}
}
