package com.daltafen.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.daltafen.R;
import com.daltafen.cmn.Audio;
import com.daltafen.cmn.BadDay;
import com.daltafen.cmn.Category;
import com.daltafen.cmn.Day;
import com.daltafen.cmn.FavoriteDay;
import com.daltafen.cmn.GalleryVideoBaseObject;
import com.daltafen.cmn.Photo;
import com.daltafen.cmn.Video;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Single access point to the diary database (mydiary_v2.db). It runs the SQL of QueryEnum and is
 * shared by the screens and the background tasks.
 */
public class MainDAO {

	public static final String DATABASE_NAME = "mydiary_v2.db";

	/**
	 * Dates are stored as text in this form, so the SQL compares and sorts them as text. Whole
	 * seconds: a search up to 23:59:59 of a day includes the whole day.
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

	/**
	 * Each name is spliced into query keys and table names: "photo" gives the table photo, the
	 * link table day_photo and the column photo_id.
	 */
	private static final String[] MEDIA = { "photo", "audio", "video" };

	private static MainDAO instance;

	private Context context;
	private HashMap<String, String> queries;
	private SQLiteOpenHelper helper;
	private volatile SQLiteDatabase db;

	private MainDAO(Context context) {
		this.context = context;
		queries = QueryFactory.getInstance().getQueriesMap();
		// QueryEnum has the delete statements for photos only; audios and videos get the same ones
		for (String media : new String[] { "audio", "video" }) {
			// These keys must match how deleteDay and deleteMedia build them; the by-day-id key
			// has no underscore after "day", e.g. "delete_from_dayaudio_by_day_id".
			queries.put("delete_from_" + media + "_by_id", "delete from " + media + " where id= ?");
			queries.put("delete_from_day_" + media + "_by_" + media + "_id_and_day_id",
					"delete from day_" + media + " where day_id = ? and " + media + "_id = ?");
			queries.put("delete_from_day" + media + "_by_day_id", "delete from day_" + media + " where day_id = ?");
		}
		// Opens the database here, so every instance starts with a usable db.
		refreshDB();
	}

	/**
	 * The one instance for this application. A new application (a new process) gets a new one.
	 */
	public static synchronized MainDAO getInstance(Context context) {
		Context appContext = context.getApplicationContext();
		// A different application context gets a new instance, and the old helper is closed first,
		// so only one helper holds the file.
		if (instance == null || instance.context != appContext) {
			if (instance != null) {
				instance.helper.close();
			}
			instance = new MainDAO(appContext);
		}
		return instance;
	}

	/**
	 * Opens the database file again, e.g. after a backup file was copied over it.
	 */
	public synchronized void refreshDB() {
		if (helper != null) {
			helper.close();
		}
		// A new helper with a new handle, so writes after the file was replaced go to the new
		// file.
		helper = new DatabaseHelper(context);
		// db is volatile so other threads see the new handle once it is set.
		db = helper.getWritableDatabase();
	}

	/*
	 * Categories
	 */

	public List<String> selectAllCategoryNames() {
		return selectStrings("select_all_categoryNames");
	}

	/**
	 * @return - Id of the category with this name, -1 if there is none
	 */
	public int getCategoryIDbyName(String name) {
		Cursor cursor = db.rawQuery("select id from categories where name = ?", new String[] { name });
		// Names are not unique in the table; the first matching row wins.
		int id = cursor.moveToFirst() ? cursor.getInt(0) : -1;
		cursor.close();
		return id;
	}

	public List<Category> selectAllCategories() {
		List<Category> categories = new ArrayList<Category>();
		Cursor cursor = db.rawQuery(queries.get("select_all_categories"), null);
		while (cursor.moveToNext()) {
			categories.add(new Category(cursor.getInt(cursor.getColumnIndex("id")), cursor.getString(cursor.getColumnIndex("name"))));
		}
		cursor.close();
		return categories;
	}

