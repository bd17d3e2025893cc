/*
 * Robolectric tests that start the app, open Settings from the options menu and drive its
 * preference rows, their dialogs and the paid pages they lead to. They check started intents,
 * toasts and what MainDAO holds. tap finds a row by key or shown title and clicks it in the
 * preference ListView, ok presses the positive button of the latest dialog, and choose picks a
 * sort label; each idles the main looper afterwards. After back from Settings, the tests open the
 * screen it started with Screens.next to check the lists.
 */
package com.daltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.preference.Preference;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.daltafen.cmn.Category;
import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;
import com.daltafen.fragments.PaidFragmentDropBox;
import com.daltafen.utils.DropBoxManager;

import java.util.GregorianCalendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Settings and the paid pages, run from the app's start.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	@Test
	public void settingsLeadToPaidPagesStoreBackupAndPassword() {
		// Each paid-only row is expected to start the paid screen, with KEY_PAID_VERSION naming
		// the page to show.
		SettingPreference s = settings(Screens.start());
		tap(s, "your_diary_paid_version_pref_screen");
		assertEquals("buy", started(s).getStringExtra(PaidActivity.KEY_PAID_VERSION));
		tap(s, "key_pref_themes_free_screen");
		assertEquals("themes", started(s).getStringExtra(PaidActivity.KEY_PAID_VERSION));
		// Cloud backup and restore first ask in a dialog; OK leads to the paid page and leaves no
		// authentication pending.
		tap(s, s.getString(R.string.backup_dialog_dropbox));
		ok();
		assertEquals("dropbox", started(s).getStringExtra(PaidActivity.KEY_PAID_VERSION));
		tap(s, s.getString(R.string.restore_dialog_dropbox));
		ok();
		assertEquals("dropbox", started(s).getStringExtra(PaidActivity.KEY_PAID_VERSION));
		assertFalse(DropBoxManager.getInstance(s).isWaitingForAuthentication());
		tap(s, s.getString(R.string.rate_title));
		// Rating is expected to open a store page through an ACTION_VIEW intent.
		Intent rate = started(s);
		assertEquals(Intent.ACTION_VIEW, rate.getAction());
		assertEquals("market://details?id=com.daltafen", rate.getDataString());

		// Back up, add a day, restore: the day is gone again.
		tap(s, "preference_export_key");
		// OK confirms the export, and the success toast shows it finished.
		ok();
		assertEquals(s.getString(R.string.succ_export), ShadowToast.getTextOfLatestToast());
		// A day stored after the backup; the restore should drop it, so All days goes back to one
		// row.
		day(s, "later", 2010, 2010);
		tap(s, "preference_import_key");
		ok();
		assertEquals(s.getString(R.string.succ_import), ShadowToast.getTextOfLatestToast());
		s.onBackPressed();
		// Back from Settings starts the diary again, and that screen's list is counted.
		ListView days = (ListView) Screens.next(s).findViewById(R.id.all_days_list);
		assertEquals(1, days.getCount());

		// The password set here guards the next start.
		tap(s, "preference_password_key");
		// The password dialog is the latest dialog on screen after tapping its row.
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.preference_password_password)).setText(" secret ");
		((EditText) dialog.findViewById(R.id.preference_password_hint)).setText("my cat");
		// The password is typed with spaces around it; reopening the dialog shows secret, so it is
		// stored trimmed.
		dialog.findViewById(R.id.preference_password_use).performClick();
		ok();
		tap(s, "preference_password_key");
		assertEquals("secret", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.preference_password_password)).getText().toString());
		// A new start now goes to the login screen instead of the diary.
		Activity login = Screens.start();
		assertTrue(login instanceof LoginActivity);
		// button2 is expected to show the hint in its own label.
		login.findViewById(R.id.button2).performClick();
		assertEquals("Hint: my cat", ((TextView) login.findViewById(R.id.button2)).getText().toString());
		((EditText) login.findViewById(R.id.editText1)).setText("secret");
		// The right password on button1 should start the diary screen.
		login.findViewById(R.id.button1).performClick();
		assertEquals(MyDiary.class.getName(), started(login).getComponent().getClassName());
	}

	@Test
	public void defaultSortingOrdersEachList() {
		Activity diary = Screens.start();
		MainDAO dao = MainDAO.getInstance(diary);
		// Four days with distinct years: b1 created 2000 and edited 2004, f1 2001 and 2005, f2
		// 2002 and 2003, b2 2003 and 2002; b ones go to Bad days, f ones to Favourites.
		dao.insertBadDay(day(diary, "b1", 2000, 2004));
		dao.insertFavDay(day(diary, "f1", 2001, 2005));
		dao.insertFavDay(day(diary, "f2", 2002, 2003));
		dao.insertBadDay(day(diary, "b2", 2003, 2002));
		SettingPreference s = settings(diary);
		// First created puts b1 (2000) at the top of All days and f1 (2001) ahead of f2 in
		// Favourites; last updated puts b1 (2004) ahead of b2 (2002) in Bad days.
		choose(s, R.string.all_days_prefs, R.string.sort_first_created);
		choose(s, R.string.fav_days_prefs, R.string.sort_first_created);
		choose(s, R.string.bad_days_prefs, R.string.sort_last_updated);
		s.onBackPressed();
		MyDiary main = (MyDiary) Screens.next(s);
		assertEquals("b1", first(main, R.id.all_days_list));
		// Tab 1 is Favourites and tab 2 Bad days; the idle lets each tab load before its list is
		// read.
		main.getSupportActionBar().getTabAt(1).select();
		Screens.idle();
		assertEquals("f1", first(main, R.id.favorite_days_list));
		main.getSupportActionBar().getTabAt(2).select();
		Screens.idle();
		assertEquals("b1", first(main, R.id.bad_days_list));
	}

	@Test
	public void categoriesReachTheNewDayDialogAndStayWhileUsed() {
		SettingPreference s = settings(Screens.start());
		tap(s, "preference_category_key");
		// Both categories are added in one categories dialog, and OK then closes it.
		addCategory("Travel");
		addCategory("Spare");
		ok();
		s.onBackPressed();
		Activity diary = Screens.next(s);
		// The add item shows the new-day dialog fragment under tag dialog, whose spinner should
		// now offer Travel.
		Screens.menu(diary, diary.getString(R.string.add_menu));
		View newDay = ((FragmentActivity) diary).getSupportFragmentManager().findFragmentByTag("dialog").getView();
		Spinner spinner = (Spinner) newDay.findViewById(R.id.category_spinner);
		spinner.setSelection(row(spinner, "Travel"));
		((EditText) newDay.findViewById(R.id.new_day_title)).setText("Trip");
		newDay.findViewById(R.id.create_new_day).performClick();
		Screens.idle();

		// Travel now belongs to the Trip day, so deleting it should be refused with a toast, while
		// unused Spare is deleted.
		s = settings(diary);
		tap(s, "preference_category_key");
		deleteCategory("Travel");
		assertEquals(s.getString(R.string.settings_category_in_use), ShadowToast.getTextOfLatestToast());
		deleteCategory("Spare");
		assertEquals(s.getString(R.string.settings_category_deleted), ShadowToast.getTextOfLatestToast());
		// The dialog's list should still hold Travel and no longer hold Spare.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.preference_categories_list);
		assertTrue(row(list, "Travel") >= 0);
		assertEquals(-1, row(list, "Spare"));
	}

	@Test
	public void paidPagesBuyCancelAndPreviewThemes() {
		SettingPreference s = settings(Screens.start());
		tap(s, "your_diary_paid_version_pref_screen");
		Activity moreInfo = Screens.next(s);
		moreInfo.findViewById(R.id.diary_paid_version_btn_buy).performClick();
		// Buy should open the store page of the paid app; cancel finishes the screen.
		assertEquals("market://details?id=com.daltafen.pro", started(moreInfo).getDataString());
		moreInfo.findViewById(R.id.diary_paid_version_btn_cancel).performClick();
		assertTrue(moreInfo.isFinishing());

		tap(s, "key_pref_themes_free_screen");
		Activity themes = Screens.next(s);
		// Choosing purple should fill the preview strip with three screenshots, the first from
		// that theme's first printscreen drawable, and show the scroller.
		themes.findViewById(R.id.diary_paid_theme_color_purple).performClick();
		LinearLayout screens = (LinearLayout) themes.findViewById(R.id.diary_paid_printscreens_container);
		assertEquals(3, screens.getChildCount());
		assertEquals(R.drawable.theme_purple_printscreen_1,
				shadowOf(((ImageView) screens.getChildAt(0)).getDrawable()).getCreatedFromResId());
		assertEquals(View.VISIBLE, themes.findViewById(R.id.diary_paid_themes_horizontalscroll).getVisibility());
		// Cancelling the preview hides the scroller again.
		themes.findViewById(R.id.diary_paid_version_btn_cancel_preview).performClick();
		assertEquals(View.GONE, themes.findViewById(R.id.diary_paid_themes_horizontalscroll).getVisibility());
		// More info is expected to bring up, in the same screen, a page holding the cancel button.
		themes.findViewById(R.id.diary_paid_version_btn_more_info).performClick();
		Screens.idle();
		assertNotNull(themes.findViewById(R.id.diary_paid_version_btn_cancel));

		tap(s, s.getString(R.string.backup_dialog_dropbox));
		ok();
		// The cloud backup row opens a screen holding the paid Dropbox fragment under its tag.
		FragmentActivity dropbox = (FragmentActivity) Screens.next(s);
		assertNotNull(dropbox.getSupportFragmentManager().findFragmentByTag(PaidFragmentDropBox.TAG));
	}

	/**
	 * Opens Settings by the menu item's shown title; the cast fails if the item started some other
	 * screen.
	 */
	private static SettingPreference settings(Activity diary) {
		Screens.menu(diary, diary.getString(R.string.menu_settings));
		return (SettingPreference) Screens.next(diary);
	}

	/**
	 * Takes a started intent off the activity's record, so repeated calls don't return the same
	 * one; null when none is left.
	 */
	private static Intent started(Activity activity) {
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Taps the Settings row of the preference with this key or title. */
	@SuppressWarnings("deprecation")
	private static void tap(SettingPreference s, String keyOrTitle) {
		ListView list = s.getListView();
		for (int i = 0; i < list.getCount(); i++) {
			// Rows that are not Preference objects are skipped; a preference matches on its key or
			// its title's string form.
			Preference pref = list.getItemAtPosition(i) instanceof Preference ? (Preference) list.getItemAtPosition(i) : null;
			if (pref != null && (keyOrTitle.equals(pref.getKey()) || keyOrTitle.equals(String.valueOf(pref.getTitle())))) {
				// Clicks by position, with no drawn row view passed.
				list.performItemClick(null, i, i);
				Screens.idle();
				return;
			}
		}
		// The failure message is the key or title that was not found.
		fail(keyOrTitle);
	}

	/** Presses OK in the dialog on screen. */
	private static void ok() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The idle lets whatever OK started or posted finish before the caller checks.
		Screens.idle();
	}

	/** Picks a label in the dialog of a sort preference. */
	private static void choose(SettingPreference s, int pref, int label) {
		tap(s, s.getString(pref));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The label's position in the dialog's list is found by its string, then that item is
		// clicked.
		shadowOf(dialog).clickOnItem(row(dialog.getListView(), s.getString(label)));
		Screens.idle();
	}

	/** Stores a day of category Home created and last edited in the given years. */
	private static Day day(Activity activity, String id, int created, int updated) {
		MainDAO dao = MainDAO.getInstance(activity);
		// The category id is looked up by name so it matches the stored Home row; month 0 and day
		// 1 give the first day of each year, and the id also serves as title.
		Day day = new Day(id, new Category(dao.getCategoryIDbyName("Home"), "Home"), id, "",
				new GregorianCalendar(created, 0, 1).getTime(), new GregorianCalendar(updated, 0, 1).getTime());
		dao.insertDay(day);
		return day;
	}

	/**
	 * Id of the row at position 0, to check which day a sort put first.
	 */
	private static String first(Activity activity, int list) {
		return ((Day) ((ListView) activity.findViewById(list)).getItemAtPosition(0)).getId();
	}

	/**
	 * Matches each item's string form against the text; -1 when no item matches, as the Spare
	 * check expects.
	 */
	private static int row(AdapterView<?> list, String text) {
		for (int i = 0; i < list.getCount(); i++) {
			if (text.equals(String.valueOf(list.getItemAtPosition(i)))) {
				return i;
			}
		}
		return -1;
	}

	private static void addCategory(String name) {
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.preference_categories_name)).setText(name);
		ShadowDialog.getLatestDialog().findViewById(R.id.preference_categories_add).performClick();
	}

	/** Taps the row of the category in the dialog's list and then delete. */
	private static void deleteCategory(String name) {
		// Selects the category's row by its position, then taps delete; the toast shows whether it
		// was deleted.
		ListView list = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.preference_categories_list);
		list.performItemClick(null, row(list, name), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.preference_categories_delete).performClick();
	}
}
