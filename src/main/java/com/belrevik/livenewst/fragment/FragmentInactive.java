/*
 * Loads a list of vehicles from a server, shows each with status icons, a reformatted date and an
 * optional custom picture, and lets the user search, share, look up addresses and open a
 * single-vehicle view. onCreateView builds the screen, checks connectivity and starts
 * getDashboardDetailTask, whose onPostExecute parses the JSON array into deviceList and installs a
 * DashboardDetaiAdapter. The search box feeds the adapter's RecordFilter, and tapping a row stores
 * the device id in default shared preferences before swapping in a tracking fragment held by
 * HomeActivity. Pictures live under LIVETRACK/DownloadImages on external storage, named from the
 * device name with spaces, hyphens, dots and parentheses removed. The upload button records that
 * name in imageFileName before the picker opens, and onActivityResult writes the chosen image to
 * that file.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

/**
 * View references are set in onCreateView and then used by the inner tasks and the adapter, all on
 * the UI thread except the doInBackground methods.
 */
public class FragmentInactive extends BaseFragment
{
	private View					rootView;
	private Context					homeContext;
    private ListView 				lvDD;
	private EditText				edDD;

	/**
	 * One list reused across loads: it is cleared and refilled, then given to a new adapter as
	 * both its displayed and its full list.
	 */
	private List<ModelClassDeviceList> deviceList = new ArrayList<ModelClassDeviceList>();
	/**
	 * Stays null until the first list load finishes; onTextChanged and onActivityResult both
	 * dereference it, so they rely on that load having completed.
	 */
	private DashboardDetaiAdapter adapter;
	private CustomProgressDialog pdDetail;

	private Animation anim;
	private ImageView imgAnimation;
	private ProgressBar pb_status;

	/**
	 * Preview image in the most recently opened upload dialog; each dialog overwrites it, and
	 * onActivityResult refreshes whichever one it points to.
	 */
	private ImageView carUploadImage;

    /**
     * Request code passed to startActivityForResult and matched again in onActivityResult.
     */
    private int PICK_IMAGE_REQUEST    = 1;
    /**
     * Set by the upload button to the sanitized device name plus ".png"; onActivityResult saves
     * the picked image under this name, so the last upload button pressed decides the target file.
     */
    private String imageFileName="";

