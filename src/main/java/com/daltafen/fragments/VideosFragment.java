/*
 * Shows one day's videos in a multi-column list, with a custom action bar that switches between a
 * normal mode (import, record, close) and a delete mode with a selection counter. The in-memory
 * list allVideos is built from MainDAO for the day named in the activity intent, plus any videos
 * passed in the intent. It is then handed, with this fragment, to AsynchVideoFrameLoader. When the
 * list changes it is written back through AsynchVideoSaver, and removed paths go to
 * AsynchDeleteTaskVideo. The action bar must be inflated before the list view, and the adapter
 * must exist before any loader or item callback touches it.
 */
package com.daltafen.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.huewu.pla.lib.MultiColumnListView;
import com.daltafen.CustomVideoFolderActivity;
import com.daltafen.GalleryActivity;
import com.daltafen.PaidActivity;
import com.daltafen.R;
import com.daltafen.VideoRecorderActivity;
import com.daltafen.adapters.PinterestGalleryVideoAdapter;
import com.daltafen.cmn.Day;
import com.daltafen.cmn.GalleryVideoBaseObject;
import com.daltafen.db.MainDAO;
import com.daltafen.gallery.GalleryItemsListeners;
import com.daltafen.utils.Consts;

import java.util.ArrayList;

public class VideosFragment extends SherlockFragment implements GalleryItemsListeners {
	/**
	 * The day's video list across reloads: rebuilt in onActivityResult, trimmed by
	 * deleteSelectedVideos, and the source for every save and frame load. Its size is checked
	 * against Consts.MAX_CHOSEN_VIDEOS before importing or recording.
	 */
	private ArrayList<GalleryVideoBaseObject> allVideos;

	/**
	 * Read from the activity intent's "day_object" extra in onCreateView; it keys DAO reads, saves
	 * and deletes, and is forwarded to the import screen.
	 */
	private Day day;
	private PinterestGalleryVideoAdapter mVideoAdapter;
	private MultiColumnListView mAdapterView;
	private RelativeLayout mParentView;
	
	/**
	 * Action bar layout inflated in initCustomView and handed to GalleryActivity; the views below
	 * are its children, shown or hidden as the mode changes.
	 */
	private RelativeLayout mCustomView;
	private ImageView mCustomViewVideoCamera;
	private ImageView mCustomViewNewVideos;
	private ImageView mCustomViewIcLauncher;
	
	private ImageView mCustomViewTickOk;
	private TextView mCustomViewDeleteCounter;
	private TextView mCustomViewSelected;
	private ImageView mCustomViewDeleteIcon;
	private View mCustomViewDelimiter;
	
	private ImageView mEmptyGalleryView;

	/**
	 * Adds only to the adapter, not to allVideos, and needs mVideoAdapter, so it works only after
	 * initView has run.
	 */
	public void addToAdapter(GalleryVideoBaseObject galleryVideoBaseObject) {
		mVideoAdapter.add(galleryVideoBaseObject);
	}

	/**
	 * Decides from allVideos, not from the adapter count: the empty image shows for zero videos,
	 * otherwise it is hidden and the adapter is told to redraw.
	 */
	public void defineIsEmpty() {
		if (allVideos.size()==0){
			mEmptyGalleryView.setVisibility(View.VISIBLE);
		} else {
			mEmptyGalleryView.setVisibility(View.GONE);			
			mVideoAdapter.notifyDataSetChanged();		
		}
	}
	
