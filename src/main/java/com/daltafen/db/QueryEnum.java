/*
 * Stores the SQL statements as enum constants, each pairing a lookup key with its SQL text, and
 * every key repeats its constant's name. QueryFactory copies each constant into a map from key to
 * SQL, so callers find a statement by that key. The statements read from a day table and the
 * tables joined to it: categories, favourite and bad day ratings, and the photo, audio and video
 * link tables. A few of them delete photo rows and their links. Each ? is a positional parameter
 * that the caller binds in the order it appears.
 */
package com.daltafen.db;

public enum QueryEnum {
	/**
	 * The inner join with DAY_PHOTO counts one row per linked photo, so a day with no photos, or
	 * an id with no day, yields 0. The audio and video counts below work the same way.
	 */
	select_count_day_photo("select_count_day_photo",
			"select count(1) from day d inner join DAY_PHOTO dp on d.id = dp.DAY_ID where d.id = ?"),

	select_count_day_audio("select_count_day_audio",
			"select count(1) from day d inner join DAY_AUDIO dp on d.id = dp.DAY_ID where d.id = ?"),

	select_count_day_video("select_count_day_video",
			"select count(1) from day d inner join DAY_VIDEO dp on d.id = dp.DAY_ID where d.id = ?"),

	/**
	 * An aggregate with no GROUP BY gives exactly one row: the match count first, then the rate
	 * column. The count is 0 when the day has no fav_day row.
	 */
	select_count_day_fav("select_count_day_fav",
			"select count(d.id), fd.rate from day d inner join fav_day fd on d.id = fd.day_id where d.id = ?"),

	/**
	 * Same shape as the favourite count, but read from bad_day: one row holding the count and the
	 * rate.
	 */
	select_count_day_hated("select_count_day_hated",
			"select count(d.id), bd.rate from day d inner join bad_day bd on d.id = bd.day_id where d.id = ?"),

	/**
	 * Returns the category id and name of one day; the result is empty if the day's Category_id
	 * matches no category.
	 */
	selct_category_for_day("selct_category_for_day",
			"select c.id, c.name from day d inner join categories c on d.Category_id = c.id where d.id = ? "),

	/**
	 * select * over the join returns the columns of both DAY and categories, so column positions
	 * depend on both table layouts.
	 */
	select_all_days_create_asc("select_all_days_create_asc",
			"select * from DAY d inner join categories c  on d.Category_id = c.id order by date_create ASC"),

	select_all_days_create_desc("select_all_days_create_desc",
			"select * from DAY d inner join categories c  on d.Category_id = c.id order by date_create DESC"),

	/**
	 * Takes two parameters, a lower and an upper bound on date_create, and both ends are
	 * inclusive. A row whose date_create equals either bound is returned.
	 */
	search_all_days_create_asc(
			"search_all_days_create_asc",
			"select * from DAY d inner join categories c  on d.Category_id = c.id where d.date_create >= ? and d.date_create <= ? order by date_create ASC"),

	search_all_days_create_desc(
			"search_all_days_create_desc",
			"select * from DAY d inner join categories c  on d.Category_id = c.id where d.date_create >= ? and d.date_create <= ? order by date_create DESC"),

	/**
	 * Returns nothing unless the day also has a fav_day row, because the join is an inner join.
	 */
	select_specific_fav_day("select_specific_fav_day",
			"select * from day d inner join fav_day f on d.id = f.day_id where d.id = ?"),

	select_specific_hated_day("select_specific_hated_day",
			"select * from day d inner join bad_day b on d.id = b.day_id where d.id = ?"),

	select_all_fav_days_date_create_asc("select_all_fav_days_date_create_asc",
			"select * from day d inner join fav_day f on d.id = f.day_id order by d.date_create ASC"),

	select_all_fav_days_date_create_desc(
			"select_all_fav_days_date_create_desc",
			"select * from day d inner join fav_day f on d.id = f.day_id order by d.date_create DESC"),

	/**
	 * The bounds are bound in the same order as the other searches: the start first, then the end.
	 */
	search_all_fav_days_date_create_asc(
			"search_all_fav_days_date_create_asc",
			"select * from day d inner join fav_day f on d.id = f.day_id where d.date_create >= ? and d.date_create <= ? order by d.date_create ASC"),

	search_all_fav_days_date_create_desc(
			"search_all_fav_days_date_create_desc",
			"select * from day d inner join fav_day f on d.id = f.day_id where d.date_create >= ? and d.date_create <= ? order by d.date_create DESC"),

	select_all_bad_days_date_create_asc("select_all_bad_days_date_create_asc",
			"select * from day d inner join bad_day b on d.id = b.day_id order by d.date_create ASC"),

	select_all_bad_days_date_create_desc(
			"select_all_bad_days_date_create_desc",
			"select * from day d inner join bad_day b on d.id = b.day_id order by d.date_create DESC"),

