/*
 * Robolectric tests of the diary's tabbed main screen: day actions through each row's long-press
 * menu, the sort and rate dialogs of the Favourites and Bad days tabs, title checks in the inline
 * edit panel, and, on an xlarge landscape configuration, the Paper pane beside the list. Days go
 * straight into MainDAO before Screens.start, so the first list load shows them. Helpers find rows
 * by title through the adapter and idle the main looper around each action. Context menu items are
 * picked by index, and a list's order is read back as its titles joined by spaces.
 */
package com.daltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.daltafen.cmn.BadDay;
import com.daltafen.cmn.Category;
import com.daltafen.cmn.Day;
import com.daltafen.cmn.FavoriteDay;
import com.daltafen.db.MainDAO;

import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The day actions of the All days list, the Favourites and Bad days tabs, and
 * the two panes of a tablet.
 */
@RunWith(RobolectricTestRunner.class)
public class TabsJobsTest {

	/** Background tasks run at once, their results reach the screen when the main thread idles. */
	private final MainDAO dao = MainDAO.getInstance(RuntimeEnvironment.getApplication());

	/** Stores a day (its id is its title) created and last edited at the given thousands of seconds. */
	private void day(String title, long created, long edited) {
		// The title doubles as id, so new Day(title) finds the row again; times are in thousands
		// of seconds, so 1000 becomes 1000 times 1000000 ms.
		dao.insertDay(new Day(title, new Category(1, "Home"), title, "text", new Date(created * 1000000L), new Date(edited * 1000000L)));
	}

