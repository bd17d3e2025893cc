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

/**
 * Fragment used in {@link PaidActivity} when many audios are selected.
 */
public class PaidFragmentAudios extends Fragment {

	/**
	 * TAG.
	 */
	public static final String TAG = PaidFragmentAudios.class.getName();

	/* correct selection count */
	private int mCorrectSelection = -2;

	public static PaidFragmentAudios newInstance() {
		return new PaidFragmentAudios();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		/* root parent of the fragment */
		View parentView = inflater.inflate(R.layout.diary_paid_gallery_audios, null);

		/* buttons */
		Button btnMoreInfo = (Button) parentView.findViewById(R.id.diary_paid_version_btn_more_info);
		// More info swaps PaidActivity to the more-info fragment, while buy opens the paid
		// version; both need the host to be a PaidActivity.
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
		TextView correctText = (TextView) parentView.findViewById(R.id.diary_paid_version_audios_txt);
		// -2 means no count was given through setTextCorrectSelection, so the layout's own text
		// stays. The count must be set before the view is created to show.
		if (mCorrectSelection != -2)
			correctText.setText(String.format(getResources().getString(R.string.selected_many_audios), mCorrectSelection));
		
		/* return the root */
		return parentView;
	}

	/**
	 * Method to setup the text.
	 * 
	 * @param correctSelection
	 */
	public void setTextCorrectSelection(int correctSelection) {
		// This only takes effect if it is called before onCreateView; later calls do not update a
		// view that already exists.
		mCorrectSelection = correctSelection;
	}
}
