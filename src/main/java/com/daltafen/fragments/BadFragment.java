/*
 * Shows the user's bad days in a list loaded from MainDAO, in the sort order stored in shared
 * preferences, limited to a date range when both search dates are set. The hosting activity must
 * implement DualPaneCallback: the fragment casts getActivity() to it to open a day, to say whether
 * the paper pane has anything to show, and, in dual-pane layout, to load and scroll to the
 * matching day. onResume, the sort dialog, the rate dialog and the static updateUIHandler all
 * rebuild the list through populate. A long press on a row offers removal, done through
 * RemoveFromHated, or a seek bar dialog that stores a new rate.
 */
package com.daltafen.fragments;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.daltafen.Paper;
import com.daltafen.R;
import com.daltafen.adapters.BaseDiaryDayAdapter;
import com.daltafen.backgroundtasks.RemoveFromHated;
import com.daltafen.calendar.CalendarView;
import com.daltafen.cmn.BadDay;
import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;
import com.daltafen.dialog.DialogSearch;
import com.daltafen.dialog.DialogSearchResponser;
import com.daltafen.utils.FavoriteStarEnum;

import java.util.Date;
import java.util.List;

/**
 * Fragment for displaying the bad days.
 * 
 */
public class BadFragment extends SherlockFragment implements DialogSearchResponser, DayFragment
{

  /**
   * Root view inflated in onCreateView; getInflater reads its context, so star images can only be
   * built once this is set.
   */
  private View                 parentView;

  /**
   * Default shared preferences, holding the sort key that populate reads and the sorting dialog
   * writes.
   */
  private SharedPreferences    prefs;

  // List of bad days.
  private List<BadDay>         badDays;
  private CalendarView         customCalendar;

  // used for animation. if list will full repopulate then don't animate it.
  private boolean              populateWithAnimation;

  // List view.
  private ListView             listWithBadDays;

  // Adapter for binding data to list.
  private BaseDiaryDayAdapter  adapter;

  // Rate day dialog.
  private Dialog               rateDialog;
  /**
   * Label under the stars, set by fillCorrectStarNumber from the number of stars shown.
   */
  private TextView             starTextView;
  /**
   * Holds one star image per rating step; the Rate button saves its child count as the new rate.
   */
  private LinearLayout         starContainerLayout;
  private ImageView            starImage;

  // Sorting dialog.
  private AlertDialog          sortingDialog;

  /**
   * This is static, replaced on each view creation and cleared when the view goes. Sending it
   * message what == -1 reloads the list without the slide-in animation.
   */
  public static Handler               updateUIHandler;

  private Dialog               searchDialog;
  /**
   * Search range, set through the DialogSearchResponser setters and cleared on each view creation;
   * populate filters only when both ends are non-null.
   */
  private Date                 dateFrom;
  private Date                 dateTo;

  @Override
  public View onCreateView(LayoutInflater inflater,
      final ViewGroup container, Bundle savedInstanceState)
  {
    super.onCreateView(inflater, container, savedInstanceState);
    // Needed so onCreateOptionsMenu is called and the sort and search items appear.
    setHasOptionsMenu(true);

    parentView = inflater.inflate(R.layout.fragment_bad, null);
    listWithBadDays = (ListView) parentView.findViewById(R.id.bad_days_list);
    // Long press now opens the context menu that attachListViewContextListener builds.
    registerForContextMenu(listWithBadDays);
    attachListViewContextListener();

    AdView admobView = (AdView) parentView.findViewById(R.id.bad_day_admob);
    AdRequest admobRequest = new AdRequest();
    admobView.loadAd(admobRequest);

    prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

    // A newly created view lists all bad days until a search sets both dates again.
    clearSearchDates();

    // Replaces the static handler, so messages sent to it reach this instance.
    prepareUIHandler();

    return parentView;
  }

  @Override
  public void onPause()
  {
    super.onPause();

    if (searchDialog != null)
    {
      searchDialog.dismiss();
    }
  }

  @Override
  public void onResume()
  {
    super.onResume();

    if (searchDialog != null)
    {
      searchDialog.show();
    }

    // Reloading on every resume picks up changes made to the stored days while the fragment was
    // paused.
    populate();
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // The static handler holds this fragment, so it is let go with the view that made it
    updateUIHandler = null;
  }

