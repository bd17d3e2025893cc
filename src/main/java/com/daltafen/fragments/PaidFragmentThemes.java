/*
 * Shows a preview of the paid themes: five colour swatches, each of which fills a horizontal strip
 * with three screenshots of its theme and reveals the strip with its two arrows and a close image.
 * onCreateView looks up every view once and keeps it in a field, and onActivityCreated then
 * attaches the listeners, which depend on those fields already being set. A swatch click goes
 * through fillScrollView, which picks one fill method by ThemesColor and then calls
 * showHorizontalView. The close image calls hideHorizontalView, and the more-info and buy buttons
 * forward to the hosting PaidActivity.
 */
package com.daltafen.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daltafen.PaidActivity;
import com.daltafen.R;

public class PaidFragmentThemes extends Fragment {
	public static final String TAG = PaidFragmentThemes.class.getSimpleName();

	/**
	 * Root view of this fragment, used from different methods
	 */
	private View parentView;

	/**
	 * Its visibility is switched together with the close image and both arrows by
	 * showHorizontalView and hideHorizontalView.
	 */
	private HorizontalScrollView mHorizontalScreen;

	/**
	 * Image view used for hiding horizontal scroll
	 */
	private ImageView mImageViewHideHorizontal;

	/**
	 * Left arrow shown with the theme preview
	 */
	private ImageView mArrowLeft;

	/**
	 * Right arrow shown with the theme preview
	 */
	private ImageView mArrowRight;

	/**
	 * Blue theme color view
	 */
	private View mViewColorBlue;

	/**
	 * Red theme color view
	 */
	private View mViewColorRed;

	/**
	 * Pink theme color view
	 */
	private View mViewColorPink;

	/**
	 * Purple theme color view
	 */
	private View mViewColorPurple;

	/**
	 * White theme color view
	 */
	private View mViewColorWhite;

	/**
	 * Linear layout container for print screens on themes
	 */
	private LinearLayout mPrintScreensContainer;

	/**
	 * Each constant stands for one swatch and is mapped by fillScrollView to its own fill method.
	 */
	private enum ThemesColor {
		RED, BLUE, PINK, PURPLE, WHITE
	}

	public static Fragment newInstance() {
		return new PaidFragmentThemes();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Kept in a field because initListeners finds the more-info and buy buttons through it
		// after onCreateView has returned.
		parentView = inflater.inflate(R.layout.diary_paid_themes, null);

		mViewColorBlue = parentView
				.findViewById(R.id.diary_paid_theme_color_blue);

		mViewColorRed = parentView.findViewById(R.id.diary_paid_theme_color_red);

		mViewColorPink = parentView
				.findViewById(R.id.diary_paid_theme_color_pink);

		mViewColorPurple = parentView
				.findViewById(R.id.diary_paid_theme_color_purple);

		mViewColorWhite = parentView
				.findViewById(R.id.diary_paid_theme_color_white);

		mPrintScreensContainer = (LinearLayout) parentView
				.findViewById(R.id.diary_paid_printscreens_container);

		mHorizontalScreen = (HorizontalScrollView) parentView
				.findViewById(R.id.diary_paid_themes_horizontalscroll);

		mImageViewHideHorizontal = (ImageView) parentView
				.findViewById(R.id.diary_paid_version_btn_cancel_preview);

		mArrowLeft = (ImageView) parentView
				.findViewById(R.id.diary_paid_version_arrow_left);

		mArrowRight = (ImageView) parentView
				.findViewById(R.id.diary_paid_version_arrow_right);

		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Runs after onCreateView, so every view field used by initListeners is already assigned.
		initListeners();
	}

