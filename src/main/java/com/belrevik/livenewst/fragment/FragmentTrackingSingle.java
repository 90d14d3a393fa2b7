package com.belrevik.livenewst.fragment;

public class FragmentTrackingSingle extends BaseFragment {
}
