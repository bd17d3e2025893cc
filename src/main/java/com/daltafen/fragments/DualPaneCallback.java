/*
 * Calls a day list fragment makes on its hosting activity, which it reaches by casting
 * getActivity(). They cover opening a day, saying whether the paper pane has content, loading a
 * day into that pane, and reading back which day it shows.
 */
package com.daltafen.fragments;

import android.view.View;

import com.daltafen.cmn.BadDay;
import com.daltafen.cmn.Day;
import com.daltafen.cmn.FavoriteDay;

public interface DualPaneCallback
{

  void onDaySelected(Day day, boolean loadDay);

  void loadPaperFragment(Day day, int type);

  boolean isDualPane();

  void addToFavorite(View view);

  void removeFavouriteDay();

  void refreshList();

  void setDayContent(String value);

  void addToHated(View view);

  void removeHatedDay();

  Day getPaperDay();

  void setPaperDay(Day day);

  void setShowPaperFragment(boolean value);

  boolean getShowPaperFragment();

  void onFavDaySelected(FavoriteDay day);

  void onBadDaySelected(BadDay day);

  void removeDay();

  void setShowPaperActivity(boolean value);

  void editCurrentDay(View view);

}
