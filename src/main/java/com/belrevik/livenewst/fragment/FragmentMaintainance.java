/*
 * Menu screen: the view and expired buttons swap shared HomeActivity fragment instances into
 * content_frame with a back-stack entry, and the add button starts AddMaintainanceActivity.
 */
package com.belrevik.livenewst.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.AddMaintainanceActivity;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.util.Apputils;

/** The maintenance menu: view maintenance, expired maintenance and add maintenance. */
public class FragmentMaintainance extends BaseFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_maintainance, container, false);
		Apputils.pagepos = 2;
		HomeActivity.textViewToolBarTitle.setText("Maintainance");

		// The fragments are the instances held by HomeActivity, so every tap shows the same object
		// again.
		open(rootView, R.id.btnViewMaintainance, HomeActivity.fragmentViewMaintainance);
		open(rootView, R.id.btnExpiredMaintainance, HomeActivity.fragmentExpiredMaintainance);
		rootView.findViewById(R.id.btnAddMaintainance).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(getActivity(), AddMaintainanceActivity.class));
			}
		});
		return rootView;
	}

	/**
	 * Binds one button to a transaction; getActivity() is used at click time, when the fragment is
	 * attached.
	 */
	private void open(View rootView, int buttonId, final Fragment fragment) {
		rootView.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FragmentTransaction ft1 = getActivity().getSupportFragmentManager().beginTransaction();
				ft1.replace(R.id.content_frame, fragment);
				// The back-stack entry lets Back return to this menu; its name is the fragment's
				// toString.
				ft1.addToBackStack(String.valueOf(fragment));
				ft1.commit();
			}
		});
	}
}
