/*
 * Lets the user create an overstay alert for one device. On view creation it starts
 * AsyncTaskDevice, which fetches the manager's devices into the shared Apputils.alldevicelist and
 * binds that list to the spinner. The OK button checks the mobile and time fields and the spinner
 * selection, then looks up the device id at the selected position in that list.
 * UpdateAlertDetailTask fills a URL template with the encoded values and sends it to the server
 * chosen by the serverurl_pref preference. A reply of "1" replaces this form with the
 * all-overstay-alerts fragment; other replies only show a toast.
 */
package com.belrevik.livenewst.fragment.alerts;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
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
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every view is bound in initComponent, and the inner tasks use those fields directly, so neither
 * task may run before onCreateView.
 */
public class FragmentAddOverstay extends BaseFragment {

	private Context context;
	private ImageView imgAnimation;
	private Animation anim;
	private View rootView;
	private CustomProgressDialog pdDetail;
    /**
     * Id of the spinner's chosen device, rebuilt as a string on each accepted press and passed in
     * the srno slot of the request.
     */
    private String devidsel;
	public int numberOfLines = 0;
	public int numberOfLinesemail = 0;
	ArrayList<String> mobilenumber_list = new ArrayList<String>();
	ArrayList<String> email_list = new ArrayList<String>();
	private String TAG = FragmentAddOverstay.class.getSimpleName();