	/**
	 * Adds a category with the next free id.
	 */
	public synchronized void insertCategory(String name) {
		ContentValues values = new ContentValues();
		// Next id is max + 1, e.g. 4 gives 5; an empty table reads as max 0, giving 1.
		// Synchronized so two inserts cannot take the same id.
		values.put("id", selectInts("select_max_category_id")[0] + 1);
		values.put("name", name);
		db.insert("categories", null, values);
	}

	/**
	 * Deletes a category unless a day uses it.
	 * @return - False (and nothing deleted) when a day is in this category
	 */
	public synchronized boolean deleteCategory(int id) {
		Cursor cursor = db.rawQuery(queries.get("check_before_delete_category"), new String[] { String.valueOf(id) });
		// Any row from the check query counts as "in use".
		boolean used = cursor.moveToFirst();
		cursor.close();
		if (!used) {
			db.delete("categories", "id = ?", new String[] { String.valueOf(id) });
		}
		return !used;
	}

	/*
	 * Days
	 */

	public void insertDay(Day day) {
		ContentValues values = new ContentValues();
		values.put("id", day.getId());
		values.put("Category_id", day.getCategory().getId());
		values.put("title", day.getTitle());
		values.put("content", day.getContent());
		// Null dates are stored as null; others as DATE_PATTERN text.
		values.put("date_create", format(day.getDateOfCreation()));
		values.put("date_last_edit", format(day.getDateLastEdit()));
		db.insert("day", null, values);
	}

	/**
	 * Stores the day's text and its last edit date.
	 */
	public void updateDayContent(Day day) {
		ContentValues values = new ContentValues();
		values.put("content", day.getContent());
		values.put("date_last_edit", format(day.getDateLastEdit()));
		// Updates only an existing row; an unknown id changes nothing and inserts nothing.
		db.update("day", values, "id = ?", new String[] { day.getId() });
	}

	/**
	 * Stores the day's title, category and last edit date.
	 */
	public void updateDayTitleAndCategory(Day day) {
		ContentValues values = new ContentValues();
		values.put("title", day.getTitle());
		values.put("Category_id", day.getCategory().getId());
		values.put("date_last_edit", format(day.getDateLastEdit()));
		db.update("day", values, "id = ?", new String[] { day.getId() });
	}

	/**
	 * Deletes the day with its favourite and bad marks and its photos, audios and videos.
	 */
	public void deleteDay(Day day) {
		String[] id = { day.getId() };
		for (String media : MEDIA) {
			// The media ids are read from the link table before the link rows are deleted below,
			// or they could not be found any more.
			for (String mediaId : selectStrings("select_day_and_" + media + "_from_day" + media + "_table", id)) {
				db.execSQL(queries.get("delete_from_" + media + "_by_id"), new Object[] { mediaId });
			}
			db.execSQL(queries.get("delete_from_day" + media + "_by_day_id"), id);
		}
		// The day's marks go before the day itself; the day row is deleted last.
		db.delete("fav_day", "day_id = ?", id);
		db.delete("bad_day", "day_id = ?", id);
		db.delete("day", "id = ?", id);
	}

	public List<Day> selectAllDaysASC() {
		return selectDays(Day.class, "select_all_days_create_asc", null, null);
	}

	public List<Day> selectAllDaysDESC() {
		return selectDays(Day.class, "select_all_days_create_desc", null, null);
	}

	public List<Day> selectAllDaysUpdatedASC() {
		return selectDays(Day.class, "select_all_days_update_asc", null, null);
	}

	public List<Day> selectAllDaysUpdatedDESC() {
		return selectDays(Day.class, "select_all_days_update_desc", null, null);
	}

	public List<Day> searchAllDaysASC(Date from, Date to) {
		return selectDays(Day.class, "search_all_days_create_asc", from, to);
	}

	public List<Day> searchAllDaysDESC(Date from, Date to) {
		return selectDays(Day.class, "search_all_days_create_desc", from, to);
	}