  /**
   * Each menu item's id carries the pressed row position and its group id picks the action, 0 for
   * remove and 1 for rate; onContextItemSelected decodes both.
   */
  private void attachListViewContextListener()
  {
    listWithBadDays
        .setOnCreateContextMenuListener(new View.OnCreateContextMenuListener()
        {

          @Override
          public void onCreateContextMenu(ContextMenu menu,
              View v, ContextMenu.ContextMenuInfo menuInfo)
          {
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

            menu.setHeaderTitle(getActivity().getResources().getString(
                R.string.day_actions));
            // The item id is info.position, so onContextItemSelected can index badDays with it
            // directly.
            menu.add(0, info.position, 0, getActivity().getResources()
                .getString(R.string.remove));
            menu.add(1, info.position, 1, getActivity().getResources()
                .getString(R.string.rate));
          }
        });

    // A tap passes the day to the activity with loadDay true, turns off the separate paper
    // activity flag, then redraws the rows.
    listWithBadDays.setOnItemClickListener(new AdapterView.OnItemClickListener()
    {

      @Override
      public void onItemClick(AdapterView<?> parent, View view,
          int position, long id)
      {

        ((DualPaneCallback) getActivity()).onDaySelected(badDays.get(position),
            true);
        ((DualPaneCallback) getActivity()).setShowPaperActivity(false);
        adapter.notifyDataSetChanged();
      }
    });
  }

