/*
 * Robolectric tests drive the diary through its screens and check the results in the views and,
 * through MainDAO, in the database. setUp gets the application and the DAO; MainDAO.getInstance
 * builds a new DAO whenever the application context differs from the one it last saw. Most tests
 * first store days directly with the DAO, then start the app through Screens.start. They read
 * lists row by row through the adapter, or act on calendars by tapping pixel positions computed
 * from the grid. Dates come from at(), which fixes a day and time in the current month.
 */
package com.daltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.DialogPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.daltafen.calendar.CalendarView;
import com.daltafen.cmn.Audio;
import com.daltafen.cmn.Category;
import com.daltafen.cmn.Day;
import com.daltafen.cmn.Photo;
import com.daltafen.cmn.Video;
import com.daltafen.db.MainDAO;
import com.daltafen.utils.MonthEnum;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * From the app's start: the start, the password screen, a new day, the all days list
 * with its sort orders and the search by creation date, then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class DiaryJobsTest {

	private Context ctx;
	private MainDAO dao;

	@Before
	public void setUp() {
		ctx = RuntimeEnvironment.getApplication();
		dao = MainDAO.getInstance(ctx);
	}

	/** Marks the introduction as stored, so the lists hold only the days a test makes. */
	private void noIntroduction() {
		// commit writes synchronously, so the value is already stored when a later start reads the
		// preference.
		PreferenceManager.getDefaultSharedPreferences(ctx).edit().putBoolean("IS_FIRST_TIME_LOADING", false).commit();
	}

	private Day day(String title, Date created, Date edited) {
		// The title doubles as the id, which is the day table's primary key, so titles must differ
		// within a test. Category 1 is the one the database helper creates.
		Day day = new Day(title, new Category(1, "Home"), title, "", created, edited);
		dao.insertDay(day);
		return day;
	}

	/** A time on a day of the month the calendars open on. */
	private static Date at(int day, int hour, int minute, int second) {
		Calendar at = Calendar.getInstance();
		at.set(at.get(Calendar.YEAR), at.get(Calendar.MONTH), day, hour, minute, second);
		// Calendar.set leaves the current milliseconds in place. Dividing and multiplying by 1000
		// drops them, e.g. 12:00:00.734 becomes 12:00:00.000. This matches the whole seconds of
		// the stored text, so dates read back compare equal.
		return new Date(at.getTimeInMillis() / 1000 * 1000);
	}

	/** The dialog of the dialog fragment shown under this tag. */
	private static Dialog dialog(Activity activity, String tag) {
		// findFragmentByTag gives null when no fragment has this tag, and the cast chain then
		// throws.
		return ((DialogFragment) ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	private static void tap(View view, int x, int y) {
		// A down and an up at the same point, 10 ms apart, are read as a tap rather than a drag.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Taps a day of the shown month on the calendar (7 columns, 8 rows, day 1 on the third row). */
	private static void tapDay(Dialog dialog, int day) {
		CalendarView calendar = (CalendarView) dialog.findViewById(R.id.calendar);
		Calendar month = new GregorianCalendar(calendar.getYear(), calendar.getMonth(), 1);
		// The first term is the column of day 1, and the +7 keeps it non-negative. Example: the
		// month starts on a Wednesday (4) and weeks start on Sunday (1), so (4-1+7)%7 is 3. Day 10
		// is then at position 3+9=12.
		int position = (month.get(Calendar.DAY_OF_WEEK) - month.getFirstDayOfWeek() + 7) % 7 + day - 1;
		int width = calendar.getWidth() / 7;
		int height = calendar.getHeight() / 8;
		// Position 12 gives column 12%7=5 and row 2+12/7=3, tapped at the middle of that cell. The
		// 2 skips the two rows above the first week.
		tap(calendar, position % 7 * width + width / 2, (2 + position / 7) * height + height / 2);
	}

	/** Picks the from and to days on the search dialog's calendar and taps Search. */
	private static Dialog search(Activity activity, String tag, int from, int to) {
		Screens.menu(activity, activity.getString(R.string.search_menu));
		Dialog search = dialog(activity, tag);
		// Each day must be tapped before its Set button is clicked, since that button takes the
		// day currently picked.
		tapDay(search, from);
		search.findViewById(R.id.set_date_from).performClick();
		tapDay(search, to);
		search.findViewById(R.id.set_date_to).performClick();
		search.findViewById(R.id.search).performClick();
		return search;
	}

	private static ListView list(Activity activity, int id) {
		return (ListView) activity.findViewById(id);
	}

	/** The text of one view of a row as the list shows it. */
	private static String row(ListView list, int position, int id) {
		// Passing null as the row view makes the adapter build a new row for each call.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/** The titles the list shows, in its order. */
	private static String titles(ListView list) {
		StringBuilder titles = new StringBuilder();
		// Titles are joined without separators, so single-letter titles give strings such as
		// "cba".
		for (int i = 0; i < list.getCount(); i++) {
			titles.append(row(list, i, R.id.list_item_single_day_imp_title));
		}
		return titles.toString();
	}

	@Test
	public void startStoresTheIntroductionAndPromptsToCreate() {
		SherlockFragmentActivity diary = (SherlockFragmentActivity) Screens.start();
		// The third tab is the bad days tab.
		assertEquals(3, diary.getSupportActionBar().getTabCount());
		assertEquals(ctx.getString(R.string.tab_bad_label), diary.getSupportActionBar().getTabAt(2).getText());
		// The day stored on the first start belongs to the category named Home.
		assertEquals("Home", dao.selectAllDaysASC().get(0).getCategory().getName());
		assertEquals(ctx.getString(R.string.first_day_title), titles(list(diary, R.id.all_days_list)));
		View prompt = diary.findViewById(R.id.fragment_all_days_create_iv);
		assertEquals(View.VISIBLE, prompt.getVisibility());
		// The OK button hides the prompt to create a day.
		diary.findViewById(R.id.fragment_all_days_craete_btn_ok).performClick();
		assertEquals(View.GONE, prompt.getVisibility());
	}

	@Test
	public void splashLeftBeforeItsFourSecondsOpensNothing() {
		ActivityController<SplashScreenActivity> splash = Robolectric.buildActivity(SplashScreenActivity.class).setup();
		// Pausing and stopping the splash before its four seconds pass must cancel its pending
		// start of the diary.
		splash.pause().stop();
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertNull(shadowOf(splash.get()).getNextStartedActivity());
		// Back on it again, it waits its four seconds anew
		splash.restart().resume();
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		assertEquals(MyDiary.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void introductionIsStoredOnlyOnTheFirstStart() {
		Screens.start();
		Activity diary = Screens.start();
		// Only one introduction day after two starts: the second start finds the first-time flag
		// already cleared.
		assertEquals(1, dao.selectAllDaysASC().size());
		assertEquals(View.GONE, diary.findViewById(R.id.fragment_all_days_create_iv).getVisibility());
	}

	/** Opens Settings from the diary's menu. */
	private static PreferenceActivity settings(Activity diary) {
		Screens.menu(diary, diary.getString(R.string.menu_settings));
		return (PreferenceActivity) Screens.next(diary);
	}

	/** Sets the password in its Settings dialog and starts the app again. */
	private Activity setPasswordAndRestart(String password, boolean use) {
		PreferenceActivity settings = settings(Screens.start());
		// Clicking the preference opens its dialog, which getDialog then returns.
		settings.findPreference("preference_password_key").performClick(settings.getPreferenceScreen());
		AlertDialog dialog = (AlertDialog) ((DialogPreference) settings.findPreference("preference_password_key")).getDialog();
		((EditText) dialog.findViewById(R.id.preference_password_password)).setText(password);
		((CheckBox) dialog.findViewById(R.id.preference_password_use)).setChecked(use);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the work the positive button posted, so the password is stored before the next
		// start reads it.
		Screens.idle();
		return Screens.start();
	}

	@Test
	public void loginRefusesEmptyAndWrongPasswords() {
		Activity login = setPasswordAndRestart("secret", true);
		assertTrue(login instanceof LoginActivity);
		login.findViewById(R.id.button1).performClick();
		assertEquals(ctx.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());
		((EditText) login.findViewById(R.id.editText1)).setText("Secret");
		login.findViewById(R.id.button1).performClick();
		assertEquals(ctx.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void passwordNotInUseOrBlankIsNotAsked() {
		assertTrue(setPasswordAndRestart("secret", false) instanceof MyDiary);
		// A blank password in use could never be typed at the login: it is refused and not stored
		assertTrue(setPasswordAndRestart(" ", true) instanceof MyDiary);
		assertEquals(ctx.getString(R.string.enter_password), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void newDayIsStoredOnThePickedDateAndOpened() {
		// Work takes the id after the largest one. The stored id is checked through
		// getCategoryIDbyName, so the test does not rely on that number.
		dao.insertCategory("Work");
		noIntroduction();
		Activity diary = Screens.start();
		Screens.menu(diary, diary.getString(R.string.add_menu));
		Dialog dialog = dialog(diary, "dialog");
		((EditText) dialog.findViewById(R.id.new_day_title)).setText("Trip");
		((Spinner) dialog.findViewById(R.id.category_spinner)).setSelection(1);
		View calendar = dialog.findViewById(R.id.calendar);
		// A tap near the top right corner moves the calendar to the next month, as the date check
		// below expects.
		tap(calendar, calendar.getWidth() - 5, 5);
		tapDay(dialog, 10);
		dialog.findViewById(R.id.create_new_day).performClick();
		Screens.idle();

		Day stored = dao.selectAllDaysASC().get(0);
		assertEquals("Trip", stored.getTitle());
		assertEquals(dao.getCategoryIDbyName("Work"), stored.getCategory().getId());
		Calendar next = Calendar.getInstance();
		// The day is set before the month is added, so the month step starts from day 10 and never
		// clamps at a month's end.
		next.set(Calendar.DAY_OF_MONTH, 10);
		next.add(Calendar.MONTH, 1);
		SimpleDateFormat date = new SimpleDateFormat("yyyy-MM-dd");
		assertEquals(date.format(next.getTime()), date.format(stored.getDateOfCreation()));
		assertEquals("Trip", titles(list(diary, R.id.all_days_list)));
		// Creating the day also opens it; that screen shows the day's title.
		Activity paper = Screens.next(diary);
		assertEquals("Trip", ((TextView) paper.findViewById(R.id.txtTicker)).getText().toString());
	}

	@Test
	public void cancelledNewDayIsNotStored() {
		noIntroduction();
		Activity diary = Screens.start();
		Screens.menu(diary, diary.getString(R.string.add_menu));
		dialog(diary, "dialog").findViewById(R.id.cancel_new_day_creation).performClick();
		Screens.idle();
		assertEquals(0, dao.selectAllDaysASC().size());
		// Cancelling also opens no screen.
		assertNull(shadowOf(diary).getNextStartedActivity());
	}

	@Test
	public void listRowsShowTheDayItsCountsAndMarks() {
		noIntroduction();
		Day full = new Day("full", new Category(1, "Home"), "Full", "Some text", at(7, 9, 0, 0), at(7, 9, 0, 0));
		dao.insertDay(full);
		dao.insertDayPhoto(full, Arrays.asList(new Photo("p1", "/a.jpg"), new Photo("p2", "/b.jpg")));
		dao.insertDayAudio(full, Arrays.asList(new Audio("a1", "/a.mp3")));
		dao.insertDayVideo(full, Arrays.asList(new Video("v1", "/a.mp4", 1000)));
		dao.insertFavDay(full);
		// Created on days 7, 6 and 5, so the default newest-created order puts them in rows 0, 1
		// and 2.
		dao.insertBadDay(day("Bad", at(6, 9, 0, 0), at(6, 9, 0, 0)));
		day("", at(5, 9, 0, 0), at(5, 9, 0, 0));
		ListView list = list(Screens.start(), R.id.all_days_list);

		Calendar now = Calendar.getInstance();
		// The day of the month is shown with two digits, e.g. 07.
		assertEquals("07 " + ctx.getString(MonthEnum.getSmallMonthNameByIndex(now.get(Calendar.MONTH))) + " " + now.get(Calendar.YEAR),
				row(list, 0, R.id.list_item_single_day_imp_day) + " " + row(list, 0, R.id.list_item_single_day_imp_month) + " "
						+ row(list, 0, R.id.list_item_single_day_imp_year));
		assertEquals("Some text", row(list, 0, R.id.list_item_single_day_imp_content));
		assertEquals("Home", row(list, 0, R.id.list_item_single_day_category));
		// Two photos, one audio and one video were linked to the first day.
		assertEquals("2 1 1", row(list, 0, R.id.list_item_single_day_category_photos) + " "
				+ row(list, 0, R.id.list_item_single_day_category_audios) + " "
				+ row(list, 0, R.id.list_item_single_day_category_videos));
		assertEquals("1", row(list, 0, R.id.list_item_single_day_category_fav));
		assertEquals("1", row(list, 1, R.id.list_item_single_day_category_hated));
		// A day with an empty title or content is shown with placeholder texts.
		assertEquals(ctx.getString(R.string.empty_day_title), row(list, 2, R.id.list_item_single_day_imp_title));
		assertEquals(ctx.getString(R.string.empty_day_content), row(list, 2, R.id.list_item_single_day_imp_content));
		View favRow = list.getAdapter().getView(0, null, list);
		assertEquals(View.VISIBLE, favRow.findViewById(R.id.list_item_single_day_star).getVisibility());
		// The list gives a row's view to another day when it scrolls or changes
		View plainRow = list.getAdapter().getView(2, favRow, list);
		// Reusing the favourite's row for a plain day must hide the star and the count again, or
		// the old marks would stay visible.
		assertEquals(View.GONE, plainRow.findViewById(R.id.list_item_single_day_star).getVisibility());
		assertEquals(View.GONE, plainRow.findViewById(R.id.list_item_single_day_category_fav).getVisibility());
	}

	/** Three days: created a, b, c; last updated b, c, a. */
	private void threeDays() {
		noIntroduction();
		// Created on days 1, 2 and 3 and last edited on days 9, 3 and 4, so each sort order gives
		// a different sequence.
		day("a", at(1, 9, 0, 0), at(9, 9, 0, 0));
		day("b", at(2, 9, 0, 0), at(3, 9, 0, 0));
		day("c", at(3, 9, 0, 0), at(4, 9, 0, 0));
	}

	@Test
	public void sortDialogOrdersTheListAndKeepsTheChoiceChecked() {
		threeDays();
		Activity diary = Screens.start();
		ListView list = list(diary, R.id.all_days_list);
		// By default the list is sorted newest created first.
		assertEquals("cba", titles(list));
		String orders = "";
		// Choice 0 gives oldest created first (abc), 3 gives latest edited first (a9, c4, b3: acb)
		// and 2 gives earliest edited first (bca).
		for (int choice : new int[] { 0, 3, 2 }) {
			Screens.menu(diary, diary.getString(R.string.sort_menu));
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
			orders += titles(list) + " ";
		}
		assertEquals("abc acb bca ", orders);
		Screens.menu(diary, diary.getString(R.string.sort_menu));
		// Choice 2, the last one picked, is checked when the dialog opens again.
		assertEquals(2, ShadowAlertDialog.getLatestAlertDialog().getListView().getCheckedItemPosition());
	}

	@Test
	public void settingsDefaultSortReadsAsLastCreated() {
		threeDays();
		// Opening Settings stores the default of its sort preference
		PreferenceActivity settings = settings(Screens.start());
		settings.onBackPressed();
		// Going back from Settings returns to the diary, which must read the stored default as
		// newest created first.
		assertEquals("cba", titles(list(Screens.next(settings), R.id.all_days_list)));
	}

	@Test
	public void searchFiltersByCreationDateInAllTabs() {
		noIntroduction();
		day("a", at(10, 12, 0, 0), at(10, 12, 0, 0));
		Day b = day("b", at(12, 12, 0, 0), at(12, 12, 0, 0));
		Day c = day("c", at(14, 12, 0, 0), at(14, 12, 0, 0));
		// d is on day 12 like b but an hour later, so it comes first in the newest-first list.
		Day d = day("d", at(12, 13, 0, 0), at(12, 13, 0, 0));
		dao.insertFavDay(b);
		dao.insertFavDay(c);
		dao.insertBadDay(d);
		dao.insertBadDay(day("e", at(15, 12, 0, 0), at(15, 12, 0, 0)));
		SherlockFragmentActivity diary = (SherlockFragmentActivity) Screens.start();

		// Days 11 to 13 keep b and d and drop a (day 10), c (day 14) and e (day 15).
		search(diary, "dialog", 11, 13);
		assertEquals("db", titles(list(diary, R.id.all_days_list)));
		diary.getSupportActionBar().getTabAt(1).select();
		Screens.idle();
		// The search on the all days tab leaves the favourites list unfiltered, so c still shows.
		assertEquals("cb", titles(list(diary, R.id.favorite_days_list)));
		// The favourites tab shows its search dialog under its own tag.
		search(diary, "dialog1", 11, 13);
		assertEquals("b", titles(list(diary, R.id.favorite_days_list)));
		diary.getSupportActionBar().getTabAt(2).select();
		Screens.idle();
		search(diary, "dialog", 11, 13);
		// Of the bad days, only d falls in the range; e is on day 15.
		assertEquals("d", titles(list(diary, R.id.bad_days_list)));
	}

	@Test
	public void searchWithoutBothDatesIsRefused() {
		noIntroduction();
		day("a", at(10, 12, 0, 0), at(10, 12, 0, 0));
		Activity diary = Screens.start();
		Screens.menu(diary, diary.getString(R.string.search_menu));
		Dialog search = dialog(diary, "dialog");
		tapDay(search, 11);
		search.findViewById(R.id.set_date_from).performClick();
		// Only the from date is set before Search is clicked.
		search.findViewById(R.id.search).performClick();
		assertEquals(ctx.getString(R.string.enter_dates), ShadowToast.getTextOfLatestToast());
		// The refused search keeps its dialog open and leaves the list as it was.
		assertTrue(search.isShowing());
		assertEquals("a", titles(list(diary, R.id.all_days_list)));
	}

	@Test
	public void searchTakesThePickedDaysWhole() {
		noIntroduction();
		// These days sit one second on either side of the edges of day 12.
		day("before", at(11, 23, 59, 59), at(11, 23, 59, 59));
		day("first", at(12, 0, 0, 0), at(12, 0, 0, 0));
		day("last", at(12, 23, 59, 59), at(12, 23, 59, 59));
		day("after", at(13, 0, 0, 0), at(13, 0, 0, 0));
		Activity diary = Screens.start();
		Dialog search = search(diary, "dialog", 12, 12);
		Calendar now = Calendar.getInstance();
		assertEquals("12 " + ctx.getString(MonthEnum.getSmallMonthNameByIndex(now.get(Calendar.MONTH))) + " " + now.get(Calendar.YEAR),
				((TextView) search.findViewById(R.id.dialog_search_to)).getText().toString());
		// Both edges of day 12 are included and the neighbours on days 11 and 13 are not, newest
		// first.
		assertEquals("lastfirst", titles(list(diary, R.id.all_days_list)));
	}
}
