package com.daltafen.fragments;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.huewu.pla.lib.MultiColumnListView;
import com.daltafen.CustomPhotoFolderActivity;
import com.daltafen.GalleryActivity;
import com.daltafen.ImageActivity;
import com.daltafen.PaidActivity;
import com.daltafen.R;
import com.daltafen.DaltaFenAppContext;
import com.daltafen.adapters.PinterestGalleryPhotoAdapter;
import com.daltafen.cmn.Day;
import com.daltafen.cmn.GalleryBaseObject;
import com.daltafen.db.MainDAO;
import com.daltafen.gallery.FullScreenSliderable;
import com.daltafen.gallery.GalleryItemsListeners;
import com.daltafen.utils.Consts;

import java.util.ArrayList;
import java.util.List;

public class PhotosFragment extends SherlockFragment implements
		FullScreenSliderable, GalleryItemsListeners {

	/** Photos objects, chosen from gallery */
	private List<String> allPhotoObjects;
	/** Day whose photos are shown */
	private Day day;
	/** Total view of this fragment */
	private RelativeLayout mParentView;
	/**
	 * Your Diary app context - used for distinguishing is loading photos
	 * gallery a first time
	 */
	private DaltaFenAppContext mAppContext;
	/** Adapter for pinterest style view */
	private PinterestGalleryPhotoAdapter mPinterestAdapter;

	/** Image, blinking - now it is only arrow */
	private ImageView mPromptToClickImage;

	/** Button Ok, giving user permission to go editing*/
	private View mPromptToClickBtn;
	/** Standart image view to place new photos here, if empty */
	private ImageView mEmptyGalleryView;

	/** Container object for Actionbar Icons if user wants to add new photos */
	private RelativeLayout mCustomView;
	/** Icon starting import of new photos */
	private ImageView mCustomViewNewPhotos;
	/** Ic launcher closing the gallery */
	private ImageView mCustomViewIcLauncher;
	/** Icon starting deleting of selected photos */
	private ImageView mCustomViewDeleteIcon;
	/** Tick ok for deleteing photo*/
	private ImageView mCustomViewTickOk;
	/** Is just delimiter for visual adding ic*/
	private View mCustomViewDelimiter;
	/** Counter for deleted photos */
	private TextView mCustomViewDeleteCounter;
	/** Window with text "selected" in ab*/
	private TextView mCustomViewSelected;

	private ImageView mCustomViewCameraIcon;

	/** Caller for launching add photos */
	private static final int IMPORT_FROM_CAMERA = 1;
	public static final int IMPORT_FROM_GALLERY = 2;

	private Uri imageCaptureUri;

	private static final String CAMERA_IMAGE_URI = "cameraImageUri";

	/**
	 * Standart empty constructor
	 */
	public PhotosFragment() {
	}
	
	/**
	 * The day argument is ignored. The day is read from the activity intent in onCreateView.
	 */
	public PhotosFragment (Day day) {
	}

	/**
	 * My pinterest view - custom grid view
	 */
	private MultiColumnListView mAdapterView;

	public LayoutInflater getInflater() {

		return (LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The application context is cast to DaltaFenAppContext, whose prefs keep the first-time
		// prompt flag.
		mAppContext = (DaltaFenAppContext) getActivity()
				.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// The action bar custom view is built before the intent is read. This is because
		// initActivityCustomAb only inflates icons and hands them to GalleryActivity.
		setHasOptionsMenu(true);
		setRetainInstance(false);
		initActivityCustomAb();

		ArrayList<String> selectedStrings = getActivity()
				.getIntent().getStringArrayListExtra("photos_uri");
		day = (Day) getActivity().getIntent().getSerializableExtra("day_object");
		allPhotoObjects = MainDAO.getInstance(getActivity())
				.selectAllPhotosForDay(day);
		initViews(inflater);

		if(selectedStrings != null && selectedStrings.size() > 0) {
			
			for(int i = 0; i< selectedStrings.size(); i++) {
				// Each path is inserted at index 0, so the picked photos end up in reverse of
				// their order in the extra and ahead of the day's stored photos. For picks [a, b]
				// and stored [x], the list becomes [b, a, x].
				allPhotoObjects.add(0, selectedStrings.get(i));
			}
			// The extra is removed once it is merged, so a later onCreateView on the same activity
			// intent does not add the same paths a second time.
			getActivity().getIntent().removeExtra("photos_uri");
		
			// The first-time long-click prompt is shown only when new photos arrived through the
			// intent, and then the merged list is saved.
			checkPromptToLongClick();
			saveChosenPhotos(day);
		} else {
			((GalleryActivity)getActivity()).manageCorrectTabToBeDisplayed();
		}
		addObjectsToAdapter();
		return mParentView;
	}

	/**
	 * Initialize ab with custom view
	 */
	private void initActivityCustomAb() {

		initCustomView();

		((GalleryActivity) getActivity())
				.setPhotosCustomFragment(mCustomView);

		((GalleryActivity) getActivity()).setDefaultCustomAb(mCustomView);
	}

	/**
	 * Initialize custom view
	 */
	private void initCustomView() {

		mCustomView = (RelativeLayout) getInflater().inflate(
				R.layout.gallery_custom_photos_ab, null);
		mCustomViewTickOk = (ImageView) mCustomView
				.findViewById(R.id.gallery_custom_ab_tick_ok);
		mCustomViewDelimiter = mCustomView
				.findViewById(R.id.gallery_custom_ab_delimiter);
		mCustomViewDeleteCounter = (TextView) mCustomView
				.findViewById(R.id.gallery_custom_delete_counter);
		mCustomViewDeleteIcon = (ImageView) mCustomView
				.findViewById(R.id.gallery_custom_ab_delete);
		mCustomViewCameraIcon = (ImageView) mCustomView
				.findViewById(R.id.actionbar_icon_camera);
		mCustomViewNewPhotos = (ImageView) mCustomView
				.findViewById(R.id.actionbar_icon_new);
		mCustomViewSelected = (TextView)mCustomView.findViewById(R.id.gallery_custom_selected_tv);
		mCustomViewIcLauncher = (ImageView) mCustomView
				.findViewById(R.id.gallery_custom_icon_launcher);

		mCustomViewTickOk.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				deleteSelectedPhotos();
				hideAbCustomViewEditMode();
			}
		});

		mCustomViewDeleteIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				mCustomViewTickOk.setVisibility(View.VISIBLE);
				mCustomViewDelimiter.setVisibility(View.VISIBLE);
			}
		});

		mCustomViewCameraIcon.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// This is the same MAX_CHOSEN_PICS limit that importPhoto applies, checked before
				// the camera is started.
				if (allPhotoObjects.size() >= Consts.MAX_CHOSEN_PICS) {

					Intent intent = new Intent(getActivity(), PaidActivity.class);
					intent.putExtra("key_fra_more_info", "photos");
					getActivity().startActivity(intent);
				} else {
					startCamera();
				}
			}
		});

		mCustomViewNewPhotos.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				importPhoto();
			}
		});

		mCustomViewIcLauncher.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				getActivity().finish();
			}
		});
	}

	/**
	 * Shows the edit mode of the ab and updates the selected counter
	 * 
	 * @param increment
	 *            - true to increase the counter, false to decrease it
	 */
	public void showAbCustomViewEditMode (boolean increment) {
		
		
		mCustomViewNewPhotos.setVisibility(View.GONE);
		mCustomViewCameraIcon.setVisibility(View.GONE);
		mCustomViewIcLauncher.setVisibility(View.GONE);
		
		mCustomViewDeleteIcon.setVisibility(View.VISIBLE);
		mCustomViewDeleteCounter.setVisibility(View.VISIBLE);
		mCustomViewSelected.setVisibility(View.VISIBLE);
		
		if (increment) {
			
			// The counter text is parsed back as an integer, so it has to hold a plain number.
			// hideAbCustomViewEditMode resets it to "0" for this reason.
			mCustomViewDeleteCounter
					.setText(""
							+ (Integer.valueOf(mCustomViewDeleteCounter.getText()
									.toString()) + 1));
		} else {
			
			mCustomViewDeleteCounter
					.setText(""
							+ (Integer.valueOf(mCustomViewDeleteCounter.getText()
									.toString()) - 1));
			
			
			// Leaving edit mode when the count falls to zero restores the normal add, camera and
			// close icons.
			if(Integer.valueOf(mCustomViewDeleteCounter.getText()
					.toString()) == 0) {
				
				hideAbCustomViewEditMode ();
			}
		}
	}
	
	public void hideAbCustomViewEditMode () {
		
		mCustomViewNewPhotos.setVisibility(View.VISIBLE);
		mCustomViewCameraIcon.setVisibility(View.VISIBLE);
		mCustomViewIcLauncher.setVisibility(View.VISIBLE);
		
		mCustomViewDeleteIcon.setVisibility(View.GONE);
		mCustomViewDelimiter.setVisibility(View.GONE);
		mCustomViewTickOk.setVisibility(View.GONE);
		mCustomViewDeleteCounter.setVisibility(View.GONE);
		mCustomViewSelected.setVisibility(View.GONE);
		mCustomViewDeleteCounter.setText("0");
	}
	/**
	 * Method used to check if the first time to load photos and if so, display
	 * prompt
	 */
	private void checkPromptToLongClick() {

		if (mAppContext
				.getPrefs()
				.getBoolean(
						DaltaFenAppContext.FIRST_TIME_LOADING_GALLERY,
						true)) {

			mPromptToClickImage.setVisibility(View.VISIBLE);
			mPromptToClickBtn.setVisibility(View.VISIBLE);
			mPromptToClickBtn.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					// Once the user taps OK, the flag is stored as false, so the prompt is never
					// shown again.
					mAppContext
							.getPrefs()
							.edit()
							.putBoolean(
									DaltaFenAppContext.FIRST_TIME_LOADING_GALLERY,
									false).commit();
					mPromptToClickImage.setVisibility(View.GONE);
					mPromptToClickBtn.setVisibility(View.GONE);
				}
			});
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (resultCode == Activity.RESULT_OK) {

			// The list is rebuilt instead of appended to. After a camera capture the new path
			// comes first, and then the day's stored photos follow, so the new shot appears at the
			// top.
			allPhotoObjects = new ArrayList<String>();
			
			if (requestCode == IMPORT_FROM_CAMERA) {
	
				allPhotoObjects.add(exportPathFromImageUri(imageCaptureUri));
				checkPromptToLongClick();
			} 
			// Any RESULT_OK reloads from storage, not only a camera result. For other request
			// codes the list is simply the day's stored photos again.
			allPhotoObjects.addAll(MainDAO.getInstance(getActivity())
					.selectAllPhotosForDay(day));
			mPinterestAdapter.clear();
			if(allPhotoObjects != null && allPhotoObjects.size() > 0) {
				
				for(int i=0; i < allPhotoObjects.size(); i++) {
					
					mPinterestAdapter.add(
							new GalleryBaseObject(false, allPhotoObjects.get(i)));
				}
			}
			
			// The merged list is saved for the day straight after every successful result,
			// including when nothing was added.
			saveChosenPhotos(day);
			defineIsEmpty();
		} else if (requestCode == IMPORT_FROM_CAMERA && imageCaptureUri != null) {
			// No picture was taken, so the empty row that startCamera made for it is removed.
			getActivity().getContentResolver().delete(imageCaptureUri, null, null);
		}
	}

	/**
	 * Initializing of default views - without custom ActionBar
	 * 
	 * @param inflater
	 *            -
	 *            Inflater used for inflating views
	 */
	private void initViews(LayoutInflater inflater) {

		mParentView = (RelativeLayout) inflater.inflate(
				R.layout.fragment_photo_gallery, null);

		mPromptToClickImage = (ImageView) mParentView
				.findViewById(R.id.fragment_gallery_hold_iv);
		mPromptToClickBtn = mParentView
				.findViewById(R.id.fragment_gallery_hold_btn_ok);

		mAdapterView = (MultiColumnListView) mParentView
				.findViewById(R.id.list);
		mPinterestAdapter = new PinterestGalleryPhotoAdapter(getActivity(),
				new ArrayList<GalleryBaseObject>(0));
		mPinterestAdapter.setActionListener(this);
		mAdapterView.setAdapter(mPinterestAdapter);

		mEmptyGalleryView = (ImageView) mParentView
				.findViewById(R.id.fragment_gallery_empty);
		mEmptyGalleryView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				importPhoto();
			}
		});
	}

	/**
	 * Begin saving of chosen photos asynchronous
	 */
	private void saveChosenPhotos(Day day) {

		new AsynchPhotoSaver(getActivity(), day, allPhotoObjects).execute();
	}

	/**
	 * This method invokes import of photos. It measures which photo objects
	 * count is currently selected, and if less than MAX_CHOSEN_PICS, begin
	 * custom importing. Else shows intent to user for additional payment
	 */
	public void importPhoto() {

		Intent intent = new Intent(getActivity(), CustomPhotoFolderActivity.class);
		intent.putExtra("day_object", day);
		// When the limit is reached, PaidActivity is opened instead and the folder intent built
		// above goes unused.
		if (allPhotoObjects!= null && allPhotoObjects.size() >= Consts.MAX_CHOSEN_PICS) {

			Intent intentPaid = new Intent(getActivity(), PaidActivity.class);
			intentPaid.putExtra("key_fra_more_info", "photos");
			getActivity().startActivity(intentPaid);
		} else {
			// This line runs only in the else branch. A null list would throw here, because the
			// null check above only guards the limit test.
			intent.putExtra("key_photos_current_count", allPhotoObjects.size());
			startActivity(intent);
		}
	
	}

	/**
	 * Begin camera procedure
	 */
	public void startCamera() {
		
		String fileName = System.currentTimeMillis()
				+ ".jpg";
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.Media.TITLE, fileName);
		values.put(MediaStore.Images.Media.DESCRIPTION,
				"Image capture by camera");
		values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
		// An empty MediaStore row is created first and its uri is passed as EXTRA_OUTPUT, so the
		// camera writes into it. The uri is kept in a field because the capture result is read
		// back from it in onActivityResult.
		imageCaptureUri = getActivity().getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, imageCaptureUri);
		// Quality 0 is the lowest value for this extra.
		intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
		startActivityForResult(intent, IMPORT_FROM_CAMERA);
	
	}

	/**
	 * Method used to check correct states of empty chosen photos view
	 */
	public void defineIsEmpty() {

		if (allPhotoObjects.size() == 0) {

			mEmptyGalleryView.setVisibility(View.VISIBLE);
		} else {

			mEmptyGalleryView.setVisibility(View.GONE);
			// The adapter is only notified when the list is non-empty. When the list is empty, the
			// placeholder image covers the grid instead.
			mPinterestAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Get path, using image's uri
	 * 
	 * @param imageUri
	 *            - Image uri registered in media store
	 * @return String - path to image or empty string if no row was found
	 */
	private String exportPathFromImageUri(Uri imageUri)
			throws NullPointerException {

		String imagePath = "";
		// these are the columns we are interested in
		String[] proj = { MediaStore.Images.ImageColumns.DATA,
				BaseColumns._ID, MediaStore.Images.ImageColumns.ORIENTATION };
		// managedQuery ties the cursor's lifecycle to the activity, which is why it is not closed
		// here. The first row's DATA column gives the file path.
		Cursor cursor = getActivity().managedQuery(imageUri, proj, // Which
																	// columns
																	// to
																	// return
				null, // WHERE clause; which rows to return (all rows)
				null, // WHERE clause selection arguments (none)
				null); // Order-by clause

		// we'll return the path for the first entry
		// get column indexes for the ones we are interested in
		int file_ColumnIndex = cursor
				.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
		// Moves the cursor to the first element. Returns false if there are no
		// elements in the cursor
		if (cursor.moveToFirst()) {
			// if there is an element, get the data from it
			imagePath = cursor.getString(file_ColumnIndex);
		}
		return imagePath;

	}

	public String getRealPathFromURI(Uri contentUri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		String result = null;
		Cursor cursor = getActivity().getContentResolver().query(contentUri,
				proj, null, null, null);
		if (cursor == null) {
			result = null;
		} else {
			int column_index = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			// If the query returns no rows, moveToFirst is false and getString reads from an
			// invalid position.
			cursor.moveToFirst();
			result = cursor.getString(column_index);
			cursor.close();
		}
		return result;
	}

	@Override
	public void loadImagesForPager(int position) {
		// An empty grid sends the click to import instead of opening the pager.
		if (mPinterestAdapter.getCount() == 0) {
			importPhoto();
		} else {
			Intent intent = new Intent(getActivity(), ImageActivity.class);
			intent.putExtra(ImageActivity.POSITION, position);
			// The list is cast to ArrayList for the extra. This works because every assignment in
			// this class stores an ArrayList, or whatever selectAllPhotosForDay returns.
			intent.putExtra(ImageActivity.IMAGES, (ArrayList<String>) allPhotoObjects);
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// The capture uri is kept across recreation, because the activity may be destroyed while
		// the camera app is in front. Without it, onActivityResult would read a null uri.
		if (imageCaptureUri != null) {
			outState.putString(CAMERA_IMAGE_URI, imageCaptureUri.toString());
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The saved uri is restored before defineIsEmpty, so a pending camera result can still
		// find its MediaStore row.
		if (savedInstanceState != null) {
			if (savedInstanceState.containsKey(CAMERA_IMAGE_URI)) {
				imageCaptureUri = Uri.parse(savedInstanceState
						.getString(CAMERA_IMAGE_URI));
			}
		}

		// This runs after onCreateView has filled both the list and the adapter, so the empty
		// placeholder reflects the day's photos.
		defineIsEmpty();
	}

	@Override
	public void onItemClick(int position) {
		
		loadImagesForPager(position);
	}
	
	@Override
	public void onLongItemClick(int position, boolean visibility) {
	
		showAbCustomViewEditMode(visibility);
	}
	/**
	 * Allows to delete chosen photos from gallery
	 */
	public void deleteSelectedPhotos () {
		
		ArrayList<String> allPhotos = new ArrayList<String>();
		if(mPinterestAdapter != null) {
			
			for(int i=0; i < mPinterestAdapter.getCount(); i++) {
				
				// Items marked visible are the ones selected for deletion. Their paths are removed
				// from the list by value, which removes the first equal entry only.
				if(mPinterestAdapter.getItem(i).isVisibility()) {
					
					allPhotos.add(mPinterestAdapter.getItem(i).getPath());
					allPhotoObjects.remove(mPinterestAdapter.getItem(i).getPath());
				}
			}
		}
		
		if(allPhotos.size() > 0) {
			
			// Deletion from storage runs in the background and is only started when at least one
			// photo was selected.
			new AsynchDeleteTaskPhoto(this, day, allPhotos).execute();
		}
	}
	/**
	 * Allows apadter to refresh after deleting notes
	 */
	public void refreshAdapterOnDeletePhoto () {
		
		// mPinterestAdapter is dereferenced here, before the null check on the next line, so that
		// check never protects this call.
		mPinterestAdapter.clear();
		
		if(mPinterestAdapter != null && allPhotoObjects != null) {
			
			for (int i=0; i < allPhotoObjects.size(); i++) {
				
				mPinterestAdapter.add(
						new GalleryBaseObject(false, allPhotoObjects.get(i)));
			}
		}
	}
	
	/**
	 * Adds all loaded objects to adapter
	 */
	private void addObjectsToAdapter () {
		
		// This only appends to the adapter and does not clear it first, so it must run just once,
		// on a freshly created adapter.
		if(allPhotoObjects != null && allPhotoObjects.size() > 0) {
			
			for(int i=0; i < allPhotoObjects.size(); i++) {
				
				mPinterestAdapter.add(
						new GalleryBaseObject(false, allPhotoObjects.get(i)));
			}
		}
	}
}