	search_all_bad_days_date_create_asc(
			"search_all_bad_days_date_create_asc",
			"select * from day d inner join bad_day b on d.id = b.day_id where d.date_create >= ? and d.date_create <= ? order by d.date_create ASC"),

	search_all_bad_days_date_create_desc(
			"search_all_bad_days_date_create_desc",
			"select * from day d inner join bad_day b on d.id = b.day_id where d.date_create >= ? and d.date_create <= ? order by d.date_create DESC"),

	/**
	 * Categories come back ordered by name, not by id.
	 */
	select_all_categories("select_all_categories",
			"select * from categories c order by c.name"),

	select_all_photos_for_specific_day(
			"select_all_photos_for_specific_day",
			"select path from photo p inner join day_photo dp on p.id = dp.photo_id where dp.day_id = ?"),

	select_all_audios_for_specific_day(
			"select_all_audios_for_specific_day",
			"select path from audio p inner join day_audio dp on p.id = dp.audio_id where dp.day_id = ?"),

	/**
	 * Unlike the photo and audio lists, this one returns two columns: path and duration.
	 */
	select_all_videos_for_specific_day(
			"select_all_videos_for_specific_day",
			"select path, duration from video p inner join day_video dp on p.id = dp.video_id where dp.day_id = ?"),

	/**
	 * Returns a single row. On an empty categories table, max gives NULL rather than no row.
	 */
	select_max_category_id("select_max_category_id",
			"select max(c.id) from categories c"),

	select_all_categoryNames("select_all_categoryNames",
			"select name from categories"), 
			
			
			/**
			 * Same join as the date_create listings, but sorted by date_last_edit.
			 */
			select_all_days_update_asc(
					"select_all_days_update_asc",
					"select * from DAY d inner join categories c  on d.Category_id = c.id order by date_last_edit ASC"), 
					select_all_days_update_desc(
							"select_all_days_update_desc",
							"select * from DAY d inner join categories c  on d.Category_id = c.id order by date_last_edit DESC"), 
							/**
							 * Filters on date_create between the two bounds while sorting by
							 * date_last_edit, so the filter and the sort use different columns.
							 */
							search_all_days_update_asc(
									"search_all_days_update_asc",
									"select * from DAY d inner join categories c  on d.Category_id = c.id where d.date_create >= ? and d.date_create <= ? order by date_last_edit ASC"), 
									search_all_days_update_desc(
											"search_all_days_update_desc",
											"select * from DAY d inner join categories c  on d.Category_id = c.id where d.date_create >= ? and d.date_create <= ? order by date_last_edit DESC"),
											
											/**
											 * DESC on b.rate puts the highest rate first; the
											 * least_bad variant below uses ASC, so the lowest rate
											 * comes first.
											 */
											select_all_bad_days_most_bad("select_all_bad_days_most_bad",
													"select * from day d inner join bad_day b on d.id = b.day_id order by b.rate DESC"), 
						
													select_all_bad_days_date_least_bad("select_all_bad_days_date_least_bad",
															"select * from day d inner join bad_day b on d.id = b.day_id order by b.rate ASC"),
						
															/**
															 * Combines the inclusive date_create range with
															 * ordering by rate. The two ? markers are the range
															 * bounds.
															 */
															search_all_bad_days_most_bad(
																	"search_all_bad_days_most_bad",
																	"select * from day d inner join bad_day b on d.id = b.day_id where d.date_create >= ? and d.date_create <= ? order by b.rate DESC"), 
						
																	search_all_bad_days_date_least_bad(
																			"search_all_bad_days_date_least_bad",
																			"select * from day d inner join bad_day b on d.id = b.day_id where d.date_create >= ? and d.date_create <= ? order by b.rate ASC"),
						
																			select_all_bad_days_date_update_asc(
																					"select_all_bad_days_date_update_asc",
																					"select * from day d inner join bad_day b on d.id = b.day_id order by d.date_last_edit ASC"),
						
																					select_all_bad_days_date_update_desc(
																							"select_all_bad_days_date_update_desc",
																							"select * from day d inner join bad_day b on d.id = b.day_id order by d.date_last_edit DESC"),
						
																							/**
																							 * Filters bad days by date_create and sorts the
																							 * survivors by date_last_edit.
																							 */
																							search_all_bad_days_date_update_asc(
																									"search_all_bad_days_date_update_asc",
																									"select * from day d inner join bad_day b on d.id = b.day_id where d.date_create >= ? and d.date_create <= ? order by d.date_last_edit ASC"),
						
																									search_all_bad_days_date_update_desc(
																											"search_all_bad_days_date_update_desc",
																											"select * from day d inner join bad_day b on d.id = b.day_id where d.date_create >= ? and d.date_create <= ? order by d.date_last_edit DESC"),
						
