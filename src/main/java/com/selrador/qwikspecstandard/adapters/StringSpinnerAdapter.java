/*
 * Adapts a list of strings for a Spinner. The closed spinner shows the selected text with a down
 * arrow, while dropdown rows hide the arrow. getView and getDropDownView both delegate to
 * buildView and differ only in the arrow flag, and the colour of item 0 sets it apart from the
 * rest.
 */
package com.selrador.qwikspecstandard.adapters;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrador.qwikspecstandard.R;

import java.util.ArrayList;

public class StringSpinnerAdapter extends ArrayAdapter<String>
{
	/**
	 * Holds the same list handed to the superclass, so buildView and the base adapter's count read
	 * the same entries.
	 */
	private final ArrayList<String> items;
	
	private final Context context;
	
	public StringSpinnerAdapter(Context context, int layoutId, ArrayList<String> items)
	{
		super(context, layoutId, items);
		this.context = context;
		this.items = items;
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) 
	{
		return buildView(position, convertView, parent, false);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		return buildView(position, convertView, parent, true);
	}

	private View buildView(int position, View convertView, ViewGroup parent, boolean showArrow) 
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		
		// A fresh view is inflated on every call and convertView is never used.
		View v = inflater.inflate(R.layout.simple_spinner_item, parent, false);
		 TextView tv = (TextView) v.findViewById(R.id.text);
		tv.setText(items.get(position));
		
		// The first entry acts as a hint and is shown greyed out
		if (position != 0)
			tv.setTextColor(ContextCompat.getColor(context, R.color.Black));
		else
			tv.setTextColor(ContextCompat.getColor(context, R.color.colorGrey));
		ImageView downArrow = (ImageView)v.findViewById(R.id.down_arrow);
		// GONE, not INVISIBLE, so dropdown rows reserve no space for the hidden arrow.
		downArrow.setVisibility(showArrow ? View.VISIBLE : View.GONE);
		
		return v;
	}
}
