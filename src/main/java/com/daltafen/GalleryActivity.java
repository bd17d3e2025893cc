/*
 * Hosts three tabs, photos, audios and videos, in a ViewPager driven by TabsAdapter, and each tab
 * can put its own custom view into the action bar. Fragments hand their custom views in through
 * the setters, and setCurrentPosition records the shown tab. setCurrentActiveFragment installs a
 * stored view only when its tab index matches that position. manageCorrectTabToBeDisplayed picks
 * the starting tab from which uri list the launching intent carries.
 */
package com.daltafen;

import android.app.Activity;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.daltafen.adapters.TabsAdapter;
import com.daltafen.fragments.AudiosFragment;
import com.daltafen.fragments.PhotosFragment;
import com.daltafen.fragments.VideosFragment;
import com.daltafen.utils.ThemesManager;

public class GalleryActivity extends SherlockFragmentActivity implements FragmentPagerable {

  private RelativeLayout photosCustomFragment;
  private RelativeLayout audiosCustomFragment;
  private RelativeLayout videosCustomFragment;
  private TabsAdapter mTabsAdapter;
  private ViewPager mViewPager;
  private int mCurrentTabPosition;
  public static final int VIDEORECORDER_REQUEST_CODE = 99;

  public void enableAndDisplayAbCustomView(RelativeLayout customView) {

    getSupportActionBar().setDisplayShowCustomEnabled(true);
    getSupportActionBar().setCustomView(customView);

  }

  public LayoutInflater getInflater() {
    return (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);


    // The theme is set before setContentView so the inflated views use it.
    ThemesManager.setCorrectTheme(this);
    setContentView(R.layout.main_pager);

    BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_striped);
    bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);

    ActionBar ab = getSupportActionBar();

    ab.setDisplayHomeAsUpEnabled(false);
    ab.setDisplayShowCustomEnabled(true);
    ab.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
    ab.setBackgroundDrawable(bg);
    ab.setDisplayShowTitleEnabled(false);
    ab.setLogo(null);

    // From Honeycomb on, the native action bar's home view has android.R.id.home; on older
    // versions ActionBarSherlock draws it with its own abs__home id.
    View home =
        findViewById(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? android.R.id.home : R.id.abs__home);
    // hack for hiding the home icon

    if (home != null && home.getParent() != null) {
      ((View) home.getParent()).setVisibility(View.GONE);
      // Both the home view and its parent are hidden, and the null checks skip this when the view
      // is not found.
      home.setVisibility(View.GONE);
    }
    mViewPager = (ViewPager) findViewById(R.id.act_main_pager);

    ActionBar.Tab tab1 = ab.newTab();
    tab1.setText(R.string.fra_photo_title);

    ActionBar.Tab tab2 = ab.newTab();
    tab2.setText(R.string.fra_audio_title);

    ActionBar.Tab tab3 = ab.newTab();
    tab3.setText(R.string.fra_video_title);

    // Tabs are added in order, so photos are index 0, audios 1 and videos 2;
    // manageCorrectTabToBeDisplayed and setCurrentActiveFragment use these same numbers.
    mTabsAdapter = new TabsAdapter(this, mViewPager);
    mTabsAdapter.setActionListener(this);
    mTabsAdapter.addTab(tab1, PhotosFragment.class, null);
    mTabsAdapter.addTab(tab2, AudiosFragment.class, null);
    mTabsAdapter.addTab(tab3, VideosFragment.class, null);

  }

  /**
   * Selects the Tab to display according to the uri lists passed in the intent
   */
  public void manageCorrectTabToBeDisplayed() {
    // videos_uri wins over audios_uri; with neither extra the pager stays where it is. Only the
    // audio branch installs a custom view right away.
    if (getIntent().getStringArrayListExtra("videos_uri") != null) {
      mViewPager.setCurrentItem(2);
    } else if (getIntent().getStringArrayListExtra("audios_uri") != null) {
      mViewPager.setCurrentItem(1);
      enableAndDisplayAbCustomView(audiosCustomFragment);
    }
  }

  @Override
  public void setCurrentActiveFragment(int value) {
    // A view is shown only when the requested tab is also the current one; for example,
    // setAudioCustomAb while the pager is on tab 0 stores the view but leaves the bar as it is.
    if (value == 0 && mCurrentTabPosition == 0) {

      enableAndDisplayAbCustomView(photosCustomFragment);

    } else if (value == 1 && mCurrentTabPosition == 1) {
      enableAndDisplayAbCustomView(audiosCustomFragment);

    } else if (value == 2 && mCurrentTabPosition == 2) {
      enableAndDisplayAbCustomView(videosCustomFragment);

    }

  }

  public void setPhotosCustomFragment(RelativeLayout photosCustomFragment) {
    this.photosCustomFragment = photosCustomFragment;

  }

  public void setAudiosCustomFragment(RelativeLayout audiosCustomFragment) {
    this.audiosCustomFragment = audiosCustomFragment;

  }

  public void setVideosCustomFragment(RelativeLayout videosCustomFragment) {
    this.videosCustomFragment = videosCustomFragment;

  }

  public void setDefaultCustomAb(RelativeLayout customView) {
    this.photosCustomFragment = customView;
    setCurrentActiveFragment(0);

  }

  public void setAudioCustomAb(RelativeLayout customView) {
    this.audiosCustomFragment = customView;
    setCurrentActiveFragment(1);

  }


  /**
   * Starts at 0, so before any call only the photos tab's view can be shown.
   */
  @Override
  public void setCurrentPosition(int position) {
    mCurrentTabPosition = position;

  }

}