	@Override
	public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.dashboard_detail, container, false);
		// The context comes from a static field on HomeActivity rather than the fragment's own
		// context; every dialog, preference lookup and system service below uses it.
		homeContext = HomeActivity.contMain;
		Apputils.pagepos=2;
		HomeActivity.textViewToolBarTitle.setText("InActive");
		pdDetail = new CustomProgressDialog(homeContext);

		imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);
		edDD = (EditText) rootView.findViewById(R.id.edDD);
		lvDD = (ListView) rootView.findViewById(R.id.lvDashboardDetail);
		lvDD.setTextFilterEnabled(true);

		// The search box stays hidden until the list task's onPostExecute shows it, so typing
		// cannot reach the adapter before it exists.
		edDD.setVisibility(View.GONE);
		pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);

		ConnectivityManager cm =
				(ConnectivityManager) homeContext.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null &&
				activeNetwork.isConnectedOrConnecting();
		// When offline this only shows a dialog; the load task below still starts.
		if(!isConnected)
		{
			NetworkCheck.onCreateDialog(homeContext);
		}

		// The animation is loaded before the task starts because its onPreExecute attaches it to
		// imgAnimation.
		anim = AnimationUtils.loadAnimation(homeContext, R.anim.dashboard_loading);
		new getDashboardDetailTask().execute();

		edDD.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Filter runs off the UI thread and delivers its result through
				// RecordFilter.publishResults.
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
			public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
				Apputils.pageposfromback=13;
				// The item comes from the adapter, so the position is read against the filtered
				// displayedItems and not against deviceList.
				final ModelClassDeviceList device = (ModelClassDeviceList) lvDD.getAdapter().getItem(position);
				System.out.println(device.getDname().trim());

				String did = device.getDid().trim();

				SharedPreferences pref 	= PreferenceManager.getDefaultSharedPreferences(homeContext);
				SharedPreferences.Editor	editor;
				editor = pref.edit();
				// commit writes synchronously, so didpref and the "nodata" status are stored
				// before the next fragment is created and reads them.
				editor.putString("didpref", did);
				editor.putString("statuspref", "nodata");
				editor.commit();

				// Clearing the text fires onTextChanged with an empty string, which makes the
				// filter restore the full list.
				edDD.setText("");

				// Replaces content_frame with one shared fragment instance held on HomeActivity;
				// the transaction is not added to the back stack.
				FragmentTransaction trans = ((FragmentActivity)homeContext).getSupportFragmentManager().beginTransaction();
				trans.replace(R.id.content_frame, HomeActivity.fragmenttrackingsingle);
				trans.commit();


			}
		});

		String state = Environment.getExternalStorageState();
		String root, folder, folder2;
		File f;

		// Creates LIVETRACK and then its DownloadImages subfolder; mkdir makes one level only, so
		// the parent must come first, and its false result for an existing folder is ignored.
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media
			root = Environment.getExternalStorageDirectory().toString();
			folder = "LIVETRACK";
			f = new File(root + "/" + folder);
			f.mkdir();

			folder2 = "DownloadImages";
			File f1 = new File(root + "/" +folder+ "/" + folder2);
			f1.mkdir();
		}

		return rootView;
	}

	// Returns a list holding the given file name if it exists in the downloaded images folder
	private List<String> listValidFiles(final String filename) {

		final List<String> mListFiles = new ArrayList<String>();

		String state = Environment.getExternalStorageState();
		if (Environment.MEDIA_MOUNTED.equals(state)) {
			// We can read and write the media

			String root = Environment.getExternalStorageDirectory().toString();
			String folder = "LIVETRACK";
			File f = new File(root + "/" + folder);
			f.mkdir();

			String folder2 = "DownloadImages";
			File f1 = new File(root + "/" +folder+ "/" + folder2);
			f1.mkdir();


			final File mStorageDev = new File(Environment.getExternalStorageDirectory().toString()
					+ "/LIVETRACK/DownloadImages");
			// The filter is used only for its side effect: every name equal to filename is added
			// to mListFiles, and the array that list() returns is discarded. The result therefore
			// holds one entry for an exact, case-sensitive match, and stays empty when the folder
			// can't be listed or storage isn't mounted.
			mStorageDev.list(new FilenameFilter()
			{
				@Override
				public boolean accept(File dir, String name)
				{


					if(name.equals(filename)) {

						mListFiles.add(name);
						System.out.println("name=========" + name);
					}
					return false;
				}
			});

		}
		return mListFiles;
	}

	/**
	 * Loads the vehicle list: onPreExecute shows the loading animation and dialog, doInBackground
	 * fetches the JSON text, and onPostExecute hides the loading UI and rebuilds the list. The
	 * execute arguments are not used.
	 */
	public class getDashboardDetailTask extends AsyncTask<String, Integer, String>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			imgAnimation.setVisibility(View.VISIBLE);
			imgAnimation.setAnimation(anim);
			// setFillAfter keeps the animation's last frame until onPostExecute clears it.
			anim.setFillAfter(true);
			anim.startNow();
			anim.start();
			// If showing the progress views or dialog throws, the error is logged and the load
			// continues.
			try {
				pb_status.setVisibility(View.VISIBLE);
				pdDetail.setCancelable(false);
				pdDetail.show();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... urls)
		{
			String data = "";
			try
			{
				SharedPreferences pref 	= PreferenceManager.getDefaultSharedPreferences(homeContext);

				String didurl = Apputils.dead_car_list;
				String	managerId = pref.getString("managerid", "");

				// The "<mid>" placeholder is replaced with the URL-encoded manager id, or an empty
				// string if none is stored. URLEncoder output never contains "$" or "\", so
				// replaceAll's replacement syntax is never triggered.
				didurl = didurl.replaceAll("<mid>", URLEncoder.encode(managerId));

				// A stored value of 2 selects the second host; any other value, including the
				// default 1, selects the first.
				int urlval= pref.getInt("serverurl_pref",1);

				String urlstr = "http://gps.fleetserver.example/";
				if(urlval==2)
				{
					urlstr = "http://gps2.fleetserver.example/";
				}
				System.out.println(urlstr+didurl);

				// On any exception data stays "", which the JSONArray constructor in onPostExecute
				// rejects, so the list ends up empty.
				data = CustomHttpClient.executeHttpGet(urlstr+didurl);

			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			imgAnimation.clearAnimation();
			imgAnimation.setVisibility(View.GONE);
			try {
				pdDetail.dismiss();
				pb_status.setVisibility(View.INVISIBLE);
				edDD.setVisibility(View.VISIBLE);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

			// Cleared before parsing so a reload does not append to the previous results.
			deviceList.clear();
			try
			{
				// Each element must carry every key read below. A missing key makes getString
				// throw, which ends the loop; devices parsed before that element stay in the list,
				// and the catch still installs an adapter over them.
				JSONArray mJsonArray = new JSONArray(result);
				for (int i = 0; i < mJsonArray.length(); i++)
				{
					JSONObject mJsonObject = mJsonArray.getJSONObject(i);
					ModelClassDeviceList device = new ModelClassDeviceList();
					device.setLocation(mJsonObject.getString("location"));
					device.setSpeed(mJsonObject.getString("speed"));
					device.setDdate(mJsonObject.getString("ddate"));
					device.setDname(mJsonObject.getString("dname"));
					device.setAc(mJsonObject.getString("ac"));
					device.setIgnition(mJsonObject.getString("ignition"));
					device.setPower(mJsonObject.getString("power"));
					device.setDid(mJsonObject.getString("did"));
					device.setLatlang(mJsonObject.getString("latlang"));
					device.setType(mJsonObject.getString("type"));
					device.setLastmove(mJsonObject.getString("lastmove"));
					device.setBattery(mJsonObject.getString("Battery"));
					device.setHoldtime(mJsonObject.getString("holdtime"));
					device.setGps(mJsonObject.getBoolean("gps"));

					deviceList.add(device);
				}
				// The same list is passed as both displayed and full items; filtering swaps
				// displayedItems for a new list and leaves allItems untouched.
				adapter = new DashboardDetaiAdapter(homeContext, deviceList, deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} catch (JSONException e)
			{
				e.printStackTrace();
				adapter = new DashboardDetaiAdapter(homeContext, deviceList, deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			}

		}

	}

	/**
	 * Keeps allItems as the full set that the filter searches and displayedItems as the rows
	 * actually shown; getCount and getItem read only displayedItems.
	 */
	public class DashboardDetaiAdapter extends BaseAdapter
	{

		@Override
		public long getItemId(int position)
		{
			// Ids equal positions, so after filtering an id no longer identifies the same device.
			return position;
		}

		List<ModelClassDeviceList> allItems,displayedItems;
		Context context;
		LayoutInflater inflater;

		public DashboardDetaiAdapter(Context context, List<ModelClassDeviceList> displayedItems, List<ModelClassDeviceList> allItems)
		{
			this.context = context;
			this.displayedItems = displayedItems;
			this.allItems = allItems;
			inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount()
		{
			return displayedItems.size();
		}

		@Override
		public Object getItem(int position)
		{
			return displayedItems.get(position);
		}


		private Filter fRecords;

		/**
		 * The filter is created on first use and then reused, so every search runs through one
		 * RecordFilter.
		 */
		public Filter getFilter()
		{
			if (fRecords == null)
			{
				fRecords = new RecordFilter();
			}
			return fRecords;
		}


		public View getView(final int position, View convertView, ViewGroup parent)
		{
			// A fresh row is inflated on every call and convertView is ignored, so each row gets
			// new listeners bound to its own device.
			final View 	itemView = inflater.inflate(R.layout.lay_vehicle_detail, null);

			ImageView 	imgVehicleImage = (ImageView)itemView.findViewById(R.id.imgVehicle);
			TextView 	tvVehicleNumber = (TextView)itemView.findViewById(R.id.txtV_No);
			TextView 	tvVehicleSpeed 	= (TextView)itemView.findViewById(R.id.txtV_speed);
			TextView 	tvVehicleDate 	= (TextView)itemView.findViewById(R.id.txt_Date);
			TextView 	tvVehicleLocation 	= (TextView)itemView.findViewById(R.id.txtLocation);

			ImageView 	imggpsstatus = (ImageView)itemView.findViewById(R.id.imgaddrefresh);
			ImageView 	imgvwGPS = (ImageView)itemView.findViewById(R.id.imgGPS);
			ImageView 	imgvwPWR = (ImageView)itemView.findViewById(R.id.imgPWR);
			ImageView 	imgvwAC = (ImageView)itemView.findViewById(R.id.imgAC);
			ImageView 	imgvwIGN = (ImageView)itemView.findViewById(R.id.imgIGN);
			ImageView 	imgshare = (ImageView)itemView.findViewById(R.id.imgaddshare);


			final ModelClassDeviceList device = displayedItems.get(position);

			String type = device.getType().toLowerCase();
			String pwrsts = device.getPower().toLowerCase();
			String ignsts = device.getIgnition().toLowerCase();
			String ac = device.getAc().toLowerCase();
			boolean gpsstatus = device.isGps();
			String speed = device.getSpeed().trim();
			String location = device.getLocation();

			tvVehicleNumber.setText(""+(device.getDname()));
			tvVehicleLocation.setText(location);
			tvVehicleSpeed.setText(speed+" km/h");

			// replace removes every ".0" in the string, not just a trailing one. The text is
			// parsed as 24-hour time and shown in 12-hour form, e.g. 14:05:09 becomes 02:05:09 PM;
			// if parsing fails the stripped text is shown as it is.
			String str_date=device.getDdate().replace(".0","").trim();
			DateFormat formatter ;
			Date date ;
			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			try {
				date = formatter.parse(str_date);
				SimpleDateFormat newFormat = new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a");
				String finalString = newFormat.format(date);
				tvVehicleDate.setText(""+finalString);
			}
			catch (Exception ee)
			{
				tvVehicleDate.setText(""+str_date);
			}

			// Shares five "key=value" lines as plain text through a chooser; the date here is the
			// raw ddate, not the reformatted one.
			imgshare.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					String addressinp= "Address="+device.getLocation();
					String DeviceName="";
					DeviceName= "DeviceName="+device.getDname();
					String mydate="";
					mydate= "Date="+device.getDdate();
					String myspeed="";
					myspeed = "Speed="+device.getSpeed().trim()+" km/h";

					String mylatlang="";
					mylatlang = "LatLong="+device.getLatlang();



					String multi=DeviceName+"\n"+mydate+"\n"+myspeed+"\n"+mylatlang+"\n"+addressinp;

					try
					{
						Intent sendIntent = new Intent();
						sendIntent.setAction(Intent.ACTION_SEND);
						sendIntent.putExtra(Intent.EXTRA_TEXT, multi);
						sendIntent.setType("text/plain");
						startActivity(Intent.createChooser(sendIntent, "Choose Application"));
					}
					catch (Exception e) {e.printStackTrace();}
				}
			});

			imggpsstatus.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// An "N/A" location (in any case) is resolved on the device from latlang with
					// the Geocoder; any other location is refreshed from the server.
					if(device.getLocation().trim().equalsIgnoreCase("N/A"))
					{
						try {


							String completeaddres = device.getLatlang().trim();

							// Splits at the last comma, e.g. "12.5, 77.3" gives lat "12.5" and lng
							// "77.3". Without a comma nothing happens, and a number that won't
							// parse is caught below.
							if(completeaddres.contains(","))
							{
								String lat = completeaddres.substring(0,completeaddres.lastIndexOf(",")).trim();

								String lng = completeaddres.substring(completeaddres.lastIndexOf(",")+1,completeaddres.length()).trim();

								double latitude = Double.parseDouble(lat);
								double longitude = Double.parseDouble(lng);


								// The geocoder lookup runs off the UI thread; its address is stored
								// in the model and shown in the row.
								new AsyncTask<Void, Void, String>()
								{
									@Override
									protected String doInBackground(Void... params)
									{
										// The Geocoder lookup blocks, so it runs in the
										// background.
										return getCompleteAddressString(latitude,longitude);
									}

									@Override
									protected void onPostExecute(String address)
									{
										// Storing the address in the model lets later getView
										// calls for this row show it too.
										device.setLocation(address);
										tvVehicleLocation.setText(address);
									}
								}.execute();
							}

						}
						catch (Exception e)
						{
							e.printStackTrace();
						}
					}
					else {
						String did = device.getDid().trim();
						SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(homeContext);
						// "<dd>" is replaced with the URL-encoded device id, and the host is
						// chosen by the same preference as the list load.
						String didurl = Apputils.single_didaddress_list;
						didurl = didurl.replaceAll("<dd>", URLEncoder.encode(did));

						int urlval = pref.getInt("serverurl_pref", 1);
						String urlstr = "http://gps.fleetserver.example/";
						if (urlval == 2) {
							urlstr = "http://gps2.fleetserver.example/";
						}
						System.out.println(urlstr + didurl);
						try {
							new getDashboardAddress(tvVehicleLocation, device).execute(urlstr + didurl);

						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			});

			if(gpsstatus==true)
			{
				imgvwGPS.setImageResource(R.mipmap.gps_green);
			}
			else if(gpsstatus==false)
			{
				imgvwGPS.setImageResource(R.mipmap.gps_red);
			}
			else
			{
				imgvwGPS.setImageResource(R.mipmap.gps_gray);
			}


			// Each status is matched by substring on lowercased text: "true" gives green, "false"
			// gives red, anything else gives gray. "TRUE" is therefore green and an empty string
			// gray, and "true" is checked first.
			if(ac.contains("true"))
			{
				imgvwAC.setImageResource(R.mipmap.ac_green);
			}
			else if(ac.contains("false"))
			{
				imgvwAC.setImageResource(R.mipmap.ac_red);
			}
			else
			{
				imgvwAC.setImageResource(R.mipmap.ac_gray);
			}

			if(pwrsts.contains("true"))
			{
				imgvwPWR.setImageResource(R.mipmap.pwr_green);
			}
			else if(pwrsts.contains("false"))
			{
				imgvwPWR.setImageResource(R.mipmap.pwr_red);
			}
			else
			{
				imgvwPWR.setImageResource(R.mipmap.pwr_gray);
			}

			if(ignsts.contains("true"))
			{
				imgvwIGN.setImageResource(R.mipmap.ing_green);
			}
			else if(ignsts.contains("false"))
			{
				imgvwIGN.setImageResource(R.mipmap.ing_red);
			}
			else
			{
				imgvwIGN.setImageResource(R.mipmap.ing_gray);
			}



			// Sanitizes the name into a file name, e.g. "AB-12 (Van)" becomes "AB12Van" and the
			// file "AB12Van.png". The same steps are repeated in the dialog and the upload button,
			// and all three must match or a saved picture won't be found.
			String image_name = device.getDname();
			image_name = image_name.replace(" ","");
			image_name = image_name.replace("-","");
			image_name = image_name.replace(".","");
			image_name = image_name.replace("(","");
			image_name = image_name.replace(")","");

			image_name = image_name.trim();
			// A saved picture takes precedence over the type icons. listValidFiles creates the
			// folders and scans the directory on every getView call.
			if(listValidFiles(image_name+".png").size() > 0 )
			{
				Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()+"/LIVETRACK/DownloadImages/"+image_name+".png");
				imgVehicleImage.setImageBitmap(bitmap);
			}
			else if(type.contains("car"))
			{
				imgVehicleImage.setImageResource(R.drawable.car_nodata);
			}
			else if(type.contains("truck"))
			{
				imgVehicleImage.setImageResource(R.drawable.truck_nodata);
			}
			else if(type.contains("bike"))
			{
				imgVehicleImage.setImageResource(R.drawable.bike_nodata);
			}
			else if(type.contains("tripper"))
			{
				imgVehicleImage.setImageResource(R.drawable.trailor_nodata);
			}
			else if(type.contains("tempo"))
			{
				imgVehicleImage.setImageResource(R.drawable.tempo_nodata);
			}
			else if(type.contains("personal"))
			{
				imgVehicleImage.setImageResource(R.drawable.personal_tracker_nodata);
			}
			else if(type.contains("van"))
			{
				imgVehicleImage.setImageResource(R.drawable.car_nodata);
			}
			else if(type.contains("tractor"))
			{
				imgVehicleImage.setImageResource(R.drawable.trackter);
			}
			else if(type.contains("ambulance"))
			{
				imgVehicleImage.setImageResource(R.drawable.ambulance);
			}
			else if(type.contains("bus"))
			{
				imgVehicleImage.setImageResource(R.drawable.bus_nodata);
			}
			else if(type.contains("android"))
			{
				imgVehicleImage.setImageResource(R.drawable.car_nodata);
			}
			else if(type.contains("jcb"))
			{
				imgVehicleImage.setImageResource(R.drawable.construction_vehicle_nodata);
			}
			else if(type.contains("jeep"))
			{
				imgVehicleImage.setImageResource(R.drawable.car_nodata);
			}

			else
			{
				imgVehicleImage.setImageResource(R.drawable.car_nodata);
			}

			imgVehicleImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v)
				{



					// Opens a full-screen dialog without a title that shows the current picture or
					// a placeholder and offers upload and cancel.
					Dialog dialog=new Dialog(homeContext);
					dialog.getWindow();
					dialog.requestWindowFeature(dialog.getWindow().FEATURE_NO_TITLE);

					dialog.setContentView(R.layout.uploadimage);
					dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

					carUploadImage = (ImageView) dialog.findViewById(R.id.imagecarupload);
					Button btnupload = (Button) dialog.findViewById(R.id.buttonupload);
					Button btncancel = (Button) dialog.findViewById(R.id.buttoncancel);

					String image_name = device.getDname();
					image_name = image_name.replace(" ","");
					image_name = image_name.replace("-","");
					image_name = image_name.replace(".","");
					image_name = image_name.replace("(","");
					image_name = image_name.replace(")","");

					image_name = image_name.trim();
					if(listValidFiles(image_name+".png").size() > 0 )
					{

						Bitmap bitmap = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()+"/LIVETRACK/DownloadImages/"+image_name+".png");
						carUploadImage.setImageBitmap(bitmap);
					}
					else
					{
						carUploadImage.setImageResource(R.drawable.noimage);
					}

					btnupload.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							// Records the target file name before the picker opens, because
							// onActivityResult only receives the picked URI.
							imageFileName = device.getDname();
							imageFileName = imageFileName.replace(" ","");
							imageFileName = imageFileName.replace("-","");
							imageFileName = imageFileName.replace(".","");
							imageFileName = imageFileName.replace("(","");
							imageFileName = imageFileName.replace(")","");

							imageFileName = imageFileName.trim()+".png";
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							// Started from the fragment, so the result arrives in this fragment's
							// onActivityResult.
							startActivityForResult(Intent.createChooser(intent, "Select Image"), PICK_IMAGE_REQUEST);

						}
					});

					btncancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							dialog.dismiss();
						}
					});

					dialog.show();


				}
			});

			return itemView;
		}

		/**
		 * Matches device names against allItems as a case-insensitive substring, e.g. "ab1"
		 * matches "AB12Van"; a null or empty query returns the full list.
		 */
		private class RecordFilter extends Filter
		{

			@Override
			protected FilterResults performFiltering(CharSequence constraint)
			{
				FilterResults results = new FilterResults();
				System.out.println("filter text====" + constraint);

				if (constraint != null && constraint.length() != 0)
				{
					List<ModelClassDeviceList> itemList = new ArrayList<ModelClassDeviceList>();
					for (ModelClassDeviceList record : allItems)
					{
						if (record.getDname().toUpperCase().contains(constraint.toString().toUpperCase()))
						{
							itemList.add(record);
						}
					}

					results.values = itemList;
					results.count = itemList.size();

				} else
				{
					System.out.println("---------No need for filter--------");
					results.values = allItems;
					results.count = allItems.size();
				}

				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint, FilterResults results)
			{
				// Both branches do the same thing: they swap in the result list and refresh, so no
				// match shows an empty list.
				if (results.count == 0)
				{
					System.out.println("if results.count == 0");
					displayedItems = (List<ModelClassDeviceList>) results.values;
					notifyDataSetChanged();
				} else
				{
					System.out.println("else results.count == 0");
					displayedItems = (List<ModelClassDeviceList>) results.values;
					notifyDataSetChanged();
				}
			}
		}
	}

	/**
	 * Asks the Geocoder for one result and joins its address lines, each followed by a newline. A
	 * null list gives "". Any exception, including an empty result list at get(0), gives "N/A",
	 * which leaves the row open to another lookup on the next tap.
	 */
	private String getCompleteAddressString(double LATITUDE, double LONGITUDE)
	{
		String strAdd = "";
		Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
		try
		{
			List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
			if (addresses != null) {
				Address returnedAddress = addresses.get(0);
				StringBuilder strReturnedAddress = new StringBuilder("");

				// The loop runs up to and including getMaxAddressLineIndex, which is the last
				// index or -1 when there are no lines; -1 gives no lines and an empty string.
				for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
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

	/**
	 * Fetches one device's address from the given URL while showing the same loading UI as the
	 * list task, then writes the location into the row's TextView and the model.
	 */
	public class getDashboardAddress extends AsyncTask<String, Integer, String>
	{
		private TextView tvaddrs;
		private ModelClassDeviceList model;

		public getDashboardAddress(TextView tv, ModelClassDeviceList item)
		{
			tvaddrs = tv;
			model = item;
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
			try {
				pb_status.setVisibility(View.VISIBLE);
				pdDetail.setCancelable(false);
				pdDetail.show();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(String... urls)
		{
			String data = "";
			try
			{
				data = CustomHttpClient.executeHttpGet(urls[0]);

			} catch (Exception e)
			{
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			imgAnimation.clearAnimation();
			imgAnimation.setVisibility(View.GONE);
			try {
				pdDetail.dismiss();
				pb_status.setVisibility(View.INVISIBLE);
				edDD.setVisibility(View.VISIBLE);
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			try
			{
				// If several elements come back, the last one's location wins. A failed fetch
				// returns "", which throws JSONException here, and the row is left unchanged.
				JSONArray mJsonArray = new JSONArray(result);
				for (int i = 0; i < mJsonArray.length(); i++)
				{
					JSONObject mJsonObject = mJsonArray.getJSONObject(i);
					String address = mJsonObject.getString("location");
					tvaddrs.setText(address);
					model.setLocation(address);

				}

			} catch (JSONException e)
			{
				e.printStackTrace();

			}
		}
	}

	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {


		super.onActivityResult(requestCode, resultCode, data);

		// Runs only when the request code matches and the result carries a URI.
		if (requestCode == PICK_IMAGE_REQUEST && data != null
				&& data.getData() != null) {


			final Uri uri = data.getData();

			Bitmap bitmap;
			try {

				bitmap = MediaStore.Images.Media.getBitmap(homeContext.getContentResolver(), uri);

				String root;

				root = Environment.getExternalStorageDirectory().toString();

				String folder2 = "DownloadImages";
				File f1 = new File(root+ "/LIVETRACK" +"/" + folder2);
				// mkdirs also creates LIVETRACK if it is missing.
				f1.mkdirs();

				File file = new File(f1, imageFileName);

				// Any old file is deleted, then the image is written as PNG, which is lossless, so
				// the quality value 90 has no effect.
				if(file.exists ()) file.delete ();
				try (FileOutputStream out = new FileOutputStream(file)) {
					bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
					out.flush();

				} catch (Exception e) {
					e.printStackTrace();
				}

				// The preview reloads from the file just written, so it shows what getView will
				// load.
				if(carUploadImage!=null) {
					carUploadImage.setImageResource(R.drawable.noimage);
					Bitmap bitmac_car = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString() + "/LIVETRACK/DownloadImages/" + imageFileName);
					carUploadImage.setImageBitmap(bitmac_car);
				}
				// Refreshing makes every visible row run getView again and pick up the new file;
				// this needs the adapter from a completed list load.
				adapter.notifyDataSetChanged();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

}