	/**
	 * Initialise all listeners on elements
	 */
	private void initListeners() {
		mViewColorBlue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fillScrollView(ThemesColor.BLUE);
			}
		});

		mViewColorRed.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fillScrollView(ThemesColor.RED);
			}
		});

		mViewColorPink.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fillScrollView(ThemesColor.PINK);
			}
		});

		mViewColorPurple.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fillScrollView(ThemesColor.PURPLE);
			}
		});

		mViewColorWhite.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fillScrollView(ThemesColor.WHITE);
			}
		});

		mImageViewHideHorizontal.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideHorizontalView();
			}
		});

		// These buttons are not kept in fields and are looked up from parentView only here.
		Button btnMoreInfo = (Button) parentView
				.findViewById(R.id.diary_paid_version_btn_more_info);

		Button btnPaidBuy = (Button) parentView
				.findViewById(R.id.diary_paid_version_btn_buy);

		// The cast to PaidActivity happens at click time, so a host of any other type throws
		// ClassCastException then rather than when the fragment is attached.
		btnMoreInfo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((PaidActivity) getActivity()).setFragment("more_info");
			}
		});

		btnPaidBuy.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((PaidActivity) getActivity()).openPaidVersion();
			}
		});

	}

	/**
	 * fillScrollView with corresponding color
	 * 
	 * @param value theme color whose print screens are shown
	 */
	private void fillScrollView(ThemesColor value) {

		// Exactly one branch matches each of the five constants; if none matched, the container
		// would keep its previous previews and still be shown below.
		if (ThemesColor.BLUE == value) {
			fillBlueContainer();
		} else if (ThemesColor.RED == value) {
			fillRedContainer();
		} else if (ThemesColor.PINK == value) {
			fillPinkContainer();
		} else if (ThemesColor.PURPLE == value) {
			fillPurpleContainer();
		} else if (ThemesColor.WHITE == value) {
			fillWhiteContainer();
		}

		// Called on every swatch click, even when the strip is already visible, so a second click
		// only swaps the images.
		showHorizontalView();

	}

	/**
	 * Show horizontal view for preview theme
	 */
	private void showHorizontalView() {

		mHorizontalScreen.setVisibility(View.VISIBLE);
		mImageViewHideHorizontal.setVisibility(View.VISIBLE);
		mArrowLeft.setVisibility(View.VISIBLE);
		mArrowRight.setVisibility(View.VISIBLE);

		// Asks the scroll view to redraw now that it and its newly added children are visible.
		mHorizontalScreen.invalidate();
	}

	/**
	 * Hide horizontal view
	 */
	private void hideHorizontalView() {
		// GONE rather than INVISIBLE, so the hidden views take no layout space; the previews stay
		// in the container until the next swatch click replaces them.
		mHorizontalScreen.setVisibility(View.GONE);
		mImageViewHideHorizontal.setVisibility(View.GONE);
		mArrowLeft.setVisibility(View.GONE);
		mArrowRight.setVisibility(View.GONE);
	}

	/**
	 * Fill horizontal scroll view with blue theme print screens
	 */
	private void fillBlueContainer() {
		// New ImageViews are built on each click, using the activity as their context; nothing is
		// reused from the previous fill.
		ImageView imageView1 = new ImageView(getActivity());
		imageView1.setImageResource(R.drawable.theme_blue_printscreen_1);

		ImageView imageView2 = new ImageView(getActivity());
		imageView2.setImageResource(R.drawable.theme_blue_printscreen_2);

		ImageView imageView3 = new ImageView(getActivity());
		imageView3.setImageResource(R.drawable.theme_blue_printscreen_3);

		// Clearing first keeps the container at exactly three previews; without it, two swatch
		// clicks would leave six images in the strip.
		mPrintScreensContainer.removeAllViews();
		mPrintScreensContainer.addView(imageView1);
		mPrintScreensContainer.addView(imageView2);
		// Children of a LinearLayout are laid out in the order they are added, so screenshot 1
		// comes first.
		mPrintScreensContainer.addView(imageView3);
	}

	/**
	 * Fill horizontal scroll view with pink theme print screens
	 */
	private void fillPinkContainer() {
		// Same steps as fillBlueContainer, using the three pink drawables.
		ImageView imageView1 = new ImageView(getActivity());
		imageView1.setImageResource(R.drawable.theme_pink_printscreen_1);

		ImageView imageView2 = new ImageView(getActivity());
		imageView2.setImageResource(R.drawable.theme_pink_printscreen_2);

		ImageView imageView3 = new ImageView(getActivity());
		imageView3.setImageResource(R.drawable.theme_pink_printscreen_3);

		mPrintScreensContainer.removeAllViews();
		mPrintScreensContainer.addView(imageView1);
		mPrintScreensContainer.addView(imageView2);
		mPrintScreensContainer.addView(imageView3);
	}

	/**
	 * Fill horizontal scroll view with red theme print screens
	 */
	private void fillRedContainer() {
		// Same steps as fillBlueContainer, using the three red drawables.
		ImageView imageView1 = new ImageView(getActivity());
		imageView1.setImageResource(R.drawable.theme_red_printscreen_1);

		ImageView imageView2 = new ImageView(getActivity());
		imageView2.setImageResource(R.drawable.theme_red_printscreen_2);

		ImageView imageView3 = new ImageView(getActivity());
		imageView3.setImageResource(R.drawable.theme_red_printscreen_3);

		mPrintScreensContainer.removeAllViews();
		mPrintScreensContainer.addView(imageView1);
		mPrintScreensContainer.addView(imageView2);
		mPrintScreensContainer.addView(imageView3);
	}

	/**
	 * Fill horizontal scroll view with purple theme print screens
	 */
	private void fillPurpleContainer() {
		// Same steps as fillBlueContainer, using the three purple drawables.
		ImageView imageView1 = new ImageView(getActivity());
		imageView1.setImageResource(R.drawable.theme_purple_printscreen_1);

		ImageView imageView2 = new ImageView(getActivity());
		imageView2.setImageResource(R.drawable.theme_purple_printscreen_2);

		ImageView imageView3 = new ImageView(getActivity());
		imageView3.setImageResource(R.drawable.theme_purple_printscreen_3);

		mPrintScreensContainer.removeAllViews();
		mPrintScreensContainer.addView(imageView1);
		mPrintScreensContainer.addView(imageView2);
		mPrintScreensContainer.addView(imageView3);
	}

	/**
	 * Fill horizontal scroll view with white theme print screens
	 */
	private void fillWhiteContainer() {
		// Same steps as fillBlueContainer, using the three white drawables.
		ImageView imageView1 = new ImageView(getActivity());
		imageView1.setImageResource(R.drawable.theme_white_printscreen_1);

		ImageView imageView2 = new ImageView(getActivity());
		imageView2.setImageResource(R.drawable.theme_white_printscreen_2);

		ImageView imageView3 = new ImageView(getActivity());
		imageView3.setImageResource(R.drawable.theme_white_printscreen_3);

		mPrintScreensContainer.removeAllViews();
		mPrintScreensContainer.addView(imageView1);
		mPrintScreensContainer.addView(imageView2);
		mPrintScreensContainer.addView(imageView3);
	}
}
