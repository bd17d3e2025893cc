package com.daltafen.cmn;

import java.util.Date;

/**
 * A day of the bad days list, with the rate (1 to 5) stored for it in the bad_day table.
 */
public class BadDay extends Day {

	private static final long serialVersionUID = 1L;

	private int rate;

	/**
	 * The rate is not a constructor argument. It stays 0 until setRate is called.
	 */
	public BadDay(String id, Category category, String title, String content, Date dateOfCreation, Date dateLastEdit) {
		super(id, category, title, content, dateOfCreation, dateLastEdit);
	}

	public int getRate() {
		return rate;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}
}
