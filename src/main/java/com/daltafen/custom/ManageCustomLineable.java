package com.daltafen.custom;

/**
 * Callbacks of a {@link LinedEditText} to the screen that shows it.
 */
public interface ManageCustomLineable {

	/**
	 * The soft keyboard was shown for the text, for editing it.
	 */
	void manageKeyBoardShown();

	/**
	 * The text was tapped once while it could not be edited.
	 */
	void manageSingleTap();
}
