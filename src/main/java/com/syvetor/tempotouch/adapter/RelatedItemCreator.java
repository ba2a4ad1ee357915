/*
 * Parcelable creator that rebuilds a RelatedItem through its Parcel constructor and allocates
 * typed arrays; the untyped interface methods delegate to the typed ones.
 */
package com.syvetor.tempotouch.adapter;

import android.os.Parcel;
import android.os.Parcelable;

final class RelatedItemCreator implements Parcelable.Creator {

	@Override
	public Object createFromParcel(Parcel parcel) {
		return readFromParcel(parcel);
	}

	@Override
	public Object[] newArray(int size) {
		return newTypedArray(size);
	}

	public RelatedItem readFromParcel(Parcel parcel) {
		return new RelatedItem(parcel);
	}

	public RelatedItem[] newTypedArray(int size) {
		return new RelatedItem[size];
	}
}
