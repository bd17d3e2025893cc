/*
 * Shows a grid of photo folders filled by a background loader. onCreate styles the action bar and
 * takes the chosen Day and current photo count from the intent. It creates a
 * LazyFolderPhotoLoading task given this activity and the loading bar, wraps an empty list in a
 * LazyFolderPhotoAdapter together with the task, attaches the adapter to the grid and starts the
 * task. Folders arrive through addToAdapter, and notifyDataSetChanged must follow for the grid to
 * show them.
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
import com.daltafen.adapters.LazyFolderPhotoAdapter;
import com.daltafen.cmn.Day;
import com.daltafen.cmn.FolderPhoto;
import com.daltafen.gallery.LazyFolderPhotoLoading;

import java.util.ArrayList;
import java.util.List;

public class CustomPhotoFolderActivity extends SherlockFragmentActivity {

  private LazyFolderPhotoAdapter lazyFolderPhotoAdapter;
  private List<FolderPhoto> data;
  private LazyFolderPhotoLoading lazyPhoto;
  private GridView imagegrid;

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

    // -1 when the intent has no key_photos_current_count extra.
    int photosCount = getIntent().getIntExtra("key_photos_current_count", -1);

    ProgressBar progress = (ProgressBar) findViewById(R.id.panel_loading_bar);
    imagegrid = (GridView) findViewById(R.id.folder_grid);
    lazyPhoto = new LazyFolderPhotoLoading(this, progress);
    data = new ArrayList<FolderPhoto>(0);
    lazyFolderPhotoAdapter = new LazyFolderPhotoAdapter(this, data, lazyPhoto, aChosenDay, photosCount);
    imagegrid.setAdapter(lazyFolderPhotoAdapter);
    lazyPhoto.execute();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean superClass = false;
    // Up finishes the activity and reports the item handled; other items use the superclass
    // result.
    if (item.getItemId() == android.R.id.home) {
      finish();
      superClass = true;
    } else {
      superClass = super.onOptionsItemSelected(item);
    }
    return superClass;
  }

  public void addToAdapter(FolderPhoto folder) {
    data.add(folder);

  }

  /**
   * Call after one or more addToAdapter calls, on the UI thread, so the grid re-reads the list.
   */
  public void notifyDataSetChanged() {
    lazyFolderPhotoAdapter.notifyDataSetChanged();

  }

}
