/*
 * Parcelable creator that rebuilds an RssItem through its Parcel constructor and allocates typed
 * arrays; untyped interface methods delegate to typed ones.
 */
package com.syvetor.tempotouch.adapter;

import android.os.Parcel;
import android.os.Parcelable;

final class RssItemCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel parcel) {
		return readFromParcel(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newTypedArray(size);
	}

	public RssItem readFromParcel(Parcel parcel) {
		return new RssItem(parcel);
	}

	public RssItem[] newTypedArray(int size) {
		return new RssItem[size];
	}
}
