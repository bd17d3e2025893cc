package com.daltafen.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.google.ads.AdRequest;
import com.google.ads.AdView;
import com.daltafen.Paper;
import com.daltafen.R;
import com.daltafen.DaltaFenAppContext;
import com.daltafen.adapters.BaseDiaryDayAdapter;
import com.daltafen.backgroundtasks.AddAsynchFavoriteDay;
import com.daltafen.backgroundtasks.AddAsynchHatedDay;
import com.daltafen.backgroundtasks.DeleteEntireDay;
import com.daltafen.backgroundtasks.EditAsynchDayTitleAndCategoryGlobal;
import com.daltafen.cmn.Category;
import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;
import com.daltafen.dialog.DialogNewDay;
import com.daltafen.dialog.DialogSearch;
import com.daltafen.dialog.DialogSearchResponser;
import com.daltafen.utils.UidGenerator;

import java.util.Date;
import java.util.List;

/**
 * Shows all diary days as a list, reloading it on resume and through updateUIHandler, and keeps the
 * paper pane in step when the activity is dual pane.
 */
public class AllDaysFragment extends SherlockFragment implements DayFragment, DialogSearchResponser {
    
    private AlertDialog sortingDialog;
    
    private ListView listWithAllDays;
    /**
     * Context menu item ids and list click positions index into this list, so it must match what
     * the adapter was built from.
     */
    private List<Day> allDays;
    
    /**
     * Day picked from the context menu; the edit dialog's OK listener reads and changes this
     * object.
     */
    private Day dayObject;
    
    // Edit category/title dialog
    private LinearLayout editTitleCategoryDialog;
    private EditText editTitleCatTitle;
    private IcsSpinner editTitleCatSpinner;
    private Button editDayYesButton;
    private Button editDayNoButton;
    
    // News day dialog
    private Dialog newDaydialog;
    
    // Search dialog
    private Dialog searchDialog;
    
    private View parentView;
    
    private BaseDiaryDayAdapter adapter;
    
    // Is first time loading shared prefs
    private SharedPreferences.Editor firstTimeLoadEditor;
    
    // Holder around the application
    private DaltaFenAppContext appContext;
    
    /**
     * Both set means a search is active; populate filters by date only when neither is null.
     */
    private Date dateFrom;
    private Date dateTo;
    /**
     * False only skips the slide animation once; populate sets it back to true after every run.
     */
    private boolean populateWithAnimation;
    
    // Update from other threads and fragments 
    public static Handler updateUIHandler;
    
    // First time loading components
    private ImageView firstTimeLoadingPromptToCreateIv;
    private Button    firstTimeLoadingPromptToCreateBtn;
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The cast requires the application class declared for the app to be DaltaFenAppContext.
        appContext = (DaltaFenAppContext) getActivity().getApplicationContext();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        setHasOptionsMenu(true);
        
        // Inflated with no parent, so layout params from the fragment container are not applied to
        // the root.
        parentView = inflater.inflate(R.layout.fragment_all_days, null);
        
        // Prepare the list for easy access and edition
        listWithAllDays = (ListView) parentView.findViewById(R.id.all_days_list);
        // Both this call and the listener set in attachEntireDayListener build the list's context
        // menu, so menu ids must stay the same in both places.
        registerForContextMenu(listWithAllDays);
        
        // Initialize the edit day category / title dialog
        editTitleCategoryDialog = (LinearLayout) parentView.findViewById(R.id.ll_edit_day);
        editTitleCatTitle = (EditText) parentView.findViewById(R.id.ll_edit_day_title);
        editTitleCatSpinner = (IcsSpinner) parentView.findViewById(R.id.ll_edit_day_spinner);
        editDayYesButton = (Button) parentView.findViewById(R.id.ll_edit_day_btn_done);
        editDayNoButton = (Button) parentView.findViewById(R.id.ll_edit_day_btn_cancel);
        
        // Init first time loading components
        firstTimeLoadingPromptToCreateIv  = (ImageView) parentView.findViewById(R.id.fragment_all_days_create_iv);
        firstTimeLoadingPromptToCreateBtn = (Button)    parentView.findViewById(R.id.fragment_all_days_craete_btn_ok);
        
