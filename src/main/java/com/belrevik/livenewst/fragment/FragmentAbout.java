/*
 * Shows the static about layout and, while building it, updates the home screen's shared page
 * position and toolbar title.
 */
package com.belrevik.livenewst.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.activity.HomeActivity;
import com.belrevik.livenewst.util.Apputils;

public class FragmentAbout  extends BaseFragment{

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

         rootView = inflater.inflate(R.layout.about, container, false);

        Apputils.pagepos =2;
        // Relies on HomeActivity having set its static title view before this fragment is created.
        HomeActivity.textViewToolBarTitle.setText("About Us");

        return rootView;

    }


}
