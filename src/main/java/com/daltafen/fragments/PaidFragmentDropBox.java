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
 * Fragment used in {@link PaidActivity} for selecting to choose drop box.
 */
public class PaidFragmentDropBox extends Fragment {

	/**
	 * TAG.
	 */
	public static final String TAG = PaidFragmentDropBox.class.getName();

	/**
	 * A factory with no arguments; the fragment holds no state and builds everything in
	 * onCreateView.
	 */
	public static PaidFragmentDropBox newInstance() {
		return new PaidFragmentDropBox();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		/* root parent of the fragment */
		View parentView = inflater.inflate(R.layout.diary_paid_dropbox, null);

		/* buttons */
		Button btnMoreInfo = (Button) parentView.findViewById(R.id.diary_paid_version_btn_more_info);
		// Both buttons cast the host to PaidActivity, so this fragment only works inside that
		// activity.
		Button btnPaidBuy = (Button) parentView.findViewById(R.id.diary_paid_version_btn_buy);

		/* initialize more info button */
		btnMoreInfo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PaidActivity) getActivity()).setFragment("more_info");
			}
		});

		/* initialize paid buy button */
		btnPaidBuy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				((PaidActivity) getActivity()).openPaidVersion();
			}
		});

		/* return the root */
		return parentView;
	}
}
