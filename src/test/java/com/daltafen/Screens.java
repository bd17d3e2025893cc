package com.daltafen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.Window;

import androidx.test.platform.app.InstrumentationRegistry;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowLooper;

/**
 * Drives the app as a user does: from the launcher activity, screen by screen.
 */
public final class Screens {

	/**
	 * Never instantiated. Only the static helpers are used.
	 */
	private Screens() {
	}

	/**
	 * Starts the splash, lets its four seconds pass and opens the screen it starts. Background tasks
	 * run at once, so their results are posted by the time the next step idles.
	 */
	public static Activity start() {
		// AsyncTasks run on the calling thread, so background work is finished when execute
		// returns. Only its posted results wait for idle().
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		Activity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
		// Four seconds of main-looper time pass the splash delay, after which the splash starts
		// the next screen.
		ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
		return next(splash);
	}

	/** Opens the screen that the given one started last (null when it started none). */
	public static Activity next(Activity from) {
		// The started intent is taken off the list, so a second next() on the same screen gives
		// null.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		return open(intent);
	}

	/** Opens the activity an intent names, as the system would. */
	@SuppressWarnings("unchecked")
	public static Activity open(Intent intent) {
		try {
			// The intent must name a component. An implicit intent fails here.
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start and resume, as a launch does.
			Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Turns the screen as a rotation does: it saves its state and goes, and a new one starts from that state. */
	public static Activity recreate(Activity activity) {
		Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
		Bundle state = new Bundle();
		// The order matches the system's: pause, save state, stop, destroy.
		instrumentation.callActivityOnPause(activity);
		instrumentation.callActivityOnSaveInstanceState(activity, state);
		instrumentation.callActivityOnStop(activity);
		instrumentation.callActivityOnDestroy(activity);
		// The same intent and the saved bundle, so the new screen restores what the old one saved.
		Activity again = Robolectric.buildActivity(activity.getClass(), activity.getIntent()).setup(state).get();
		idle();
		return again;
	}

	/** Taps the options menu item with this title, as the action bar does (items are told apart by title). */
	public static void menu(Activity activity, String title) {
		RoboMenu menu = new RoboMenu(activity);
		// The menu is created and then prepared, so items changed in prepare are matched as shown.
		activity.onCreatePanelMenu(Window.FEATURE_OPTIONS_PANEL, menu);
		activity.onPreparePanel(Window.FEATURE_OPTIONS_PANEL, null, menu);
		for (int i = 0; i < menu.size(); i++) {
			// Items are matched by title, and the first match wins.
			if (title.equals(String.valueOf(menu.getItem(i).getTitle()))) {
				activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, menu.getItem(i));
				idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Runs what is posted to the main thread, waiting for background tasks to post theirs. */
	public static void idle() {
		// Idle-then-sleep 20 times, about 400 ms, lets other threads post their results. The last
		// idle runs what came in during the final sleep.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Once interrupted, waiting stops and anything still posted stays unrun.
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
