/*
 * Represents a drawer section header that reports type 0 and is never enabled, so it appears as a
 * title that cannot be clicked. The create factory sets only the title, so getId returns 0 for
 * headers made through it.
 */
package com.syvetor.tempotouch.adapter;

public class NavSectionEntry implements NavDrawerItem {

	private int id;
	private String title;

	private NavSectionEntry() {
	}

	public static NavSectionEntry create(int id,String title) {
		NavSectionEntry item = new NavSectionEntry();
		item.setTitle(title);
		return item;
	}

	@Override
	public int getType() {
		return 0;
	}
	

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Override
	public boolean isEnabled() {
		return false;
	}

	@Override
	public int getId() {
		return id;
	}
}
