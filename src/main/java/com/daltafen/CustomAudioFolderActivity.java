/*
 * Shows a grid of audio folders fed by a background loader. onCreate styles the action bar and
 * reads the chosen Day and current audio count from the intent. It builds an empty list, a
 * LazyFolderAudioLoading task holding this activity and the progress bar, and a
 * LazyFolderAudioAdapter over the list and task, then starts the task. addToAdapter and
 * notifyDataSetChanged are the public hooks for filling the list: folders are appended first, then
 * one notify makes the grid redraw.
 */
package com.daltafen;

import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.GridView;
import android.widget.ProgressBar;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.actionbarsherlock.view.MenuItem;
import com.daltafen.adapters.LazyFolderAudioAdapter;
import com.daltafen.cmn.Day;
import com.daltafen.cmn.FolderPhoto;
import com.daltafen.gallery.LazyFolderAudioLoading;

import java.util.ArrayList;
import java.util.List;

public class CustomAudioFolderActivity extends SherlockFragmentActivity {

  private LazyFolderAudioAdapter lazyFolderAudioAdapter;
  private List<FolderPhoto> data;
  private LazyFolderAudioLoading lazyAudio;
  private GridView audioGrid;

  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gallery_folder);
    ActionBar actionBar = getSupportActionBar();
    actionBar.setDisplayHomeAsUpEnabled(true);
    BitmapDrawable bg = (BitmapDrawable) getResources().getDrawable(R.drawable.bg_striped);
    bg.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
    actionBar.setBackgroundDrawable(bg);
    actionBar.setDisplayShowTitleEnabled(false);

    Day aChosenDay = (Day) getIntent().getSerializableExtra("day_object");

    int audiosCount = getIntent().getIntExtra("key_audios_current_count", -1);

    ProgressBar progress = (ProgressBar) findViewById(R.id.panel_loading_bar);
    audioGrid = (GridView) findViewById(R.id.folder_grid);
    lazyAudio = new LazyFolderAudioLoading(this, progress);
    // Starts empty; the adapter is given this list, and addToAdapter appends to it.
    data = new ArrayList<FolderPhoto>(0);
    lazyFolderAudioAdapter = new LazyFolderAudioAdapter(this, data, lazyAudio, aChosenDay, audiosCount);
    audioGrid.setAdapter(lazyFolderAudioAdapter);
    lazyAudio.execute();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean superClass = false;
    if (item.getItemId() == android.R.id.home) {
      finish();
      superClass = true;
    } else {
      superClass = super.onOptionsItemSelected(item);
    }
    return superClass;
  }

  /**
   * Only appends; the grid does not change until notifyDataSetChanged is called.
   */
  public void addToAdapter(FolderPhoto folder) {
    data.add(folder);

  }

  /**
   * Like other view updates on Android, this has to run on the UI thread.
   */
  public void notifyDataSetChanged() {
    lazyFolderAudioAdapter.notifyDataSetChanged();
  }
}
