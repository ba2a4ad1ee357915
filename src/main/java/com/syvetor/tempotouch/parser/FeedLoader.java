/*
 * Turns three kinds of channel source into RssItem lists: an RSS feed, an HTML listing page and a
 * JSON array. Each parser resets its per-item fields, fills them from the source, and converts the
 * date to epoch seconds plus an offset. Every item with a non-empty link is both stored through
 * DatabaseHelper and added to the returned list. The list is sorted with RssItem.DATE_COMPARATOR
 * only after all inserts, just before it is returned.
 */
package com.syvetor.tempotouch.parser;

import android.content.Context;
import android.text.Html;

import com.syvetor.tempotouch.adapter.DatabaseHelper;
import com.syvetor.tempotouch.adapter.RssItem;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.parser.Parser;
import org.jsoup.select.Elements;

public class FeedLoader {

	/**
	 * Seconds added to every parsed publication time; 3600 seconds is one hour.
	 */
	int timeOffset;
	String baseUrl;
	DatabaseHelper databaseHelper;

	public FeedLoader(Context context) {
		databaseHelper = DatabaseHelper.getInstance(context);
		timeOffset = 3600;
		baseUrl = "http://www.tempo.co";
	}

	/**
	 * Reads linked items from RSS XML. The title, link and pubDate elements are required: if one
	 * is missing, the select returns null, and the exception is caught by the outer catch, which
	 * ends the loop while keeping the items already added.
	 */
	public ArrayList<RssItem> parseRss(int id, String html, String channel) {
		ArrayList<RssItem> list = new ArrayList();
		final SimpleDateFormat formatter = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss z", Locale.US);

		try {

			Document doc = Jsoup.parse(html, "", Parser.xmlParser());
			int number = 1;
			String title = "";
			String link = "";
			String description = "";
			String image = "";
			long pubDate = 0;
			String pubDateString = "";
			String guid = "";
			for (Element item : doc.select("item")) {
				// number starts at 1 and grows only for items with a link, so at most 25 linked
				// items are kept and unlinked items don't count toward that limit.
				if (number > 25)
					break;

				title = "";
				link = "";
				description = "";
				image = "";
				pubDate = 0;
				pubDateString = "";
				guid = "";
				
				//title
				title = item.select("title").first().text();

				//image
				Element imageurl = item.select("image").first();
				if (imageurl != null) {
					image = imageurl.text();
				} else {
					imageurl = item.select("enclosure").first();
					if (imageurl != null) {
						image = imageurl.attr("url");
					}
				}
				
				//link
				link = item.select("link").first().text();
				
				//id
				Element itemguid = item.select("guid").first();
				if (itemguid != null) {
					guid = itemguid.text();
				}

				//description
				Element itemDesc = item.select("description").first();

				if (itemDesc != null) {
					description = itemDesc.text();

					if(image.equals("")){
						// The leading .* is greedy and stops at line breaks, so the captured src
						// is that of the last img on the first line that holds one.
						Pattern pattern = Pattern.compile(".*<img[^>]*src=\"([^\"]*)", Pattern.CASE_INSENSITIVE);
						Matcher matcher = pattern.matcher(description);
						if(matcher.find())
						{
							image = matcher.group(1);
						} 
					}

					// The description text is itself HTML markup; parsing it again reduces it to
					// plain text after the image has been taken from it.
					description = Jsoup.parse(description).text();
				}
				
				//image from the encoded content
				Element itemImg = item.getElementsByTag("content:encoded").first();
				if (itemImg != null) {			
					String img = itemImg.text();
					if(image.equals("")){
						Pattern pattern = Pattern.compile(".*<img[^>]*src=\"([^\"]*)", Pattern.CASE_INSENSITIVE);
						Matcher matcher = pattern.matcher(img);
						if(matcher.find())
						{
							image = matcher.group(1);
						} 
					}
				}				
				
				if(!image.equals("")) {
					if (!image.contains("http://") && !image.contains("https://")) {
						image = "http://" + image;
					}
					image = image.replace("tempointeraktif.com", "tempo.co");

					image = image+"&width=300";
				}

				pubDateString = item.select("pubDate").first().text();

				try {
					Date date = formatter.parse(pubDateString);
					// Milliseconds become seconds, then the offset is added: 1,000,000,000,000 ms
					// gives 1,000,000,000 s, then 1,000,003,600. A date that fails to parse leaves
					// pubDate at 0, and the item is still kept.
					pubDate = date.getTime()/1000;
					pubDate = pubDate+timeOffset;
				} catch (ParseException e) {
					e.printStackTrace();
				}			

				if (!link.equals("")) {
					title = Html.fromHtml(title).toString();
					description = Html.fromHtml(description).toString();
					// Html.fromHtml decodes entities left in the title and description, and any
					// &quot; still in the title becomes an apostrophe; each item is written to the
					// database as soon as it is parsed.
					RssItem rssItem = new RssItem(id, title.replaceAll("&quot;", "\'"), link, image, description, pubDate, "", guid, "");
					list.add(rssItem);
					databaseHelper.insertRssItem(rssItem);

					number++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Collections.sort(list, RssItem.DATE_COMPARATOR);

		return list;
	}
	
	/**
	 * Scrapes a listing page in two layouts, div.lastUpdate articles and then div.allStory list
	 * items, appending both to one list with no item limit. Only OutOfMemoryError is caught here,
	 * so other exceptions reach the caller.
	 */
	public ArrayList<RssItem> parseListing(int id, String html, String channel) {
		ArrayList<RssItem> list = new ArrayList();
		
		try {
			 
			String title = "";
			String link = "";
			String description = "";
			String image = "";
			long pubDate = 0;
			String pubDateString = "";
			// Expects the day, an English month name, the year, the word 'at', then the time, with
			// kk reading hours 1 to 24.
			final SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy 'at' kk:mm", Locale.ENGLISH);

			Document doc = Jsoup.parse(html);
			
			Elements articles = doc.select("div.lastUpdate article");
			 if(articles != null){
			 	for(Element article : articles) {
					title = "";
					link = "";
					description = "";
					image = "";
					pubDate = 0;
					pubDateString = "";
					
					//title and link
					Element linkItem = article.select("h3 a").first();
					if (linkItem != null) {
						title = linkItem.text();
						link = linkItem.attr("href");
						
						// Links without 'http' get the base address prefixed; for id 1000014,
						// String.replace then swaps every 'www' in the result, not only the one in
						// the host.
						if(!link.contains("http")) {
							link = "http://www.tempo.co"+link;
							if(id == 1000014){
								link = link.replace("www", "property");
							}
						}
					}
					
					//description
					Element itemDesc = article.select("p").first();
					if (itemDesc != null) {
						description = itemDesc.text();
					}
										
					Element itemImg = article.select("a img").first();
					if (itemImg != null) {			
						image = itemImg.attr("src");
					}
					
					// Thumbnails whose address contains nopic_300 count as having no image.
					if(image.contains("nopic_300")){
						image = "";
					}
					
					if(!image.equals("")) {
						if (!image.contains("http")) {
							image = "http://www.tempo.co"+image;
						}
					}
					
					Element itemTime = article.select("p.day-time").first();
					if (itemTime != null) {
						pubDateString = itemTime.text();
					}			
						
					// A missing or unparseable time leaves pubDate at 0, while the raw text is
					// still stored in the item.
					if(!pubDateString.equals("")) {
						try {
							Date date = formatter.parse(pubDateString);
							pubDate = date.getTime()/1000;
							pubDate = pubDate+timeOffset;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
						
					if (!link.equals("")) {
						title = Html.fromHtml(title).toString();
						description = Html.fromHtml(description).toString();
						// Unlike parseRss, this stores the raw date string and no guid.
						RssItem rssItem = new RssItem(id, title, link, image, description, pubDate, pubDateString, "", "");
						databaseHelper.insertRssItem(rssItem);
						list.add(rssItem);
					}
				}
			}
			 
			// Same steps as the first layout with different selectors; these items are appended
			// after the first layout's and sorted together with them.
			Elements li = doc.select("div.allStory li");
			if(li != null){
				for(Element article : li) {
					title = "";
					link = "";
					description = "";
					image = "";
					pubDate = 0;
					pubDateString = "";
					
					//title and link
					Element linkItem = article.select("div.detail a").first();
					if (linkItem != null) {
						title = linkItem.text();
						link = linkItem.attr("href");
						if(!link.contains("http")) {
							link = "http://www.tempo.co"+link;
							if(id == 1000014){
								link = link.replace("www", "property");
							}
						}
					}
					
					//description
					Element itemDesc = article.select("div.detail p").first();
					if (itemDesc != null) {
						description = itemDesc.text();
					}
										
					Element itemImg = article.select("a.thumbnail img").first();
					if (itemImg != null) {			
						image = itemImg.attr("src");
					}
					
					if(image.contains("nopic_300")){
						image = "";
					}
					
					if(!image.equals("")) {
						if (!image.contains("http")) {
							image = "http://www.tempo.co"+image;
						}
					}
					
					Element itemTime = article.select("p.day-time").first();
					if (itemTime != null) {
						pubDateString = itemTime.text();
					}			
						
					if(!pubDateString.equals("")) {
						try {
							Date date = formatter.parse(pubDateString);
							pubDate = date.getTime()/1000;
							pubDate = pubDate+timeOffset;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
						
					if (!link.equals("")) {
						title = Html.fromHtml(title).toString();
						description = Html.fromHtml(description).toString();
						RssItem rssItem = new RssItem(id, title, link, image, description, pubDate, pubDateString, "", "");
						databaseHelper.insertRssItem(rssItem);
						list.add(rssItem);
					}
				}
			}
			
		} catch(OutOfMemoryError e) {
		}

		Collections.sort(list, RssItem.DATE_COMPARATOR);
		return list;
	}

	/**
	 * Reads a top-level JSON array of objects with title, url, caption, image and created fields.
	 * A source that fails to parse, or is not an array, raises an exception that is caught,
	 * leaving jsonarray null, so an empty list is returned.
	 */
	public ArrayList<RssItem> parseJson(int id, String jsonSource, String channel) {
		ArrayList<RssItem> list = new ArrayList();
		JsonArray jsonarray = null;
		try {
			jsonarray = (JsonArray) new JsonParser().parse(jsonSource);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if(jsonarray != null) {
			// z expects a time-zone name right after the seconds, with no separator.
			SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd'T'kk:mm:ssz",Locale.US);

			String title = "";
			String link = "";
			String description = "";
			String image = "";
			Long pubDate = 0L;
			String pubDateString = "";

			for(int i = 0; i < jsonarray.size(); i++){
				title = "";
				link = "";
				description = "";
				image = "";
				pubDate = 0L;
				pubDateString = "";

				try {
					// Fields are read in this order, and a missing or null one throws, so the
					// fields before it keep their values and later ones stay empty; an object
					// lacking url keeps link empty and is skipped.
					JsonObject cms = jsonarray.get(i).getAsJsonObject();

					title = cms.get("title").getAsString();
					link = cms.get("url").getAsString();
					description = cms.get("caption").getAsString();
					image = cms.get("image").getAsString();	
					pubDateString = cms.get("created").getAsString();

				} catch (Exception e) {
					e.printStackTrace();
				}

				// Runs even after a read failure; an empty or unparseable created value leaves
				// pubDate at 0.
				try {
					Date date = fmt.parse(pubDateString); 
					pubDate = date.getTime()/1000;
					pubDate = pubDate+timeOffset;
				} catch (Exception e) {
					e.printStackTrace();
				}

				if(!link.equals("")){
					title =  Html.fromHtml(title).toString();
					description = Html.fromHtml(description).toString();
					RssItem rssItem = new RssItem(id, title, link, image, description, pubDate, pubDateString, "", "");
					databaseHelper.insertRssItem(rssItem);
					list.add(rssItem);
				}
			}
		}

		Collections.sort(list, RssItem.DATE_COMPARATOR);

		return list;

	}

}
