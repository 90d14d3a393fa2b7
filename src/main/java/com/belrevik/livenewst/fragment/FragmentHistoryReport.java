/*
 * Lets the user pick a device, a from/to date pair and a reporting interval, then fetches that
 * device's location history as JSON and lists it, one row per record. The device list lives in the
 * shared Apputils.alldevicelist, which AsyncTaskDevice fills only when it is empty and which the
 * spinner adapter wraps, so spinner positions index that list directly. The apply button validates
 * the inputs and fills the Apputils URL templates, and getDashboardDetailTask downloads and parses
 * the result into deviceList for DashboardDetaiAdapter. Every request picks its host from the
 * "serverurl_pref" preference. Tapping a row's location area resolves its address on demand, using
 * the device id saved by the last apply.
 */
package com.belrevik.livenewst.fragment;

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
import com.belrevik.livenewst.model.ModelClassHistory;
import com.belrevik.livenewst.util.Apputils;
import com.belrevik.livenewst.util.CustomProgressDialog;
import com.belrevik.livenewst.util.NetworkCheck;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentHistoryReport extends BaseFragment implements SeekBar.OnSeekBarChangeListener{
	private Context homeContext;
	private List<ModelClassHistory> deviceList = new ArrayList<ModelClassHistory>();
	private ListView lvDD;
	private DashboardDetaiAdapter adapter;
	private ProgressBar pb_status;
	private CustomProgressDialog pdDetail;
	private ImageView imgAnimation;
	/**
	 * Device id chosen at the last successful apply; the row address lookups reuse it, so they
	 * always query the device of the list currently shown.
	 */
	private String devidsel="";
	private Button btndtapply;
	private EditText edtfrmdt,edttodt;
	/**
	 * Seed values for the from-date picker, overwritten by its listener so the dialog reopens on
	 * the last picked day; month is 0-based as Calendar and DatePicker use it.
	 */
	private int mYear,mMonth,mDay;
	private int mYear1,mMonth1,mDay1;
	private Spinner spindevice;
	protected ListView lvVehiclerpt;
	private View rootView;
	/**
	 * Static, so it refers to the seek bar of the most recently created view of any instance of
	 * this class.
	 */
	private static SeekBar seekBar;
	private TextView txtSpeedX;
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
			rootView = inflater.inflate(R.layout.report_history, container, false);
			homeContext=HomeActivity.contMain;
			Apputils.pagepos=7;
			pdDetail=new CustomProgressDialog(homeContext);
			HomeActivity.textViewToolBarTitle.setText("History Report");

			edtfrmdt=(EditText) rootView.findViewById(R.id.edtfrmdt);
			edttodt=(EditText) rootView.findViewById(R.id.edttodt);
			btndtapply=(Button) rootView.findViewById(R.id.btndtapply);
			spindevice=(Spinner) rootView.findViewById(R.id.spindevice);
			lvDD=(ListView) rootView.findViewById(R.id.lvspeeddistance);
			pb_status=(ProgressBar) rootView.findViewById(R.id.pb_status);
			lvDD.setTextFilterEnabled(true);
			seekBar = (SeekBar) rootView.findViewById(R.id.speed);
			txtSpeedX =(TextView) rootView.findViewById(R.id.txtSpeedX);
			seekBar.setOnSeekBarChangeListener(this);
			// Starts at position 1, so the default interval is one hour; positions 0, 1 and 2 map
			// to 30, 60 and 120 minutes, and any other value falls back to 30.
			seekBar.setProgress(1);
			int progress=seekBar.getProgress();
			if(progress==0){
				txtSpeedX.setText("30 Minute");
			}
			else if(progress==1){
				txtSpeedX.setText("1 Hour");
			}
			else if(progress==2){
				txtSpeedX.setText("2 Hour");
			}
			else{
				txtSpeedX.setText("30 Minute");
			}
			// Both fields start at today's date in the same yyyy-MM-dd form that the apply handler
			// parses back.
			final Calendar c = Calendar.getInstance();
			SimpleDateFormat dateFormatt= new SimpleDateFormat("yyyy-MM-dd");		     
			String dateInStringt = dateFormatt.format(c.getTime());
			mYear = c.get(Calendar.YEAR);
			mMonth = c.get(Calendar.MONTH);
			mDay = c.get(Calendar.DAY_OF_MONTH);
			mYear1 = c.get(Calendar.YEAR);
			mMonth1 = c.get(Calendar.MONTH);
			mDay1 = c.get(Calendar.DAY_OF_MONTH);
			edtfrmdt.setText(dateInStringt);
			edttodt.setText(dateInStringt);
			ConnectivityManager connectivityManager = (ConnectivityManager) homeContext.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
			// A missing connection only shows a dialog; setup goes on, and later requests simply
			// fail.
			if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
				NetworkCheck.onCreateDialog(homeContext);
			} 
			// Devices are fetched only when the shared list is empty; otherwise the list loaded
			// earlier is reused as it is.
			if(Apputils.alldevicelist.size()<=0){
				new AsyncTaskDevice().execute("");
			}
			else{
				// set on the adapter of the spinner device
				 CustomAdapter dataAdapter = new CustomAdapter(homeContext,R.layout.spinnersimple, Apputils.alldevicelist);
				 spindevice.setAdapter(dataAdapter);
			}
			edtfrmdt.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					new DatePickerDialog(homeContext,  
							datePickerListener, mYear, mMonth, mDay).show(); }

			});
			edttodt.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					new DatePickerDialog(homeContext,  
							datePickerListener1, mYear1, mMonth1, mDay1).show(); }

			});
			btndtapply.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					// Any exception in this handler, including a date that does not parse, ends in
					// the "Invalid Date." toast.
					try{
						String strSpeedValue="30";
						int progress=seekBar.getProgress();
						if(progress==0){
							strSpeedValue="30";
						}
						else if(progress==1){
							strSpeedValue="60";
						}
						else if(progress==2){
							strSpeedValue="120";
						}
						else{
							strSpeedValue="30";
						}
						if(strSpeedValue.length()>1){}else{strSpeedValue="30";}
						if(Apputils.alldevicelist.size()>0){
							devidsel="";
							int selectedPosition =spindevice.getSelectedItemPosition();
							// The spinner adapter wraps Apputils.alldevicelist, so the selected
							// position is also the index of the chosen device in that list.
							devidsel=""+Apputils.alldevicelist.get(selectedPosition).getDid();
							if(devidsel!=null &&  devidsel.length()>0){

							}
							else{
								Toast.makeText(homeContext, "Please Select Any Device.", Toast.LENGTH_LONG).show();
								return;
							}
						}
						else{
							Toast.makeText(homeContext, "Please Select Any Device.", Toast.LENGTH_LONG).show();
							return;
						}
						SimpleDateFormat myFormat = new SimpleDateFormat("yyyy-MM-dd");
						// Formatting today and parsing it back drops the time of day, so the
						// comparisons below work on whole days, like the parsed field values.
						Date dateCurrent =  myFormat.parse(myFormat.format(Calendar.getInstance().getTime()));
						String inputString1 = edtfrmdt.getText().toString().trim();
						String inputString2 = edttodt.getText().toString().trim();
						Date date1 = myFormat.parse(inputString1);
						Date date2 = myFormat.parse(inputString2);
						// Both dates must be today or earlier; a later date stops the request.
						if((date1.before(dateCurrent) || date1.equals(dateCurrent)) && (date2.before(dateCurrent) || date2.equals(dateCurrent))){}else{Toast.makeText(homeContext, "Date should not be greater then Current Date.", Toast.LENGTH_LONG).show();return;}
						if((date1.before(date2) || date1.equals(date2))){}else{Toast.makeText(homeContext, "From Date should be less then To Date.", Toast.LENGTH_LONG).show();return;}
						long diff = date2.getTime() - date1.getTime();
						// Whole days between the dates, truncated: same day gives 0 and
						// consecutive days give 1, both accepted; dates two days apart give 2 and
						// are rejected.
						long days = diff / (24 * 60 * 60 * 1000);
						if(days>=2){Toast.makeText(homeContext, "Date diffrence not allowed more then 1 Days.", Toast.LENGTH_LONG).show();return;}
						String strfrmdate=edtfrmdt.getText().toString().trim();
						String strtodate=edttodt.getText().toString().trim();
						// Each value is URL-encoded before it is placed into its template
						// placeholder, which also keeps '$' and '\' out of the replacement text
						// that replaceAll would otherwise treat specially.
						String history_report_url = Apputils.history_report1.replaceAll("<sdt>", URLEncoder.encode(strfrmdate)).replaceAll("<edt>", URLEncoder.encode(strtodate)).replaceAll("<did>",URLEncoder.encode(devidsel)).replaceAll("<min>", URLEncoder.encode(strSpeedValue));

						SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(homeContext);
						// The preference defaults to 1; a value of 2 selects the second host, and
						// any other value keeps the first.
						int server=sharedPrefs.getInt("serverurl_pref", 1);
						String baseurlcur="http://gps.tracker-host.example";
						if(server==1){baseurlcur="http://gps.tracker-host.example";}
						if(server==2){baseurlcur="http://gps2.tracker-host.example";}
						baseurlcur+="/";
						String key=baseurlcur+history_report_url ;
						System.out.println(key);
						new getDashboardDetailTask().execute(key);}
					catch(Exception ex){
						Toast.makeText(homeContext, "Invalid Date.", Toast.LENGTH_SHORT).show();}}	
			});
			// Sets a thread policy that permits every operation, so StrictMode flags no disk or
			// network access on the calling thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		return rootView;
	}
	/**
	 * Zero-padded lookup tables: the picker month is 0-based and the day 1-based, so month index 2
	 * with day 5 becomes "-03-05", the same yyyy-MM-dd form the apply handler parses.
	 */
	private String[] arrDay=new String[]{"01","02","03","04","05","06","07","08","09","10","11","12","13","14","15","16","17","18","19","20","21","22","23","24","25","26","27","28","29","30","31"};       		 
	private String[] arrMonth=new String[]{"01","02","03","04","05","06","07","08","09","10","11","12"}; 
	private DatePickerDialog.OnDateSetListener datePickerListener = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
			mYear = selectedYear;
			mMonth = selectedMonth;
			mDay = selectedDay;
			if (edtfrmdt != null) 
	        {
	        	edtfrmdt.setText(new StringBuilder().append(mYear).append("-").append(arrMonth[mMonth]).append("-").append(arrDay[mDay-1])); }}};
	private DatePickerDialog.OnDateSetListener datePickerListener1 = new DatePickerDialog.OnDateSetListener() {
		public void onDateSet(DatePicker view, int selectedYear,int selectedMonth, int selectedDay) {
			mYear1 = selectedYear;
			mMonth1 = selectedMonth;
			mDay1 = selectedDay;
			if (edttodt != null) 
	        {
	        	edttodt.setText(new StringBuilder().append(mYear1).append("-").append(arrMonth[mMonth1]).append("-").append(arrDay[mDay1-1])); }  }};
	/**
	 * Loads every device for the "managerid" preference into the shared list and rebinds the
	 * spinner; a progress dialog covers the request from onPreExecute to onPostExecute.
	 */
	private class AsyncTaskDevice extends AsyncTask<String, Void, String>{
		final ProgressDialog progressDialog = new ProgressDialog(homeContext,R.style.MyTheme);
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Getting Devices.");
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			String URLValue="";
			String url="";
			try {	
					SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(homeContext);
					String mid=sharedPrefs.getString("managerid", "");
					url = Apputils.getdevice_name_all.replaceAll("<mid>", URLEncoder.encode(mid));
					int server=sharedPrefs.getInt("serverurl_pref", 1);
					String baseurlcur="http://gps.tracker-host.example";
					if(server==1){baseurlcur="http://gps.tracker-host.example";}
					if(server==2){baseurlcur="http://gps2.tracker-host.example";}
					baseurlcur+="/";
					String key=baseurlcur+url;
					System.out.println(key);
					URLValue = CustomHttpClient.executeHttpGet(key);
			} 
			catch (InterruptedException e) 
			{e.printStackTrace();
			} 
			catch (Exception e) 
			{ e.printStackTrace();}   
			// Returns an empty string on failure, which makes the JSONArray parse in onPostExecute
			// throw and clear the shared list.
			return URLValue;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try{	
				JSONArray JArray = new JSONArray(result);
				System.out.println("JArray===>"+JArray);
				// The old entries are cleared only when the reply holds at least one device, so an
				// empty array leaves the list unchanged.
				if(JArray.length()>0){ Apputils.alldevicelist.clear(); }
				for(int size=0;size<JArray.length();size++)
					{ModelClassDeviceNameAll modelClassDeviceNameAll=new ModelClassDeviceNameAll();
						JSONObject jsonobject = JArray.getJSONObject(size);
						String devicename=jsonobject.getString("dname").trim();
						String devid=jsonobject.getString("did");
						modelClassDeviceNameAll.setTick(false);
						modelClassDeviceNameAll.setDname(devicename);
						modelClassDeviceNameAll.setDid(devid);
						Apputils.alldevicelist.add(modelClassDeviceNameAll);}
				// set on the adapter of the spinner device
				 CustomAdapter dataAdapter = new CustomAdapter(homeContext,R.layout.spinnersimple, Apputils.alldevicelist);
				 spindevice.setAdapter(dataAdapter);
				progressDialog.dismiss();
				}  catch(Exception ex){   
					Apputils.alldevicelist.clear();
					progressDialog.dismiss(); }
		}	
	}
	/**
	 * Asks the platform Geocoder for a single match and joins its address lines, each followed by
	 * a newline; on an exception it returns a placeholder that still contains "Click", so the row
	 * stays tappable for another try.
	 */
	private String getCompleteAddressString(double LATITUDE, double LONGITUDE) {
		   String strAdd = "";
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
		    strAdd="Click here to get Location";
		   }
		   return strAdd;
		  }
	/**
	 * Builds each row from a ModelClassHistory record: date, speed with a " KM" suffix, address,
	 * and location text.
	 */
	public class DashboardDetaiAdapter extends BaseAdapter {
		Context context;LayoutInflater inflater;List<ModelClassHistory> devicelist;
		public DashboardDetaiAdapter(Context context,List<ModelClassHistory> devicelist) {
			this.context = context;
			this.devicelist = devicelist;
			inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); }
		public int getCount() {return devicelist.size();}
		public Object getItem(int position) {return devicelist.get(position);}
		public long getItemId(int position) {return position;}	
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, so each row shows the record's current address,
			// including one resolved by an earlier tap.
			View row = inflater.inflate(R.layout.report_history_listitem, null);
			TextView tv_datetime=(TextView) row.findViewById(R.id.tv_runningValue);
			TextView long_time=(TextView) row.findViewById(R.id.textspeedmax);
			final TextView drivername=(TextView) row.findViewById(R.id.textdrivernm);
			TextView status=(TextView) row.findViewById(R.id.textcontact);
			LinearLayout linstloc=(LinearLayout) row.findViewById(R.id.linstloc);
			final ModelClassHistory vmpMessage = devicelist.get(position);
			tv_datetime.setText(""+vmpMessage.getDate());
			long_time.setText(vmpMessage.getSpeed()+" KM");
			drivername.setText(""+vmpMessage.getAddress());
			status.setText(""+vmpMessage.getLocation());	
			// resolve the address on demand when the placeholder text is still shown
			linstloc.setOnClickListener(new View.OnClickListener(){
				public void onClick(View v) {
					String laddress=vmpMessage.getAddress();
					System.out.println(laddress);
					// Records start with the "Click Here To Get Location" placeholder, so the
					// lookup runs only until an address has been stored for the record.
					if(laddress.contains("Click")){
						System.out.println("click start");
						final String latitute=vmpMessage.getLatitute();
						final String langitude=vmpMessage.getLangitude();
				    	 try{
								SharedPreferences sharedPrefs=PreferenceManager.getDefaultSharedPreferences(homeContext);
					    		// The lookup sends the device id from the last apply together with
					    		// this record's coordinates.
					    		String single_didaddress_listlatlng = Apputils.single_didaddress_listlatlng.replaceAll("<dd>", URLEncoder.encode(devidsel)).replaceAll("<lt>", URLEncoder.encode(latitute)).replaceAll("<lg>",URLEncoder.encode(langitude));
					    		int server=sharedPrefs.getInt("serverurl_pref", 1);
					    		String baseurlcur="http://gps.tracker-host.example";
								if(server==1){baseurlcur="http://gps.tracker-host.example";}
								if(server==2){baseurlcur="http://gps2.tracker-host.example";}
								baseurlcur+="/";
								String key=baseurlcur+single_didaddress_listlatlng;
					    	 	System.out.println(key);
					    	 	// look the address up off the UI thread and show it when it comes
					    	 	new AsyncTask<String, Void, String>(){
					    	 		@Override
					    	 		protected String doInBackground(String... params) {
					    	 			try{
					    	 				String laddress1=ReverseGeocode.getFromLocation(params[0]);
					    	 				// fall back to the device geocoder when the server has no address
					    	 				if(laddress1.equalsIgnoreCase("N/A")){
					    	 					double latitude1=Double.parseDouble(""+latitute);
					    	 					double longitude1=Double.parseDouble(""+langitude);
					    	 					laddress1=getCompleteAddressString(latitude1,longitude1);
					    	 				}
					    	 				return laddress1;}
					    	 			catch(Exception ex){return null;}
					    	 		}
					    	 		@Override
					    	 		protected void onPostExecute(String laddress1) {
					    	 			if(laddress1==null){drivername.setText("N/A");return;}
					    	 			// Storing the address in the record lets rebuilt rows show
					    	 			// it, and the "Click" check then skips further lookups.
					    	 			vmpMessage.setAddress(laddress1);
					    	 			drivername.setText(""+laddress1);
					    	 		}
					    	 	}.execute(key);
							}
				    	 	catch(Exception ex){drivername.setText("N/A");  }
					}
				}
			});
			return row;}}

	/**
	 * Downloads the history for a finished URL and rebuilds the list; onPreExecute starts the
	 * loading animation, progress bar and dialog, and onPostExecute stops them before parsing.
	 */
	public class getDashboardDetailTask extends AsyncTask<String, Integer, String> 
	{
		@Override
		protected void onPostExecute(String result) 
		{			
			super.onPostExecute(result);	
			// stop the loading animation
			imgAnimation.clearAnimation();  
			// imgAnimation is looked up in onPreExecute, which AsyncTask always runs before
			// onPostExecute.
			imgAnimation.setVisibility(View.GONE);
			try{
				pdDetail.dismiss();
				pb_status.setVisibility(View.GONE);
			}
			catch(Exception e){e.printStackTrace();}
			// Previous results are dropped first, so a failed download shows an empty list, and a
			// parse error partway through keeps only the rows read before it.
			deviceList.clear();
			try 
			{					
				JSONArray JArray = new JSONArray(result);
				for(int size=0;size<JArray.length();size++)
				{	
					JSONObject jsonobject = JArray.getJSONObject(size);			
					ModelClassHistory infpage=new ModelClassHistory();

					// Strips "GMT" and ".0" from the server timestamp, leaving a plain date-time
					// string for display.
					String date=jsonobject.getString("date").replace("GMT", "").replace(".0", "").trim();
					infpage.setAddress("Click Here To Get Location");
					infpage.setDate(date);
					infpage.setLatitute(""+jsonobject.getString("latitute"));
					infpage.setLangitude(""+jsonobject.getString("Langitude"));
					infpage.setSpeed(jsonobject.getString("speed"));
					// Adds a space after "From" in the server's location text.
					infpage.setLocation(jsonobject.getString("Location").replace("From", "From "));
					deviceList.add(infpage);
				}
				// The "Data Not Available" toast appears only when the reply parses but holds no
				// records; a parse error shows no toast.
				if(deviceList.size()<=0){Toast.makeText(homeContext, "Data Not Available", Toast.LENGTH_LONG).show();}
				adapter = new DashboardDetaiAdapter(homeContext, deviceList);
				lvDD.setAdapter(adapter);
				adapter.notifyDataSetChanged();}
			
			catch (JSONException e) 
			{e.printStackTrace();
			// The adapter is rebound on failure too, so the list shows whatever deviceList holds
			// instead of the previous results.
			adapter = new DashboardDetaiAdapter(homeContext, deviceList);
			lvDD.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			}
		}

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();

			/// progress animation start
			imgAnimation=(ImageView)rootView.findViewById(R.id.imgAnimation);
			Animation animRotation = AnimationUtils.loadAnimation(homeContext,R.anim.dashboard_loading);
			imgAnimation.setVisibility(View.VISIBLE);
			imgAnimation.setAnimation(animRotation);
			animRotation.setFillAfter(true);
			animRotation.startNow();
			animRotation.start();
			/// progress animation end
			try{pb_status.setVisibility(View.VISIBLE);
				// The dialog cannot be dismissed by the user; only onPostExecute closes it.
				pdDetail.setCancelable(false);
				pdDetail.show();}
			catch(Exception e){e.printStackTrace();}	
		}
		@Override
		protected String doInBackground(String... params) {

			String URLValue="";
			try {		
				// On any failure the empty string stays as the result, and parsing it in
				// onPostExecute fails.
				URLValue = CustomHttpClient.executeHttpGet(params[0].toString());	
				
			} 
			// If failed, return default value..
			catch (Exception e) 
			{ e.printStackTrace();}
			
			return URLValue;
		}
	}
	/**
	 * Left empty: the interval label changes only when a drag ends, in onStopTrackingTouch.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
	}
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Same position-to-label mapping as in onCreateView; it has to stay in step with the 30,
		// 60 and 120 minute values the apply handler sends.
		int progress=seekBar.getProgress();
		if(progress==0){
			txtSpeedX.setText("30 Minute");
		}
		else if(progress==1){
			txtSpeedX.setText("1 Hour");
		}
		else if(progress==2){
			txtSpeedX.setText("2 Hour");
		}
		else{
			txtSpeedX.setText("30 Minute");
		}
	}
}
