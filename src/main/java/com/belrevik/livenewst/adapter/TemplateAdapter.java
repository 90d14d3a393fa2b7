package com.belrevik.livenewst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belrevik.livenewst.R;

import java.util.List;

public class TemplateAdapter extends ArrayAdapter<String> {
	
	private Context activity;
    private List<String> data;
    private String TAG ="TemplateAdapter";
	LayoutInflater inflater;
	
	  public TemplateAdapter(Context act, int tvResId, List<String> objects) {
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
          View row = inflater.inflate(R.layout.template_spinnertitle, parent, false);
          String main_text = data.get(position);
          TextView main_text_view = (TextView) row.findViewById(R.id.spinnerTargetttl);
          main_text_view.setText(main_text);
          return row;
      }
	  
	  // This funtion called for each row ( Called data.size() times )
	  public View getCustomView(int position, View convertView, ViewGroup parent) {
	    // Inflating the layout for the custom Spinner
	    View row = inflater.inflate(R.layout.template_spinnertitle, parent, false);
	    
	    // Getting current item from data(List) object
	    String main_text = data.get(position);
	    
	    // Setting value to the textview
	    TextView main_text_view = (TextView) row.findViewById(R.id.spinnerTargetttl);
	    main_text_view.setText(main_text);
	    
	    // Finally returning the converted view
	    return row;
	  }

}
