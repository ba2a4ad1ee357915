/*
 * Caches a row's title and image views, avoiding repeated lookups.
 */
package com.syvetor.tempotouch.adapter;

import android.widget.ImageView;
import android.widget.TextView;

public class ViewHolder {
	TextView title;
	ImageView image;

}
