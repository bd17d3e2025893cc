/*
 * A generic ArrayAdapter that puts Day subclasses into list_item_single_day_improvements rows. A
 * mode decides the rating marks: ALL picks a star and a counter from the fav and hated counts,
 * while FAV and HATED show the rate of FavoriteDay or BadDay items. Each row also gets a
 * zero-padded day, a month name, a year, the title and content (with placeholder strings when
 * blank), the category and the media counts. In dual-pane mode, asked of the host context cast to
 * DualPaneCallback, it dims every row except the one the host shows and adds a click handler that
 * selects a day.
 */
package com.daltafen.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.daltafen.R;
import com.daltafen.cmn.BadDay;
import com.daltafen.cmn.Day;
import com.daltafen.cmn.FavoriteDay;
import com.daltafen.custom.RotateableTextView;
import com.daltafen.fragments.DualPaneCallback;
import com.daltafen.utils.MonthEnum;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BaseDiaryDayAdapter<T extends Day> extends ArrayAdapter<T> {

	public enum AdapterModes {
		ALL, FAV, HATED;
	}

	/**
	 * Stays null when the two-argument constructor is used; then none of the mode branches in
	 * getView runs.
	 */
	private AdapterModes mMode;

	public BaseDiaryDayAdapter(Context context, List<T> objects, AdapterModes mode) {
		this(context, objects);
		mMode = mode;
	}

	public BaseDiaryDayAdapter(Context context, List<T> objects) {
		super(context, 0, objects);
	}

	@Override
	public synchronized View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		View rowView = convertView;

		if (convertView == null) {

			rowView = getInflater().inflate(R.layout.list_item_single_day_improvements, null);
			holder = new ViewHolder();
			holder.date = (TextView) rowView.findViewById(R.id.list_item_single_day_imp_day);
			holder.month = (TextView) rowView.findViewById(R.id.list_item_single_day_imp_month);
			holder.year = (RotateableTextView) rowView.findViewById(R.id.list_item_single_day_imp_year);
			holder.title = (TextView) rowView.findViewById(R.id.list_item_single_day_imp_title);
			holder.content = (TextView) rowView.findViewById(R.id.list_item_single_day_imp_content);
			holder.category = (TextView) rowView.findViewById(R.id.list_item_single_day_category);
			holder.photos = (TextView) rowView.findViewById(R.id.list_item_single_day_category_photos);
			holder.audios = (TextView) rowView.findViewById(R.id.list_item_single_day_category_audios);
			holder.videos = (TextView) rowView.findViewById(R.id.list_item_single_day_category_videos);
			holder.star = (ImageView) rowView.findViewById(R.id.list_item_single_day_star);
			holder.delimiter = rowView.findViewById(R.id.list_item_single_day_delimiter);
			holder.favs = (TextView) rowView.findViewById(R.id.list_item_single_day_category_fav);
			holder.hated = (TextView) rowView.findViewById(R.id.list_item_single_day_category_hated);
			holder.transparent = rowView.findViewById(R.id.transparent);
			rowView.setTag(holder);
		} else {
			holder = (ViewHolder) rowView.getTag();
		}

		if (mMode == AdapterModes.ALL) {
			showAllDaysSpecificViews(position, holder);
		} else if (mMode == AdapterModes.FAV) {
			// FAV mode casts every item to FavoriteDay and HATED mode casts to BadDay, so the list
			// must hold those types or ClassCastException is thrown.
			showFavDaysSpecificViews(position, holder);
		} else if (mMode == AdapterModes.HATED) {
			showHatedDaysSpecificViews(position, holder);
		}

		// Set Date
		int dateNum = getDayFromDate(getItem(position).getDateOfCreation());
		// Pads single digits to two characters: day 7 becomes "07", day 12 stays "12".
		holder.date.setText(dateNum < 10 ? "0" + dateNum : "" + dateNum);
		holder.month.setText(getMonthFromDate(getItem(position).getDateOfCreation()));
		holder.year.setText(getYearFromDate(getItem(position).getDateOfCreation()));

		// Set title
		holder.title.setText(getItem(position).getTitle().trim().length() > 0 ? getItem(position).getTitle() : getContext().getResources().getString(R.string.empty_day_title));

		// Set content
		holder.content.setText(getItem(position).getContent().trim().length() > 0 ? getItem(position).getContent() : getContext().getResources().getString(R.string.empty_day_content));

		// Set Counts
		holder.category.setText(getItem(position).getCategory().getName());
		holder.photos.setText(String.valueOf(getItem(position).getPhotosCount()));
		holder.audios.setText(String.valueOf(getItem(position).getAudiosCount()));
		holder.videos.setText(String.valueOf(getItem(position).getVideosCount()));

		// if is tablet
		if (((DualPaneCallback) getContext()).isDualPane()) {
			// Only dual-pane mode adds a click listener in this class; in single-pane mode rows
			// get none here.
			showTabletSpecificViews(position, rowView, holder);
		}

		return rowView;
	}

	private void showTabletSpecificViews(final int position, View rowView, ViewHolder holder) {
		// No day shown yet: select the first one
		Day paperDay = ((DualPaneCallback) getContext()).getPaperDay();
		if (paperDay == null) {
			// getView is only called when getCount is above zero, so item 0 exists.
			paperDay = getItem(0);
			((DualPaneCallback) getContext()).onDaySelected(paperDay, false);
		}

		String currentDisplayedDay = paperDay.getId();
		String dayInRow = getItem(position).getId();

		if (currentDisplayedDay.equals(dayInRow)) {
			holder.transparent.setVisibility(View.INVISIBLE);
			((DualPaneCallback) getContext()).setPaperDay(getItem(position));
		}

		if (!currentDisplayedDay.equals(dayInRow)) {
			holder.transparent.setVisibility(View.VISIBLE);
		}

		rowView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((DualPaneCallback) getContext()).onDaySelected(getItem(position), true);
				((DualPaneCallback) getContext()).setShowPaperActivity(false);
				// Rebinding the visible rows moves the clear (non-dimmed) row to the day just
				// clicked.
				notifyDataSetChanged();

			}
		});
	}

	public LayoutInflater getInflater() {
		return (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void showHatedDaysSpecificViews(int position, ViewHolder holder) {
		holder.hated.setVisibility(View.VISIBLE);
		holder.hated.setText(String.valueOf(((BadDay) getItem(position)).getRate()));
	}

	private void showFavDaysSpecificViews(int position, ViewHolder holder) {
		holder.favs.setVisibility(View.VISIBLE);
		holder.favs.setText(String.valueOf(((FavoriteDay) getItem(position)).getRate()));
	}

	private void showAllDaysSpecificViews(int position, ViewHolder holder) {

		// if both then show only Fav with exact rate
		if (getItem(position).getFavCount() > 0) {
			// set delimiter visible
			holder.delimiter.setVisibility(View.VISIBLE);
			// set star to fav
			holder.star.setImageDrawable(getContext().getResources().getDrawable(R.drawable.list_view_fav_icon));
			holder.star.setVisibility(View.VISIBLE);
		} else if (getItem(position).getHatedCount() > 0) {
			// set delimiter visible
			holder.delimiter.setVisibility(View.VISIBLE);
			// set star to hated
			holder.star.setImageDrawable(getContext().getResources().getDrawable(R.drawable.list_view_hated_icon));
			holder.star.setVisibility(View.VISIBLE);
		} else {
			// set delimiter invisible
			// set star invisible
			holder.delimiter.setVisibility(View.GONE);
			holder.star.setVisibility(View.GONE);
		}

		// A reused row view may still show the counter of the day it showed before
		holder.favs.setVisibility(View.GONE);
		holder.hated.setVisibility(View.GONE);
		if (getItem(position).getFavCount() > 0) {
			holder.favs.setVisibility(View.VISIBLE);
			holder.favs.setText(String.valueOf(getItem(position).getFavCount()));
		} else if (getItem(position).getHatedCount() > 0) {
			holder.hated.setVisibility(View.VISIBLE);
			holder.hated.setText(String.valueOf(getItem(position).getHatedCount()));
		}
	}

	private String getYearFromDate(Date date) {
		// The three date helpers share the one calendar field. They are only called from the
		// synchronized getView, and each sets the time before it reads.
		calendar.setTime(date);
		return String.valueOf(calendar.get(Calendar.YEAR));
	}

	private String getMonthFromDate(Date date) {
		calendar.setTime(date);
		int monthIndex = calendar.get(Calendar.MONTH);
		return getContext().getResources().getString(MonthEnum.getSmallMonthNameByIndex(monthIndex));
	}

	private int getDayFromDate(Date date) {
		calendar.setTime(date);
		return calendar.get(Calendar.DAY_OF_MONTH);

	}

	/**
	 * Although declared after the methods, it is set when the adapter is built, using the default
	 * time zone and locale.
	 */
	private Calendar calendar = Calendar.getInstance();

	/**
	 * Kept as each row's tag so a recycled row skips the findViewById calls.
	 */
	class ViewHolder {
		TextView date;
		TextView month;
		RotateableTextView year;

		TextView title;
		TextView content;

		TextView category;
		TextView photos;
		TextView audios;
		TextView videos;

		ImageView star;

		View delimiter;

		TextView favs;
		TextView hated;

		View transparent;
	}
}
