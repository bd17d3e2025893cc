package com.daltafen;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.daltafen.host.MediaStoreProvider;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start on this host (not a test: `mvn test` leaves it out). It does the host's part under
 * Robolectric: registers the MediaStore stand-in over the folder named by -Dmedia.folder (default: an
 * empty folder), starts SplashScreenActivity, lets the splash time pass, opens the screen it starts and
 * prints what that screen shows. Run: mvn -B -q test -Dtest=Launch
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		// With no -Dmedia.folder, a fresh temporary folder is registered, so the run starts with
		// no media at all.
		String folder = System.getProperty("media.folder");
		// The provider is registered before Screens.start so that the first screen already finds
		// it.
		MediaStoreProvider.register(folder != null ? new File(folder) : Files.createTempDirectory("media").toFile());
		Activity screen = Screens.start();
		System.out.println("Screen: " + screen.getClass().getSimpleName());
		// Only action bar screens have tabs. Other screens print only their view tree.
		if (screen instanceof SherlockFragmentActivity) {
			com.actionbarsherlock.app.ActionBar bar = ((SherlockFragmentActivity) screen).getSupportActionBar();
			for (int i = 0; i < bar.getTabCount(); i++) {
				System.out.println("Tab: " + bar.getTabAt(i).getText() + (bar.getSelectedNavigationIndex() == i ? " (selected)" : ""));
			}
		}
		// Printing starts from the decor view, so titles outside the content view are printed too.
		print(screen.getWindow().getDecorView(), "");
	}

	/** Prints the shown texts of a view tree, and each list's rows. */
	private static void print(View view, String indent) {
		// A hidden view is skipped together with everything under it, so only what is on screen is
		// printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// ListView is tested before ViewGroup so that its rows come from the adapter and not from
		// its child views.
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			// Every adapter row is built fresh, with no recycled view, so rows off screen print
			// too. A list without an adapter prints no rows.
			for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
				System.out.println(indent + "Row " + (i + 1) + ":");
				print(list.getAdapter().getView(i, null, list), indent + "  ");
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		} else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + ((TextView) view).getText());
		}
	}
}
