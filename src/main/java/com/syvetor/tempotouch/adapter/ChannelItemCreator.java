/*
 * Parcelable creator for ChannelItem: createFromParcel and newArray forward to public helpers that
 * call ChannelItem's Parcel constructor or allocate a ChannelItem array of the requested size.
 */
package com.syvetor.tempotouch.adapter;

import android.os.Parcel;
import android.os.Parcelable;

final class ChannelItemCreator implements Parcelable.Creator<ChannelItem> {

	@Override
	public ChannelItem createFromParcel(Parcel in) {
		return readChannelItem(in);
	}

	@Override
	public ChannelItem[] newArray(int size) {
		return newChannelItemArray(size);
	}

	public ChannelItem readChannelItem(Parcel in) {
		return new ChannelItem(in);
	}

	public ChannelItem[] newChannelItemArray(int size) {
		return new ChannelItem[size];
	}
}
