package com.belrevik.livenewst.fragment;

public class FragmentFleetSummaryReport extends BaseFragment {
}
