package com.daltafen.fragments;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.actionbarsherlock.app.SherlockFragment;
import com.daltafen.ImageActivity;
import com.daltafen.R;
import com.daltafen.gallery.ImageFileHandler;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows the photos passed to ImageActivity (extra IMAGES, a list of file paths) full screen, one
 * per page, starting at the page given by the extra POSITION. A page decodes its file at preview
 * resolution when the pager creates it; a file that cannot be decoded gives an empty page.
 */
public class ImageFragment extends SherlockFragment {

	private ArrayList<String> mImages;

	@SuppressWarnings("unchecked")
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View parentView = inflater.inflate(R.layout.fragment_image, container, false);
		// The extra must be an ArrayList of path strings; getCount reads it, so it must be
		// present.
		mImages = (ArrayList<String>) getActivity().getIntent().getSerializableExtra(ImageActivity.IMAGES);

		ViewPager pager = (ViewPager) parentView.findViewById(R.id.fragment_image_pager);
		pager.setAdapter(new ImagePagerAdapter());
		// ViewPager clamps an out-of-range position; without the extra the first photo shows.
		pager.setCurrentItem(getActivity().getIntent().getIntExtra(ImageActivity.POSITION, 0));
		return parentView;
	}

	/**
	 * One ImageView per path, decoded with at most MAX_IMAGE_SIZE_IMAGE_PREVIEW pixels a side.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mImages.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(container.getContext());
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			// Decoded on the main thread each time the pager creates the page, so a page that was
			// destroyed and is shown again is decoded again.
			imageView.setImageBitmap(ImageFileHandler.decodeFileWithResolutionChange(new File(mImages.get(position)),
					ImageFileHandler.MAX_IMAGE_SIZE_IMAGE_PREVIEW));
			// Added to the container here, as PagerAdapter requires the page to be attached before
			// it is returned.
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The object is the ImageView returned by instantiateItem.
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// The page's key is the view itself, so identity is enough.
			return view == object;
		}
	}
}
