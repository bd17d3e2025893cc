/*
 * Shows the audio clips saved for one Day as a list, and lets the user import clips, record new
 * ones with the microphone, play a clip in an outside player and select clips for deletion.
 * onCreateView reads the Day and any newly chosen audio paths from the host activity's intent. It
 * merges them into mAllAudioPaths and saves the list on a background task. mAllAudioPaths is the
 * shared store: adds and deletes change it first, and the adapter is then rebuilt from it. The
 * recording panel moves through stopped, started and finished microphone states. Its Ok button
 * inserts the file into the media store and puts the returned content URI at the top of the list.
 */
package com.daltafen.fragments;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.daltafen.CustomAudioFolderActivity;
import com.daltafen.GalleryActivity;
import com.daltafen.PaidActivity;
import com.daltafen.R;
import com.daltafen.adapters.AudioMainAdapter;
import com.daltafen.cmn.Day;
import com.daltafen.cmn.GalleryBaseObject;
import com.daltafen.db.MainDAO;
import com.daltafen.gallery.GalleryItemsListeners;
import com.daltafen.interfaces.AudioRecordable;
import com.daltafen.utils.Consts;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Passing itself to the adapter through setActionListener makes it receive the adapter's item
 * click and long-click callbacks.
 */
public class AudiosFragment extends SherlockFragment implements GalleryItemsListeners, AudioRecordable {

    private AudioMainAdapter mAudioAdapter;
    /**
     * Holds plain file paths and content URI strings mixed together, newest first; each adapter
     * item is built from one entry.
     */
    private List<String> mAllAudioPaths;

 

    private RelativeLayout mParentView;
    private Day day;
    private TextView mCustomViewDeleteCounter, mCustomViewSelected;
    private ListView mListAudio;

    private RelativeLayout mCustomView;
    private ImageView mCustomViewIcLauncher;
    private ImageView mCustomViewTickOk;
    private ImageView mCustomViewDeleteIcon;

    private View mCustomViewDelimiter;
    private ImageView mCustomViewNewAudios;
    private ImageView mCustomViewAudioRecorderIcon;
    private ImageView mEmptyGalleryAudioView;

    private RelativeLayout mRecordingMainRl;
    private TextView mStartMicrophone;
    private TextView mStopMicrophone;
    private TextView mFinishedMicrophone;

    private ImageView mRecorderCancel;
    private ImageView mRecorderOk;
    private ImageView mMicrophoneImageStopped;
    private ImageView mMicrophoneImageStarted;
    private ImageView mMicrophoneImageFinished;
    private Chronometer mChronometer;

    private static final int IMPORT_FROM_RECORDER = 1;
    public static final int IMPORT_FROM_AUDIO_LIST = 2;

    private MediaRecorder mRecorder;

    /**
     * Absolute path of the recording in progress or just finished; it is null after a reset or a
     * re-record.
     */
    private String mFileName;
    /**
     * Content URI returned by the media store insert, stored in the list as a string.
     */
    private Uri mNewUri;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

	// Builds the action bar view first and hands it to the host activity, so the icon fields exist
	// before any listener uses them.
	initActivityCustomAb();
	ArrayList<String> selectedStrings = getActivity().getIntent().getStringArrayListExtra("audios_uri");
	day = (Day) getActivity().getIntent().getSerializableExtra("day_object");
	mAllAudioPaths = MainDAO.getInstance(getActivity()).selectAllAudiosForDay(day);

	// Each chosen path is inserted at index 0, so the extras end up reversed on top: chosen [a, b]
	// with stored [x] gives [b, a, x].
	if (selectedStrings != null && selectedStrings.size() > 0) {
	    for (int i = 0; i < selectedStrings.size(); i++) {
		mAllAudioPaths.add(0, selectedStrings.get(i));
	    }
	    
	    ((GalleryActivity) getActivity()).manageCorrectTabToBeDisplayed();
	    // Removing the extra keeps a later recreation of this view from adding and saving the same
	    // paths a second time.
	    getActivity().getIntent().removeExtra("audios_uri");
	    saveChosenAudios(day);
	}

