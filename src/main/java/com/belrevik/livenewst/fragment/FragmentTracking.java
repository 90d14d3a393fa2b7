package com.belrevik.livenewst.fragment;

public class FragmentTracking extends BaseFragment {
}