	public List<Day> searchAllDaysUpdatedASC(Date from, Date to) {
		return selectDays(Day.class, "search_all_days_update_asc", from, to);
	}

	public List<Day> searchAllDaysUpdatedDESC(Date from, Date to) {
		return selectDays(Day.class, "search_all_days_update_desc", from, to);
	}

	/*
	 * Favourite days
	 */

	/**
	 * Marks the day as favourite (rate 1 when it was not one yet); it is no longer a bad day.
	 */
	public void insertFavDay(Day day) {
		mark(day, "fav_day", "bad_day");
	}

	public void deleteFavDay(Day day) {
		db.delete("fav_day", "day_id = ?", new String[] { day.getId() });
	}

	public boolean selectSpecificFavDay(Day day) {
		return selectStrings("select_specific_fav_day", day.getId()).size() > 0;
	}

	public void updateFavDayRate(FavoriteDay day) {
		updateRate("fav_day", day, day.getRate());
	}

	public List<FavoriteDay> selectAllFavDaysASC() {
		return selectDays(FavoriteDay.class, "select_all_fav_days_date_create_asc", null, null);
	}

	public List<FavoriteDay> selectAllFavDaysDESC() {
		return selectDays(FavoriteDay.class, "select_all_fav_days_date_create_desc", null, null);
	}

	public List<FavoriteDay> selectAllFavDaysUpdatedASC() {
		return selectDays(FavoriteDay.class, "select_all_fav_days_date_update_asc", null, null);
	}

	public List<FavoriteDay> selectAllFavDaysUpdatedDESC() {
		return selectDays(FavoriteDay.class, "select_all_fav_days_date_update_desc", null, null);
	}

	public List<FavoriteDay> selectAllFavDaysMostFavourite() {
		return selectDays(FavoriteDay.class, "select_all_fav_days_date_most_favourite", null, null);
	}

	public List<FavoriteDay> selectAllFavDaysLeastFavourite() {
		return selectDays(FavoriteDay.class, "select_all_fav_days_date_least_favourite", null, null);
	}

	public List<FavoriteDay> searchAllFavDaysASC(Date from, Date to) {
		return selectDays(FavoriteDay.class, "search_all_fav_days_date_create_asc", from, to);
	}

	public List<FavoriteDay> searchAllFavDaysDESC(Date from, Date to) {
		return selectDays(FavoriteDay.class, "search_all_fav_days_date_create_desc", from, to);
	}

	public List<FavoriteDay> searchAllFavDaysUpdatedASC(Date from, Date to) {
		return selectDays(FavoriteDay.class, "search_all_fav_days_date_update_asc", from, to);
	}

	public List<FavoriteDay> searchAllFavDaysUpdatedDESC(Date from, Date to) {
		return selectDays(FavoriteDay.class, "search_all_fav_days_date_update_desc", from, to);
	}

	public List<FavoriteDay> searchAllFavDaysMostFavourite(Date from, Date to) {
		return selectDays(FavoriteDay.class, "search_all_fav_days_date_most_favourite", from, to);
	}

	public List<FavoriteDay> searchAllFavDaysLeastFavourite(Date from, Date to) {
		return selectDays(FavoriteDay.class, "search_all_fav_days_date_least_favourite", from, to);
	}

	/*
	 * Bad days
	 */

	/**
	 * Marks the day as bad (rate 1 when it was not one yet); it is no longer a favourite.
	 */
	public void insertBadDay(Day day) {
		mark(day, "bad_day", "fav_day");
	}

	public void deleteBadDay(Day day) {
		db.delete("bad_day", "day_id = ?", new String[] { day.getId() });
	}

	public boolean selectSpecificHatedDay(Day day) {
		return selectStrings("select_specific_hated_day", day.getId()).size() > 0;
	}

	public void updateBadDayRate(BadDay day) {
		updateRate("bad_day", day, day.getRate());
	}

	public List<BadDay> selectAllBadDaysASC() {
		return selectDays(BadDay.class, "select_all_bad_days_date_create_asc", null, null);
	}

