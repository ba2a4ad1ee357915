/*
 * Manages the app's SQLite store of feed channels, option pairs, feed items and full news articles
 * through one shared helper obtained with getInstance. onCreate, and the catch-all branch of
 * onUpgrade, build the same four tables and then call insertDefaults to seed two option rows and
 * twelve channels. Readers such as getActiveChannels, getRssItems and getFavoriteNews walk a
 * cursor and pass each row to a read method that maps columns to model objects by name. These
 * readers return null rather than an empty list when nothing matches. Writers depend on the
 * tables' UNIQUE ... ON CONFLICT IGNORE clauses, which silently skip a row that is already stored.
 * deleteOldItems prunes rows by their creation timestamp.
 */
package com.syvetor.tempotouch.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {
	
	/**
	 * The single shared helper, created the first time getInstance runs.
	 */
	private static DatabaseHelper instance;
	/**
	 * The method is synchronized, so two threads calling it at once cannot build two helpers.
	 * Keeping the application context, not the caller's, stops the singleton from referencing a
	 * short-lived activity or similar context.
	 */
	public static synchronized   DatabaseHelper getInstance(Context ac){
		if( instance==null ){
			instance = new DatabaseHelper(ac.getApplicationContext());
		}
		return instance;
	}

	
	private DatabaseHelper(Context context) {
		// The database file is named tempotouch and the schema version is 8. A fresh install runs
		// onCreate. A file stored under a lower version runs onUpgrade the first time it is
		// opened.
		super(context, "tempotouch", null, 8);
		
		
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		
		// id is not a key in this table, so insertDefaults supplies every id explicitly. urut is
		// the display order that getActiveChannel and getActiveChannels sort on.
		String s1 = "CREATE TABLE channel("
				+ "id INTEGER,"
				+ "title TEXT,"
				+ "url TEXT,"

				+ "channelname TEXT,"

				+ "urut INTEGER,"
				+ "feedtype TEXT,"
				+ "icon TEXT,"
				+ "isactive INTEGER DEFAULT 1,"
				+ "last_update INTEGER DEFAULT 0,"
				+ "last_date INTEGER DEFAULT 0,"
				+ "last_item INTEGER DEFAULT 0,"
				+ "ismobile INTEGER DEFAULT 0"
				+")";
		
		// name is unique with ON CONFLICT IGNORE, so inserting an option name that already exists
		// is skipped and its stored value is kept.
		String s2 = "CREATE TABLE options("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "name TEXT,"
				+ "value TEXT,"
				+ "created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
				+ " UNIQUE(name) ON CONFLICT IGNORE"
				+ ")";
		
		// This table holds both top-level feed items (parent 0) and related items attached to a
		// parent id. The three-column unique key lets one url appear once per channel and parent
		// pair, and later duplicates are dropped.
		String s3 = "CREATE TABLE rss("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "channel_id INTEGER,"
				+ "title TEXT,"
				+ "rssdate INTEGER,"
				+ "datestring TEXT,"
				+ "imageurl TEXT,"
				+ "exceprt TEXT,"
				+ "url TEXT,"
				+ "guid TEXT,"
				+ "video TEXT,"
				+ "parent INTEGER DEFAULT 0,"
				+ "isloaded INTEGER DEFAULT 0,"
				+ "created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
				+ " UNIQUE(channel_id,url,parent) ON CONFLICT IGNORE"
				+ ")";
		
		
		// Articles are unique on url alone, and url is the lookup key used by getNews,
		// setBookmark, getBookmarkStatus and updateNewsImage.
		String s4 = "CREATE TABLE news("
				+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "channel_id INTEGER,"
				+ "title TEXT,"
				+ "rssdate INTEGER,"
				+ "datestring TEXT,"
				+ "imageurl TEXT,"
				+ "imagecaption TEXT,"
				+ "content TEXT,"
				+ "exceprt TEXT,"
				+ "url TEXT,"
				+ "guid TEXT,"
				+ "video TEXT,"
				+ "isfave INTEGER DEFAULT 0,"
				+ "updated INTEGER DEFAULT 0,"
				+ "created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
				+ " UNIQUE(url) ON CONFLICT IGNORE"
				+ ")";				
		
		// The tables have no foreign keys, so their creation order does not matter. Seeding must
		// still follow all four CREATE statements, because it inserts into both options and
		// channel.
		db.execSQL(s1);
		db.execSQL(s2);
		db.execSQL(s3);
		db.execSQL(s4);
		
		//insert default data
		this.insertDefaults(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		
		// Only the exact 7 to 8 step migrates in place, adding the three columns that version 8
		// introduced and keeping existing rows. Any other pair, for example 6 to 8, goes to the
		// else branch, which drops every table and all stored rows, favorites included.
		if( oldVersion==7 && newVersion==8 ){
			db.execSQL("ALTER TABLE channel ADD COLUMN ismobile INTEGER DEFAULT 0");
			db.execSQL("ALTER TABLE rss ADD COLUMN video TEXT DEFAULT ''");
			db.execSQL("ALTER TABLE news ADD COLUMN video TEXT DEFAULT ''");

			// This keeps the stored dbversion option equal to the schema version, since
			// insertDefaults is not run on this path.
			db.execSQL("UPDATE options SET value='8' WHERE name='dbversion' ");
		}else{
			// The DDL below must stay identical to onCreate, so that rebuilt and freshly installed
			// databases end up with the same schema.
			db.execSQL("DROP TABLE IF EXISTS options");
			db.execSQL("DROP TABLE IF EXISTS channel");
			db.execSQL("DROP TABLE IF EXISTS rss");
			db.execSQL("DROP TABLE IF EXISTS news");

			String s1 = "CREATE TABLE channel("
					+ "id INTEGER,"
					+ "title TEXT,"
					+ "url TEXT,"

					+ "channelname TEXT,"

					+ "urut INTEGER,"
					+ "feedtype TEXT,"
					+ "icon TEXT,"
					+ "isactive INTEGER DEFAULT 1,"
					+ "last_update INTEGER DEFAULT 0,"
					+ "last_date INTEGER DEFAULT 0,"
					+ "last_item INTEGER DEFAULT 0,"
					+ "ismobile INTEGER DEFAULT 0"
					+")";

			String s2 = "CREATE TABLE options("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "name TEXT,"
					+ "value TEXT,"
					+ "created_at TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
					+ " UNIQUE(name) ON CONFLICT IGNORE"
					+ ")";

			String s3 = "CREATE TABLE rss("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "channel_id INTEGER,"
					+ "title TEXT,"
					+ "rssdate INTEGER,"
					+ "datestring TEXT,"
					+ "imageurl TEXT,"
					+ "exceprt TEXT,"
					+ "url TEXT,"
					+ "guid TEXT,"
					+ "video TEXT,"
					+ "parent INTEGER DEFAULT 0,"
					+ "isloaded INTEGER DEFAULT 0,"
					+ "created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
					+ " UNIQUE(channel_id,url,parent) ON CONFLICT IGNORE"
					+ ")";

			String s4 = "CREATE TABLE news("
					+ "id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "channel_id INTEGER,"
					+ "title TEXT,"
					+ "rssdate INTEGER,"
					+ "datestring TEXT,"
					+ "imageurl TEXT,"
					+ "imagecaption TEXT,"
					+ "content TEXT,"
					+ "exceprt TEXT,"
					+ "url TEXT,"
					+ "guid TEXT,"
					+ "video TEXT,"
					+ "isfave INTEGER DEFAULT 0,"
					+ "updated INTEGER DEFAULT 0,"
					+ "created TIMESTAMP DEFAULT CURRENT_TIMESTAMP, "
					+ " UNIQUE(url) ON CONFLICT IGNORE"
					+ ")";

			db.execSQL(s1);
			db.execSQL(s2);
			db.execSQL(s3);
			db.execSQL(s4);

			//insert default data
			this.insertDefaults(db);
		}

	}
	
	/**
	 * The caller passes in the database because this runs inside onCreate and onUpgrade. Calling
	 * getWritableDatabase from there would re-enter the helper while it is still opening. Each
	 * channel gets a fixed id, a urut position from 1 to 12, feed type rss and an icon string.
	 */
	public void insertDefaults(final SQLiteDatabase db){
		
		String s1  = "INSERT INTO options ( name,value) VALUES ('dbversion','8')";
		String s15  = "INSERT INTO options ( name,value) VALUES ('lastgetfeeddurl','0')";
		
		
		// This row sits at urut 1, so while it stays active, getActiveChannel returns it.
		String s2 = "INSERT INTO channel ( id,title,url,urut,feedtype,icon,ismobile) VALUES "
				+ " (1000001,'Latest News','terkini',1,'rss','ico_rss',0)";
		
		String s3 = "INSERT INTO channel ( id,title,url,urut,feedtype,icon,ismobile) VALUES "
				+ " (4,'Nasional','nasional',2,'rss','ico_law',0)";
		
		String s4 = "INSERT INTO channel ( id,title,url,urut,feedtype,icon,ismobile) VALUES "
				+ " (8,'Metro','metro',3,'rss','ico_monas',0)";
		
		String s5 = "INSERT INTO channel ( id,title,url,urut,feedtype,icon,ismobile) VALUES "
				+ " (3,'Dunia','internasional',4,'rss','ico_world',0)";
		
		String s6 = "INSERT INTO channel ( id,title,url,urut,feedtype,icon,ismobile) VALUES "
				+ " (7,'Bisnis','bisnis',5,'rss','ico_business1',0)";
		
		String s7 = "INSERT INTO channel ( id,title,url,urut,feedtype,icon,ismobile) VALUES "
				+ " (2,'Bola','olahraga_sepakbola',6,'rss','ico_soccer',0)";
		
		String s8 = "INSERT INTO channel ( id,title,url,urut,feedtype,icon,ismobile) VALUES "
				+ " (9,'Sport','olahraga',7,'rss','ico_sport',0)";
		
		String s9 = "INSERT INTO channel ( id,title,url,urut,feedtype,icon,ismobile) VALUES "
				+ " (5,'Otomotif','otomotif',8,'rss','ico_oto',0)";
		
		String s10 = "INSERT INTO channel ( id,title,url,urut,feedtype,icon,ismobile) VALUES "
				+ " (6,'Tekno','teknologi',9,'rss','ico_mouse',0)";
		
		
		
		String s11 = "INSERT INTO channel ( id,title,url,urut,feedtype,icon,ismobile) VALUES "
				+ " (10,'Entertainment','senihiburan',10,'rss','ico_music',0)";

		String s12 = "INSERT INTO channel ( id,title,url,urut,feedtype,icon,ismobile) VALUES "
				+ " (11,'Lifestyle','gayahidup',11,'rss','ico_lifestyle',0)";
		
		String s13 = "INSERT INTO channel ( id,title,url,urut,feedtype,icon,ismobile) VALUES "
				+ " (12,'Travel','travel',12,'rss','ico_travel',0)";
		
		
		
		db.execSQL(s1);
		db.execSQL(s15);
		db.execSQL(s2);
		db.execSQL(s3);
		db.execSQL(s4);		
		db.execSQL(s5);
		db.execSQL(s6);		
		db.execSQL(s7);
		db.execSQL(s8);
		db.execSQL(s9);		
		db.execSQL(s10);
		db.execSQL(s11);		
		db.execSQL(s12);
		db.execSQL(s13);	

	}

	
	/**
	 * The channel returned is the active one with the lowest urut, or null when no channel is
	 * active.
	 */
	public ChannelItem getActiveChannel(){
		//menampilkan channel aktif dg urutan ke 1
		String selectQuery = "SELECT  * FROM channel" 
				+ " WHERE isactive = 1"
				+" ORDER BY urut"
				+" ASC LIMIT 1";
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor c = db.rawQuery(selectQuery, null);
		
		ChannelItem ch;
		if (c.moveToFirst()) {
			ch = readChannel(c);
			
		}else{
			ch = null;
		}
		c.close();
		return ch;
	}
	
	/**
	 * Returns null when no row has that id.
	 */
	public ChannelItem getChannelById(final int id){
		String selectQuery = "SELECT  * FROM channel" 
				+ " WHERE id = " + id + "  LIMIT 1";
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor c = db.rawQuery(selectQuery, null);
		
		ChannelItem ch;
		if (c.moveToFirst()) {
			ch = readChannel(c);
			
		}else{
			ch = null;
		}
		c.close();
		return ch;
	}
	
	/**
	 * Returns the active channels in urut order. It returns null, not an empty list, when none is
	 * active, so callers must check for null before iterating.
	 */
	public ArrayList<ChannelItem> getActiveChannels(){
		ArrayList<ChannelItem>  list = new ArrayList<ChannelItem>();
		String selectQuery = "SELECT  * FROM channel" 
				+ " WHERE isactive = 1 ORDER BY urut ASC" ; 
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor c = db.rawQuery(selectQuery, null);
		// looping thru all rows and adding to list
		
		if (c.moveToFirst()) {
			do {
				ChannelItem ch = readChannel(c);
				list.add(ch);
			} while (c.moveToNext());
		}else{
			list = null;
		}
		c.close();
		return list;
	}
	
	
	/**
	 * Stores the given time in last_update. The result is true when a row with that channel id was
	 * updated and false when no such row exists.
	 */
	public boolean updateChannelLastUpdate(final int channelId, final long time){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("last_update", time);
		// mengupdate row
		int i = db.update("channel", values, "id=" + channelId, null);		
		
		if(i>0)
			return true;
		else
			return false;
		
	}
	
	/**
	 * The cursor must already be positioned on a channel row, and every column used here must be
	 * present, as it is in the SELECT * queries above. ismobile is true only when the stored value
	 * is exactly 1.
	 */
	public ChannelItem readChannel(Cursor cursor){
		ChannelItem ch;
		Boolean ismobile = cursor.getInt(cursor.getColumnIndex("ismobile"))==1;
		int cat_id = cursor.getInt(cursor.getColumnIndex("id"));
		String title = cursor.getString(cursor.getColumnIndex("title"));
		
		String url = cursor.getString(cursor.getColumnIndex("url"));
		
		long last_update = cursor.getInt(cursor.getColumnIndex("last_update"));
		long last_date = cursor.getInt(cursor.getColumnIndex("last_date"));
		long last_item = cursor.getInt(cursor.getColumnIndex("last_item"));
		String feed_type = cursor.getString(cursor.getColumnIndex("feedtype"));
		String icon = cursor.getString(cursor.getColumnIndex("icon"));

		// ChannelItem takes last_item before last_date, which is the reverse of the order in which
		// they are read above.
		ch = new ChannelItem(cat_id,title,url,last_update,last_item,last_date,feed_type,icon,ismobile);
		return ch;
	}
	
	
	/**
	 * Inserts a top-level feed item, so parent and isloaded keep their default of 0. If the same
	 * channel, url and parent 0 are already stored, the table's ignore rule skips the row.
	 */
	public long insertRssItem(RssItem item){
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("channel_id", item.getChannelId());
		values.put("title", item.getTitle() );
		values.put("url", item.getUrl() );        
		values.put("imageurl", item.getImageUrl() ); 
		values.put("exceprt", item.getExcerpt() );
		values.put("datestring", item.getDateString() );
		values.put("rssdate", item.getDate() );
		values.put("guid", item.getGuid());
		values.put("video", item.getVideo());
		long lastInsertId= 0;
		lastInsertId = db.insert("rss", null, values);
		
		return lastInsertId;
	}
	
	/**
	 * Replaces imageurl on the article with this url. Returns false when no article with that url
	 * is stored.
	 */
	public boolean updateNewsImage(final String news_url, final String image_url) {

		// Open the database for writing
		SQLiteDatabase db = this.getWritableDatabase();
		// Start with a blank ContentValues object
		ContentValues values = new ContentValues();
		// Add image data to the ContentValues object 
		// using the correct columns from the provided values
		values.put("imageurl", image_url);
		// Update the row. 
		String whereclause = "url=?";
		int i = db.update("news", values, whereclause, new String[]{ String.valueOf(news_url) });
		// Check the number of affected rows and return the appropriate flag 
		if (i > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Returns a channel's top-level items, newest rssdate first. The parent = 0 filter leaves out
	 * related items, which getRelatedItems reads instead. Returns null when the channel has no
	 * items.
	 */
	public ArrayList<RssItem> getRssItems(final int channelId) {
		ArrayList<RssItem> list = new ArrayList<RssItem>();
		String selectQuery = "SELECT  * FROM rss"
				+ " WHERE channel_id = " + channelId + " AND parent = 0"
				+ " ORDER BY rssdate DESC";//newest first
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		// looping thru all rows and adding to list
		if (c.moveToFirst()) {
			do {
				RssItem rss = readRssItem(c); 
				list.add(rss);
			} while (c.moveToNext());
		} else {
			list = null;
		}
		c.close();
		return list;
	}
	
	/**
	 * Maps the current rss row to an RssItem. parent and isloaded are not carried over.
	 */
	public RssItem readRssItem(Cursor cursor){
		RssItem rss;
		
		int id = cursor.getInt(cursor.getColumnIndex("id"));
		String title = cursor.getString(cursor.getColumnIndex("title"));
		String url = cursor.getString(cursor.getColumnIndex("url"));
		String image_url = cursor.getString(cursor.getColumnIndex("imageurl"));
		String excerpt = cursor.getString(cursor.getColumnIndex("exceprt"));
		
		int feed_id = cursor.getInt(cursor.getColumnIndex("channel_id"));
		long date = cursor.getInt(cursor.getColumnIndex("rssdate"));
		String date_string = cursor.getString(cursor.getColumnIndex("datestring"));
		
		String guid = cursor.getString(cursor.getColumnIndex("guid"));
		String video = cursor.getString(cursor.getColumnIndex("video"));
		
		
		rss = new RssItem(id, feed_id, title, url, image_url,
				excerpt, date, date_string, guid,
				video);
		return rss;
	}
	
	/**
	 * Stores a full article with isfave and updated starting at 0. Because url is unique, a second
	 * insert for the same url leaves the first row unchanged, including its favorite flag.
	 */
	public long insertNews(final int channelId,final String title,final String url,final String image_url,
			final String image_caption, final String content, final long date, final String date_string, final String excerpt, final String video){
		
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		
		values.put("channel_id", channelId);
		values.put("title", title );
		values.put("url", url );        
		values.put("imageurl", image_url );
		values.put("imagecaption", image_caption );
		
		values.put("rssdate", date);
		values.put("datestring", date_string );
		
		values.put("content", content);
		values.put("exceprt", excerpt);
		values.put("video",video);

		return db.insert("news", null, values);
	}
	
	/**
	 * Marks or unmarks the article with this url. Marking stores the current time in whole seconds
	 * in updated, for example 1700000000123 ms becomes 1700000000, and getFavoriteNews sorts on
	 * that value. Unmarking resets updated to 0. Returns false when no article has this url.
	 */
	public boolean setBookmark(final String url, final Boolean isfave){
		
		boolean result = false;
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();

		if(isfave){
			values.put("isfave", 1 );
			values.put("updated", System.currentTimeMillis() / 1000L);
		}else{
			values.put("isfave", 0 );
			values.put("updated", 0);
		}

		String whereclause = "url=?";

		int i = db.update("news", values, whereclause, new String[]{ String.valueOf(url) });

		if (i > 0) {
			result = true;
		}

		return result;	
	}

	/**
	 * Unmarks every favorite in one update. Returns false when there were none.
	 */
	public boolean clearFavorites(){
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("isfave", 0 );
		values.put("updated", 0);
		String whereclause = "isfave=1";
		int i = db.update("news", values, whereclause, null);

		if (i > 0) {
			return true;
		}else return false;

	}
	
	/**
	 * Gives callers three states: the string "true", the string "false", or null when the url has
	 * never been stored.
	 */
	public String getBookmarkStatus(final String url) {
		String selectQuery = "SELECT  * FROM news"
				+ " WHERE url= ? LIMIT 1";

		String fave = null;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[]{ String.valueOf(url) });
		if (c.moveToFirst()) {
			int i = c.getInt(c.getColumnIndex( "isfave" ));
			if(i==1)fave = "true";
			else fave = "false";
		} else {
			fave = null;
		}
		c.close();
		return fave;
	}
	
/**
 * Returns favorites sorted by the time they were marked, most recent first, or null when there are
 * none.
 */
public ArrayList<RssItem> getFavoriteNews() {
		
		ArrayList<RssItem> list = new ArrayList<RssItem>();
		String selectQuery = "SELECT  * FROM news"
				+ " WHERE isfave = 1"  
				+ " ORDER BY updated DESC" ;
		
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, null);
		// looping thru all rows and adding to list
		
		
		if (c.moveToFirst()) {
			do {
				RssItem rss = readFavoriteRssItem(c); 
				list.add(rss);
			} while (c.moveToNext());
		} else {
			list = null;
		}
		
		c.close();
		return list;
	}
	
	
	/**
	 * Maps a news row to an RssItem so favorites can be listed like feed items. content and
	 * imagecaption are not read.
	 */
	public RssItem readFavoriteRssItem(Cursor c){
		RssItem rss;
		
		int id = c.getInt(c.getColumnIndex("id"));
		String title = c.getString(c.getColumnIndex("title"));
		String url = c.getString(c.getColumnIndex("url"));
		String image_url = c.getString(c.getColumnIndex("imageurl"));
		String excerpt = c.getString(c.getColumnIndex("exceprt"));
		
		int feed_id = c.getInt(c.getColumnIndex("channel_id"));
		long date = c.getInt(c.getColumnIndex("rssdate"));
		String date_string = c.getString(c.getColumnIndex("datestring"));
		String video = c.getString(c.getColumnIndex("video"));
		
		// the excerpt also fills the guid slot
		rss = new RssItem(id,feed_id,title,url,image_url,
	    		excerpt,date,date_string,excerpt,
	    		video);
		       
		return rss;
	}
	
	
	/**
	 * Returns the full article for a url, or null when that url was never stored.
	 */
	public NewsItem getNews(final String url) {
		String selectQuery = "SELECT  * FROM news"
				+ " WHERE url= ? LIMIT 1";
		NewsItem news;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor c = db.rawQuery(selectQuery, new String[]{ String.valueOf(url) });
		if (c.moveToFirst()) {
			news = this.readNewsItem(c);
			
		} else {
			news = null;
		}
		c.close();
		return news;
	}
	
	public NewsItem readNewsItem(Cursor c){
		NewsItem news;
		int id = c.getInt(c.getColumnIndex("id"));
		String title = c.getString(c.getColumnIndex("title"));
		String url = c.getString(c.getColumnIndex("url"));
		String content = c.getString(c.getColumnIndex("content"));
		String image_url = c.getString(c.getColumnIndex("imageurl"));
		
		int feed_id = c.getInt(c.getColumnIndex("channel_id"));
		long date = c.getInt(c.getColumnIndex("rssdate"));
		String date_string = c.getString(c.getColumnIndex("datestring"));
		
		String video = c.getString(c.getColumnIndex("video"));
		
		Boolean fave = false;
		if(c.getInt(c.getColumnIndex("isfave"))==1){
			fave = true;
		};

		// A stored rssdate of 0 means there is no numeric date, so this branch uses the
		// constructor that takes the datestring text. Any other value uses the numeric date.
		if(date==0)
			news = new NewsItem(id,feed_id,title,url, image_url,
	    		content,date_string,
	    		fave,video);
		else
			news = new NewsItem(id,feed_id,title, url, image_url,
	    		content,date,
	    		fave,video);
		return news;
	}
	
	/**
	 * Uses the caller's open database, so saveRelatedItems opens it once for the whole batch. The
	 * nonzero parent links the row to its owning item and keeps it out of getRssItems. rssdate and
	 * video are left unset.
	 */
	public long insertRelatedItem(final SQLiteDatabase db, final int ch_id, final long parent, final String title, 
			  final String url, final String guid, final String image_url, final String excerpt){
		long lastInsertId  = 0;
		ContentValues values = new ContentValues();
		
		values.put("channel_id", ch_id  );
		values.put("parent", parent  );
		values.put("title", title );
		values.put("imageurl", image_url );        
		values.put("url", url );
		values.put("guid", guid );
		values.put("exceprt", excerpt );
		lastInsertId = db.insert("rss", null, values);
		
		return lastInsertId;
	}
	
	/**
	 * Inserts each related item under the parent id. A duplicate channel, url and parent
	 * combination is skipped by the table rule, so saving the same list twice adds nothing.
	 */
	public void saveRelatedItems(final int ch_id, final long id,
			final ArrayList<RelatedItem> items) {
		SQLiteDatabase db = this.getWritableDatabase();
		String title,url,guid,excerpt,imageUrl;
		for(RelatedItem it : items )
		{
			title = it.getTitle();
			url = it.getUrl();
			guid = it.getGuid();
			excerpt = it.getExcerpt();
			imageUrl = it.getImageUrl();
			insertRelatedItem(db, ch_id, id, title, url, guid, imageUrl, excerpt);
		}
	}
	
	/**
	 * Returns every rss row whose parent is the given id, in no specified order. The list is
	 * created only once a row is found, and null is returned otherwise.
	 */
	public ArrayList<RelatedItem> getRelatedItems(final long parent_id){
		ArrayList<RelatedItem>  list ;
		
		String selectQuery = "SELECT  * FROM rss" 
				+ " WHERE parent = " + parent_id; 
		
		SQLiteDatabase db = this.getReadableDatabase();
		
		Cursor c = db.rawQuery(selectQuery, null);
		// looping thru all rows and adding to list
		if (c.moveToFirst()) {
			list = new ArrayList<RelatedItem>();
			do {
				RelatedItem ch = new RelatedItem(c.getString(c.getColumnIndex("title")),
						c.getString(c.getColumnIndex("url")),
						c.getString(c.getColumnIndex("guid")),
						c.getString(c.getColumnIndex("imageurl")),
						c.getString(c.getColumnIndex("exceprt")));
				
				list.add(ch);
			} while (c.moveToNext());
		}else{
			list = null;
		}
		c.close();
		return list;
		
	}
	
	/**
	 * Removes rows whose created timestamp is more than 20 days old. The cutoff uses the
	 * yyyy-MM-dd HH:mm:ss layout so it can be compared as text with CURRENT_TIMESTAMP values,
	 * which use the same layout. Locale.US keeps the digits ASCII. Articles marked as favorites
	 * are kept at any age.
	 */
	public void deleteOldItems(){
		
		SQLiteDatabase db = this.getWritableDatabase();
		SimpleDateFormat oldtime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
		
		Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -20);
        
        String whereclause = "DELETE FROM rss"
                +" WHERE created < '" + oldtime.format(cal.getTime())  + "'";
        db.execSQL(whereclause);
        
        whereclause =  "DELETE FROM news"
                +" WHERE created < '" + oldtime.format(cal.getTime())  + "'"
                +" AND isfave = 0"
                ;
        db.execSQL(whereclause);

	}
	
	/**
	 * Deletes every rss row stored under this channel id, both top-level and related.
	 */
	public void deleteRssByChannel(final int channelId){
		
		String whereclause = "DELETE FROM rss"
                +" WHERE channel_id=" + channelId;

		SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(whereclause);

	}
	
	/**
	 * Closes the shared connection. A later getReadableDatabase or getWritableDatabase call on the
	 * helper opens it again.
	 */
	public void closeDatabase(){
		SQLiteDatabase db = this.getWritableDatabase();
		if(db!=null && db.isOpen()){
            db.close();
        }
		
	}
}