  /**
   * Populates data to list view.
   */
  @Override
  public void populate()
  {
    // With no stored key the order defaults to last created. Each branch picks the MainDAO query
    // for one key, using the search variant when a range is set; a value matching none of the
    // first five keys falls through to the least-bad queries.
    String sorting = prefs.getString(
        getResources().getString(R.string.bad_days_sort_key), getResources()
            .getString(R.string.last_created_key));

    // One date alone does not count as a search, so all bad days are listed.
    boolean isSearch = dateFrom != null && dateTo != null;

    if (sorting.equals(getResources().getString(R.string.first_created_key)))
    {
      if (isSearch)
      {
        badDays = MainDAO.getInstance(getActivity()).searchAllBadDaysASC(
            dateFrom, dateTo);
      }
      else
      {
        badDays = MainDAO.getInstance(getActivity()).selectAllBadDaysASC();
      }
    }
    else if (sorting
        .equals(getResources().getString(R.string.last_created_key)))
    {
      if (isSearch)
      {
        badDays = MainDAO.getInstance(getActivity()).searchAllBadDaysDESC(
            dateFrom, dateTo);
      }
      else
      {
        badDays = MainDAO.getInstance(getActivity()).selectAllBadDaysDESC();
      }
    }
    else if (sorting.equals(getResources().getString(
        R.string.first_updated_key)))
    {
      if (isSearch)
      {
        badDays = MainDAO.getInstance(getActivity())
            .searchAllBadDaysUpdatedASC(dateFrom, dateTo);
      }
      else
      {
        badDays = MainDAO.getInstance(getActivity())
            .selectAllBadDaysUpdatedASC();
      }
    }
    else if (sorting.equals(getResources()
        .getString(R.string.last_updated_key)))
    {
      if (isSearch)
      {
        badDays = MainDAO.getInstance(getActivity())
            .searchAllBadDaysUpdatedDESC(dateFrom, dateTo);
      }
      else
      {
        badDays = MainDAO.getInstance(getActivity())
            .selectAllBadDaysUpdatedDESC();
      }
    }
    else if (sorting
        .equals(getResources().getString(R.string.most_bad_key)))
    {
      if (isSearch)
      {
        badDays = MainDAO.getInstance(getActivity()).searchAllBadDaysMostBad(
            dateFrom, dateTo);
      }
      else
      {
        badDays = MainDAO.getInstance(getActivity()).selectAllBadDaysMostBad();
      }
    }
    else
    {
      if (isSearch)
      {
        badDays = MainDAO.getInstance(getActivity()).searchAllBadDaysLeastBad(
            dateFrom, dateTo);
      }
      else
      {
        badDays = MainDAO.getInstance(getActivity())
            .selectAllBadDaysLeastBad();
      }
    }

    // A new adapter over the freshly loaded list is built on every call.
    adapter = new BaseDiaryDayAdapter<BadDay>(getActivity(), badDays,
        BaseDiaryDayAdapter.AdapterModes.HATED);

    listWithBadDays.setDividerHeight(0);
    listWithBadDays.setAdapter(adapter);

    // Tells the activity whether there is any day for the paper pane to show.
    if (adapter.getCount() == 0)
    {
      ((DualPaneCallback) getActivity()).setShowPaperFragment(false);
    }
    else
    {
      ((DualPaneCallback) getActivity()).setShowPaperFragment(true);
    }

    // The slide-in runs unless the caller cleared the flag just before calling.
    if (populateWithAnimation)
    {
      Animation animation = AnimationUtils.loadAnimation(getActivity(),
          android.R.anim.slide_in_left);

      listWithBadDays.startAnimation(animation);
    }

    // Reset here so only the one call that cleared the flag skips the animation.
    populateWithAnimation = true;

    // With no paper day yet, the first listed day is shown; otherwise the listed day with the same
    // id replaces it, so the pane receives the freshly loaded object. When no id matches, the old
    // object is passed on unchanged.
    if (((DualPaneCallback) getActivity()).isDualPane())
    {
      if (adapter.getCount() == 0)
      {
        ((DualPaneCallback) getActivity()).setShowPaperFragment(false);
      }
      else
      {
        ((DualPaneCallback) getActivity()).setShowPaperFragment(true);
      }

      if (((DualPaneCallback) getActivity()).getShowPaperFragment())
      {
        Day dayObject = ((DualPaneCallback) getActivity()).getPaperDay();

        if (dayObject == null)
        {
          // setShowPaperFragment(true) just above is only called when the adapter has rows.
          dayObject = badDays.get(0);
        }
        else
        {
          for (int i = 0; i < badDays.size(); i++)
          {
            if (badDays.get(i).getId().equals(dayObject.getId()))
            {
              dayObject = badDays.get(i);
              break;
            }
          }
        }

        ((DualPaneCallback) getActivity()).loadPaperFragment(dayObject, Paper.KEY_CONTEXT_HATED_DAYS);
      }
      else
      {
        ((DualPaneCallback) getActivity()).loadPaperFragment(null, Paper.KEY_CONTEXT_HATED_DAYS);
      }

      // Brings the row of the day now in the paper pane into view.
      scrollToPosition();
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater)
  {
    // The items are told apart by title in onOptionsItemSelected, not by id.
    inflater.inflate(R.menu.fav_days_menu, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    if (item.getTitle().equals(
        getActivity().getResources().getString(R.string.sort_menu)))
    {
      // Rebuilt on every use so the checked entry matches the currently stored key.
      prepareSortingDialog();
      sortingDialog.show();
    }
    else if (item.getTitle().equals(
        getActivity().getResources().getString(R.string.search_menu)))
    {
      prepareSearchDialog();
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public boolean onContextItemSelected(android.view.MenuItem item)
  {
    // The item id is the row position stored when the menu was built.
    BadDay dayObject = badDays.get(item.getItemId());

    if (item.getGroupId() == 0)
    {
      // If the day being removed is the one shown in the paper pane, the pane is emptied first.
      if (((DualPaneCallback) getActivity()).isDualPane())
      {
        if (dayObject.getId().equals(
            ((DualPaneCallback) getActivity()).getPaperDay().getId()))
        {
          ((DualPaneCallback) getActivity()).loadPaperFragment(null, Paper.KEY_CONTEXT_HATED_DAYS);
        }
      }

      // Passing the int id calls List.remove(int), so the day is removed by position, not by
      // value.
      badDays.remove(item.getItemId());

      adapter.notifyDataSetChanged();

      // The row leaves the screen first; the stored removal then runs in the RemoveFromHated task.
      new RemoveFromHated(getActivity(), new Day(dayObject.getId()),
          getActivity(), this).execute();
    }
    else if (item.getGroupId() == 1)
    {
      // The dialog is built anew for the chosen day, so its seek bar starts at that day's rate.
      prepareDialog(dayObject);
      rateDialog.show();
    }

    return super.onContextItemSelected(item);
  }

  private void prepareUIHandler()
  {
    // Messages other than what == -1 are ignored.
    updateUIHandler = new Handler()
    {

      @Override
      public void handleMessage(Message msg)
      {
        if (msg.what == -1)
        {
          populateWithAnimation = false;
          populate();
        }
      }

    };
  }

  private void prepareSortingDialog()
  {
    // Stays 0, the first entry, when the stored key matches no entry.
    int selectedItem = 0;

    prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

    String sorting = prefs.getString(
        getResources().getString(R.string.bad_days_sort_key), getResources()
            .getString(R.string.last_created_key));

    // These stored keys and the bad_days_list_sorting labels shown below must share the same
    // order, since one index is used for both. If the stored key equals the third key,
    // selectedItem becomes 2 and the third label is checked.
    String[] sortingValues = getResources().getStringArray(
        R.array.entity_bad_days_list_sorting);

    for (int i = 0; i < sortingValues.length; i++)
    {
      if (sortingValues[i].equalsIgnoreCase(sorting))
      {
        selectedItem = i;
      }
    }

    // Choosing an entry saves the key at the same index with commit, which writes before
    // returning, so the populate call right after reads the new order.
    sortingDialog = new AlertDialog.Builder(getActivity()).setSingleChoiceItems(
        getResources().getStringArray(R.array.bad_days_list_sorting),
        selectedItem, new DialogInterface.OnClickListener()
        {

          @Override
          public void onClick(DialogInterface dialog, int position)
          {
            // update key in user preferences

            prefs
                .edit()
                .putString(
                    getResources().getString(R.string.bad_days_sort_key),
                    getResources()
                        .getStringArray(
                            R.array.entity_bad_days_list_sorting)[position])
                .commit();

            // populate data again
            populate();

            sortingDialog.dismiss();
          }
        }).create();

    sortingDialog.setTitle(getResources().getString(
        R.string.bad_days_list_title));
    // Cancel only closes the dialog; the stored order is unchanged.
    sortingDialog.setButton(DialogInterface.BUTTON_NEGATIVE, getActivity()
        .getResources().getString(R.string.cancel_button_text),
        new DialogInterface.OnClickListener()
        {

          @Override
          public void onClick(DialogInterface dialog, int which)
          {
            sortingDialog.dismiss();
          }
        });
  }

  private void prepareDialog(final BadDay badDay)
  {
    rateDialog = new Dialog(getActivity());
    rateDialog.setContentView(R.layout.dialog_rate_day);
    rateDialog.setTitle(getActivity().getResources().getString(
        R.string.rate_hated_day));
    rateDialog.setCancelable(true);
    starContainerLayout = (LinearLayout) rateDialog
        .findViewById(R.id.rate_star_container);

    // initialize rate bad day dialog view
    SeekBar rateSeekBar = (SeekBar) rateDialog.findViewById(R.id.rate_seekbar);
    // Progress is the rate minus one: rate 3 gives progress 2, which fillCorrectStarNumber draws
    // as three stars.
    rateSeekBar.setProgress(badDay.getRate() - 1);

    starTextView = (TextView) rateDialog
        .findViewById(R.id.dialog_rate_start_text);
    // starContainerLayout and starTextView must already be found, since this adds views to the
    // first and sets text on the second.
    fillCorrectStarNumber(badDay.getRate() - 1);

    Button btnCancel = (Button) rateDialog.findViewById(R.id.rate_btn_cancel);
    Button btnRate = (Button) rateDialog
        .findViewById(R.id.rate_btn_rate);

    // Attached after the initial progress is set, so the stars for the starting rate are drawn by
    // the explicit call above.
    initSeekBarImplementation(rateSeekBar);
    initDialogCancelListener(btnCancel);
    initDialogRateBadDayListener(badDay, btnRate);
  }

  /**
   * Initialize seekbar
   * 
   * @param rateSeekBar
   */
  private void initSeekBarImplementation(SeekBar rateSeekBar)
  {
    // Every progress change clears the stars and draws progress + 1 of them.
    rateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener()
    {

      @Override
      public void onStopTrackingTouch(SeekBar seekBar)
      {
      }

      @Override
      public void onStartTrackingTouch(SeekBar seekBar)
      {
      }

      @Override
      public void onProgressChanged(SeekBar seekBar, int progress,
          boolean fromUser)
      {
        fillCorrectStarNumber(progress);
      }
    });
  }

  /**
   * Initialize rate dialog button methods
   * 
   * @param btnRate
   */
  private void initDialogRateBadDayListener(final BadDay badDay,
      Button btnRate)
  {
    btnRate.setOnClickListener(new View.OnClickListener()
    {

      @Override
      public void onClick(View view)
      {
        // The rate saved is the number of stars shown, progress + 1: progress 4 saves rate 5.
        badDay.setRate(starContainerLayout.getChildCount());
        MainDAO.getInstance(getActivity()).updateBadDayRate(badDay);
        // The dialog is dismissed. It is rebuilt on the next rate action.
        rateDialog.dismiss();

        /*
         * We populate the bad days, each time the user rates the hated day.
         */
        badDays.clear();

        // After rating, the list is reloaded in the active sort order and search range, without
        // the slide-in.
        populateWithAnimation = false;
        populate();
      }
    });
  }

  /**
   * Initialize cancel button in dialog
   * 
   * @param btnCancel
   */
  private void initDialogCancelListener(Button btnCancel)
  {
    btnCancel.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick(View v)
      {
        // Closes the dialog without saving; the day keeps its old rate.
        rateDialog.cancel();
      }
    });
  }

  /**
   * Get layout inflater
   * 
   * @return layout inflater object
   */
  public LayoutInflater getInflater()
  {
    // Valid only after onCreateView has set parentView.
    Context context = parentView.getContext();
    return (LayoutInflater) context
        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
  }

  /**
   * Create stars and show specified text each time user clicks on seek bar.<br>
   * Stars in bad fragment are in different color
   * 
   * @param progress
   */
  private void fillCorrectStarNumber(int progress)
  {
    // Clears the row, then adds progress + 1 stars, since the loop starts at -1: progress 0 gives
    // one star, progress 4 gives five. After each star the label is set for the current count, so
    // it ends on the label for the final count. Counts above five keep the fifth label; a progress
    // below 0 adds no stars and leaves the label as it was.
    starContainerLayout.removeAllViews();

    for (int i = -1; i < progress; i++)
    {
      starImage = (ImageView) getInflater().inflate(R.layout.star_image, null);
      starImage.setImageResource(R.drawable.star_icon_bad);
      starContainerLayout.addView(starImage);

      switch (starContainerLayout.getChildCount())
      {
        case 1:
          starTextView.setText(getActivity().getResources().getString(
              FavoriteStarEnum.star1.getBadValue()));
          break;

        case 2:
          starTextView.setText(getActivity().getResources().getString(
              FavoriteStarEnum.star2.getBadValue()));
          break;

        case 3:
          starTextView.setText(getActivity().getResources().getString(
              FavoriteStarEnum.star3.getBadValue()));
          break;

        case 4:
          starTextView.setText(getActivity().getResources().getString(
              FavoriteStarEnum.star4.getBadValue()));
          break;

        case 5:
          starTextView.setText(getActivity().getResources().getString(
              FavoriteStarEnum.star5.getBadValue()));
          break;
      }
    }
  }

  @Override
  public void refreshList()
  {
    // Reattaches the current adapter without querying MainDAO, so the list shows badDays as it now
    // stands, for example after removeDay.
    listWithBadDays.setDividerHeight(0);
    listWithBadDays.setAdapter(adapter);
  }

  @Override
  public void refreshList(int action)
  {
  }

  @Override
  public void removeDay()
  {
    // Finds the day whose id matches the activity's paper day; when none matches, the list is left
    // as it is.
    BadDay toBeRemoved = null;
    for (BadDay badDay : badDays)
    {
      if (badDay.getId().equals(
          ((DualPaneCallback) getActivity()).getPaperDay().getId()))
      {

        // found day to be removed
        toBeRemoved = badDay;
        break;
      }
    }

    if (toBeRemoved != null)
    {
      // Only the list changes here; the adapter is not notified and the database is not touched.
      badDays.remove(toBeRemoved);
    }
  }

  private void prepareSearchDialog()
  {
    // The dialog gets this fragment as its DialogSearchResponser, through which the chosen dates
    // come back.
    SherlockDialogFragment newFragment = new DialogSearch(this);
    newFragment.show(this.getFragmentManager(), "dialog");
  }

  private void clearSearchDates()
  {
    setDateFrom(null);
    setDateTo(null);
  }

  @Override
  public void setDateFrom(Date date)
  {
    dateFrom = date;
  }

  @Override
  public void setDateTo(Date date)
  {
    dateTo = date;
  }

  public void scrollToPosition()
  {
    if (listWithBadDays != null)
    {
      // Falls back to the top row when the paper day is not in the list.
      int position = 0;

      Day paperDay = ((DualPaneCallback) getActivity()).getPaperDay();

      // With no paper day, the first listed day is the target, which matches the fallback populate
      // uses.
      if (paperDay == null)
      {
        if (badDays.size() > 0)
        {

          paperDay = badDays.get(0);
        }
      }

      for (int i = 0; i < badDays.size(); i++)
      {
        if (paperDay.getId().equals(badDays.get(i).getId()))
        {
          position = i;
          break;
        }
      }

      // Puts the target row at the very top of the list, with no offset.
      listWithBadDays.setSelectionFromTop(position, 0);
    }
  }
}
