package com.daltafen.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.daltafen.cmn.Audio;
import com.daltafen.cmn.BadDay;
import com.daltafen.cmn.Category;
import com.daltafen.cmn.Day;
import com.daltafen.cmn.FavoriteDay;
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
 * The rules of the diary database: list orders, search ranges, the counts and rates on listed days,
 * deleting days and categories, and saving a day's media list again.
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
		return new Date(new GregorianCalendar(2014, 2, day, hour, minute, second).getTimeInMillis() + millis);
	}

	private Day insert(String id, int category, Date created, Date edited) {
		Day day = new Day(id, new Category(category, ""), id, "", created, edited);
		dao.insertDay(day);
		return day;
	}

	private static String ids(List<? extends Day> days) {
		StringBuilder ids = new StringBuilder();
		for (Day day : days) {
			ids.append(day.getId());
		}
		return ids.toString();
	}

	@Test
	public void listsAreSortedByCreationEditAndRate() {
		Day a = insert("a", 1, march(1, 10, 0, 0, 0), march(5, 0, 0, 0, 0));
		Day b = insert("b", 1, march(2, 10, 0, 0, 0), march(3, 0, 0, 0, 0));
		Day c = insert("c", 1, march(3, 10, 0, 0, 0), march(4, 0, 0, 0, 0));
		assertEquals("abc", ids(dao.selectAllDaysASC()));
		assertEquals("cba", ids(dao.selectAllDaysDESC()));
		assertEquals("bca", ids(dao.selectAllDaysUpdatedASC()));
		assertEquals("acb", ids(dao.selectAllDaysUpdatedDESC()));

		for (Day day : Arrays.asList(a, b, c)) {
			dao.insertFavDay(day);
		}
		FavoriteDay favA = dao.selectAllFavDaysASC().get(0);
		FavoriteDay favC = dao.selectAllFavDaysASC().get(2);
		favA.setRate(2);
		favC.setRate(4);
		dao.updateFavDayRate(favA);
		dao.updateFavDayRate(favC);
		assertEquals("cab", ids(dao.selectAllFavDaysMostFavourite()));
		assertEquals("bac", ids(dao.selectAllFavDaysLeastFavourite()));

		// A bad mark takes the favourite one away
		dao.insertBadDay(a);
		dao.insertBadDay(b);
		BadDay badB = dao.selectAllBadDaysASC().get(1);
		badB.setRate(5);
		dao.updateBadDayRate(badB);
		assertEquals("ba", ids(dao.selectAllBadDaysMostBad()));
		assertEquals("ab", ids(dao.selectAllBadDaysLeastBad()));
		assertEquals("c", ids(dao.selectAllFavDaysDESC()));
	}

	@Test
	public void searchIncludesBothPickedDays() {
		insert("a", 1, march(1, 23, 59, 59, 999), march(9, 0, 0, 0, 0));
		insert("b", 1, march(2, 0, 0, 0, 0), march(9, 0, 0, 0, 0));
		insert("c", 1, march(3, 23, 59, 59, 500), march(8, 0, 0, 0, 0));
		insert("d", 1, march(4, 0, 0, 0, 0), march(9, 0, 0, 0, 0));
		// As DialogSearch builds them: 0:00:00 of the first day, 23:59:59 of the last
		Date from = march(2, 0, 0, 0, 0);
		Date to = march(3, 23, 59, 59, 0);
		assertEquals("bc", ids(dao.searchAllDaysASC(from, to)));
	}

	@Test
	public void listedDaysCarryCountsAndRates() {
		Day day = insert("a", 1, march(1, 0, 0, 0, 0), march(1, 0, 0, 0, 0));
		dao.insertDayPhoto(day, Arrays.asList(new Photo("p1", "/x.jpg"), new Photo("p2", "/y.jpg")));
		dao.insertDayVideo(day, Arrays.asList(new Video("v1", "/v.mp4", 7000)));
		dao.insertFavDay(day);
		Day listed = dao.selectAllDaysASC().get(0);
		assertEquals("Home", listed.getCategory().getName());
		assertEquals(2, listed.getPhotosCount());
		assertEquals(1, listed.getVideosCount());
		assertEquals(1, listed.getFavCount());
		assertEquals(1, dao.selectAllFavDaysASC().get(0).getRate());
		assertEquals(7000, dao.selectAllVideosForDay(day).get(0).getDuration());
	}

	@Test
	public void mediaSavedAgainIsStoredOnceAndDeletedByPath() {
		Day day = insert("a", 1, march(1, 0, 0, 0, 0), march(1, 0, 0, 0, 0));
		dao.insertDayPhoto(day, Arrays.asList(new Photo("p1", "/x.jpg")));
		dao.insertDayPhoto(day, Arrays.asList(new Photo("p2", "/x.jpg"), new Photo("p3", "/y.jpg")));
		assertEquals(Arrays.asList("/x.jpg", "/y.jpg"), dao.selectAllPhotosForDay(day));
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
		assertEquals(4, links(dao.selectAllDaysASC()));
		dao.deleteDay(other);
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

	@Test
	public void categoryInUseIsNotDeleted() {
		dao.insertCategory("Work");
		int work = dao.getCategoryIDbyName("Work");
		assertEquals(2, work);
		Day day = insert("a", work, march(1, 0, 0, 0, 0), march(1, 0, 0, 0, 0));
		assertFalse(dao.deleteCategory(work));
		assertEquals(Arrays.asList("Home", "Work"), dao.selectAllCategoryNames());
		dao.deleteDay(day);
		assertTrue(dao.deleteCategory(work));
		assertEquals(Arrays.asList("Home"), dao.selectAllCategoryNames());
	}
}
