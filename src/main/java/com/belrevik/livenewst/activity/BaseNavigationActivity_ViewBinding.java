/*
 * Binds and releases the toolbar title view of a BaseNavigationActivity. The one-argument
 * constructor searches from the window's decor view, and the lookup throws if the view is absent.
 * unbind clears the activity reference and the field, and a second call throws.
 */
package com.belrevik.livenewst.activity;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belrevik.livenewst.R;

public class BaseNavigationActivity_ViewBinding implements Unbinder {
    private BaseNavigationActivity target;

    public BaseNavigationActivity_ViewBinding(BaseNavigationActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    public BaseNavigationActivity_ViewBinding(BaseNavigationActivity target, View source) {
        this.target = target;

        target.textViewToolBarTitle = Utils.findRequiredViewAsType(source, R.id.textViewToolBarTitle, "field 'textViewToolBarTitle'", TextView.class);
    }

    @Override
    public void unbind() {
        BaseNavigationActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.textViewToolBarTitle = null;
    }
}
