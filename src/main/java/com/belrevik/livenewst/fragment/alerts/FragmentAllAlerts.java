package com.belrevik.livenewst.fragment.alerts;

import com.belrevik.livenewst.fragment.BaseFragment;

public class FragmentAllAlerts extends BaseFragment {
}
