/*
 * Robolectric tests that reach a stored day's Paper screen as a user does: start the app through
 * Screens, tap the day's row in All days, then work its menu items, bottom-bar icons, edit panel
 * and share panel. Results are checked in MainDAO, in toasts and in started intents. Tests that
 * need extra rows, such as a category or photos, store them before openWalk, because openWalk
 * inserts the day and then starts the app. The tap, touch and confirm helpers idle the main looper
 * after each action, so posted background results are in place before the assertions run.
 */
package com.daltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.daltafen.cmn.Category;
import com.daltafen.cmn.Day;
import com.daltafen.cmn.Photo;
import com.daltafen.db.MainDAO;
import com.facebook.Session;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Date;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * One day on the Paper screen, opened from the All days list, and sharing it.
 */
@RunWith(RobolectricTestRunner.class)
public class PaperJobsTest {

	/**
	 * A fixed instant used as the walk day's creation and last-edit time; tests compare against it
	 * to tell whether a save replaced the last-edit time.
	 */
	private static final Date OLD = new Date(1000000000000L);

	/**
	 * JUnit creates this folder before each test and deletes it afterwards; the gallery test
	 * writes its image files here.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Background tasks run at once, their results reach the screen when the main thread idles. */
	private final MainDAO dao = MainDAO.getInstance(RuntimeEnvironment.getApplication());
	/**
	 * The day every test opens: id walk, category 1 named Home, title Walk, content By the river.
	 * openWalk and stored find it by its id, and the share tests expect its title and content in
	 * what is sent.
	 */
	private final Day walk = new Day("walk", new Category(1, "Home"), "Walk", "By the river", OLD, OLD);

