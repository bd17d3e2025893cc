/*
 * Shows a grid of video folders built as a background loader reports them. onCreate styles the
 * action bar and reads the chosen Day and current video count from the intent. It wires a
 * LazyFolderVideoLoading task, given this activity and the progress bar, and a
 * LazyFolderVideoAdapter over an empty VideoFolderInfo list before starting the task. Items are
 * added with addToAdapter and become visible only after notifyDataSetChanged.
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
import com.daltafen.adapters.LazyFolderVideoAdapter;
import com.daltafen.cmn.Day;
import com.daltafen.cmn.VideoFolderInfo;
import com.daltafen.gallery.LazyFolderVideoLoading;

import java.util.ArrayList;
import java.util.List;

public class CustomVideoFolderActivity extends SherlockFragmentActivity {

  private LazyFolderVideoAdapter lazyFolderVideoAdapter;
  private List<VideoFolderInfo> data;
  private LazyFolderVideoLoading lazyVideo;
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

    // A missing count extra yields -1.
    int videosCount = getIntent().getIntExtra("key_videos_current_count", -1);

    ProgressBar progress = (ProgressBar) findViewById(R.id.panel_loading_bar);
    imagegrid = (GridView) findViewById(R.id.folder_grid);
    lazyVideo = new LazyFolderVideoLoading(this, progress);
    // Capacity 0 only sets the starting size; the list grows with each addToAdapter call.
    data = new ArrayList<VideoFolderInfo>(0);
    lazyFolderVideoAdapter = new LazyFolderVideoAdapter(this, data, lazyVideo, aChosenDay, videosCount);
    imagegrid.setAdapter(lazyFolderVideoAdapter);
    lazyVideo.execute();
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
   * Appends without any duplicate check and without notifying the adapter.
   */
  public void addToAdapter(VideoFolderInfo folder) {
    data.add(folder);
  }

  /**
   * Redraws the grid from the list; view updates like this belong on the UI thread.
   */
  public void notifyDataSetChanged() {
    lazyFolderVideoAdapter.notifyDataSetChanged();
  }
}