        // Listeners
        attachEntireDayListener();
        
        // Prepare admob
        AdView admobView = (AdView)parentView.findViewById(R.id.all_day_admob);
        // Runs on every view creation, so each rotation or recreation loads a new ad request.
        admobView.loadAd(new AdRequest());
        
        // Do not search by default
        clearSearchDates();
        
        // Prepare the ui handler to update widget from outside
        prepareUIHandler();
        return parentView;
    }
    
    /**
     * Closes the edit category/title dialog if it is open
     * @return - True if nothing was closed and the app may exit
     */
    public boolean shouldExitApp() {
        // Returns false while the inline edit panel is visible, so the first back press only hides
        // the panel.
        if(editTitleCategoryDialog != null && editTitleCategoryDialog.getVisibility() == View.VISIBLE) {
            editTitleCategoryDialog.setVisibility(View.GONE);
            return false;
        }
        return true;
	}
    
    // Prepares UI handler to update entire day ui  widget
    private void prepareUIHandler() {
    	
    	// Static field, so the handler from the most recent view creation replaces any earlier
    	// one; onDestroyView clears it.
    	updateUIHandler = new Handler() {
			
    		@Override
            public void handleMessage(Message msg) {
    			// Only what == -1 triggers a reload, and that reload skips the animation.
    			if(msg.what == -1) {
    				populateWithAnimation = false;
    				populate();
    			}
    		}
		};
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Shows again any dialog that onPause dismissed, as long as the field still holds it.
        if (newDaydialog != null) {
            newDaydialog.show();
        }
        if (searchDialog != null) {
            searchDialog.show();
        }
        // The flag defaults to true, so a missing preference counts as first load; loadFirstTime
        // writes false and commits before it inserts the intro day.
        if(appContext.getPrefs().getBoolean(DaltaFenAppContext.FIRST_TIME_LOADING_ALL_DAY_FRAGMENT, true)) {
            firstTimeLoadEditor = appContext.getPrefs().edit();
            
            // Put default introduction if the app loads for the first time
            firstTimeLoadEditor.putBoolean(DaltaFenAppContext.FIRST_TIME_LOADING_ALL_DAY_FRAGMENT, true);
            firstTimeLoadEditor.commit();
            loadFirstTime();
            
            // Initialize first time custom prompt 
            displayPromptToCreateImage();
        }
        // Runs on every resume, so the list is queried again from the database each time the
        // fragment returns.
        populate();
    }

	/**
	 * Shows the first time create prompt; its button hides the prompt again
	 */
	private void displayPromptToCreateImage() {
	    firstTimeLoadingPromptToCreateIv.setVisibility(View.VISIBLE);
        firstTimeLoadingPromptToCreateBtn.setVisibility(View.VISIBLE);
        firstTimeLoadingPromptToCreateBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                firstTimeLoadingPromptToCreateIv.setVisibility(View.GONE);
                firstTimeLoadingPromptToCreateBtn.setVisibility(View.GONE);
            }
        });
    }

    /* (non-Javadoc)
     * @see com.daltafen.dialog.DialogSearchResponser#populate()
     */
    @Override
    public void populate() {
	    // Skipped while the fragment is detached, because getActivity and getResources would have
	    // no host.
	    if(isAdded()) {
	        
	        // With no saved preference the list is sorted as last created.
	        String sorting = appContext.getPrefs().getString(getActivity().getResources().getString(R.string.all_days_sort_key),
                            getResources().getString(R.string.last_created_key));
	        boolean isSearch = false;
	        
	        // If search is used, put search dates to dateFrom/dateTo and populate with search
            if(dateFrom != null && dateTo != null) {
                isSearch = true;
            }
            
            // If sorting is equal to first registered
            if(sorting.equals(getActivity().getResources().getString(R.string.first_created_key))) {
                
                if(isSearch) {
                    allDays    = MainDAO.getInstance(getActivity()).searchAllDaysASC(dateFrom, dateTo);
                } else {
                    allDays    = MainDAO.getInstance(getActivity()).selectAllDaysASC();
                }
            } else if(sorting.equals(getActivity().getResources().getString(R.string.last_created_key))){
                if(isSearch) {
                    allDays     = MainDAO.getInstance(getActivity()).searchAllDaysDESC(dateFrom, dateTo);
                } else {
                    allDays     = MainDAO.getInstance(getActivity()).selectAllDaysDESC();
                }
            } else if(sorting.equals(getActivity().getResources().getString(R.string.first_updated_key))){
                if(isSearch) {
                    allDays    = MainDAO.getInstance(getActivity()).searchAllDaysUpdatedASC(dateFrom, dateTo);
                } else {
                    allDays    = MainDAO.getInstance(getActivity()).selectAllDaysUpdatedASC();
                }
            } else {
                if(isSearch) {
                    allDays   = MainDAO.getInstance(getActivity()).searchAllDaysUpdatedDESC(dateFrom, dateTo);
                } else {
                    allDays   = MainDAO.getInstance(getActivity()).selectAllDaysUpdatedDESC();
                }
            }
            
            // Initialize adapter for view in the list
            adapter = new BaseDiaryDayAdapter<Day>(getActivity(), allDays, BaseDiaryDayAdapter.AdapterModes.ALL);
            
            // Remove dividers so the list looks better
            listWithAllDays.setDividerHeight(0);
            listWithAllDays.setAdapter(adapter);
            
            if(populateWithAnimation) {
                Animation animation = AnimationUtils.loadAnimation(getActivity(), android.R.anim.slide_in_left);
                listWithAllDays.startAnimation(animation);
            }
            // Set after the check, so only the call right after a handler message runs without
            // animation.
            populateWithAnimation = true;
            
            // When we are in dual mode
            if(((DualPaneCallback)getActivity()).isDualPane()) {
                
                // Show the paper fragment only when there are days
                if(adapter.getCount() == 0) {
                    ((DualPaneCallback)getActivity()).setShowPaperFragment(false);
                } else {
                    ((DualPaneCallback)getActivity()).setShowPaperFragment(true);
                }
                
                // When the paper fragment is not visible and we are adding new day, paperFragment is not loaded
                if(((DualPaneCallback)getActivity()).getShowPaperFragment()) {
                    
                    // Keep the current paper day, otherwise take the first day
                    Day paperDay = ((DualPaneCallback)getActivity()).getPaperDay();
                    // Finds the fresh object with the same id, so the pane shows the reloaded
                    // copy; if none matches, the old object is kept.
                    if(paperDay != null) {
                        for(int i = 0; i<allDays.size(); i++) {
                            if(allDays.get(i).getId().equals(paperDay.getId())) {
                                paperDay = allDays.get(i);
                                break;
                            }
                        }
                    } else {
                        // Only reached when the adapter has days, because the paper fragment is
                        // shown only if the count is not zero.
                        paperDay = allDays.get(0);
                    }
                    
                    ((DualPaneCallback)getActivity()).loadPaperFragment(paperDay, Paper.KEY_CONTEXT_ALL_DAYS);
                } else {
                    ((DualPaneCallback)getActivity()).loadPaperFragment(null, Paper.KEY_CONTEXT_ALL_DAYS);
                }
                
                // Scroll to the selected day in the list
                scrollToPosition();
            }
        }
    }

    /* (non-Javadoc)
     * @see com.actionbarsherlock.app.SherlockFragment#onCreateOptionsMenu(com.actionbarsherlock.view.Menu, com.actionbarsherlock.view.MenuInflater)
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.all_days_menu, menu);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {	
    	
    	// Items are told apart by their localized title text, so a translation change still
    	// matches, since both sides come from the same resources.
    	if(item != null && item.getTitle() != null) {
    	
	    	if(item.getTitle().equals(getActivity().getResources().getString(R.string.add_menu))) {
	    		prepareDialog();
	    	} else if(item.getTitle().equals(getActivity().getResources().getString(R.string.sort_menu))) {
	    		prepareSortingDialog();
	    		// A new dialog is built every time so the checked item follows the current
	    		// preference.
	    		sortingDialog.show();
	    	} else if(item.getTitle().equals(getActivity().getResources().getString(R.string.search_menu))) {
	    		prepareSearchDialog();
	    	}
    	}
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (newDaydialog != null) {
            newDaydialog.dismiss();
        }
        if (searchDialog != null) {
            searchDialog.dismiss();
        }
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The static handler holds this fragment, so it is let go with the view that made it
        updateUIHandler = null;
    }
    
    @Override
    public boolean onContextItemSelected(android.view.MenuItem item) {
        
        // Get the selected day from the list
        dayObject = allDays.get(item.getItemId());
        
        // Handle item selection
        if(item.getGroupId()==0) {
            
            // Add to favorite
            if(((DualPaneCallback)getActivity()).isDualPane()) {
                ((DualPaneCallback)getActivity()).addToFavorite(null);
            } else {
                new AddAsynchFavoriteDay(getActivity(), dayObject, getActivity(), this).execute();
            }
        } else if(item.getGroupId()==1) {
            
            // Add to hated
            if(((DualPaneCallback)getActivity()).isDualPane()) {
                ((DualPaneCallback)getActivity()).addToHated(null);
            } else {
                new AddAsynchHatedDay(getActivity(), dayObject, getActivity(), this).execute();
            }
        } else if(item.getGroupId()==2) {
            
            // Delete day
            if(((DualPaneCallback)getActivity()).isDualPane()) {
                // In dual pane only the open paper day is removed from the list; getPaperDay must
                // not be null here.
                if(dayObject.getId().equals(((DualPaneCallback)getActivity()).getPaperDay().getId())) {
                    ((DualPaneCallback)getActivity()).removeDay();
                }
            } else {
                // Removed by index before the background delete, so the row disappears at once.
                allDays.remove(item.getItemId());
            }
            adapter.notifyDataSetChanged();
            new DeleteEntireDay(getActivity(), dayObject).execute();
        } else if(item.getGroupId()==3) {
            
            // Edit day category and title
            if(((DualPaneCallback)getActivity()).isDualPane()) {
                ((DualPaneCallback)getActivity()).editCurrentDay(null);
            } else {
                // Edit day category and title
                prepareEditTitleCategoryDialog(dayObject);
                editTitleCategoryDialog.setVisibility(View.VISIBLE);
            }
            
        }
      return super.onContextItemSelected(item);
    }

    /*
     * Initialize sorting dialog
     */
    private void prepareSortingDialog() {

        // Here we define which option should be checked by default
        String sorting = appContext.getPrefs().getString(getResources().getString(R.string.all_days_sort_key),
                                                         getResources().getString(R.string.last_created_key));
        // Index 0 is used when the stored value matches none of the entries.
        int selectedItem = 0;
        
        String[] items = getResources().getStringArray(R.array.entity_all_days_list_sorting);
        
        for(int i = 0; i< items.length; i++) {
            // No break, so if several entries match, the last match is the one checked.
            if(items[i].equalsIgnoreCase(sorting)) {
                selectedItem = i;
            }
        }
        
        // Prepare dialog
        sortingDialog = new AlertDialog.Builder(getActivity())
        .setSingleChoiceItems(getResources().getStringArray(R.array.all_days_list_sorting),
                selectedItem, new android.content.DialogInterface.OnClickListener() {
                    
                    @Override
                    public void onClick(DialogInterface dialog, int position) {
                        // Stores the entity value, not the shown label; the two arrays must have
                        // the same order and length.
                        appContext.getPrefs().edit().putString(getResources().getString(R.string.all_days_sort_key),
                        				   getResources().getStringArray(R.array.entity_all_days_list_sorting)[position]).commit();
                        populate();
                        sortingDialog.dismiss();
                    }
                }).create();
        
        sortingDialog.setTitle(getResources().getString(R.string.all_days_list_title));
        sortingDialog.setButton(android.content.DialogInterface.BUTTON_NEGATIVE,
                getActivity().getResources().getString(R.string.cancel_button_text),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sortingDialog.dismiss();                                
                    }
                });
    }
    
    /**
     * Prepares the edit category/title dialog
     * @param day - Day to edit
     */
    private void prepareEditTitleCategoryDialog(Day day) {
        
        // Populate title
        editTitleCatTitle.setText(day.getTitle());
        
        // Populate category and select category which user have prompted to edit
        List<Category> allCategories = MainDAO.getInstance(getActivity()).selectAllCategories();
        ArrayAdapter<Category> adp = new ArrayAdapter<Category>(getActivity(), R.layout.spinner_row,
				R.id.spinner_text, allCategories);
        editTitleCatSpinner.setAdapter(adp);
        // indexOf uses Category.equals; if nothing matches it returns -1.
        editTitleCatSpinner.setSelection(allCategories.indexOf(day.getCategory()));
        
        // Add listeners
        initEditTitleCategoryDialogCancelListener(editDayNoButton);
        // Listeners are set again on every open and replace the earlier ones; the OK listener
        // works on dayObject.
        initEditTitleCategoryDialogOkListener(editDayYesButton);
    }

    /**
     * Initialize OK button listener for the edit dialog
     * @param btnOk - OK button
     */
    private void initEditTitleCategoryDialogOkListener(Button btnOk) {
        btnOk.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Nested ifs with no braces: when validation fails nothing happens and the panel
                // stays open for correction.
                if(validateEditTitleCategoryDialog())
                if(haveToEditDay()) {
                    dayObject.setTitle(editTitleCatTitle.getText().toString());
                    dayObject.setCategory((Category)editTitleCatSpinner.getSelectedItem());
                    new EditAsynchDayTitleAndCategoryGlobal(getActivity(), dayObject).execute();
                    editTitleCategoryDialog.setVisibility(View.GONE);
                    adapter.notifyDataSetChanged();
                } else {
                    editTitleCategoryDialog.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Validates the edit title and category dialog
     * @return - True if validation is successful
     */
    private boolean validateEditTitleCategoryDialog() {
        boolean result = true;
        int titleLength = editTitleCatTitle.getText().toString().length();
        // Allowed titles are 1 to 255 characters; for example 256 characters shows the long title
        // toast.
        if(titleLength < 1) {
            result = false;
            Toast.makeText(getActivity(), getResources().getString(R.string.empty_title), Toast.LENGTH_LONG).show();
        } else if(titleLength > 255) {
            result = false;
            Toast.makeText(getActivity(), getResources().getString(R.string.long_title), Toast.LENGTH_LONG).show();
        }
        return result;
    }
    
    /**
     * Cancels the edit category/title editing action
     * @param btnCancel - Button for canceling the operation
     */
    private void initEditTitleCategoryDialogCancelListener(Button btnCancel) {
        
        btnCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                editTitleCategoryDialog.setVisibility(View.GONE);
            }
        });
    }
    
    /**
     * Loads introduction at the first time
     */
    private void loadFirstTime() {
        // The flag is committed as false before the insert, so a crash during the insert does not
        // add a second intro day.
        firstTimeLoadEditor.putBoolean(DaltaFenAppContext.FIRST_TIME_LOADING_ALL_DAY_FRAGMENT, false);
        firstTimeLoadEditor.commit();
        // Category id 1 is used as the intro day's category.
        Category dayCategory = new Category(1, getActivity().getResources().getString(R.string.category_home));
        Day dayCmn = new Day(UidGenerator.generateUID(), dayCategory ,
                getActivity().getResources().getString(R.string.first_day_title), 
                getActivity().getResources().getString(R.string.first_day_text), new Date(), new Date());
        MainDAO.getInstance(getActivity()).insertDay(dayCmn);
    }
    
    /*
     * Prepare add day dialog
     */
    private void prepareDialog() {
        // Create an instance of the dialog fragment and show it
        SherlockDialogFragment newFragment = new DialogNewDay(this);
        newFragment.show(getFragmentManager(), "dialog");
    }
    
    /*
     * Prepare search day dialog
     */
    private void prepareSearchDialog() {
        SherlockDialogFragment newFragment = new DialogSearch(this);
        newFragment.show(getFragmentManager(), "dialog");
    }
    
    /**
     * Checks whether the device has an extra large screen
     */
    public static boolean isXLargeScreen(Context context) {
        // The size bits are compared as numbers, so any size class at or above XLARGE counts.
        return ((context.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_XLARGE);
    }
    
    
    /**
     * Returns screen orientation
     * @return - Type integer of screen orientation
     */
    private int getScreenOrientation() {
        return getResources().getConfiguration().orientation;
    }
    
    /*
     * Listeners
     */
    private void attachEntireDayListener() {
        
        // Create and attach context menu
        listWithAllDays.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            
            @Override
            public void onCreateContextMenu(ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo) {
                
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
                
                // Initialize and add all menu items
                menu.setHeaderTitle(getResources().getString(R.string.day_actions));
                // Group id picks the action in onContextItemSelected and item id carries the row
                // position; both must stay matched with that method.
                menu.add(0, info.position, 0, getResources().getString(R.string.add_fav));
                menu.add(1, info.position, 1, getResources().getString(R.string.add_hated));
                menu.add(2, info.position, 2, getResources().getString(R.string.delete_day));
                menu.add(3, info.position, 3, getResources().getString(R.string.edit_cat_title));
            }
        });
        
        listWithAllDays.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                
                // We have selected new day, here we display the selected day in paper activity
                ((DualPaneCallback)getActivity()).onDaySelected(allDays.get(position), true);
                
                // Reset the flag for showing the paper activity
                ((DualPaneCallback)getActivity()).setShowPaperActivity(false);
                
                // Redraw the list rows
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void clearSearchDates() {
        setDateFrom(null);
        setDateTo(null);
    }
    
    @Override
    public void setDateFrom(Date dateFrom) {
        
        this.dateFrom = dateFrom;
    }
    
    @Override
    public void setDateTo(Date dateTo) {
        this.dateTo = dateTo;
    }
    
    /**
     * Checks if day should be edited after edit-day dialog has shown
     * Check is based on previous values if they are different from initial
     * @return True or false
     */
	private boolean haveToEditDay() {
		// Categories are compared through toString, so two categories with the same text count as
		// unchanged.
		return !editTitleCatTitle.getText().toString().equals(dayObject.getTitle()) ||
			   !editTitleCatSpinner.getSelectedItem().toString().equals(dayObject.getCategory().toString());
	}


	@Override
	public void refreshList() {
		if(adapter != null) {	// Only once the adapter is initialized
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
    public void refreshList(int action) {
	    // Not in use here
	}

    @Override
    public void removeDay() {
        if(allDays != null) {
            // Removes by equals on the paper day object, which matches only if Day.equals or the
            // same instance fits.
            allDays.remove(((DualPaneCallback)getActivity()).getPaperDay());
        }
    }

    public void scrollToPosition() {
        if(listWithAllDays != null) {
            Day paperDay = ((DualPaneCallback)getActivity()).getPaperDay();
            int position = 0;
            if(paperDay == null) {
                // An empty list leaves paperDay null when no paper day is set, and the loop below
                // then runs zero times.
                if(allDays.size() >0) {
                    paperDay = allDays.get(0);
                }
            }
            
            // Find index of currently selected Day
            for(int i = 0; i < allDays.size(); i++) {
                if(paperDay.getId().equals(allDays.get(i).getId())) {
                    position = i;
                    break;
                }
            }
            listWithAllDays.setSelectionFromTop(position, 0);
        }
    }
    
    /*
     *------------------------------------------------------------------------
     * Background threads
     *------------------------------------------------------------------------ 
     */
    
    /**
     * Updates edit category and title from dialog implemented in this fragment
     */
    class EditAsynchDayTitleAndCategory extends AsyncTask<Void, Void, Void> {
        
        private Context context;
        private Day day;
         
        public EditAsynchDayTitleAndCategory(Context context, Day day) {
            this.context = context;
            this.day = day;
        }
        
        @Override
        protected Void doInBackground(Void... params) {
            MainDAO.getInstance(context).updateDayTitleAndCategory(day);
            publishProgress();
            return null;
        }
        
        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
            Toast.makeText(context, context.getString(R.string.succ_updated_cat_title), Toast.LENGTH_LONG).show();
            // Runs on the UI thread after the update, so the list reloads with the saved values.
            populate();
        }
    }
}
