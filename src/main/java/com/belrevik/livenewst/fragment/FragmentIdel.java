/*
 * Shows the idle devices for the manager id saved in preferences as a searchable list, and lets
 * the user refresh, share or picture each one. onCreateView starts getDashboardDetailTask, which
 * fetches a JSON array from one of two servers chosen by a saved preference, parses it into
 * deviceList and installs a DashboardDetaiAdapter; the search box stays hidden until then and
 * filters rows by device name through RecordFilter. Each row shows status icons, a reformatted
 * time and a vehicle picture: either a PNG saved under LIVETRACK/DownloadImages and named after
 * the device, or a drawable picked by vehicle type. Tapping the picture opens an upload dialog
 * whose button stores the target file name in imgnm before launching a picker, and
 * onActivityResult saves the chosen image under that name. Tapping a row saves the device id and
 * the status "idle" to default preferences and swaps in the shared single-device tracking
 * fragment.
 */
package com.belrevik.livenewst.fragment;

import android.annotation.SuppressLint;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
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
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentIdel extends BaseFragment
{
	private View rootView;
	/**
	 * Taken from HomeActivity.contMain rather than getActivity(); it is used for preferences,
	 * dialogs and system services, and the row click casts it to FragmentActivity, so it must be
	 * one.
	 */
	private Context homeContext;
	private ProgressBar pb_status;
	private CustomProgressDialog pdDetail;
	private ImageView imgAnimation;
	private Animation anim;
	private EditText edDD;
	private ListView lvDD;
	/**
	 * Backs both adapter lists; it is cleared and refilled in place on every fetch rather than
	 * replaced.
	 */
	private List<ModelClassDeviceList> deviceList = new ArrayList<ModelClassDeviceList>();
	/**
	 * Stays null until getDashboardDetailTask.onPostExecute runs, on both its success and its
	 * JSON-failure paths.
	 */
	private DashboardDetaiAdapter adapter;
	/**
	 * Request code passed to the image chooser; onActivityResult ignores any other code.
	 */
	private int PICK_IMAGE_REQUEST = 1;
	/**
	 * Target file name for the next picked image, set by the dialog's upload button and read in
	 * onActivityResult, so only one pending pick is tracked at a time.
	 */
	private String imgnm = "";
	/**
	 * Preview inside the most recently opened upload dialog, kept in a field so onActivityResult
	 * can redraw it after saving.
	 */
	private ImageView imagecarupload;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.dashboard_detail, container, false);
		this.homeContext = HomeActivity.contMain;
		Apputils.pagepos = 2;
		// --------------action bar title----
		HomeActivity.textViewToolBarTitle.setText("Idle");
		pdDetail = new CustomProgressDialog(homeContext);
		imgAnimation = rootView.findViewById(R.id.imgAnimation);
		edDD = rootView.findViewById(R.id.edDD);
		lvDD = rootView.findViewById(R.id.lvDashboardDetail);
		lvDD.setTextFilterEnabled(true);
		// Hidden until a fetch finishes; onPostExecute shows it in the same callback that assigns
		// adapter, so the TextWatcher below never runs with a null adapter.
		edDD.setVisibility(View.GONE);
		pb_status = rootView.findViewById(R.id.pb_status);
		ConnectivityManager connMgr = (ConnectivityManager) homeContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		// With no active or connecting network only a dialog is shown; the fetch below still runs,
		// and its empty response ends in an empty list.
		if (networkInfo == null || !networkInfo.isConnectedOrConnecting())
		{
			NetworkCheck.onCreateDialog(homeContext);
		}

		// One Animation instance is shared by both AsyncTasks for their loading indicator.
		anim = AnimationUtils.loadAnimation(homeContext, R.anim.dashboard_loading);

		// Runs on every view creation, so returning to this fragment always refetches the list.
		new getDashboardDetailTask().execute();

		// ----------addtextchangelister--------------------------------------------
		edDD.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// Filtering runs asynchronously; an empty string makes RecordFilter publish the
				// full list again.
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
		// ----------------On  item click on fragment device list---------------
		lvDD.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Apputils.pageposfromback = 12;
				// Read through the ListView's adapter so the position indexes the filtered list
				// currently shown, not deviceList.
				ModelClassDeviceList data = (ModelClassDeviceList) lvDD.getAdapter().getItem(position);
				System.out.println(data.getDname().trim());
				String did = data.getDid().trim();
				// save selected device id and status in shared prefs
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(homeContext).edit();
				editor.putString("didpref", did);
				editor.putString("statuspref", "idle");
				editor.commit();
				// Clearing the text fires onTextChanged with an empty string, which resets the
				// filter to the full list.
				edDD.setText("");
				FragmentTransaction fragmentTransaction = ((FragmentActivity) homeContext).getSupportFragmentManager().beginTransaction();
				// The target fragment is a single instance held statically by HomeActivity and
				// reused on each tap.
				fragmentTransaction.replace(R.id.content_frame, HomeActivity.fragmenttrackingsingle);
				fragmentTransaction.commit();
			}
		});
		// app-created directory to store downloaded images
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			String dirTest = Environment.getExternalStorageDirectory().toString();
			File fileTest = new File(dirTest + "/LIVETRACK");
			fileTest.mkdir();
			String dir = Environment.getExternalStorageDirectory().toString() + "/LIVETRACK";
			File file = new File(dir + "/DownloadImages");
			file.mkdir();
		}
		return rootView;
	}


	/**
	 * Returns a list holding filename if a file of exactly that name exists in
	 * LIVETRACK/DownloadImages, or an empty list if not or if external storage is unmounted; the
	 * directories are created on each call.
	 */
	private List<String> listValidFiles(final String filename)
	{
		final List<String> filelis = new ArrayList<String>();
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED))
		{
			String dirTest = Environment.getExternalStorageDirectory().toString();
			File fileTest = new File(dirTest + "/LIVETRACK");
			fileTest.mkdir();
			String dir = Environment.getExternalStorageDirectory().toString() + "/LIVETRACK";
			File file = new File(dir + "/DownloadImages");
			file.mkdir();
			String sd = Environment.getExternalStorageDirectory().toString();
			File dirs = new File(sd + "/LIVETRACK/DownloadImages");
			// accept returns false for every entry, so the array from list() is discarded and
			// matches are collected only through the filelis side effect.
			dirs.list(new FilenameFilter()
			{
				@Override
				public boolean accept(File dir, String name)
				{
					// Exact, case-sensitive comparison; since names in a directory are unique, the
					// list holds at most one element.
					if (name.equals(filename))
					{
						filelis.add(name);
						System.out.println("name=========" + name);
					}
					return false;
				}
			});
		}
		return filelis;
	}


	/**
	 * Fetches one device's address from the server and writes it into the given row's location
	 * TextView and its model. It also shows and hides the screen-wide loading indicators.
	 */
	public class getDashboardAddress extends AsyncTask<String, Integer, String>
	{
		private TextView tvaddrs;
		private ModelClassDeviceList model;

		public getDashboardAddress(TextView tvaddrs, ModelClassDeviceList model)
		{
			this.tvaddrs = tvaddrs;
			this.model = model;
		}

		@Override
		protected String doInBackground(String... params)
		{
			// An empty string on failure makes new JSONArray("") throw in onPostExecute, so the
			// row's text and model are left unchanged.
			String response = "";
			try
			{
				// params[0] is the full URL built by the row's refresh handler.
				response = CustomHttpClient.executeHttpGet(params[0]);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			imgAnimation.setVisibility(View.VISIBLE);
			imgAnimation.setAnimation(anim);
			anim.setFillAfter(true);
			anim.startNow();
			anim.start();
			try
			{
				pb_status.setVisibility(View.VISIBLE);
				pdDetail.setCancelable(false);
				pdDetail.show();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			imgAnimation.clearAnimation();
			imgAnimation.setVisibility(View.GONE);
			try
			{
				pdDetail.dismiss();
				pb_status.setVisibility(View.INVISIBLE);
				edDD.setVisibility(View.VISIBLE);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				JSONArray jsonArray = new JSONArray(result);
				// Every element overwrites the same TextView and model, so with two elements the
				// second element's location is what remains.
				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					String addr = jsonObject.getString("location");
					tvaddrs.setText(addr);
					model.setLocation(addr);
				}
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}

		}

	}

	// ---------------------------------get Address using Latitude and Longitude---------------------------------------------------------
	private String getCompleteAddressString(double LATITUDE, double LONGITUDE)
	{
		String strAdd = "";
		Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
		try
		{
			List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
			// A null list returns the empty string; an empty list makes get(0) throw, and the
			// catch turns that into "N/A".
			if (addresses != null)
			{
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder("");
				// The bound is inclusive and each line gets a trailing newline, so an address with
				// two lines becomes "A\nB\n".
				for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++)
				{
					strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
				}
				strAdd = strReturnedAddress.toString();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			strAdd = "N/A";
		}
		return strAdd;
	}

	// ---------------------------adapter class for dashboard

	public class DashboardDetaiAdapter extends BaseAdapter
	{
		Context context;
		/**
		 * Starts as the same list object as allItems; publishResults later points it at the
		 * filter's result list.
		 */
		List<ModelClassDeviceList> dashboardDetailItems;
		/**
		 * Source list the filter searches; it is never reassigned after construction.
		 */
		List<ModelClassDeviceList> allItems;
		LayoutInflater inflater;
		/**
		 * Created lazily on the first getFilter call and reused afterwards.
		 */
		private Filter fRecords;

		public DashboardDetaiAdapter(Context context, List<ModelClassDeviceList> dashboardDetailItems, List<ModelClassDeviceList> allItems)
		{
			this.context = context;
			this.dashboardDetailItems = dashboardDetailItems;
			this.allItems = allItems;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return dashboardDetailItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return dashboardDetailItems.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// Ids are positions in the currently shown list, so they change whenever the filter
			// changes.
			return position;
		}

		public Filter getFilter()
		{
			if (fRecords == null)
			{
				fRecords = new RecordFilter();
			}
			return fRecords;
		}


		@SuppressLint("InflateParams")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			View viewcust = inflater.inflate(R.layout.lay_vehicle_detail, null);
			ImageView imgVehicle = viewcust.findViewById(R.id.imgVehicle);
			TextView txtV_No = viewcust.findViewById(R.id.txtV_No);
			TextView txtV_speed = viewcust.findViewById(R.id.txtV_speed);
			TextView txtDate = viewcust.findViewById(R.id.txt_Date);
			final TextView addrs = viewcust.findViewById(R.id.txtLocation);
			ImageView imgarefresh = viewcust.findViewById(R.id.imgaddrefresh);
			ImageView imgGps = viewcust.findViewById(R.id.imgGPS);
			ImageView imgPwr = viewcust.findViewById(R.id.imgPWR);
			ImageView imgAc = viewcust.findViewById(R.id.imgAC);
			ImageView imgIgn = viewcust.findViewById(R.id.imgIGN);
			final ImageView share = viewcust.findViewById(R.id.imgaddshare);
			// Final so the click listeners below capture this row's own model.
			final ModelClassDeviceList device = dashboardDetailItems.get(position);

			final String type = device.getType();
			final String type2 = type.toLowerCase();

			// power status
			String ps = device.getPower();
			String ps2 = ps.toLowerCase();

			// ignition status
			String ist = device.getIgnition();
			String ist1 = ist.toLowerCase();

			// ac status
			String ac_status = device.getAc();
			String ac_status1 = ac_status.toLowerCase();

			// gps signal
			boolean gps_Signal = device.isGps();

			// location
			String location = device.getLocation();
			// vehicle No
			txtV_No.setText("" + device.getDname());
			// location
			addrs.setText(location);
			// vehicle speed
			txtV_speed.setText(device.getSpeed().trim() + " km/h");
			// date

			String ddate0 = device.getDdate();
			// Removes a trailing ".0" such as fractional seconds so the text fits the parse
			// pattern; replace removes every occurrence, not only the last.
			String ddate1 = ddate0.replace(".0", "").trim();
			try
			{
				// Parses the 24-hour form and reprints it as day, short month name, year and
				// 12-hour time with AM/PM in the default locale; unparseable text is shown as it
				// was after stripping.
				SimpleDateFormat format21 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				SimpleDateFormat format22 = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
				Date dt = format21.parse(ddate1);
				String formattedDate = format22.format(dt);
				txtDate.setText("" + formattedDate);
			}
			catch (Exception e)
			{
				txtDate.setText("" + ddate1);
			}

			////////////////////////////for share button//////////////
			share.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String addresspref = "Address="+device.getLocation();
					String namepref = "DeviceName="+device.getDname();
					String datepref = "Date="+device.getDdate();
					String speedpref = "Speed="+device.getSpeed().trim() + " km/h";
					String latlong = "LatLong="+device.getLatlang();
					// Five key=value lines: name, raw unformatted date, speed, coordinates and
					// address.
					String totalshare = namepref+"\n"+datepref+"\n"+speedpref+"\n"+latlong+"\n"+addresspref;
					try
					{
						Intent i = new Intent();
						i.setAction(Intent.ACTION_SEND);
						i.putExtra(Intent.EXTRA_TEXT, totalshare);
						i.setType("text/plain");
						// The chooser lets the user pick any app that accepts plain text; an
						// exception here is only printed.
						startActivity(Intent.createChooser(i, "Choose Application"));
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}

				}
			});

			//----------------------------------address
			imgarefresh.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					String add = device.getLocation().trim();
					// "N/A" in any letter case, which getCompleteAddressString returns on failure,
					// is the only value resolved with the Geocoder; any other text asks the server
					// again.
					if (add.equalsIgnoreCase("N/A"))
					{
						// resolve the address with the Geocoder
						try
						{
							// Both are assigned exactly once below, which makes them effectively
							// final so the anonymous AsyncTask can capture them.
							double latitude, lontitude;
							String latlong = device.getLatlang().trim();
							// Without a comma nothing happens; with one, the text splits at the
							// last comma, so "12.5, 45.25" gives 12.5 and 45.25, and a parse
							// failure is caught below.
							if (latlong.contains(","))
							{
								String lat = latlong.substring(0, latlong.lastIndexOf(","));
								String latitudestr = lat.trim();
								String lont = latlong.substring(latlong.lastIndexOf(",") + 1, latlong.length());
								String lontitudestr = lont.trim();
								latitude = Double.parseDouble(latitudestr);
								lontitude = Double.parseDouble(lontitudestr);
								// The geocoder lookup runs off the UI thread; its address is stored in the
								// row's model and shown in the row.
								new AsyncTask<Void, Void, String>()
								{
									@Override
									protected String doInBackground(Void... params)
									{
										return getCompleteAddressString(latitude, lontitude);
									}

									@Override
									protected void onPostExecute(String address)
									{
										device.setLocation(address);
										addrs.setText(address);
									}
								}.execute();
							}
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else
					{
						final String did1 = device.getDid().trim();
						SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(homeContext);
						String didget = Apputils.single_didaddress_list;
						// The id is URL-encoded before replacing the <dd> placeholder; encoding
						// also turns $ and \ into %-escapes, which replaceAll would otherwise
						// treat specially in the replacement.
						didget = didget.replaceAll("<dd>", URLEncoder.encode(did1));
						// Default 1 keeps the first host; only the value 2 selects the second.
						int serverurlpref = prefs.getInt("serverurl_pref", 1);
						String baseurl = "http://gps.tracker-host.example/";
						if (serverurlpref == 2)
						{
							baseurl = "http://gps2.tracker-host.example/";
						}
						System.out.println(baseurl + didget);
						try
						{
							// The row's TextView and model go to the task so its result updates
							// this row's display and stored location.
							new getDashboardAddress(addrs, device).execute(baseurl + didget);
						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
				}
			});

			//----------------GPS----------------------------------
			if (gps_Signal == true)
			{
				imgGps.setImageResource(R.mipmap.gps_green);
			}
			else if (gps_Signal == false)
			{
				imgGps.setImageResource(R.mipmap.gps_red);
			}
			else
			{
				imgGps.setImageResource(R.mipmap.gps_gray);
			}
			//-----------------AC-----------------------------------
			if (ac_status1.contains("true"))
			{
				imgAc.setImageResource(R.mipmap.ac_green);
			}
			else if (ac_status1.contains("false"))
			{
				imgAc.setImageResource(R.mipmap.ac_red);
			}
			else
			{
				imgAc.setImageResource(R.mipmap.ac_gray);
			}
			//-----------------POWER-----------------------------------
			if (ps2.contains("true"))
			{
				imgPwr.setImageResource(R.mipmap.pwr_green);
			}
			else if (ps2.contains("false"))
			{
				imgPwr.setImageResource(R.mipmap.pwr_red);
			}
			else
			{
				imgPwr.setImageResource(R.mipmap.pwr_gray);
			}
			//-----------------IGNITION-----------------------------------
			if (ist1.contains("true"))
			{
				imgIgn.setImageResource(R.mipmap.ing_green);
			}
			else if (ist1.contains("false"))
			{
				imgIgn.setImageResource(R.mipmap.ing_red);
			}
			else
			{
				imgIgn.setImageResource(R.mipmap.ing_gray);
			}

			// vehicle image: stored picture if present, otherwise by vehicle type
			String filename = device.getDname();
			String filename1 = filename.replace(" ", "");
			String filename2 = filename1.replace("-", "");
			String filename3 = filename2.replace(".", "");
			String filename4 = filename3.replace("(", "");
			String filename5 = filename4.replace(")", "");
			filename5 = filename5.trim();

			List<String> path = listValidFiles(filename5 + ".png");
			// A stored picture takes precedence over every type icon.
			if (path.size() > 0)
			{
				Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/LIVETRACK/DownloadImages/" + filename5 + ".png");
				imgVehicle.setImageBitmap(bitmap);
			}
			else if (type2.contains("car"))
			{
				imgVehicle.setImageResource(R.drawable.car_idle);
			}
			else if (type2.contains("truck"))
			{
				imgVehicle.setImageResource(R.drawable.truck_idle);
			}
			else if (type2.contains("bike"))
			{
				imgVehicle.setImageResource(R.drawable.bike_idle);
			}
			else if (type2.contains("tripper"))
			{
				imgVehicle.setImageResource(R.drawable.trailor_idle);
			}
			else if (type2.contains("tempo"))
			{
				imgVehicle.setImageResource(R.drawable.tempo_idle);
			}
			else if (type2.contains("personal"))
			{
				imgVehicle.setImageResource(R.drawable.personal_tracker_idle);
			}
			else if (type2.contains("van"))
			{
				imgVehicle.setImageResource(R.drawable.car_idle);
			}
			else if (type2.contains("tractor"))
			{
				imgVehicle.setImageResource(R.drawable.trackter);
			}
			else if (type2.contains("bus"))
			{
				imgVehicle.setImageResource(R.drawable.bus_idle);
			}
			else if (type2.contains("ambulance"))
			{
				imgVehicle.setImageResource(R.drawable.ambulance);
			}
			else if (type2.contains("android"))
			{
				imgVehicle.setImageResource(R.drawable.car_idle);
			}
			else if (type2.contains("jcb"))
			{
				imgVehicle.setImageResource(R.drawable.construction_vehicle_idle);
			}
			else if (type2.contains("jeep"))
			{
				imgVehicle.setImageResource(R.drawable.car_idle);
			}
			else
			{
				imgVehicle.setImageResource(R.drawable.car_idle);
			}
			imgVehicle.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// A new dialog is built on every tap; it previews the stored picture or a
					// placeholder.
					final Dialog dialog = new Dialog(homeContext);
					Window dialogWindow = dialog.getWindow();
					dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					dialog.setContentView(R.layout.uploadimage);
					dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
					// Reassigning the field points onActivityResult at the preview of the dialog
					// just opened.
					imagecarupload = (ImageView) dialog.findViewById(R.id.imagecarupload);
					Button buttonupload = (Button) dialog.findViewById(R.id.buttonupload);
					Button buttoncancel = (Button) dialog.findViewById(R.id.buttoncancel);
					// -------------------------replace string--------------------------
					String filename = device.getDname();
					String filename1 = filename.replace(" ", "");
					String filename2 = filename1.replace("-", "");
					String filename3 = filename2.replace(".", "");
					String filename4 = filename3.replace("(", "");
					String filename5 = filename4.replace(")", "");
					filename5 = filename5.trim();

					List<String> path2 = listValidFiles(filename5 + ".png");
					if (path2.size() > 0)
					{
						Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/LIVETRACK/DownloadImages/" + filename5 + ".png");
						imagecarupload.setImageBitmap(bitmap);
					}
					else
					{
						imagecarupload.setImageResource(R.drawable.noimage);
					}
					buttonupload.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							// imgnm must be set before the picker starts because onActivityResult
							// reads it to name the saved file.
							imgnm = device.getDname();
							String imgnm1 = imgnm.replace(" ", "");
							String imgnm2 = imgnm1.replace("-", "");
							String imgnm3 = imgnm2.replace(".", "");
							String imgnm4 = imgnm3.replace("(", "");
							String imgnm5 = imgnm4.replace(")", "");
							imgnm = imgnm5.trim() + ".png";
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							// Called on the fragment, so the result comes back to this fragment's
							// onActivityResult with PICK_IMAGE_REQUEST.
							startActivityForResult(Intent.createChooser(intent, "Select Image"), PICK_IMAGE_REQUEST);
						}
					});
					buttoncancel.setOnClickListener(new View.OnClickListener()
					{

						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
						}
					});
					dialog.show();
				}
			});
			return viewcust;
		}

		/**
		 * Filters against the unfiltered source list (allItems) and publishes into
		 * dashboardDetailItems, the list that getCount, getItem and getView read.
		 */
		private class RecordFilter extends Filter
		{
			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				// Filter runs performFiltering on a worker thread and publishResults on the UI
				// thread.
				FilterResults results = new FilterResults();
				System.out.println("filter text====" + constraint);
				// An empty query publishes allItems itself rather than a copy.
				if (constraint == null || constraint.length() == 0)
				{
					System.out.println("---------No need for filter--------");
					results.values = allItems;
					results.count = allItems.size();
				}
				else
				{
					List<ModelClassDeviceList> filterData = new ArrayList<ModelClassDeviceList>();

					for (ModelClassDeviceList data : allItems)
					{
						// Case-insensitive substring match on the device name, so "an" matches
						// "Van1"; zero matches publish an empty list and the ListView shows no
						// rows.
						if (data.getDname().toUpperCase().contains(constraint.toString().toUpperCase()))
						{
							filterData.add(data);
						}
					}
					results.values = filterData;
					results.count = filterData.size();
				}
				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				if (results.count == 0)
				{
					System.out.println("if results.count == 0");
					// The filter never touches allItems. Only the displayed list is
					// swapped here, so clearing the search text brings back every device.
					dashboardDetailItems = (List<ModelClassDeviceList>) results.values;
					notifyDataSetChanged();
				}
				else
				{
					System.out.println("else results.count == 0");
					dashboardDetailItems = (List<ModelClassDeviceList>) results.values;
					notifyDataSetChanged();
				}
			}
		}
	}

	// ----------onactivity result for images------------------------
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// Only a matching request code with a non-null data Uri is handled.
		if (requestCode == PICK_IMAGE_REQUEST && data != null && data.getData() != null)
		{
			Uri filePath = data.getData();
			try
			{
				Bitmap bitmap = MediaStore.Images.Media.getBitmap(homeContext.getContentResolver(), filePath);
				String dir = Environment.getExternalStorageDirectory().toString();
				File fileTest = new File(dir + "/LIVETRACK/DownloadImages");
				// mkdirs creates LIVETRACK and DownloadImages together if either is missing.
				fileTest.mkdirs();
				File file = new File(fileTest, imgnm);
				// The existing picture is deleted first so the new one fully replaces it.
				if (file.exists())
				{
					file.delete();
				}

				try (FileOutputStream out = new FileOutputStream(file))
				{
					// PNG is lossless, so the quality value 90 is ignored; try-with-resources
					// closes the stream even if writing fails.
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.flush();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				if (imagecarupload != null)
				{
					// The preview is redrawn from the file just written, so it shows what was
					// actually saved.
					imagecarupload.setImageResource(R.drawable.noimage);
					Bitmap bitmap1 = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/LIVETRACK/DownloadImages/" + imgnm);
					imagecarupload.setImageBitmap(bitmap1);
				}
				// Rebinding the rows makes getView find the new file through listValidFiles and
				// show it instead of the type icon.
				adapter.notifyDataSetChanged();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	//--------------------asynctask for idle device list---------------------------------

	public class getDashboardDetailTask extends AsyncTask<String, Integer, String>
	{

		@Override
		protected String doInBackground(String... params)
		{
			// Stays empty if any step fails, which onPostExecute turns into an empty list.
			String response = "";
			try
			{
				SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(homeContext);
				// An unset managerid gives an empty string, which still replaces the <mid>
				// placeholder.
				String mid = prefs.getString("managerid", "");
				String idellist = Apputils.ideal_car_list;
				idellist = idellist.replaceAll("<mid>", URLEncoder.encode(mid));
				int serverurlpref = prefs.getInt("serverurl_pref", 1);
				String baseurl = "http://gps.tracker-host.example/";
				if (serverurlpref == 2)
				{
					baseurl = "http://gps2.tracker-host.example/";
				}
				System.out.println(baseurl + idellist);
				response = CustomHttpClient.executeHttpGet(baseurl + idellist);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			imgAnimation.setVisibility(View.VISIBLE);
			imgAnimation.setAnimation(anim);
			anim.setFillAfter(true);
			anim.startNow();
			anim.start();
			try
			{
				pb_status.setVisibility(View.VISIBLE);
				pdDetail.setCancelable(false);
				pdDetail.show();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			imgAnimation.clearAnimation();
			imgAnimation.setVisibility(View.GONE);
			try
			{
				pdDetail.dismiss();
				pb_status.setVisibility(View.INVISIBLE);
				edDD.setVisibility(View.VISIBLE);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			// Clearing before parsing keeps repeated fetches from duplicating entries.
			deviceList.clear();
			try
			{
				// An empty or non-array response throws here and goes to the catch below.
				JSONArray jsonArray = new JSONArray(result);

				for (int i = 0; i < jsonArray.length(); i++)
				{
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					ModelClassDeviceList device = new ModelClassDeviceList();


					device.setLocation(jsonObject.getString("location"));
					device.setSpeed(jsonObject.getString("speed"));
					device.setDdate(jsonObject.getString("ddate"));
					device.setDname(jsonObject.getString("dname"));
					device.setAc(jsonObject.getString("ac"));
					device.setIgnition(jsonObject.getString("ignition"));
					device.setPower(jsonObject.getString("power"));
					device.setDid(jsonObject.getString("did"));
					device.setLatlang(jsonObject.getString("latlang"));
					device.setType(jsonObject.getString("type"));
					device.setLastmove(jsonObject.getString("lastmove"));
					device.setBattery(jsonObject.getString("Battery"));
					device.setHoldtime(jsonObject.getString("holdtime"));
					// getBoolean also accepts the strings "true" and "false"; a missing key or any
					// other value throws, and the catch shows the devices parsed before that
					// element.
					device.setGps(jsonObject.getBoolean("gps"));

					deviceList.add(device);
				}
				// The same list is passed as both the shown and the source list, so filtering
				// starts from the full set.
				adapter = new DashboardDetaiAdapter(homeContext, deviceList, deviceList);

				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}
			catch (JSONException e)
			{
				e.printStackTrace();
				// An adapter is installed even on failure so the now-visible search box has one,
				// and the list shows whatever was parsed, which is nothing for an empty response.
				adapter = new DashboardDetaiAdapter(homeContext, deviceList, deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();

			}
		}
	}

}
