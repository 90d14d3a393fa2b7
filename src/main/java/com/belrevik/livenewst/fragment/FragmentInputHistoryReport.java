package com.belrevik.livenewst.fragment;

public class FragmentInputHistoryReport extends BaseFragment {
}