																											/**
																											 * Orders favourite days by f.rate, highest first;
																											 * the least_favourite variant reverses this.
																											 */
																											select_all_fav_days_date_most_favourite("select_all_fav_days_date_most_favourite",
																													"select * from day d inner join fav_day f on d.id = f.day_id order by f.rate DESC"),
						
																													select_all_fav_days_date_least_favourite("select_all_fav_days_date_least_favourite",
																															"select * from day d inner join fav_day f on d.id = f.day_id order by f.rate ASC"),
						
																															search_all_fav_days_date_most_favourite(
																																	"search_all_fav_days_date_most_favourite",
																																	"select * from day d inner join fav_day f on d.id = f.day_id where d.date_create >= ? and d.date_create <= ? order by f.rate DESC"),
						
																																	search_all_fav_days_date_least_favourite(
																																			"search_all_fav_days_date_least_favourite",
																																			"select * from day d inner join fav_day f on d.id = f.day_id where d.date_create >= ? and d.date_create <= ? order by f.rate ASC"),
						
																																			select_all_fav_days_date_update_asc(
																																					"select_all_fav_days_date_update_asc",
																																					"select * from day d inner join fav_day f on d.id = f.day_id order by d.date_last_edit ASC"),
						
																																					select_all_fav_days_date_update_desc(
																																							"select_all_fav_days_date_update_desc",
																																							"select * from day d inner join fav_day f on d.id = f.day_id order by d.date_last_edit DESC"),
						
																																							/**
																																							 * Same two-bound date_create filter, with the
																																							 * favourite rows sorted by last edit time.
																																							 */
																																							search_all_fav_days_date_update_asc(
																																									"search_all_fav_days_date_update_asc",
																																									"select * from day d inner join fav_day f on d.id = f.day_id where d.date_create >= ? and d.date_create <= ? order by d.date_last_edit ASC"),
						
																																									search_all_fav_days_date_update_desc(
																																											"search_all_fav_days_date_update_desc",
																																											"select * from day d inner join fav_day f on d.id = f.day_id where d.date_create >= ? and d.date_create <= ? order by d.date_last_edit DESC"),
						
			/**
			 * Binds the day id first, then the photo path, and returns the photo ids linked to
			 * that day at that path. The audio and video versions below bind in the same order.
			 */
			select_id_from_photo_for_specific_day(
					"select_id_from_photo_for_specific_day",
					"select p.id from Photo p inner join day_photo dp on p.id = dp.photo_id where dp.day_id = ? and p.PATH= ?"),

			select_id_from_audio_for_specific_day(
					"select_id_from_audio_for_specific_day",
					"select p.id from Audio p inner join day_audio dp on p.id = dp.audio_id where dp.day_id = ? and p.PATH= ?"),
					
					select_id_from_video_for_specific_day(
							"select_id_from_video_for_specific_day",
							"select p.id from Video p inner join day_video dp on p.id = dp.video_id where dp.day_id = ? and p.PATH= ?"),
							
			/**
			 * Reads only the link table, so it lists photo ids linked to the day even when no
			 * matching photo row exists.
			 */
			select_day_and_photo_from_dayphoto_table(
					"select_day_and_photo_from_dayphoto_table",
					"SELECT photo_id FROM day_photo where day_id = ?"),

			select_day_and_audio_from_dayaudio_table(
					"select_day_and_audio_from_dayaudio_table",
					"SELECT audio_id FROM day_audio where day_id = ?"),
					
			select_day_and_video_from_dayvideo_table(
					"select_day_and_video_from_dayvideo_table",
					"SELECT video_id FROM day_video where day_id = ?"),

			/**
			 * Removes only the photo row; links in day_photo are deleted by the statements below.
			 */
			delete_from_photo_by_id("delete_from_photo_by_id",
					"delete from photo where id= ?"),

			/**
			 * The parameters bind day_id first and photo_id second, which is the reverse of their
			 * order in the key.
			 */
			delete_from_day_photo_by_photo_id_and_day_id(
					"delete_from_day_photo_by_photo_id_and_day_id",
					"delete from day_photo where day_id = ? and photo_id = ?"),

			/**
			 * Deletes every photo link of the given day at once.
			 */
			delete_from_dayphoto_by_day_id("delete_from_dayphoto_by_day_id",
					"delete from day_photo where day_id = ?"),

			/**
			 * Returns one row per day whose Category_id is the given id, and no rows when no day
			 * refers to that category.
			 */
			check_before_delete_category("check_before_delete_category",
					"select * from DAY d inner join categories c  on d.Category_id = c.id where c.id = ?");

	/**
	 * The key is what QueryFactory uses for its map. If two constants shared a key, the later one
	 * in values() order would overwrite the earlier one there.
	 */
	private final String key;
	private final String value;

	private QueryEnum(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getValue() {
		return value;
	}

	public String getKey() {
		return key;
	}

}
