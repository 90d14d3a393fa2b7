/*
 * List adapter that shows received GcmMessage entries as rows with title, message and arrival
 * time. getCount sets how many rows the list asks for. getView fills a recycled or newly inflated
 * list_row view from the message at that index, alternating two background selectors.
 */
package com.belrevik.livenewst.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belrevik.livenewst.R;
import com.belrevik.livenewst.model.GcmMessage;

import java.util.LinkedList;
import java.util.List;

public class LazyAdapter extends BaseAdapter {
	
	private Context activity;
	private List<GcmMessage> data;
	/**
	 * Static, so every instance shares one inflater; each constructor call replaces it.
	 */
	private static LayoutInflater inflater=null;
	private String adaptview="";

	public LazyAdapter(Context a, LinkedList<GcmMessage> d, String adaptvie) {
		activity = a;
		data=d;
		adaptview=adaptvie;
		inflater = (LayoutInflater)activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		// Returns the boxed position, not the message; a caller that needs the GcmMessage must
		// read it from the list.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View vi=convertView;
		if(convertView==null)
			vi = inflater.inflate(R.layout.list_row, null);
		
		LinearLayout rellaynotifrow = (LinearLayout)vi.findViewById(R.id.rellay_listrow);
		TextView title = (TextView)vi.findViewById(R.id.titleTxt); // title
		TextView message = (TextView)vi.findViewById(R.id.messageTxt); // message
		TextView arrivedTime = (TextView)vi.findViewById(R.id.arrivedTime); // arrivedTime
		GcmMessage msgs = data.get(position);
		
		// Odd positions get list_selectortwo and even ones list_selector, so row 3 uses the
		// second. Both branches set it because a recycled view keeps its old background.
		if(position%2==1)
		{
			rellaynotifrow.setBackgroundResource(R.drawable.list_selectortwo);
		}
		else
		{
			rellaynotifrow.setBackgroundResource(R.drawable.list_selector);
		}
		// Setting all values in listview
		title.setText(msgs.getTitle());
		message.setText(msgs.getMessage());
		
		arrivedTime.setText(msgs.getDateTime()+"");
		
		return vi;
	}
}
