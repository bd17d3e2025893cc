/*
 * Maps each of five star ratings to two Android string resource ids, one for favourite text and
 * one for bad text. The enum stores only the ids, which callers must resolve through resources.
 */
package com.daltafen.utils;

import com.daltafen.R;

/**
 * Enum, holding the favorite and bad text resources for each star rating
 * 
 */
public enum FavoriteStarEnum {

	/**
	 * Declared in rising order, so values() returns star1 first and star5 last.
	 */
	star1(R.string.star_1_fav, R.string.star_1_bad), star2(
			R.string.star_2_fav, R.string.star_2_bad), star3(
			R.string.star_3_fav, R.string.star_3_bad), star4(
			R.string.star_4_fav, R.string.star_4_bad), star5(
			R.string.star_5_fav, R.string.star_5_bad);

	private int favoriteValue;

	private int badValue;

	private FavoriteStarEnum(int favoriteValue, int badValue) {
		this.favoriteValue = favoriteValue;
		this.badValue = badValue;
	}

	public int getFavoriteValue() {
		return favoriteValue;
	}

	public int getBadValue() {
		return badValue;
	}

}