	public List<BadDay> selectAllBadDaysDESC() {
		return selectDays(BadDay.class, "select_all_bad_days_date_create_desc", null, null);
	}

	public List<BadDay> selectAllBadDaysUpdatedASC() {
		return selectDays(BadDay.class, "select_all_bad_days_date_update_asc", null, null);
	}

	public List<BadDay> selectAllBadDaysUpdatedDESC() {
		return selectDays(BadDay.class, "select_all_bad_days_date_update_desc", null, null);
	}

	public List<BadDay> selectAllBadDaysMostBad() {
		return selectDays(BadDay.class, "select_all_bad_days_most_bad", null, null);
	}

	public List<BadDay> selectAllBadDaysLeastBad() {
		return selectDays(BadDay.class, "select_all_bad_days_date_least_bad", null, null);
	}

	public List<BadDay> searchAllBadDaysASC(Date from, Date to) {
		return selectDays(BadDay.class, "search_all_bad_days_date_create_asc", from, to);
	}

	public List<BadDay> searchAllBadDaysDESC(Date from, Date to) {
		return selectDays(BadDay.class, "search_all_bad_days_date_create_desc", from, to);
	}

	public List<BadDay> searchAllBadDaysUpdatedASC(Date from, Date to) {
		return selectDays(BadDay.class, "search_all_bad_days_date_update_asc", from, to);
	}

	public List<BadDay> searchAllBadDaysUpdatedDESC(Date from, Date to) {
		return selectDays(BadDay.class, "search_all_bad_days_date_update_desc", from, to);
	}

	public List<BadDay> searchAllBadDaysMostBad(Date from, Date to) {
		return selectDays(BadDay.class, "search_all_bad_days_most_bad", from, to);
	}

	public List<BadDay> searchAllBadDaysLeastBad(Date from, Date to) {
		return selectDays(BadDay.class, "search_all_bad_days_date_least_bad", from, to);
	}

	/*
	 * Photos, audios and videos of a day
	 */

	public List<String> selectAllPhotosForDay(Day day) {
		return selectStrings("select_all_photos_for_specific_day", day.getId());
	}

	public List<String> selectAllAudiosForDay(Day day) {
		return selectStrings("select_all_audios_for_specific_day", day.getId());
	}

	public ArrayList<GalleryVideoBaseObject> selectAllVideosForDay(Day day) {
		ArrayList<GalleryVideoBaseObject> videos = new ArrayList<GalleryVideoBaseObject>();
		Cursor cursor = db.rawQuery(queries.get("select_all_videos_for_specific_day"), new String[] { day.getId() });
		while (cursor.moveToNext()) {
			videos.add(new GalleryVideoBaseObject(null, cursor.getInt(1), false, cursor.getString(0)));
		}
		cursor.close();
		return videos;
	}

	/**
	 * Stores the photos the day does not have yet (by path); the ones it has stay as they are.
	 */
	public void insertDayPhoto(Day day, List<Photo> photos) {
		for (Photo photo : photos) {
			insertMedia("photo", day, photo.getId(), photo.getPath(), new ContentValues());
		}
	}

	/**
	 * Stores the audios the day does not have yet (by path).
	 */
	public void insertDayAudio(Day day, List<Audio> audios) {
		for (Audio audio : audios) {
			insertMedia("audio", day, audio.getId(), audio.getPath(), new ContentValues());
		}
	}

	/**
	 * Stores the videos the day does not have yet (by path).
	 */
	public void insertDayVideo(Day day, List<Video> videos) {
		for (Video video : videos) {
			ContentValues values = new ContentValues();
			values.put("duration", video.getDuration());
			insertMedia("video", day, video.getId(), video.getPath(), values);
		}
	}

	public void deletePhotoForDay(Day day, String path) {
		deleteMedia("photo", day, path);
	}

	public void deleteAudioForDay(Day day, String path) {
		deleteMedia("audio", day, path);
	}

