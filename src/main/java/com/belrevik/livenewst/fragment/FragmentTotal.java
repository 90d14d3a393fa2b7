/*
 * Shows a searchable list of tracked devices, each row with its icons, saved photo and address,
 * and opens a device's detail screen on tap. getDashboardDetailTask fetches a JSON array of
 * devices in the background and fills deviceList. It then binds deviceList to a new
 * DashboardDetaiAdapter, whose RecordFilter narrows the rows as the search box changes. Tapping a
 * row writes the device id and a derived status to the default SharedPreferences before swapping
 * in HomeActivity.fragmenttrackingsingle. A row's image dialog sets imgnm and imagecarupload
 * before launching the image picker, and onActivityResult reads both to save the picked picture
 * under LIVETRACK/DownloadImages.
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
import com.belrevik.livenewst.activity.ComplainActivity;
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
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentTotal extends BaseFragment {

	/**
	 * Taken from HomeActivity.contMain instead of the fragment's own context; it is cast to
	 * FragmentActivity for the fragment transaction, so it must be one.
	 */
	private Context homeContext;
	
	private View rootView;
	
	/**
	 * Stays null until the first device-list task reaches onPostExecute; each later run replaces
	 * it with a new adapter.
	 */
	private DashboardDetaiAdapter adapter;
	/**
	 * Passed to the adapter as both its shown list and its full list, and cleared and refilled in
	 * place on every fetch.
	 */
	private List<ModelClassDeviceList> deviceList = new ArrayList<ModelClassDeviceList>();
	private ImageView imgAnimation;
	private Animation anim;
	private ListView lvDD;
	private EditText edDD;
	private ProgressBar pb_status;
	private CustomProgressDialog pdDetail;
	
	
	/**
	 * Points at the image view of the most recently opened photo dialog; onActivityResult skips
	 * the preview update while it is null.
	 */
	private ImageView imagecarupload;
	
	
	/**
	 * Request code passed to startActivityForResult and matched again in onActivityResult.
	 */
	private int PICK_IMAGE_REQUEST = 1;
	/**
	 * File name for the picked photo, set by the dialog's upload button just before the picker
	 * opens; empty until the first pick.
	 */
	private String imgnm = "";

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container,Bundle savedInstanceState)
	{
		rootView = inflater.inflate(R.layout.dashboard_detail, container, false);
		
		homeContext = HomeActivity.contMain;
		
		
		Apputils.pagepos = 2;
		
		
		HomeActivity.textViewToolBarTitle.setText("Vehicle Status");
		pdDetail = new CustomProgressDialog(homeContext);
		
		imgAnimation = (ImageView) rootView.findViewById(R.id.imgAnimation);

		 edDD = (EditText) rootView.findViewById(R.id.edDD);
		
		 lvDD  = (ListView) rootView.findViewById(R.id.lvDashboardDetail);
		 
		 lvDD.setTextFilterEnabled(true);
		
			// The search box stays hidden until a fetch finishes, so the text watcher cannot call
			// the adapter while it is still null.
			edDD.setVisibility(View.GONE);
		
		pb_status = (ProgressBar) rootView.findViewById(R.id.pb_status);
		
		ConnectivityManager connectivityManager = (ConnectivityManager) homeContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		// Offline only shows the dialog; the fetch below still runs and, failing, leaves an empty
		// list.
		if(!(activeNetInfo!=null && activeNetInfo.isConnectedOrConnecting()))
		{
			NetworkCheck.onCreateDialog(homeContext);
		}
		
		
		anim = AnimationUtils.loadAnimation(homeContext,R.anim.dashboard_loading);
		
		new getDashboardDetailTask().execute();
		
		 edDD.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {
					 // Each keystroke runs the filter with the full current text, so deleting
					 // characters widens the match again.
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
					
					Apputils.pageposfromback = 14;
					
					
					ModelClassDeviceList dashboardDetailItem = (ModelClassDeviceList) lvDD.getAdapter().getItem(position);

							
					System.out.println(dashboardDetailItem.getDname().trim());
					
					String didpref ="";
					
					didpref = dashboardDetailItem.getDid().trim();
					
					// Stays "nodata" when a getter or toLowerCase throws, because the catch below
					// leaves it unchanged.
					String statuspref = "nodata";
					
					double drspeed =0.0;
					
					// Derives the status: power "true" with speed "12.5" gives run; power "true",
					// speed "0", ignition "true" gives idle; same with ignition "false" gives
					// stop; any other power value gives nodata. An unparsable speed stays 0.0.
					try{
						String drspeeds = dashboardDetailItem.getSpeed();
						String ign = dashboardDetailItem.getIgnition().toLowerCase();
						String pwr = dashboardDetailItem.getPower().toLowerCase();
						try{
							drspeed = Double.parseDouble(drspeeds);
						}catch(Exception e){}
						
						// Power must equal "true" ignoring case, while ignition only has to
						// contain "true".
						if(pwr.equalsIgnoreCase("true")){
							if(drspeed>0)
							{
								statuspref = "run";
							}else{
								if(ign.contains("true"))
								{
									statuspref = "idle";
								}else{
									statuspref = "stop";
								}
							}
						}else{
							statuspref = "nodata";
						}
					}catch(Exception e){}
					
					
					// commit writes synchronously, so both values are stored before the fragment
					// replacement below is committed.
					SharedPreferences.Editor spCurrentFrgMain = PreferenceManager.getDefaultSharedPreferences(homeContext).edit();


					spCurrentFrgMain.putString("didpref",didpref);
					spCurrentFrgMain.putString("statuspref", statuspref);
					spCurrentFrgMain.commit();
		
					
					// Clearing the search text fires onTextChanged with an empty constraint, which
					// puts the full list back into the adapter.
					edDD.setText("");
						
						FragmentTransaction fragmentTransaction = ((FragmentActivity) homeContext).getSupportFragmentManager().beginTransaction();
				          // Swaps in the single instance held by HomeActivity, not a new fragment.
				          fragmentTransaction.replace(R.id.content_frame, HomeActivity.fragmenttrackingsingle);
				          fragmentTransaction.commit();
						
					}
		});
		 
		 
			// Create My OWN Folder
			
			boolean sdCardExist = Environment.getExternalStorageState()
					  .equals(Environment.MEDIA_MOUNTED);
					// mkdir creates only one level, so LIVETRACK is made before its DownloadImages
					// child; both calls do nothing if the folder already exists.
					if (sdCardExist) {
						 String root = Environment.getExternalStorageDirectory().toString();
						 File myDir = new File(root + "/LIVETRACK");    
						 myDir.mkdir();
						 
						 String livetrackDir = Environment.getExternalStorageDirectory().toString() + "/LIVETRACK";
						 File myDirr = new File(livetrackDir + "/DownloadImages");    
						 myDirr.mkdir();
					}
					
					
		return rootView;
	}
	
	/**
	 * Returns a list holding s once if a file named exactly s exists in LIVETRACK/DownloadImages,
	 * else an empty list; also empty when external storage is not mounted. getView and the photo
	 * dialog use its size as a "photo exists" test.
	 */
	private List<String> listValidFiles(final String s) {
		final List<String> list = new ArrayList<String>();

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdDir;
			sdDir =Environment.getExternalStorageDirectory().toString();

			 
			 File myDir = new File(sdDir + "/LIVETRACK");    
			 myDir.mkdir();
			 
			File myDirr = new File(Environment.getExternalStorageDirectory().toString() + "/LIVETRACK/DownloadImages");    
			 myDirr.mkdir();
			
			
			
			String path = Environment.getExternalStorageDirectory().toString()+"/LIVETRACK/DownloadImages";
			File fl = new File(path);
			// The filter only collects the matching name; no file array is needed
			fl.list(new FilenameFilter() 
			{
						@Override
						public boolean accept(File dir, String name) 
						{

							// Case-sensitive exact match, so "AB12.png" does not match "ab12.png".
							if(name.equals(s))
							{
					    		list.add(name);
					    	System.out.println("name========="+name);
					    	
							}
					    	// Returning false keeps every name out of the array that list()
					    	// returns; the match is recorded only through the side effect above.
					    	return false;
						}
			} 
			);
		}
		return list;

	}

	
	/**
	 * Joins every address line of the first geocoder hit, each followed by a newline; two lines
	 * "A" and "B" give "A\nB\n". Returns "" when the geocoder gives null and "N/A" when any
	 * exception is thrown. It blocks, so it is only called from a background task.
	 */
	private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
        String strAdd = "";
        // getActivity() needs the fragment to still be attached when the lookup starts.
        Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
        try {
            List<Address> addresses = geocoder.getFromLocation(LATITUDE, LONGITUDE, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i)).append("\n");
                }
                strAdd = strReturnedAddress.toString();
               
            }
        } catch (Exception e) {
            e.printStackTrace();
            strAdd="N/A";
           
        }
        return strAdd;
    }
	
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == PICK_IMAGE_REQUEST && data != null && data.getData() != null) {
            Uri filePath = data.getData();

            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(homeContext.getContentResolver(), filePath);



         		
        		 String root = Environment.getExternalStorageDirectory().toString();
        		 
        		 
        		 File myDir = new File(root + "/LIVETRACK/DownloadImages");    
        		 // mkdirs creates LIVETRACK and DownloadImages together if either is missing.
        		 myDir.mkdirs();
        		   
 		        File file = new File (myDir,imgnm);
 		        if(file.exists())
 		        {
 		       	file.delete();
 		        }
 		   
 		        // try-with-resources closes the stream even when compress fails; a write failure
 		        // is only logged and the code below still runs.
 		        try (FileOutputStream out = new FileOutputStream(file)) {
 		        
 		        // PNG is lossless, so Android ignores the quality value 90.
 		        bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
 		        
 		        out.flush();
 		        

 		        } catch (Exception e) {
 		        e.printStackTrace();
 		        }
        		 
        		 if(imagecarupload!=null)
        		 {
        			 Bitmap bm= null;
        			 
        			 imagecarupload.setImageResource(R.drawable.noimage);
     				
        			 // decodeFile returns null when the file is missing or unreadable, which
        			 // leaves the view empty.
        			 bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()+"/LIVETRACK/DownloadImages/"+imgnm);
        			 
     				imagecarupload.setImageBitmap(bm);
     				
        		 }
        		
        		 // Makes getView run again so the row for this device finds the new file through
        		 // listValidFiles and shows it.
        		 adapter.notifyDataSetChanged();        		 

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

	}
	
	/**
	 * Fetches one device's address from the URL given to execute(). Each element's "location" is
	 * written into the row's TextView and into the model, so with several elements the last one
	 * wins.
	 */
	public class getDashboardAddress extends AsyncTask<String, Integer, String>
	{
		/**
		 * Stays "" when the request throws; new JSONArray("") then throws a JSONException that is
		 * caught, leaving the row unchanged.
		 */
		String str = "";
		
		private TextView tvaddrs;
		private ModelClassDeviceList model;
		
		public getDashboardAddress(TextView tvaddressrefresh, ModelClassDeviceList item) {
			
			tvaddrs = tvaddressrefresh;
			model = item;
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			try
			{
				str = CustomHttpClient.executeHttpGet(params[0]);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			return str;
		}
	
		
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shares anim, pdDetail and pb_status with the list task, so overlapping tasks show
			// and dismiss the same indicators.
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
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			imgAnimation.clearAnimation();
			imgAnimation.setVisibility(View.GONE);
			try
			{
				
				pdDetail.dismiss();
				pb_status.setVisibility(View.INVISIBLE);
				// Also reveals the search box, as the list task does.
				edDD.setVisibility(View.VISIBLE);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
			
			JSONArray jsonArray;
			try 
			{		
				jsonArray = new JSONArray(result);
				
				for(int i=0;i<jsonArray.length();i ++)
				{
				    JSONObject jsonObject = jsonArray.getJSONObject(i);
				    
				    String location = jsonObject.getString("location");

				    tvaddrs.setText(location);
				    model.setLocation(location);
				    
				}
			} catch (JSONException e)
			{

				e.printStackTrace();
			}			
		}		
	}

	
	/**
	 * Builds the device-list URL from the Apputils.device_list template, with "<mid>" replaced by
	 * the URL-encoded managerid preference. The host comes from serverurl_pref: 2 picks the second
	 * host, and any other value picks the first. onPostExecute parses the reply into deviceList
	 * and binds a new adapter.
	 */
	public class getDashboardDetailTask extends AsyncTask<String, Integer, String>
	{
		String str = "";
				
		
		@Override
		protected String doInBackground(String... params) {
			
			try
			{
				SharedPreferences spHomeActivity = PreferenceManager.getDefaultSharedPreferences(homeContext);
				
				// An empty manager id still goes into the URL; nothing stops the request.
				String admin = spHomeActivity.getString("managerid", "");
				
				String ltstr= Apputils.device_list;
				
				// URLEncoder turns '$' and '\' into percent codes, so replaceAll cannot read the
				// encoded id as group references.
				ltstr = ltstr.replaceAll("<mid>", URLEncoder.encode(admin));

				// check server url pref
				
					int selectedurl = spHomeActivity.getInt("serverurl_pref",1);
										
					String serverpath = "http://gps.tracking.example/";
					
					if(selectedurl==2)
					{
						serverpath = "http://gps2.tracking.example/";
					}
					
					System.out.println(serverpath+ltstr);
				
				// On any exception str stays "", which onPostExecute treats as a parse failure.
				str = CustomHttpClient.executeHttpGet(serverpath+ltstr);
			
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
			return str;
		}
		
		@Override
		protected void onPreExecute() {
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
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
			
		}
		

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			
			imgAnimation.clearAnimation();
			imgAnimation.setVisibility(View.GONE);
			try
			{
				
				pdDetail.dismiss();
				pb_status.setVisibility(View.INVISIBLE);
				edDD.setVisibility(View.VISIBLE);
			}catch(Exception e)
			{
				e.printStackTrace();
			}
			
			
			// Clears in place because the previous adapter still holds this same list object.
			if(!deviceList.isEmpty())
			{
				deviceList.clear();
			}
			
			
			JSONArray jsonArray;
			try {
				
				// Every key read below must be present; a missing key throws JSONException and
				// ends the loop, keeping only the items parsed before it.
				jsonArray = new JSONArray(result);
				
				for(int i=0;i<jsonArray.length();i ++)
				{
					  JSONObject jsonObject = jsonArray.getJSONObject(i);					 
					  ModelClassDeviceList dashboardDetailItem = new ModelClassDeviceList();
					  
					  dashboardDetailItem.setLocation(jsonObject.getString("location"));
					  
					  dashboardDetailItem.setSpeed(jsonObject.getString("speed"));
					  
					  dashboardDetailItem.setDdate(jsonObject.getString("ddate"));
					  
					  dashboardDetailItem.setDname(jsonObject.getString("dname"));
					  
					  dashboardDetailItem.setAc(jsonObject.getString("ac"));
					  
					  dashboardDetailItem.setIgnition(jsonObject.getString("ignition"));
					  
					  dashboardDetailItem.setPower(jsonObject.getString("power"));
					  
					  dashboardDetailItem.setDid(jsonObject.getString("did"));
					  
					  dashboardDetailItem.setLatlang(jsonObject.getString("latlang"));
					  
					  dashboardDetailItem.setType(jsonObject.getString("type"));
					  
					  dashboardDetailItem.setLastmove(jsonObject.getString("lastmove"));
					  
					  dashboardDetailItem.setBattery(jsonObject.getString("Battery"));
					  
					  dashboardDetailItem.setHoldtime(jsonObject.getString("holdtime"));
					  
					  // getBoolean accepts a JSON boolean or the strings "true"/"false" and throws
					  // on anything else.
					  dashboardDetailItem.setGps(jsonObject.getBoolean("gps"));
					  
					  deviceList.add(dashboardDetailItem);
										 		
				}
				
				
				// The same list is passed as shown and full items; RecordFilter later replaces
				// only the shown reference, so the full list stays intact.
				adapter = new DashboardDetaiAdapter(homeContext, deviceList,deviceList);
				
				
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				
								
			} catch (JSONException e) 
			{
				e.printStackTrace();
				
				// Binds an adapter even on failure, so the list shows whatever was parsed,
				// possibly nothing, and the search filter has a non-null adapter.
				adapter = new DashboardDetaiAdapter(homeContext, deviceList,deviceList);
				
				
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			
			}
			
			
		}
		
		
		
	}
	
	
	/**
	 * Shows dashboardDetailItems, which the filter replaces; allItems stays the full
	 * source list that each filter run starts from.
	 */
	public class DashboardDetaiAdapter extends BaseAdapter
	{
		
		Context context;
		 
		/**
		 * Rows currently displayed; RecordFilter.publishResults replaces this reference.
		 */
		List<ModelClassDeviceList> dashboardDetailItems;
		/**
		 * Source list that every filter run searches; it is never reassigned after construction.
		 */
		List<ModelClassDeviceList> allItems;
		
		LayoutInflater inflater;
		
		/**
		 * Created on first use and reused for every later query.
		 */
		private Filter fRecords;
		
		public DashboardDetaiAdapter(Context context,
				List<ModelClassDeviceList> dashboardDetailItems,
				List<ModelClassDeviceList> allItems) 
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
			return position;
		}
		
		public Filter getFilter() {

		    if(fRecords == null)
		    	fRecords = new RecordFilter();

		    return fRecords;
		}
		
		@Override
		public View getView(int position, View child, final ViewGroup parent) 
		{
							
			// Inflates a fresh row on every call and never reuses child, so the click listeners
			// and async tasks below always bind to a view that belongs only to this position.
			View view = inflater.inflate(R.layout.lay_vehicle_detail, null);
									
			ImageView imgVehicle = (ImageView)view.findViewById(R.id.imgVehicle);
										

			TextView txtV_No = (TextView)view.findViewById(R.id.txtV_No);
			TextView txtV_speed = (TextView)view.findViewById(R.id.txtV_speed);
			TextView txt_Date = (TextView)view.findViewById(R.id.txt_Date);
			final TextView txtLocation = (TextView) view.findViewById(R.id.txtLocation);
			
			

			ImageView imgaddrefresh = (ImageView) view.findViewById(R.id.imgaddrefresh);
			ImageView imgGPS= (ImageView)view.findViewById(R.id.imgGPS);
			ImageView imgPWR= (ImageView)view.findViewById(R.id.imgPWR);
			ImageView imgComplain= (ImageView)view.findViewById(R.id.imgComplain);
			
			imgComplain.setVisibility(View.VISIBLE);
			
			ImageView imgAC= (ImageView)view.findViewById(R.id.imgAC);
			
			ImageView imgIGN = (ImageView) view.findViewById(R.id.imgIGN);
			
			ImageView imgaddshare = (ImageView) view.findViewById(R.id.imgaddshare);
			
			
			
			
			final ModelClassDeviceList dashboardDetailItem  = dashboardDetailItems.get(position);
			
			// Lower-cased so the contains("true") and type checks below ignore case; a null field
			// would throw here.
			String type = dashboardDetailItem.getType().toLowerCase();
			String power = dashboardDetailItem.getPower().toLowerCase();
			String ign = dashboardDetailItem.getIgnition().toLowerCase();
			String ac = dashboardDetailItem.getAc().toLowerCase();
			boolean flaggps = dashboardDetailItem.isGps();
			
			
			
			txtLocation.setText(dashboardDetailItem.getLocation());
			txtV_speed.setText(dashboardDetailItem.getSpeed().trim()+" km/h");
			
			txtV_No.setText(""+dashboardDetailItem.getDname());
			
			
			// Drops every ".0" in the text, such as a trailing fraction of seconds, so the value
			// fits "yyyy-MM-dd HH:mm:ss".
			String dateday = dashboardDetailItem.getDdate().replace(".0", "").trim();
			
			// Show the date in a readable form, or as received when it cannot be parsed
			try {
				DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
				// Formats as day, short month name, year and 12-hour time with an AM/PM marker, in
				// the default locale.
				txt_Date.setText(""+new SimpleDateFormat("dd-MMM-yyyy hh:mm:ss a").format(dateFormat.parse(dateday)));
			} catch (Exception e) {
				txt_Date.setText(""+dateday);
			}
			
			
			imgComplain.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Intent intent = new Intent(context,ComplainActivity.class);
					
					// ComplainActivity receives the device id under the "did" extra.
					intent.putExtra("did", dashboardDetailItem.getDid());
					
					context.startActivity(intent);
				}
			});
			
			imgaddshare.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					// Share Interaction
							
							String itemadrs = "Address="+dashboardDetailItem.getLocation();
							
							String itemvno = "DeviceName="+dashboardDetailItem.getDname();
							String itemdate = "Date="+dashboardDetailItem.getDdate();
							String itemspeed = "Speed="+dashboardDetailItem.getSpeed().trim()+" km/h";
							String latlang = "LatLong="+dashboardDetailItem.getLatlang();
							// Plain-text share body: name, raw date, speed, coordinates and
							// address, one per line.
							String itemUrl = itemvno+"\n"+itemdate+"\n"+itemspeed+"\n"+latlang+"\n"+itemadrs;
							
							try {
								Intent shareIntent = new Intent();            
				
								shareIntent.setAction(Intent.ACTION_SEND);            
								shareIntent.putExtra(Intent.EXTRA_TEXT, itemUrl);            
								shareIntent.setType("text/plain");             
								// Uses the fragment's startActivity, since the adapter is an inner
								// class of the fragment.
								startActivity(Intent.createChooser(shareIntent, "Choose Application"));         
							}catch (Exception e) {
								e.printStackTrace();
							}
					
				}
			});
			
			imgaddrefresh.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					String adrs = dashboardDetailItem.getLocation().trim();
					
					// A location of "N/A", whether sent by the server or stored after a failed
					// geocoder lookup, triggers a geocoder lookup; any other value asks the server
					// again by device id.
					if(adrs.equalsIgnoreCase("N/A"))
					{
						// GET ADDRESS USING LATLANG
						
						try
						{
							String latlang = dashboardDetailItem.getLatlang().trim();
							
							String lat = "";
							
							String lang = "";
							
							if(latlang.contains(","))
							{
								// Splits at the last comma and trims both halves: "12.5, 77.3"
								// gives "12.5" and "77.3". Without a comma nothing happens, and a
								// non-numeric half throws NumberFormatException, which is caught
								// below.
								lat = latlang.substring(0,latlang.lastIndexOf(",")).trim();
								lang = latlang.substring(latlang.lastIndexOf(",")+1,latlang.length()).trim();
								
								double latt = Double.parseDouble(lat);
								double langg = Double.parseDouble(lang);
								
								// The geocoder lookup runs off the UI thread; its address is stored
								// in the item and shown in the row.
								new AsyncTask<Void, Void, String>()
								{
									@Override
									protected String doInBackground(Void... params)
									{
										// Runs on a worker thread because the geocoder call
										// blocks.
										return getCompleteAddressString(latt, langg);
									}

									@Override
									protected void onPostExecute(String gadrs)
									{
										// The result is stored in the model as well, so redrawing
										// the row keeps the new address.
										dashboardDetailItem.setLocation(gadrs);
										txtLocation.setText(gadrs);
									}
								}.execute();
								
							}
							
							
						}catch(Exception e)
						{
							e.printStackTrace();
						}
						
					}else
					{
						// GET ADDRESS USING DEVICE ID
						String didpref = dashboardDetailItem.getDid().trim();
						
						SharedPreferences spHomeActivity = PreferenceManager.getDefaultSharedPreferences(homeContext);
						
						// The "<dd>" placeholder in the single-address template is replaced with
						// the encoded device id.
						String ltstr= Apputils.single_didaddress_list;
						
						ltstr = ltstr.replaceAll("<dd>", URLEncoder.encode(didpref));
						
						
						// check server url pref
						
						int selectedurl = spHomeActivity.getInt("serverurl_pref",1);
											
						String serverpath = "http://gps.tracking.example/";
						
						if(selectedurl==2)
						{
							serverpath = "http://gps2.tracking.example/";
						}
						
						System.out.println(serverpath+ltstr);
					
					try
					{
						// Passes this row's TextView and model so the reply updates both.
						new getDashboardAddress(txtLocation, dashboardDetailItem)
						.execute(serverpath+ltstr);
					
					}catch(Exception e)
					{
						e.printStackTrace();
					}
					
					
				}
				}
			});
			
			
				if(flaggps)
				{
					// Green when the model's gps flag is true, red when it is false.
					imgGPS.setImageResource(R.mipmap.gps_green);					
				}
				else if(!flaggps)
				{
					imgGPS.setImageResource(R.mipmap.gps_red);
				}else
				{
					imgGPS.setImageResource(R.mipmap.gps_gray);
				}
			
			// AC 
				if(ac.contains("true"))
				{
						// ac is on
						imgAC.setImageResource(R.mipmap.ac_green);
					
				}
				else if(ac.contains("false"))
				{
							// ac is off
						imgAC.setImageResource(R.mipmap.ac_red);
					
					
				}else
				{
						// ac is gray
					imgAC.setImageResource(R.mipmap.ac_gray);
					
				}
				
				// Lower-cased text containing "true" gives green and "false" red; any other value,
				// such as an empty string, gives gray.
				if(power.contains("true"))
				{
					// On
					imgPWR.setImageResource(R.mipmap.pwr_green);
				}
				else if(power.contains("false"))
				{
					// Off
					imgPWR.setImageResource(R.mipmap.pwr_red);
				}
				else
				{
					imgPWR.setImageResource(R.mipmap.pwr_gray);
				}
			
			// Same three-way rule as power, applied to ignition.
			if(ign.contains("true"))
			{
				// Ignition is on
				imgIGN.setImageResource(R.mipmap.ing_green);
			}
			else if(ign.contains("false"))
			{
				// Ignition is off
				imgIGN.setImageResource(R.mipmap.ing_red);
			}else
			{
				imgIGN.setImageResource(R.mipmap.ing_gray);
			}
			

			 String dthc = dashboardDetailItem.getDdate();
			 String spdthc = dashboardDetailItem.getSpeed();
			 
			 String dvndsplt = dashboardDetailItem.getDname();
			 // Builds the photo file name by removing spaces, hyphens, dots and parentheses:
			 // "AB-12 (X)" becomes "AB12X". The photo dialog and the upload button apply the same
			 // rule, so all three must stay identical.
			 String dvn = dvndsplt.replace(" ", "").replace("-", "").replace(".", "").replace("(", "").replace(")", "");
			 dvn = dvn.trim();
			 
			// A saved photo replaces the status icon entirely; the date, speed and ignition rules
			// below apply only when none exists.
			if(listValidFiles(dvn+".png").size()>0) 
			{
				 Bitmap bm= null;
				 bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()+"/LIVETRACK/DownloadImages/"+dvn+".png");
				 imgVehicle.setImageBitmap(bm);
			 }
			 else
			 {
				 
	 			 // A date shorter than 10 characters cannot hold a full yyyy-MM-dd prefix and
	 			 // falls to the no-data icons.
	 			 if(dthc.length()>=10){
			
						// Only a report whose first 10 characters equal today's date in the
						// device's time zone can show running, idle or stop; an older report shows
						// the no-data icon.
						String reportDay = dthc.substring(0,10).trim();
						  // get current date time with Calendar()
					      Calendar cal = Calendar.getInstance();
					      
					      SimpleDateFormat sdf1 = new SimpleDateFormat(
									"yyyy-MM-dd");
					      
					      String  currentDTime = sdf1.format(cal.getTime());
					 
					      
					      
					 if (currentDTime.equalsIgnoreCase(reportDay)) {
							           
						 
						  	 double dspd = 0.0;

						  	 try{
								dspd = Double.parseDouble(spdthc);
						  	 }catch(Exception e){}
							
					  	
							// Any positive speed means running; an unparsable speed stays 0.0 and
							// is judged by ignition instead.
							if(dspd>0){
								
								// The first matching substring wins, so a type such as "car
								// carrier bus" picks the car icon. Types with no match, or
								// matching van, android or jeep, also use the car image.
								if(type.contains("car"))
								{
									imgVehicle.setImageResource(R.drawable.car_running);
								}else if(type.contains("truck"))
								{
									imgVehicle.setImageResource(R.drawable.truck_running);
								}else if(type.contains("bike"))
								{
									imgVehicle.setImageResource(R.drawable.bike_running);
								}else if(type.contains("tripper"))
								{
									imgVehicle.setImageResource(R.drawable.trailor_running);
								}else if(type.contains("tempo"))
								{
									imgVehicle.setImageResource(R.drawable.tempo_running);
								}else if(type.contains("personal"))
								{
									imgVehicle.setImageResource(R.drawable.personal_tracker_running);
								}else if(type.contains("van"))
								{
									imgVehicle.setImageResource(R.drawable.car_running);
								}else if(type.contains("tractor"))
								{
									imgVehicle.setImageResource(R.drawable.trackter);
								}else if(type.contains("ambulance"))
								{
									imgVehicle.setImageResource(R.drawable.ambulance);
								}else if(type.contains("bus"))
								{
									imgVehicle.setImageResource(R.drawable.bus_running);
								}else if(type.contains("android"))
								{
									imgVehicle.setImageResource(R.drawable.car_running);
								}else if(type.contains("jcb"))
								{
									imgVehicle.setImageResource(R.drawable.construction_vehicle_running);
								
								}
								else if(type.contains("jeep"))
								{
									imgVehicle.setImageResource(R.drawable.car_running);
								
								}
								else
								{
									imgVehicle.setImageResource(R.drawable.car_running);									
								}
								
								
							}else{
							   // else if no then check ignition
								  if(ign.contains("true"))
									{
									// idle
									 if(type.contains("car"))
									 {
										 // Idle icons use the same type order as the running set.
										 imgVehicle.setImageResource(R.drawable.car_idle);
									 }else if(type.contains("truck"))
									 {
										 imgVehicle.setImageResource(R.drawable.truck_idle);
									}
									 else if(type.contains("bike"))
									 {
										 imgVehicle.setImageResource(R.drawable.bike_idle);
									}
									 else if(type.contains("tripper"))
									 {
										 imgVehicle.setImageResource(R.drawable.trailor_idle);
									}else if(type.contains("tempo"))
									 {
										 imgVehicle.setImageResource(R.drawable.tempo_idle);
									}else if(type.contains("personal"))
									 {
										 imgVehicle.setImageResource(R.drawable.personal_tracker_idle);
									}else if(type.contains("van"))
									 {
										 imgVehicle.setImageResource(R.drawable.car_idle);
									}else if(type.contains("tractor"))
									 {
										 imgVehicle.setImageResource(R.drawable.trackter);
									}else if(type.contains("ambulance"))
									 {
										 imgVehicle.setImageResource(R.drawable.ambulance);
									}else if(type.contains("bus"))
									 {
										 imgVehicle.setImageResource(R.drawable.bus_idle);
									}else if(type.contains("android"))
									 {
										 imgVehicle.setImageResource(R.drawable.car_idle);
									}else if(type.contains("jcb"))
									{
										 imgVehicle.setImageResource(R.drawable.construction_vehicle_idle);
									
									}
									else if(type.contains("jeep"))
									{
										 imgVehicle.setImageResource(R.drawable.car_idle);
									
									}
									else
									 {
										 imgVehicle.setImageResource(R.drawable.car_idle);
									}

								}else{
									// stop
									
									 if(type.contains("car"))
									 {
										 // Stop icons: speed not positive and ignition not
										 // containing "true".
										 imgVehicle.setImageResource(R.drawable.car_stop);
									 }else if(type.contains("truck"))
									 {
										 imgVehicle.setImageResource(R.drawable.truck_stop);
									}
									 else if(type.contains("bike"))
									 {
										 imgVehicle.setImageResource(R.drawable.bike_stop);
									}
									 else if(type.contains("tripper"))
									 {
										 imgVehicle.setImageResource(R.drawable.trailor_stop);
									}else if(type.contains("tempo"))
									 {
										 imgVehicle.setImageResource(R.drawable.tempo_stop);
									}else if(type.contains("personal"))
									 {
										 imgVehicle.setImageResource(R.drawable.personal_tracker_stop);
									}else if(type.contains("van"))
									 {
										 imgVehicle.setImageResource(R.drawable.car_stop);
									}else if(type.contains("tractor"))
									 {
										 imgVehicle.setImageResource(R.drawable.trackter);
									}else if(type.contains("ambulance"))
									 {
										 imgVehicle.setImageResource(R.drawable.ambulance);
									}else if(type.contains("bus"))
									 {
										 imgVehicle.setImageResource(R.drawable.bus_stop);
									}else if(type.contains("android"))
									 {
										 imgVehicle.setImageResource(R.drawable.car_stop);
									}else if(type.contains("jcb"))
									{
										 imgVehicle.setImageResource(R.drawable.construction_vehicle_stop);
									
									}
									else if(type.contains("jeep"))
									{
										 imgVehicle.setImageResource(R.drawable.car_stop);
									
									}
									else
									 {
										 imgVehicle.setImageResource(R.drawable.car_stop);
									}
									 
								}
							}

						} else {
						       // data pending
							
							 if(type.contains("car"))
							 {
								 // Today's date did not match, so the type's no-data icon is
								 // shown.
								 imgVehicle.setImageResource(R.drawable.car_nodata);
							 }else if(type.contains("truck"))
							 {
								 imgVehicle.setImageResource(R.drawable.truck_nodata);
							}
							 else if(type.contains("bike"))
							 {
								 imgVehicle.setImageResource(R.drawable.bike_nodata);
							}
							 else if(type.contains("tripper"))
							 {
								 imgVehicle.setImageResource(R.drawable.trailor_nodata);
							}else if(type.contains("tempo"))
							 {
								 imgVehicle.setImageResource(R.drawable.tempo_nodata);
							}else if(type.contains("personal"))
							 {
								 imgVehicle.setImageResource(R.drawable.personal_tracker_nodata);
							}else if(type.contains("van"))
							 {
								 imgVehicle.setImageResource(R.drawable.car_nodata);
							}else if(type.contains("tractor"))
							 {
								 imgVehicle.setImageResource(R.drawable.trackter);
							}else if(type.contains("ambulance"))
							 {
								 imgVehicle.setImageResource(R.drawable.ambulance);
							}else if(type.contains("bus"))
							 {
								 imgVehicle.setImageResource(R.drawable.bus_nodata);
							}else if(type.contains("android"))
							 {
								 imgVehicle.setImageResource(R.drawable.car_nodata);
							}else if(type.contains("jcb"))
							{
								imgVehicle.setImageResource(R.drawable.construction_vehicle_nodata);
							
							}
							else if(type.contains("jeep"))
							{
								imgVehicle.setImageResource(R.drawable.car_nodata);
							
							}
							else
							 {
								 imgVehicle.setImageResource(R.drawable.car_nodata);
							}
							
							
						}
			 }
	 			 else{
							 if(type.contains("car"))
							 {
								 // Same no-data choice as the stale-date branch above.
								 imgVehicle.setImageResource(R.drawable.car_nodata);
							 }else if(type.contains("truck"))
							 {
								 imgVehicle.setImageResource(R.drawable.truck_nodata);
							}
							 else if(type.contains("bike"))
							 {
								 imgVehicle.setImageResource(R.drawable.bike_nodata);
							}
							 else if(type.contains("tripper"))
							 {
								 imgVehicle.setImageResource(R.drawable.trailor_nodata);
							}else if(type.contains("tempo"))
							 {
								 imgVehicle.setImageResource(R.drawable.tempo_nodata);
							}else if(type.contains("personal"))
							 {
								 imgVehicle.setImageResource(R.drawable.personal_tracker_nodata);
							}else if(type.contains("van"))
							 {
								 imgVehicle.setImageResource(R.drawable.car_nodata);
							}else if(type.contains("tractor"))
							 {
								 imgVehicle.setImageResource(R.drawable.trackter);
							}else if(type.contains("ambulance"))
							 {
								 imgVehicle.setImageResource(R.drawable.ambulance);
							}else if(type.contains("bus"))
							 {
								 imgVehicle.setImageResource(R.drawable.bus_nodata);
							}else if(type.contains("android"))
							 {
								 imgVehicle.setImageResource(R.drawable.car_nodata);
							}else if(type.contains("jcb"))
							{
								imgVehicle.setImageResource(R.drawable.construction_vehicle_nodata);
							
							}
							else if(type.contains("jeep"))
							{
								imgVehicle.setImageResource(R.drawable.car_nodata);
							
							}
							else
							 {
								 imgVehicle.setImageResource(R.drawable.car_nodata);
							}
				 }
			 }

			
			// Opens a full-window dialog that previews the device's saved photo and lets the user
			// pick a new one.
			imgVehicle.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					
					Dialog dial = new Dialog(homeContext);
					 dial.getWindow();
					 // requestWindowFeature has to come before setContentView, or Android throws.
					 dial.requestWindowFeature(Window.FEATURE_NO_TITLE);
					 dial.setContentView(R.layout.uploadimage);
					 dial.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
					 
					// Stored in the fragment field so onActivityResult can refresh this preview;
					// opening another dialog replaces it.
					imagecarupload = (ImageView)dial.findViewById(R.id.imagecarupload);
					 
					 Button buttonupload = (Button)dial.findViewById(R.id.buttonupload);
					 Button buttoncancel = (Button)dial.findViewById(R.id.buttoncancel);
					 
					 
					 String dvndsplt = dashboardDetailItem.getDname();
					 String dvn = dvndsplt.replace(" ", "").replace("-", "").replace(".", "").replace("(", "").replace(")", "");
					 dvn = dvn.trim();
					 
					if(listValidFiles(dvn+".png").size()>0) 
					{
						 Bitmap bm= null;
						 bm = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory().toString()+"/LIVETRACK/DownloadImages/"+dvn+".png");
						 // Shows the saved photo when listValidFiles finds it, else the
						 // placeholder image.
						 imagecarupload.setImageBitmap(bm);
					
					}else{
						
						imagecarupload.setImageResource(R.drawable.noimage);
					}
					 buttonupload.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
							// Set only on upload, just before the picker opens, so
							// onActivityResult saves under this device's name.
							imgnm = dashboardDetailItem.getDname();
							imgnm = imgnm.replace(" ", "").replace("-", "").replace(".", "").replace("(", "").replace(")", "").trim();
							imgnm = imgnm + ".png"; 
							
							Intent intent = new Intent();
							intent.setType("image/*");
							intent.setAction(Intent.ACTION_GET_CONTENT);
							// Called on the fragment, so the result comes back to this fragment's
							// onActivityResult with PICK_IMAGE_REQUEST.
							startActivityForResult(Intent.createChooser(intent, "Select Image"), PICK_IMAGE_REQUEST);
							
						}
					});
					 
					 buttoncancel.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
						
							dial.dismiss();
						}
					});
										
					
					dial.show();
					
				}
			
			});
					
			return view;	
		}
		
		/**
		 * Android's Filter runs performFiltering on a worker thread and publishResults on the UI
		 * thread, so only publishResults touches the adapter's shown list.
		 */
		private class RecordFilter extends Filter {

		    @Override
		    protected FilterResults performFiltering(CharSequence constraint) {

		        FilterResults results = new FilterResults();
		        
		        System.out.println("filter text===="+constraint);
		        
		        // A null or empty constraint returns the full list object itself, not a copy.
		        if (constraint == null || constraint.length() == 0) {
		        	System.out.println("---------No need for filter--------");
		        	List<ModelClassDeviceList> filterList = allItems;
		        	
		        	results.values = filterList;
        			results.count = filterList.size();
		        	
		        } else {
		            List<ModelClassDeviceList> filterList = new ArrayList<ModelClassDeviceList>();
		            for (ModelClassDeviceList ci : allItems) {
		                // Case-insensitive substring match on the name: "ab" matches "XAB-1". Only
		                // names are searched.
		                if (ci.getDname().toUpperCase().contains(constraint.toString().toUpperCase())) {
		                    filterList.add(ci);
		                }
		            }
		            results.values = filterList;
		            results.count = filterList.size();
		        }
		        return results;
		    }
		 
		    @Override
		    protected void publishResults(CharSequence constraint,
		            FilterResults results) {

		        // Now we have to inform the adapter about the new list filtered
		        if (results.count == 0)
		        {
		        	 System.out.println("if results.count == 0");
		        	// Both branches replace the shown list and redraw; with zero matches the list
		        	// becomes empty.
		        	dashboardDetailItems = (List<ModelClassDeviceList>) results.values;
		        	notifyDataSetChanged();
		        	
		        }
		        else {
		        	System.out.println("else results.count == 0");

		            dashboardDetailItems = (List<ModelClassDeviceList>) results.values;
		            notifyDataSetChanged();
		        }
		    }
		    		   
		}
		
		
	}
}
