/*
 * Callback receiving a tapped row's view and its adapter position.
 */
package com.syvetor.tempotouch.adapter;

import android.view.View;

public interface OnItemClickListener {
	public void onItemClick(View view, int position);
}
