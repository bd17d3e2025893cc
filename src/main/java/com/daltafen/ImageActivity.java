/*
 * Hosts one ImageFragment: onCreate inflates the main layout and adds a new fragment to
 * fragment_container in a single committed transaction.
 */
package com.daltafen;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.daltafen.fragments.ImageFragment;

public class ImageActivity extends SherlockFragmentActivity {

  private SherlockFragment imageFragment;
  public static final String IMAGE = "IMAGE";
  public static final String POSITION = "POSITION";
  public static final String IMAGES = "IMAGES";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.main);
    imageFragment = new ImageFragment();
    // With retain off, the fragment is destroyed and recreated along with the activity on
    // configuration changes.
    imageFragment.setRetainInstance(false);
    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction init = fragmentManager.beginTransaction();
    init.add(R.id.fragment_container, imageFragment);
    // commit() schedules the add on the main thread rather than running it immediately.
    init.commit();
  }
}
