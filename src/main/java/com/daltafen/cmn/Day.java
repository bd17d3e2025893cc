package com.daltafen.cmn;

import java.io.Serializable;
import java.util.Date;

/**
 * One diary day: a row of the day table together with its category and the counts of its photos,
 * audios, videos and favourite/bad marks that the lists show. It is passed between screens as a
 * serializable extra.
 */
public class Day implements Serializable {

	/**
	 * Changing it makes Days serialized with the old value unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private Category category;
	private String title;
	private String content;
	private Date dateOfCreation;
	private Date dateLastEdit;

	/**
	 * No constructor sets these. They stay 0 until their setters are called after loading.
	 */
	private int photosCount;
	private int audiosCount;
	private int videosCount;
	private int favCount;
	private int hatedCount;

	/**
	 * A day known by its id only, enough for the database calls that work on the id.
	 */
	public Day(String id) {
		// Every other field stays null or 0.
		this.id = id;
	}

	public Day(String id, Category category, String title, String content, Date dateOfCreation, Date dateLastEdit) {
		this.id = id;
		this.category = category;
		this.title = title;
		this.content = content;
		this.dateOfCreation = dateOfCreation;
		this.dateLastEdit = dateLastEdit;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category;
	}

	public Date getDateOfCreation() {
		return dateOfCreation;
	}

	public Date getDateLastEdit() {
		return dateLastEdit;
	}

	public void setDateLastEdit(Date dateLastEdit) {
		this.dateLastEdit = dateLastEdit;
	}

	public int getPhotosCount() {
		return photosCount;
	}

	public void setPhotosCount(int photosCount) {
		this.photosCount = photosCount;
	}

	public int getAudiosCount() {
		return audiosCount;
	}

	public void setAudiosCount(int audiosCount) {
		this.audiosCount = audiosCount;
	}

	public int getVideosCount() {
		return videosCount;
	}

	public void setVideosCount(int videosCount) {
		this.videosCount = videosCount;
	}

	/**
	 * 1 when the day is a favourite, else 0.
	 */
	public int getFavCount() {
		return favCount;
	}

	public void setFavCount(int favCount) {
		this.favCount = favCount;
	}

	/**
	 * 1 when the day is a bad day, else 0.
	 */
	public int getHatedCount() {
		return hatedCount;
	}

	public void setHatedCount(int hatedCount) {
		this.hatedCount = hatedCount;
	}

	/**
	 * Days are the same when their ids are, so a reloaded copy matches the one a screen holds.
	 */
	@Override
	public boolean equals(Object o) {
		// Both ids must be non-null and equal. Category, text, dates and counts are ignored.
		return o instanceof Day && id != null && id.equals(((Day) o).id);
	}

	@Override
	public int hashCode() {
		// A null id hashes to 0; like equals, this ignores every other field.
		return id == null ? 0 : id.hashCode();
	}
}
