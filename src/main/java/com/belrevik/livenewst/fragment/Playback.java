/*
 * Shows one vehicle's recorded track for a chosen date and time range on a map, draws it as
 * coloured segments with start, finish and stop markers, and replays it point by point. onMapReady
 * resets the shared static state and launches three AsyncTasks for the device details, the stop
 * list and the track points. The track task's onPostExecute then calls setUpMap and drawRoute1,
 * which read the lists the other two tasks filled. Playback runs through the runner Runnable
 * posted on the static Handler hand: each tick moves the vehicle icon one point further along
 * deviceList using the cursor j, at an interval set by the seek bar. Picking a date or time
 * refetches the data and rewinds j, and tapping a marker fills the tooltip with stop details or
 * start and finish summaries.
 */
package com.belrevik.livenewst.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.api.CustomHttpClient;
import com.belrevik.livenewst.api.ReverseGeocode;
import com.belrevik.livenewst.model.ModelClassDeviceList;
import com.belrevik.livenewst.model.ModelClassPlayBack;
import com.belrevik.livenewst.model.ModelClassReportStoppage;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.LatLngInterpolator;
import com.belrevik.livenewst.util.MarkerAnimation;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Playback extends BaseFragment implements
		GoogleMap.OnMapClickListener, GoogleMap.OnMarkerClickListener,
		SeekBar.OnSeekBarChangeListener, OnMapReadyCallback {
	/**
	 * Kept across onCreateView calls; a previous instance still attached to a parent is detached
	 * first, though a fresh layout is inflated every time.
	 */
	private View rootView;
	/**
	 * Set from HomeActivity.contMain in onCreateView and used for dialogs, preferences, inflaters
	 * and toasts; createDrawableFromView casts it to Activity, so it has to be one.
	 */
	static Context homeContext;
	/**
	 * Static, so it outlives the fragment; onMapReady sets it and initilizeMap nulls it on every
	 * resume, which is why the spinner listener checks it for null before each call.
	 */
	private static GoogleMap googleMap1;;

	private Spinner spinnerMap;
	private List<String> listMapType = new ArrayList<String>();
	private FrameLayout flMapContainer;
	private static RelativeLayout llthreefuel;
	private static TextView txtfuelcount, txtruninfo;
	private static ImageView imgPlay;
	private static TextView txtSpeedX;
	/**
	 * Track points in server order, refilled by getDashboardDetailTask; the drawing methods,
	 * setAllMarkerInOneView and runner all read it by index, and consecutive entries i-1 and i
	 * form one segment.
	 */
	private static List<ModelClassPlayBack> deviceList = new ArrayList<ModelClassPlayBack>();
	/**
	 * Stops from getStopageDetailTask; the stop at index i gets the marker title "-i", which
	 * onMarkerClick turns back into that index.
	 */
	private static List<ModelClassReportStoppage> stopageList = new ArrayList<ModelClassReportStoppage>();;
	/**
	 * Device details from getDeviceDetailTask; only element 0 is read, for the name shown on
	 * markers and the vehicle type that picks the playback icon.
	 */
	private static List<ModelClassDeviceList> deviceList22 = new ArrayList<ModelClassDeviceList>();
	/**
	 * Playback cursor into deviceList; 0 means playback has drawn nothing yet, and runner draws
	 * the segment from j-1 to j whenever j is positive.
	 */
	private static int j = 0;
	/**
	 * spd holds the sum of positive point speeds and ttldist the summed segment distances in
	 * kilometres, both filled by setAllMarkerInOneView and shown by the finish marker's tooltip.
	 */
	private static double spd = 0, ttldist = 0;
	/**
	 * Count of points whose speed was positive, so spd / spddv is the average speed of moving
	 * points only.
	 */
	private static int spddv = 0;
	/**
	 * start is true while the play button is in its playing state; chgdate is set by a date pick
	 * and makes the next play validate the range before starting.
	 */
	private static boolean start = false, chgdate = false;
	/**
	 * Holds the start and finish markers added by setUpMap; omloadmarker frames the camera only
	 * when it holds exactly two.
	 */
	private static List<Marker> markerList = new ArrayList<>();
	private ImageView imgRoute, imgTodate, img_fromtime,
			img_totime;
	private TextView txtFromdate, txtTodate, txtFromtime, txtToTime;
	/**
	 * Last picked From date; the From date dialog reopens at it, with the month 0-based as
	 * DatePickerDialog uses it.
	 */
	private int mYear, mMonth, mDay;
	/**
	 * Last picked To date, used the same way by the To date dialog.
	 */
	private int mYear1, mMonth1, mDay1;
	private RelativeLayout relativeTolltip;
	private ImageView imgTooltipAnimation, imgFromdate;
	private TextView ttVehcleNO, ttAlert, ttArrTime, ttDepTime, ttParking,
			ttDuration, ttDistance, ttSpeed, ttLocation;
	private static SeekBar seekBar;
	/**
	 * loc1 and loc2 are the addresses of the first and last track points, filled asynchronously
	 * after setUpMap; dt1 and dt2 are their device dates; dt3 is the dd-MM-yyyy HH:mm time at
	 * which the stop list was last loaded.
	 */
	private static String loc1 = "", loc2 = "", dt1 = "", dt2 = "", dt3 = "";
	private LinearLayout linlayimgParking;
	/**
	 * One decimal place with at least one integer digit, so 12.345 shows as 12.3 and 0.04 as 0.0.
	 */
	private static NumberFormat formatter = new DecimalFormat("#0.0");
	/**
	 * Polylines from the last drawRoute or drawRoutePlay, kept so drawRoute can remove them when
	 * the overlay is toggled off.
	 */
	private static List<Polyline> polylist = new ArrayList<Polyline>();
	/**
	 * True once a route has been drawn; drawRoute reads it to decide between removing and drawing.
	 */
	private static boolean draw = false;
	private Animation anim, animOpenTolltip, animCloseTooltip;
	/**
	 * Totals in milliseconds of the stop list's hold and movingtime values, reset and summed each
	 * time the stop list loads.
	 */
	private long stplng = 0, runlng1 = 0;
	static String TAG = "Playback";

	public Playback() {
		// Required empty public constructor
	}

	/**
	 * Builds the controls and wires their listeners; no data is fetched here, since the map and
	 * the fetches start from onResume through initilizeMap and onMapReady.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		if (rootView != null) {
			// A kept view may still hang from the old container, so it is removed from that parent
			// before the new layout is inflated.
			ViewGroup parent = (ViewGroup) rootView.getParent();
			if (parent != null) {
				parent.removeView(rootView);
				System.out.println("parent not nulllllllllllllllll");
			}
			System.out.println("rootview not null--------------");
		}
		try {
			rootView = inflater.inflate(R.layout.playback1, container, false);
		} catch (InflateException e) {
			e.printStackTrace();
		}
		// Records this screen's page position and sets the toolbar title in the host activity.
		homeContext = HomeActivity.contMain;
		Apputils.pagepos = 5;
		HomeActivity.textViewToolBarTitle.setText("PlayBack");

		// Permits every operation on this thread, network access included, without StrictMode
		// flagging it.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		/** Get the Wake lock object to keep CPU alive */
		Apputils.acquireWakeLock(homeContext);

		/** Network Check start */
		ConnectivityManager conMgr;
		conMgr = (ConnectivityManager) homeContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMgr.getActiveNetworkInfo();

		// With no connected or connecting network a dialog is shown, but setup carries on either
		// way.
		if (netInfo == null || !netInfo.isConnectedOrConnecting()) {
			NetworkCheck.onCreateDialog(homeContext);
		}
		/** Network Check end */

		flMapContainer = (FrameLayout) rootView
				.findViewById(R.id.map_container2);
		spinnerMap = (Spinner) rootView.findViewById(R.id.spinnerMapType);
		// Loading Spinner
		listMapType.clear();
		// The order of these entries is the contract with onItemSelected below: positions 0 to 3
		// map to normal, satellite, hybrid and terrain.
		listMapType.add("Map");
		listMapType.add("Satellite");
		listMapType.add("Hybrid");
		listMapType.add("Terrain");
		ArrayAdapter<String> adopterMapkind = new ArrayAdapter<String>(
				homeContext, android.R.layout.simple_spinner_item,
				listMapType);
		adopterMapkind
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerMap.setAdapter(adopterMapkind);

		imgRoute = (ImageView) rootView.findViewById(R.id.imgRoute);
		// The static map may still be set from an earlier instance; otherwise the spinner listener
		// applies the type once the map exists.
		if (googleMap1 != null) {
			googleMap1.setMapType(GoogleMap.MAP_TYPE_NORMAL);
		}
		spinnerMap.setVisibility(View.VISIBLE);
		llthreefuel = (RelativeLayout) rootView.findViewById(R.id.llthreefuel);
		txtfuelcount = (TextView) rootView.findViewById(R.id.txtfuelcount);
		llthreefuel.setVisibility(View.VISIBLE);
		txtruninfo = (TextView) rootView.findViewById(R.id.txtruninfo);

		txtruninfo.setText("");

		spinnerMap.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Any position outside 0 to 3 falls back to the normal map; each branch checks the
				// map because the spinner can fire before onMapReady.
				if (position == 0) {
					if (googleMap1 != null) {
						googleMap1.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					}
				} else if (position == 1) {
					if (googleMap1 != null) {
						googleMap1.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
					}
				} else if (position == 2) {
					if (googleMap1 != null) {
						googleMap1.setMapType(GoogleMap.MAP_TYPE_HYBRID);
					}
				} else if (position == 3) {
					if (googleMap1 != null) {
						googleMap1.setMapType(GoogleMap.MAP_TYPE_TERRAIN);
					}
				} else {
					if (googleMap1 != null) {
						googleMap1.setMapType(GoogleMap.MAP_TYPE_NORMAL);
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		imgTooltipAnimation = (ImageView) rootView
				.findViewById(R.id.imgPlaybackAnimation);
		relativeTolltip = (RelativeLayout) rootView
				.findViewById(R.id.rLoyoutTolltip);

		linlayimgParking = (LinearLayout) rootView
				.findViewById(R.id.linlayimgParking);
		ttVehcleNO = (TextView) rootView.findViewById(R.id.ttVehcleNO);
		ttAlert = (TextView) rootView.findViewById(R.id.ttAlert);
		ttArrTime = (TextView) rootView.findViewById(R.id.ttArrTime);
		ttDepTime = (TextView) rootView.findViewById(R.id.ttDepTime);
		ttParking = (TextView) rootView.findViewById(R.id.ttParking);
		ttDuration = (TextView) rootView.findViewById(R.id.ttDuration);
		ttDistance = (TextView) rootView.findViewById(R.id.ttDistance);
		ttSpeed = (TextView) rootView.findViewById(R.id.ttSpeed);

		imgFromdate = (ImageView) rootView.findViewById(R.id.imgFromdate);
		txtFromdate = (TextView) rootView.findViewById(R.id.txtFromdate);
		imgTodate = (ImageView) rootView.findViewById(R.id.imgTodate);
		txtTodate = (TextView) rootView.findViewById(R.id.txtTodate);

		txtFromtime = (TextView) rootView.findViewById(R.id.txtFromtime);
		txtToTime = (TextView) rootView.findViewById(R.id.txtToTime);
		img_fromtime = (ImageView) rootView.findViewById(R.id.img_fromtime);
		img_totime = (ImageView) rootView.findViewById(R.id.img_totime);

		ttLocation = (TextView) rootView.findViewById(R.id.ttLocation);

		seekBar = (SeekBar) rootView.findViewById(R.id.speed);
		txtSpeedX = (TextView) rootView.findViewById(R.id.txtSpeedX);

		// The fragment itself handles seek bar events; only onStopTrackingTouch acts on them.
		seekBar.setOnSeekBarChangeListener(this);
		// Progress 5 is the default pace; runner divides 1500 ms by the progress, so 5 gives a 300
		// ms step.
		seekBar.setProgress(5);
		txtSpeedX.setText(seekBar.getProgress() + "x");
		Calendar c = Calendar.getInstance();

		// Both dates start as today in yyyy-MM-dd, the format the play button parses; they are set
		// before the text watchers below are added, so this does not trigger a fetch.
		SimpleDateFormat dft = new SimpleDateFormat("yyyy-MM-dd");
		String date = dft.format(c.getTime());

		mYear = c.get(Calendar.YEAR);
		mMonth = c.get(Calendar.MONTH);
		mDay = c.get(Calendar.DATE);

		mYear1 = c.get(Calendar.YEAR);
		mMonth1 = c.get(Calendar.MONTH);
		mDay1 = c.get(Calendar.DATE);

		txtFromdate.setText(date);
		txtTodate.setText(date);

		// Loading animation for getDashboardDetailTask, plus the open and close animations of the
		// tooltip.
		anim = AnimationUtils.loadAnimation(homeContext,
				R.anim.dashboard_loading);

		animOpenTolltip = AnimationUtils.loadAnimation(homeContext,
				R.anim.tool_tip_open);

		animCloseTooltip = AnimationUtils.loadAnimation(homeContext,
				R.anim.tool_tip_close);

		// Any change to the From date refetches both the stop list and the track for the current
		// range; the other three watchers do the same, and the date picker listeners reach here
		// through setText.
		txtFromdate.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String sdate = txtFromdate.getText().toString().trim();
				String sdate1 = txtFromtime.getText().toString().trim();

				// %20 is an already-encoded space between date and time; the track task inserts
				// these strings as they are, while the stop task gets only the bare dates and
				// encodes them itself. An empty time field leaves just the date followed by %20.
				String stdt = "" + sdate + "%20" + sdate1;

				String edate = txtTodate.getText().toString().trim();
				String edate1 = txtToTime.getText().toString().trim();

				String enddt = edate + "%20" + edate1;

				getStopageDetailTask stopagedetail = new getStopageDetailTask();
				stopagedetail.execute(sdate, edate);

				getDashboardDetailTask dash = new getDashboardDetailTask();
				dash.execute(stdt, enddt);
			}
		});

		// Same refetch as the From date watcher, triggered by the To date.
		txtTodate.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String sdate = txtFromdate.getText().toString().trim();
				String sdate1 = txtFromtime.getText().toString().trim();

				String stdt = "" + sdate + "%20" + sdate1;

				String edate = txtTodate.getText().toString().trim();
				String edate1 = txtToTime.getText().toString().trim();

				String enddt = edate + "%20" + edate1;

				getStopageDetailTask stopagedetail = new getStopageDetailTask();
				stopagedetail.execute(sdate, edate);

				getDashboardDetailTask dash = new getDashboardDetailTask();
				dash.execute(stdt, enddt);

			}
		});

		// Same refetch, triggered by the To time picked below.
		txtToTime.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String sdate = txtFromdate.getText().toString().trim();
				String sdate1 = txtFromtime.getText().toString().trim();

				String stdt = "" + sdate + "%20" + sdate1;

				String edate = txtTodate.getText().toString().trim();
				String edate1 = txtToTime.getText().toString().trim();

				String enddt = edate + "%20" + edate1;

				getStopageDetailTask stopagedetail = new getStopageDetailTask();
				stopagedetail.execute(sdate, edate);

				getDashboardDetailTask dash = new getDashboardDetailTask();
				dash.execute(stdt, enddt);
			}
		});

		// Same refetch, triggered by the From time picked below.
		txtFromtime.addTextChangedListener(new TextWatcher() {

			public void afterTextChanged(Editable s) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				String sdate = txtFromdate.getText().toString().trim();
				String sdate1 = txtFromtime.getText().toString().trim();

				String stdt = "" + sdate + "%20" + sdate1;

				String edate = txtTodate.getText().toString().trim();
				String edate1 = txtToTime.getText().toString().trim();

				String enddt = edate + "%20" + edate1;

				getStopageDetailTask stopagedetail = new getStopageDetailTask();
				stopagedetail.execute(sdate, edate);

				getDashboardDetailTask dash = new getDashboardDetailTask();
				dash.execute(stdt, enddt);
			}
		});

		imgPlay = (ImageView) rootView.findViewById(R.id.imgPlay);

		// Opens at the last picked From date; datePickerListener writes the result back.
		imgFromdate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				DatePickerDialog newFragment = new DatePickerDialog(homeContext,
						datePickerListener, mYear, mMonth, mDay);
				newFragment.show();
			}
		});

		// Opens at the last picked To date; the result goes through datePickerListener1.
		imgTodate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				DatePickerDialog newFragment = new DatePickerDialog(homeContext,
						datePickerListener1, mYear1, mMonth1, mDay1);
				newFragment.show();
			}
		});

		// Opens at the current time in 24-hour mode; the result is written unpadded with zero
		// seconds, so 9 h 5 min becomes 9:5:00, and that text change triggers a refetch.
		img_totime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				final Calendar c = Calendar.getInstance();
				int mHour = c.get(Calendar.HOUR_OF_DAY);
				int mMinute = c.get(Calendar.MINUTE);

				// Launch Time Picker Dialog
				TimePickerDialog tpd = new TimePickerDialog(getActivity(),
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {

								txtToTime.setText(hourOfDay + ":" + minute
										+ ":00");

							}
						}, mHour, mMinute, true);

				tpd.setTitle("Select Time");
				tpd.show();
			}
		});

		// Same as the To time picker, writing the From time instead.
		img_fromtime.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {

				final Calendar c = Calendar.getInstance();
				int mHour = c.get(Calendar.HOUR_OF_DAY);
				int mMinute = c.get(Calendar.MINUTE);

				// Launch Time Picker Dialog
				TimePickerDialog tpd = new TimePickerDialog(getActivity(),
						new TimePickerDialog.OnTimeSetListener() {

							@Override
							public void onTimeSet(TimePicker view,
									int hourOfDay, int minute) {

								txtFromtime.setText(hourOfDay + ":" + minute
										+ ":00");

							}
						}, mHour, mMinute, true);

				tpd.setTitle("Select Time");
				tpd.show();
			}
		});

		// Toggles the coloured route overlay on and off through drawRoute.
		imgRoute.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				drawRoute();
			}
		});

		// Play and pause share one button, with start recording which state it is in.
		imgPlay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {

				Log.e(TAG, "start  " + start);
				Log.e(TAG, "chgdate  " + chgdate);
				txtruninfo.setText("");
				// Pausing only cancels pending runner posts and keeps j, so the next play resumes
				// at the same point.
				if (start) {
					start = false;
					hand.removeCallbacks(runner);
					imgPlay.setImageResource(R.mipmap.play);
					llthreefuel.setVisibility(View.VISIBLE);
				} else {
					start = true;
					// After a date pick the range is checked first: the From date must not be
					// after the To date and the gap must be under three whole days. From day 10 to
					// day 12 gives 2 and plays, while day 10 to day 13 gives 3 and is refused.
					if (chgdate) {
						try {
							SimpleDateFormat sdf = new SimpleDateFormat(
									"yyyy-MM-dd");
							String date1Str = txtFromdate.getText().toString()
									.trim();
							String date2Str = txtTodate.getText().toString()
									.trim();
							Date fd = sdf.parse(date1Str);
							Date td = sdf.parse(date2Str);
							if (fd.before(td) || fd.equals(td)) {
								long diff = td.getTime() - fd.getTime();
								// Both dates parse to midnight, and the truncating division of the
								// millisecond gap gives whole days.
								long days2 = diff / (1000 * 60 * 60 * 24);

								if (days2 < 3) {
									chgdate = false;
									imgPlay.setImageResource(R.mipmap.pause);
									llthreefuel.setVisibility(View.VISIBLE);
									// At j 0 the map is rebuilt by setUpMap, omload is registered
									// to post runner once the map has loaded, and drawRoutePlay
									// draws the route; with j above 0 playback just resumes by
									// posting runner.
									if (j == 0) {
										setUpMap();
										googleMap1
												.setOnMapLoadedCallback(omload);
										try {
											drawRoutePlay();
										} catch (Exception e) {
											e.printStackTrace();
										}
									} else {
										hand.post(runner);
									}

								} else {
									Toast.makeText(
											homeContext,
											"Date diffrence not allowed more then 3 Days.",
											Toast.LENGTH_LONG).show();
								}
							} else {
								Toast.makeText(
										homeContext,
										"From Date should be less then To Date.",
										Toast.LENGTH_LONG).show();
							}
						} catch (Exception e) {
							// A date that does not parse as yyyy-MM-dd lands here and shows the
							// Invalid Date toast.
							Log.e(TAG, "Exception  " + e);
							Toast.makeText(homeContext, "Invalid Date.",
									Toast.LENGTH_SHORT).show();
						}
					} else {
						// No date was picked since the last run, so playback starts or resumes
						// without a range check.
						if (j == 0) {
							setUpMap();
							googleMap1.setOnMapLoadedCallback(omload);
							try {
								drawRoutePlay();
							} catch (Exception e) {
								e.printStackTrace();
							}
						} else {
							hand.post(runner);
						}
						llthreefuel.setVisibility(View.VISIBLE);
						imgPlay.setImageResource(R.mipmap.pause);
					}
				}
			}
		});

		return rootView;
	}

	/**
	 * Shows a progress dialog, waits about 300 ms on a background thread, then draws the route on
	 * the UI thread through a Handler message. Each segment from point i-1 to point i is red when
	 * the earlier point's speed is 50 or more and magenta otherwise, 8 px wide.
	 */
	protected void drawRoutePlay() {
		final ProgressDialog progress = new ProgressDialog(homeContext,
				R.style.MyTheme);
		progress.setMessage("Please Wait...");
		progress.show();
		Thread td = new Thread() {
			public void run() {
				// Three sleeps of 100 ms; an interrupt ends the wait early but the message is
				// still sent.
				for (int i = 0; i < 300;) {
					try {
						sleep(100);
						i += 100;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}

				Message msg = Message.obtain();
				msg.what = 2;
				Bundle data = new Bundle();
				data.putString("text", "done");
				msg.setData(data);
				grpmessageHandler2.sendMessage(msg);
			}

			// This Handler is built in a field initializer, which runs on the thread constructing
			// the Thread object, here the UI thread, so handleMessage runs where map calls are
			// allowed.
			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					if (msg.what == 2) {

						// At least two points are needed for a segment; otherwise the dialog is
						// just dismissed.
						if (deviceList.size() > 1) {
							try {
								polylist.clear();
								for (int i = 0; i < deviceList.size(); i++) {
									if (i > 0) {
										ModelClassPlayBack movepoint = deviceList
												.get(i);
										ModelClassPlayBack movepoint1 = deviceList
												.get(i - 1);

										String point1_lat = movepoint
												.getLatitude();
										String point1_lng = movepoint
												.getLangitude();

										double lat1 = Double
												.parseDouble(point1_lat);
										double lng1 = Double
												.parseDouble(point1_lng);
										LatLng latLng1 = new LatLng(lat1, lng1);

										String point2_lat = movepoint1
												.getLatitude();
										String point2_lng = movepoint1
												.getLangitude();

										double lat2 = Double
												.parseDouble(point2_lat);
										double lng2 = Double
												.parseDouble(point2_lng);
										LatLng latLng2 = new LatLng(lat2, lng2);

										// The colour comes from the earlier point's speed: "55"
										// draws red, while "30", an empty string or an unparsable
										// value counts as below 50 and draws magenta.
										double spd = 0;
										try {
											String s = movepoint1.getSpeed()
													.trim();
											if (s.length() > 0) {
												spd = Double.parseDouble(s);
											}
										} catch (Exception e) {
										}
										if (spd >= 50) {
											Polyline polyline = googleMap1
													.addPolyline(new PolylineOptions()
															.add(latLng2,
																	latLng1)
															.width(8)
															.color(Color.RED)
															.geodesic(true));
											polylist.add(polyline);
										} else {
											Polyline polyline = googleMap1
													.addPolyline(new PolylineOptions()
															.add(latLng2,
																	latLng1)
															.width(8)
															.color(Color.MAGENTA)
															.geodesic(true));
											polylist.add(polyline);
										}
									}
								}
								progress.dismiss();
								// Marks the route as drawn so the next drawRoute call removes it.
								draw = true;
							} catch (Exception e) {
								// A point with an unparsable coordinate ends drawing there and
								// keeps the segments already added.
								progress.dismiss();
								e.printStackTrace();
							}
						} else {
							progress.dismiss();
						}
					}
				}
			};

		};
		td.start();
	}

	/**
	 * Toggles the route overlay: when draw is set it removes the visible polylines in polylist and
	 * clears the flag, otherwise it draws the same red and magenta segments as drawRoutePlay. The
	 * map work runs on the UI thread after the same short background wait.
	 */
	protected void drawRoute() {

		Log.e(TAG, "-----drawRoute-----   " + draw);
		final ProgressDialog progress = new ProgressDialog(homeContext,
				R.style.MyTheme);
		progress.setMessage("Please Wait...");
		progress.show();
		Thread td = new Thread() {
			public void run() {
				for (int i = 0; i < 300;) {
					try {
						sleep(100);
						i += 100;
					} catch (InterruptedException e) {
						e.printStackTrace();
						break;
					}
				}

				Message msg = Message.obtain();
				msg.what = 2;
				Bundle data = new Bundle();
				data.putString("text", "done");
				msg.setData(data);
				grpmessageHandler2.sendMessage(msg);
			}

			private Handler grpmessageHandler2 = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					super.handleMessage(msg);

					if (msg.what == 2) {

						if (draw) {
							try {
								for (int i = 0; i < polylist.size(); i++) {
									// Polylines already hidden are left alone; the removed ones
									// stay referenced in polylist until the next draw clears it.
									if (polylist.get(i).isVisible()) {
										polylist.get(i).remove();
									}
								}
								draw = false;
							} catch (Exception e) {
							}
							progress.dismiss();
						} else {
							// Drawing path, the same as in drawRoutePlay with its speed threshold
							// of 50.
							if (deviceList.size() > 1) {
								try {
									polylist.clear();
									for (int i = 0; i < deviceList.size(); i++) {
										if (i > 0) {
											ModelClassPlayBack movepoint = deviceList
													.get(i);
											ModelClassPlayBack movepoint1 = deviceList
													.get(i - 1);

											String point1_lat = movepoint
													.getLatitude();
											String point1_lng = movepoint
													.getLangitude();

											double lat1 = Double
													.parseDouble(point1_lat);
											double lng1 = Double
													.parseDouble(point1_lng);
											LatLng latLng1 = new LatLng(lat1,
													lng1);

											String point2_lat = movepoint1
													.getLatitude();
											String point2_lng = movepoint1
													.getLangitude();

											double lat2 = Double
													.parseDouble(point2_lat);
											double lng2 = Double
													.parseDouble(point2_lng);
											LatLng latLng2 = new LatLng(lat2,
													lng2);

											double spd = 0;
											try {
												String s = movepoint1
														.getSpeed().trim();
												if (s.length() > 0) {
													spd = Double
															.parseDouble(s);
												}
											} catch (Exception e) {
											}
											if (spd >= 50) {
												Polyline polyline = googleMap1
														.addPolyline(new PolylineOptions()
																.add(latLng2,
																		latLng1)
																.width(8)
																.color(Color.RED)
																.geodesic(true));
												polylist.add(polyline);
											} else {
												Polyline polyline = googleMap1
														.addPolyline(new PolylineOptions()
																.add(latLng2,
																		latLng1)
																.width(8)
																.color(Color.MAGENTA)
																.geodesic(true));
												polylist.add(polyline);
											}
										}
									}
									progress.dismiss();
									draw = true;
								} catch (Exception e) {
									progress.dismiss();
									e.printStackTrace();
								}
							} else {
								progress.dismiss();
							}

						}

					}
				}
			};

		};
		td.start();
	}

	/** Method for draw tracking route. */
	protected void drawRoute1() {
		// Called once the track loads: puts a vehicle icon at the first point, rotated to its
		// angle, and draws 5 px segments, green where the earlier point's speed is 50 or more and
		// magenta otherwise. With fewer than two points it only shows a toast.
		Log.e(TAG, "deviceList  " + deviceList.size());
		if (deviceList.size() > 1) {
			try {
				polylist.clear();
				for (int i = 0; i < deviceList.size(); i++) {
					// The icon's title is "1", so tapping it opens the same start tooltip as the
					// start flag in onMarkerClick.
					if (i == 0) {
						Marker marker = googleMap1
								.addMarker(new MarkerOptions()
										.position(
												new LatLng(
														Double.parseDouble(deviceList
																.get(i)
																.getLatitude()),
														Double.parseDouble(deviceList
																.get(i)
																.getLangitude())))
										.title("1")
										.icon(BitmapDescriptorFactory
												.fromResource(R.drawable.car_rotate_run)));
						// The angle text is parsed as degrees; a non-numeric angle throws and ends
						// drawing through the catch below.
						marker.setRotation(Float.parseFloat(deviceList.get(i)
								.getAngle()));
						marker.setTag(i);
					}
					if (i > 0) {
						ModelClassPlayBack movepoint = deviceList.get(i);
						ModelClassPlayBack movepoint1 = deviceList.get(i - 1);

						String point1_lat = movepoint.getLatitude();
						String point1_lng = movepoint.getLangitude();

						double lat1 = Double.parseDouble(point1_lat);
						double lng1 = Double.parseDouble(point1_lng);
						LatLng latLng1 = new LatLng(lat1, lng1);

						String point2_lat = movepoint1.getLatitude();
						String point2_lng = movepoint1.getLangitude();

						double lat2 = Double.parseDouble(point2_lat);
						double lng2 = Double.parseDouble(point2_lng);
						LatLng latLng2 = new LatLng(lat2, lng2);

						double spd = 0;
						try {
							String s = movepoint1.getSpeed().trim();
							if (s.length() > 0) {
								spd = Double.parseDouble(s);
							}
						} catch (Exception e) {
						}
						if (spd >= 50) {
							Polyline polyline = googleMap1
									.addPolyline(new PolylineOptions()
											.add(latLng2, latLng1).width(5)
											.color(Color.GREEN).geodesic(true));
							polylist.add(polyline);
						} else {
							Polyline polyline = googleMap1
									.addPolyline(new PolylineOptions()
											.add(latLng2, latLng1).width(5)
											.color(Color.MAGENTA)
											.geodesic(true));
							polylist.add(polyline);
						}
					}
				}
				// Sets draw so the route button's first press removes these lines.
				draw = true;
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(homeContext, "Data not available.", Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Turns a millisecond count given as text into days-hours:minutes, unpadded, with seconds
	 * dropped; text that is not a long gives 0:0. For example 90061000 is 1 day plus 3661000,
	 * which is 1 hour plus 61000, which is 1 minute, giving 1-1:1.
	 */
	public String getTime(String dtff) {
		String ss2 = "0:0";
		try {
			long different = Long.parseLong(dtff);

			long minutesInMilli = 60 * 1000;
			long hoursInMilli = 60 * minutesInMilli;
			long daysInMilli = 24 * hoursInMilli;

			long elapsedDays = different / daysInMilli;
			different = different % daysInMilli;

			long elapsedHours = different / hoursInMilli;
			different = different % hoursInMilli;

			long elapsedMinutes = different / minutesInMilli;
			different = different % minutesInMilli;

			long elapsedSeconds = different / 1000;

			ss2 = elapsedDays + "-" + elapsedHours + ":" + elapsedMinutes;
		} catch (Exception e) {
		}
		return ss2;
	}

	/** Method for set up map. */
	private void setUpMap() {

		// Clears the map, then adds a green start flag at the first point and a finish flag at the
		// last, each showing the device name, and starts reverse geocoding both into loc1 and
		// loc2. Every stop then gets a numbered marker, and omloadmarker is registered to frame
		// the track once the map has loaded. A one-point track gets only the start flag, so
		// markerList stays under two and no framing happens.
		googleMap1.clear();
		markerList.clear();
		llthreefuel.setVisibility(View.VISIBLE);
		for (int i = 0; i < deviceList.size(); i++) {

			if (i == 0) {

				View marker;
				ModelClassPlayBack movepoint = deviceList.get(i);
				String point_lat = movepoint.getLatitude();
				String point_long = movepoint.getLangitude();

				double lat = Double.parseDouble(point_lat);
				double lng = Double.parseDouble(point_long);

				SharedPreferences prf = PreferenceManager
						.getDefaultSharedPreferences(homeContext);
				// The device id stored under didpref is sent with each address lookup.
				String did = prf.getString("didpref", "");

				// The template's <dd>, <lt> and <lg> placeholders receive the URL-encoded device
				// id, latitude and longitude.
				String single_did_addresslatlng = Apputils.single_didaddress_listlatlng
						.replaceAll("<dd>", URLEncoder.encode(did))
						.replaceAll("<lt>", URLEncoder.encode(point_lat))
						.replaceAll("<lg>", URLEncoder.encode(point_long));

				// serverurl_pref 2 selects the second host; any other value, including the default
				// 1, selects the first.
				int pref = prf.getInt("serverurl_pref", 1);
				String url = "http://gps.tracker.example/";
				if (pref == 2)
					url = "http://gps2.tracker.example/";

				System.out.println("" + (url + single_did_addresslatlng));
				// look the address up off the UI thread; the tooltip reads it when tapped
				new AsyncTask<String, Void, String>() {
					@Override
					protected String doInBackground(String... params) {
						return ReverseGeocode.getFromLocation(params[0]);
					}

					@Override
					protected void onPostExecute(String result) {
						loc1 = result;
					}
				}.execute(url + single_did_addresslatlng);
				// dt1 is shown as the start time and used for the finish duration when there are
				// no stops.
				dt1 = movepoint.getDeviceDate();

				LayoutInflater inflater1 = (LayoutInflater) homeContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				marker = inflater1
						.inflate(R.layout.custom_marker_layout, null);
				ImageView car_img = (ImageView) marker
						.findViewById(R.id.mark_car);
				TextView car_num = (TextView) marker.findViewById(R.id.num_txt);
				car_img.setImageResource(R.drawable.flag_green_tool);
				// The device list comes from a separate task and may still be empty here, leaving
				// the label blank.
				if (deviceList22.size() > 0) {
					ModelClassDeviceList movepoint1 = deviceList22.get(0);
					car_num.setText(movepoint1.getDname());
					txtfuelcount.setText(movepoint1.getDname());
				} else {
					car_num.setText("");
				}
				// The inflated layout becomes the icon through createDrawableFromView; title "1"
				// marks this as the start marker for onMarkerClick.
				Marker markers = googleMap1.addMarker(new MarkerOptions()
						.position(new LatLng(lat, lng))
						.title("1")
						.icon(BitmapDescriptorFactory
								.fromBitmap(createDrawableFromView(
										homeContext, marker))));
				marker.setTag(i);
				markerList.add(markers);
				googleMap1.setOnMarkerClickListener(this);

			} else if (i == (deviceList.size() - 1)) {

				// The last point; title "2" marks the finish marker, and only this branch fills
				// loc2 and dt2.
				View marker;
				ModelClassPlayBack movepoint = deviceList.get(i);
				String point_lat = movepoint.getLatitude();
				String point_long = movepoint.getLangitude();

				double lat = Double.parseDouble(point_lat);
				double lng = Double.parseDouble(point_long);

				SharedPreferences prf = PreferenceManager
						.getDefaultSharedPreferences(homeContext);
				String did = prf.getString("didpref", "");

				String single_did_addresslatlng = Apputils.single_didaddress_listlatlng
						.replaceAll("<dd>", URLEncoder.encode(did))
						.replaceAll("<lt>", URLEncoder.encode(point_lat))
						.replaceAll("<lg>", URLEncoder.encode(point_long));

				int pref = prf.getInt("serverurl_pref", 1);
				String url = "http://gps.tracker.example/";
				if (pref == 2)
					url = "http://gps2.tracker.example/";

				System.out.println("" + (url + single_did_addresslatlng));
				// look the address up off the UI thread; the tooltip reads it when tapped
				new AsyncTask<String, Void, String>() {
					@Override
					protected String doInBackground(String... params) {
						return ReverseGeocode.getFromLocation(params[0]);
					}

					@Override
					protected void onPostExecute(String result) {
						loc2 = result;
					}
				}.execute(url + single_did_addresslatlng);
				dt2 = movepoint.getDeviceDate();

				LayoutInflater inflater1 = (LayoutInflater) homeContext
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				marker = inflater1
						.inflate(R.layout.custom_marker_layout, null);
				ImageView car_img = (ImageView) marker
						.findViewById(R.id.mark_car);
				TextView car_num = (TextView) marker.findViewById(R.id.num_txt);
				car_img.setImageResource(R.drawable.flag_finish_tool);
				if (deviceList22.size() > 0) {
					ModelClassDeviceList movepoint1 = deviceList22.get(0);
					car_num.setText(movepoint1.getDname());
				} else {
					car_num.setText("");
				}
				Marker markers = googleMap1.addMarker(new MarkerOptions()
						.position(new LatLng(lat, lng))
						.title("2")
						.icon(BitmapDescriptorFactory
								.fromBitmap(createDrawableFromView(
										homeContext, marker))));

				markerList.add(markers);
				googleMap1.setOnMarkerClickListener(this);
			}
		}

		// Stop i is labelled i+1 on its icon but titled "-i", so the third stop shows 3 and
		// carries title -2, which onMarkerClick maps back to index 2.
		for (int i = 0; i < stopageList.size(); i++) {

			View marker;
			ModelClassReportStoppage movepoint = stopageList.get(i);
			String point_lat = movepoint.getLat();
			String point_long = movepoint.getLang();

			double lat = Double.parseDouble(point_lat);
			double lng = Double.parseDouble(point_long);

			LayoutInflater inflater1 = (LayoutInflater) homeContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			marker = inflater1.inflate(R.layout.custom_markerpoint_layout,
					null);
			ImageView car_img = (ImageView) marker.findViewById(R.id.mark_point);
			TextView car_num = (TextView) marker
					.findViewById(R.id.num_txtpoint);
			int no = i + 1;
			car_num.setText("" + no);
			googleMap1.addMarker(new MarkerOptions()
					.position(new LatLng(lat, lng))
					.title("-" + i)
					.icon(BitmapDescriptorFactory.fromBitmap(createDrawableFromView(
							homeContext, marker))));

			googleMap1.setOnMarkerClickListener(this);
		}
		// Framing waits for the map to finish loading, since omloadmarker fits the bounds to the
		// screen size.
		googleMap1.setOnMapLoadedCallback(omloadmarker);
	}

	/**
	 * Renders a view into a bitmap for a marker icon. The screen pixel counts passed to measure
	 * carry no mode bits, so they act as UNSPECIFIED specs and the view takes its natural size,
	 * which sets the bitmap's dimensions.
	 */
	public static Bitmap createDrawableFromView(Context context, View view) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		((Activity) homeContext).getWindowManager().getDefaultDisplay()
				.getMetrics(displayMetrics);
		view.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		view.measure(displayMetrics.widthPixels, displayMetrics.heightPixels);
		view.layout(0, 0, displayMetrics.widthPixels,
				displayMetrics.heightPixels);
		view.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(),
				view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(bitmap);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * Frames the track only when both start and finish markers exist, so a one-point or empty
	 * track leaves the camera alone.
	 */
	GoogleMap.OnMapLoadedCallback omloadmarker = new GoogleMap.OnMapLoadedCallback() {

		@Override
		public void onMapLoaded() {
			if (googleMap1 != null) {
				if (markerList.size() == 2) {

					setAllMarkerInOneView(markerList);

				}
			}
		}
	};

	/**
	 * Starts the first playback tick once the map has loaded, provided there are at least two
	 * points.
	 */
	GoogleMap.OnMapLoadedCallback omload = new GoogleMap.OnMapLoadedCallback() {

		@Override
		public void onMapLoaded() {

			if (googleMap1 != null) {
				System.out.println("==============onmap loaded calll");
				if (deviceList.size() > 1) {

					hand.post(runner);
				}
			}
		}
	};

	/**
	 * Moves the camera to fit every point in deviceList, then recomputes the totals the finish
	 * tooltip shows: the sum and count of positive speeds and the haversine distance over all
	 * segments.
	 */
	private void setAllMarkerInOneView(List<Marker> markers) {

		Log.e(TAG, "setAllMarkerInOneView   " + deviceList.size());

		LatLngBounds.Builder builder = new LatLngBounds.Builder();
		for (int i = 0; i < deviceList.size(); i++) {
			builder.include(new LatLng(Double.parseDouble(deviceList.get(i)
					.getLatitude()), Double.parseDouble(deviceList.get(i)
					.getLangitude())));
		}
		LatLngBounds bounds = builder.build();
		CameraUpdateFactory.newLatLngBounds(bounds, 0);
		int width = getResources().getDisplayMetrics().widthPixels;
		int height = getResources().getDisplayMetrics().heightPixels;
		// Padding is 30 % of the screen width on each side, so a 1080 px wide screen gives 324 px.
		int padding = (int) (width * 0.30); // offset from edges of the map
		CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, width,
				height, padding);
		googleMap1.animateCamera(cu);

		// the totals of this track alone, however often its markers are set up
		spd = 0;
		ttldist = 0;
		spddv = 0;
		// Point 0's speed is skipped and each later point's own speed is used. With speeds 0, 40
		// and 60, spd becomes 100 and spddv 2, so the tooltip shows an average of 50.0.
		for (int i = 0; i < deviceList.size(); i++) {
			if (i > 0) {
				ModelClassPlayBack movepoint = deviceList.get(i);
				ModelClassPlayBack movepoint1 = deviceList.get(i - 1);

				try {
					String spd = movepoint.getSpeed();

					if (spd.length() > 0) {
						double spd_double = Double.parseDouble(spd);
						if (spd_double > 0) {
							Playback.spd += spd_double;
							Playback.spddv++;
						}
					}
				} catch (Exception e) {
				}

				String point1_lat = movepoint.getLatitude();
				String point1_lng = movepoint.getLangitude();

				double lat1 = Double.parseDouble(point1_lat);
				double lng1 = Double.parseDouble(point1_lng);

				String point2_lat = movepoint1.getLatitude();
				String point2_lng = movepoint1.getLangitude();

				double lat2 = Double.parseDouble(point2_lat);
				double lng2 = Double.parseDouble(point2_lng);

				try {
					// distance_Haversine returns kilometres, so ttldist is a kilometre total.
					double distance = distance_Haversine(lat1, lng1, lat2, lng2);
					Playback.ttldist = Playback.ttldist + distance;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	static void refreshMapPosition(LatLng latLng, float rotation) {
		CameraPosition.Builder cpbuilder = new CameraPosition.Builder();
		cpbuilder.target(latLng);
		cpbuilder.zoom(10);
		cpbuilder.bearing(rotation);
		cpbuilder.tilt(60);
	}

	/**
	 * Animates a marker using a LinearInterpolator.
	 * 
	 * @param marker
	 *            The marker to animate
	 * @param fromPos
	 *            the position the bearing is measured from
	 * @param stPosition
	 *            the position the marker is placed at
	 * @param hideMarker
	 *            not used
	 * @param timespeed
	 *            the duration of the animation in milliseconds
	 * @param speeddistance
	 *            not used
	 * @param rotation
	 *            the rotation that is logged
	 */

	private static void animateMarker(final Marker marker,
			final LatLng fromPos, final LatLng stPosition,
			final boolean hideMarker, final long timespeed,
			double speeddistance, final float rotation) {
		Log.e(TAG, "animateMarker   " + rotation);
		final Handler handler = new Handler();
		final long start = SystemClock.uptimeMillis();
		final Interpolator interpolator = new LinearInterpolator();
		handler.post(new Runnable() {

			@Override
			public void run() {
				long elapsed = SystemClock.uptimeMillis() - start;
				float t = interpolator.getInterpolation((float) elapsed
						/ timespeed);
				double lng = t * stPosition.longitude + (1 - t)
						* fromPos.longitude;
				double lat = t * stPosition.latitude + (1 - t)
						* fromPos.latitude;

				float rotation = (float) bearingBetweenLocations(fromPos,
						new LatLng(lat, lng));

				marker.setPosition(stPosition);
				marker.setRotation(rotation);
				marker.setFlat(true);

				refreshMapPosition(fromPos, rotation);

				Log.e(TAG, "t   " + t);

				if (t < 1.0) {
					handler.postDelayed(this, 16);
				}
			}
		});
	}

	static void changePositionSmoothly(final Marker myMarker,
			final LatLng finalPosition) {

		if (myMarker == null) {
			return;
		}

		final double finalLat = finalPosition.latitude;
		final double finalLng = finalPosition.longitude;

		final ValueAnimator latAnimator;

		final float[] previousFraction = new float[] { 0.0f };

		latAnimator = ValueAnimator.ofFloat(0f, 100);
		final double diffLat = finalLat
				- myMarker.getPosition().latitude;
		final double diffLong = finalLng
				- myMarker.getPosition().longitude;

		latAnimator.setDuration(100000 / 1000);
		latAnimator
				.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

					@Override
					public void onAnimationUpdate(ValueAnimator animation) {

						float latfraction = (float) animation.getAnimatedValue();

						// fraction advanced since the last update
						float actualLatFraction = latfraction
								- previousFraction[0];
						previousFraction[0] = (float) animation.getAnimatedValue();
						double newLat = myMarker.getPosition().latitude
								+ (diffLat * actualLatFraction * 1.0 / 100);
						double newLng = myMarker.getPosition().longitude
								+ (diffLong * actualLatFraction * 1.0 / 100);

						myMarker.setPosition(new LatLng(newLat, newLng));

					}
				});
		latAnimator.start();
	}

	/**
	 * Returns the compass bearing in degrees from fromPoint to toPoint, clockwise from north, with
	 * pi taken as 3.14159. From (0, 0) to (0, 1) y is positive and x is 0, so atan2 gives 90;
	 * adding 360 and taking the remainder turns a result like -90 into 270.
	 */
	private static double bearingBetweenLocations(LatLng fromPoint,
			LatLng toPoint) {

		double PI = 3.14159;
		double lat1 = fromPoint.latitude * PI / 180;
		double long1 = fromPoint.longitude * PI / 180;
		double lat2 = toPoint.latitude * PI / 180;
		double long2 = toPoint.longitude * PI / 180;

		double dLon = long2 - long1;

		double y = Math.sin(dLon) * Math.cos(lat2);
		double x = Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1)
				* Math.cos(lat2) * Math.cos(dLon);

		double brng = Math.atan2(y, x);

		brng = Math.toDegrees(brng);
		brng = (brng + 360) % 360;

		return brng;
	}

	/**
	 * Class AsyncTask for get playback list.
	 */

	public class getDashboardDetailTask extends
			AsyncTask<String, Integer, String> {

		/**
		 * Fetches the track points for the range: the playback_list template receives the
		 * URL-encoded device id and the start and end strings as passed, which already carry %20.
		 * Any exception is printed and leaves an empty response, which onPostExecute then fails to
		 * parse.
		 */
		@Override
		protected String doInBackground(String... params) {

			String response = "";
			try {

				String sdate = params[0];

				String edate = params[1];

				/** get session value. */
				SharedPreferences prf = PreferenceManager
						.getDefaultSharedPreferences(homeContext);
				String did = prf.getString("didpref", "");

				String playback_list = Apputils.playback_list
						.replaceAll("<dd>", URLEncoder.encode(did))
						.replaceAll("<sdt>", sdate)
						.replaceAll("<edt>", edate);

				int pref = prf.getInt("serverurl_pref", 1);
				String url = "http://gps.tracker.example/";
				if (pref == 2)
					url = "http://gps2.tracker.example/";

				System.out.println("" + (url + playback_list));
				response = CustomHttpClient.executeHttpGet(url + playback_list);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		/**
		 * Shows the loading animation while the request runs.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			try {
				imgTooltipAnimation.setVisibility(View.VISIBLE);
				imgTooltipAnimation.setAnimation(anim);
				anim.setFillAfter(true);
				anim.startNow();
				anim.start();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		/**
		 * Clears deviceList before parsing, so an error or empty reply leaves no points. Each
		 * field is read with getString, so a missing key throws JSONException, keeps only the
		 * points parsed before it, and skips setUpMap and drawRoute1.
		 */
		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			System.out.println("on post map not nulllllllllllll");
			System.out.println(result);
			imgTooltipAnimation.clearAnimation();
			imgTooltipAnimation.setVisibility(View.GONE);
			try {

				deviceList.clear();
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObj = jsonArray.getJSONObject(i);

					ModelClassPlayBack movePoint = new ModelClassPlayBack();

					// Every point gets device id "0".
					movePoint.setDeviceId("0");
					movePoint.setLatitude(jsonObj.getString("latitude"));
					movePoint.setLangitude(jsonObj.getString("langitude"));
					movePoint.setSpeed(jsonObj.getString("speed"));
					movePoint.setDeviceDate(jsonObj.getString("date"));
					movePoint.setDigital_2(jsonObj.getString("ingni"));
					movePoint.setFuel(jsonObj.getString("fuel"));
					movePoint.setAngle(jsonObj.getString("angle"));
					deviceList.add(movePoint);
				}

				System.out.println("device list=-=" + deviceList.size());
				// An empty result still reaches setUpMap, which clears the map, and drawRoute1,
				// which shows its own toast.
				if (deviceList.size() <= 0) {
					llthreefuel.setVisibility(View.VISIBLE);
					Toast.makeText(homeContext,
							"Playback Summary not available. Please try to change Date.",
							Toast.LENGTH_LONG).show();
				}
				if (deviceList22.size() > 0) {
					txtfuelcount.setText(deviceList22.get(0).getDname());
				}
				// setUpMap clears the map before adding markers, so it has to run before
				// drawRoute1 draws the lines.
				setUpMap();
				drawRoute1();

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * The map is requested again on every resume, so onMapReady resets the playback state and
	 * refetches each time the fragment returns.
	 */
	@Override
	public void onResume() {
		super.onResume();
		initilizeMap();
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {

		// Enabling the my-location layer needs location permission; without it the
		// SecurityException is swallowed and setup goes on.
		try {
			googleMap1 = googleMap;
			googleMap1.setIndoorEnabled(true);
			googleMap1.setMyLocationEnabled(true);
		} catch (SecurityException e) {
		}

		System.out.println("map initialize=====");
		// Playback state is static, so it is reset here rather than relying on a new instance.
		j = 0;
		spd = 0;
		ttldist = 0;
		spddv = 0;
		start = false;
		loc1 = "";
		loc2 = "";
		dt1 = "";
		chgdate = false;
		dt2 = "";
		seekBar.setProgress(5);
		txtSpeedX.setText(seekBar.getProgress() + "x");
		googleMap1.setOnMapClickListener(this);

		// runner is posted and cancelled only through this Handler on the main looper; the date
		// listeners and the seek bar call hand.removeCallbacks, so they depend on this having run.
		hand = new Handler(Looper.getMainLooper());
		imgPlay.setImageResource(R.mipmap.play);
		// AsyncTask.execute runs tasks one after another on its serial executor, so the device
		// details and stop list normally finish before the track's onPostExecute reads them in
		// setUpMap.
		getDeviceDetailTask devicedetail = new getDeviceDetailTask();
		devicedetail.execute();

		String sdate = txtFromdate.getText().toString().trim();
		String sdate1 = txtFromtime.getText().toString().trim();

		String stdt = "" + sdate + "%20" + sdate1;

		String edate = txtTodate.getText().toString().trim();
		String edate1 = txtToTime.getText().toString().trim();

		String enddt = edate + "%20" + edate1;

		getStopageDetailTask stopagedetail = new getStopageDetailTask();
		stopagedetail.execute(sdate, edate);

		getDashboardDetailTask dash = new getDashboardDetailTask();
		dash.execute(stdt, enddt);
	}

	/**
	 * Asks the child SupportMapFragment with id map2 for its map, which onMapReady receives; if
	 * the fragment is missing, the call throws and the exception is only printed.
	 */
	private void initilizeMap() {
		try {

			googleMap1 = null;
			if (googleMap1 == null) {
				getActivity().getSupportFragmentManager();
				SupportMapFragment fragment = (SupportMapFragment) getChildFragmentManager()
						.findFragmentById(R.id.map2);

				fragment.getMapAsync(this);
			}
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * A tap on the map closes an open tooltip and brings back the map type spinner.
	 */
	@Override
	public void onMapClick(LatLng latLng) {
		System.out.println("onmap click runnnnnnnnnnnnn");
		if (relativeTolltip.getVisibility() == View.VISIBLE) {
			spinnerMap.setVisibility(View.VISIBLE);
			relativeTolltip.setVisibility(View.GONE);
			relativeTolltip.startAnimation(animCloseTooltip);
		}
	}

	/**
	 * Fills and opens the tooltip from the tapped marker's title: "-n" is stop n from stopageList,
	 * "1" the start, "2" the finish; the runner's moving icon has an empty title and matches none
	 * of them. Returning true consumes the tap, so the map shows no info window or camera move of
	 * its own.
	 */
	@Override
	public boolean onMarkerClick(Marker selectedMarker) {

		selectedMarker.hideInfoWindow();
		System.out.println("oninfo window clickkkkkkkkkkkkkk");
		String title = selectedMarker.getTitle().trim();

		try {
			// Removes the icon left in the tooltip by the previous tap.
			linlayimgParking.removeAllViewsInLayout();
		} catch (Exception e) {
		}
		if (title.contains("-")) {
			title = title.replace("-", "").trim();
			try {
				// Title -2 parses to 2; stopno becomes 3 for the label, and stopno - 1 is index 2
				// in stopageList.
				int stopno = Integer.parseInt(title);
				System.out.println("stopid==" + stopno);

				if (stopageList.size() > 0) {
					stopno = stopno + 1;
					View marker;
					try {
						LayoutInflater inflater1 = (LayoutInflater) homeContext
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						marker = inflater1.inflate(R.layout.custom_markerpoint_layout,
								null);
						ImageView statement_img = (ImageView) marker.findViewById(R.id.mark_point);
						TextView statement_no = (TextView) marker.findViewById(R.id.num_txtpoint);
						statement_img.setImageResource(R.drawable.redblank);
						statement_no.setText("" + stopno);
						linlayimgParking.addView(marker);

					} catch (Exception e) {

						LayoutInflater inflater1 = (LayoutInflater) homeContext
								.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						marker = inflater1.inflate(R.layout.custom_markerpoint_layout,
								null);
						ImageView statement_img = (ImageView) marker.findViewById(R.id.mark_point);
						TextView statement_no = (TextView) marker.findViewById(R.id.num_txtpoint);
						statement_img.setImageResource(R.drawable.redblank);

						statement_no.setText("");
						linlayimgParking.addView(marker);
					}

					ModelClassReportStoppage movepoint = stopageList
							.get(stopno - 1);

					if (deviceList22.size() > 0) {
						ModelClassDeviceList move = deviceList22.get(0);
						ttVehcleNO.setText(""
								+ move.getDname().trim());
						ttAlert.setText(""
								+ move.getType().trim());

						System.out.println("dn="
								+ move.getDname().trim() + "=typ="
								+ move.getType().trim());
					} else {
						ttVehcleNO.setText("");
						ttAlert.setText("");
					}

					// The stop's address is fetched off the UI thread; ttLocation is blanked below
					// first and filled when the lookup returns.
					String point_lat = movepoint.getLat();
					String point_long = movepoint.getLang();

					double lat = Double.parseDouble(point_lat);
					double lng = Double.parseDouble(point_long);

					SharedPreferences prf = PreferenceManager
							.getDefaultSharedPreferences(homeContext);
					String did = prf.getString("didpref", "");

					String single_did_addresslatlng = Apputils.single_didaddress_listlatlng
							.replaceAll("<dd>", URLEncoder.encode(did))
							.replaceAll("<lt>", URLEncoder.encode(point_lat))
							.replaceAll("<lg>", URLEncoder.encode(point_long));

					int pref = prf.getInt("serverurl_pref", 1);
					String url = "http://gps.tracker.example/";
					if (pref == 2)
						url = "http://gps2.tracker.example/";

					System.out.println("" + (url + single_did_addresslatlng));

					// look the address up off the UI thread and show it when it comes
					new AsyncTask<String, Void, String>() {
						@Override
						protected String doInBackground(String... params) {
							return ReverseGeocode.getFromLocation(params[0]);
						}

						@Override
						protected void onPostExecute(String loc) {
							ttLocation.setText("" + loc + "");
						}
					}.execute(url + single_did_addresslatlng);

					System.out.println(movepoint.getSdate() + "=="
							+ movepoint.getEdate());

					ttArrTime.setText("" + movepoint.getSdate() + "");
					ttDepTime.setText("" + movepoint.getEdate() + "");

					ttLocation.setText("");
					ttDuration.setText("" + movepoint.getMovingtime() + "");

					// Distance and average speed arrive as text and show with one decimal; a
					// non-numeric value throws and the tooltip is not opened.
					ttDistance.setText(""
							+ formatter.format(Double.parseDouble(movepoint
									.getDistance())) + "");
					ttSpeed.setText(""
							+ formatter.format(Double.parseDouble(movepoint
									.getAveragespeed())) + "");
					// The hold text was already formatted by getTime when the stop list loaded.
					ttParking.setText("" + movepoint.getHold() + "");

					if (relativeTolltip.getVisibility() == View.GONE) {
						relativeTolltip.setVisibility(View.VISIBLE);
						relativeTolltip.startAnimation(animOpenTolltip);
					}
				}
			} catch (Exception e) {
			}
		} else {

			if (deviceList.size() > 0) {
				try {
					// Average over moving points only; with spddv 0 the double division gives NaN
					// instead of throwing.
					double average = spd / (double) spddv;

					if (deviceList22.size() > 0) {
						ModelClassDeviceList move = deviceList22.get(0);
						ttVehcleNO.setText(move
								.getDname().trim());
						ttAlert.setText(move
								.getType().trim());
					} else {
						ttVehcleNO.setText("");
						ttAlert.setText("");
					}

					// The pattern that device dates and dt3 must follow for the finish duration; a
					// date in another pattern throws ParseException.
					SimpleDateFormat format = new SimpleDateFormat(
							"dd-MM-yyyy HH:mm");

					// Start marker: its own device time and that of the last point, the first
					// point's address, and zero duration, distance and parking.
					if (title.equalsIgnoreCase("1")) {

						System.out.println("" + dt1 + "====" + dt2);
						try {
							ttArrTime.setText("" + dt1 + "");
							ttDepTime.setText("" + dt2 + "");
						} catch (Exception e) {
							e.printStackTrace();
						}
						ttLocation.setText("" + loc1 + "");

						ttDuration.setText("0.0");
						ttDistance.setText("0.0");
						ttParking.setText("0.0");

						View marker;
						try {
							LayoutInflater inflater1 = (LayoutInflater) homeContext
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							marker = inflater1.inflate(
									R.layout.custom_markerpoint_layout, null);
							ImageView statement_img = (ImageView) marker
									.findViewById(R.id.mark_point);
							TextView statement_no = (TextView) marker
									.findViewById(R.id.num_txtpoint);
							statement_img
									.setImageResource(R.drawable.flag_green_tool);
							statement_no.setText("");
							linlayimgParking.addView(marker);

						} catch (Exception e) {

							LayoutInflater inflater1 = (LayoutInflater) homeContext
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							marker = inflater1.inflate(
									R.layout.custom_markerpoint_layout, null);
							ImageView statement_img = (ImageView) marker
									.findViewById(R.id.mark_point);
							TextView statement_no = (TextView) marker
									.findViewById(R.id.num_txtpoint);
							statement_img
									.setImageResource(R.drawable.flag_green_tool);
							statement_no.setText("");
							linlayimgParking.addView(marker);
						}
						ttSpeed.setText("0.0");
						if (relativeTolltip.getVisibility() == View.GONE) {
							relativeTolltip.setVisibility(View.VISIBLE);
							relativeTolltip.startAnimation(animOpenTolltip);
						}
					} else if (title.equalsIgnoreCase("2")) {
						// Finish marker: the arrival time shown is the current time, not the last
						// point's device date.
						Calendar cal = Calendar.getInstance();
						String dt = format.format(cal.getTime());

						if (stopageList.size() > 0) {

							// With stops, duration is the summed moving time plus the time since
							// the stop list loaded, wrapped at 24 hours and shown as
							// hours:minutes. runlng1 3600000 plus 120000 gives 3720000, shown as
							// 1:2.
							try {
								Date d2 = format.parse(dt3);
								Date d3 = format.parse(dt);
								// Formatting and parsing again trims both times to whole minutes.
								String dstr1 = format.format(d2);
								String dstr2 = format.format(d3);
								Date date1 = format.parse(dstr1);
								Date date2 = format.parse(dstr2);
								long diff = date2.getTime() - date1.getTime();
								System.out.println("different1==" + diff);
								System.out.println("runlng==" + runlng1);
								diff = runlng1 + diff;

								System.out.println("runlng==" + diff);
								diff = diff % (24 * 60 * 60 * 1000);
								long hours1 = diff / (1000 * 60 * 60);
								diff = diff % (1000 * 60 * 60);
								long mins1 = diff / (1000 * 60);
								long second = diff % (1000 * 60);
								second = second / 1000;
								String actualdiff = hours1 + ":" + mins1;
								ttDuration.setText(actualdiff + "");
							} catch (ParseException d) {
								d.printStackTrace();
								ttDuration.setText("0.0");
							}
						} else {
							// Without stops, duration is the span from the first to the last
							// device date with days dropped, so 5400000 ms shows 1:30; a last date
							// not after the first gives 0:0.
							try {
								Date d2 = format.parse(dt1);
								Date d3 = format.parse(dt2);

								String dstr1 = format.format(d2);
								String dstr2 = format.format(d3);

								Date date1 = format.parse(dstr1);
								Date date2 = format.parse(dstr2);
								long diff = date2.getTime() - date1.getTime();
								long days2 = diff / (1000 * 60 * 60 * 24);
								diff = diff % (1000 * 60 * 60 * 24);
								long hours1 = diff / (1000 * 60 * 60);
								diff = diff % (1000 * 60 * 60);
								long mins1 = diff / (1000 * 60);
								long second = diff % (1000 * 60);
								second = second / 1000;
								if (d2.before(d3)) {
									String actualdiff = hours1 + ":" + mins1;
									ttDuration.setText(actualdiff + "");
								} else {
									ttDuration.setText("0:0");
								}
							} catch (ParseException d) {
								d.printStackTrace();
								ttDuration.setText("0:0");
							}
						}

						ttArrTime.setText("" + dt + "");
						ttDepTime.setText("---");
						String distance = formatter
								.format(Playback.ttldist);
						String speed = formatter.format(average);
						ttLocation.setText("" + loc2 + "");
						ttDistance.setText("" + distance + "");
						ttSpeed.setText("" + speed + "");

						// Total parking is the summed hold time through getTime, so 5400000 shows
						// 0-1:30.
						ttParking.setText("" + getTime("" + stplng) + "");

						View marker;
						try {
							LayoutInflater inflater1 = (LayoutInflater) homeContext
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							marker = inflater1.inflate(
									R.layout.custom_markerpoint_layout, null);
							ImageView statement_img = (ImageView) marker
									.findViewById(R.id.mark_point);
							TextView statement_no = (TextView) marker
									.findViewById(R.id.num_txtpoint);
							statement_img
									.setImageResource(R.drawable.flag_finish_tool);
							statement_no.setText("");
							linlayimgParking.addView(marker);

						} catch (Exception e) {

							LayoutInflater inflater1 = (LayoutInflater) homeContext
									.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							marker = inflater1.inflate(
									R.layout.custom_markerpoint_layout, null);
							ImageView statement_img = (ImageView) marker
									.findViewById(R.id.mark_point);
							TextView statement_no = (TextView) marker
									.findViewById(R.id.num_txtpoint);
							statement_img
									.setImageResource(R.drawable.flag_finish_tool);
							statement_no.setText("");
							linlayimgParking.addView(marker);
						}
						if (relativeTolltip.getVisibility() == View.GONE) {
							relativeTolltip.setVisibility(View.VISIBLE);
							relativeTolltip.startAnimation(animOpenTolltip);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		return true;
	}

	/**
	 * Stores the picked From date and writes it as zero-padded yyyy-MM-dd, which fires the From
	 * date watcher and so refetches. It then sets chgdate, stops playback, rewinds j, clears the
	 * speed totals and clears the map, so the next play validates the range and starts from the
	 * first point.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			mYear = selectedYear;
			mMonth = selectedMonth;
			mDay = selectedDay;

			// The month index is 0-based and indexes arrMonth directly, while the day is 1-based,
			// hence mDay - 1; day 5 of the third month gives -03-05.
			if (txtFromdate != null)
				txtFromdate.setText(new StringBuilder().append(mYear)
						.append("-").append(arrMonth[mMonth]).append("-")
						.append(arrDay[mDay - 1]));

			chgdate = true;
			start = false;
			hand.removeCallbacks(runner);
			imgPlay.setImageResource(R.mipmap.play);
			j = 0;
			spd = 0;
			spddv = 0;

			if (googleMap1 != null)
				googleMap1.clear();

		}
	};

	/**
	 * Two-digit day strings for days 1 to 31, indexed by day - 1.
	 */
	private String[] arrDay = new String[] { "01", "02", "03", "04", "05",
			"06", "07", "08", "09", "10", "11", "12", "13", "14", "15", "16",
			"17", "18", "19", "20", "21", "22", "23", "24", "25", "26", "27",
			"28", "29", "30", "31" };

	/**
	 * Two-digit month strings indexed by the 0-based month.
	 */
	private String[] arrMonth = new String[] { "01", "02", "03", "04", "05",
			"06", "07", "08", "09", "10", "11", "12" };

	/**
	 * Same as datePickerListener, for the To date and its fields.
	 */
	private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,
				int selectedMonth, int selectedDay) {
			mYear1 = selectedYear;
			mMonth1 = selectedMonth;
			mDay1 = selectedDay;

			if (txtTodate != null)
				txtTodate.setText(new StringBuilder().append(mYear1).append("-")
						.append(arrMonth[mMonth1]).append("-")
						.append(arrDay[mDay1 - 1]));

			chgdate = true;
			start = false;
			hand.removeCallbacks(runner);
			imgPlay.setImageResource(R.mipmap.play);
			j = 0;
			spd = 0;
			spddv = 0;

			if (googleMap1 != null)
				googleMap1.clear();

		}
	};

	/**
	 * Static state outlives this fragment, so playback is stopped, the cursor and speed totals
	 * reset, and the wake lock taken in onCreateView released; any exception is swallowed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			relativeTolltip.setVisibility(View.GONE);
			start = false;
			chgdate = false;
			if (hand != null)
				hand.removeCallbacks(runner);
			j = 0;
			spd = 0;
			spddv = 0;
			/** Get the Wake lock object to release CPU alive */
			Apputils.releaseWakeLock();

		} catch (Exception e) {
		}
	}

	/**
	 * Looks up the map2 fragment in the activity's fragment manager and removes it if found;
	 * errors are ignored.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			Fragment fragment = (getActivity()
					.getSupportFragmentManager().findFragmentById(R.id.map2));
			if (fragment != null)
				getActivity().getSupportFragmentManager().beginTransaction()
						.remove(fragment).commit();
		} catch (Exception e) {
		}
	}

	/**
	 * Releasing the seek bar pauses playback and shows the new pace; the next play resumes at j,
	 * and runner reads the progress again on every tick.
	 */
	@Override
	public void onStopTrackingTouch(SeekBar bar) {
		txtSpeedX.setText(bar.getProgress() + "x");
		imgPlay.setImageResource(R.mipmap.play);
		start = false;
		hand.removeCallbacks(runner);
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	/**
	 * Picks the moving vehicle icon by the first keyword found in the type, checked in this order,
	 * so "minibus" gets the bus icon and "tempo van" the tempo icon. A null, empty or literal
	 * "null" type, or no match, gives the car icon; runner lowercases the type before calling.
	 */
	private static Bitmap iconByAngle(Context context, String type) {
		Bitmap mMarkerIcon = null;
		if (type != null && !type.equalsIgnoreCase("") && type.length() > 0
				&& !type.equalsIgnoreCase("null")) {
			if (type.contains("car")) {
				mMarkerIcon = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.car_rotate_run);
			} else if (type.contains("truck")) {
				mMarkerIcon = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.truck_rotate_run);
			} else if (type.contains("bike")) {
				mMarkerIcon = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.bike_rotate_run);
			} else if (type.contains("tripper")) {
				mMarkerIcon = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.trip_rotate_run);
			} else if (type.contains("tempo")) {
				mMarkerIcon = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.tempo_rotate_run);
			} else if (type.contains("personal")) {
				mMarkerIcon = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.personal_play_run);
			} else if (type.contains("van")) {
				mMarkerIcon = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.van_rotate_run);
			} else if (type.contains("tractor")) {
				mMarkerIcon = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.tractor_rotate_run);
			} else if (type.contains("ambulance")) {
				mMarkerIcon = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.ambulancetop);
			} else if (type.contains("bus")) {
				mMarkerIcon = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.bus_rotate_run);
			} else if (type.contains("android")) {
				mMarkerIcon = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.car_rotate_run);
			} else if (type.contains("jcb")) {
				mMarkerIcon = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.jcb_rotate_run);
			} else if (type.contains("jeep")) {
				mMarkerIcon = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.jeep_rotate_run);
			} else {
				mMarkerIcon = BitmapFactory.decodeResource(
						context.getResources(), R.drawable.car_rotate_run);
			}

		} else {
			mMarkerIcon = BitmapFactory.decodeResource(context.getResources(),
					R.drawable.car_rotate_run);
		}

		return mMarkerIcon;
	}

	/**
	 * Created on the main looper in onMapReady; every runner post and cancel goes through it.
	 */
	private static Handler hand;

	/**
	 * One playback tick: for j above 0 it replaces the vehicle icon with a new one at point j,
	 * turned to the angle of point j-1, shows point j-1's date and speed, recentres the camera on
	 * point j-1 and animates the icon over the tick interval. It then advances j and reposts
	 * itself, stopping once j passes the end of deviceList.
	 */
	Runnable runner = new Runnable() {

		// The icon from the previous tick, removed before the next one is added so only one moving
		// icon shows.
		Marker m1 = null;

		@Override
		public void run() {

			int progress = seekBar.getProgress();
			seekBar.setProgress(progress);
			txtSpeedX.setText(progress + "x");

			// Progress 0 would divide by zero, so it is treated as 5.
			if (progress == 0) {
				progress = 5;
			}
			long timespeed = 1500;
			try {
				// Integer division: progress 5 gives 300 ms, 10 gives 150 ms and 7 gives 214 ms.
				timespeed = 1500 / progress;
				System.out.println("timespeed==" + timespeed);
			} catch (Exception e) {
			}
			try {
				System.out.println("j==" + j);

				try {

					System.out.println("j==" + j);
					// The tick with j at 0 draws nothing and only advances j, so the first segment
					// appears one interval later.
					if (j > 0) {
						llthreefuel.setVisibility(View.VISIBLE);
						// When j equals the list size this get throws, the catch below prints it
						// and j still advances. With 10 points, ticks draw j 1 to 9, the tick at
						// 10 throws, and j becomes 11, which ends playback.
						ModelClassPlayBack point2 = deviceList.get(j);
						ModelClassPlayBack point3 = deviceList.get(j - 1);

						String jlat2 = point2.getLatitude();
						String jlng2 = point2.getLangitude();
						double lat2 = Double.parseDouble(jlat2);
						double lng2 = Double.parseDouble(jlng2);
						final LatLng latlng2 = new LatLng(lat2, lng2);

						String jlat3 = point3.getLatitude();
						String jlng3 = point3.getLangitude();
						double lat3 = Double.parseDouble(jlat3);
						double lng3 = Double.parseDouble(jlng3);
						final LatLng latlng3 = new LatLng(lat3, lng3);

						double spd = 0;
						try {
							String s = point3.getSpeed().trim();
							if (s.length() > 0) {
								spd = Double.parseDouble(s);
							}
						} catch (Exception e) {
						}

						if (m1 != null) {
							m1.remove();
						}

						txtruninfo.setText("Date : "+point3.getDeviceDate().trim()+"\nSpeed : "+spd+" Km/Hr");

						// Falls back to car when the device details are missing or have no type.
						String type = "car";
						try {
							ModelClassDeviceList move = deviceList22.get(0);
							type = move.getType()
									.toLowerCase().trim();
						} catch (Exception e) {
						}

						Bitmap bmp = iconByAngle(homeContext, type);

						// The anchor sits at 80 % of the icon's width and half its height.
						m1 = googleMap1.addMarker(new MarkerOptions()
								.title("")
								.position(latlng2)
								.icon(BitmapDescriptorFactory
										.fromBitmap(bmp))
								.anchor(0.8f, 0.5f));

						m1.setRotation(Float.parseFloat(point3
								.getAngle()));
						if (j == 0) {
							googleMap1.animateCamera(CameraUpdateFactory
									.newLatLngZoom(latlng3, (float) 14),
									1000, null);
						} else {
							// Keeps whatever zoom the user has set while following the vehicle.
							float zoom = googleMap1.getCameraPosition().zoom;
							googleMap1.animateCamera(
									CameraUpdateFactory.newLatLngZoom(latlng3,
											zoom), 1000, null);
						}

						// Hands the new icon, its target point and the tick interval to
						// MarkerAnimation with a spherical interpolator.
						MarkerAnimation.animateMarkerToGB(m1, latlng2,
								new LatLngInterpolator.Spherical(),
								timespeed);

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				j++;
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The next tick is posted before the end check, so the removeCallbacks below is what
			// cancels it.
			hand.postDelayed(runner, timespeed);
			// Past the end, the cursor rewinds to 0 and the button returns to play, so the next
			// press rebuilds the map and replays from the first point.
			if (j > deviceList.size()) {
				j = 0;
				chgdate = false;
				start = false;
				hand.removeCallbacks(runner);
				llthreefuel.setVisibility(View.VISIBLE);
				imgPlay.setImageResource(R.mipmap.play);
			}

		}

	};

	/**
	 * Mean earth radius in kilometres, so distances come out in kilometres.
	 */
	private static double EARTH_RADIUS = 6371;

	/**
	 * Great-circle distance in kilometres by the haversine formula. Two points one degree of
	 * latitude apart on one meridian give a equal to sin²(0.5°), c of about 0.01745 radians, and
	 * about 111.2 km.
	 */
	private static double distance_Haversine(double lat1, double lon1,
			double lat2, double lon2) {
		double dLat = Math.toRadians((lat2 - lat1));
		double dLon = Math.toRadians((lon2 - lon1));
		double lt1 = Math.toRadians(lat1);
		double lt2 = Math.toRadians(lat2);
		double lng1 = Math.toRadians(lon1);
		double lng2 = Math.toRadians(lon2);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lt1)
				* Math.cos(lt2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return EARTH_RADIUS * c;
	}

	/**
	 * Class AsyncTask for get device list.
	 */

	public class getDeviceDetailTask extends
			AsyncTask<String, Integer, String> {

		/**
		 * Fetches the selected device's details through the single_did_list template with the
		 * URL-encoded device id; an exception leaves an empty response.
		 */
		@Override
		protected String doInBackground(String... params) {

			String response = "";
			try {

				/** get session value. */
				SharedPreferences prf = PreferenceManager
						.getDefaultSharedPreferences(homeContext);
				String did = prf.getString("didpref", "");

				String url_did_list = Apputils.single_did_list
						.replaceAll("<dd>", URLEncoder.encode(did));

				int pref = prf.getInt("serverurl_pref", 1);
				String url = "http://gps.tracker.example/";
				if (pref == 2)
					url = "http://gps2.tracker.example/";

				System.out.println("" + (url + url_did_list));
				response = CustomHttpClient.executeHttpGet(url + url_did_list);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		/**
		 * Clears the device list first; a missing key or a non-boolean gps value throws and keeps
		 * only the entries parsed before it.
		 */
		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			System.out.println("on post map not nulllllllllllll");
			deviceList22.clear();
			try {
				JSONArray jsonArray2 = new JSONArray(result);
				for (int i = 0; i < jsonArray2.length(); i++) {

					JSONObject jsonObj1 = jsonArray2.getJSONObject(i);
					ModelClassDeviceList movePoint1 = new ModelClassDeviceList();
					movePoint1.setLocation(jsonObj1.getString("location"));
					movePoint1.setSpeed(jsonObj1.getString("speed"));
					movePoint1.setDdate(jsonObj1.getString("ddate"));
					movePoint1.setDname(jsonObj1.getString("dname"));
					movePoint1.setAc(jsonObj1.getString("ac"));
					movePoint1.setIgnition(jsonObj1.getString("ignition"));
					movePoint1.setPower(jsonObj1.getString("power"));
					movePoint1.setDid(jsonObj1.getString("did"));
					movePoint1.setLatlang(jsonObj1.getString("latlang"));
					movePoint1.setType(jsonObj1.getString("type"));
					movePoint1.setLastmove(jsonObj1.getString("lastmove"));
					movePoint1.setBattery(jsonObj1.getString("Battery"));
					movePoint1.setHoldtime(jsonObj1.getString("holdtime"));
					movePoint1.setGps(jsonObj1.getBoolean("gps"));

					deviceList22.add(movePoint1);
				}

				System.out.println("device list=-=" + deviceList.size());

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Class AsyncTask for get stopage list.
	 */

	public class getStopageDetailTask extends
			AsyncTask<String, Integer, String> {

		/**
		 * Fetches the stops for the dates; unlike the track task, the bare dates and the device id
		 * are URL-encoded here.
		 */
		@Override
		protected String doInBackground(String... params) {

			String response = "";
			try {

				String sdate = params[0];

				String edate = params[1];

				/** get session value. */
				SharedPreferences prf = PreferenceManager
						.getDefaultSharedPreferences(homeContext);
				String did = prf.getString("didpref", "");

				String stopage_details = Apputils.stopage_details
						.replaceAll("<sdt>", URLEncoder.encode(sdate))
						.replaceAll("<edt>", URLEncoder.encode(edate))
						.replaceAll("<dd>", URLEncoder.encode(did));

				int pref = prf.getInt("serverurl_pref", 1);
				String url = "http://gps.tracker.example/";
				if (pref == 2)
					url = "http://gps2.tracker.example/";

				System.out.println("" + (url + stopage_details));
				response = CustomHttpClient.executeHttpGet(url
						+ stopage_details);

			} catch (Exception e) {
				e.printStackTrace();
			}

			return response;
		}

		/**
		 * Resets the hold and moving totals and stamps dt3 with the current time before parsing,
		 * so the finish tooltip measures elapsed time from this load.
		 */
		@Override
		protected void onPostExecute(String result) {

			super.onPostExecute(result);

			System.out.println("result stop==" + result);

			stopageList.clear();
			stplng = 0;
			runlng1 = 0;
			SimpleDateFormat format = new SimpleDateFormat(
					"dd-MM-yyyy HH:mm");
			Calendar cal = Calendar.getInstance();
			dt3 = format.format(cal.getTime());
			try {
				JSONArray jsonArray = new JSONArray(result);
				for (int i = 0; i < jsonArray.length(); i++) {

					JSONObject jsonObj = jsonArray.getJSONObject(i);
					ModelClassReportStoppage movePoint = new ModelClassReportStoppage();

					// hold must be present, or getString throws and parsing stops; optLong adds it
					// to stplng as a number, counting 0 when it cannot be read as a long.
					String hold = getTime(jsonObj.getString("hold"));
					stplng += jsonObj.optLong("hold");
					String move = "";
					// movingtime is optional: when missing, the stop keeps an empty moving time
					// and adds nothing to runlng1.
					try {
						move = getTime(jsonObj.getString("movingtime"));
						runlng1 += jsonObj.optLong("movingtime");
					} catch (Exception e) {
					}
					movePoint.setHold(hold);
					movePoint.setMovingtime(move);
					movePoint.setDname(jsonObj.getString("dname"));
					movePoint.setAveragespeed(jsonObj
							.getString("Averagespeed"));
					movePoint.setDistance(jsonObj.getString("Distance"));
					movePoint.setSdate(jsonObj.getString("sdate"));
					movePoint.setEdate(jsonObj.getString("edate"));
					movePoint.setLat(jsonObj.getString("lat"));
					movePoint.setLang(jsonObj.getString("lang"));
					stopageList.add(movePoint);
				}
				System.out.println("stplng==" + stplng);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}