	TextInputEditText et_mobile,et_email,et_time;
	private Spinner spindevice;
	Button buttonOK;
	protected ListView lvVehiclerpt;
	private TextView tv_addnumber,tv_addemail;
	private ProgressBar pb_status;


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_addoverstay, container,false);
		// Precondition: container is non-null, since this context is used for all toasts from the
		// click handler and the device task.
		context = container.getContext();
		Apputils.pagepos = 62;
		HomeActivity.textViewToolBarTitle.setText("Add Overstay Alert");
		// Has to follow inflation because every lookup inside is made on rootView.
		initComponent();

		return rootView;
	}

	private void initComponent(){
		pdDetail = new CustomProgressDialog(getActivity());
		imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
		pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);
		anim = AnimationUtils.loadAnimation(getActivity(),R.anim.dashboard_loading);
		et_mobile=rootView.findViewById(R.id.et_mobile);
		et_email=rootView.findViewById(R.id.et_email);
		et_time=rootView.findViewById(R.id.et_time);
		buttonOK=rootView.findViewById(R.id.BTN_OK1);
		spindevice =rootView.findViewById(R.id.spindevice);
		tv_addnumber=rootView.findViewById(R.id.tv_addnumber);
		tv_addemail=rootView.findViewById(R.id.tv_addemail);
		// Only the first failing check is shown. There is no speed-limit field in this form, and
		// the email field is never checked, so an empty email is sent as an empty encoded value.
		buttonOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(et_mobile.getText().length()==0){
					Toast.makeText(context,"Enter Valid Mobile Number",Toast.LENGTH_SHORT).show();
				}else if(et_time.getText().length()==0){
					Toast.makeText(context,"Enter Valid Time",Toast.LENGTH_SHORT).show();
				}else if(spindevice.getSelectedItemPosition()<0){
					Toast.makeText(context,"Please Select Any Device.",Toast.LENGTH_SHORT).show();
				}else{
					int pos = spindevice.getSelectedItemPosition();
					// The position indexes Apputils.alldevicelist directly because the spinner's
					// adapter wraps that same list. Selecting the first entry uses
					// get(0).getDid().
					devidsel = "" + Apputils.alldevicelist.get(pos).getDid();
					// The limit argument is always the fixed "1000"; the mobile, email, device and
					// time values come from the form.
					new UpdateAlertDetailTask(et_mobile.getText().toString(), et_email.getText().toString(),devidsel,"1000", et_time.getText().toString()).execute();

				}
			}
		});
		// Runs each time the view is created, so the device list is refreshed whenever this form
		// is rebuilt.
		new AsyncTaskDevice().execute("");

	}

	/**
	 * Performs the add-overstay request on a background thread and hands the raw reply string to
	 * onPostExecute.
	 */
	public class UpdateAlertDetailTask extends AsyncTask<String, Integer, String> {
		private String csMobileNo, csEmailAddress, srno, limit, time;

		public UpdateAlertDetailTask(String csMobileNo, String csEmailAddress, String srno, String limit, String time) {
			this.csMobileNo = csMobileNo;
			this.csEmailAddress = csEmailAddress;
			this.srno = srno;
			this.limit = limit;
			this.time = time;
		}

		@Override
		protected String doInBackground(String... params) {

			// Remains empty when any step below throws, which later shows as the generic error
			// toast.
			String result = "";

			try {

				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
				// serverurl_pref 2 selects the secondary server
				int serverNumber = prefs.getInt("serverurl_pref", 1);
				String serverurl1 = "http://gps.tracker.example/";
				String API = "";
				// Only a stored 2 selects the second template and host; any other value, including
				// the default 1, uses the first pair.
				if (serverNumber == 2) {
					// Every placeholder gets a URL-encoded value. Because encoding turns $ and
					// backslash into percent escapes, replaceAll never sees them as group
					// references. The angle-bracket patterns have no regex meaning, so they match
					// as plain text.
					API = Apputils.ADDOVERSTAYLIST_Url_2
							.replaceAll("<alertlimit>", URLEncoder.encode(limit, "UTF-8"))
							.replaceAll("<mobileNo>", URLEncoder.encode(csMobileNo, "UTF-8"))
							.replaceAll("<email>", URLEncoder.encode(csEmailAddress, "UTF-8"))
							.replaceAll("<deviceid>", URLEncoder.encode(srno, "UTF-8"))
							.replaceAll("<time>", URLEncoder.encode(time, "UTF-8"));
					String serverurl2 = "http://gps2.tracker.example/";
					System.out.println(serverurl2 + API);
					result = CustomHttpClient.executeHttpGet(serverurl2 + API);
				} else {
					API = Apputils.ADDOVERSTAYLIST_Url
							.replaceAll("<alertlimit>", URLEncoder.encode(limit, "UTF-8"))
							.replaceAll("<mobileNo>", URLEncoder.encode(csMobileNo, "UTF-8"))
							.replaceAll("<email>", URLEncoder.encode(csEmailAddress, "UTF-8"))
							.replaceAll("<deviceid>", URLEncoder.encode(srno, "UTF-8"))
							.replaceAll("<time>", URLEncoder.encode(time, "UTF-8"));
					System.out.println(serverurl1 + API);

					result = CustomHttpClient.executeHttpGet(serverurl1 + API);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPreExecute() {
			// On the UI thread, before the request: it starts the loading animation and shows a
			// non-cancelable dialog that stays until onPostExecute closes it.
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
			// The loading indicators are hidden before the detach check, so they do not stay on
			// screen if the fragment has left its activity.
			imgAnimation.clearAnimation();
			imgAnimation.setVisibility(View.GONE);
			try {
				pdDetail.dismiss();
				pb_status.setVisibility(View.INVISIBLE);
		} catch (Exception e) {
			e.printStackTrace();
		}
			// With no activity there is nothing to show a toast on or run a transaction against,
			// so the reply is ignored.
			if (getActivity() == null) {
				return;
			}
			// The reply is trimmed before comparing. "0" reports not added and "1" reports
			// success; every other reply, including the empty string from a failure, reports an
			// error.
			if (result.trim().equalsIgnoreCase("0")) {
				Toast.makeText(getActivity(), "Data not added..!!!", Toast.LENGTH_SHORT).show();
			} else if (result.trim().equalsIgnoreCase("1")) {
				Toast.makeText(getActivity(), "Data added successfully..!!!", Toast.LENGTH_SHORT).show();

				FragmentTransaction fragmentTransaction=getActivity().getSupportFragmentManager().beginTransaction();
				// Shows the all-overstay-alerts fragment held on HomeActivity in the content frame
				// and adds the step to the back stack, so Back returns here.
				fragmentTransaction.replace(R.id.content_frame, HomeActivity.fragmentAllOverstayalrts);
				fragmentTransaction.addToBackStack(String.valueOf(HomeActivity.fragmentAllOverstayalrts));
				fragmentTransaction.commit();
			} else {
				Toast.makeText(getActivity(), "Error..!!!", Toast.LENGTH_SHORT).show();
			}

		}
	}



	/**
	 * Fetches this manager's devices for the spinner; a valid OK press is only possible after it
	 * has bound a non-empty list.
	 */
	private class AsyncTaskDevice extends AsyncTask<String, Void, String> {
		/**
		 * Built when the task object is created inside initComponent, using the activity the
		 * fragment is attached to then.
		 */
		final ProgressDialog progressDialog = new ProgressDialog(getActivity(),R.style.MyTheme);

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
				// Falls back to an empty manager id when none is stored; the value is still
				// encoded into <mid>.
				String managerId = prefs.getString("managerid", "");
				int serverNumber = prefs.getInt("serverurl_pref", 1);
				String serverurl1 = "http://gps.tracker.example/";
				String API = "";
				if (serverNumber == 2) {
					API = Apputils.OVERSTAYLIST_Url_2.replaceAll("<mid>",
							URLEncoder.encode(managerId, "UTF-8"));
					String serverurl2 = "http://gps2.tracker.example/";
					// The request is made before the URL is printed, so a request that throws
					// skips the print.
					result = CustomHttpClient.executeHttpGet(serverurl2 + API);
					System.out.println(serverurl2 + API);
				} else {
					API = Apputils.OVERSTAYLIST_Url.replaceAll("<mid>",
							URLEncoder.encode(managerId, "UTF-8"));
					result = CustomHttpClient.executeHttpGet(serverurl1 + API);
					System.out.println(serverurl1 + API);
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			JSONArray jsonArray = null;

			try {

				// Parsing the empty string left by a failed request throws, sending control to the
				// catch block.
				jsonArray = new JSONArray(result);
				System.out.println("JArray===>" + jsonArray);
				// Clearing happens only for a non-empty array, so an empty array keeps the earlier
				// devices, and the adapter below shows them again.
				if (jsonArray.length() > 0)
					Apputils.alldevicelist.clear();
				for (int i = 0; i < jsonArray.length(); i++) {

					ModelClassDeviceNameAll device = new ModelClassDeviceNameAll();
					JSONObject jb = jsonArray.getJSONObject(i);

					// A missing devicename or deviceid makes getString throw. Since the catch
					// block clears the list, a half-built list is never left behind.
					String name = jb.getString("devicename").trim();

					String deviceid = jb.getString("deviceid");

					device.setTick(false);
					device.setDname(name);
					device.setDid(deviceid);

					Apputils.alldevicelist.add(device);

				}
				// Wrapping the shared list itself is what lets the OK handler turn a spinner
				// position into a list index.
				CustomAdapter adapter = new CustomAdapter(getActivity(),
						R.layout.spinnersimple, Apputils.alldevicelist);

				spindevice.setAdapter(adapter);
				progressDialog.dismiss();

			} catch (Exception je) {
				Apputils.alldevicelist.clear();
				progressDialog.dismiss();
				// Shown with the fragment's stored context, so this error still appears when the
				// reply was empty or malformed.
				Toast.makeText(context, "Error..!!!", Toast.LENGTH_SHORT).show();

			}

		}

	}
}
