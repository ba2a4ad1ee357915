/*
 * Caches a section row's label view, together with the adapter that created the row.
 */
package com.syvetor.tempotouch.adapter;

import android.widget.TextView;

class SectionViewHolder {
	final NavDrawerAdapter adapter;
	SectionViewHolder(NavDrawerAdapter adapter){
		this.adapter = adapter;
	}
	TextView label;
}
