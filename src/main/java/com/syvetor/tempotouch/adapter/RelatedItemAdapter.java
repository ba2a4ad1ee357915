/*
 * Binds RelatedItem entries to inflated rows, showing each title in a bundled slab font and
 * loading its picture with Ion. The untyped ArrayAdapter overrides for add, getItem and remove
 * cast to RelatedItem and route to the typed helpers. Those helpers work on the same list that was
 * handed to the superclass. The low-bandwidth preference is read once in the constructor and
 * applies to every row built afterwards.
 */
package com.syvetor.tempotouch.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.koushikdutta.ion.Ion;
import com.syvetor.tempotouch.R;

import java.util.ArrayList;

public class RelatedItemAdapter extends ArrayAdapter {

	private Context context;
	private int layoutResId;
	private ArrayList<RelatedItem> items;
	/**
	 * Static, so all adapter instances share it and each constructor reassigns it.
	 */
	protected static SharedPreferences preferences;
	boolean lowBandwidth;
	Typeface typeface;
	
	@Override
	public void add(Object object) {
		addItem((RelatedItem) object);
	}

	@Override
	public Object getItem(int index) {
		return getItemAt(index);
	}

	@Override
	public void remove(Object object) {
		removeItem((RelatedItem) object);
	}

	@SuppressWarnings("unchecked")
	public RelatedItemAdapter(Context context, int layoutResId, ArrayList<RelatedItem> items) {
		super(context, layoutResId, items);
		this.context = context;
		this.layoutResId = layoutResId;
		this.items = items;
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		typeface = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoSlab-Light.ttf");
		lowBandwidth = preferences.getBoolean("lowbandwidthmode", false);

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(layoutResId, null);

			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.relatedTitle);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.relatedImage);

			// Tagging the holder lets a recycled convertView reuse its looked-up child views in
			// the else branch.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// Rows read straight from the list given to the constructor, so position must be below its
		// size.
		RelatedItem item = items.get(position);
		if (item != null) {
			viewHolder.title.setText(item.getTitle());
			viewHolder.title.setTypeface(typeface);

			// An empty image address, or low bandwidth mode, hides the image.
			if ((item.getImageUrl().equals("")) || lowBandwidth) {
				viewHolder.image.setVisibility(View.GONE);
			} else {
				viewHolder.image.setVisibility(View.VISIBLE);
				// The loading drawable shows while the download runs and stays if it fails.
				Ion.with(viewHolder.image).placeholder(R.drawable.loading).error(R.drawable.loading).load(item.getImageUrl());
			}
		}
		
		return convertView;
	}

	/**
	 * Changes the shared backing list without notifying; call notifyDataSetChanged afterwards so
	 * the rows refresh.
	 */
	public void addItem(RelatedItem item) {
		items.add(item);
	}

	public void removeItem(RelatedItem item) {
		items.remove(item);
	}

	public RelatedItem getItemAt(int position) {
		return items.get(position);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

}
