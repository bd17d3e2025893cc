/*
 * Shows the paid-version information screen with two buttons: Buy asks the hosting PaidActivity to
 * open the paid version, and Cancel finishes that activity.
 */
package com.daltafen.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.daltafen.PaidActivity;
import com.daltafen.R;

/**
 * Fragment used in {@link PaidActivity} for showing more info to the user.
 */
public class PaidFragmentMoreInfo extends Fragment {

	/**
	 * TAG.
	 */
	public static final String TAG = PaidFragmentMoreInfo.class.getName();

	/**
	 * Takes no arguments, so every instance builds the same view.
	 */
	public static PaidFragmentMoreInfo newInstance() {
		return new PaidFragmentMoreInfo();
	}

	/**
	 * The host activity is cast to PaidActivity, so this fragment works only when hosted by it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		/* root parent of the fragment */
		View parentView = inflater.inflate(R.layout.diary_paid_version_more_info, null);

		/* buy button */
		Button btnBuy = (Button) parentView.findViewById(R.id.diary_paid_version_btn_buy);
		btnBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PaidActivity) getActivity()).openPaidVersion();
			}
		});

		Button btnCancel = (Button) parentView.findViewById(R.id.diary_paid_version_btn_cancel);
		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends the hosting activity itself, not only this fragment.
				getActivity().finish();
			}
		});

		/* return the root */
		return parentView;
	}
}