	/** Titles of a list's rows, top to bottom. */
	private static String titles(ListView list) {
		// Titles joined by single spaces; trim drops the trailing space, and an empty list gives
		// an empty string.
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			s.append(((Day) list.getAdapter().getItem(i)).getTitle()).append(' ');
		}
		return s.toString().trim();
	}

	private static int row(ListView list, String title) {
		int i = 0;
		// There is no end check, so the title must be in the list.
		while (!title.equals(((Day) list.getAdapter().getItem(i)).getTitle())) {
			i++;
		}
		return i;
	}

	/** A row as the list's adapter draws it. */
	private static View rowView(ListView list, String title) {
		// Draws a new row view with no view to reuse, independent of what the list has laid out.
		return list.getAdapter().getView(row(list, title), null, list);
	}

	/** Long-press on the row and the item of the context menu. */
	private static void context(ListView list, String title, int item) {
		// Idle first so the list's laid-out rows match earlier changes; the adapter position is
		// used as the child index, which holds while the list is not scrolled.
		Screens.idle();
		list.getChildAt(row(list, title)).performLongClick();
		// The long-press is expected to show an alert dialog whose items are clicked by index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
		Screens.idle();
	}

	private static void tab(Activity a, int index) {
		((SherlockFragmentActivity) a).getSupportActionBar().getTabAt(index).select();
		// The idle lets the tab's fragment and list load before they are read.
		Screens.idle();
	}

	private static String text(View parent, int id) {
		View v = parent.findViewById(id);
		// A hidden view reads as an empty string, so a rate label that is gone compares equal to
		// "".
		return v.getVisibility() == View.VISIBLE ? ((TextView) v).getText().toString() : "";
	}

	@Test
	public void dayActionsFromTheContextMenu() {
		day("Walk", 1000, 1000);
		Activity a = Screens.start();
		ListView list = (ListView) a.findViewById(R.id.all_days_list);
		// A day with no mark shows no star.
		assertEquals(View.GONE, rowView(list, "Walk").findViewById(R.id.list_item_single_day_star).getVisibility());
		// Item 0 marks the day favourite: the row then shows the favourite icon and rate 1.
		context(list, "Walk", 0);
		assertTrue(dao.selectSpecificFavDay(new Day("Walk")));
		View row = rowView(list, "Walk");
		assertEquals(R.drawable.list_view_fav_icon, shadowOf(((ImageView) row.findViewById(R.id.list_item_single_day_star)).getDrawable()).getCreatedFromResId());
		assertEquals("1", text(row, R.id.list_item_single_day_category_fav));
		// Item 1 marks it bad, which clears the favourite mark: the hated icon, no favourite rate,
		// and bad rate 1.
		context(list, "Walk", 1);
		assertFalse(dao.selectSpecificFavDay(new Day("Walk")));
		row = rowView(list, "Walk");
		assertEquals(R.drawable.list_view_hated_icon, shadowOf(((ImageView) row.findViewById(R.id.list_item_single_day_star)).getDrawable()).getCreatedFromResId());
		assertEquals("", text(row, R.id.list_item_single_day_category_fav));
		assertEquals("1", text(row, R.id.list_item_single_day_category_hated));
		// Item 3 opens the inline edit panel in the same screen with the title filled in.
		context(list, "Walk", 3);
		EditText title = (EditText) a.findViewById(R.id.ll_edit_day_title);
		assertEquals("Walk", title.getText().toString());
		title.setText("Run");
		a.findViewById(R.id.ll_edit_day_btn_done).performClick();
		Screens.idle();
		assertEquals(a.getString(R.string.succ_updated_cat_title), ShadowToast.getTextOfLatestToast());
		// The rename is read from the bad list, so it reached the marked row as well.
		assertEquals("Run", dao.selectAllBadDaysASC().get(0).getTitle());
		assertEquals(View.GONE, a.findViewById(R.id.ll_edit_day).getVisibility());
		// Item 2 deletes: Run leaves the list, and one stored day remains.
		context(list, "Run", 2);
		assertFalse(titles(list).contains("Run"));
		assertEquals(1, dao.selectAllDaysASC().size());
	}

	@Test
	public void allDaysActionsAfterTheScreenTurns() {
		day("Walk", 1000, 1000);
		// The screen is turned before the context menu is used, so the restored screen must still
		// handle it.
		Activity a = Screens.recreate(Screens.start());
		context((ListView) a.findViewById(R.id.all_days_list), "Walk", 3);
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_edit_day).getVisibility());
		// Back first closes the edit panel, as before the turn
		a.onBackPressed();
		assertFalse(a.isFinishing());
		assertEquals(View.GONE, a.findViewById(R.id.ll_edit_day).getVisibility());
	}

	@Test
	public void titlesEmptyOrOver255AreRefused() {
		day("Walk", 1000, 1000);
		Activity a = Screens.start();
		ListView list = (ListView) a.findViewById(R.id.all_days_list);
		// Empty title, then 256 characters, must both be refused with a toast while the panel
		// stays open.
		context(list, "Walk", 3);
		EditText title = (EditText) a.findViewById(R.id.ll_edit_day_title);
		View ok = a.findViewById(R.id.ll_edit_day_btn_done);
		title.setText("");
		ok.performClick();
		assertEquals(a.getString(R.string.empty_title), ShadowToast.getTextOfLatestToast());
		// 255 x characters; one more makes 256, which is over the limit, while exactly 255 is
		// accepted below.
		String longTitle = new String(new char[255]).replace('\0', 'x');
		title.setText(longTitle + "x");
		ok.performClick();
		assertEquals(a.getString(R.string.long_title), ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_edit_day).getVisibility());
		// Neither refused attempt changed the list: apart from the welcome row, Walk is the only
		// title.
		assertEquals("Walk", titles(list).replace("Welcome to your diary", "").trim());
		title.setText(longTitle);
		ok.performClick();
		Screens.idle();
		assertTrue(titles(list).contains(longTitle));
	}

	/** Marks A, B, C (created in that order, edited B, C, A) as favourite or bad with rates 2, 3, 1. */
	private void markThree(boolean fav) {
		// Ids and rates pair by index, A 2, B 3, C 1; each day is marked first, then its rate is
		// set through an object carrying only the id and the rate.
		String[] ids = { "A", "B", "C" };
		int[] rates = { 2, 3, 1 };
		for (int i = 0; i < 3; i++) {
			if (fav) {
				dao.insertFavDay(new Day(ids[i]));
				FavoriteDay d = new FavoriteDay(ids[i], null, null, null, null, null);
				d.setRate(rates[i]);
				dao.updateFavDayRate(d);
			} else {
				dao.insertBadDay(new Day(ids[i]));
				BadDay d = new BadDay(ids[i], null, null, null, null, null);
				d.setRate(rates[i]);
				dao.updateBadDayRate(d);
			}
		}
	}

	@Test
	public void favouritesAndBadTabsSortSixWays() {
		// A is created at 1000 and edited at 1300, B at 1100 and 1100, C at 1200 and 1200: created
		// order A B C, edited order B C A.
		day("A", 1000, 1300);
		day("B", 1100, 1100);
		day("C", 1200, 1200);
		markThree(true);
		Activity a = Screens.start();
		// Expected order after each of the six sort items: created first to last, last to first,
		// edited first to last, last to first, rate 3 2 1 (B A C), then rate 1 2 3 (C A B).
		String[] orders = { "A B C", "C B A", "B C A", "A C B", "B A C", "C A B" };
		int[] lists = { R.id.favorite_days_list, R.id.bad_days_list };
		for (int t = 0; t < 2; t++) {
			if (t == 1) {
				// The bad marks are stored only before the Bad days pass, after the Favourites
				// pass is done.
				markThree(false);
			}
			tab(a, t + 1);
			ListView list = (ListView) a.findViewById(lists[t]);
			// Each tab opens sorted with the last created day first.
			assertEquals("C B A", titles(list));
			for (int i = 0; i < 6; i++) {
				Screens.menu(a, a.getString(R.string.sort_menu));
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
				assertEquals(orders[i], titles((ListView) a.findViewById(lists[t])));
			}
		}
	}

	/** Rates B with five stars, then removes C, in the given tab. */
	private void rateAndRemove(boolean fav) {
		day("A", 1000, 1000);
		day("B", 1100, 1100);
		day("C", 1200, 1200);
		markThree(fav);
		Activity a = Screens.start();
		tab(a, fav ? 1 : 2);
		ListView list = (ListView) a.findViewById(fav ? R.id.favorite_days_list : R.id.bad_days_list);
		int rateText = fav ? R.id.list_item_single_day_category_fav : R.id.list_item_single_day_category_hated;
		assertEquals("3", text(rowView(list, "B"), rateText));
		// Item 1 in these tabs opens the rate dialog, which draws one star per rate point.
		context(list, "B", 1);
		Dialog rate = ShadowDialog.getLatestDialog();
		ViewGroup stars = (ViewGroup) rate.findViewById(R.id.rate_star_container);
		assertEquals(3, stars.getChildCount());
		((SeekBar) rate.findViewById(R.id.rate_seekbar)).setProgress(4);
		assertEquals(5, stars.getChildCount());
		assertEquals(a.getString(fav ? R.string.star_5_fav : R.string.star_5_bad), text(rate.getWindow().getDecorView(), R.id.dialog_rate_start_text));
		rate.findViewById(R.id.rate_btn_rate).performClick();
		// The list is read again after rating so the checks see the list now on screen.
		list = (ListView) a.findViewById(fav ? R.id.favorite_days_list : R.id.bad_days_list);
		assertEquals("5", text(rowView(list, "B"), rateText));
		// The list keeps its sort order (last created first)
		assertEquals("C B A", titles(list));
		// Item 0 here removes the mark: C leaves the tab's list and the store's marks.
		context(list, "C", 0);
		assertEquals("B A", titles(list));
		assertFalse(fav ? dao.selectSpecificFavDay(new Day("C")) : dao.selectSpecificHatedDay(new Day("C")));
	}

	@Test
	public void favouritesTabRateAndRemove() {
		rateAndRemove(true);
		// Most favourite first, so B's new rate of 5 heads the list.
		assertEquals(5, dao.selectAllFavDaysMostFavourite().get(0).getRate());
	}

	@Test
	public void badTabRateAndRemove() {
		rateAndRemove(false);
		assertEquals(5, dao.selectAllBadDaysMostBad().get(0).getRate());
	}

	@Test
	public void ratesStayWithinOneToFive() {
		day("A", 1000, 1000);
		dao.insertFavDay(new Day("A"));
		Activity a = Screens.start();
		tab(a, 1);
		context((ListView) a.findViewById(R.id.favorite_days_list), "A", 1);
		Dialog rate = ShadowDialog.getLatestDialog();
		SeekBar bar = (SeekBar) rate.findViewById(R.id.rate_seekbar);
		ViewGroup stars = (ViewGroup) rate.findViewById(R.id.rate_star_container);
		// SeekBar keeps progress within its range, so 9 and -2 stop at five stars and one star,
		// and rating at the low end stores 1.
		bar.setProgress(9);
		assertEquals(5, stars.getChildCount());
		bar.setProgress(-2);
		assertEquals(1, stars.getChildCount());
		rate.findViewById(R.id.rate_btn_rate).performClick();
		assertEquals(1, dao.selectAllFavDaysASC().get(0).getRate());
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void tabletShowsTheDayBesideTheListAndActsOnIt() throws Exception {
		day("Walk", 1000, 1000);
		Activity a = Screens.start();
		View pane = a.findViewById(R.id.paper_fragment_container);
		ListView list = (ListView) a.findViewById(R.id.all_days_list);
		// Before any row is tapped the pane shows the first-day page.
		assertEquals(a.getString(R.string.first_day_title), text(pane, R.id.txtTicker));
		list.getChildAt(row(list, "Walk")).performClick();
		Screens.idle();
		assertEquals("Walk", text(pane, R.id.txtTicker));
		// On a tablet the favourite item asks in the pane's question bar, and yes there stores the
		// mark.
		context(list, "Walk", 0);
		assertEquals(a.getString(R.string.paper_sure_to_add_fav), text(pane, R.id.paper_question_text));
		pane.findViewById(R.id.yes_tick).performClick();
		Screens.idle();
		assertTrue(dao.selectSpecificFavDay(new Day("Walk")));
		context(list, "Walk", 3);
		assertEquals(View.VISIBLE, pane.findViewById(R.id.ll_edit_day).getVisibility());
		// Deleting the day shown in the pane puts the pane back on the first-day page.
		context(list, "Walk", 2);
		assertEquals(a.getString(R.string.first_day_title), text(pane, R.id.txtTicker));
		assertEquals(1, dao.selectAllDaysASC().size());

		Screens.menu(a, a.getString(R.string.add_menu));
		Dialog newDay = ((DialogFragment) ((FragmentActivity) a).getSupportFragmentManager().findFragmentByTag("dialog")).getDialog();
		((EditText) newDay.findViewById(R.id.new_day_title)).setText("Old letters");
		// Creating a day starts MyDiary again; the test then checks that start and the pane.
		newDay.findViewById(R.id.create_new_day).performClick();
		Screens.idle();
		// The new day's MyDiary start reaches the MyDiary on top, as the system does for singleTop
		Intent start = shadowOf(a).getNextStartedActivity();
		assertEquals(MyDiary.class.getName(), start.getComponent().getClassName());
		// The launch mode is read from the package manager, confirming the singleTop setting the
		// pane update relies on.
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, a.getPackageManager().getActivityInfo(start.getComponent(), 0).launchMode);
		assertEquals("Old letters", text(pane, R.id.txtTicker));
		assertEquals(2, dao.selectAllDaysASC().size());
		tab(a, 1);
		// After switching to Favourites the pane no longer holds the Paper page, so no ticker is
		// found.
		assertNull(pane.findViewById(R.id.txtTicker));
	}
}
