package com.belrevik.livenewst.fragment;

public class FragmentTravelReport extends BaseFragment {
}
