/*
 * Spinner adapter over device models that shows each item's getDname text. The closed spinner
 * reuses ArrayAdapter's own TextView from the constructor's resource and restyles it. Each
 * dropdown row is inflated fresh from the spinnerwhite layout instead. Both paths index the same
 * list handed to super, so positions line up.
 */
package com.belrevik.livenewst.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.model.ModelClassDeviceNameAll;

import java.util.List;

public class CustomAdapter extends ArrayAdapter<ModelClassDeviceNameAll> {

    private Context activity;
    private List<ModelClassDeviceNameAll> data;

    LayoutInflater inflater;

    public CustomAdapter(Context act, int tvResId, List<ModelClassDeviceNameAll> objects) {
        super(act, tvResId, objects);
        activity = act;
        data = objects;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    // This funtion called for each row ( Called data.size() times )
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cast needs the tvResId layout to be a bare TextView; the text ArrayAdapter set from
        // toString is then replaced by the device name.
        TextView v = (TextView) super.getView(position, convertView, parent);
        v.setMaxWidth(110);
        v.setPadding(0, 5, 0, 5);
        v.setTextColor(Color.parseColor("#000000"));
        v.setText(data.get(position).getDname());
        return v;
    }

    public View getCustomView(int position, View convertView, ViewGroup parent) {

        // convertView is ignored, so a new row is inflated for every dropdown position.
        View row = inflater.inflate(R.layout.spinnerwhite, parent, false);
        String dname = data.get(position).getDname();
        TextView main_text = (TextView) row.findViewById(R.id.spinnerTarget);

        main_text.setText(dname);

        return row;
    }


}
