/*
 * Shows the manager's overstay alerts in a list and lets the user filter it by device name, edit
 * an entry's mobile number and email, or delete an entry. Each request goes to one of two servers,
 * chosen by the "serverurl_pref" preference. onCreateView wires the views and calls
 * getallAlertData, which empties the shared deviceList and starts getDashboardDetailTask. That
 * task's onPostExecute parses the JSON reply into deviceList and installs a new
 * DashboardDetaiAdapter. Each row's edit and delete buttons start UpdateAlertDetailTask or
 * DeleteAlertDetailTask, and a "1" reply from either calls getallAlertData again. All three tasks
 * show the same animation, progress bar and dialog in onPreExecute and hide them in onPostExecute.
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
import com.belrevik.livenewst.model.ModelAllOverstayAlerts;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentAllOverstayalrts extends BaseFragment {

	private View rootView;
	private Animation anim;
	private ImageView imgAnimation;
	private ProgressBar pb_status;
	private CustomProgressDialog pdDetail;
	private Context homeContext;
	private EditText edDD;
	private RecyclerView lvDD;
	/**
	 * Rows parsed from the latest list reply. The adapter holds this same list object as both its
	 * visible list and its full list, so clearing it here also empties the adapter's data.
	 */
	private ArrayList<ModelAllOverstayAlerts> deviceList = new ArrayList<>();
	/**
	 * Null until the first list reply is handled. Every reload replaces it with a new instance.
	 */
	private DashboardDetaiAdapter adapter;

	public FragmentAllOverstayalrts() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dashboard_alloverstay, container,
				false);
		// Context taken from the HomeActivity static field. All tasks use it for preferences,
		// toasts and dialogs.
		homeContext = HomeActivity.contMain;
		Apputils.pagepos = 2;
		HomeActivity.textViewToolBarTitle.setText("Overstay Alerts");

		setHasOptionsMenu(true);
		pdDetail = new CustomProgressDialog(homeContext);
		imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
		edDD = (EditText) rootView.findViewById(R.id.edDD);
		lvDD = (RecyclerView) rootView.findViewById(R.id.lvDashboardDetail);
		// Kept hidden until a task's onPostExecute reveals it. By then an adapter exists for the
		// text watcher below to call.
		edDD.setVisibility(View.GONE);

		pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);

		ConnectivityManager connec = (ConnectivityManager) homeContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connec.getActiveNetworkInfo();

		// With no active connection, only the NetworkCheck dialog is shown. The list request
		// further down still starts.
		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {

		} else {
			NetworkCheck.onCreateDialog(homeContext);

		}

		anim = AnimationUtils.loadAnimation(homeContext,
				R.anim.dashboard_loading);

		// Each text change re-runs the adapter's device-name filter. This listener needs the
		// adapter field to be set, which is why the box stays hidden until a load finishes.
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

		getallAlertData();

		return rootView;
	}

	/**
	 * Clears the list and notifies the existing adapter first, so the old rows vanish while the
	 * request runs. The adapter shares deviceList by reference, so a clear without a notify would
	 * leave the RecyclerView with a stale item count.
	 */
	private void getallAlertData() {

		deviceList.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		new getDashboardDetailTask().execute();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		inflater.inflate(R.menu.menu_add, menu);

		super.onCreateOptionsMenu(menu, inflater);
	}

	/**
	 * The add item swaps the content frame for the fragment held in HomeActivity, named on the
	 * back stack by its string form. Both branches return false.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.add:
			FragmentTransaction ft = getActivity().getSupportFragmentManager()
					.beginTransaction();
			ft.replace(R.id.content_frame, HomeActivity.fragmentaddOverstayalrts);
			ft.addToBackStack(String
					.valueOf(HomeActivity.fragmentaddOverstayalrts));
			ft.commit();

			return false;

		default:
			break;
		}

		return false;

	}

	/**
	 * Asks the server to delete the alert with the given srno. A reply of "1" means deleted, "0"
	 * means not deleted.
	 */
	public class DeleteAlertDetailTask extends AsyncTask<String, Integer, String> {

		private String srno;

		public DeleteAlertDetailTask(String srno) {

			this.srno = srno;

		}

		@Override
		protected String doInBackground(String... params) {

			// Stays empty if the request throws. onPostExecute then shows the generic error toast.
			String result = "";

			try {

				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(homeContext);
				// serverurl_pref 2 selects the secondary server
				int serverPref = sharedPreferences.getInt("serverurl_pref", 1);

				// Base address of the first server. The branch below replaces it for preference 2.
				String urlString = "http://gps.vehicle-track.example/";

				if (serverPref == 2) {

					// URLEncoder turns "$" and "\" into percent codes, so replaceAll cannot read
					// the encoded srno as a group reference. For example, "12 3" becomes "12+3".
					String url = Apputils.DELETEOVERSTAYLIST_Url_2
							.replaceAll("<srno>", URLEncoder.encode(srno));

					urlString = "http://gps2.vehicle-track.example/";
					System.out.println(urlString + url);
					result = CustomHttpClient.executeHttpGet(urlString + url);

				} else {

					String url = Apputils.DELETEOVERSTAYLIST_Url
							.replaceAll("<srno>", URLEncoder.encode(srno));
					System.out.println(urlString + url);
					result = CustomHttpClient.executeHttpGet(urlString + url);

				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;

		}

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

			// fillAfter keeps the animation on its last frame until onPostExecute clears it.
			imgAnimation.setVisibility(View.VISIBLE);
			imgAnimation.setAnimation(anim);
			anim.setFillAfter(true);
			anim.startNow();
			anim.start();

			try {
				// Shows the progress bar and a non-cancelable dialog, so the user cannot start
				// another action while the request runs.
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
				// The search box becomes visible after any of the three tasks finishes, not only
				// after the list load.
				edDD.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// The reply is trimmed and compared ignoring case. "1" reloads the whole list.
			// Anything other than "0" or "1", including the empty result from a failed request,
			// shows "Error".
			if (result.trim().equalsIgnoreCase("0")) {
				Toast.makeText(homeContext, "Data not delete..!!!",
						Toast.LENGTH_SHORT).show();
			} else if (result.trim().equalsIgnoreCase("1")) {

				Toast.makeText(homeContext, "Data delete successfully..!!!",
						Toast.LENGTH_SHORT).show();

				getallAlertData();

			} else {
				Toast.makeText(homeContext, "Error..!!!", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

	public class getDashboardDetailTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {

			String result = "";

			try {

				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(homeContext);
				// Defaults to an empty string, which then goes into the URL as an empty <md>
				// value.
				String manager = sharedPreferences.getString("managerid", "");
				int serverPref = sharedPreferences.getInt("serverurl_pref", 1);

				String urlString = "http://gps.vehicle-track.example/";

				if (serverPref == 2) {

					String url = Apputils.ALLOVERSTAYLIST_Url_2
							.replaceAll("<md>", URLEncoder.encode(manager));

					urlString = "http://gps2.vehicle-track.example/";
					System.out.println(urlString + url);
					result = CustomHttpClient.executeHttpGet(urlString + url);

				} else {

					String url = Apputils.ALLOVERSTAYLIST_Url
							.replaceAll("<md>", URLEncoder.encode(manager));
					System.out.println(urlString + url);
					result = CustomHttpClient.executeHttpGet(urlString + url);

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

			// Emptied again before parsing, so the list holds only this reply's rows.
			deviceList.clear();
			try {

				// The reply must be a JSON array of objects. getString throws if any key is
				// missing, which jumps to the catch and keeps the rows parsed so far. For example,
				// if the third object lacks "srno", the first two rows are still shown.
				JSONArray jsonArray = new JSONArray(result);

				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObject = jsonArray.getJSONObject(i);
					ModelAllOverstayAlerts model = new ModelAllOverstayAlerts();
					model.setCsMobileNo(jsonObject.getString("csMobileNo"));
					model.setSrno(jsonObject.getString("srno"));
					model.setEmailTemplate(jsonObject
							.getString("emailTemplate"));
					model.setSmsTemplate(jsonObject.getString("smsTemplate"));
					model.setOverstaytime(jsonObject.getString("overstaytime"));
					model.setDeviceName(jsonObject.getString("deviceName"));
					model.setAlertLimit(jsonObject.getString("alertLimit"));
					model.setDeviceid(jsonObject.getString("deviceid"));
					model.setTimelimit(jsonObject.getString("timelimit"));
					model.setCsEmailAddress(jsonObject
							.getString("csEmailAddress"));

					deviceList.add(model);

				}
				 // The same list is passed as both the visible list and the full list. The filter
				 // later swaps only the visible one.
				 adapter = new DashboardDetaiAdapter(homeContext,
						deviceList, deviceList);

				// A fresh vertical layout manager is attached on each successful load.
				LinearLayoutManager layoutManager = new LinearLayoutManager(
						getActivity(), LinearLayoutManager.VERTICAL, false);
				lvDD.setLayoutManager(layoutManager);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			} catch (JSONException e) {
				e.printStackTrace();
				Toast.makeText(homeContext, "Error..!!!", Toast.LENGTH_SHORT).show();

				 // An adapter is still installed when parsing fails, including for an empty reply.
				 // The search box shown above then has an adapter to filter.
				 adapter = new DashboardDetaiAdapter(homeContext,
						deviceList, deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}

		}

	}

	/**
	 * Binds alert rows and handles their edit and delete actions. dashboardDetailItems is what is
	 * displayed; allItems is the source the filter searches.
	 */
	public class DashboardDetaiAdapter extends
			RecyclerView.Adapter<DashboardDetaiAdapter.CreditHolder> {
		List<ModelAllOverstayAlerts> dashboardDetailItems;
		List<ModelAllOverstayAlerts> allItems;
		Context context;
		private Dialog dialog;

		private Filter fRecords;

		public DashboardDetaiAdapter(Context context,
				ArrayList<ModelAllOverstayAlerts> dashboardDetailItems,
				ArrayList<ModelAllOverstayAlerts> allItems) {
			this.context = context;
			this.dashboardDetailItems = dashboardDetailItems;
			this.allItems = allItems;
		}

		@Override
		public CreditHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflating with a null parent means the row root's layout_* attributes from the XML
			// are not applied.
			View view = LayoutInflater.from(parent.getContext()).inflate(
					R.layout.alloverstay_row, null);
			CreditHolder holder = new CreditHolder(view);
			return holder;
		}

		@Override
		public void onBindViewHolder(CreditHolder holder, final int position) {

			// Captured for the delete button, so delete uses the row bound here. The edit button
			// instead looks up the list again when clicked.
			final ModelAllOverstayAlerts item = dashboardDetailItems
					.get(position);

			holder.tv_deviceName.setText(item.getDeviceName());
			holder.tv_Mobileno.setText("Mobile : "
					+ item.getCsMobileNo());
			holder.tv_Email.setText("Email : "
					+ item.getCsEmailAddress());
			holder.tv_Staytime.setText("Overstay time : "
					+ item.getOverstaytime());
			holder.tv_Alrtlimit.setText("Alert Limit : "
					+ item.getAlertLimit());

			holder.iv_edit.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Reads the visible list at the position captured when the row was bound, at
					// the moment of the click.
					final ModelAllOverstayAlerts model = dashboardDetailItems
							.get(position);

					final Dialog editDialog = new Dialog(context);
					editDialog.getWindow();
					editDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

					editDialog.setContentView(R.layout.dialog_overstay);
					editDialog.getWindow().setLayout(
							WindowManager.LayoutParams.MATCH_PARENT,
							WindowManager.LayoutParams.WRAP_CONTENT);

					TextInputEditText et_limit = (TextInputEditText) editDialog
							.findViewById(R.id.et_limit);
					final TextInputEditText et_mobile = (TextInputEditText) editDialog
							.findViewById(R.id.et_mobile);
					final TextInputEditText et_email = (TextInputEditText) editDialog
							.findViewById(R.id.et_email);
					TextInputEditText et_time = (TextInputEditText) editDialog
							.findViewById(R.id.et_time);

					editDialog.setCancelable(false);

					Button BTN_OK1 = (Button) editDialog
							.findViewById(R.id.BTN_OK1);
					BTN_OK1.setText("Update");

					// Only mobile and email can be changed. The limit and time fields are filled
					// but hidden.
					et_limit.setVisibility(View.GONE);
					et_time.setVisibility(View.GONE);
					et_limit.setText(model.getAlertLimit());
					et_mobile.setText(model.getCsMobileNo());
					et_email.setText(model.getCsEmailAddress());
					et_time.setText(model.getOverstaytime());

					BTN_OK1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							// The dialog closes before validation, so an empty mobile number
							// closes it and only shows a toast. Email is not checked and may be
							// sent empty.
							editDialog.dismiss();
							if (et_mobile.getText().length() != 0) {

								// Sends the trimmed inputs along with the srno of the row being
								// edited.
								new UpdateAlertDetailTask(et_mobile.getText()
										.toString().trim(), et_email.getText()
										.toString().trim(), model.getSrno())
										.execute();

							} else {

								Toast.makeText(
										context,
										"Enter Valid Mobile Number..!!!",
										Toast.LENGTH_SHORT).show();

							}

						}
					});

					Button BTN_CANCEL1 = (Button) editDialog
							.findViewById(R.id.BTN_CANCEL1);
					BTN_CANCEL1.setText("Cancel");
					BTN_CANCEL1.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							editDialog.dismiss();

						}
					});

					editDialog.show();

				}
			});

			holder.iv_delete.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Asks for confirmation first. Only OK starts the delete task, using the srno
					// of the row bound to this holder.
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context);
					builder.setTitle("Delete");
					builder.setMessage("Are you sure you want to delete?")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialogInterface,
												int which) {

											dialogInterface.dismiss();

											new DeleteAlertDetailTask(
													item.getSrno())
													.execute();

										}
									})
							.setNegativeButton("CANCEL",
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
												int which) {

											dialog.dismiss();
										}
									});
					AlertDialog alert = builder.create();

					alert.show();

				}
			});

		}

		@Override
		public int getItemCount() {
			// Counts the visible list, so the count shrinks after a filter.
			return dashboardDetailItems.size();
		}

		/**
		 * Creates one filter per adapter on first use. Each reload builds a new adapter, so the
		 * filter is replaced too.
		 */
		public Filter getFilter() {
			if (fRecords == null) fRecords = new RecordFilter();
			return fRecords;
		}

		/**
		 * Holds the row's views so binding does not search for them on every bind.
		 */
		public class CreditHolder extends RecyclerView.ViewHolder {
			TextView tv_deviceName, tv_Mobileno, tv_Email, tv_Staytime,
					tv_Alrtlimit;
			ImageView iv_edit, iv_delete;
			public CreditHolder(View itemView) {
				super(itemView);
				tv_deviceName = (TextView) itemView
						.findViewById(R.id.tv_deviceName);
				tv_Mobileno = (TextView) itemView.findViewById(R.id.tv_Mobileno);
				tv_Email = (TextView) itemView.findViewById(R.id.tv_Email);
				tv_Staytime = (TextView) itemView.findViewById(R.id.tv_Staytime);
				tv_Alrtlimit = (TextView) itemView.findViewById(R.id.tv_Alrtlimit);
				iv_edit = (ImageView) itemView.findViewById(R.id.iv_edit);
				iv_delete = (ImageView) itemView.findViewById(R.id.iv_delete);

			}
		}

		/*****
		 * 
		 * Filter Class
		 * 
		 *****/
		private class RecordFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();

				System.out.println("filter text====" + constraint);

				// If there's nothing to filter on, return the original data for
				// your list
				if (constraint == null || constraint.length() == 0) {

					System.out.println("---------No need for filter--------");

					results.values = allItems;
					results.count = allItems.size();

				} else {

					// A new list is built here, so allItems is never changed by filtering.
					final List<ModelAllOverstayAlerts> filterResultsData = new ArrayList<ModelAllOverstayAlerts>();

					for (ModelAllOverstayAlerts viewData : allItems) {

						// Case-insensitive match on the device name
						if (viewData.getDeviceName().toUpperCase()
								.contains(constraint.toString().toUpperCase())) {
							filterResultsData.add(viewData);
						}

					}

					results.values = filterResultsData;
					results.count = filterResultsData.size();
				}

				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
					FilterResults results) {
				// Both branches do the same thing: point the visible list at the filter result and
				// redraw. A zero-count result therefore shows an empty list.
				if (results.count == 0) {
					System.out.println("if results.count == 0");
					dashboardDetailItems = (List<ModelAllOverstayAlerts>) results.values;
					notifyDataSetChanged();
				} else {
					System.out.println("else results.count == 0");
					dashboardDetailItems = (List<ModelAllOverstayAlerts>) results.values;
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Sends the new mobile number and email for the alert identified by srno. Replies "1" and "0"
	 * are handled as in the delete task.
	 */
	public class UpdateAlertDetailTask extends AsyncTask<String, Integer, String> {

		private String csMobileNo;
		private String csEmailAddress;
		private String srno;

		public UpdateAlertDetailTask(String csMobileNo, String csEmailAddress,
				String srno) {

			this.csMobileNo = csMobileNo;
			this.csEmailAddress = csEmailAddress;
			this.srno = srno;

		}

		@Override
		protected String doInBackground(String... params) {

			String result = "";

			try {

				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(homeContext);
				int serverPref = sharedPreferences.getInt("serverurl_pref", 1);

				String urlString = "http://gps.vehicle-track.example/";

				if (serverPref == 2) {

					// Fills the three placeholders in turn with URL-encoded values. This branch
					// uses the second server's template and base address.
					String url = Apputils.UPDATEOVERSTAYLIST_Url_2
							.replaceAll("<mNmber>",
									URLEncoder.encode(csMobileNo))
							.replaceAll("<email>",
									URLEncoder.encode(csEmailAddress))
							.replaceAll("<srno>", URLEncoder.encode(srno));

					urlString = "http://gps2.vehicle-track.example/";
					System.out.println(urlString + url);
					result = CustomHttpClient.executeHttpGet(urlString + url);

				} else {

					String url = Apputils.UPDATEOVERSTAYLIST_Url
							.replaceAll("<mNmber>",
									URLEncoder.encode(csMobileNo))
							.replaceAll("<email>",
									URLEncoder.encode(csEmailAddress))
							.replaceAll("<srno>", URLEncoder.encode(srno));
					System.out.println(urlString + url);
					result = CustomHttpClient.executeHttpGet(urlString + url);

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

			if (result.trim().equalsIgnoreCase("0")) {
				Toast.makeText(homeContext, "Data not update..!!!",
						Toast.LENGTH_SHORT).show();
			} else if (result.trim().equalsIgnoreCase("1")) {

				Toast.makeText(homeContext, "Data update successfully..!!!",
						Toast.LENGTH_SHORT).show();

				// After a successful update the whole list is fetched again. This also resets any
				// filter, because a new adapter starts with the full list.
				getallAlertData();

			} else {
				Toast.makeText(homeContext, "Error..!!!", Toast.LENGTH_SHORT)
						.show();
			}

		}

	}

	
}
