/*
 * Calls a day list fragment answers: reloading its list and removing the shown day.
 */
package com.daltafen.fragments;

public interface DayFragment
{

  void refreshList(int action);

  void removeDay();

  void refreshList();
}
