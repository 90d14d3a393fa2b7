/*
 * Fetches the stopped vehicles for the saved manager id, shows them in a searchable list, and
 * opens single-vehicle tracking when a row is tapped. onCreateView starts getDashboardDetailTask,
 * whose onPostExecute parses the JSON array into deviceList and builds a DashboardDetaiAdapter
 * over it. Each row can share the vehicle's details, refresh its address through the device
 * geocoder or getDashboardAddress, and open a dialog to pick a picture. onActivityResult saves the
 * picked picture as a PNG under LIVETRACK/DownloadImages. The field imgnm carries the target file
 * name from the dialog's upload button to onActivityResult, so a pick result needs that button to
 * have been pressed first.
 */
package com.belrevik.livenewst.fragment;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.model.ModelClassDeviceList;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;
import com.belrevik.livenewst.util.NetworkCheck;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentStop extends BaseFragment {

	private View rootView;
	private Context homeContext;

	private ListView lvDD;
	private EditText edDD;
	private DashboardDetaiAdapter adapter;
	/**
	 * Cleared and refilled in place by getDashboardDetailTask.onPostExecute, then given to a new
	 * adapter as both its shown list and its filter source.
	 */
	private List<ModelClassDeviceList> deviceList = new ArrayList();
	private CustomProgressDialog pdDetail;
	/**
	 * The animation view and the animation below are shared by both tasks, which start them in
	 * onPreExecute and clear them in onPostExecute.
	 */
	private ImageView imgAnimation;
	private Animation anim;
	private ProgressBar pb_status;
	/**
	 * Set each time a vehicle picture dialog opens; onActivityResult checks it for null because a
	 * result can arrive before any dialog was opened.
	 */
	private ImageView imagecarupload;
	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	private int PICK_IMAGE_REQUEST = 1;

	/**
	 * PNG file name built from the device name when upload is pressed; for example, "MH-12 (A).1"
	 * becomes "MH12A1.png".
	 */
	private String imgnm = "";

	private String TAG = "FragmentStop";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.dashboard_detail, container,
				false);

		// Taken from HomeActivity's static field and used for preferences, dialogs and system
		// services, and cast to FragmentActivity for transactions.
		homeContext = HomeActivity.contMain;

		Apputils.pagepos = 2;

		pdDetail = new CustomProgressDialog(homeContext);

		HomeActivity.textViewToolBarTitle.setText("Stop");

		imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
		edDD = (EditText) rootView.findViewById(R.id.edDD);
		lvDD = (ListView) rootView.findViewById(R.id.lvDashboardDetail);
		// Lets the ListView use the adapter's filter for typed text.
		lvDD.setTextFilterEnabled(true);

		edDD.setVisibility(View.GONE);

		pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);

		ConnectivityManager conMgr = (ConnectivityManager) homeContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

		// With no active network only a dialog is shown; the load below still runs, its empty
		// response fails to parse, and the list ends up empty.
		if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
			NetworkCheck.onCreateDialog(homeContext);
		}

		anim = AnimationUtils.loadAnimation(homeContext,
				R.anim.dashboard_loading);

		// Started only after anim is loaded, because execute runs onPreExecute on this thread at
		// once and that method starts anim.
		new getDashboardDetailTask().execute();

		edDD.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The adapter is assigned only in onPostExecute. The search box stays GONE until
				// the list has loaded, so text changes arrive after that.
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

		lvDD.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Apputils.pageposfromback = 11;

				// The item is read from the adapter's shown list, so after filtering the position
				// refers to the filtered row.
				ModelClassDeviceList objModelClassDeviceList = (ModelClassDeviceList) lvDD
						.getAdapter().getItem(position);
				System.out.println(objModelClassDeviceList.getDname().trim());

				String dd = objModelClassDeviceList.getDid().trim();

				// Stores the device id under didpref and the status "stop" for the next screen;
				// commit writes synchronously, before the fragment is replaced.
				SharedPreferences sharedPref = PreferenceManager
						.getDefaultSharedPreferences(homeContext);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString("didpref", dd);
				editor.putString("statuspref", "stop");
				editor.commit();

				// Clearing the search box sends empty text to the filter, which restores the full
				// list.
				edDD.setText("");
				FragmentTransaction transactionObj;
				transactionObj = ((FragmentActivity) homeContext)
						.getSupportFragmentManager().beginTransaction();

				// Swaps in the single tracking fragment instance that HomeActivity holds.
				transactionObj.replace(R.id.content_frame,
						HomeActivity.fragmenttrackingsingle);
				transactionObj.commit();

			}
		});

		// The two directories are created one level at a time, in this order, because mkdir does
		// not create missing parents.
		boolean SDPresent = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (SDPresent) {
			File liveTrackDir = new File(Environment.getExternalStorageDirectory()
					.toString() + "/LIVETRACK");
			liveTrackDir.mkdir();
			File file1 = new File(Environment.getExternalStorageDirectory()
					.toString() + "/LIVETRACK/DownloadImages");
			file1.mkdir();
		}

		return rootView;
	}

	/**
	 * Holds two lists: dashboardDetailItems is what is shown, and allItems is the
	 * source the filter searches.
	 */
	public class DashboardDetaiAdapter extends BaseAdapter {
		/**
		 * The layout inflater and the lazily created filter are kept for the adapter's lifetime.
		 */
		Context context;
		List<ModelClassDeviceList> dashboardDetailItems;
		List<ModelClassDeviceList> allItems;
		LayoutInflater inflater;
		private Filter fRecords;

		public DashboardDetaiAdapter(Context context,
				List<ModelClassDeviceList> dashboardDetailItems,
				List<ModelClassDeviceList> allItems) {

			this.context = context;

			this.dashboardDetailItems = dashboardDetailItems;
			this.allItems = allItems;

			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public int getCount() {
			// Counts the shown list, which RecordFilter replaces with each filter result.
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
		 * Creates one RecordFilter on first use and returns the same instance after that.
		 */
		public Filter getFilter() {
			if (fRecords == null)
				fRecords = new RecordFilter();
			return fRecords;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			// A fresh row is inflated on every call, so the listeners set below capture only this
			// row's device.
			View vi = inflater.inflate(R.layout.lay_vehicle_detail, null);
			ImageView imgVehicle = (ImageView) vi.findViewById(R.id.imgVehicle);
			TextView txtV_No = (TextView) vi.findViewById(R.id.txtV_No);
			TextView txtV_speed = (TextView) vi.findViewById(R.id.txtV_speed);
			TextView txt_Date = (TextView) vi.findViewById(R.id.txt_Date);
			TextView txtLocation = (TextView) vi.findViewById(R.id.txtLocation);
			ImageView imgAdress = (ImageView) vi.findViewById(R.id.imgaddrefresh);
			ImageView imgGPS = (ImageView) vi.findViewById(R.id.imgGPS);
			ImageView imgPWR = (ImageView) vi.findViewById(R.id.imgPWR);
			ImageView imgAC = (ImageView) vi.findViewById(R.id.imgAC);
			ImageView imgIGN = (ImageView) vi.findViewById(R.id.imgIGN);
			ImageView imgShare = (ImageView) vi.findViewById(R.id.imgaddshare);

			final ModelClassDeviceList device = dashboardDetailItems
					.get(position);

			// Lowercased so that the contains checks below match any letter case, e.g. "True"
			// becomes "true".
			String strvehicletype = device.getType().toLowerCase();
			String strPower = device.getPower().toLowerCase();
			String strIgnition = device.getIgnition().toLowerCase();
			String strAC = device.getAc().toLowerCase();
			boolean gpsStatus = device.isGps();
			String strLocation = device.getLocation();


			txtV_No.setText("" + device.getDname());
			txtLocation.setText(strLocation);
			txtV_speed.setText(device.getSpeed().trim() + " km/h");

			// Removes ".0" from the date text, then reformats it as day, short month name, year
			// and 12-hour time; if parsing fails, the stripped text is shown as is.
			String strDate = device.getDdate().replace(".0", "").trim();
			try {
				DateFormat originalFormat = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				DateFormat targetFormat = new SimpleDateFormat(
						"dd-MMM-yyyy hh:mm:ss a");
				Date date = originalFormat.parse(strDate);
				String formattedDate = targetFormat.format(date);

				txt_Date.setText("" + formattedDate);
			} catch (Exception e) {
				txt_Date.setText("" + strDate);
			}

			imgShare.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String	strLatLong = "LatLong="
								+ device.getLatlang();
					 String	strSpeed = "Speed=" + device.getSpeed().trim()
								+ " km/h";
					String strDate = "Date="
								+ device.getDdate();
					String strAdd = "Address=" + device.getLocation();

					String strDeviceNm = "DeviceName="
							+ device.getDname();

					// The shared text has one key=value line each for name, date, speed,
					// coordinates and address, in that order.
					String strmessage = strDeviceNm + "\n" + strDate
							+ "\n" + strSpeed + "\n" + strLatLong + "\n"
							+ strAdd;

					try {
						Intent sharingIntent = new Intent();
						sharingIntent.setAction(Intent.ACTION_SEND);
						sharingIntent.putExtra(Intent.EXTRA_TEXT,
								strmessage);
						sharingIntent.setType("text/plain");
						startActivity(Intent.createChooser(sharingIntent,
								"Choose Application"));
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			});

			imgAdress.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A location of "N/A" in any case is resolved from the stored coordinates with
					// the device geocoder; any other location is fetched again from the server by
					// device id.
					if (device.getLocation().trim().equalsIgnoreCase("N/A")) {

						try {

							// Splits at the last comma, so "18.52,73.85" gives latitude "18.52"
							// and longitude "73.85"; text with no comma does nothing.
							String strLatLng = device.getLatlang().trim();
							if (strLatLng.contains(",")){
							String selectlat = strLatLng.substring(0,
									strLatLng.lastIndexOf(","));
							String selectlong = strLatLng.substring(
									strLatLng.lastIndexOf(",") + 1,
									strLatLng.length());

							// A number that cannot be parsed throws here and is only logged by the
							// catch below.
							double lat = Double.parseDouble(selectlat.trim());
							double longi = Double
									.parseDouble(selectlong.trim());

							// The geocoder lookup runs off the UI thread; its address is stored in
							// the model and shown in the row.
							new AsyncTask<Void, Void, String>() {
								@Override
								protected String doInBackground(Void... params) {
									return getCompleteAddressString(lat,
											longi);
								}

								@Override
								protected void onPostExecute(String strAdress) {
									// Storing the address in the model keeps it when the row is
									// rebuilt.
									device.setLocation(strAdress);
									txtLocation.setText(strAdress);
								}
							}.execute();
						}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else {
						String strDD = device.getDid().trim();

						SharedPreferences sharedPref = PreferenceManager
								.getDefaultSharedPreferences(homeContext);

						String httpurl = Apputils.single_didaddress_list;
						// Puts the URL-encoded device id in place of the <dd> placeholder in the
						// address path.
						httpurl = httpurl.replaceAll("<dd>",URLEncoder.encode(strDD));

						
						// A serverurl_pref value of 2 selects the second host; any other value,
						// including the default 1, keeps the first.
						int serverurlno = sharedPref.getInt(
								"serverurl_pref", 1);
						String serv = "http://gps.tracking.example/";

						if (serverurlno == 2) {
							serv = "http://gps2.tracking.example/";
						}

						System.out.println(serv + httpurl);

						try {
							// Gets the row's TextView and model so the task can update both once
							// the response arrives.
							new getDashboardAddress(txtLocation, device)
									.execute(new String[] { serv + httpurl });
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			});

			if (gpsStatus) {
				imgGPS.setImageResource(R.mipmap.gps_green);
			} else if (!gpsStatus) {
				imgGPS.setImageResource(R.mipmap.gps_red);
			} else {
				imgGPS.setImageResource(R.mipmap.gps_gray);
			}

			Log.e(TAG, "acLower  " + strAC + "  " + device.getDname());
			// A value containing "true" shows green and one containing "false" shows red; anything
			// else, such as an empty string, shows gray.
			if (strAC.contains("true")) {
				imgAC.setImageResource(R.mipmap.ac_green);
			} else if (strAC.contains("false")) {
				imgAC.setImageResource(R.mipmap.ac_red);
			} else {
				imgAC.setImageResource(R.mipmap.ac_gray);
			}

			if (strPower.contains("true")) {
				imgPWR.setImageResource(R.mipmap.pwr_green);
			} else if (strPower.contains("false")) {
				imgPWR.setImageResource(R.mipmap.pwr_red);
			} else {
				imgPWR.setImageResource(R.mipmap.pwr_gray);
			}

			if (strIgnition.contains("true")) {
				imgIGN.setImageResource(R.mipmap.ing_green);
			} else if (strIgnition.contains("false")) {
				imgIGN.setImageResource(R.mipmap.ing_red);
			} else {
				imgIGN.setImageResource(R.mipmap.ing_gray);
			}

			// Same name cleanup as imgnm, so a picture saved for this device is found under the
			// same file name.
			String strFiltername = device.getDname().replace(" ", "")
					.replace("-", "").replace(".", "").replace("(", "")
					.replace(")", "").trim();

			// A stored picture for this device takes priority over the icon chosen from the
			// vehicle type.
			List<String> imgList = listValidFiles("" + strFiltername + ".png");
			if (imgList.size() > 0) {

				imgVehicle.setImageBitmap(BitmapFactory
						.decodeFile(Environment.getExternalStorageDirectory()
								.toString()
								+ "/LIVETRACK/DownloadImages/"
								+ strFiltername + ".png"));

			} else {

				// The first type keyword found wins, in this order; "school bus" gives bus_stop,
				// and an unknown type gives car_stop.
				if (strvehicletype.contains("car")) {
					imgVehicle.setImageResource(R.drawable.car_stop);
				} else if (strvehicletype.contains("truck")) {
					imgVehicle.setImageResource(R.drawable.truck_stop);
				} else if (strvehicletype.contains("bike")) {
					imgVehicle.setImageResource(R.drawable.bike_stop);
				} else if (strvehicletype.contains("tripper")) {
					imgVehicle.setImageResource(R.drawable.trailor_stop);
				} else if (strvehicletype.contains("tempo")) {
					imgVehicle.setImageResource(R.drawable.tempo_stop);
				} else if (strvehicletype.contains("personal")) {
					imgVehicle
							.setImageResource(R.drawable.personal_tracker_stop);
				} else if (strvehicletype.contains("van")) {
					imgVehicle.setImageResource(R.drawable.car_stop);
				} else if (strvehicletype.contains("tractor")) {
					imgVehicle.setImageResource(R.drawable.trackter);
				} else if (strvehicletype.contains("ambulance")) {
					imgVehicle.setImageResource(R.drawable.ambulance);
				} else if (strvehicletype.contains("bus")) {
					imgVehicle.setImageResource(R.drawable.bus_stop);
				} else if (strvehicletype.contains("android")) {
					imgVehicle.setImageResource(R.drawable.car_stop);
				} else if (strvehicletype.contains("jcb")) {
					imgVehicle
							.setImageResource(R.drawable.construction_vehicle_stop);
				} else if (strvehicletype.contains("jeep")) {
					imgVehicle.setImageResource(R.drawable.car_stop);
				} else {
					imgVehicle.setImageResource(R.drawable.car_stop);
				}
			}

			imgVehicle.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// A full-screen dialog with no title that previews the stored picture, or a
					// placeholder when there is none.
					final Dialog dialog = new Dialog(homeContext);
					dialog.getWindow();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.uploadimage);
					dialog.getWindow().setLayout(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT);

					// Kept in a field so onActivityResult can show the newly saved picture in this
					// dialog.
					imagecarupload = (ImageView) dialog
							.findViewById(R.id.imagecarupload);

					Button buttonupload = (Button) dialog
							.findViewById(R.id.buttonupload);

					Button buttoncancel = (Button) dialog
							.findViewById(R.id.buttoncancel);

					String strFiltername = device.getDname()
							.replace(" ", "").replace("-", "").replace(".", "")
							.replace("(", "").replace(")", "").trim();

					List<String> imgList = listValidFiles(""
							+ strFiltername + ".png");
					if (imgList.size() > 0) {


						Bitmap bMap = BitmapFactory
								.decodeFile(Environment
										.getExternalStorageDirectory()
										.toString()
										+ "/LIVETRACK/DownloadImages/"
										+ strFiltername + ".png");
						imagecarupload.setImageBitmap(bMap);
					} else {
						imagecarupload.setImageResource(R.drawable.noimage);
					}

					buttonupload.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							imgnm = device.getDname();
							imgnm = imgnm.replace(" ", "").replace("-", "")
									.replace(".", "").replace("(", "")
									.replace(")", "").trim()
									+ ".png";

							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							// Started from the fragment, so the result comes back to this
							// fragment's onActivityResult with PICK_IMAGE_REQUEST.
							startActivityForResult(Intent.createChooser(intent,
									"Select Image"), PICK_IMAGE_REQUEST);
						}
					});
					buttoncancel.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
			return vi;
		}

		private class RecordFilter extends Filter {

			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults results = new FilterResults();
				System.out.println("filter text====" + constraint);
				// Case-insensitive substring match on the device name over allItems, e.g. "ab"
				// matches "TAB-1"; null or empty text returns allItems.
				if (constraint != null && constraint.length() != 0) {
					List<ModelClassDeviceList> listState = new ArrayList<ModelClassDeviceList>();
					for (ModelClassDeviceList sc : allItems) {
						if (sc.getDname().toUpperCase()
								.contains(constraint.toString().toUpperCase())) {
							listState.add(sc);
						}
					}
					results.values = listState;
					results.count = listState.size();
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
				// Both branches replace the shown list with the result and redraw, so an empty
				// result shows an empty list.
				if (results.count == 0) {
					System.out.println("if results.count == 0");
					dashboardDetailItems = (List<ModelClassDeviceList>) results.values;
					notifyDataSetChanged();
				} else {
					System.out.println("else results.count == 0");
					dashboardDetailItems = (List<ModelClassDeviceList>) results.values;
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Loads the stopped-vehicle list for the saved manager id and rebuilds the adapter from the
	 * JSON array it returns.
	 */
	public class getDashboardDetailTask extends
			AsyncTask<String, Integer, String> {

		@Override
		protected String doInBackground(String... params) {
			String jsonResult = "";
			try {

				SharedPreferences sharedpref = PreferenceManager
						.getDefaultSharedPreferences(homeContext);

				// The manager id defaults to an empty string and is URL-encoded in place of the
				// <mid> placeholder.
				String strMId = sharedpref.getString("managerid", "");

				String httpurl = Apputils.stop_car_list;
				httpurl = httpurl.replaceAll("<mid>",URLEncoder.encode(strMId));

				int serverurlno = sharedpref.getInt(
						"serverurl_pref", 1);
				String serv = "http://gps.tracking.example/";

				if (serverurlno == 2) {
					serv = "http://gps2.tracking.example/";
				}
				System.out.println(serv + httpurl);

				// Any failure leaves jsonResult empty, and onPostExecute then fails to parse it as
				// JSON.
				jsonResult = CustomHttpClient.executeHttpGet(serv + httpurl);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonResult;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the animation, the progress bar and a non-cancelable progress dialog; the try
			// keeps a failed dialog from stopping the load.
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
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			imgAnimation.clearAnimation();
			imgAnimation.setVisibility(View.GONE);
			try {
				pdDetail.dismiss();
				pb_status.setVisibility(View.INVISIBLE);
				// The search box is shown only once a load has finished.
				edDD.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// Cleared before parsing so a repeated load does not add duplicate rows.
			deviceList.clear();
			JSONArray jsonResponse;

			try {
				jsonResponse = new JSONArray(response);

				for (int i = 0; i < jsonResponse.length(); i++) {
					JSONObject jsonChildNode;

					jsonChildNode = jsonResponse.getJSONObject(i);

					ModelClassDeviceList objModelClassDeviceList = new ModelClassDeviceList();
					// getString and getBoolean throw JSONException when a key is missing, which
					// ends the loop; rows added before that stay. Keys are case-sensitive, as with
					// "Battery".
					objModelClassDeviceList.setLocation(jsonChildNode
							.getString("location"));
					objModelClassDeviceList.setSpeed(jsonChildNode
							.getString("speed"));
					objModelClassDeviceList.setDdate(jsonChildNode
							.getString("ddate"));
					objModelClassDeviceList.setDname(jsonChildNode
							.getString("dname"));
					objModelClassDeviceList.setAc(jsonChildNode
							.getString("ac"));
					objModelClassDeviceList.setIgnition(jsonChildNode
							.getString("ignition"));
					objModelClassDeviceList.setPower(jsonChildNode
							.getString("power"));
					objModelClassDeviceList.setDid(jsonChildNode
							.getString("did"));
					objModelClassDeviceList.setLatlang(jsonChildNode
							.getString("latlang"));

					objModelClassDeviceList.setType(jsonChildNode
							.getString("type"));

					objModelClassDeviceList.setLastmove(jsonChildNode.getString("lastmove"));
					objModelClassDeviceList.setBattery(jsonChildNode.getString("Battery"));
					objModelClassDeviceList.setHoldtime(jsonChildNode.getString("holdtime"));
					objModelClassDeviceList.setGps(jsonChildNode.getBoolean("gps"));
					deviceList.add(objModelClassDeviceList);
				}

				// The same list object is passed for both shown and source items, so an empty
				// search shows every loaded row.
				adapter = new DashboardDetaiAdapter(homeContext,
						deviceList, deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			} catch (JSONException e) {
				e.printStackTrace();
				// On a parse failure the adapter is still built from the rows parsed so far, which
				// may be none.
				adapter = new DashboardDetaiAdapter(homeContext,
						deviceList, deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * Fetches one device's address from the URL given to execute and writes it into the row's
	 * TextView and model.
	 */
	public class getDashboardAddress extends

			AsyncTask<String, Integer, String> {
		TextView tvaddrs;
		ModelClassDeviceList model;

		public getDashboardAddress(TextView txtLocation, ModelClassDeviceList model) {
			this.tvaddrs = txtLocation;
			this.model = model;
		}

		@Override
		protected String doInBackground(String... params) {
			String jsonResult = "";
			try {

				// Only the first URL passed to execute is requested.
				jsonResult = CustomHttpClient.executeHttpGet(params[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jsonResult;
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
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			imgAnimation.clearAnimation();
			imgAnimation.setVisibility(View.GONE);
			try {
				pdDetail.dismiss();
				pb_status.setVisibility(View.INVISIBLE);
				edDD.setVisibility(View.VISIBLE);
			} catch (Exception e) {
				e.printStackTrace();
			}

			JSONArray jsonResponse;

			try {
				jsonResponse = new JSONArray(response);

				// Each array element overwrites the text and the model, so the last element's
				// location is the one kept.
				for (int i = 0; i < jsonResponse.length(); i++) {
					JSONObject jsonChildNode = null;

					jsonChildNode = jsonResponse.getJSONObject(i);

					String strLocation = jsonChildNode.getString("location");

					tvaddrs.setText(strLocation);
					model.setLocation(strLocation);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Returns a list that holds filename when a file with exactly that name exists in
	 * LIVETRACK/DownloadImages. Otherwise the list is empty, and it is also empty when external
	 * storage is not mounted.
	 */
	private List<String> listValidFiles(final String filename) {
		final List<String> files = new ArrayList<String>();
		boolean SDPresent = android.os.Environment.getExternalStorageState()
				.equals(android.os.Environment.MEDIA_MOUNTED);
		if (SDPresent) {
			File liveTrackDir = new File(Environment
					.getExternalStorageDirectory().toString()
					+ "/LIVETRACK");
			liveTrackDir.mkdir();
			File file = new File(Environment.getExternalStorageDirectory()
					.toString() + "/LIVETRACK/DownloadImages");
			file.mkdir();

			File filepath = new File(Environment
					.getExternalStorageDirectory().toString()
					+ "/LIVETRACK/DownloadImages");
			// The filter only collects matching names; its return value is unused
			filepath.list(new FilenameFilter() {

				@Override
				public boolean accept(File dir, String name) {
					// Exact, case-sensitive name comparison.
					if (name.equals(filename)) {
						files.add(name);
						System.out.println("name=========" + name);
					}

					return false;
				}
			});
		}
		return files;
	}

	@SuppressWarnings("deprecation")
	private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
		String strAdd = "";
		Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
		try {
			List<Address> addresses = geocoder.getFromLocation(LATITUDE,
					LONGITUDE, 1);
			if (addresses != null) {
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder("");

				// The bound is inclusive, so an address whose last line index is 0 still gives one
				// line.
				for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
					strReturnedAddress.append(
							returnedAddress.getAddressLine(i)).append("\n");
				}
				strAdd = strReturnedAddress.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			strAdd = "N/A";
		}
		return strAdd;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Acts only on this fragment's pick request when a content URI came back.
		if (requestCode == PICK_IMAGE_REQUEST && data != null
				&& data.getData() != null) {
			Uri uri = data.getData();

			Bitmap bitmap = null;
			try {
				bitmap = MediaStore.Images.Media.getBitmap(
						homeContext.getContentResolver(), uri);

				String root = Environment.getExternalStorageDirectory()
						.toString();
				File myDir = new File(root + "/LIVETRACK/DownloadImages");
				// mkdirs creates both directory levels if either is missing.
				myDir.mkdirs();
				File file = new File(myDir, imgnm);
				// Any existing picture with this name is deleted so the new one replaces it.
				if (file.exists()) {
					file.delete();
				}
				try (FileOutputStream out = new FileOutputStream(file)) {
					// PNG is lossless, so the quality value 90 has no effect on the output.
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.flush();
				} catch (Exception e) {
					e.printStackTrace();
				}

				if (imagecarupload != null) {
					// The dialog preview is reset to the placeholder and then loaded again from
					// the saved file.
					imagecarupload.setImageResource(R.drawable.noimage);

					Bitmap bMap = BitmapFactory
							.decodeFile(Environment
									.getExternalStorageDirectory().toString()
									+ "/LIVETRACK/DownloadImages/" + imgnm);
					imagecarupload.setImageBitmap(bMap);
				}
				// Redrawing the rows makes getView read the file again, so the new picture
				// replaces the type icon in the list.
				adapter.notifyDataSetChanged();

			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
