package com.belrevik.livenewst.fragment;

public class FragmentStopageReport extends BaseFragment {
}
