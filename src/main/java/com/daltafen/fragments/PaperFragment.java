/*
 * Shows one diary Day as a read-only lined page with a scrolling title, creation and last-edit
 * dates, up to three tilted photo thumbnails and a bottom bar of favorite, hated, edit and delete
 * icons. The options menu turns the text editable, saves the content through an async task, opens
 * the gallery, or toggles a share panel that sends the day by mail or posts it to the user's
 * Facebook feed. Confirmable actions take two steps: a bottom-bar method sets the question text
 * and activeMessage, then the yes tick sends that enum's ordinal to mainHandler, which switches
 * icons and starts the matching background task. Views are only inflated and wired when a Day was
 * passed in, and the setup order in onActivityCreated matters because each later step uses views
 * found by initViews. When the host activity implements DualPaneCallback and reports dual pane, it
 * also receives refresh and removal calls, and the text is autosaved on pause.
 */
package com.daltafen.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.internal.widget.IcsSpinner;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.facebook.FacebookRequestError;
import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.RequestAsyncTask;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.facebook.widget.LoginButton;
import com.daltafen.GalleryActivity;
import com.daltafen.R;
import com.daltafen.DaltaFenAppContext;
import com.daltafen.backgroundtasks.AddAsynchFavoriteDay;
import com.daltafen.backgroundtasks.AddAsynchHatedDay;
import com.daltafen.backgroundtasks.DeleteEntireDay;
import com.daltafen.backgroundtasks.EditAsynchDayContentGlobal;
import com.daltafen.backgroundtasks.EditAsynchDayTitleAndCategoryGlobal;
import com.daltafen.backgroundtasks.RemoveFromFavoritesTask;
import com.daltafen.backgroundtasks.RemoveFromHated;
import com.daltafen.cmn.Category;
import com.daltafen.cmn.Day;
import com.daltafen.custom.LinedEditText;
import com.daltafen.custom.ManageCustomLineable;
import com.daltafen.custom.PaperScroller;
import com.daltafen.custom.ScrollViewMovable;
import com.daltafen.db.MainDAO;
import com.daltafen.utils.ThemesManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registered as the movable listener of the PaperScroller and as the custom-lineable listener of
 * the LinedEditText in initViews, so those views call back into the overridden scroll, keyboard
 * and tap methods below.
 */
public class PaperFragment extends SherlockFragment implements ScrollViewMovable, ManageCustomLineable, DayFragment{

	/**
	 * The ordinals serve as Message.what codes; the sender and mainHandler both use ordinal(), so
	 * reordering the constants keeps them in step.
	 */
	public static enum HandlerMessages {
		ADD_TO_FAVORITES, ADD_TO_HATED, DISPLAY_INFO, DELETE_CURRENT_DAY, REMOVE_FROM_FAVORITE, REMOVE_FROM_HATED
	};

	/**
	 * Share panel; its visibility is the state that the share menu item, shouldGoBack and
	 * manageSingleTap all toggle or test.
	 */
	private RelativeLayout llShareDay;
	/**
	 * Pending confirmed action, set by one of the prompt methods; it must be set before the yes
	 * tick is pressed, because that click reads its ordinal.
	 */
	private HandlerMessages activeMessage;

	private LinearLayout llEditDay;
	private Animation showEditLayoutAnimation;
	private Animation hideEditLayoutAnimation;

	/**
	 * Scroll container whose scroll events reach onScrollChanged.
	 */
	private PaperScroller mainTextContainer;
	private LinedEditText text;

	// bottom bar icons
	private Animation bottomBarShowAnimation;
	private Animation bottomBarHideAnimation;
	private RelativeLayout bottomBar;
	private ImageView addToFavPressed;
	private ImageView addToFavUnpressed;
	private ImageView addToHatedPressed;
	private ImageView addToHatedUnpressed;
	private ImageView editCurrentDayUnpressed;
	private ImageView editCurrentDayPressed;
	private ImageView deleteDayPressed;
	private ImageView deleteDayUnpressed;

	// other icons
	private ImageView firstTimeLoadingPhotoPromptIv;
	private Button firstTimeLoadingPhotoPromptBtn;

	// top images
	private RelativeLayout topImagesContainer;
	private ImageView animationImageTop;
	private ImageView animationImageMiddle;
	private ImageView animationImageBottom;

	/**
	 * The model shown on screen; save, autosave and the edit dialog change it in place before
	 * passing it to the background tasks.
	 */
	private Day day;
	private TextView title;
	private TextView questionText;
	/**
	 * Yes/cancel confirmation prompt that is faded in and out by the afterAction animations.
	 */
	private RelativeLayout afterActionContainer;
	private Animation afterActionShowAnimation;
	private Animation afterActionHideAnimation;

	// at the content layout
	private TextView dateLastEditTextView;

	// edit day
	private EditText editDayTitle;
	private IcsSpinner editDaySpinner;
	private Button editDayYesButton;
	/** The cancel button. */
	private Button editDayNoButton;

	// facebook integration
	private LoginButton authButton;
	/** The uihelper. */
	private UiLifecycleHelper uiHelper;
	/** The pending publish reauthorization. */
	private boolean pendingPublishReauthorization = false;
	/** The Constant PENDING_PUBLISH_KEY. */
	private static final String PENDING_PUBLISH_KEY = "pendingPublishReauthorization";

	/**
	 * The publish permission requested by the login button, which is needed for the feed POST in
	 * publishStory.
	 */
	private static final List<String> PERMISSIONS = Arrays.asList("publish_actions");

	private View parentView;
	private LayoutInflater inflater;

