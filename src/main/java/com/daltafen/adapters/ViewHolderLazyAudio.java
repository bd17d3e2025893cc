package com.daltafen.adapters;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Views of one row of LazyAudioAdapter: the file name and its selection checkbox.
 */
class ViewHolderLazyAudio {
	TextView textview;
	/**
	 * The row's selection mark, beside the file name in textview.
	 */
	CheckBox checkbox;
}