	public void deleteVideoForDay(Day day, String path) {
		deleteMedia("video", day, path);
	}

	/*
	 * Helpers
	 */

	/**
	 * Runs a day query of QueryEnum (search queries get the two dates) and builds a day of the
	 * given type from each row, with its category, counts and rate filled.
	 */
	private <T extends Day> List<T> selectDays(Class<T> type, String queryKey, Date from, Date to) {
		// Search queries take both dates as DATE_PATTERN text, from first; the zero-padded pattern
		// makes text order match time order. No from means no arguments.
		String[] args = from == null ? null : new String[] { format(from), format(to) };
		List<T> days = new ArrayList<T>();
		Cursor cursor = db.rawQuery(queries.get(queryKey), args);
		while (cursor.moveToNext()) {
			// The first column is the id of the day table; "id" alone is also a column of categories
			String id = cursor.getString(0);
			String title = cursor.getString(cursor.getColumnIndex("title"));
			String content = cursor.getString(cursor.getColumnIndex("content"));
			// Unparseable or null dates become null.
			Date created = parse(cursor.getString(cursor.getColumnIndex("date_create")));
			Date edited = parse(cursor.getString(cursor.getColumnIndex("date_last_edit")));
			Day day;
			if (type == FavoriteDay.class) {
				day = new FavoriteDay(id, null, title, content, created, edited);
			} else if (type == BadDay.class) {
				day = new BadDay(id, null, title, content, created, edited);
			} else {
				// Only Day, FavoriteDay and BadDay are built; any other type gets a plain Day, and
				// the cast below throws.
				day = new Day(id, null, title, content, created, edited);
			}
			fillDay(day);
			days.add(type.cast(day));
		}
		cursor.close();
		return days;
	}

	private void fillDay(Day day) {
		String[] id = { day.getId() };
		Cursor cursor = db.rawQuery(queries.get("selct_category_for_day"), id);
		// With no category row the day keeps the null category it was built with.
		if (cursor.moveToFirst()) {
			day.setCategory(new Category(cursor.getInt(0), cursor.getString(1)));
		}
		cursor.close();
		day.setPhotosCount(selectInts("select_count_day_photo", id)[0]);
		day.setAudiosCount(selectInts("select_count_day_audio", id)[0]);
		day.setVideosCount(selectInts("select_count_day_video", id)[0]);
		// These queries must return the count in column 0 and the rate in column 1; with no row
		// both read as 0.
		int[] fav = selectInts("select_count_day_fav", id);
		int[] hated = selectInts("select_count_day_hated", id);
		day.setFavCount(fav[0]);
		day.setHatedCount(hated[0]);
		// Only the matching subtype gets a rate; a plain Day has none.
		if (day instanceof FavoriteDay) {
			((FavoriteDay) day).setRate(fav[1]);
		} else if (day instanceof BadDay) {
			((BadDay) day).setRate(hated[1]);
		}
	}

	private void mark(Day day, String table, String otherTable) {
		// The other mark goes first, so a day is never both favourite and bad.
		db.delete(otherTable, "day_id = ?", new String[] { day.getId() });
		ContentValues values = new ContentValues();
		values.put("day_id", day.getId());
		values.put("rate", 1);
		// day_id is the primary key, so marking an already marked day keeps its row and its rate.
		db.insertWithOnConflict(table, null, values, SQLiteDatabase.CONFLICT_IGNORE);
	}

	private void updateRate(String table, Day day, int rate) {
		ContentValues values = new ContentValues();
		values.put("rate", rate);
		// A day without a mark in this table is left unchanged; no row is added.
		db.update(table, values, "day_id = ?", new String[] { day.getId() });
	}

