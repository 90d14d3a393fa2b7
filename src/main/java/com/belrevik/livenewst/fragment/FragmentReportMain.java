package com.belrevik.livenewst.fragment;

public class FragmentReportMain extends BaseFragment {
}