	/** Starts the app with the day stored and taps its row: the Paper screen. */
	private Activity openWalk() {
		// Stored before the app starts, so the first All days load already includes it.
		dao.insertDay(walk);
		Activity diary = Screens.start();
		ListView list = (ListView) diary.findViewById(R.id.all_days_list);
		// Scans every row instead of assuming a position, since the list can hold other rows; the
		// child index is taken to equal the adapter position, which holds while the list is not
		// scrolled.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if ("walk".equals(((Day) list.getAdapter().getItem(i)).getId())) {
				list.performItemClick(list.getChildAt(i), i, i);
			}
		}
		// Null if no row had id walk, and the caller then fails on its first findViewById.
		return Screens.next(diary);
	}

	/** The day as stored. */
	private Day stored() {
		// Reads back through the DAO rather than the walk field, so assertions see what was
		// written; null once the day is deleted, which deleteAfterTheConfirmTick relies on.
		for (Day day : dao.selectAllDaysASC()) {
			if (day.getId().equals("walk")) {
				return day;
			}
		}
		return null;
	}

	private static void tap(Activity a, int id) {
		// The idle lets handlers that post work or run background tasks finish before the caller
		// asserts.
		a.findViewById(id).performClick();
		Screens.idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A finger down and up on the view. */
	private static void touch(View v) {
		// A full down and up pair at point (1,1), both stamped with the current uptime, so a touch
		// listener on the view sees a complete tap and not only a click callback.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		Screens.idle();
	}

	@Test
	public void editTypeSaveStoresTextAndDate() {
		Activity paper = openWalk();
		assertEquals("Walk", text(paper, R.id.txtTicker));
		// Kept so the test can check that saving refreshes the shown last-edit date.
		String shownDate = text(paper, R.id.day_date_edit);
		// The text area is expected to stay disabled until the edit item enables it.
		shadowOf(paper).clickMenuItem(R.id.paper_edit);
		EditText text = (EditText) paper.findViewById(R.id.main_text_container);
		assertTrue(text.isEnabled());
		text.setText("Rain all day");
		shadowOf(paper).clickMenuItem(R.id.paper_save);
		// Saving can go through a background task, so the looper is idled before the store is
		// read.
		Screens.idle();
		assertEquals("Rain all day", stored().getContent());
		// after(OLD) shows that the save set a new last-edit time instead of keeping the stored
		// one.
		assertTrue(stored().getDateLastEdit().after(OLD));
		assertNotEquals(shownDate, text(paper, R.id.day_date_edit));
		assertEquals(paper.getString(R.string.succ_save), ShadowToast.getTextOfLatestToast());
		assertFalse(text.isEnabled());
	}

	@Test
	public void turnedScreenHoldsOnePage() {
		// recreate pauses, saves state, stops and destroys the screen, then builds a new one from
		// that state, as a rotation does.
		Activity paper = Screens.recreate(openWalk());
		assertEquals("Walk", text(paper, R.id.txtTicker));
		// The fragment manager's dump lists attached fragments under an Added Fragments: heading;
		// the assertion keeps the text after it up to the next line starting with a non-space
		// character and counts its lines, so one line means one page.
		StringWriter dump = new StringWriter();
		((FragmentActivity) paper).getSupportFragmentManager().dump("", null, new PrintWriter(dump), null);
		// The page restored with the screen is replaced, not kept under the new one
		assertEquals(1, dump.toString().split("Added Fragments:")[1].split("\n\\S")[0].trim().split("\n").length);
	}

	@Test
	public void backAutosavesOnlyChangedText() {
		Activity paper = openWalk();
		paper.onBackPressed();
		Screens.idle();
		// Backing out unedited must leave the last-edit time at OLD, meaning nothing was saved.
		assertEquals(OLD, stored().getDateLastEdit());
		// A fresh Paper screen is opened with the first one's intent.
		paper = Screens.open(paper.getIntent());
		shadowOf(paper).clickMenuItem(R.id.paper_edit);
		((EditText) paper.findViewById(R.id.main_text_container)).setText("Sun later");
		// This time the text changed, so back is expected to store it and finish the screen.
		paper.onBackPressed();
		Screens.idle();
		assertEquals("Sun later", stored().getContent());
		assertTrue(paper.isFinishing());
	}

	@Test
	public void editTitleAndCategory() {
		// The test relies on Work being at spinner position 1, after Home.
		dao.insertCategory("Work");
		Activity paper = openWalk();
		// The pencil icon opens the inline edit panel with the current title filled in.
		tap(paper, R.id.paper_edit_icon_unpressed);
		assertEquals(View.VISIBLE, paper.findViewById(R.id.ll_edit_day).getVisibility());
		assertEquals("Walk", text(paper, R.id.ll_edit_day_title));
		((EditText) paper.findViewById(R.id.ll_edit_day_title)).setText("Long walk");
		((IcsSpinner) paper.findViewById(R.id.ll_edit_day_spinner)).setSelection(1);
		// Done is expected to store title and category together, refresh the ticker and toast.
		tap(paper, R.id.ll_edit_day_btn_done);
		assertEquals("Long walk", stored().getTitle());
		assertEquals("Work", stored().getCategory().getName());
		assertEquals("Long walk", text(paper, R.id.txtTicker));
		assertEquals(paper.getString(R.string.succ_updated_cat_title), ShadowToast.getTextOfLatestToast());
	}

	/** A bottom-bar icon, then the confirm tick. */
	private static void confirm(Activity a, int icon) {
		// The icon only asks; the yes tick carries the action out.
		tap(a, icon);
		tap(a, R.id.yes_tick);
	}

	@Test
	public void marksAreStoredAfterTheConfirmTickOnly() {
		Activity paper = openWalk();
		// The first tap shows the question text and stores nothing yet.
		tap(paper, R.id.paper_fav_icon_unpressed);
		assertEquals(paper.getString(R.string.paper_sure_to_add_fav), text(paper, R.id.paper_question_text));
		// Cancel leaves the day unmarked.
		tap(paper, R.id.cancel_tick);
		assertFalse(dao.selectSpecificFavDay(walk));
		// A confirmed favourite shows the pressed icon in place of the unpressed one.
		confirm(paper, R.id.paper_fav_icon_unpressed);
		assertTrue(dao.selectSpecificFavDay(walk));
		assertEquals(View.VISIBLE, paper.findViewById(R.id.paper_fav_icon_pressed).getVisibility());
		// Marking the day hated is expected to drop its favourite mark and reset the favourite
		// icon.
		confirm(paper, R.id.paper_icon_hated_unpressed);
		assertTrue(dao.selectSpecificHatedDay(walk));
		assertFalse(dao.selectSpecificFavDay(walk));
		assertEquals(View.VISIBLE, paper.findViewById(R.id.paper_fav_icon_unpressed).getVisibility());
		// Confirming on a pressed icon removes that mark.
		confirm(paper, R.id.paper_icon_hated_pressed);
		assertFalse(dao.selectSpecificHatedDay(walk));
		// Mark favourite again, then remove it through the pressed icon.
		confirm(paper, R.id.paper_fav_icon_unpressed);
		confirm(paper, R.id.paper_fav_icon_pressed);
		assertFalse(dao.selectSpecificFavDay(walk));
		assertEquals(View.VISIBLE, paper.findViewById(R.id.paper_fav_icon_unpressed).getVisibility());
	}

	@Test
	public void deleteAfterTheConfirmTick() {
		Activity paper = openWalk();
		// The delete icon shows its pressed look while the question is open; cancel restores it
		// and keeps the screen.
		tap(paper, R.id.paper_icon_delete_unpressed);
		assertEquals(View.VISIBLE, paper.findViewById(R.id.paper_icon_delete_pressed).getVisibility());
		tap(paper, R.id.cancel_tick);
		assertEquals(View.VISIBLE, paper.findViewById(R.id.paper_icon_delete_unpressed).getVisibility());
		assertFalse(paper.isFinishing());
		// A confirmed delete removes the stored row and finishes the screen.
		confirm(paper, R.id.paper_icon_delete_unpressed);
		assertNull(stored());
		assertTrue(paper.isFinishing());
	}

	@Test
	public void topImagesShowTheDaysPhotosAndOpenTheGallery() throws Exception {
		// Two real 40 by 30 PNG files, so the screen has pictures it can load from their paths.
		File[] files = { tmp.newFile("a.png"), tmp.newFile("b.png") };
		for (File f : files) {
			ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
		}
		// Two photos: the first two thumbnail slots should show them and the third the empty
		// placeholder.
		dao.insertDayPhoto(walk, Arrays.asList(new Photo("p1", files[0].getPath()), new Photo("p2", files[1].getPath())));
		Activity paper = openWalk();
		for (int id : new int[] { R.id.top_image, R.id.middle_image }) {
			// The expected width is 42, not the files' 40, so the shown bitmap is a scaled copy of
			// the picture.
			assertEquals(42, ((BitmapDrawable) ((ImageView) paper.findViewById(id)).getDrawable()).getBitmap().getWidth());
		}
		// getCreatedFromResId tells which drawable resource the empty slot was set from.
		assertEquals(R.drawable.paper_empty_thumb_red, shadowOf(((ImageView) paper.findViewById(R.id.bottom_image)).getDrawable()).getCreatedFromResId());
		tap(paper, R.id.top_image);
		// Tapping a thumbnail should start the gallery carrying the whole Day under the day_object
		// extra.
		Intent gallery = shadowOf(paper).getNextStartedActivity();
		assertEquals(GalleryActivity.class.getName(), gallery.getComponent().getClassName());
		assertEquals("walk", ((Day) gallery.getSerializableExtra("day_object")).getId());
	}

	@Test
	public void shareByMail() {
		Activity paper = openWalk();
		// The share item opens the share panel inside the same screen.
		shadowOf(paper).clickMenuItem(R.id.paper_share);
		assertEquals(View.VISIBLE, paper.findViewById(R.id.ll_share_day).getVisibility());
		touch(paper.findViewById(R.id.ll_share_day_mail));
		// Mail goes through a chooser wrapping an ACTION_SEND intent, with the title as subject
		// and the content as body.
		Intent chooser = shadowOf(paper).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Walk", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals("By the river", mail.getStringExtra(Intent.EXTRA_TEXT));
	}

	/** Share, Facebook: the first tap signs in through the login button, the second posts. */
	private Activity signInAndPost() {
		// The active session is static, so one left open by an earlier test would skip the sign-in
		// this helper checks.
		if (Session.getActiveSession() != null) {
			Session.getActiveSession().close();
		}
		Activity paper = openWalk();
		shadowOf(paper).clickMenuItem(R.id.paper_share);
		// The first touch is expected to sign in and show the logged-in label; only the second
		// touch posts.
		touch(paper.findViewById(R.id.ll_share_day_face));
		assertTrue(Session.getActiveSession().isOpened());
		assertEquals(View.VISIBLE, paper.findViewById(R.id.tv_share_day_logged_in).getVisibility());
		touch(paper.findViewById(R.id.ll_share_day_face));
		return paper;
	}

	@Test
	public void shareOnFacebookSignsInThenPosts() throws Exception {
		Activity paper = signInAndPost();
		assertEquals(paper.getString(R.string.share_day_success), ShadowToast.getTextOfLatestToast());
		// The post is read back from a feed file in the app's files folder, decoded as UTF-8.
		String feed = new String(Files.readAllBytes(new File(paper.getFilesDir(), "facebook_feed.json").toPath()), "UTF-8");
		assertTrue(feed.contains("\"name\":\"Walk\"") && feed.contains("\"description\":\"By the river\""));
	}

	@Test
	public void facebookErrorIsShown() {
		// The local feed cannot be written where a folder has its name
		assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "facebook_feed.json").mkdirs());
		// With a folder where the feed file belongs, posting fails and the toast should carry the
		// error message naming the file.
		signInAndPost();
		assertTrue(ShadowToast.getTextOfLatestToast().contains("facebook_feed.json"));
	}

	@Test
	public void facebookWithoutNetworkIsRefused() {
		Activity paper = openWalk();
		// A null active network makes the app see no connection, so the Facebook touch is refused
		// with a toast.
		shadowOf((ConnectivityManager) paper.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		shadowOf(paper).clickMenuItem(R.id.paper_share);
		touch(paper.findViewById(R.id.ll_share_day_face));
		assertEquals(paper.getString(R.string.no_internet_connectivity), ShadowToast.getTextOfLatestToast());
	}
}
