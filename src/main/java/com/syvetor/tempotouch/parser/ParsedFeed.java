/*
 * Carries one parsed article's title, HTML body, date text, image address, category and related
 * links from the parser to its callers; after construction, only getters are exposed.
 */
package com.syvetor.tempotouch.parser;

import com.syvetor.tempotouch.adapter.RelatedItem;

import java.util.ArrayList;

public class ParsedFeed {

	private String body;
	private String title;
	private String date;
	private String imageUrl;
	private String source;
	private String category;
	/**
	 * The constructor replaces this list with the argument, which is stored and returned as is, so
	 * a null argument makes getRelatedItems return null.
	 */
	private ArrayList<RelatedItem> relatedItems = new ArrayList();

	/**
	 * The argument order differs from the field order: title comes before body.
	 */
	public ParsedFeed(String title, String body, String date, String imageUrl, String source, String category, ArrayList<RelatedItem> relatedItems) {
		this.body = body;
		this.title = title;
		this.date = date;
		this.imageUrl = imageUrl;
		this.relatedItems = relatedItems;
		this.source = source;
		this.category = category;
	}

	public String getTitle() {
		return title;
	}

	public String getBody() {
		return body;
	}

	public String getDate() {
		return date;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getCategory() {
		return category;
	}

	public ArrayList<RelatedItem> getRelatedItems() {
		return relatedItems;
	}
}
