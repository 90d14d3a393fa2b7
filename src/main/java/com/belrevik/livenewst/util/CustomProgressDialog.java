package com.belrevik.livenewst.util;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.belrevik.livenewst.R;

/** The app's "please wait" dialog: a spinner with no title. */
public class CustomProgressDialog extends Dialog {

    public CustomProgressDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
