package com.mitanex.boxme2;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 * Level spinner adapter: the given strings, shown at textSize sp both in the spinner and in its
 * drop-down list.
 */
public class SpinnerAdapter extends ArrayAdapter<String> 
{
	private int textSize;
	
	public SpinnerAdapter(Context context, int resource, String[] items, int textSize)
	{
		super(context, resource, items);
		this.textSize = textSize;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		return sized(super.getView(position, convertView, parent));
	}
	
	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent)
	{
		return sized(super.getDropDownView(position, convertView, parent));
	}
	
	private View sized(View view)
	{
		((TextView) view).setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
		return view;
	}
}
