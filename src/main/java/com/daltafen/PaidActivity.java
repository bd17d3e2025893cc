/*
 * Shows one of several paid-feature fragments in fragment_container, chosen by the
 * KEY_PAID_VERSION string extra the activity is started with. "buy" maps to the more-info
 * fragment. The three "_selection" values reuse the photos, audios or videos fragment and also
 * pass the KEY_RIGHT_SELECTION int extra. Back finishes the whole activity, and openPaidVersion
 * opens a store page through an ACTION_VIEW intent.
 */
package com.daltafen;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.daltafen.fragments.PaidFragmentAudios;
import com.daltafen.fragments.PaidFragmentDropBox;
import com.daltafen.fragments.PaidFragmentMoreInfo;
import com.daltafen.fragments.PaidFragmentPhotos;
import com.daltafen.fragments.PaidFragmentThemes;
import com.daltafen.fragments.PaidFragmentVideos;

public class PaidActivity extends FragmentActivity {
	
	/**
	 * Intent extra names; the VALUE_ constants are the strings accepted for KEY_PAID_VERSION and
	 * passed on to setFragment.
	 */
	public static final String KEY_PAID_VERSION = "key_fra_more_info";
	public static final String KEY_RIGHT_SELECTION = "key_right_selection" ;
	public static final String VALUE_PAID_VERSION_PHOTOS_SELECTION = "photos_selection"; 
	public static final String VALUE_PAID_VERSION_AUDIOS_SELECTION = "audios_selection"; 
	public static final String VALUE_PAID_VERSION_VIDEOS_SELECTION = "videos_selection"; 
	public static final String VALUE_PAID_VERSION_BUY= "buy"; 
	public static final String VALUE_PAID_VERSION_PHOTOS= "photos"; 
	protected static final String VALUE_PAID_VERSION_THEMES = "themes";
	public static final String VALUE_PAID_VERSION_AUDIOS= "audios"; 
	public static final String VALUE_PAID_VERSION_VIDEOS= "videos";
	public static final String VALUE_PAID_VERSION_MORE_INFO= "more_info";
	public static final String VALUE_PAID_VERSION_DROPBOX = "dropbox";

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.diary_paid_main);

		getIntent().getData();

		// if the user wants to go to the paid activity directly:
		if (getIntent().getStringExtra(KEY_PAID_VERSION)!= null) {
			
			// Example: extra "buy" loads the more-info fragment rather than a fragment named for
			// buying.
			if (getIntent().getStringExtra(KEY_PAID_VERSION).equals(VALUE_PAID_VERSION_BUY)){
				setFragment(VALUE_PAID_VERSION_MORE_INFO);
			
			}
			
			else if (getIntent().getStringExtra(KEY_PAID_VERSION).equals(VALUE_PAID_VERSION_PHOTOS)){
				setFragment(VALUE_PAID_VERSION_PHOTOS);
			
			}else if (getIntent().getStringExtra(KEY_PAID_VERSION).equals(VALUE_PAID_VERSION_AUDIOS)){
				setFragment(VALUE_PAID_VERSION_AUDIOS);
			
			} else if (getIntent().getStringExtra(KEY_PAID_VERSION).equals(VALUE_PAID_VERSION_VIDEOS)){
				setFragment(VALUE_PAID_VERSION_VIDEOS);
			
			} else if (getIntent().getStringExtra(KEY_PAID_VERSION).equals(VALUE_PAID_VERSION_PHOTOS_SELECTION)){
				setFragment(VALUE_PAID_VERSION_PHOTOS_SELECTION);
			
			} else if (getIntent().getStringExtra(KEY_PAID_VERSION).equals(VALUE_PAID_VERSION_AUDIOS_SELECTION)){
				setFragment(VALUE_PAID_VERSION_AUDIOS_SELECTION);
			
			} else if (getIntent().getStringExtra(KEY_PAID_VERSION).equals(VALUE_PAID_VERSION_VIDEOS_SELECTION)){
				setFragment(VALUE_PAID_VERSION_VIDEOS_SELECTION);
			} else if (getIntent().getStringExtra(KEY_PAID_VERSION).equals(VALUE_PAID_VERSION_THEMES)){
				setFragment(VALUE_PAID_VERSION_THEMES);
			}else if (getIntent().getStringExtra(KEY_PAID_VERSION).equals(VALUE_PAID_VERSION_DROPBOX)){
				setFragment(VALUE_PAID_VERSION_DROPBOX);
			}

		}
	}
	
		/**
		 * Maps a VALUE_ constant to a new fragment and its tag; callers must pass one of those
		 * values, as no fallback fragment is made.
		 */
		public void setFragment (String keyFraMoreInfo) {
			
			Fragment fragmentToBeSet = null;
			String fragmentTag = null;
			

			if (keyFraMoreInfo.equals(VALUE_PAID_VERSION_MORE_INFO)) {
				fragmentToBeSet = PaidFragmentMoreInfo.newInstance();
				fragmentTag = PaidFragmentMoreInfo.TAG;
			}
			else 
				if (keyFraMoreInfo.equals(VALUE_PAID_VERSION_PHOTOS)) {
					fragmentToBeSet = PaidFragmentPhotos.newInstance();
					fragmentTag = PaidFragmentPhotos.TAG;
				}
				else
					if (keyFraMoreInfo.equals(VALUE_PAID_VERSION_AUDIOS)) {
						fragmentToBeSet = PaidFragmentAudios.newInstance();
						fragmentTag = PaidFragmentAudios.TAG;
					}else
					if (keyFraMoreInfo.equals(VALUE_PAID_VERSION_VIDEOS)) {
						fragmentToBeSet = PaidFragmentVideos.newInstance();
						fragmentTag = PaidFragmentVideos.TAG;
					}else
					if (keyFraMoreInfo.equals(VALUE_PAID_VERSION_PHOTOS_SELECTION)) {
						// Same fragment as plain photos, but first told which option to mark; the
						// int extra defaults to -1 when absent.
						fragmentToBeSet = PaidFragmentPhotos.newInstance();
						((PaidFragmentPhotos)fragmentToBeSet).setTextCorrectSelection(getIntent().getIntExtra(KEY_RIGHT_SELECTION, -1));
						fragmentTag = PaidFragmentPhotos.TAG;
					}else
						if (keyFraMoreInfo.equals(VALUE_PAID_VERSION_AUDIOS_SELECTION)) {
							fragmentToBeSet = PaidFragmentAudios.newInstance();
							((PaidFragmentAudios)fragmentToBeSet).setTextCorrectSelection(getIntent().getIntExtra(KEY_RIGHT_SELECTION, -1));
							fragmentTag = PaidFragmentAudios.TAG;
						}else
						if (keyFraMoreInfo.equals(VALUE_PAID_VERSION_VIDEOS_SELECTION)) {
							fragmentToBeSet = PaidFragmentVideos.newInstance();
							((PaidFragmentVideos)fragmentToBeSet).setTextCorrectSelection(getIntent().getIntExtra(KEY_RIGHT_SELECTION, -1));
							fragmentTag = PaidFragmentVideos.TAG;
						}else
						if (keyFraMoreInfo.equals(VALUE_PAID_VERSION_THEMES)) {
								fragmentToBeSet = PaidFragmentThemes.newInstance();
								fragmentTag = PaidFragmentThemes.TAG;
						}
						else if (keyFraMoreInfo.equals(VALUE_PAID_VERSION_DROPBOX)) {
							fragmentToBeSet = PaidFragmentDropBox.newInstance();
							fragmentTag = PaidFragmentDropBox.TAG;
					}
		
		
		FragmentManager fm = getSupportFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ft.replace(R.id.fragment_container, fragmentToBeSet, fragmentTag);
		// Each replace is pushed on the back stack, though onBackPressed below finishes the
		// activity instead of popping it.
		ft.addToBackStack(null);
		ft.commit();
	}
	
	public void onBackPressed() {
		// Leaves the activity in one step whatever fragments were stacked.
		finish();
	}
	
	public void openPaidVersion () {

		Intent paidVersion = new Intent();
		// The market scheme is handled by an installed store app via ACTION_VIEW; with none,
		// startActivity has no activity to resolve.
		paidVersion.setData(Uri
				.parse("market://details?id=com.daltafen.pro"));
		paidVersion.setAction(Intent.ACTION_VIEW);
		startActivity(paidVersion);
	}
}
