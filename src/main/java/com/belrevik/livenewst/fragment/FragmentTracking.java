package com.belrevik.livenewst.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;


import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.model.ModelClassDeviceList;
import com.belrevik.livenewst.util.Apputils;

import java.util.HashMap;
import java.util.Map;

/**
 * Every vehicle of the stored "managerid" (Apputils.device_list) on the map. A tap on a vehicle
 * opens it in FragmentTrackingSingle, as a list row does.
 */
public class FragmentTracking extends BaseFragment implements OnMapReadyCallback, GoogleMap.OnMarkerClickListener {

	private Context homeContext;
	private GoogleMap googleMap;
	private Map<Marker, ModelClassDeviceList> markerVehicles = new HashMap<Marker, ModelClassDeviceList>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_tracking, container, false);
		homeContext = HomeActivity.contMain;
		// Not a page HomeActivity returns to, so Back goes to the dashboard.
		Apputils.pagepos = 3;
		HomeActivity.textViewToolBarTitle.setText("Tracking");

		ReportForm.checkNetwork(homeContext);

		((SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapTracking)).getMapAsync(this);
		return rootView;
	}

	@Override
	public void onMapReady(GoogleMap map) {
		googleMap = map;
		googleMap.setOnMarkerClickListener(this);
		String mid = PreferenceManager.getDefaultSharedPreferences(homeContext).getString("managerid", "");
		ReportForm.fetch(homeContext, Apputils.device_list.replaceAll("<mid>", ReportForm.enc(mid)), new ReportForm.Result() {
			@Override
			public void show(String result) {
				showVehicles(result);
			}
		});
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		ModelClassDeviceList vehicle = markerVehicles.get(marker);

		// The status FragmentTotal saves for a row: power on and moving "run", standing with the
		// ignition on "idle", else "stop"; power off "nodata".
		double speed = 0.0;
		try {
			speed = Double.parseDouble(vehicle.getSpeed());
		} catch (Exception e) {
		}
		String statuspref = !vehicle.getPower().equalsIgnoreCase("true") ? "nodata"
				: speed > 0 ? "run" : vehicle.getIgnition().toLowerCase().contains("true") ? "idle" : "stop";

		// No list to go back to: Back from the vehicle goes to the dashboard.
		Apputils.pageposfromback = 0;
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(homeContext).edit();
		editor.putString("didpref", vehicle.getDid().trim());
		editor.putString("statuspref", statuspref);
		editor.commit();

		ReportForm.open(homeContext, HomeActivity.fragmenttrackingsingle);
		return true;
	}

	/** Puts each vehicle of the device_list answer on the map with its list icon. */
	private void showVehicles(String result) {
		googleMap.clear();
		markerVehicles.clear();
		LatLngBounds.Builder bounds = new LatLngBounds.Builder();
		try {
			for (ModelClassDeviceList vehicle : FragmentTrackingSingle.parseVehicles(result)) {
				try {
					LatLng position = FragmentTrackingSingle.latLng(vehicle.getLatlang());
					View row = FragmentTrackingSingle.vehicleRow(homeContext, vehicle);
					Marker marker = googleMap.addMarker(new MarkerOptions().position(position)
							.title(vehicle.getDname()).icon(FragmentTrackingSingle.vehicleIcon(row)));
					markerVehicles.put(marker, vehicle);
					bounds.include(position);
				} catch (Exception e) {
					// a vehicle without a position stays off the map
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!markerVehicles.isEmpty()) {
			googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds.build(), 100));
		}
	}
}
