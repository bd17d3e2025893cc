/*
 * Shows the video thumbnails of one folder in a grid. onCreate styles the action bar and reads the
 * folder path, the chosen Day and the current video count from the launching intent. It then
 * starts a LazyVideoLoading task for the GridView; unlike the photo loader, this task takes no
 * selection or data lists. The back key and the up button both cancel the task first when it is
 * still RUNNING.
 */
package com.daltafen;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.GridView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.daltafen.cmn.Day;
import com.daltafen.gallery.LazyVideoLoading;

import java.util.List;

public class AllVideosForFolderActivity extends SherlockFragmentActivity {

  private GridView imagegrid;

  private LazyVideoLoading lazyVideo;
  private List<String> data;
  public static final String SELECTED_PHOTOS_URI = "selected_photo_uri";
  private Day chosenDay;



  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gallery_main);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_striped);
    bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    actionBar.setBackgroundDrawable(bg);
    actionBar.setDisplayShowTitleEnabled(false);

    imagegrid = (GridView) findViewById(R.id.PhoneImageGrid);

    chosenDay = (Day) getIntent().getSerializableExtra("day_object");

    // Start lazy fetching and displaying of thumbnails
    String folderToSearch = getIntent().getExtras().getString("folder_search");

    // Falls back to -1 if key_videos_current_count is absent.
    int videosCount = getIntent().getIntExtra("key_videos_current_count", -1);

    lazyVideo = new LazyVideoLoading(AllVideosForFolderActivity.this, imagegrid, folderToSearch, chosenDay, videosCount);
    lazyVideo.execute();
  }

  @Override
  public void onBackPressed() {
    // Checking the status avoids cancelling a task that has already finished; cancel(true) may
    // interrupt its background thread.
    if (lazyVideo != null && lazyVideo.getStatus() == AsyncTask.Status.RUNNING) {
      lazyVideo.cancel(true);
    }
    super.onBackPressed();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean superClass = true;
    // Up finishes this screen directly and returns true; any other item is left to the superclass.
    if (item.getItemId() == android.R.id.home) {
      if (lazyVideo != null && lazyVideo.getStatus() == AsyncTask.Status.RUNNING) {
        lazyVideo.cancel(true);
      }
      finish();
    } else {
      superClass = super.onOptionsItemSelected(item);
    }
    return superClass;
  }
}
