/*
 * Host callbacks for a pager: record the current tab position and refresh the active tab.
 */
package com.daltafen;

public interface FragmentPagerable {
  public void setCurrentPosition(int position);

  public void setCurrentActiveFragment(int position);
}
