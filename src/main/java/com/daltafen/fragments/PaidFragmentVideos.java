/*
 * Builds the paid-version page for video support. A more-info button asks the hosting PaidActivity
 * to switch to "more_info", and a buy button calls its openPaidVersion. A video count stored by
 * setTextCorrectSelection is formatted into selected_many_videos, but only inside onCreateView, so
 * a count set after the view exists is not shown until the view is created again.
 */
package com.daltafen.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.daltafen.PaidActivity;
import com.daltafen.R;

public class PaidFragmentVideos extends Fragment{
	public static final String TAG = PaidFragmentVideos.class.getName();
	
	/**
	 * Number of selected videos shown in the text; -2 means no text is set
	 */
	private int mCorrectSelection = -2;
	
	public static  PaidFragmentVideos newInstance() {
		return new PaidFragmentVideos();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) { 
		View parentView = inflater.inflate(R.layout.diary_paid_gallery_videos, null);
		Button btnMoreInfo = (Button)parentView.findViewById(R.id.diary_paid_version_btn_more_info);
		 
		Button btnPaidBuy = (Button)parentView.findViewById(R.id.diary_paid_version_btn_buy);
		
		// The host is cast to PaidActivity at click time, so any other host activity throws
		// ClassCastException when either button is pressed.
		btnMoreInfo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				((PaidActivity)getActivity()).setFragment("more_info");
			} 
		});
		
		btnPaidBuy.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) { 
				((PaidActivity)getActivity()).openPaidVersion();
			} 
		});
		
		TextView correctText = (TextView)parentView.findViewById(R.id.diary_paid_version_videos_txt);
		
		// Any value other than -2 is shown, including 0; for example, a count of 7 becomes the
		// format argument of selected_many_videos.
		if (mCorrectSelection != -2) {
			correctText.setText(String.format(getResources().getString(R.string.selected_many_videos), mCorrectSelection));
		}
		
		return parentView;
	}
	
	/**
	 * Set the number of selected videos to show in the text on this fragment
	 * 
	 * @param correctSelection Selected number of videos
	 */
	public void setTextCorrectSelection(int correctSelection) {
		this.mCorrectSelection = correctSelection;
	}
}
