/*
 * Builds a speed-monitor report screen: the user picks a device, a from/to date pair and a speed
 * threshold, and each Apply press sends one GET request whose JSON rows fill a list. The device
 * spinner reads the static Apputils.alldevicelist cache, which is fetched only when it is empty
 * and is shared with other screens. The from date, the to date and devidsel are written by the
 * pickers and the Apply handler, and later read by the per-row address lookups. Each row starts
 * with a placeholder location; tapping it resolves the address on a background task and stores it
 * back into the row model.
 */
package com.belrevik.livenewst.fragment;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Geocoder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.adapter.CustomAdapter;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.api.ReverseGeocode;
import com.belrevik.livenewst.model.ModelClassDeviceNameAll;
import com.belrevik.livenewst.model.ModelClassSpeedMonitor;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class FragmentSpeedMonitorReport extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
	protected ListView lvVehiclerpt;
	private EditText edtfrmdt, edttodt;
	private Button btndtapply;
	/**
	 * Despite its name, this holds the report rows. It is cleared and refilled on every fetch, and
	 * the list adapter is given this same list object.
	 */
	private List<ModelClassSpeedMonitor> deviceList = new ArrayList<ModelClassSpeedMonitor>();// devices
	private Spinner spindevice;
	private ListView lvDD;

	private DashboardDetaiAdapter adapter;
	private View rootView;

	/**
	 * Last from date chosen, with the month zero-based as in Calendar; these seed the from-date
	 * picker dialog.
	 */
	private int mYear, mDay, mMonth;
	/**
	 * Same as above for the to date and its own picker.
	 */
	private int mYear1, mDay1, mMonth1;

	/**
	 * Indexed by day minus one to zero-pad the day, so day 5 gives "05".
	 */
	private String arrDay[] = new String[] { "01", "02", "03", "04", "05", "06",
			"07", "08", "09", "10", "11", "12", "13", "14", "15", "16", "17",
			"18", "19", "20", "21", "22", "23", "24", "25", "26", "27", "28",
			"29", "30", "31" };
	/**
	 * Indexed by Calendar's zero-based month, so month index 2 gives "03".
	 */
	private String arrMonth[] = new String[] { "01", "02", "03", "04", "05",
			"06", "07", "08", "09", "10", "11", "12" };
	/**
	 * Device id captured on the last Apply press; the row address lookups reuse it even if the
	 * spinner has changed since then.
	 */
	private String devidsel = "";
	private CustomProgressDialog pdDetail;
	private ImageView imgAnimation;
	private ProgressBar pb_status;
	private Context homeContext;
	private static SeekBar seekBar;
	private TextView txtSpeedX;

	@SuppressLint("SimpleDateFormat")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.report_speedmonitor, container,
				false);
		// All dialogs, toasts, preferences and adapters here use the activity context taken from
		// HomeActivity's static field, not getActivity().
		homeContext = HomeActivity.contMain;
		Apputils.pagepos=7;
		pdDetail = new CustomProgressDialog(homeContext);
		HomeActivity.textViewToolBarTitle.setText("Speed Monitor Report");
		edtfrmdt = (EditText) rootView.findViewById(R.id.edtfrmdt);
		edttodt = (EditText) rootView.findViewById(R.id.edttodt);
		btndtapply = (Button) rootView.findViewById(R.id.btndtapply);
		spindevice = (Spinner) rootView.findViewById(R.id.spindevice);
		lvDD = (ListView) rootView.findViewById(R.id.lvspeeddistance);
		lvDD.setTextFilterEnabled(true);
		pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);
		seekBar = (SeekBar) rootView.findViewById(R.id.speed);
		txtSpeedX = (TextView) rootView.findViewById(R.id.txtSpeedX);
		seekBar.setOnSeekBarChangeListener(this);
		// A programmatic setProgress never reaches onStopTrackingTouch, and onProgressChanged is
		// empty, so the label for the initial step is set by hand below.
		seekBar.setProgress(1);
		// seek bar steps map to speed limits
		if (seekBar.getProgress() == 0) {
			txtSpeedX.setText("30");
		} else if (seekBar.getProgress() == 1) {
			txtSpeedX.setText("50");
		} else if (seekBar.getProgress() == 2) {
			txtSpeedX.setText("70");
		} else if (seekBar.getProgress() == 3) {
			txtSpeedX.setText("90");
		} else if (seekBar.getProgress() == 4) {
			txtSpeedX.setText("110");
		} else {
			txtSpeedX.setText("50");
		}

		// Both pickers start at today, and both fields show today in yyyy-MM-dd, the same pattern
		// the Apply handler parses back.
		final Calendar c = Calendar.getInstance();
		String txtdate = "";
		SimpleDateFormat subdf = new SimpleDateFormat("yyyy-MM-dd");
		txtdate = subdf.format(c.getTime());
		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DAY_OF_MONTH);
		mYear1 = c.get(Calendar.YEAR);
		mMonth1 = c.get(Calendar.MONTH);
		mDay1 = c.get(Calendar.DAY_OF_MONTH);
		edtfrmdt.setText(txtdate);
		edttodt.setText(txtdate);

		// Check Connectivity
		ConnectivityManager conMgr = (ConnectivityManager) homeContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();
		// With no connection, this only shows a dialog; the rest of the setup still runs.
		if (activeNetwork == null || !activeNetwork.isConnectedOrConnecting()) {
			NetworkCheck.onCreateDialog(homeContext);
		}
		// get devices
		if (Apputils.alldevicelist.size() <= 0) {
			new AsyncTaskDevice().execute("");
		} else {
			CustomAdapter adapter = new CustomAdapter(homeContext,R.layout.spinnersimple, Apputils.alldevicelist);
			spindevice.setAdapter(adapter);
		}

		edtfrmdt.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				new DatePickerDialog(homeContext, datePickerListener, mYear,
						mMonth, mDay).show();
			}
		});
		edttodt.setOnClickListener(new View.OnClickListener() {

			@SuppressWarnings("deprecation")
			@Override
			public void onClick(View v) {
				new DatePickerDialog(homeContext, datePickerListener1, mYear1,
						mMonth1, mDay1).show();
			}
		});

		btndtapply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					String spdlmt=txtSpeedX.getText().toString().trim();
					// Every mapped label ("30" to "110") has at least two characters, so "50" is
					// used only when the label is empty or a single character.
					spdlmt=spdlmt.length()>1?spdlmt:"50";
					if (Apputils.alldevicelist.size() <= 0) {
						Toast.makeText(homeContext,"Please Select Any Device.",Toast.LENGTH_LONG).show();
					} else {
						devidsel = "";
						// The spinner's adapter was built from alldevicelist in the same order, so
						// the selected position indexes that list directly.
						int pos = spindevice.getSelectedItemPosition();
						devidsel = Apputils.alldevicelist.get(pos).getDid() + "";
						if (devidsel.length() <= 0) {
							Toast.makeText(homeContext,"Please Select Any Device.",Toast.LENGTH_LONG).show();
						} else {
							SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
							Date objtoday = null;

							// Formatting today and parsing it back gives midnight, so the checks
							// below compare whole days. The parsed field dates are also at
							// midnight.
							String sdate = sdf.format(Calendar.getInstance().getTime());
							objtoday = sdf.parse(sdate);
							String todt = edttodt.getText().toString().trim();
							String fromdt = edtfrmdt.getText().toString().trim();
							Date fdt = sdf.parse(fromdt);
							Date tdt = sdf.parse(todt);

							// Both dates must be today or earlier, and the from date must not be
							// after the to date.
							if ((fdt.before(objtoday) || fdt.equals(objtoday))
									&& (tdt.before(objtoday) || tdt.equals(objtoday))) {
								if (fdt.before(tdt) || fdt.equals(tdt)) {
									// Both dates are at midnight, so the millisecond gap divides
									// into whole days. A to date three days after the from date
									// gives 3 and passes; four days gives 4 and is rejected.
									long diffs = (tdt.getTime() - fdt.getTime()) / (24 * 60 * 60 * 1000);
									if (diffs < 4) {
										String sdt = edtfrmdt.getText().toString().trim();
										String edt = edttodt.getText().toString().trim();
										// Each placeholder in the query template is replaced with
										// its URL-encoded value: the two dates, the device id and
										// the speed threshold.
										String querystr = Apputils.speed_monitor_report1
																.replaceAll("<sdt>", URLEncoder.encode(sdt))
																.replaceAll("<edt>", URLEncoder.encode(edt))
																.replaceAll("<did>", URLEncoder.encode(devidsel))
																.replaceAll("<spd>", URLEncoder.encode(spdlmt));
										
										SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(homeContext);
										// A stored value of 2 selects the second host. Any other
										// value, or no stored value (default 1), selects the
										// first.
										int serverselection=sp.getInt("serverurl_pref",1);
										String str = "http://gps.tracker.example/";
										if (serverselection == 2) str = "http://gps2.tracker.example/";
										System.out.println(str+querystr);
										new getDashboardDetailTask().execute(str + querystr);
									} else {
										Toast.makeText(homeContext,"Date diffrence not allowed more then 3 Days.",Toast.LENGTH_LONG).show();
									}
								} else {
									Toast.makeText(homeContext,"From Date should be less then To Date.",Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(homeContext,"Date should not be greater then Current Date.",Toast.LENGTH_LONG).show();
							}
						}
					}
				} catch (Exception e) {
					// This catches parse failures of either date field. It also catches any other
					// exception in the handler, all under the same message.
					Toast.makeText(homeContext, "Invalid Date.", Toast.LENGTH_SHORT).show();
				}
			}
		});

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		return rootView;
	}

	/**
	 * Writes the chosen from date back as yyyy-MM-dd, padding through arrMonth and arrDay. Month
	 * index 0 and day 9 give "-01-09".
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear, int selectedMonth, int selectedDay) {
			mYear = selectedYear;
			mMonth = selectedMonth;
			mDay = selectedDay;
			// set selected date into textview
			if (edtfrmdt != null)
				edtfrmdt.setText(new StringBuilder().append(mYear).append("-").append(arrMonth[mMonth]).append("-").append(arrDay[mDay - 1]));
		}
	};
	/**
	 * Mirror of the from-date listener for the to-date field and its own state.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear1, int selectedMonth1, int selectedDay1) {
			mYear1 = selectedYear1;
			mMonth1 = selectedMonth1;
			mDay1 = selectedDay1;
			// set selected date into textview
			if (edttodt != null)
				edttodt.setText(new StringBuilder().append(mYear1).append("-").append(arrMonth[mMonth1]).append("-").append(arrDay[mDay1 - 1]));
		}
	};
	
	/**
	 * Fetches the manager's devices using the "managerid" preference. It then rebuilds the shared
	 * device cache and binds it to the spinner.
	 */
	private class AsyncTaskDevice extends AsyncTask<String, Void, String> {
		/**
		 * Built when the task object is constructed, which happens on the thread that calls
		 * execute (the UI thread here).
		 */
		final ProgressDialog pd_signup = new ProgressDialog(homeContext,R.style.MyTheme);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pd_signup.setMessage("Getting Devices.");
			pd_signup.show();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// Stays empty when the request throws. onPostExecute then fails to parse it and lands
			// in its catch, which empties the cache.
			String datares = "";
			try {
				SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(homeContext);
				String mid=sp.getString("managerid","");
				String querystring = Apputils.getdevice_name_all
							.replaceAll("<mid>", URLEncoder.encode(mid));

				int serverselection=sp.getInt("serverurl_pref",1);
				String str = "http://gps.tracker.example/";
				if (serverselection == 2) str = "http://gps2.tracker.example/";
				System.out.println(str+querystring);
				datares = CustomHttpClient.executeHttpGet(str+querystring);
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return datares;
		}
		
		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			try {
				JSONArray jArray = new JSONArray(response);
				System.out.println("JArray===>"+jArray);
				// The cache is cleared only when the response has entries. A valid empty array
				// leaves the old devices in place, and they are rebound.
				if (jArray.length() > 0) {
					Apputils.alldevicelist.clear();
				}
				int NodeCount = 0;
				for (NodeCount = 0; NodeCount < jArray.length(); NodeCount++) {
					ModelClassDeviceNameAll device = new ModelClassDeviceNameAll();
					JSONObject c = jArray.getJSONObject(NodeCount);
					String str = c.getString("dname").trim();
					String strdid = c.getString("did");
					device.setTick(false);
					device.setDname(str);
					device.setDid(strdid);
					Apputils.alldevicelist.add(device);
				}
				CustomAdapter adapter = new CustomAdapter(homeContext,R.layout.spinnersimple, Apputils.alldevicelist);
				spindevice.setAdapter(adapter);
				pd_signup.dismiss();
			} catch (Exception e) {
				// Any parse or key error leaves the cache empty. The next visit to this screen
				// will then fetch again.
				Apputils.alldevicelist.clear();
				pd_signup.dismiss();
			}
		}
	}

	/**
	 * Asks the platform Geocoder for at most one result and joins its address lines, each followed
	 * by a newline. It returns "" when the geocoder gives a null list. Any exception gives the
	 * "Click here..." text, whose "Click" lets a later tap on the row retry. It is only called
	 * from AddressTask.doInBackground, off the UI thread.
	 */
	private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
		String strAdd = "";

		Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
		try {
			List<Address> addresses = geocoder.getFromLocation(LATITUDE,
					LONGITUDE, 1);
			if (addresses != null) {
				Address returnedAddress = addresses.get(0);

				StringBuilder strReturnedAddress = new StringBuilder("");

				for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
					strReturnedAddress.append(returnedAddress.getAddressLine(i)).append(
							"\n");
				}
				strAdd = strReturnedAddress.toString();
			}
		} catch (Exception e) {
			e.printStackTrace();
			strAdd = "Click here to get Location";
		}
		return strAdd;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	/**
	 * Maps the final slider step to a threshold label only when the drag ends: 0→30, 1→50, 2→70,
	 * 3→90, 4→110, and anything else→50. The Apply handler reads this label.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		if (seekBar.getProgress() == 0) {
			txtSpeedX.setText("30");
		} else if (seekBar.getProgress() == 1) {
			txtSpeedX.setText("50");
		} else if (seekBar.getProgress() == 2) {
			txtSpeedX.setText("70");
		} else if (seekBar.getProgress() == 3) {
			txtSpeedX.setText("90");
		} else if (seekBar.getProgress() == 4) {
			txtSpeedX.setText("110");
		} else {
			txtSpeedX.setText("50");
		}
	}

	/**
	 * Looks a row's address up off the UI thread: the server's, else the device geocoder's;
	 * null when both fail. Its onPostExecute shows it.
	 */
	private abstract class AddressTask extends AsyncTask<String, Void, String> {
		/**
		 * Kept for the device-geocoder fallback when the server returns "N/A".
		 */
		private final String latitude, langitude;

		AddressTask(String latitude, String langitude) {
			this.latitude = latitude;
			this.langitude = langitude;
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// params[0] is the full server URL built by the row click handler.
				String loc = ReverseGeocode.getFromLocation(params[0]);
				// Compared case-insensitively, so "n/a" also falls back to the device geocoder.
				if (loc.equalsIgnoreCase("N/A")) {
					loc = getCompleteAddressString(Double.parseDouble(latitude), Double.parseDouble(langitude));
				}
				return loc;
			} catch (Exception e) {
				return null;
			}
		}
	}

	/**
	 * Runs the report request built by the Apply handler. It shows a loading animation, a progress
	 * bar and a dialog while the request runs. It then parses the JSON array into deviceList and
	 * rebinds the list.
	 */
	public class getDashboardDetailTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Looked up here rather than in onCreateView; onPostExecute relies on this assignment.
			imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
			// start animation
			Animation animation = AnimationUtils.loadAnimation(homeContext,
					R.anim.dashboard_loading);
			imgAnimation.setVisibility(View.VISIBLE);
			imgAnimation.setAnimation(animation);
			animation.setFillAfter(true);
			animation.startNow();
			animation.start();
			try {
				pb_status.setVisibility(View.VISIBLE);
				pdDetail.setCancelable(false);
				pdDetail.show();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... params) {
			String data = "";
			try {
				// Returns "" when the request throws, which makes the JSON parse in onPostExecute
				// fail.
				data = CustomHttpClient.executeHttpGet(params[0].toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String response) {
			super.onPostExecute(response);
			imgAnimation.clearAnimation();
			imgAnimation.setVisibility(View.GONE);
			try {
				pdDetail.dismiss();
				pb_status.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The list is emptied before parsing, so a failed or empty response leaves an empty
			// list on screen rather than the previous rows.
			deviceList.clear();
			try {
				JSONArray jArray = new JSONArray(response);
				int NodeCount = 0;
				for (NodeCount = 0; NodeCount < jArray.length(); NodeCount++) {
					JSONObject c = jArray.getJSONObject(NodeCount);
					ModelClassSpeedMonitor obj = new ModelClassSpeedMonitor();

					// Every ".0" in the timestamp is removed, such as a fractional-second suffix,
					// so the value fits the yyyy-MM-dd HH:mm:ss pattern parsed below.
					String starttime=c.getString("starttime").replace(".0", "");
					String endtime=c.getString("endtime").replace(".0", "");
					String duration=c.getString("duration");

					// The placeholder texts contain "Click". The row click handlers test for that
					// word to decide whether a lookup is still needed.
					obj.setStartlocaiton("Click Here To Get Starting Location");
					obj.setEndlocation("Click Here To Get Ending Location");
					obj.setStarttime(starttime);
					obj.setEndtime(endtime);

					SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

					try {
						Date date1 = simpleDateFormat.parse(starttime);
						Date date2 = simpleDateFormat.parse(endtime);
						// Calulate the number of milisceconds between these dates
						long diff = date2.getTime() - date1.getTime();
						// Whole days are removed before splitting, so only the part of the gap
						// within a day is shown. A start of 10:00:00 and an end of 11:30:15 give
						// 5,415,000 ms, shown as "1:30:15". Fields are not zero-padded, so a
						// 5-second gap shows "0:0:5".
						diff = diff%(24*60*60*1000);
						long hour=diff/(60*60*1000);
						long hourdiff=diff%(60*60*1000);
						long min=hourdiff/(60*1000);
						long mindiff=hourdiff%(60*1000);
						long sec=mindiff/(1000);

						obj.setDuration(hour+":"+min+":"+sec);
					}catch (ParseException e1){
						e1.printStackTrace();
						// When either timestamp does not parse, the server's own duration string
						// is shown instead.
						obj.setDuration(duration);
					}
					obj.setAvgSpeed(c.getString("AvgSpeed"));
					obj.setMaxSpeed(c.getString("MaxSpeed"));
					obj.setStartlocaitonlatitude(c.getString("startlocaitonlatitude"));
					obj.setStartlocaitonlangitude(c.getString("startlocaitonlangitude"));
					obj.setEndlocationlatitude(c.getString("endlocationlatitude"));
					obj.setEndlocationlangitude(c.getString("endlocationlangitude"));
					deviceList.add(obj);
				} // add json array values into custom object array

				// Shown only when the response parsed as an array but had no rows. A failed
				// request takes the JSONException path below without this message.
				if (deviceList.size() <= 0) {
					Toast.makeText(homeContext, "Data Not Available", Toast.LENGTH_LONG).show();
				}

				adapter = new DashboardDetaiAdapter(homeContext, deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} catch (JSONException e1) {
				// A missing key also lands here. The rows parsed before it are still shown.
				e1.printStackTrace();
				adapter = new DashboardDetaiAdapter(homeContext, deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Binds report rows to list items. Start and end locations are looked up lazily per row on
	 * tap.
	 */
	public class DashboardDetaiAdapter extends BaseAdapter {
		Context context;
		List<ModelClassSpeedMonitor> dashboardDetailItems;
		LayoutInflater inflater;

		public DashboardDetaiAdapter(Context context,List<ModelClassSpeedMonitor> dashboardDetailItems) {
			this.context = context;
			this.dashboardDetailItems = dashboardDetailItems;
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

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call and convertView is not used. Each row therefore
			// gets its own click listeners bound to its own model item.
			final View rowView;
			rowView = inflater.inflate(R.layout.report_speedmonitor_listitem,
					null);
			TextView tv_runningValue = (TextView) rowView.findViewById(R.id.tv_runningValue);
			TextView tv_idleValue = (TextView) rowView.findViewById(R.id.tv_idleValue);
			TextView tv_stopValue = (TextView) rowView.findViewById(R.id.tv_stopValue);
			TextView textcol4 = (TextView) rowView.findViewById(R.id.textspeedavg);
			TextView textcol5 = (TextView) rowView.findViewById(R.id.textspeedmax);
			final TextView textcol6 = (TextView) rowView.findViewById(R.id.textdrivernm);
			final TextView textcol7 = (TextView) rowView.findViewById(R.id.textcontact);
			LinearLayout linstloc=(LinearLayout)rowView.findViewById(R.id.linstloc);
			LinearLayout linetloc=(LinearLayout)rowView.findViewById(R.id.linendloc);
			final ModelClassSpeedMonitor itemValue = dashboardDetailItems
					.get(position);
			
			tv_runningValue.setText(itemValue.getStarttime() + "");
			tv_idleValue.setText(itemValue.getDuration() + "");
			tv_stopValue.setText(itemValue.getEndtime() + "");
			textcol4.setText(itemValue.getAvgSpeed() + " Avg.");
			textcol5.setText("Max. " + itemValue.getMaxSpeed());
			textcol6.setText(itemValue.getStartlocaiton() + "");
			textcol7.setText(itemValue.getEndlocation() + "");

			// resolve the start address on demand, falling back to the device geocoder
			linstloc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String loc = itemValue.getStartlocaiton();
					System.out.println(loc);
					// The lookup runs only while the stored text still contains "Click". After an
					// address is stored, further taps do nothing unless the address itself
					// contains that word.
					if (loc.contains("Click")) {
						System.out.println("click start");
						final String latitude = itemValue.getStartlocaitonlatitude();
						final String langitude = itemValue.getStartlocaitonlangitude();
						try {
							SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(homeContext);
							// The query template takes the last applied device id and the row's
							// start coordinates, each URL-encoded.
							String querystring = Apputils.single_didaddress_listlatlng.
										replaceAll("<dd>", URLEncoder.encode(devidsel)).
										replaceAll("<lt>", URLEncoder.encode(latitude)).
										replaceAll("<lg>", URLEncoder.encode(langitude));

							int serverselection = sp.getInt("serverurl_pref", 1);
							String str = "http://gps.tracker.example/";
							if (serverselection == 2) str = "http://gps2.tracker.example/";
							System.out.println(str+querystring);
							// look the address up off the UI thread and show it when it comes
							new AddressTask(latitude, langitude) {
								@Override
								protected void onPostExecute(String loc) {
									// A failed lookup shows "N/A" but leaves the model's
									// placeholder in place, so a later tap tries again.
									if (loc == null) {
										textcol6.setText("N/A");
										return;
									}
									// Stored in the model so a later getView for this row shows
									// the address instead of the placeholder.
									itemValue.setStartlocaiton(loc);
									textcol6.setText(loc + "");
								}
							}.execute(str+querystring);
						} catch (Exception e) {
							textcol6.setText("N/A");
						}
					}
				}
			});

			// resolve the end address on demand, falling back to the device geocoder
			linetloc.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					String loc = itemValue.getEndlocation();
					System.out.println(loc);
					// Same flow as the start location, using the end coordinates and the end text
					// view.
					if (loc.contains("Click")) {
						System.out.println("click end");
						final String latitude = itemValue.getEndlocationlatitude();
						final String langitude = itemValue.getEndlocationlangitude();
						try {
							SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(homeContext);
							String querystring = Apputils.single_didaddress_listlatlng.
									replaceAll("<dd>", URLEncoder.encode(devidsel)).
									replaceAll("<lt>", URLEncoder.encode(latitude)).
									replaceAll("<lg>", URLEncoder.encode(langitude));

							int serverselection = sp.getInt("serverurl_pref", 1);
							String str = "http://gps.tracker.example/";
							if (serverselection == 2) str = "http://gps2.tracker.example/";
							System.out.println(str+querystring);
							// look the address up off the UI thread and show it when it comes
							new AddressTask(latitude, langitude) {
								@Override
								protected void onPostExecute(String loc) {
									// As for the start address, a failure leaves the placeholder
									// in the model so the next tap retries.
									if (loc == null) {
										textcol7.setText("N/A");
										return;
									}
									itemValue.setEndlocation(loc);
									textcol7.setText(loc + "");
								}
							}.execute(str+querystring);
						} catch (Exception e) {
							textcol7.setText("N/A");
						}
					}
				}
			});
			return rowView;
		}
	}
}
