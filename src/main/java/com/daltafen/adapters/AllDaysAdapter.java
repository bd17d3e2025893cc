/*
 * Binds a list of Day objects to rows of list_item_single_day, filling title, content, category,
 * photo/audio/video counts, and the creation date split into a month name, a day and a year. It
 * asks the hosting Context, cast to DualPaneCallback, which day the detail pane shows. In
 * dual-pane mode the matching row shows a triangle and hides the overlay, and every other row does
 * the reverse. A row click hands that day to the host and refreshes the list, so the highlight is
 * worked out again. The context must implement DualPaneCallback, or each cast throws
 * ClassCastException.
 */
package com.daltafen.adapters;

import android.content.Context;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltafen.R;
import com.daltafen.cmn.Day;
import com.daltafen.custom.BackgroundTouchClickListener;
import com.daltafen.custom.LinedTextView;
import com.daltafen.fragments.AllDaysFragment;
import com.daltafen.fragments.DualPaneCallback;
import com.daltafen.utils.MonthEnum;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class AllDaysAdapter extends BaseAdapter {

	private Context context;
	private List<Day> allDays;
	/**
	 * These three fields are reassigned on every getView call, so they only point at the row bound
	 * most recently; nothing outside getView reads them.
	 */
	private LinearLayout entireLayout;
	private TextView transparent;
	private ImageView triangle;
	private AllDaysFragment fragment;

	public AllDaysAdapter(Context context, List<Day> myAllDays, AllDaysFragment af) {
		this.context = context;
		this.fragment = af;
		this.allDays = myAllDays;
	}

	@Override
	public int getCount() {
		return allDays.size();
	}

	@Override
	public Object getItem(int position) {
		return allDays.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the row position, so it changes when the list is reordered.
		return position;
	}

	@Override
	public synchronized View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			// A recycled row is kept as it is; only a missing one is inflated, with no parent.
			rowView = getInflater().inflate(R.layout.list_item_single_day, null);
		}
		// There is no view holder here, so every bind repeats these lookups.
		this.entireLayout = (LinearLayout) rowView.findViewById(R.id.ll_entire_day);
		this.transparent = (TextView) rowView.findViewById(R.id.transparent);
		this.triangle = (ImageView) rowView.findViewById(R.id.triangle);

		TextView titleTextView = (TextView) entireLayout.findViewById(R.id.single_day_title);
		titleTextView.setText(allDays.get(position).getTitle());

		LinedTextView linedText = (LinedTextView) entireLayout.findViewById(R.id.main_text_container);
		linedText.setText(allDays.get(position).getContent());

		TextView categoryTextView = (TextView) entireLayout.findViewById(R.id.single_day_category);
		categoryTextView.setText(allDays.get(position).getCategory().getName());

		TextView photosTextView = (TextView) entireLayout.findViewById(R.id.single_day_photo);
		// Appending "" turns the int count into text; setText(int) would instead be read as a
		// resource id.
		photosTextView.setText(allDays.get(position).getPhotosCount() + "");

		TextView audiosTextView = (TextView) entireLayout.findViewById(R.id.single_day_audio);
		audiosTextView.setText(allDays.get(position).getAudiosCount() + "");

		TextView videosTextView = (TextView) entireLayout.findViewById(R.id.single_day_video);
		videosTextView.setText(allDays.get(position).getVideosCount() + "");

		Date date = allDays.get(position).getDateOfCreation();
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);

		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero (0 for January), and that is the index handed to
		// MonthEnum to get a string resource id.
		int monthIndex = cal.get(Calendar.MONTH);
		String month = context.getResources().getString(MonthEnum.getSmallMonthNameByIndex(monthIndex));
		int day = cal.get(Calendar.DAY_OF_MONTH);

		TextView monthTextView = (TextView) entireLayout.findViewById(R.id.single_day_month_title);
		monthTextView.setText(month);

		TextView dayTextView = (TextView) entireLayout.findViewById(R.id.single_day_day_title);
		dayTextView.setText(String.valueOf(day));

		TextView yearTextView = (TextView) entireLayout.findViewById(R.id.single_day_year_title);
		yearTextView.setText(String.valueOf(year));

		// No day shown yet: select the first one
		Day paperDay = ((DualPaneCallback) context).getPaperDay();
		// getView is only called for positions below getCount, so the list is not empty here and
		// allDays.get(0) has an element.
		if (paperDay == null) {
			paperDay = allDays.get(0);
			((DualPaneCallback) context).onDaySelected(paperDay, false);
		}

		String currentDisplayedDay = paperDay.getId();
		String dayInRow = allDays.get(position).getId();
		boolean isDualPane = ((DualPaneCallback) context).isDualPane();

		// setPaperDay stores this adapter's own object for the shown day, matched by id, in place
		// of the one the host held.
		if (currentDisplayedDay.equals(dayInRow) && isDualPane) {
			triangle.setVisibility(View.VISIBLE);
			transparent.setVisibility(View.INVISIBLE);
			((DualPaneCallback) context).setPaperDay(allDays.get(position));
		}

		// In single-pane mode neither branch runs, so the triangle and overlay keep whatever
		// visibility the layout or an earlier bind left.
		if (!currentDisplayedDay.equals(dayInRow) && isDualPane) {
			transparent.setVisibility(View.VISIBLE);
			triangle.setVisibility(View.INVISIBLE);
		}

		BackgroundTouchClickListener bgTouchClickListener = new BackgroundTouchClickListener();
		entireLayout.setOnTouchListener(bgTouchClickListener);

		entireLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((DualPaneCallback) context).onDaySelected(allDays.get(position), true);
				((DualPaneCallback) context).setShowPaperActivity(false);
				// Rebinding the visible rows moves the triangle and overlay to the day just
				// selected.
				notifyDataSetChanged();

			}
		});

		entireLayout.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
			}
		});
		return rowView;
	}

	public LayoutInflater getInflater() {
		return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
}
