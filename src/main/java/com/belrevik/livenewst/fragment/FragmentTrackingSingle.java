package com.belrevik.livenewst.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;


import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.model.ModelClassDeviceList;
import com.belrevik.livenewst.util.Apputils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The vehicle saved as "didpref" on the map, with its row of details, and the way to its playback.
 * Back returns to the list that opened it (pagepos 4, pageposfromback).
 */
public class FragmentTrackingSingle extends BaseFragment implements OnMapReadyCallback {

	private Context homeContext;
	private GoogleMap googleMap;
	private LinearLayout llVehicleDetail;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_trackingsingle, container, false);
		homeContext = HomeActivity.contMain;
		Apputils.pagepos = 4;
		HomeActivity.textViewToolBarTitle.setText("Tracking");
		llVehicleDetail = (LinearLayout) rootView.findViewById(R.id.llVehicleDetail);

		ReportForm.checkNetwork(homeContext);

		rootView.findViewById(R.id.btnPlayback).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback reads the same "didpref".
				ReportForm.open(homeContext, HomeActivity.fragmentplayback);
			}
		});

		((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapTrackingSingle)).getMapAsync(this);
		return rootView;
	}

	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;
		String did = PreferenceManager.getDefaultSharedPreferences(homeContext).getString("didpref", "");
		ReportForm.fetch(homeContext, Apputils.single_did_list.replaceAll("<dd>", ReportForm.enc(did)), new ReportForm.Result() {
			@Override
			public void show(String result) {
				showVehicle(result);
			}
		});
	}

	/** The vehicles of a device list answer (getVehileByMid, getVehicleBydeviceid). */
	static List<ModelClassDeviceList> parseVehicles(String result) throws JSONException {
		List<ModelClassDeviceList> list = new ArrayList<ModelClassDeviceList>();
		JSONArray jsonArray = new JSONArray(result);
		for (int i = 0; i < jsonArray.length(); i++) {
			JSONObject jsonObject = jsonArray.getJSONObject(i);
			ModelClassDeviceList vehicle = new ModelClassDeviceList();
			vehicle.setLocation(jsonObject.getString("location"));
			vehicle.setSpeed(jsonObject.getString("speed"));
			vehicle.setDdate(jsonObject.getString("ddate"));
			vehicle.setDname(jsonObject.getString("dname"));
			vehicle.setAc(jsonObject.getString("ac"));
			vehicle.setIgnition(jsonObject.getString("ignition"));
			vehicle.setPower(jsonObject.getString("power"));
			vehicle.setDid(jsonObject.getString("did"));
			vehicle.setLatlang(jsonObject.getString("latlang"));
			vehicle.setType(jsonObject.getString("type"));
			vehicle.setLastmove(jsonObject.getString("lastmove"));
			vehicle.setBattery(jsonObject.getString("Battery"));
			vehicle.setHoldtime(jsonObject.getString("holdtime"));
			vehicle.setGps(jsonObject.getBoolean("gps"));
			list.add(vehicle);
		}
		return list;
	}

	/**
	 * The vehicle's row as the list of all vehicles (FragmentTotal) draws it: the icon for its type
	 * and state, name, speed, time, location and the GPS/power/AC/ignition icons.
	 */
	static View vehicleRow(Context context, ModelClassDeviceList vehicle) {
		List<ModelClassDeviceList> one = new ArrayList<ModelClassDeviceList>();
		one.add(vehicle);
		return new FragmentTotal().new DashboardDetaiAdapter(context, one, one).getView(0, null, null);
	}

	/** The row's vehicle icon as a map marker's. */
	static BitmapDescriptor vehicleIcon(View row) {
		ImageView imgVehicle = (ImageView) row.findViewById(R.id.imgVehicle);
		return BitmapDescriptorFactory.fromBitmap(((BitmapDrawable) imgVehicle.getDrawable()).getBitmap());
	}

	/** "lat,lng" split at the last comma, as the lists read latlang. */
	static LatLng latLng(String latlang) {
		int comma = latlang.lastIndexOf(",");
		return new LatLng(Double.parseDouble(latlang.substring(0, comma).trim()),
				Double.parseDouble(latlang.substring(comma + 1).trim()));
	}

	/** Shows the vehicle of the single_did_list answer: its row and its marker. */
	private void showVehicle(String result) {
		try {
			ModelClassDeviceList vehicle = parseVehicles(result).get(0);

			// Here the row only shows the vehicle: its list actions belong to the list.
			View row = vehicleRow(homeContext, vehicle);
			row.findViewById(R.id.imgaddrefresh).setVisibility(View.GONE);
			row.findViewById(R.id.imgaddshare).setVisibility(View.GONE);
			row.findViewById(R.id.imgComplain).setVisibility(View.GONE);
			row.findViewById(R.id.imgVehicle).setOnClickListener(null);
			llVehicleDetail.removeAllViews();
			llVehicleDetail.addView(row);

			LatLng position = latLng(vehicle.getLatlang());
			googleMap.clear();
			googleMap.addMarker(new MarkerOptions().position(position).title(vehicle.getDname()).icon(vehicleIcon(row)));
			googleMap.animateCamera(CameraUpdateFactory.newLatLngZoom(position, 15));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
