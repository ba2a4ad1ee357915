/*
 * Binds a list of RssItem entries to feed cards in a RecyclerView. createItemViewHolder reads
 * shared preferences to pick the list or grid card layout and the low-bandwidth flag, overwriting
 * the values passed to the constructor. It also stores the Context and typeface that
 * bindItemViewHolder later uses, so binding relies on a holder having been created first.
 * bindItemViewHolder formats the date, then chooses between an image card and a text card based on
 * the image URL and the low-bandwidth flag.
 */
package com.syvetor.tempotouch.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.koushikdutta.ion.Ion;
import com.syvetor.tempotouch.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class RssItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private ArrayList<RssItem> items;
	private int layoutId;
	private Typeface typeface;
	private Context context;
	private Boolean lowBandwidthMode;

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast holds because createItemViewHolder only ever returns ItemViewHolder.
		bindItemViewHolder((ItemViewHolder) holder, position);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		return createItemViewHolder(viewGroup, viewType);
	}

	public RssItemAdapter(ArrayList<RssItem> items, int layoutId, Boolean lowBandwidthMode) {
		this.items = items;
		this.layoutId = layoutId;
		this.lowBandwidthMode = lowBandwidthMode;
	}

	public ItemViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
		context = viewGroup.getContext();
		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(context);
		Boolean isSmallCard = pref.getBoolean("isSmallCard", false);
		// The "isSmallCard" preference picks view_list when true and view_grid otherwise; the
		// constructor's layoutId is replaced here on every creation.
		layoutId = (isSmallCard) ? context.getResources().getIdentifier("view_list", "layout",
				context.getPackageName()) : context.getResources().getIdentifier("view_grid", "layout",
				context.getPackageName());
		lowBandwidthMode = pref.getBoolean("lowbandwidthmode", false);
		typeface = Typeface.createFromAsset(viewGroup.getContext().getAssets(), "fonts/RobotoSlab-Light.ttf");
		View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(layoutId, viewGroup, false);
		return new ItemViewHolder(itemView);
	}

	@SuppressLint("NewApi")
	public void bindItemViewHolder(ItemViewHolder itemViewHolder, int i) {
		RssItem item = items.get(i);
		itemViewHolder.title.setText(Html.fromHtml(item.getTitle()));
		itemViewHolder.title.setTypeface(this.typeface);
		if (item.getTimestamp() > 0) {
			String myFormatString = "E dd MMM yyyy HH:mm";
			SimpleDateFormat sdf = new SimpleDateFormat(myFormatString, Locale.US);
			// Timestamps are in seconds and are scaled to milliseconds, so 1,500 seconds becomes
			// 1,500,000 ms; the result is formatted in US English in the device's default time
			// zone.
			String date = sdf.format(new Date(item.getTimestamp() * 1000));
			itemViewHolder.date.setText(date);
		} else if (item.getPubDate().equals("")) {
			itemViewHolder.date.setText("");
		} else {
			itemViewHolder.date.setText(item.getPubDate());
		}
		Resources r = this.context.getResources();
		// Converts 50 dp to pixels; at density 2.0 this gives 100 px of top padding for the image
		// card.
		int bigtopbottom = (int) (50 * r.getDisplayMetrics().density);
		// The image card is used only when the item has an image URL and low-bandwidth mode is
		// off; otherwise the thumbnail is hidden.
		if (!item.getImageUrl().isEmpty() && !lowBandwidthMode) {
			itemViewHolder.thumbnail.setVisibility(View.VISIBLE);
			try {
				// An OutOfMemoryError while starting the image load is swallowed so binding can
				// continue.
				Ion.with(itemViewHolder.thumbnail).placeholder(R.drawable.loading).error(R.drawable.loading).load(item.getImageUrl());
			} catch (OutOfMemoryError e) {
				/* ignore */
			}

			// bigContainer exists only in a layout that defines it; otherwise the image styling is
			// skipped.
			if (itemViewHolder.bigContainer != null) {
				itemViewHolder.bigContainer.setMinimumHeight(0);
				itemViewHolder.bigContainer.setPadding(0, bigtopbottom, 0, 0);
				itemViewHolder.description.setVisibility(View.GONE);
				itemViewHolder.providerLogo.setImageResource(R.drawable.logoprovider);
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					itemViewHolder.bigContainer.setBackground(context.getResources().getDrawable(
							R.drawable.bigcontainer_image));
				} else {
					itemViewHolder.bigContainer.setBackgroundDrawable(context.getResources().getDrawable(
							R.drawable.bigcontainer_image));
				}
				itemViewHolder.title.setTextColor(context.getResources().getColor(R.color.title_color_withimage));
				itemViewHolder.title.setShadowLayer(2.0f, 2f, 2f, Color.BLACK);
			}
		} else {
			// Holders are recycled, so each path sets padding, minimum height, background, title
			// colour and shadow to undo what the other path applied. When smallContainer is
			// absent, this branch expects bigContainer to be present.
			if (itemViewHolder.smallContainer != null) {
				LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
				itemViewHolder.smallContainer.setLayoutParams(param);
			} else {
				itemViewHolder.bigContainer.setPadding(0, 0, 0, 0);
				itemViewHolder.bigContainer.setMinimumHeight(context.getResources().getDimensionPixelSize(
						R.dimen.bigcontainer_minheight2));
				itemViewHolder.providerLogo.setImageResource(R.drawable.logoprovider);
				itemViewHolder.bigContainer.setBackgroundColor(context.getResources().getColor(
						R.color.bigcontainer_noimage));
				itemViewHolder.title.setTextColor(context.getResources().getColor(R.color.title_color_noimage));
				itemViewHolder.title.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
				itemViewHolder.description.setTypeface(typeface);
				itemViewHolder.description.setVisibility(View.VISIBLE);
				itemViewHolder.description.setText(Html.fromHtml(item.getDescription()));
			}
			itemViewHolder.thumbnail.setVisibility(View.GONE);
		}
		if (lowBandwidthMode) {
			if (itemViewHolder.bigContainer != null) {
				itemViewHolder.bigContainer.setMinimumHeight(context.getResources().getDimensionPixelSize(
						R.dimen.bigcontainer_minheight2));
				itemViewHolder.bigContainer.setBackgroundColor(context.getResources().getColor(
						R.color.bigcontainer_noimage));
				itemViewHolder.title.setTextColor(context.getResources().getColor(R.color.title_color_noimage));
				itemViewHolder.title.setShadowLayer(0f, 0f, 0f, Color.TRANSPARENT);
				itemViewHolder.description.setTypeface(typeface);
				itemViewHolder.description.setVisibility(View.VISIBLE);
				itemViewHolder.description.setText(Html.fromHtml(item.getDescription()));
			}
		}
		// Every item shows the same fixed provider name.
		itemViewHolder.providerName.setText("News.example");

	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public boolean containsItem(RssItem item) {
		for (RssItem rssItem : this.items) {
			if (rssItem.getLink().equalsIgnoreCase(item.getLink())) {
				return true;
			}
		}
		return false;
	}
}
