/*
 * Orders RssItems newest first by comparing the second item's publication date to the first's,
 * reversing the natural order.
 */
package com.syvetor.tempotouch.adapter;

import java.util.Comparator;

final class RssItemDateComparator implements Comparator {

	@Override
	public int compare(Object object1, Object object2) {
		return compareItems((RssItem) object1, (RssItem) object2);
	}

	public int compareItems(RssItem rssItem1, RssItem rssItem2) {
		return rssItem2.getPubDate().compareTo(rssItem1.getPubDate());
	}

}
