/*
 * Caches a drawer entry row's label and icon views, so recycled rows skip view lookups.
 */
package com.syvetor.tempotouch.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class EntryViewHolder {
	TextView label;
	ImageView icon;
}
