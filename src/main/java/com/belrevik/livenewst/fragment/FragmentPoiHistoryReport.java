package com.belrevik.livenewst.fragment;

public class FragmentPoiHistoryReport extends BaseFragment {
}
