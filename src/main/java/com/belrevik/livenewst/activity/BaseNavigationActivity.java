/*
 * Base activity that binds ButterKnife views each time a layout is set and swaps fragments into a
 * container; the two replace methods differ only in the slide animations.
 */
package com.belrevik.livenewst.activity;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.belrevik.livenewst.R;

public class BaseNavigationActivity extends AppCompatActivity {

    TextView textViewToolBarTitle;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Binding must follow super.setContentView, since the views exist only once the layout is
        // inflated.
        ButterKnife.bind(this);
    }

    void replaceFragment(Fragment fragment, int containerViewId, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // No addToBackStack, so Back does not return to the replaced fragment.
        transaction.replace(containerViewId, fragment, tag);
        transaction.commit();
    }

    void replaceFragment1(Fragment fragment, int containerViewId, String tag) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Animations must be set before replace to apply to it.
        transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
        transaction.replace(containerViewId, fragment, tag);
        transaction.commit();
    }
}
