/*
 * Lists the audio entries of one folder. onCreate styles the action bar with a tiled striped
 * background and no title. It then reads the folder path, the chosen Day and a current count from
 * the launching intent, and hands them with the ListView to a LazyAudioLoading task that starts at
 * once. The task is kept in a field so that leaving by the back key or the up button can cancel it
 * first while its status is RUNNING.
 */
package com.daltafen;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.daltafen.cmn.Day;
import com.daltafen.gallery.LazyAudioLoading;

import java.util.List;

public class AllAudiosForFolderActivity extends SherlockFragmentActivity {

  private ListView audiosList;

  private LazyAudioLoading lazyAudio;
  private List<Boolean> thumbnailsselection;
  private List<String> data;
  public static final String SELECTED_PHOTOS_URI = "selected_photo_uri";
  private Day chosenDay;



  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gallery_main_list);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_striped);
    // REPEAT on both axes tiles the bitmap across the whole bar instead of stretching it.
    bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    actionBar.setBackgroundDrawable(bg);
    actionBar.setDisplayShowTitleEnabled(false);

    audiosList = (ListView) findViewById(R.id.all_audios_for_folder_lv);

    chosenDay = (Day) getIntent().getSerializableExtra("day_object");

    // Start lazy fetching and displaying of thumbnails
    String folderToSearch = getIntent().getExtras().getString("folder_search");

    // -1 is used when the intent has no count extra.
    int audiosCount = getIntent().getIntExtra("key_audios_current_count", -1);

    lazyAudio = new LazyAudioLoading(AllAudiosForFolderActivity.this, audiosList, thumbnailsselection, data,
        folderToSearch, chosenDay, audiosCount);
    lazyAudio.execute();
  }

  @Override
  public void onBackPressed() {
    // Only a RUNNING task is cancelled; cancel(true) may also interrupt its worker thread.
    if (lazyAudio != null && lazyAudio.getStatus() == AsyncTask.Status.RUNNING) {
      lazyAudio.cancel(true);
    }
    super.onBackPressed();

  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean superClass = true;
    // Up is handled by cancelling any running load and finishing, not by parent navigation; true
    // marks the item consumed, and other items get the superclass result.
    if (item.getItemId() == android.R.id.home) {
      if (lazyAudio != null && lazyAudio.getStatus() == AsyncTask.Status.RUNNING) {
        lazyAudio.cancel(true);
      }
      finish();
    } else {
      superClass = super.onOptionsItemSelected(item);
    }
    return superClass;
  }
}
