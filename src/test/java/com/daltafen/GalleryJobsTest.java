/*
 * Drives the diary app under Robolectric from its first screen to a day's gallery, the folder
 * screens and the folder pickers, checking what each path stores and shows. Each test writes media
 * files under the temporary folder, registers that folder with MediaStoreProvider and starts the
 * app. The helpers chain screens: gallery opens a tab, addByFolder goes through the folder screen
 * and select, and deleteFirst uses the action bar's delete mode. Results are read back from
 * MainDAO for the day that day() returns and from the views on screen; page and cell call
 * Screens.idle before reading views.
 */
package com.daltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.daltafen.cmn.Day;
import com.daltafen.cmn.GalleryVideoBaseObject;
import com.daltafen.db.MainDAO;
import com.daltafen.fragments.PaidFragmentAudios;
import com.daltafen.fragments.PaidFragmentPhotos;
import com.daltafen.host.MediaStoreProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * The gallery of a day (photos, audios, videos), from the app's start, and the rules of its
 * pickers: the free limit and the grouping by folder.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryJobsTest {

	/**
	 * JUnit gives each test a new root here, so media written by one test never shows up in
	 * another test's folders, pickers or counts.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Set by gallery(int) to the app's first screen; the photo test pauses and resumes it and then
	 * reads the photo count on its day list.
	 */
	private Activity diary;

	/** Writes a small real PNG, or a few bytes for other media, under the device's media folder. */
	private File media(String path) throws Exception {
		// The path is relative to the temporary root, so "DCIM/Camera/a.png" ends up in
		// DCIM/Camera; mkdirs creates the folders, and the last folder name is what the folder
		// screens list, for example Camera.
		File file = new File(tmp.getRoot(), path);
		file.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(file);
		// Only PNG files get decodable content, a 4 by 4 ARGB image, so thumbnails and the
		// full-screen pager have a real bitmap; audio and video files get four bytes, and video
		// metadata comes from ShadowMediaMetadataRetriever instead.
		if (path.endsWith(".png")) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		} else {
			out.write(new byte[] { 1, 2, 3, 4 });
		}
		out.close();
		return file;
	}

	/** Starts the app, opens the intro day from All days, then its gallery (menu) at a tab. */
	private Activity gallery(int tab) {
		// Registered after any media() calls, so the files already exist when the app starts and
		// queries them.
		MediaStoreProvider.register(tmp.getRoot());
		diary = Screens.start();
		// Row 0 of the All days list opens that day's page screen, whose menu holds the gallery
		// item.
		shadowOf((ListView) diary.findViewById(R.id.all_days_list)).performItemClick(0);
		Activity paper = Screens.next(diary);
		shadowOf(paper).clickMenuItem(R.id.paper_gallery);
		Activity gallery = Screens.next(paper);
		((GalleryActivity) gallery).getSupportActionBar().getTabAt(tab).select();
		// Runs after the tab is selected, so the selected page's fragment exists before page()
		// looks it up by tag.
		Screens.idle();
		return gallery;
	}

	/** A view of the gallery's action bar. */
	private static View bar(Activity gallery, int id) {
		// Looks only inside the action bar's custom view, where the add, camera, recorder and
		// delete-mode icons and the delete counter are found.
		return ((GalleryActivity) gallery).getSupportActionBar().getCustomView().findViewById(id);
	}

	/** The view of the gallery's page at position (0 photos, 1 audios, 2 videos). */
	private static View page(Activity gallery, int position) {
		Screens.idle();
		// FragmentPagerAdapter tags its pages "android:switcher:" plus the pager id plus the
		// position, so positions 0, 1 and 2 reach the photo, audio and video fragments without
		// going through the adapter.
		Fragment fragment = ((FragmentActivity) gallery).getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.act_main_pager + ":" + position);
		return fragment.getView();
	}

	/** The row or cell at index of a list in parent. */
	private static View cell(View parent, int list, int index) {
		Screens.idle();
		// getChildAt counts on-screen children, so index is the visible position; the lists here
		// are short enough that it matches the adapter position.
		return ((AbsListView) parent.findViewById(list)).getChildAt(index);
	}

	/** Taps cells of a folder's picker, then Select; returns the screen it opens. */
	private static Activity select(Activity pick, int list, int... cells) {
		for (int index : cells) {
			// In the audio list a row is selected by tapping its title view, so the click goes
			// there; in the image grids the whole cell is tapped.
			View cell = cell(pick.getWindow().getDecorView(), list, index);
			(list == R.id.all_audios_for_folder_lv ? cell.findViewById(R.id.audio_title) : cell).performClick();
		}
		// Select opens either the day's gallery again or, when the choice goes over the free
		// limit, the paid page, and Screens.next returns whichever screen was opened.
		pick.findViewById(R.id.selectBtn).performClick();
		return Screens.next(pick);
	}

	/** From a gallery tab: add, the first folder, the given items, Select. */
	private static Activity addByFolder(Activity gallery, int list, int... cells) {
		bar(gallery, R.id.actionbar_icon_new).performClick();
		Activity folders = Screens.next(gallery);
		// The first folder cell opens that folder's picker, which select() then works on.
		cell(folders.getWindow().getDecorView(), R.id.folder_grid, 0).performClick();
		return select(Screens.next(folders), list, cells);
	}

	/** Long-presses the first item of a gallery page, then the delete icon and the tick. */
	private static void deleteFirst(Activity gallery, int position) {
		// A long press starts delete mode with this item selected, so the counter must read "1"
		// before the delete icon and the tick remove it.
		cell(page(gallery, position), R.id.list, 0).performLongClick();
		assertEquals("1", ((TextView) bar(gallery, R.id.gallery_custom_delete_counter)).getText().toString());
		bar(gallery, R.id.gallery_custom_ab_delete).performClick();
		bar(gallery, R.id.gallery_custom_ab_tick_ok).performClick();
		Screens.idle();
	}

	private static Day day(Activity activity) {
		// Takes the first day of the descending list; this is the day whose rows every assertion
		// reads.
		return MainDAO.getInstance(activity).selectAllDaysDESC().get(0);
	}

	private static Fragment paidPage(Activity from, String tag) {
		// The screen opened from 'from' is the paid screen, and its page fragment is looked up by
		// the tag it was added under.
		Activity paid = Screens.next(from);
		return ((FragmentActivity) paid).getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Test
	public void photosAddedByFolderShownDeletedAndTakenByCamera() throws Exception {
		media("DCIM/Camera/a.png");
		File b = media("DCIM/Camera/b.png");
		// Cell 1 of the Camera grid is b.png, so the day's photos must be exactly b's path.
		Activity gallery = addByFolder(gallery(0), R.id.PhoneImageGrid, 1);
		assertEquals(Arrays.asList(b.getPath()), MainDAO.getInstance(gallery).selectAllPhotosForDay(day(gallery)));
		// Pausing and resuming the first screen makes it show the day list again, after which row
		// 0's photo counter reads "1".
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(diary);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(diary);
		assertEquals("1", ((TextView) cell(diary.getWindow().getDecorView(), R.id.all_days_list, 0)
				.findViewById(R.id.list_item_single_day_category_photos)).getText().toString());

		// the free build holds one photo a day
		bar(gallery, R.id.actionbar_icon_new).performClick();
		// With one photo already held, add opens the paid photo page instead of the folder screen.
		assertNotNull(paidPage(gallery, PaidFragmentPhotos.TAG));

		// Tapping the saved photo opens the full-screen pager, whose first page must hold the
		// decoded PNG.
		cell(page(gallery, 0), R.id.list, 0).performClick();
		ViewPager full = (ViewPager) Screens.next(gallery).findViewById(R.id.fragment_image_pager);
		assertNotNull(((ImageView) full.getChildAt(0)).getDrawable());

		deleteFirst(gallery, 0);
		assertTrue(MainDAO.getInstance(gallery).selectAllPhotosForDay(day(gallery)).isEmpty());
		// Once the only photo is gone, the photo page shows its empty view.
		assertEquals(View.VISIBLE, page(gallery, 0).findViewById(R.id.fragment_gallery_empty).getVisibility());

		// the camera left without a picture leaves no empty row in the device's images
		bar(gallery, R.id.actionbar_icon_camera).performClick();
		// The camera intent carries EXTRA_OUTPUT, a content Uri made before the capture; after
		// RESULT_CANCELED a query on that Uri must return zero rows.
		Intent left = shadowOf(gallery).getNextStartedActivityForResult().intent;
		shadowOf(gallery).receiveResult(left, Activity.RESULT_CANCELED, null);
		assertEquals(0, gallery.getContentResolver().query((Uri) left.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
				null, null, null, null).getCount());

		bar(gallery, R.id.actionbar_icon_camera).performClick();
		Intent camera = shadowOf(gallery).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The test writes a 4 by 4 JPEG through the output Uri, as a camera app would, before it
		// sends back RESULT_OK.
		OutputStream shot = gallery.getContentResolver().openOutputStream((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, shot);
		shot.close();
		shadowOf(gallery).receiveResult(camera, Activity.RESULT_OK, null);
		Screens.idle();
		List<String> photos = MainDAO.getInstance(gallery).selectAllPhotosForDay(day(gallery));
		// The earlier photo was deleted, so the captured one is the only photo; its file must be
		// non-empty, which shows the JPEG bytes reached it.
		assertEquals(1, photos.size());
		assertTrue(new File(photos.get(0)).length() > 0);
	}

	@Test
	public void audioRecordedPlayedDeletedAndAddedByFolder() throws Exception {
		// Lives in the Music folder and is picked later by addByFolder, after the recorded audio
		// is deleted.
		File song = media("Music/song.mp3");
		Activity gallery = gallery(1);
		View audios = page(gallery, 1);
		bar(gallery, R.id.actionbar_icon_audio_recorder).performClick();
		// The stopped microphone starts recording, the started one stops it, and OK saves; the
		// saved entry is a MediaStore audio content Uri string, not a file path.
		audios.findViewById(R.id.fra_audio_microphone_stopped).performClick();
		audios.findViewById(R.id.fra_audio_microphone_started).performClick();
		audios.findViewById(R.id.fra_audio_recorder_btn_ok).performClick();
		Screens.idle();
		List<String> saved = MainDAO.getInstance(gallery).selectAllAudiosForDay(day(gallery));
		assertTrue(saved.get(0).startsWith(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI.toString()));

		cell(audios, R.id.list, 0).performClick();
		Intent play = shadowOf(gallery).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals("audio/*", play.getType());
		assertTrue(play.getData().getPath().endsWith(".3gp"));

		deleteFirst(gallery, 1);
		assertTrue(MainDAO.getInstance(gallery).selectAllAudiosForDay(day(gallery)).isEmpty());

		// The picked song is stored as its file path, unlike the recorded audio, which was stored
		// as a content Uri.
		gallery = addByFolder(gallery, R.id.all_audios_for_folder_lv, 0);
		assertEquals(Arrays.asList(song.getPath()), MainDAO.getInstance(gallery).selectAllAudiosForDay(day(gallery)));
		bar(gallery, R.id.actionbar_icon_audio_recorder).performClick();
		// Once the day holds the picked song, the recorder icon opens the paid audio page, so
		// recorded and picked audio count toward the same limit of one.
		assertNotNull(paidPage(gallery, PaidFragmentAudios.TAG));
	}

	/** A device whose recorder cannot start, as when the microphone is busy. */
	@Implements(MediaRecorder.class)
	public static class ShadowBusyRecorder extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void start() {
			// Replaces start() on every MediaRecorder in this test so that recording fails on the
			// first tap.
			throw new IllegalStateException("busy");
		}
	}

	@Test
	@Config(shadows = ShadowBusyRecorder.class)
	public void audioRecorderThatCannotStartKeepsNothing() throws Exception {
		Activity gallery = gallery(1);
		View audios = page(gallery, 1);
		bar(gallery, R.id.actionbar_icon_audio_recorder).performClick();
		audios.findViewById(R.id.fra_audio_microphone_stopped).performClick();
		// The failure surfaces as the audio_record_problem toast, the recording panel is hidden,
		// and no audio row is stored.
		assertEquals(gallery.getString(R.string.audio_record_problem), ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, audios.findViewById(R.id.fra_audio_record_rl).getVisibility());
		assertTrue(MainDAO.getInstance(gallery).selectAllAudiosForDay(day(gallery)).isEmpty());
	}

	@Test
	public void videoAddedByFolderPlayedDeletedAndRecorded() throws Exception {
		// The folder name holds an apostrophe, and the stored path must still equal the file's
		// path.
		File clip = media("Kid's/clip.mp4");
		// The shadow reports 65000 ms for this clip, and the row must show "1:05" (65 s is 1
		// minute 5 seconds); addFrame gives the thumbnail a bitmap.
		ShadowMediaMetadataRetriever.addMetadata(clip.getPath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "65000");
		ShadowMediaMetadataRetriever.addFrame(clip.getPath(), 1, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
		Activity gallery = addByFolder(gallery(2), R.id.PhoneImageGrid, 0);
		assertEquals(clip.getPath(), MainDAO.getInstance(gallery).selectAllVideosForDay(day(gallery)).get(0).getPath());
		View first = cell(page(gallery, 2), R.id.list, 0);
		assertEquals("1:05", ((TextView) first.findViewById(R.id.video_duration)).getText().toString());
		first.performClick();
		// Unlike audio, video playback is started without a result, so it is read with
		// getNextStartedActivity.
		Intent play = shadowOf(gallery).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, play.getAction());
		assertEquals(clip.getPath(), play.getData().getPath());

		// a selected video shows no play icon, also in a row made anew
		first.performLongClick();
		// getView with a null convertView builds a new row, so a GONE play icon shows that the
		// selection is applied whenever a row is built, not only on the view that was
		// long-pressed.
		AbsListView videos = (AbsListView) page(gallery, 2).findViewById(R.id.list);
		assertEquals(View.GONE, videos.getAdapter().getView(0, null, videos).findViewById(R.id.gallery_video_play).getVisibility());
		// The second long press deselects again, so deleteFirst starts with nothing selected and
		// sees the counter at 1.
		first.performLongClick();

		deleteFirst(gallery, 2);
		assertTrue(MainDAO.getInstance(gallery).selectAllVideosForDay(day(gallery)).isEmpty());

		// the device: a back camera, its recording profiles, mounted storage, a player that reads 7 s
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Camera id 0 is registered as a back camera, and the profiles below are added for that
		// same id.
		ShadowCamera.addCameraInfo(0, back);
		// Both HIGH and LOW profiles are added for camera 0, so whichever quality the recorder
		// asks for is found.
		for (int quality : new int[] { CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_LOW }) {
			ShadowCamcorderProfile.addProfile(0, quality,
					ShadowCamcorderProfile.createProfile(30, quality, 2, 2, 2000000, 30, 640, 480, 3, 96000, 44100, 1));
		}
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Every source the player opens reports 7000 ms, which the saved video's duration must
		// equal.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(7000, 0));

		bar(gallery, R.id.actionbar_icon_video_camera).performClick();
		Intent record = shadowOf(gallery).getNextStartedActivityForResult().intent;
		// Robolectric only records the started intent, so the recorder screen is opened from that
		// intent directly.
		Activity recorder = Screens.open(record);
		// A FakeSurfaceHolder that returns a real Surface; every callback on the preview's holder
		// then gets created and changed at 640 by 480, as a real surface would report.
		SurfaceHolder surface = new ShadowSurfaceView.FakeSurfaceHolder() {
			private final Surface mSurface = new Surface();

			@Override
			public Surface getSurface() {
				return mSurface;
			}
		};
		for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) recorder.findViewById(R.id.camera_preview))
				.getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface);
			callback.surfaceChanged(surface, PixelFormat.OPAQUE, 640, 480);
		}
		// The first two taps record and stop a take.
		recorder.findViewById(R.id.buttonRecord).performClick();
		recorder.findViewById(R.id.buttonRecord).performClick();
		// a retake (the first is dropped) that runs until the recorder reports its largest file
		recorder.findViewById(R.id.buttonRecord).performClick();
		recorder.findViewById(R.id.buttonRecord).performClick();
		((MediaRecorder.OnInfoListener) recorder).onInfo(null, MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED, 0);
		recorder.findViewById(R.id.buttonOk).performClick();
		assertTrue(recorder.isFinishing());
		// The result that OK set on the recorder is handed back to the gallery, as the system
		// would do on return.
		shadowOf(gallery).receiveResult(record, shadowOf(recorder).getResultCode(), shadowOf(recorder).getResultIntent());
		Screens.idle();
		GalleryVideoBaseObject video = MainDAO.getInstance(gallery).selectAllVideosForDay(day(gallery)).get(0);
		assertTrue(video.getPath().endsWith(".mp4"));
		assertEquals(7000, video.getDuration());
	}

	@Test
	public void pickersKeepTheFreeLimitCountingWhatTheDayHolds() throws Exception {
		media("DCIM/Camera/a.png");
		media("DCIM/Camera/b.png");
		media("Music/song.mp3");
		media("Movies/clip.mp4");
		MediaStoreProvider.register(tmp.getRoot());
		// Here the pickers are opened directly with pick(), so the day's held count can be set
		// without storing any items.
		Activity start = Screens.start();

		Activity photos = pick(start, AllPhotosForFolderActivity.class, "Camera", "key_photos_current_count", 0);
		photos.findViewById(R.id.selectBtn).performClick();
		// Select with nothing chosen shows the select_one_image toast and opens no screen.
		assertEquals(photos.getString(R.string.select_one_image), ShadowToast.getTextOfLatestToast());
		// two at once are over the free limit of one
		assertLeft(select(photos, R.id.PhoneImageGrid, 0, 1), R.id.diary_paid_version_photos_txt, R.string.selected_many_images, 1);
		// a day that holds one audio or video has none left
		assertLeft(select(pick(start, AllAudiosForFolderActivity.class, "Music", "key_audios_current_count", 1),
				R.id.all_audios_for_folder_lv, 0), R.id.diary_paid_version_audios_txt, R.string.selected_many_audios, 0);
		// a video row whose file is gone (its EXIF can't be read) is listed too
		ContentValues gone = new ContentValues();
		gone.put(MediaStore.Video.Media.DATA, new File(tmp.getRoot(), "Movies/gone.mp4").getPath());
		// Adds a MediaStore video row whose DATA names a file that was never written, next to
		// clip.mp4 in Movies.
		start.getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, gone);
		assertLeft(select(pick(start, AllVideosForFolderActivity.class, "Movies", "key_videos_current_count", 1),
				R.id.PhoneImageGrid, 0), R.id.diary_paid_version_videos_txt, R.string.selected_many_videos, 0);
	}

	/** Opens a folder's picker as the folder screens do, for a day holding count items. */
	private static Activity pick(Activity from, Class<?> screen, String folder, String countKey, int count) {
		// The picker reads the day, the folder name and the count the day already holds from these
		// extras; countKey differs for photos, audios and videos.
		return Screens.open(new Intent(from, screen).putExtra("day_object", day(from)).putExtra("folder_search", folder)
				.putExtra(countKey, count));
	}

	/** Checks that the paid page says how many items are left. */
	private static void assertLeft(Activity paid, int text, int format, int left) {
		// getString fills 'left' into the format, so the paid text must match it exactly; for
		// example, two photos picked with none held gives 1 left.
		assertEquals(paid.getString(format, left), ((TextView) paid.findViewById(text)).getText().toString());
	}

	@Test
	public void foldersGroupTheDevicesMediaByTheirFolder() throws Exception {
		// Each kind is spread over two folders, two files in one and one in the other, so every
		// folder screen must group by folder and list only its own kind.
		for (String path : new String[] { "DCIM/Camera/a.png", "DCIM/Camera/b.png", "Pictures/Screenshots/c.png",
				"Music/a.mp3", "Music/b.ogg", "Podcasts/c.mp3", "Movies/a.mp4", "Movies/b.mkv", "Trips/c.mp4" }) {
			media(path);
		}
		MediaStoreProvider.register(tmp.getRoot());
		Activity start = Screens.start();
		assertEquals(Arrays.asList("Camera 2", "Screenshots 1"), folders(start, CustomPhotoFolderActivity.class));
		assertEquals(Arrays.asList("Music 2", "Podcasts 1"), folders(start, CustomAudioFolderActivity.class));
		assertEquals(Arrays.asList("Movies 2", "Trips 1"), folders(start, CustomVideoFolderActivity.class));
	}

	@Test
	public void reusedRowsShowTheirOwnItem() throws Exception {
		for (String path : new String[] { "DCIM/Camera/a.png", "DCIM/Camera/b.png", "Pictures/Screenshots/c.png",
				"Music/a.mp3", "Music/b.ogg" }) {
			media(path);
		}
		MediaStoreProvider.register(tmp.getRoot());
		Activity start = Screens.start();

		// an audio row reused for the next audio shows that one's selection
		Activity audios = pick(start, AllAudiosForFolderActivity.class, "Music", "key_audios_current_count", 0);
		ListView list = (ListView) audios.findViewById(R.id.all_audios_for_folder_lv);
		// Child 0 of an audio row is its CheckBox, which a tap on the title checks.
		View row = cell(list, R.id.all_audios_for_folder_lv, 0);
		row.findViewById(R.id.audio_title).performClick();
		assertTrue(((CheckBox) ((ViewGroup) row).getChildAt(0)).isChecked());
		// Passing the checked row as convertView for position 1 must uncheck it, because b.ogg was
		// never selected.
		row = list.getAdapter().getView(1, row, list);
		assertFalse(((CheckBox) ((ViewGroup) row).getChildAt(0)).isChecked());

		// a folder row reused for a folder of fewer photos shows none of the first one's
		Activity folders = Screens.open(new Intent(start, CustomPhotoFolderActivity.class).putExtra("day_object", day(start)));
		AbsListView grid = (AbsListView) folders.findViewById(R.id.folder_grid);
		View camera = cell(grid, R.id.folder_grid, 0);
		// Camera holds two photos, so its second thumbnail has a bitmap.
		assertNotNull(((BitmapDrawable) ((ImageView) camera.findViewById(R.id.thumb2)).getDrawable()).getBitmap());
		// Reusing the Camera row for Screenshots, which holds one photo, must leave thumb2 with a
		// null bitmap rather than keep Camera's.
		View reused = grid.getAdapter().getView(1, camera, grid);
		assertNull(((BitmapDrawable) ((ImageView) reused.findViewById(R.id.thumb2)).getDrawable()).getBitmap());
	}

	/** The rows of a folder screen: each folder's name and count. */
	private static List<String> folders(Activity from, Class<?> screen) {
		Activity activity = Screens.open(new Intent(from, screen).putExtra("day_object", day(from)));
		AbsListView grid = (AbsListView) activity.findViewById(R.id.folder_grid);
		Screens.idle();
		List<String> rows = new ArrayList<String>();
		// Each visible grid row becomes "name count", for example "Camera 2"; getChildCount covers
		// only on-screen rows, which is every folder here.
		for (int i = 0; i < grid.getChildCount(); i++) {
			rows.add(((TextView) grid.getChildAt(i).findViewById(R.id.folderName)).getText() + " "
					+ ((TextView) grid.getChildAt(i).findViewById(R.id.folderCounter)).getText());
		}
		return rows;
	}
}
