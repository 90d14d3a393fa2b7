package com.belrevik.livenewst.fragment;

public class FragmentSpeedDistReport extends BaseFragment {
}