	/**
	 * An item counts as selected when isVisibility() is true. Its path is collected, and the first
	 * allVideos entry with an equal path is removed, so a duplicate path keeps its other copies.
	 * The adapter itself is not changed here.
	 */
	private void deleteSelectedVideos() {
		ArrayList<String> allVideosToBeDeleted = new ArrayList<String>();
		if (mVideoAdapter != null) {
			for (int i=0;i<mVideoAdapter.getCount();i++){
				if (mVideoAdapter.getItem(i).isVisibility()){
					allVideosToBeDeleted.add(mVideoAdapter.getItem(i).getPath());
					for (int j=0;j<allVideos.size();j++){
						if (allVideos.get(j).getPath().equals(mVideoAdapter.getItem(i).getPath())){
							allVideos.remove(j);
							break;
						}
					}
				}
			}
		}
		// The delete task starts only when at least one item was selected.
		if (allVideosToBeDeleted.size() > 0) {
			new AsynchDeleteTaskVideo(this, day, allVideosToBeDeleted).execute();
		}
	}

	/**
	 * Reads the MediaStore DATA column from the first row for the URI, or returns an empty string
	 * when the cursor has no rows. getColumnIndexOrThrow throws IllegalArgumentException if the
	 * column is absent.
	 */
	private String exportPathFromVideoUri(Uri videoUri) throws NullPointerException {
		String videoPath = "";
		String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID};		
		Cursor cursor = getActivity().managedQuery(videoUri, proj, null, null, null);
		int file_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		if (cursor.moveToFirst()) {
		       videoPath = cursor.getString(file_ColumnIndex);
		}
		return videoPath;
	}

	public LayoutInflater getInflater() {
		return (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	/**
	 * Restores the normal buttons and resets the counter text to "0", which
	 * showAbCustomViewEditMode parses as the base for the next count.
	 */
	public void hideAbCustomViewEditMode() {
		mCustomViewNewVideos.setVisibility(View.VISIBLE);
		mCustomViewVideoCamera.setVisibility(View.VISIBLE);
		mCustomViewIcLauncher.setVisibility(View.VISIBLE);
		
		mCustomViewDeleteIcon.setVisibility(View.GONE);
		mCustomViewDelimiter.setVisibility(View.GONE);
		mCustomViewTickOk.setVisibility(View.GONE);
		
		mCustomViewDeleteCounter.setVisibility(View.GONE);
		mCustomViewSelected.setVisibility(View.GONE);
		mCustomViewDeleteCounter.setText("0");
	}
		
	/**
	 * At or above Consts.MAX_CHOSEN_VIDEOS this opens PaidActivity instead of the folder picker.
	 * Below it, the picker gets the day and the current count; for example, with a limit of 5 and
	 * 4 videos, the picker opens with count 4.
	 */
	private void importVideo() {
		Intent intent = new Intent(getActivity(), CustomVideoFolderActivity.class);
		intent.putExtra("day_object", day);
		if (allVideos!=null && allVideos.size()>=Consts.MAX_CHOSEN_VIDEOS) {
			Intent intentPaid = new Intent(getActivity(), PaidActivity.class);
			intentPaid.putExtra("key_fra_more_info", "videos");
			getActivity().startActivity(intentPaid);
		} else {
			intent.putExtra("key_videos_current_count", allVideos.size());
			startActivity(intent);
		}
	}
	
	/**
	 * initCustomView must run first, because mCustomView is null until it is inflated there.
	 */
	private void initActivityCustomAb() {
		initCustomView();
		((GalleryActivity)getActivity()).setVideosCustomFragment(mCustomView);
	}
	
	private void initCustomView() {
		mCustomView = (RelativeLayout) getInflater().inflate(R.layout.gallery_custom_videos_ab, null);

		mCustomViewTickOk = (ImageView) mCustomView.findViewById(R.id.gallery_custom_ab_tick_ok);
		mCustomViewDelimiter = mCustomView.findViewById(R.id.gallery_custom_ab_delimiter);

		mCustomViewDeleteCounter = (TextView) mCustomView.findViewById(R.id.gallery_custom_delete_counter);
		mCustomViewDeleteIcon = (ImageView) mCustomView.findViewById(R.id.gallery_custom_ab_delete);

		mCustomViewVideoCamera = (ImageView) mCustomView.findViewById(R.id.actionbar_icon_video_camera);
		mCustomViewNewVideos = (ImageView) mCustomView.findViewById(R.id.actionbar_icon_new);

		mCustomViewSelected = (TextView) mCustomView.findViewById(R.id.gallery_custom_selected_tv);
		mCustomViewIcLauncher = (ImageView) mCustomView.findViewById(R.id.gallery_custom_icon_launcher);
		
		/* TICK OK - confirm deletion */
		mCustomViewTickOk.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Deletion runs before the action bar is reset, so the selection state is read
				// before the counter goes back to "0".
				deleteSelectedVideos();
				hideAbCustomViewEditMode();
			}
		});

		/* DELETE */
		mCustomViewDeleteIcon.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The delete icon only reveals the confirming tick and delimiter; nothing is
				// removed until the tick is pressed.
				mCustomViewTickOk.setVisibility(View.VISIBLE);
				mCustomViewDelimiter.setVisibility(View.VISIBLE);
			}
		});
		
		/* CAMERA */
		mCustomViewVideoCamera.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// The same limit check as importVideo guards recording.
				if (allVideos!=null && allVideos.size()>=Consts.MAX_CHOSEN_VIDEOS) {
					Intent intentPaid = new Intent(getActivity(), PaidActivity.class);
					intentPaid.putExtra("key_fra_more_info", "videos");
					getActivity().startActivity(intentPaid);
				} else {
					startVideoRecorder();
				}
			}
		});
		
		/* NEW VIDEOS - go import new videos */
		mCustomViewNewVideos.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				importVideo();
			}
		});

		/* LAUNCHER - close the gallery */
		mCustomViewIcLauncher.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});		
	}
	
	private void initEmptyView() {
		mEmptyGalleryView = (ImageView)mParentView.findViewById(R.id.fragment_gallery_video_empty);
		mEmptyGalleryView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				importVideo();				
			}
		});
		
	}
	
	/**
	 * The adapter starts empty and is filled later. Registering this fragment as its action
	 * listener routes item taps and long presses to onItemClick and onLongItemClick.
	 */
	private void initView(LayoutInflater inflater) {
		mParentView = (RelativeLayout) inflater.inflate(R.layout.fragment_video_gallery, null);
		mAdapterView = (MultiColumnListView) mParentView.findViewById(R.id.list);
		mVideoAdapter = new PinterestGalleryVideoAdapter(getActivity(), new ArrayList<GalleryVideoBaseObject>(0));
		mVideoAdapter.setActionListener(this);
		mAdapterView.setAdapter(mVideoAdapter);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			// On success the list is rebuilt. It contains the new recording (from the recorder) first,
			// then every stored video for the day, and the adapter is cleared so the loader can
			// refill it.
			allVideos = new ArrayList<GalleryVideoBaseObject>();
			mVideoAdapter.clear();
			// Only a recorder result carries a URI and a "duration" extra; any other OK result
			// just reloads the stored videos.
			if (requestCode == GalleryActivity.VIDEORECORDER_REQUEST_CODE) {
				Uri videoUri = data.getData();
				int duration = data.getExtras().getInt("duration");
				// The recording's path is stored as the URI string, which onItemClick later parses
				// back with Uri.parse.
				allVideos.add(new GalleryVideoBaseObject(null, duration, false, videoUri.toString()));
			}
			allVideos.addAll(MainDAO.getInstance(getActivity()).selectAllVideosForDay(day));
			new AsynchVideoFrameLoader(this, allVideos).execute();
			// The rebuilt list, including any new recording, is saved for the day.
			saveChosenVideos(day);
		}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		setRetainInstance(false);
		// The action bar is inflated first, so mCustomView is already set when it is passed to
		// GalleryActivity again below.
		initActivityCustomAb();
		day = (Day) getActivity().getIntent().getSerializableExtra("day_object");
		allVideos = MainDAO.getInstance(getActivity()).selectAllVideosForDay(day);
		@SuppressWarnings("unchecked")
		ArrayList<GalleryVideoBaseObject> selectedVideos = (ArrayList<GalleryVideoBaseObject>) getActivity().getIntent().getExtras().get("videos_uri");
		if (selectedVideos != null && selectedVideos.size()>0) {
			for (int i=0;i<selectedVideos.size();i++){
				allVideos.add(selectedVideos.get(i));
			}
			((GalleryActivity)getActivity()).setVideosCustomFragment(mCustomView);
			((GalleryActivity)getActivity()).setCurrentActiveFragment(2);
			// Removing the extra stops a later onCreateView with the same intent from appending
			// and saving the same videos again.
			getActivity().getIntent().removeExtra("videos_uri");
			saveChosenVideos(day);
		}
		// The list, adapter and empty view are created before the frame loader is started with
		// this fragment.
		initView(inflater);
		initEmptyView();
		new AsynchVideoFrameLoader(this, allVideos).execute();
		return mParentView;
	}
	
	@Override
	public void onItemClick(int position) {
		Intent intent = new Intent();
        intent.setAction(android.content.Intent.ACTION_VIEW);
        // The stored path is treated as a URI string and opened by any viewer registered for
        // video/mp4.
        Uri videoUri = Uri.parse(mVideoAdapter.getItem(position).getPath());
        intent.setDataAndType(videoUri, "video/mp4");
        startActivity(intent);
	}	
	
	@Override
	public void onLongItemClick(int position, boolean increment) {
		showAbCustomViewEditMode(increment);
	}
	/**
	 * Reloads from allVideos, which deleteSelectedVideos has already trimmed, after emptying the
	 * adapter.
	 */
	public void refreshAdapterOnDeleteVideo() {
		mVideoAdapter.clear();
		if (mVideoAdapter != null && allVideos != null) {
			new AsynchVideoFrameLoader(this, allVideos).execute();
		}
	}
	
	/**
	 * The selection count lives only in the counter's text: it is parsed, then raised or lowered
	 * by one. For example, "1" lowered to "0" leaves edit mode, and hideAbCustomViewEditMode keeps
	 * the text at "0".
	 */
	public void showAbCustomViewEditMode(boolean increment) {
		mCustomViewNewVideos.setVisibility(View.GONE);
		mCustomViewVideoCamera.setVisibility(View.GONE);
		mCustomViewIcLauncher.setVisibility(View.GONE);
		
		mCustomViewDeleteIcon.setVisibility(View.VISIBLE);
		mCustomViewDeleteCounter.setVisibility(View.VISIBLE);
		mCustomViewSelected.setVisibility(View.VISIBLE);

		if (increment){
			mCustomViewDeleteCounter.setText("" + (Integer.valueOf(mCustomViewDeleteCounter.getText().toString()) + 1));
		} else{
			mCustomViewDeleteCounter.setText("" + (Integer.valueOf(mCustomViewDeleteCounter.getText().toString()) - 1));			
			if (Integer.valueOf(mCustomViewDeleteCounter.getText().toString()) == 0){
				hideAbCustomViewEditMode();
			}
		}
	}
	
	/**
	 * Saves the whole allVideos field for the given day; the list comes from the field, not from a
	 * parameter.
	 */
	private void saveChosenVideos(Day day) {
		new AsynchVideoSaver(getActivity(), day, allVideos).execute();
	}
	
	private void startVideoRecorder() {
		// The recorder activity is launched only on API levels above 10. VIDEORECORDER_REQUEST_CODE is
		// matched in onActivityResult.
		if(Build.VERSION.SDK_INT>Build.VERSION_CODES.GINGERBREAD_MR1){
			Intent intent = new Intent(getActivity(), VideoRecorderActivity.class);
			startActivityForResult(intent, GalleryActivity.VIDEORECORDER_REQUEST_CODE);
			}	
	    else
	    	Toast.makeText(getActivity(), "Sorry your device do not support that videorecorder", Toast.LENGTH_LONG).show();
	}	
}
