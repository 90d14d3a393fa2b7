package com.belrevik.livenewst.fragment;

public class FragmentMaintainance extends BaseFragment {
}
