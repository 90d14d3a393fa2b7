/*
 * Spinner adapter that renders device models by their getDname text, using the
 * template_spinnertitle layout for the selected item and for every dropdown row. getView and
 * getCustomView build identical rows, so both spinner states look the same. The tvResId given to
 * the constructor only reaches ArrayAdapter and is not used by these overrides.
 */
package com.belrevik.livenewst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.model.ModelClassDeviceNameAll;

import java.util.List;

public class DeviceAdapter extends ArrayAdapter<ModelClassDeviceNameAll> {
	
	private Context activity;
    private List<ModelClassDeviceNameAll> data;
    private String TAG ="TemplateAdapter";
	LayoutInflater inflater;
	
	public DeviceAdapter(Context act, int tvResId, List<ModelClassDeviceNameAll> objects) {
		super(act, tvResId, objects);
	    activity = act;
	    data = objects;
	    // The inflater is fetched once here and used by both row builders.
	    inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	@Override 
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
	    return getCustomView(position, convertView, parent);
	}
    // This funtion called for each row ( Called data.size() times )
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on each call and convertView is never reused; attach is false, so
        // the parent supplies layout params without the row being added to it.
        View row = inflater.inflate(R.layout.template_spinnertitle, parent, false);
        String main_text = data.get(position).getDname();
        TextView main_text_view = (TextView) row.findViewById(R.id.spinnerTargetttl);
        main_text_view.setText(main_text);
        return row;
    }
    
    public View getCustomView(int position, View convertView, ViewGroup parent) {
        View row = inflater.inflate(R.layout.template_spinnertitle, parent, false);
        String main_text = data.get(position).getDname();
        TextView main_text_view = (TextView) row.findViewById(R.id.spinnerTargetttl);
        main_text_view.setText(main_text);
        return row;
    }
}
