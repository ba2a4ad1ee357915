/*
 * Extracts a news article page into a ParsedFeed. The title and image come from og meta tags. The
 * body is taken from the main article container after navigation, share, ad, photo and date blocks
 * are stripped. Related links come from the first of several known layouts that yields any. An
 * exception during extraction is logged, and the finally block still builds a result from whatever
 * was gathered, but only when a body was found; otherwise parse returns null.
 */
package com.syvetor.tempotouch.parser;

import android.content.Context;

import com.syvetor.util.AppUtils;
import com.syvetor.tempotouch.adapter.RelatedItem;

import java.util.ArrayList;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class ArticleParser {

	int timeOffset;
	String baseUrl;
	int initialPage;

	public ArticleParser(Context context) {
		initialPage = 1;
		timeOffset = 3600;
		baseUrl = "http://www.tempo.co";
	}
 
	public ParsedFeed parse(String html) {

		String body = "";
		String title = "";
		String imageUrl = "";
		String category = "";

		String date = "";
		AppUtils.log("ParserResult tempo");
		ArrayList<RelatedItem> relatedItem = new ArrayList();

		// Stays null unless a non-empty body is extracted, so callers must handle null.
		ParsedFeed result = null;

		try {

			Document doc = Jsoup.parse(html);
			doc.outputSettings().charset("UTF-8");
			Element el = doc.body();

			//first init
			String ogImage = getMetaContent(doc, "og:image");
			if(ogImage != null) {
				imageUrl = ogImage;
			}

			String ogTitle = getMetaContent(doc, "og:title");
			if(ogTitle != null) {
				// Keeps the text before the first pipe, so 'Headline | Site' gives 'Headline '
				// with its trailing space; with no pipe, or a pipe at index 0, the whole title is
				// kept.
				int pipeIndex = ogTitle.indexOf("|");
				if (pipeIndex > 0) {
					title = ogTitle.substring(0, pipeIndex);
				}else{
					title = ogTitle;
				}
			}

			// Two container classes are tried; if neither exists, the article-tag branch below
			// handles the page.
			Element div1 = el.select("div.artikel").first();
			if(div1 == null){
				div1 = el.select("div.konten-artikel").first();
			}

			if(div1 != null){
				// Each of these removals strips only the first match inside the container, so
				// repeated blocks after it stay in the body.
				Element div2 = div1.select("ul.sitemap").first();
				if(div2 != null){
					div2.remove();
				}

				Element div3 = div1.select("table:has(img[src*=amp-logo.png])").first();
				if(div3 != null){
					div3.remove();
				}

				Element div4 = div1.select("div.foto-konten").first();
				if(div4 != null){
					div4.remove();
				}

				Element div5 = div1.select("div.map-box").first();
				if(div5 != null){
					div5.remove();
				}

				Element div6 = div1.select("h1").first();
				if(div6 != null){
					div6.remove();
				}

				Element div7 = div1.select("ul.block-kanal-map").first();
				if(div7 != null){
					div7.remove();
				}

				Element div8 = div1.select("div.block-display").first();
				if(div8 != null){
					div8.remove();
				}

				// When several date blocks exist, the last one checked wins: div.jam-konten
				// overrides div.tanggal, which overrides div.block-tanggal.
				Element div9 = div1.select("div.block-tanggal").first();
				if(div9 != null){
					date = div9.text();
					div9.remove();
				}

				Element div10 = div1.select("div.tanggal").first();
				if(div10 != null){
					date = div10.text();
					div10.remove();
				}

				// The inline photo fills imageUrl only when the meta lookup gave nothing, but it
				// is removed from the body either way.
				Element div11 = div1.select("img.foto-artikel").first();
				if(div11 != null){
					if(imageUrl.equals("")){
						imageUrl = div11.attr("src");
					}
					div11.remove();
				}

				Element div12 = div1.select("div.foto-deskripsi").first();
				if(div12 != null){
					div12.remove();
				}

				Element div13 = div1.select("div.jam-konten").first();
				if(div13 != null){
					date = div13.text();
					div13.remove();
				}

				Element div14 = div1.select("div[id*=div-gpt]").first();
				if(div14 != null){
					div14.remove();
				}

				Element div15 = div1.select("div.block-share").first();
				if(div15 != null){
					div15.remove();
				}

				Element div16 = div1.select("ul.share-box").first();
				if(div16 != null){
					div16.remove();
				}

				Element div17 = div1.select("script").first();
				if(div17 != null){
					div17.remove();
				}

				// The first iframe is wrapped rather than removed, so embedded video stays in the
				// body inside a videowrapper div.
				Element div18 = div1.select("iframe").first();
				if(div18 != null){
					div18.wrap("<div class='videowrapper'></div>");
				}

				body = div1.html();

			} else { //custom
				// Fallback layout: the body is the first article element with its first script
				// removed, and the date is the h2 text inside div.news-detail.
				Element art = el.select("article").first();
				if(art != null){
					Element script = art.select("script").first();
					if(script != null){
						script.remove();
					}

					body = art.html();
				}

				Element date1 = el.select("div.news-detail h2").first();
				if(date1 != null){
					date = date1.text();
				}

			}


			//related item
			Element elrelated = el.select("div.block-box:has(h2:contains(berita terkait))").first();

			// Related links are tried in four layouts in turn, and each later lookup runs only if
			// the earlier ones added nothing, so the list comes from a single layout.
			if(elrelated != null){
				Element elul = elrelated.select("ul").first();

				if(elul != null){
					Elements aitems = elul.select("a");
					// Each anchor becomes a RelatedItem of its text and its href exactly as
					// written, relative or not.
					for(Element anchor : aitems){
						String href = anchor.attr("href");
						String label = anchor.text();

						relatedItem.add(new RelatedItem(label, href));
					}
				}
			}

			if(relatedItem.size() ==  0){
				// This lookup searches the whole document rather than only the body element.
				Element ell = doc.select("div.blocking.m20-b.off:has(div.title):has(ul.list-text)").first();
				if(ell == null){
					ell = doc.select("div.terkait-50left:has(ul.list-text)").first();
				}
				if(ell != null){
					Element elul = ell.select("ul.list-text").first();

					if(elul != null){
						Elements aitems = elul.select("a");
						for(Element anchor : aitems){
							String href = anchor.attr("href");
							String label = anchor.text();

							relatedItem.add(new RelatedItem(label, href));
						}
					}
				}
			}

			if(relatedItem.size() ==  0){
				//related item
				Elements aitems = el.select("div#terkait li a");
				for(Element anchor : aitems){
					String href = anchor.attr("href");
					String label = anchor.text();

					relatedItem.add(new RelatedItem(label, href));
				}
			}

			if(relatedItem.size() ==  0){
				//related item
				Elements aitems = el.select("div.block-box:has(ul.text-topik) li a");
				for(Element anchor : aitems){
					String href = anchor.attr("href");
					String label = anchor.text();

					relatedItem.add(new RelatedItem(label, href));
				}
			}

		} catch (Exception e) {
			AppUtils.log(e.getMessage());
			AppUtils.log("ParserResult tempo error");
		} finally {
			// An empty body yields a null result even if a title or image was found.
			if (!(body.equals(""))) {

				// Line breaks are stripped first so the break patterns below match across them;
				// for example, '</p>\n<br><br>' becomes '</p><br><br>' and then '</p>'.
				body = body.replaceAll("(\r\n|\n\r|\r|\n)", "");//clean crap
				body = body.replace("</p> <br> <br>", "</p>");
				body = body.replace("</p><br><br>", "</p>");
				body = body.replace("<br><br></p>", "</p>");
				body = body.replace("<br> <br> <br>", "");
				body = body.replace("<p>&nbsp;</p><br><br>", "");
				body = body.replace("<p>&nbsp;</p>", "");

				title = title.replace("&amp;", "&");
				// A &quot; entity in the title becomes an apostrophe, not a double quote.
				title = title.replace("&quot;", "\'");

				// An image address that is only the bare root address, with no file path, counts
				// as no image.
				if (imageUrl.equals("https://statik.tempo.co/")) {
					imageUrl = "";
				}

				// The source argument is passed as an empty string.
				result = new ParsedFeed(title, body, date, imageUrl, "", category, relatedItem);

			}
		}

		return result;

	}

	private String getMetaContent(Document document, String property) {

		Iterator<Element> iterator = document.select("meta[name="+ property +"]").iterator();
		Element element = null;
		while(iterator.hasNext()) {
			element = iterator.next();
			String stringMetaTagValue = element.attr("content");

			if(stringMetaTagValue != null) {
				return stringMetaTagValue;
			}
		}

		iterator = document.select("meta[property="+ property +"]").iterator();
		element = null;
		while(iterator.hasNext()) {
			element = iterator.next();
			String stringMetaTagValue = element.attr("content");

			if(stringMetaTagValue != null) {
				return stringMetaTagValue;
			}
		}

		return null;
	}

}