	/**
	 * Created in setupHandler on the main thread, so handleMessage runs on the UI thread and may
	 * touch views.
	 */
	private Handler mainHandler;
	/**
	 * Only the Day constructor creates this, so day and dateFormat are either both set or both
	 * null.
	 */
	private SimpleDateFormat dateFormat;

	/**
	 * Progress spinner shown while a Facebook post is in flight.
	 */
	private ProgressBar loadingFace;

	// share dialog
	private LinearLayout shareDialogMail;
	private LinearLayout shareDialogFace;
	private TextView tvClickToLogin;
	private TextView tvCurrentlyLoggedIn;

	// context
	private int tabContext;

	// empty thumbnail drawable taken from the current theme
	private int mEmptyImageThumbResource;
	
	/**
	 * Set in onCreateView and used for the first-run preference in checkIfIsFirstTime.
	 */
	private DaltaFenAppContext appContext;

	// CallBack
	private Session.StatusCallback callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// Forwards every Facebook session change to onSessionStateChange, which only updates
			// the share panel's login text.
			onSessionStateChange(session, state, exception);
		}
	};

	/**
	 * The platform recreates fragments through this no-argument constructor; day then stays null,
	 * onCreateView returns no view, and onActivityCreated skips all setup.
	 */
	public PaperFragment() {

	}

	/**
	 * tabContext is the tab this day was opened from. It is passed to the save task when not in dual
	 * pane.
	 */
	public PaperFragment(Day day, int tabContext) {
		this.day = day;
		this.tabContext = tabContext;
		// The month abbreviation follows the default locale, and the time uses a 24-hour clock.
		dateFormat = new SimpleDateFormat("dd MMM yyyy, HH:mm");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Assumes the application object is a DaltaFenAppContext; the cast fails otherwise.
		appContext = (DaltaFenAppContext) getActivity().getApplicationContext();
		// Runs before anything reads mEmptyImageThumbResource, which the image loading in onResume
		// needs.
		initEmptyThumbResource();
		
		// Without a day, parentView stays null and the fragment has no view.
		if (day != null) {
			parentView = inflater.inflate(R.layout.fragment_paper, null);
		}
		// Restores the flag written by onSaveInstanceState after recreation.
		if (savedInstanceState != null) {
			pendingPublishReauthorization = savedInstanceState.getBoolean(PENDING_PUBLISH_KEY, false);
		}

		// Kept for initViews, which runs later in onActivityCreated.
		this.inflater = inflater;

		return parentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Order matters here: initViews and initFacebookFriendsDialogViews find the views that the
		// later attach and load steps use, and setupFacebookIntegration reads getView(), which
		// exists only after onCreateView has returned parentView.
		if (day != null) {
			setHasOptionsMenu(true);
			initViews(inflater);
			initBottomBarImages();
			initFacebookFriendsDialogViews();
			loadCorrectBottomBarImages();
			attachTextListeners();
			attachAfterActionProposal();
			attachFacebookListeners();
			setupHandler();
			setupAnimations();
			setupFacebookIntegration(savedInstanceState);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the result on to the active Facebook session, so that a login started by
		// authButton, which targets this fragment, can complete.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
	}

	/**
	 * Sets the up facebook integration.
	 * 
	 * @param savedInstanceState
	 *            the new up facebook integration
	 */
	private void setupFacebookIntegration(Bundle savedInstanceState) {
		// uiHelper is only created when a day exists, which is why every lifecycle method tests it
		// for null before using it.
		uiHelper = new UiLifecycleHelper(getActivity(), callback);
		uiHelper.onCreate(savedInstanceState);

		authButton = (LoginButton) getView().findViewById(R.id.authButton);
		authButton.setFragment(this);
		// Forces the SDK's web dialog login instead of single sign-on through the native Facebook
		// app.
		authButton.setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
		authButton.setPublishPermissions(PERMISSIONS);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Replays the current session state so the logged-in and click-to-login texts are correct
		// after any change that happened while paused.
		Session session = Session.getActiveSession();
		if (session != null && (session.isOpened() || session.isClosed())) {
			onSessionStateChange(session, session.getState(), null);
		}
		if (uiHelper != null) {
			uiHelper.onResume();
		}

		// Thumbnails are reloaded and re-animated on every resume, so photos added in the gallery
		// appear on return.
		if (day != null) {
			initTopScreenImagesAnimation();
			initTopScreenImagesContent();
		}
		// Runs even without a day; in that case the prompt views are null, and
		// displayPromptToClickFrames tests for that.
		checkIfIsFirstTime();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		inflater.inflate(R.menu.paper_menu, menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		// Edit mode enables and focuses the text and hides the bottom bar; onScrollChanged keeps
		// the bar hidden while the text is enabled and focused.
		if (item.getItemId() == R.id.paper_edit) {

			text.setEnabled(true);
			text.requestFocus();
			showKeyboard();
			bottomBar.setVisibility(View.INVISIBLE);
			if (isDualPane()) {
				((DualPaneCallback) getActivity()).setShowPaperActivity(true);
			}
		} else if (item.getItemId() == R.id.paper_save) {

			// we need to save to DB
			day.setContent(text.getText().toString());
			// Unlike autosaveDay, the save item always writes, even when the content is unchanged.
			day.setDateLastEdit(new Date());
			// In dual pane the fixed value -2 is passed in place of tabContext.
			if (isDualPane()) {
				new EditAsynchDayContentGlobal(getActivity(), day, -2).execute();
			} else {
				new EditAsynchDayContentGlobal(getActivity(), day, tabContext).execute();
			}
			// Shows the new edit time at once, without waiting for the async write.
			dateLastEditTextView.setText(dateFormat.format(day.getDateLastEdit()));

			text.setEnabled(false);
			hideKeyboard();
			bottomBar.setVisibility(View.VISIBLE);
			if (isDualPane()) {
				((DualPaneCallback) getActivity()).refreshList();
			}
			Toast.makeText(getActivity(), getActivity().getString(R.string.succ_save), Toast.LENGTH_LONG).show();
			if (isDualPane()) {
				((DualPaneCallback) getActivity()).setShowPaperActivity(true);
			}
		} else if (item.getItemId() == R.id.paper_gallery) {
			if (isDualPane()) {
				((DualPaneCallback) getActivity()).setShowPaperActivity(true);
			}
			openGallery();

		} else if (item.getItemId() == R.id.paper_share) {
			// The share item toggles the panel: a second press closes it.
			if (llShareDay.getVisibility() == View.VISIBLE) {
				llShareDay.setVisibility(View.GONE);
			} else {
				displayFcDialog();
			}
		}
		// Each branch falls through to the superclass result, so no branch reports the item as
		// consumed by itself.
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Hides the share dialog if it is shown, otherwise autosaves the day.
	 * 
	 * @return true if we can safely go back
	 */
	public boolean shouldGoBack() {
		// Back handling for the host: the first back press only closes an open share panel and
		// returns false; otherwise the day is autosaved and true allows leaving.
		boolean result = false;

		if (llShareDay.getVisibility() == View.VISIBLE) {
			llShareDay.setVisibility(View.GONE);
			result = false;
		} else {
			autosaveDay();
			result = true;
		}
		return result;
	}

	private void autosaveDay() {
		// the day is saved only if its content has changed
		if (day != null && !text.getText().toString().equals(day.getContent())) {
			// Autosave writes only when the text differs from the stored content; the day null
			// test guards against a fragment that never built its views.
			day.setContent(text.getText().toString());
			day.setDateLastEdit(new Date());

			if (isDualPane()) {
				// Same task and same -2 or tabContext choice as the save menu item.
				new EditAsynchDayContentGlobal(getActivity(), day, -2).execute();
			} else {
				new EditAsynchDayContentGlobal(getActivity(), day, tabContext).execute();
			}
		}

	}

	/**
	 * shows keyboard
	 */
	public void showKeyboard() {
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_IMPLICIT asks for the keyboard without forcing it, so the input method may decline.
		imm.showSoftInput(text, InputMethodManager.SHOW_IMPLICIT);
	}

	/**
	 * This method will hide the keyboard
	 */
	public void hideKeyboard() {
		InputMethodManager inputMethod = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		// Hiding needs the window token of a view attached to the window, here the text view.
		inputMethod.hideSoftInputFromWindow(text.getWindowToken(), 0);
	}

	/**
	 * t and oldt are the new and previous vertical offsets: t=120 with oldt=100 means scrolling
	 * down, which fades the bar out, while scrolling up or no change fades it in. Visibility only
	 * switches in the animations' end listeners, so the checks compare against the state left by
	 * the last finished fade.
	 */
	@Override
	public void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (text.isEnabled() && text.isFocused()) {
			bottomBar.setVisibility(View.INVISIBLE);
		} else if (t > oldt) {
			if (bottomBar.getVisibility() != View.INVISIBLE) {
				bottomBar.startAnimation(bottomBarHideAnimation);
			}
		} else {
			if (bottomBar.getVisibility() != View.VISIBLE) {
				bottomBar.startAnimation(bottomBarShowAnimation);
			}
		}
	}

	private void displayAfterActionView() {
		// Visibility is set before the fade-in starts, so the animation is actually drawn.
		afterActionContainer.setVisibility(View.VISIBLE);
		afterActionContainer.startAnimation(afterActionShowAnimation);
	}

	private void hideAfterActionView() {
		// Only starts the fade; the hide animation's end listener makes the prompt INVISIBLE.
		afterActionContainer.startAnimation(afterActionHideAnimation);
	}

	public void addToFavorite() {
		// Each prompt method only shows the question and records the action; nothing changes until
		// the yes tick sends activeMessage to mainHandler.
		questionText.setText(getResources().getString(R.string.paper_sure_to_add_fav));
		displayAfterActionView();

		activeMessage = HandlerMessages.ADD_TO_FAVORITES;
	}
	
	public void removeFromFavorite() {
		questionText.setText(getResources().getString(R.string.paper_sure_to_remove_fav));
		displayAfterActionView();
		activeMessage = HandlerMessages.REMOVE_FROM_FAVORITE;

	}

	public void addToHated() {
		questionText.setText(getResources().getString(R.string.paper_sure_to_add_hated));
		displayAfterActionView();
		activeMessage = HandlerMessages.ADD_TO_HATED;

	}
	
	public void removeFromHated() {
		questionText.setText(getResources().getString(R.string.paper_sure_to_remove_hated));
		displayAfterActionView();
		activeMessage = HandlerMessages.REMOVE_FROM_HATED;
	}

	public void editCurrentDay() {
		// Opens the edit panel with the current title and a spinner of all categories read from
		// the database each time it opens.
		editCurrentDayPressed.setVisibility(View.VISIBLE);
		llEditDay.setVisibility(View.VISIBLE);
		llEditDay.startAnimation(showEditLayoutAnimation);
		editDayTitle.setText(day.getTitle());
		List<Category> allCategories = MainDAO.getInstance(getActivity()).selectAllCategories();
		ArrayAdapter<Category> adp = new ArrayAdapter<Category>(getActivity(), R.layout.spinner_row, R.id.spinner_text,
				allCategories);
		editDaySpinner.setAdapter(adp);
		// indexOf relies on Category.equals and gives -1 when no category in the list matches the
		// day's category.
		editDaySpinner.setSelection(allCategories.indexOf(day.getCategory()));

		// Listeners are set again on each open; setOnClickListener keeps only the latest one.
		attachEditDayBtnListeners();
	}

	public void doneEditingCurrentDay() {
	}

	public void deleteCurrentDay() {
		questionText.setText(getResources().getString(R.string.paper_sure_to_delete));
		displayAfterActionView();
		// The delete icon shows pressed while the prompt is open; the cancel tick restores it.
		deleteDayUnpressed.setVisibility(View.INVISIBLE);
		deleteDayPressed.setVisibility(View.VISIBLE);
		activeMessage = HandlerMessages.DELETE_CURRENT_DAY;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Re-reads the paddings from dimension resources, which may resolve to different values in
		// the new configuration; this only runs when the activity handles configuration changes
		// itself.
		shareDialogMail.setPadding((int) getResources().getDimension(R.dimen.share_dialog_icons_left_padding), (int) getResources()
				.getDimension(R.dimen.share_dialog_icons_top_padding_1st), 0, (int) getResources().getDimension(
				R.dimen.share_dialog_icons_bottom_padding));
		shareDialogFace.setPadding((int) getResources().getDimension(R.dimen.share_dialog_icons_left_padding), (int) getResources()
				.getDimension(R.dimen.share_dialog_icons_top_padding_2nd), 0, (int) getResources().getDimension(
				R.dimen.share_dialog_icons_bottom_padding));
		tvClickToLogin.setPadding((int) getResources().getDimension(R.dimen.share_dialog_click_to_login), 0, 0, 0);
		tvCurrentlyLoggedIn.setPadding((int) getResources().getDimension(R.dimen.share_dialog_click_to_login), 0, 0, 0);
	}

	public void topImagesPressed() {
		// Same as the gallery menu item, but without the dual-pane flag.
		openGallery();
	}

	private void initViews(LayoutInflater inflater) {
		title = (TextView) parentView.findViewById(R.id.txtTicker);
		title.setText(day.getTitle());
		// A marquee-ellipsized TextView only scrolls while it is selected.
		title.setSelected(true);

		TextView dateCreatedTextview = (TextView) parentView.findViewById(R.id.day_date_created);
		dateCreatedTextview.setText(dateFormat.format(day.getDateOfCreation()));
		dateLastEditTextView = (TextView) parentView.findViewById(R.id.day_date_edit);
		dateLastEditTextView.setText(dateFormat.format(day.getDateLastEdit()));

		mainTextContainer = (PaperScroller) parentView.findViewById(R.id.scroll_paper_main_text_container);
		mainTextContainer.setMovable(this);
		text = (LinedEditText) parentView.findViewById(R.id.main_text_container);
		text.setCustomLineable(this);
		questionText = (TextView) parentView.findViewById(R.id.paper_question_text);
		// The page starts read-only; the edit menu item enables it.
		text.setEnabled(false);

		text.setText(day.getContent());
		bottomBar = (RelativeLayout) parentView.findViewById(R.id.paper_bottom_bar);

		afterActionContainer = (RelativeLayout) parentView.findViewById(R.id.after_action_container);

		animationImageTop = (ImageView) parentView.findViewById(R.id.top_image);
		animationImageMiddle = (ImageView) parentView.findViewById(R.id.middle_image);
		animationImageBottom = (ImageView) parentView.findViewById(R.id.bottom_image);

		// edit day stuff bellow
		editDayTitle = (EditText) parentView.findViewById(R.id.ll_edit_day_title);
		editDayYesButton = (Button) parentView.findViewById(R.id.ll_edit_day_btn_done);
		editDayNoButton = (Button) parentView.findViewById(R.id.ll_edit_day_btn_cancel);

		llEditDay = (LinearLayout) parentView.findViewById(R.id.ll_edit_day);
		editDaySpinner = (IcsSpinner) parentView.findViewById(R.id.ll_edit_day_spinner);
		
		llShareDay = (RelativeLayout) parentView.findViewById(R.id.ll_share_day);
		loadingFace = (ProgressBar) parentView.findViewById(R.id.progress_bar_face);

		firstTimeLoadingPhotoPromptIv = (ImageView) parentView.findViewById(R.id.fragment_paper_hold_iv);
		firstTimeLoadingPhotoPromptBtn = (Button) parentView.findViewById(R.id.fragment_paper_hold_btn_ok);
	}

	private void checkIfIsFirstTime() {
		// The flag defaults to true when absent, and it is committed as false before the prompt
		// shows, so the prompt appears on the first resume only.
		if (appContext.getPrefs().getBoolean(DaltaFenAppContext.FIRST_TIME_LOADING_PAPER_FRAGMENT, true)) {
			SharedPreferences.Editor firstTimeLoadEditor = appContext.getPrefs().edit();
			firstTimeLoadEditor.putBoolean(DaltaFenAppContext.FIRST_TIME_LOADING_PAPER_FRAGMENT, false);
			firstTimeLoadEditor.commit();

			displayPromptToClickFrames();
		}
	}

	private void displayPromptToClickFrames() {
		// The prompt views are only looked up when a day exists, hence the null tests.
		if (firstTimeLoadingPhotoPromptIv != null) {
			firstTimeLoadingPhotoPromptIv.setVisibility(View.VISIBLE);
		}
		if (firstTimeLoadingPhotoPromptBtn != null) {
			firstTimeLoadingPhotoPromptBtn.setVisibility(View.VISIBLE);
			firstTimeLoadingPhotoPromptBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					firstTimeLoadingPhotoPromptIv.setVisibility(View.GONE);
					firstTimeLoadingPhotoPromptBtn.setVisibility(View.GONE);
				}
			});
		}
	}

	private void attachFacebookListeners() {
		// ACTION_DOWN highlights the row and ACTION_UP restores white and acts; returning true
		// consumes the gesture, so the UP event reaches this listener.
		shareDialogMail.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					shareDialogMail.setBackgroundColor(getResources().getColor(R.color.share_dialog_border));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					shareDialogMail.setBackgroundColor(getResources().getColor(android.R.color.white));
					openMailIntent();
				}
				return true;
			}
		});

		shareDialogFace.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					shareDialogFace.setBackgroundColor(getResources().getColor(R.color.share_dialog_border));
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					shareDialogFace.setBackgroundColor(getResources().getColor(android.R.color.white));
					// Without a network a toast is shown. When not logged in, the hidden login
					// button is clicked programmatically to start login with the publish
					// permission. A successful login only updates the share text in
					// onSessionStateChange, so posting takes another tap.
					if (isNetworkConnected()) {
						if (Session.getActiveSession() == null || !Session.getActiveSession().isOpened()) {
							authButton.performClick();
						} else {
							publishStory();
						}
					} else {
						Toast.makeText(getActivity(), getResources().getString(R.string.no_internet_connectivity), Toast.LENGTH_SHORT).show();
					}
				}
				return true;
			}
		});
	}

	private boolean isNetworkConnected() {
		// Returns true whenever getActiveNetworkInfo yields any object, without reading its
		// connected state.
		ConnectivityManager cm = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni == null) {
			// There are no active networks.
			return false;
		} else
			return true;
	}

	private void openMailIntent() {
		// Sends the title as the subject and the content as the body, through a chooser that lists
		// the apps matching the given type.
		Intent mailIntent = new Intent(Intent.ACTION_SEND);
		mailIntent.putExtra(Intent.EXTRA_SUBJECT, day.getTitle());
		mailIntent.putExtra(Intent.EXTRA_TEXT, day.getContent());
		mailIntent.setType("plain/text");
		startActivity(Intent.createChooser(mailIntent, getResources().getString(R.string.choose_mail_client)));
	}

	private void attachTextListeners() {
		text.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each change sets the view to exactly 30 lines more than the text has: 12 lines
				// of text give a 42-line view, so the ruled lines run on below the writing.
				text.setLines(text.getLineCount() + 30);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void attachEditDayBtnListeners() {
		editDayYesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Title, category and edit date change, and the task runs, only when haveToEditDay
				// sees a difference; the title and date views are refreshed either way.
				if (haveToEditDay()) {
					day.setTitle(editDayTitle.getText().toString());
					day.setCategory((Category) editDaySpinner.getSelectedItem());
					day.setDateLastEdit(new Date());
					new EditAsynchDayTitleAndCategoryGlobal(getActivity(), day).execute();
					if (isDualPane()) {
						((DualPaneCallback) getActivity()).refreshList();
					}
				}

				editCurrentDayPressed.setVisibility(View.INVISIBLE);
				editCurrentDayUnpressed.setVisibility(View.VISIBLE);
				title.setText(day.getTitle());
				dateLastEditTextView.setText(dateFormat.format(day.getDateLastEdit()));
				llEditDay.setVisibility(View.GONE);
			}
		});

		// Cancel drops the panel without touching the day; the typed title is discarded.
		editDayNoButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				editCurrentDayPressed.setVisibility(View.INVISIBLE);
				editCurrentDayUnpressed.setVisibility(View.VISIBLE);
				llEditDay.setVisibility(View.GONE);
			}
		});
	}

	private boolean haveToEditDay() {
		// Categories are compared through toString(), so two categories with equal text count as
		// unchanged.
		return !editDayTitle.getText().toString().equals(day.getTitle()) || !editDaySpinner.getSelectedItem().toString()
				.equals(day.getCategory().toString());
	}

	private void initTopScreenImagesContent() {
		// Trimming drops entries from the end, keeping the first three in database order: five
		// paths lose indices 4 and then 3.
		topImagesContainer = (RelativeLayout) parentView.findViewById(R.id.top_images_container);

		// at most three photo paths are passed; the async task fills the top,
		// middle and bottom images in that order
		ArrayList<String> allPhotoPaths = new ArrayList<String>();
		if (day != null) {
			allPhotoPaths.addAll(MainDAO.getInstance(getActivity()).selectAllPhotosForDay(day));
		}

		if (allPhotoPaths.size() > 0) {

			while (allPhotoPaths.size() > 3) {
				allPhotoPaths.remove(allPhotoPaths.size() - 1);
			}

			List<ImageView> listOfTopImages = new ArrayList<ImageView>();
			listOfTopImages.add(animationImageTop);
			listOfTopImages.add(animationImageMiddle);
			listOfTopImages.add(animationImageBottom);
			new AsynchImagesLoading(getActivity(), listOfTopImages, topImagesContainer, mEmptyImageThumbResource).execute(allPhotoPaths);
		} else {
			// With no photos, every present thumbnail shows the theme's empty image.
			if (animationImageTop != null) {
				animationImageTop.setImageDrawable(getResources().getDrawable(mEmptyImageThumbResource));
			}
			if (animationImageMiddle != null) {
				animationImageMiddle.setImageDrawable(getResources().getDrawable(mEmptyImageThumbResource));
			}
			if (animationImageBottom != null) {
				animationImageBottom.setImageDrawable(getResources().getDrawable(mEmptyImageThumbResource));
			}
		}
	}

	private void initTopScreenImagesAnimation() {
		// post() defers the work until after layout, so getWidth and getHeight are non-zero; each
		// image rotates about its own centre, for example pivot (100, 75) for a 200 by 150 image.
		animationImageTop = (ImageView) parentView.findViewById(R.id.top_image);
		animationImageTop.post(new Runnable() {
			@Override
			public void run() {
				Animation an = new RotateAnimation(0, -15, animationImageTop.getWidth() / 2, animationImageTop.getHeight() / 2);
				
				// The animation runs once in 750 ms, and fillAfter keeps the image at its final
				// tilt of -15, 12 or 25 degrees.
				an.setDuration(750);
				an.setRepeatCount(0);
				an.setRepeatMode(Animation.REVERSE);
				an.setFillAfter(true);
				animationImageTop.startAnimation(an);
			}
		});

		if (animationImageMiddle != null) {
			animationImageMiddle.post(new Runnable() {
				@Override
				public void run() {
					Animation an1 = new RotateAnimation(0, 12, animationImageMiddle.getWidth() / 2, animationImageMiddle.getHeight() / 2);
					an1.setDuration(750);
					an1.setRepeatCount(0);
					an1.setRepeatMode(Animation.REVERSE);
					an1.setFillAfter(true);
					animationImageMiddle.startAnimation(an1);
				}
			});
		}

		if (animationImageBottom != null) {
			animationImageBottom.post(new Runnable() {
				@Override
				public void run() {
					Animation an2 = new RotateAnimation(0, 25, animationImageBottom.getWidth() / 2, animationImageBottom.getHeight() / 2);
					Log.i("myDiaryTag", animationImageBottom.getWidth() / 2 + "");
					Log.i("myDiaryTag", animationImageBottom.getHeight() / 2 + "");
					an2.setDuration(750);
					an2.setRepeatCount(0);
					an2.setRepeatMode(Animation.REVERSE);
					an2.setFillAfter(true);
					animationImageBottom.startAnimation(an2);
				}
			});
		}
	}

	/**
	 * Each icon is a pressed/unpressed pair, and a state is shown by switching which one of the
	 * pair is visible.
	 */
	private void initBottomBarImages() {
		addToFavPressed = (ImageView) parentView.findViewById(R.id.paper_fav_icon_pressed);
		addToFavUnpressed = (ImageView) parentView.findViewById(R.id.paper_fav_icon_unpressed);

		addToHatedPressed = (ImageView) parentView.findViewById(R.id.paper_icon_hated_pressed);
		addToHatedUnpressed = (ImageView) parentView.findViewById(R.id.paper_icon_hated_unpressed);

		editCurrentDayUnpressed = (ImageView) parentView.findViewById(R.id.paper_edit_icon_unpressed);
		editCurrentDayPressed = (ImageView) parentView.findViewById(R.id.paper_edit_icon_pressed);

		deleteDayPressed = (ImageView) parentView.findViewById(R.id.paper_icon_delete_pressed);
		deleteDayUnpressed = (ImageView) parentView.findViewById(R.id.paper_icon_delete_unpressed);
	}

	private void openGallery() {
		Intent gallery = new Intent(getActivity(), GalleryActivity.class);
		// This putExtra overload requires Day to be Serializable or Parcelable; GalleryActivity
		// reads it under the key "day_object".
		gallery.putExtra("day_object", day);

		getActivity().startActivity(gallery);
	}

	/**
	 * All fades last 750 ms, and each end listener applies the final visibility, so a view stays
	 * clickable until its fade-out finishes.
	 */
	private void setupAnimations() {
		bottomBarHideAnimation = new AlphaAnimation(1.0f, 0.0f);
		bottomBarHideAnimation.setDuration(750);
		bottomBarHideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				System.out.println();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottomBar.setVisibility(View.INVISIBLE);
			}
		});

		bottomBarShowAnimation = new AlphaAnimation(0.0f, 1.0f);
		bottomBarShowAnimation.setDuration(750);

		bottomBarShowAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				bottomBar.setVisibility(View.VISIBLE);
			}
		});

		afterActionShowAnimation = new AlphaAnimation(0.0f, 1.0f);
		afterActionShowAnimation.setDuration(750);

		afterActionShowAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				afterActionContainer.setVisibility(View.VISIBLE);
			}
		});

		afterActionHideAnimation = new AlphaAnimation(1.0f, 0.0f);
		afterActionHideAnimation.setDuration(750);
		afterActionHideAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				afterActionContainer.setVisibility(View.INVISIBLE);
			}
		});

		showEditLayoutAnimation = new AlphaAnimation(0.0f, 1.0f);
		showEditLayoutAnimation.setDuration(750);
		showEditLayoutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				System.out.println();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				llEditDay.setVisibility(View.VISIBLE);
			}
		});

		hideEditLayoutAnimation = new AlphaAnimation(1.0f, 0.0f);
		hideEditLayoutAnimation.setDuration(750);
		hideEditLayoutAnimation.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				System.out.println();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				llEditDay.setVisibility(View.INVISIBLE);
			}
		});
	}

	private void setupHandler() {
		// Every message first fades out the prompt, then dispatches on the ordinal sent by the yes
		// tick. The tasks receive this fragment, which exposes refreshList(int) for icon updates.
		mainHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				hideAfterActionView();

				if (msg.what == HandlerMessages.ADD_TO_FAVORITES.ordinal()) {
					addToFavUnpressed.setVisibility(View.INVISIBLE);
					addToFavPressed.setVisibility(View.VISIBLE);
					new AddAsynchFavoriteDay(getActivity(), day, getActivity(), PaperFragment.this).execute();
				} else if(msg.what==HandlerMessages.REMOVE_FROM_FAVORITE.ordinal()){
					addToFavUnpressed.setVisibility(View.VISIBLE);
					addToFavPressed.setVisibility(View.INVISIBLE);
					// In dual pane the host is told to remove the day from its list and refresh
					// before the removal task starts.
					if(isDualPane()){
						((DualPaneCallback)getActivity()).removeFavouriteDay();
						((DualPaneCallback)getActivity()).refreshList();
					}
					new RemoveFromFavoritesTask(getActivity(), day, getActivity(), PaperFragment.this).execute();
				}else if (msg.what == HandlerMessages.ADD_TO_HATED.ordinal()) {
					addToHatedUnpressed.setVisibility(View.INVISIBLE);
					addToHatedPressed.setVisibility(View.VISIBLE);
					new AddAsynchHatedDay(getActivity(), day, getActivity(), PaperFragment.this).execute();
				}else if(msg.what == HandlerMessages.REMOVE_FROM_HATED.ordinal()){
					addToHatedUnpressed.setVisibility(View.VISIBLE);
					addToHatedPressed.setVisibility(View.INVISIBLE);
					if(isDualPane()){
						((DualPaneCallback)getActivity()).removeHatedDay();
						((DualPaneCallback)getActivity()).refreshList();
					}
					new RemoveFromHated(getActivity(), day, getActivity(), PaperFragment.this).execute();
				} 
				else if (msg.what == HandlerMessages.DELETE_CURRENT_DAY.ordinal()) {
					// delete the current day, then leave the paper screen
					new DeleteEntireDay(getActivity(), day).execute();
					// The delete task is started first; in single pane the activity is then
					// finished without waiting for the task.
					if(isDualPane()){
						((DualPaneCallback) getActivity()).removeDay();
						((DualPaneCallback)getActivity()).refreshList();
					}else{
						getActivity().finish();
					}
				}
			}
		};
	}

	private void attachAfterActionProposal() {
		ImageView executeYesAction = (ImageView) parentView.findViewById(R.id.yes_tick);
		executeYesAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Turns the recorded pending action into a message for mainHandler.
				mainHandler.sendMessage(mainHandler.obtainMessage(activeMessage.ordinal()));
			}
		});

		ImageView executeCancelAction = (ImageView) parentView.findViewById(R.id.cancel_tick);
		executeCancelAction.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only hides the prompt and restores the delete icon; the favorite and
				// hated icons are only switched after confirmation, so they need no reset.
				hideAfterActionView();

				if (deleteDayUnpressed.getVisibility() != View.VISIBLE) {
					deleteDayUnpressed.setVisibility(View.VISIBLE);
					deleteDayPressed.setVisibility(View.INVISIBLE);
				}
			}
		});
	}

	private void loadCorrectBottomBarImages() {
		// The layout's starting state is left in place unless the database lists the day as
		// favorite or hated, in which case the pressed icon is shown.
		if (MainDAO.getInstance(getActivity()).selectSpecificFavDay(day)) {
			addToFavPressed.setVisibility(View.VISIBLE);
			addToFavUnpressed.setVisibility(View.INVISIBLE);
		}
		if (MainDAO.getInstance(getActivity()).selectSpecificHatedDay(day)) {
			addToHatedPressed.setVisibility(View.VISIBLE);
			addToHatedUnpressed.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void manageKeyBoardShown() {
		// Called back from the LinedEditText so the bar never covers the keyboard.
		bottomBar.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onPause() {
		// In dual pane the host receives the current text and the day is autosaved here; in single
		// pane the autosave happens through shouldGoBack.
		if(isDualPane()){
			if(text!=null && text.getText()!=null){
				((DualPaneCallback) getActivity()).setDayContent(text.getText().toString());
			}
			autosaveDay();
		}
		super.onPause();
		if (uiHelper != null) {
			uiHelper.onPause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (uiHelper != null) {
			uiHelper.onDestroy();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putBoolean(PENDING_PUBLISH_KEY, pendingPublishReauthorization);
		if (uiHelper != null) {
			uiHelper.onSaveInstanceState(outState);
		}
	}

	private boolean isDualPane() {
		// False for any host that does not implement DualPaneCallback, so every DualPaneCallback
		// cast below is only reached after this check.
		return (getActivity() instanceof DualPaneCallback && ((DualPaneCallback) getActivity()).isDualPane());
	}

	/**
	 * On session state change.
	 * 
	 * @param session
	 *            the session
	 * @param state
	 *            the state
	 * @param exception
	 *            the exception
	 */
	private void onSessionStateChange(Session session, SessionState state, Exception exception) {
		// The share text views are null until initFacebookFriendsDialogViews runs, and always null
		// for a fragment without a day.
		if (state.isOpened()) {


			if (tvClickToLogin != null) {
				tvClickToLogin.setVisibility(View.GONE);
			}
			if (tvCurrentlyLoggedIn != null) {
				tvCurrentlyLoggedIn.setVisibility(View.VISIBLE);
			}
			// The flag is cleared only by a token update, which is how the session reports newly
			// granted permissions.
			if (pendingPublishReauthorization && state.equals(SessionState.OPENED_TOKEN_UPDATED)) {
				pendingPublishReauthorization = false;
			}
		} else {
			if (tvClickToLogin != null) {
				tvClickToLogin.setVisibility(View.VISIBLE);		
			}
			if (tvCurrentlyLoggedIn != null) {
				tvCurrentlyLoggedIn.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Checks if is session active.
	 * 
	 * @return true, if is session active
	 */
	public static boolean isFcSessionActive() {
		// A missing session counts as logged out.
		Session session = Session.getActiveSession();
		return (session == null ? false : session.isOpened());
	}

	/**
	 * Publish story. Should be called only if you're sure that you're logged
	 * into facebook
	 */
	private void publishStory() {
		// Posts the day to the user's feed: a POST to me/feed with the title as name, a caption
		// string, the content as description, and fixed link and picture values; the request runs
		// on an async task.
		Session session = Session.getActiveSession();
		session.getPermissions();
		if (session != null && session.isOpened()) {
			loadingFace.setVisibility(View.VISIBLE);
			Bundle postParams = new Bundle();
			postParams.putString("name", day.getTitle());
			postParams.putString("caption", getResources().getString(R.string.published_info));
			postParams.putString("description", day.getContent());
			postParams.putString("link", "https://play.google.com/store/apps/details?id=com.daltafen");
			postParams.putString("picture", "http://app-maker.example/images/play_store_featured_924x400_280513.png");
			
			
			Request.Callback callback = new Request.Callback() {
				@Override
				public void onCompleted(Response response) {
					// The spinner is hidden on completion whether the request succeeded or failed.
					loadingFace.setVisibility(View.GONE);
					// a failed request has no graph object
					if (response.getGraphObject() != null) {
						JSONObject graphResponse = response.getGraphObject().getInnerJSONObject();
						try {
							graphResponse.getString("id");
						} catch (JSONException e) {
						}
					}
					FacebookRequestError error = response.getError();
					// The toast shows the SDK error message on failure, otherwise the success
					// string.
					if (error != null) {
						Toast.makeText(getActivity().getApplicationContext(), error.getErrorMessage(), Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getActivity().getApplicationContext(),
								getResources().getString(R.string.share_day_success), Toast.LENGTH_LONG).show();
					}
				}
			};

			Request request = new Request(session, "me/feed", postParams, HttpMethod.POST, callback);
			
			RequestAsyncTask task = new RequestAsyncTask(request);
			task.execute();
		}
	}

	/**
	 * Inits the share facebook friends dialog views.
	 */
	private void initFacebookFriendsDialogViews() {
		// getView() and parentView are the same view here, because onCreateView returned
		// parentView.
		shareDialogMail = (LinearLayout) getView().findViewById(R.id.ll_share_day_mail);
		shareDialogFace = (LinearLayout) getView().findViewById(R.id.ll_share_day_face);
		tvClickToLogin = (TextView) parentView.findViewById(R.id.tv_share_day_click_to_login);
		tvCurrentlyLoggedIn = (TextView) parentView.findViewById(R.id.tv_share_day_logged_in);
	}

	private void displayFcDialog() {
		llShareDay.setVisibility(View.VISIBLE);
		manageFcTextViews();
	}

	/**
	 * Manage fc text views.
	 */
	private void manageFcTextViews() {
		// Sets the same text state as onSessionStateChange, but reads it from the active session
		// each time the panel opens.
		if (isFcSessionActive()) {
			tvClickToLogin.setVisibility(View.GONE);
			tvCurrentlyLoggedIn.setVisibility(View.VISIBLE);
		} else {
			tvClickToLogin.setVisibility(View.VISIBLE);
			tvCurrentlyLoggedIn.setVisibility(View.GONE);
		}
	}

	@Override
	public void manageSingleTap() {
		// We will just hide the share day list
		if (llShareDay != null && llShareDay.getVisibility() == View.VISIBLE) {
			// A single tap first closes an open share panel; otherwise, while attached to an
			// activity, it shows a toast asking for a double tap.
			llShareDay.setVisibility(View.GONE);
		} else if (getActivity() != null) {

			Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.double_tap), Toast.LENGTH_SHORT).show();
		}
	}

	private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {

		// An empty subset returns true; each item is checked with superset.contains.
		for (String item : subset) {
			if (!superset.contains(item)) {
				return false;
			}
		}
		return true;
	}

	private void initEmptyThumbResource() {
		// Reads the paper_empty_thumb attribute from the style chosen by ThemesManager;
		// getResourceId falls back to 0 when the attribute is not set.
		TypedArray themesArray = getActivity().getTheme().obtainStyledAttributes(ThemesManager.getCorrectThemeId(getActivity()),
				new int[] { R.attr.paper_empty_thumb });
		// finally we get the resourceId we want
		mEmptyImageThumbResource = themesArray.getResourceId(0,0);
		// TypedArray must be recycled after use to return it to the shared pool.
		themesArray.recycle();
	}

	@Override
	public void refreshList() {
		// we don't reuire this from activity paper
	}

	@Override
	public void removeDay() {
		// we don't require this from activity paper
	}
	@Override
	public void refreshList(int action) {
		// action 0 shows favorite pressed and hated unpressed; 1 clears favorite only; 2 shows
		// hated pressed and clears favorite; 3 clears hated only; any other value changes nothing.
		if(action==0){
			addToFavPressed.setVisibility(View.VISIBLE);
			addToFavUnpressed.setVisibility(View.INVISIBLE);
			addToHatedUnpressed.setVisibility(View.VISIBLE);
			addToHatedPressed.setVisibility(View.INVISIBLE);
		} else if(action==1){
			addToFavUnpressed.setVisibility(View.VISIBLE);
			addToFavPressed.setVisibility(View.INVISIBLE);
		} else if(action==2){
			addToHatedPressed.setVisibility(View.VISIBLE);
			addToHatedUnpressed.setVisibility(View.INVISIBLE);
			addToFavUnpressed.setVisibility(View.VISIBLE);
			addToFavPressed.setVisibility(View.INVISIBLE);
		} else if(action==3){
			addToHatedUnpressed.setVisibility(View.VISIBLE);
			addToHatedPressed.setVisibility(View.INVISIBLE);
		}
	}

}