	// Must run after mAllAudioPaths is filled, because loadAdapter reads it while building the
	// adapter.
	initView(inflater);
	// Looks up views inside mParentView, so it has to follow initView.
	initRecorderViews();


	return mParentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
	super.onActivityCreated(savedInstanceState);
	// By this point both the list and the empty placeholder exist, so the placeholder can be shown
	// or hidden.
	defineIsEmpty();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
	super.onActivityResult(requestCode, resultCode, data);
	// Runs when the player started with request code 201 returns, and redraws the list.
	mAudioAdapter.notifyDataSetChanged();
    }

    @Override
    public void onStop() {
	super.onStop();
	// Releases a recorder that is still held, for example when the screen stops during a
	// recording.
	if (mRecorder != null) {
	    mRecorder.release();
	}

    }

    public void hideAbCustomViewEditMode() {
	mCustomViewNewAudios.setVisibility(View.VISIBLE);
	mCustomViewAudioRecorderIcon.setVisibility(View.VISIBLE);
	mCustomViewIcLauncher.setVisibility(View.VISIBLE);
	mCustomViewDeleteIcon.setVisibility(View.GONE);
	mCustomViewDelimiter.setVisibility(View.GONE);
	mCustomViewTickOk.setVisibility(View.GONE);
	mCustomViewDeleteCounter.setVisibility(View.GONE);
	mCustomViewSelected.setVisibility(View.GONE);
	// The counter text must go back to "0", because showAbCustomViewEditMode parses it as the
	// number of selected clips.
	mCustomViewDeleteCounter.setText("0");
    }

    public void defineIsEmpty() {
	if (mAllAudioPaths.size() == 0) {

	    mEmptyGalleryAudioView.setVisibility(View.VISIBLE);
	} else {
	    mEmptyGalleryAudioView.setVisibility(View.GONE);
	    mAudioAdapter.notifyDataSetChanged();
	}
    }

    /**
     * The selection count is kept only as the counter's text. From "2", a deselect gives "1" and
     * edit mode stays; from "1" it gives "0", and the bar returns to normal mode.
     */
    public void showAbCustomViewEditMode(boolean increment) {
	mCustomViewNewAudios.setVisibility(View.GONE);
	mCustomViewAudioRecorderIcon.setVisibility(View.GONE);
	mCustomViewIcLauncher.setVisibility(View.GONE);
	mCustomViewDeleteIcon.setVisibility(View.VISIBLE);
	mCustomViewDeleteCounter.setVisibility(View.VISIBLE);
	mCustomViewSelected.setVisibility(View.VISIBLE);
	if (increment) {
	    mCustomViewDeleteCounter.setText("" + (Integer.valueOf(mCustomViewDeleteCounter.getText().toString()) + 1));
	} else {
	    mCustomViewDeleteCounter.setText("" + (Integer.valueOf(mCustomViewDeleteCounter.getText().toString()) - 1));
	    if (Integer.valueOf(mCustomViewDeleteCounter.getText().toString()) == 0) {
		hideAbCustomViewEditMode();
	    }
	}
    }

    @Override
    public void onItemClick(int position) {
	try {
	    mAudioAdapter.notifyDataSetChanged();
	    Intent intent = new Intent();
	    intent.setAction(android.content.Intent.ACTION_VIEW);
	    File file;
	    // A path whose last segment has no dot is resolved through the media store;
	    // "/sdcard/sound12.3gp" is opened directly as a file.
	    if (isLoadFromContentResolver(mAudioAdapter.getItem(position).getPath())) {

		file = new File(getFileFromUri(Uri.parse(mAudioAdapter.getItem(position).getPath())));
	    } else {

		file = new File(mAudioAdapter.getItem(position).getPath());
	    }

	    intent.setDataAndType(Uri.fromFile(file), "audio/*");
	    startActivityForResult(intent, 201);
	} catch (Exception e) {

	    Toast.makeText(getActivity(), R.string.audio_file_load_problem, Toast.LENGTH_LONG).show();
	}

    }

    @Override
    public void onLongItemClick(int position, boolean increment) {
	showAbCustomViewEditMode(increment);
    }

    /**
     * Rebuilds every item as unselected from mAllAudioPaths, after the deleted paths were already
     * taken out of it.
     */
    public void refreshAdapterOnDeleteAudio() {
	mAudioAdapter.clear();

	if (mAudioAdapter != null && mAllAudioPaths != null) {
	    for (int i = 0; i < mAllAudioPaths.size(); i++) {
		mAudioAdapter.add(new GalleryBaseObject(false, mAllAudioPaths.get(i)));

	    }
	}
    }

    /**
     * The new clip goes to the top. The list is saved, and the adapter is cleared before
     * loadAdapter so that no item appears twice.
     */
    public void addRecordedAudio() {
	mAllAudioPaths.add(0, mNewUri.toString());
	saveChosenAudios(day);
	mEmptyGalleryAudioView.setVisibility(View.GONE);
	mAudioAdapter.clear();
	loadAdapter();
    }

    private void saveChosenAudios(Day currentDay) {
	/** SAVE WITH ASYNCHRONUS TASK */
	new AsynchAudioSaver(getActivity(), day, mAllAudioPaths).execute();
    }

    private void initActivityCustomAb() {
	initCustomView();
	((GalleryActivity) getActivity()).setAudiosCustomFragment(mCustomView);
    }

    private void initView(LayoutInflater inflater) {
	// Inflated with no parent; the fragment returns this view itself from onCreateView.
	mParentView = (RelativeLayout) inflater.inflate(R.layout.fragment_audio_gallery, null);
	mEmptyGalleryAudioView = (ImageView) mParentView.findViewById(R.id.fragment_gallery_audio_empty);
	// Tapping the empty-list image starts the same import as the action bar's new icon.
	mEmptyGalleryAudioView.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		importAudio();

	    }
	});

	mListAudio = (ListView) mParentView.findViewById(R.id.list);

	List<GalleryBaseObject> audioItems = new ArrayList<GalleryBaseObject>();
	mAudioAdapter = new AudioMainAdapter(getActivity(), audioItems);
	mAudioAdapter.setActionListener(this);
	// Fills the adapter before it is attached to the list.
	loadAdapter();

	mListAudio.setAdapter(mAudioAdapter);
    }

    private void initRecorderViews() {

	mRecordingMainRl = (RelativeLayout) mParentView.findViewById(R.id.fra_audio_record_rl);
	mMicrophoneImageStopped = (ImageView) mParentView.findViewById(R.id.fra_audio_microphone_stopped);
	mMicrophoneImageStarted = (ImageView) mParentView.findViewById(R.id.fra_audio_microphone_started);
	mMicrophoneImageFinished = (ImageView) mParentView.findViewById(R.id.fra_audio_microphone_finished);
	mChronometer = (Chronometer) mParentView.findViewById(R.id.fra_audio_record_chronometer);

	mStartMicrophone = (TextView) mParentView.findViewById(R.id.fra_audio_start_record_tv);
	mStopMicrophone = (TextView) mParentView.findViewById(R.id.fra_auduio_stop_record_tv);
	mFinishedMicrophone = (TextView) mParentView.findViewById(R.id.fra_auduio_finished_record_tv);
	// Stopped to started: the chronometer counts from zero and a new recording begins.
	mMicrophoneImageStopped.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		mStopMicrophone.setVisibility(View.VISIBLE);
		mStartMicrophone.setVisibility(View.GONE);
		mMicrophoneImageStopped.setVisibility(View.GONE);
		mMicrophoneImageStarted.setVisibility(View.VISIBLE);

		mChronometer.setBase(SystemClock.elapsedRealtime());
		mChronometer.start();
		startRecording();

	    }
	});

	// Started to finished: Ok appears only now, once a finished recording exists.
	mMicrophoneImageStarted.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {

		showAudioImageButtonOk();
		mStopMicrophone.setVisibility(View.GONE);
		mFinishedMicrophone.setVisibility(View.VISIBLE);
		mMicrophoneImageStarted.setVisibility(View.GONE);
		mMicrophoneImageFinished.setVisibility(View.VISIBLE);
		mChronometer.stop();
		stopRecording();

	    }
	});

	// Re-record: drops the current path and starts a fresh recording, which gets a new time-based
	// file name.
	mMicrophoneImageFinished.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		hideAudioImageButtonOk();
		deleteCreatedAudioFile();
		mChronometer.setBase(SystemClock.elapsedRealtime());
		mChronometer.start();
		startRecording();
		mMicrophoneImageStarted.setVisibility(View.VISIBLE);
		mFinishedMicrophone.setVisibility(View.GONE);
		mStopMicrophone.setVisibility(View.VISIBLE);
		mFinishedMicrophone.setVisibility(View.GONE);
		mMicrophoneImageFinished.setVisibility(View.GONE);
	    }
	});

	mRecorderCancel = (ImageView) mParentView.findViewById(R.id.fra_audio_recorder_btn_cancel);
	// Cancel closes the panel; resetRecorderView also stops and releases any recorder that is
	// running.
	mRecorderCancel.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {

		mRecordingMainRl.setVisibility(View.GONE);
		resetRecorderView();
	    }
	});

	mRecorderOk = (ImageView) mParentView.findViewById(R.id.fra_audio_recorder_btn_ok);
	mRecorderOk.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {

		mRecordingMainRl.setVisibility(View.GONE);
		// Must come before resetRecorderView, which sets mFileName to null; the media store row is
		// built from mFileName.
		addRecordingToMediaLibrary();
		resetRecorderView();

	    }
	});

    }

    /**
     * Builds the action bar view, which has two modes: normal icons, or a delete icon with a
     * selection counter.
     */
    private void initCustomView() {
	mCustomView = (RelativeLayout) getInflater().inflate(R.layout.gallery_custom_audios_ab, null);
	mCustomViewTickOk = (ImageView) mCustomView.findViewById(R.id.gallery_custom_ab_tick_ok);
	mCustomViewDelimiter = mCustomView.findViewById(R.id.gallery_custom_ab_delimiter);
	mCustomViewDeleteCounter = (TextView) mCustomView.findViewById(R.id.gallery_custom_delete_counter);
	mCustomViewDeleteIcon = (ImageView) mCustomView.findViewById(R.id.gallery_custom_ab_delete);
	mCustomViewAudioRecorderIcon = (ImageView) mCustomView.findViewById(R.id.actionbar_icon_audio_recorder);
	mCustomViewNewAudios = (ImageView) mCustomView.findViewById(R.id.actionbar_icon_new);
	mCustomViewSelected = (TextView) mCustomView.findViewById(R.id.gallery_custom_selected_tv);
	mCustomViewIcLauncher = (ImageView) mCustomView.findViewById(R.id.gallery_custom_icon_launcher);

	mCustomViewTickOk.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// Deletes first, then leaves edit mode, which resets the counter to "0".
		deleteSelectedAudios();
		hideAbCustomViewEditMode();

	    }
	});

	// The delete icon only shows the tick and delimiter, so deleting takes a second tap on the
	// tick.
	mCustomViewDeleteIcon.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		mCustomViewTickOk.setVisibility(View.VISIBLE);
		mCustomViewDelimiter.setVisibility(View.VISIBLE);
	    }
	});
	mCustomViewAudioRecorderIcon.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// At or above Consts.MAX_CHOSEN_AUDIOS clips, PaidActivity opens with "audios" instead of
		// the recorder panel.
		if (mAllAudioPaths != null && mAllAudioPaths.size() >= Consts.MAX_CHOSEN_AUDIOS) {
		    Intent paidIntent = new Intent(getActivity(), PaidActivity.class);
		    paidIntent.putExtra("key_fra_more_info", "audios");
		    getActivity().startActivity(paidIntent);
		} else {
		    showOrHideRecordingView();
		}

	    }
	});

	mCustomViewNewAudios.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		importAudio();

	    }
	});

	mCustomViewIcLauncher.setOnClickListener(new OnClickListener() {

	    @Override
	    public void onClick(View v) {
		// The launcher icon closes the whole host activity.
		getActivity().finish();
	    }
	});
    }

    private LayoutInflater getInflater() {
	return (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    /**
     * Appends one unselected item per path in list order and clears nothing, so callers that
     * rebuild must clear the adapter first.
     */
    private void loadAdapter() {
	if (mAllAudioPaths != null && mAllAudioPaths.size() > 0) {
	    for (int i = 0; i < mAllAudioPaths.size(); i++) {
		mAudioAdapter.add(new GalleryBaseObject(false, mAllAudioPaths.get(i)));
	    }
	}
    }

    /**
     * Uses the same clip limit as the recorder icon; under the limit, the folder picker gets the
     * day and the current clip count.
     */
    private void importAudio() {
	Intent folderIntent = new Intent(getActivity(), CustomAudioFolderActivity.class);
	folderIntent.putExtra("day_object", day);
	if (mAllAudioPaths != null && mAllAudioPaths.size() >= Consts.MAX_CHOSEN_AUDIOS) {
	    Intent paidIntent = new Intent(getActivity(), PaidActivity.class);
	    paidIntent.putExtra("key_fra_more_info", "audios");
	    getActivity().startActivity(paidIntent);
	} else {
	    folderIntent.putExtra("key_audios_current_count", mAllAudioPaths.size());
	    startActivity(folderIntent);
	}
    }

    /**
     * Selected items are those whose isVisibility() is true. Each selected path is collected and
     * removed by value from mAllAudioPaths: paths [a, b, c] with b selected give a delete list of
     * [b] and a stored list of [a, c].
     */
    private void deleteSelectedAudios() {
	ArrayList<String> allAudios = new ArrayList<String>();
	if (mAudioAdapter != null) {
	    for (int i = 0; i < mAudioAdapter.getCount(); i++) {
		if (mAudioAdapter.getItem(i).isVisibility()) {
		    allAudios.add(mAudioAdapter.getItem(i).getPath());
		    mAllAudioPaths.remove(mAudioAdapter.getItem(i).getPath());
		}
	    }
	}
	// The background delete task starts only when at least one clip was selected.
	if (allAudios.size() > 0) {
	    new AsynchDeleteTaskAudio(this, day, allAudios).execute();
	}
    }

    private boolean isLoadFromContentResolver(String path) {
	int lastIndexOfSlash = path.lastIndexOf("/");
	// The dot search starts at the last slash, so dots in folder names don't count:
	// "/sdcard/my.dir/rec" finds no dot and is treated as a URI. With no slash at all, the whole
	// string is searched.
	int indexOfDot = path.indexOf(".", lastIndexOfSlash);
	if (indexOfDot < 0) {
	    return true;
	}
	return false;
    }

    private void startRecording() {
	try {
	    mFileName = Environment.getExternalStorageDirectory().getAbsolutePath();
	    // Files are named sound<current time in ms>.3gp in the external storage root, so a new
	    // recording never writes over an earlier one.
	    mFileName += "/sound" + System.currentTimeMillis() + ".3gp";
	    mRecorder = new MediaRecorder();
	    mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
	    mRecorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
	    mRecorder.setOutputFile(mFileName);
	    mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
	    // prepare must follow the source, format, output and encoder setup, and start must come
	    // after prepare. On a failure the panel closes as Cancel does, releasing the recorder.
	    mRecorder.prepare();
	    mRecorder.start();
	} catch (Exception e) {
	    Toast.makeText(getActivity(), R.string.audio_record_problem, Toast.LENGTH_LONG).show();
	    mRecordingMainRl.setVisibility(View.GONE);
	    resetRecorderView();
	}
    }

    /**
     * stop() can throw, for example when it is called right after start. The error is ignored, but
     * release and nulling always run, so the next startRecording builds a fresh recorder.
     */
    private void stopRecording() {
	if (mRecorder != null) {
	    try {
		mRecorder.stop();

	    } catch (Exception e) {
	    }
	    mRecorder.release();
	    mRecorder = null;
	}

    }

    /**
     * Registers the finished file as a row in the external audio store, with title, time added,
     * MIME type and the file path as its DATA column.
     */
    private void addRecordingToMediaLibrary() {
	ContentValues values = new ContentValues(4);
	long current = System.currentTimeMillis();
	values.put(MediaStore.Audio.Media.TITLE, "Your_Diary_" + mFileName);
	// DATE_ADDED is in seconds, so the milliseconds are divided by 1000: 12,345,678 ms is stored
	// as 12,345.
	values.put(MediaStore.Audio.Media.DATE_ADDED, (int) (current / 1000));
	values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/3gpp");
	values.put(MediaStore.Audio.Media.DATA, mFileName);
	ContentResolver contentResolver = getActivity().getContentResolver();
	Uri base = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	mNewUri = contentResolver.insert(base, values);
	// If the insert fails, nothing is added to the list and the user sees the recording error.
	if (mNewUri == null) {
	    Toast.makeText(getActivity(), R.string.audio_record_problem, Toast.LENGTH_LONG).show();
	    return;
	}

	// Asks the media scanner to read the new file so its metadata gets filled in.
	getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(mFileName))));

	addRecordedAudio();

    }

    private void deleteCreatedAudioFile() {
	// Only clears the path field; nothing on disk is touched here.
	mFileName = null;
    }

    private void hideAudioImageButtonOk() {
	mRecorderOk.setVisibility(View.INVISIBLE);
    }

    private void hideAudioImageButtonCancel() {
	mRecorderCancel.setVisibility(View.INVISIBLE);
    }

    private void showAudioImageButtonOk() {
	mRecorderOk.setVisibility(View.VISIBLE);
    }

    private void showAudioImageButtonCancel() {
	mRecorderCancel.setVisibility(View.VISIBLE);
    }

    /**
     * Hiding the panel also does a full reset. Showing it reveals only Cancel; Ok stays hidden
     * until a recording finishes.
     */
    private void showOrHideRecordingView() {
	if (mRecordingMainRl.getVisibility() == View.VISIBLE) {
	    mRecordingMainRl.setVisibility(View.GONE);
	    resetRecorderView();
	} else {
	    mRecordingMainRl.setVisibility(View.VISIBLE);
	    showAudioImageButtonCancel();
	}
    }

    /**
     * Reads the DATA column of the first row for the URI. The result is null when the query
     * returns no cursor or no rows, and the cursor is closed in every case.
     */
    private String getFileFromUri(Uri uri) {

	String[] projection = { MediaStore.Audio.Media.DATA };
	String audioPath = null;
	ContentResolver cr = getActivity().getApplicationContext().getContentResolver();
	Cursor cursor = cr.query(uri, projection, null, null, null);
	if (cursor != null) {
	    try {
		if (cursor.moveToFirst()) {
		    audioPath = cursor.getString(0);

		}
	    } finally {
		cursor.close();

	    }
	}
	return audioPath;
    }

    /**
     * Returns the panel to the stopped state: the microphone images and texts are reset, both
     * buttons are hidden and the chronometer reads "00:00". It then stops and releases the
     * recorder and clears the file path.
     */
    private void resetRecorderView() {
	mMicrophoneImageStopped.setVisibility(View.VISIBLE);
	mMicrophoneImageStarted.setVisibility(View.GONE);
	// REESTABLISH THE DEFAULT VALUES
	mMicrophoneImageFinished.setVisibility(View.GONE);
	mStartMicrophone.setVisibility(View.VISIBLE);
	mStopMicrophone.setVisibility(View.GONE);
	mFinishedMicrophone.setVisibility(View.GONE);
	hideAudioImageButtonCancel();
	hideAudioImageButtonOk();
	mChronometer.stop();
	mChronometer.setText("00:00");
	stopRecording();

	deleteCreatedAudioFile();

    }

}
