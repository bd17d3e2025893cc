package com.daltafen.fragments;

/**
 * Methods a host calls to refresh or remove days in a list.
 */
public interface DayFragment
{

  void refreshList(int day);

  void removeDay();

  void refreshList();
}
