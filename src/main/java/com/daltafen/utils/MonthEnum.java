/*
 * Lists the twelve months with their full and short name string resources, a zero-based index
 * matching java.util.Calendar month numbers, and an English three-letter abbreviation. The static
 * lookups scan values() for a matching index and return a sentinel when none matches, so callers
 * can pass a Calendar.MONTH value directly.
 */
package com.daltafen.utils;

import com.daltafen.R;

public enum MonthEnum {

	/**
	 * Indexes run from 0 for January to 11 for December, in declaration order, matching
	 * Calendar.JANUARY through Calendar.DECEMBER.
	 */
	January(R.string.month_0_full, R.string.month_0_short, 0, "Jan"), 
	February(R.string.month_1_full, R.string.month_1_short, 1, "Feb"), 
	Marth(R.string.month_2_full, R.string.month_2_short, 2, "Mar"), 
	April(R.string.month_3_full, R.string.month_3_short, 3, "Apr"), 
	May(R.string.month_4_full, R.string.month_4_short, 4, "May"), 
	June(R.string.month_5_full, R.string.month_5_short, 5, "Jun"), 
	July(R.string.month_6_full, R.string.month_6_short, 6, "Jul"), 
	August(R.string.month_7_full, R.string.month_7_short, 7, "Aug"), 
	September(R.string.month_8_full, R.string.month_8_short, 8, "Sep"), 
	Octomber(R.string.month_9_full, R.string.month_9_short, 9, "Oct"), 
	November(R.string.month_10_full, R.string.month_10_short, 10, "Nov"), 
	December(R.string.month_11_full, R.string.month_11_short, 11, "Dec");

	private int		monthFullName;

	private int		monthSmallName;

	private int 	index;
	
	private String 	englishSmallName;
	
	private MonthEnum(int monthFullName, int monthSmallName, int index, String englishSmallName) {
		this.monthFullName = monthFullName;
		this.monthSmallName = monthSmallName;
		this.index = index;
		this.englishSmallName = englishSmallName;
	}

	public int getMonthFullName() {
		return monthFullName;
	}

	public int getMonthSmallName() {
		return monthSmallName;
	}
	
	public int getIndex() {
		return index;
	}
	
	public String getEnglishSmallName() {
		return englishSmallName;
	}
	
	/**
	 * Linear scan over the twelve constants; an index outside 0 to 11 returns 0, which is not a
	 * valid resource id.
	 */
	public static int getFullMonthNameByIndex(int index) {
		int fullName = 0;
		for(MonthEnum m : MonthEnum.values()) {
			if(m.getIndex() == index) {
				fullName = m.getMonthFullName();
				break;
			}
		}
		return fullName;
	}
	
	/**
	 * Same scan as the full-name lookup; an index outside 0 to 11 returns 0.
	 */
	public static int getSmallMonthNameByIndex(int index) {
		int smallName = 0;
		for(MonthEnum m : MonthEnum.values()) {
			if(m.getIndex() == index) {
				smallName = m.getMonthSmallName();
				break;
			}
		}
		return smallName;
	}
	
	/**
	 * Returns an empty string rather than null when no month has the given index.
	 */
	public static String getEnglishSmallMonthNameByIndex(int index) {
		String smallName = "";
		for(MonthEnum m : MonthEnum.values()) {
			if(m.getIndex() == index) {
				smallName = m.getEnglishSmallName();
				break;
			}
		}
		return smallName;
	}
}