	/**
	 * Adds the file (table media) and its link to the day unless the day already has that path.
	 */
	private synchronized void insertMedia(String media, Day day, String id, String path, ContentValues values) {
		// Synchronized so two threads cannot both pass this check and add the same path twice. The
		// same path on another day is added again with its own id.
		if (selectStrings("select_id_from_" + media + "_for_specific_day", day.getId(), path).isEmpty()) {
			values.put("id", id);
			values.put("path", path);
			db.insert(media, null, values);
			ContentValues link = new ContentValues();
			link.put("day_id", day.getId());
			// The link row is what the per-day count, select and delete queries go through.
			link.put(media + "_id", id);
			db.insert("day_" + media, null, link);
		}
	}

	private void deleteMedia(String media, Day day, String path) {
		for (String mediaId : selectStrings("select_id_from_" + media + "_for_specific_day", day.getId(), path)) {
			// The link row goes before the media row; every id with this path for the day is
			// removed.
			db.execSQL(queries.get("delete_from_day_" + media + "_by_" + media + "_id_and_day_id"), new Object[] { day.getId(), mediaId });
			db.execSQL(queries.get("delete_from_" + media + "_by_id"), new Object[] { mediaId });
		}
	}

	/**
	 * The first column of every row of a query.
	 */
	private ArrayList<String> selectStrings(String queryKey, String... args) {
		ArrayList<String> result = new ArrayList<String>();
		Cursor cursor = db.rawQuery(queries.get(queryKey), args);
		while (cursor.moveToNext()) {
			result.add(cursor.getString(0));
		}
		cursor.close();
		return result;
	}

	/**
	 * The columns of the first row of a query as numbers (null is 0).
	 */
	private int[] selectInts(String queryKey, String... args) {
		Cursor cursor = db.rawQuery(queries.get(queryKey), args);
		// Sized by the query's columns; all zeros when there is no row.
		int[] result = new int[cursor.getColumnCount()];
		if (cursor.moveToFirst()) {
			for (int i = 0; i < result.length; i++) {
				result[i] = cursor.getInt(i);
			}
		}
		cursor.close();
		return result;
	}

	private static String format(Date date) {
		// A new SimpleDateFormat per call, because instances are not thread-safe and this DAO is
		// used from background tasks. Locale.US keeps the digits ASCII so text comparison in SQL
		// works.
		return date == null ? null : new SimpleDateFormat(DATE_PATTERN, Locale.US).format(date);
	}

	private static Date parse(String date) {
		try {
			return date == null ? null : new SimpleDateFormat(DATE_PATTERN, Locale.US).parse(date);
		} catch (ParseException e) {
			return null;
		}
	}

	/**
	 * Creates the tables named by the SQL of QueryEnum and the first category.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {

		private Context context;

		DatabaseHelper(Context context) {
			// Version 1 with an empty onUpgrade: changing the schema needs a new version and
			// upgrade code.
			super(context, DATABASE_NAME, null, 1);
			this.context = context;
		}

		@Override
		public void onConfigure(SQLiteDatabase db) {
			// Without a write-ahead log every commit is in the file itself, so copying the file
			// makes a complete backup
			db.disableWriteAheadLogging();
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("create table day (id text primary key, Category_id integer, title text, content text, "
					+ "date_create text, date_last_edit text)");
			db.execSQL("create table categories (id integer primary key, name text)");
			db.execSQL("create table fav_day (day_id text primary key, rate integer)");
			db.execSQL("create table bad_day (day_id text primary key, rate integer)");
			db.execSQL("create table photo (id text primary key, path text)");
			db.execSQL("create table audio (id text primary key, path text)");
			db.execSQL("create table video (id text primary key, path text, duration integer)");
			// The link tables have no key, so a duplicate link is kept out only by the check in
			// insertMedia.
			db.execSQL("create table day_photo (day_id text, photo_id text)");
			db.execSQL("create table day_audio (day_id text, audio_id text)");
			db.execSQL("create table day_video (day_id text, video_id text)");
			ContentValues home = new ContentValues();
			// The first category always has id 1, so it is the lowest id the next-id rule sees.
			home.put("id", 1);
			home.put("name", context.getString(R.string.category_home));
			db.insert("categories", null, home);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// There is only version 1
		}
	}
}
