/*
 * Caches the child views of one inflated feed card so the adapter can bind data without looking
 * them up again.
 */
package com.syvetor.tempotouch.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvetor.tempotouch.R;

public class ItemViewHolder extends RecyclerView.ViewHolder {
	public TextView title, date, description, providerName;
	public ImageView thumbnail, providerLogo;
	public LinearLayout smallContainer, bigContainer;

	/**
	 * Looks up every view once per inflation; an id missing from the inflated layout leaves its
	 * field null, and RssItemAdapter uses a null smallContainer or bigContainer to tell which card
	 * layout it is binding.
	 */
	public ItemViewHolder(View itemView) {
		super(itemView);
		thumbnail = (ImageView) itemView.findViewById(R.id.feedThumb);
		providerLogo = (ImageView) itemView.findViewById(R.id.providerLogo);
		title = (TextView) itemView.findViewById(R.id.feedTitle);
		date = (TextView) itemView.findViewById(R.id.feedDate);
		description = (TextView) itemView.findViewById(R.id.feedDesc);
		smallContainer = (LinearLayout) itemView.findViewById(R.id.smallcontainer);
		bigContainer = (LinearLayout) itemView.findViewById(R.id.bigcontainer);
		providerName = (TextView) itemView.findViewById(R.id.providerName);
	}
}
