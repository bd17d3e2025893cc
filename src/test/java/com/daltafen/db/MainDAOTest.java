/*
 * Checks MainDAO against a Robolectric database by inserting days with fixed March 2014 dates and
 * then reading back their media paths and link counts. One test saves a photo list twice and
 * deletes by path. The other deletes two linked days one at a time and counts the photo, audio,
 * video, favourite and bad links that are left over all days.
 */
package com.daltafen.db;

import static org.junit.Assert.assertEquals;

import com.daltafen.cmn.Audio;
import com.daltafen.cmn.Category;
import com.daltafen.cmn.Day;
import com.daltafen.cmn.Photo;
import com.daltafen.cmn.Video;

import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the diary database that the screens don't show: deleting a day and its links, and
 * saving a day's media list again.
 */
@RunWith(RobolectricTestRunner.class)
public class MainDAOTest {

	private MainDAO dao;

	@Before
	public void setUp() {
		dao = MainDAO.getInstance(RuntimeEnvironment.getApplication());
	}

	/** A date of March 2014. */
	private static Date march(int day, int hour, int minute, int second, int millis) {
		// GregorianCalendar months count from 0, so 2 is March, and the milliseconds are added
		// afterwards; for example, march(1, 0, 0, 0, 5) is five ms past midnight on 1 March 2014.
		return new Date(new GregorianCalendar(2014, 2, day, hour, minute, second).getTimeInMillis() + millis);
	}

	private Day insert(String id, int category, Date created, Date edited) {
		// The id is also passed as the third constructor value, and the category gets an empty
		// name.
		Day day = new Day(id, new Category(category, ""), id, "", created, edited);
		dao.insertDay(day);
		return day;
	}

	@Test
	public void mediaSavedAgainIsStoredOnceAndDeletedByPath() {
		Day day = insert("a", 1, march(1, 0, 0, 0, 0), march(1, 0, 0, 0, 0));
		dao.insertDayPhoto(day, Arrays.asList(new Photo("p1", "/x.jpg")));
		// /x.jpg comes back under a new id, p2, yet the expected list holds each path once, in the
		// order it was first saved.
		dao.insertDayPhoto(day, Arrays.asList(new Photo("p2", "/x.jpg"), new Photo("p3", "/y.jpg")));
		assertEquals(Arrays.asList("/x.jpg", "/y.jpg"), dao.selectAllPhotosForDay(day));
		// The photo is removed by its path, not by its id.
		dao.deletePhotoForDay(day, "/x.jpg");
		assertEquals(Arrays.asList("/y.jpg"), dao.selectAllPhotosForDay(day));
	}

	@Test
	public void deletingDayRemovesItsLinksOnly() {
		Day day = insert("a", 1, march(1, 0, 0, 0, 0), march(1, 0, 0, 0, 0));
		Day other = insert("b", 1, march(2, 0, 0, 0, 0), march(2, 0, 0, 0, 0));
		for (Day d : Arrays.asList(day, other)) {
			dao.insertDayPhoto(d, Arrays.asList(new Photo("p" + d.getId(), "/x.jpg")));
			dao.insertDayAudio(d, Arrays.asList(new Audio("a" + d.getId(), "/x.mp3")));
			dao.insertDayVideo(d, Arrays.asList(new Video("v" + d.getId(), "/v.mp4", 1)));
		}
		dao.insertFavDay(day);
		dao.insertBadDay(other);
		dao.deleteDay(day);
		// Only other's photo, audio, video and bad links remain, which makes 4; day's favourite
		// link and its media links must be gone as well.
		assertEquals(4, links(dao.selectAllDaysASC()));
		dao.deleteDay(other);
		// The days are inserted again with the same ids, so no link from before either deletion
		// may attach to them.
		insert("a", 1, march(1, 0, 0, 0, 0), march(1, 0, 0, 0, 0));
		insert("b", 1, march(2, 0, 0, 0, 0), march(2, 0, 0, 0, 0));
		assertEquals(0, links(dao.selectAllDaysASC()));
	}

	/** All photo, audio, video, favourite and bad links of the listed days. */
	private static int links(List<Day> days) {
		int links = 0;
		for (Day d : days) {
			links += d.getPhotosCount() + d.getAudiosCount() + d.getVideosCount() + d.getFavCount() + d.getHatedCount();
		}
		return links;
	}
}
