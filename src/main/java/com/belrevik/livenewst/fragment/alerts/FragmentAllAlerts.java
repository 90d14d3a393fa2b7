/*
 * Alerts menu: each of four buttons replaces the content frame with its screen and puts the change
 * on the back stack, so Back returns here. Three targets are fragment instances held by
 * HomeActivity; the overstay devices fragment is created each time this view is built and reused
 * across taps on its button.
 */
package com.belrevik.livenewst.fragment.alerts;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.fragment.BaseFragment;
import com.belrevik.livenewst.fragment.FragmentOverstay;
import com.belrevik.livenewst.util.Apputils;

/** The alerts menu: overstay, digital-input and max-speed alert lists, and the overstay devices. */
public class FragmentAllAlerts extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_allalerts, container, false);
		Apputils.pagepos = 2;
		HomeActivity.textViewToolBarTitle.setText("Alerts");

		open(rootView, R.id.btnOverstayAlerts, HomeActivity.fragmentAllOverstayalrts);
		open(rootView, R.id.btnDigitalAlerts, HomeActivity.fragmentAllDigitalalrts);
		open(rootView, R.id.btnMaxSpeedAlerts, HomeActivity.fragmentAllMaxalrts);
		open(rootView, R.id.btnOverstayDevices, new FragmentOverstay());
		return rootView;
	}

	private void open(View rootView, int buttonId, final Fragment fragment) {
		rootView.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				fragmentTransaction.replace(R.id.content_frame, fragment);
				// The back-stack entry is named by the fragment's toString.
				fragmentTransaction.addToBackStack(String.valueOf(fragment));
				fragmentTransaction.commit();
			}
		});
	}
}
