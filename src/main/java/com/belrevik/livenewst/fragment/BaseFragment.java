/*
 * Shared fragment superclass for the app's screens; its one override only forwards
 * onActivityCreated to Fragment.
 */
package com.belrevik.livenewst.fragment;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

public abstract class BaseFragment extends Fragment {


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
}
