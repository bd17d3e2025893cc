/*
 * Shows a single diary day full-screen in a PaperFragment on phone layouts. The Day and a tab
 * context come from intent extras that MyDiary puts in before starting it. The context is kept in
 * a static field, readable without an instance and overwritten by each onCreate. The Up button
 * goes through onBackPressed, where the fragment can refuse to leave. The remaining view handlers
 * forward to the fragment.
 */
package com.daltafen;

import android.annotation.TargetApi;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.daltafen.cmn.Day;
import com.daltafen.fragments.PaperFragment;
import com.daltafen.utils.ThemesManager;

public class Paper extends SherlockFragmentActivity {
	
	/**
	 * Intent extra names shared with MyDiary.startPaperActivity.
	 */
	public static final String DAY_OBJECT = "day_object";

	public static final String KEY_TAB_CONTEXT = "key_tab_context";
	/**
	 * Context values 0 to 2 match MyDiary's saved tab indexes for all, favorite and hated days.
	 */
	public static final int KEY_CONTEXT_ALL_DAYS = 0;
	public static final int KEY_CONTEXT_FAV_DAYS = 1;
	public static final int KEY_CONTEXT_HATED_DAYS = 2;

	public static int tabContext;
	private SherlockFragment paperFragment;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// set up the correct theme:
		ThemesManager.setCorrectTheme(this);
		
		// Relaxes the thread policy before any layout or fragment work runs on this thread.
		disableStrictMode();

		setContentView(R.layout.main);

		final Day day = (Day) getIntent().getSerializableExtra(
				Paper.DAY_OBJECT);
		
		// The int extra arrives boxed as Integer; it must be present, as unboxing a missing value
		// throws.
		tabContext = (Integer) getIntent().getSerializableExtra(
				Paper.KEY_TAB_CONTEXT);

		final ActionBar ab = getSupportActionBar();
		ab.setDisplayHomeAsUpEnabled(true);

		// Set background:
		BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(
				R.drawable.bg_striped);
		bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
		ab.setBackgroundDrawable(bg);

		ab.setDisplayShowTitleEnabled(false);

		// A fresh fragment is made on every onCreate; after recreation it replaces the restored one.
		paperFragment = new PaperFragment(day, tabContext);
		paperFragment.setRetainInstance(false);
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_container, paperFragment);
		ft.commit();
	}


	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private void disableStrictMode() {
		// Strictly above API 9, so on Gingerbread itself the default policy is kept.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			// permitAll turns off every StrictMode thread check, such as disk or network access on
			// the main thread.
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}	
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handle;

		int itemId = item.getItemId();
		// The home item is the Up arrow turned on above; it behaves exactly like the back key.
		if (itemId == android.R.id.home) {
			this.onBackPressed();
			handle = true;
		} else {
			handle = super.onOptionsItemSelected(item);
		}

		return handle;
	}
	
	public void addToFavorite(View v) {
		((PaperFragment) paperFragment).addToFavorite();
	}
	
	@Override
	public void onBackPressed() {
		// The fragment can refuse leaving, for example while it still needs to handle the action
		// itself.
		if (((PaperFragment) paperFragment).shouldGoBack()) {
			super.onBackPressed();
		}
	}
	
	public void removeFromFavorite(View v) {
		((PaperFragment) paperFragment).removeFromFavorite();
	}

	public void addToHated(View v) {
		((PaperFragment) paperFragment).addToHated();
	}

	public void removeFromHated(View v) {
		((PaperFragment) paperFragment).removeFromHated();
	}

	public void deleteCurrentDay(View v) {
		((PaperFragment) paperFragment).deleteCurrentDay();
	}

	public void editCurrentDay(View v) {
		((PaperFragment) paperFragment).editCurrentDay();
	}

	public void doneEditingCurrentDay(View v) {
		((PaperFragment) paperFragment).doneEditingCurrentDay();
	}
	
	public void topImagesPressed(View v) {
		((PaperFragment) paperFragment).topImagesPressed();
	}

}
