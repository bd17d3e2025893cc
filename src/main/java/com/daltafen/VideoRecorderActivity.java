/*
 * Records one video take with the camera through MediaRecorder, lets the user review it, retake it
 * or accept it, and returns the file's Uri as the activity result. surfaceCreated stores the
 * holder, and surfaceChanged opens the camera, chooses the preview and recording sizes and starts
 * the preview. The record button then prepares a recorder on the unlocked camera and starts it.
 * Stopping, or reaching a duration or size limit, moves the file path from mCameraVideoFilename to
 * mCurrentVideoFilename and shows the retake UI. mMediaRecorderRecording, the two file-path fields
 * and the camera's lock state are shared by these paths, and MainHandler runs the timer, recorder
 * setup and screen-timeout steps on the main thread.
 */
package com.daltafen;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.CamcorderProfile;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore.Video.Thumbnails;
import android.provider.Settings;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.Display;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;

import com.daltafen.camera.PreviewFrameLayout;
import com.daltafen.camera.VersionedCameraOperations;
import com.daltafen.utils.MediaUtils;
import com.daltafen.widget.RotateImageView;
import com.daltafen.widget.RotateRecordingTime;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

/**
 * 
 * Activity for video recording. Uses {@link MediaRecorder}.
 * 
 */

public class VideoRecorderActivity extends FragmentActivity implements SurfaceHolder.Callback, MediaRecorder.OnInfoListener,
		MediaRecorder.OnErrorListener, PreviewFrameLayout.OnSizeChangedListener, Camera.ErrorCallback {

	private static final String LOG_TAG = VideoRecorderActivity.class.getSimpleName();

	/**
	 * 1000 * 60 * 5 = 300000 ms, given to setMaxDuration; updateRecordingTime switches to a
	 * countdown once 240000 ms have passed.
	 */
	public static final int MAX_VIDEO_DURATION_IN_MS = 1000 * 60 * 5; // 5 min
	/**
	 * Byte limit given to setMaxFileSize; reaching it ends the take through onInfo, just as the
	 * duration limit does.
	 */
	public static final long MAX_VIDEO_FILE_SIZE = 26112000L;

	/**
	 * Target size for the recorded video, passed to getOptimalVideoSize; 640 / 480 gives the 1.333
	 * ratio it matches against.
	 */
	private static final int PREFERRED_WIDTH = 640; // We need 4:3
	private static final int PREFERRED_HEIGHT = 480;
	/**
	 * Upper bound on the video encoding bitrate; getOptimalBitrate lowers it to the high-quality
	 * profile's bitrate when that is smaller.
	 */
	private static final int PREFERRED_VIDEO_BITRATE = 2048000;
	/**
	 * Window brightness on the 0 to 1 scale, applied in onCreate only when the system brightness
	 * mode is automatic.
	 */
	private static final float DEFAULT_CAMERA_BRIGHTNESS = 0.7f;

	/**
	 * The three message codes below are dispatched by MainHandler.
	 */
	private static final int MSG_UPDATE_RECORD_TIME = 1000;
	private static final int MSG_INIT_RECORDER = 1001;
	private static final int MSG_CLEAR_SCREEN_DELAY = 1002;
	/**
	 * 120000 ms after which MSG_CLEAR_SCREEN_DELAY lets the screen turn off again.
	 */
	private static final int SCREEN_DELAY = 2 * 60 * 1000;

	/**
	 * Created by initializeRecorder and set back to null by releaseMediaRecorder; while it is
	 * non-null the camera is unlocked and belongs to this recorder.
	 */
	private MediaRecorder mMediaRecorder;
	private SurfaceView mVideoPreview;
	/**
	 * The high-quality profile supplies the frame rate, the bitrate cap and the audio bitrate; the
	 * low-quality frame rate is only the lower end of the preview fps range.
	 */
	private CamcorderProfile mHQProfile;
	private CamcorderProfile mLQProfile;
	private VersionedCameraOperations mCameraOperations;
	private Display mDisplay;

	/**
	 * File the recorder is writing to, set by createVideoPath for each take and handed to
	 * mCurrentVideoFilename when the take stops.
	 */
	private String mCameraVideoFilename;
	/**
	 * Finished take under review; the OK button returns it, while a retake or onDestroy without
	 * RESULT_OK deletes it.
	 */
	private String mCurrentVideoFilename;

	/**
	 * Rotation in degrees given to the recorder, and used negated to turn the review thumbnail
	 * upright; it stays at its old value when the orientation was unknown at setup.
	 */
	private int mOrientationHint;

	/**
	 * True from a successful start() until stop or a limit event; while true, orientation updates
	 * are ignored so the hint cannot change mid-take.
	 */
	private boolean mMediaRecorderRecording = false;
	private List<Camera.Size> mSupportedVideoSizes;
	/**
	 * Recording size chosen for PREFERRED_WIDTH x PREFERRED_HEIGHT and later passed to
	 * setVideoSize.
	 */
	private Camera.Size mOptimalVideoSize;
	private Camera.Parameters mParameters;
	private Camera.Size mOptimalPreviewSize;
	/**
	 * Set once the camera preview has started and cleared by closeCamera; while true, startPreview
	 * returns at once.
	 */
	private boolean mPreviewing = false;
	private VideoRecorderActivity.RecorderOrientationEventListener mOrientationListener;
	// The degrees of the device rotated clockwise from its natural orientation.
	private int mOrientation = OrientationEventListener.ORIENTATION_UNKNOWN;
	// The orientation compensation for the icons and thumbnail:
	// mOrientation + display rotation.
	// We should rotate the icons so they look correct in the UI.
	private int mOrientationCompensation = 0;

	/**
	 * uptimeMillis() at start, the base for the elapsed-time display.
	 */
	private long mRecordingStartTime;
	private PreviewFrameLayout mPreviewFrameLayout;
	/**
	 * Holder from surfaceCreated, null after surfaceDestroyed; onResume posts recorder setup only
	 * while it is set.
	 */
	private SurfaceHolder mSurfaceHolder;
	/**
	 * Last countdown state, kept so the text color is set only when the state flips.
	 */
	private boolean mRecordingTimeCountsDown = false;
	private TextView mRecordingTimeView;
	private ImageButton mButtonRecord;
	private RotateImageView mReviewImage;
	private RotateImageView mButtonOk;
	private RotateImageView mButtonCancel;
	private RotateRecordingTime mRecordingTimeRect;
	private Camera mCameraDevice;
	/**
	 * Set to RESULT_OK only when OK returns a take; onDestroy keeps mCurrentVideoFilename only in
	 * that case.
	 */
	private int mResultCode;
	/**
	 * True between onPause and onResume; while true, surface changes start no preview and the back
	 * key is ignored.
	 */
	private boolean mPausing = false;
	/**
	 * Built during field setup as the activity is created, so its messages are handled on the main
	 * thread.
	 */
	private final VideoRecorderActivity.MainHandler mHandler = new VideoRecorderActivity.MainHandler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Window win = getWindow();
		// Reads the brightness mode, treating a missing setting as manual.
		int defaultBrightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS_MODE,
				Settings.System.SCREEN_BRIGHTNESS_MODE_MANUAL);
		if (defaultBrightness == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC) {
			WindowManager.LayoutParams winParams = win.getAttributes();
			winParams.screenBrightness = DEFAULT_CAMERA_BRIGHTNESS;
			win.setAttributes(winParams);
		}

		// mDisplay is only read to log the display size in startPreview.
		mDisplay = ((DaltaFenAppContext) getApplicationContext()).getDisplay();
		mHQProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_HIGH);
		mLQProfile = CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
		mCameraOperations = VersionedCameraOperations.newInstance();

		setContentView(R.layout.activity_video_recorder);

		mPreviewFrameLayout = (PreviewFrameLayout) findViewById(R.id.frame_layout);
		mVideoPreview = (SurfaceView) findViewById(R.id.camera_preview);
		mReviewImage = (RotateImageView) findViewById(R.id.reviewImage);
		mRecordingTimeRect = (RotateRecordingTime) findViewById(R.id.recording_time_rect);
		mRecordingTimeView = (TextView) findViewById(R.id.recording_time);

		mButtonRecord = (ImageButton) findViewById(R.id.buttonRecord);
		mButtonRecord.setOnClickListener(new ButtonRecordClickListener());

		mButtonOk = (RotateImageView) findViewById(R.id.buttonOk);
		mButtonOk.setOnClickListener(new ButtonOkClickListener());
		// OK stays hidden until a take exists; retakeUI shows it.
		mButtonOk.setVisibility(View.INVISIBLE);

		mButtonCancel = (RotateImageView) findViewById(R.id.buttonCancel);
		mButtonCancel.setOnClickListener(new ButtonCancelClickListener());

		mOrientationListener = new VideoRecorderActivity.RecorderOrientationEventListener(this);

		SurfaceHolder holder = mVideoPreview.getHolder();
		holder.addCallback(this);
		// Push-buffer surfaces are what older Android versions require for a camera preview.
		holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);

	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Clears the pause flag first so a surfaceChanged that follows is allowed to start the
		// preview.
		mPausing = false;
		mOrientationListener.enable();
		mVideoPreview.setVisibility(View.VISIBLE);
		keepScreenOnAwhile();

		// Recorder setup is posted rather than run here; initializeRecorder does nothing while no
		// camera is open.
		if (mSurfaceHolder != null) {
			mHandler.sendEmptyMessage(MSG_INIT_RECORDER);
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		mPausing = true;
		mVideoPreview.setVisibility(View.INVISIBLE);

		// The take is stopped before closeCamera releases the camera it records from.
		if (mMediaRecorderRecording) {
			stopVideoRecording();
		}

		closeCamera();
		resetScreenOn();
		// Drops a pending setup so no recorder is built against the released camera.
		mHandler.removeMessages(MSG_INIT_RECORDER);
		mOrientationListener.disable();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// An unaccepted take, or one left after cancel, is deleted when the activity goes away.
		if (mResultCode != RESULT_OK && mCurrentVideoFilename != null) {
			deleteVideoFile(mCurrentVideoFilename);
		}
		// A file still set as the recording target at this point belongs to no kept take.
		if (mCameraVideoFilename != null) {
			deleteVideoFile(mCameraVideoFilename);
		}
	}

	@Override
	public void onBackPressed() {
		if (mPausing) {
			return;
		}

		// Back while recording ends the take instead of leaving the screen.
		if (mMediaRecorderRecording) {
			stopVideoRecording();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.v(LOG_TAG, "Configuration changed: " + newConfig.orientation);
	}

	// from MediaRecorder.OnInfoListener
	public void onInfo(MediaRecorder mr, int what, int extra) {
		if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED
				|| what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) {
			Log.v(LOG_TAG, "onInfo maximum duration or file size reached");
			// Only the max-duration and max-file-size events are handled, as the recorder has
			// stopped itself; other info codes are ignored. When recording has already ended, this
			// does nothing.
			if (mMediaRecorderRecording) {
				mCurrentVideoFilename = mCameraVideoFilename;
				mCameraVideoFilename = null;
				Log.v(LOG_TAG, "Setting current video filename: " + mCurrentVideoFilename);
				mMediaRecorderRecording = false;

				mRecordingTimeView.setVisibility(View.GONE);
				keepScreenOnAwhile();

				releaseMediaRecorder();
				if (mCurrentVideoFilename != null) {
					retakeUI();
				}

				Log.v(LOG_TAG, "Video recording stopped because maximum duration or file size reached.");
			}
		}
	}

	// from MediaRecorder.OnErrorListener
	public void onError(MediaRecorder mr, int what, int extra) {
		// Stop recording as soon as something wrong
		// is encountered.
		if (what == MediaRecorder.MEDIA_RECORDER_ERROR_UNKNOWN) {
			stopVideoRecording();
		}
	}

	@Override
	public void onError(int error, Camera camera) {
		Log.e(LOG_TAG, "Camera error: " + error);
		// A dead media server and any other camera error both end the activity through the error
		// dialog, differing only in the message.
		if (Camera.CAMERA_ERROR_SERVER_DIED == error) {
			showCameraErrorAndFinish(getString(R.string.media_server_died));
		} else {
			showCameraErrorAndFinish(getString(R.string.unknown_camera_error));
		}
	}

	public void onSizeChanged() {
	}

	public void surfaceCreated(SurfaceHolder holder) {
		Log.v(LOG_TAG, "surfaceCreated(holder=" + holder.toString() + ")");
		// Only the holder is stored here; the preview starts in surfaceChanged once the surface
		// has a size.
		mSurfaceHolder = holder;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.v(LOG_TAG, "surfaceChanged(format=" + format + ", width=" + width + ", height=" + height + ")");

		if (holder.getSurface() == null) {
			Log.d(LOG_TAG, "holder.getSurface() == null");
			return;
		}

		// While paused, no camera is opened for the surface.
		if (mPausing) {
			return;
		}

		// A surface change during recording ends the current take before the preview is set up.
		stopVideoRecording();
		try {
			// width and height are the surface size and drive the preview-size choice;
			// startPreview returns at once if the preview is already running.
			startPreview(width, height);
		} catch (Exception e) {
			Log.e(LOG_TAG, e.getLocalizedMessage(), e);
			showCameraErrorAndFinish(getString(R.string.unknown_camera_error));
		}

	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v(LOG_TAG, "surfaceDestroyed(holder=" + holder.toString() + ")");
		mSurfaceHolder = null;
	}

	private void resizeForPreviewAspectRatio(int width, int height) {
		// For example 640 x 480 gives a ratio of 1.333 for the frame layout.
		mPreviewFrameLayout.setAspectRatio((double) width / height);
	}

	/**
	 * On failure the error dialog is shown, and the activity finishes when the user presses OK.
	 */
	private void createVideoPath() {
		try {
			File currentVideoFile = MediaUtils.getOutputMediaFile(MediaUtils.MEDIA_TYPE_VIDEO);
			mCameraVideoFilename = currentVideoFile.toString();
			Log.v(LOG_TAG, "Current camera video filename: " + mCameraVideoFilename);
		} catch (Exception e) {
			Log.e(LOG_TAG, "Cannot create output file", e);
			showCameraErrorAndFinish(getString(R.string.cannot_create_output_file));
		}
	}

	/**
	 * Deletes the target file only when it has zero length, and clears the path only if the delete
	 * succeeded.
	 */
	private void cleanupEmptyFile() {
		if (mCameraVideoFilename != null) {
			File f = new File(mCameraVideoFilename);
			if (f.length() == 0 && f.delete()) {
				Log.v(LOG_TAG, "Empty video file deleted: " + mCameraVideoFilename);
				mCameraVideoFilename = null;
			}
		}
	}

	private void deleteCurrentVideo() {
		if (mCurrentVideoFilename != null) {
			deleteVideoFile(mCurrentVideoFilename);
			mCurrentVideoFilename = null;
		}
	}

	/**
	 * A failed delete is only logged.
	 */
	private void deleteVideoFile(String filename) {
		Log.v(LOG_TAG, "Deleting video " + filename);
		File f = new File(filename);
		if (!f.delete()) {
			Log.v(LOG_TAG, "Could not delete " + filename);
		}
	}

	private static boolean isSupported(String value, List<String> supported) {
		// A null list, which the camera returns for unsupported features such as a missing flash,
		// counts as not supported.
		return supported == null ? false : supported.indexOf(value) >= 0;
	}

	/**
	 * Picks the preview size from the supported video sizes closest to the surface size, sets the
	 * fps range and the auto flash and white balance where supported, then applies everything in
	 * one setParameters call.
	 */
	private void setCameraParameters(int width, int height) {
		mParameters = mCameraDevice.getParameters();
		Camera.Size previewSize = mParameters.getPreviewSize();
		Log.v(LOG_TAG, "Preview size from camera parameters: w=" + previewSize.width + ", h=" + previewSize.height);

		mOptimalPreviewSize = getOptimalVideoSize(mSupportedVideoSizes, width, height);
		Log.v(LOG_TAG, "optimalPreviewSize[w=" + mOptimalPreviewSize.width + ", h=" + mOptimalPreviewSize.height + "]");
		mParameters.setPreviewSize(mOptimalPreviewSize.width, mOptimalPreviewSize.height);
		resizeForPreviewAspectRatio(mOptimalPreviewSize.width, mOptimalPreviewSize.height); // Alter SurfaceView Layout
		// The preview fps range spans from the low-quality to the high-quality profile frame rate.
		mCameraOperations.setPreviewFpsRange(mLQProfile.videoFrameRate, mHQProfile.videoFrameRate, mParameters);

		// Set flash mode.
		List<String> flashModes = mParameters.getSupportedFlashModes();
		String flashMode = Camera.Parameters.FLASH_MODE_AUTO;
		if (isSupported(flashMode, flashModes)) {
			mParameters.setFlashMode(flashMode);
		}

		// Set white balance parameter.
		List<String> whiteBalanceModes = mParameters.getSupportedWhiteBalance();
		String whiteBalance = Camera.Parameters.WHITE_BALANCE_AUTO;
		if (isSupported(whiteBalance, whiteBalanceModes)) {
			mParameters.setWhiteBalance(whiteBalance);
		}

		mCameraDevice.setParameters(mParameters);
	}

	/**
	 * Order matters: open the camera, read its video sizes, choose the recording size, set the
	 * parameters, attach the surface, then start the preview.
	 */
	private void startPreview(int width, int height) throws Exception {
		Log.v(LOG_TAG, "startPreview");
		if (mPreviewing) {
			return;
		}

		if (mCameraDevice == null) {
			// Camera.open() with no argument opens the first back-facing camera, and it is opened
			// only once across surface changes.
			mCameraDevice = Camera.open();
			mCameraDevice.setErrorCallback(this);
		}

		mSupportedVideoSizes = mCameraOperations.getSupportedVideoSizes(mCameraDevice);
		Log.v(LOG_TAG, "Display metrics[w=" + mDisplay.getWidth() + ", h=" + mDisplay.getHeight() + "]");

		logSupportedVideoSizes(mSupportedVideoSizes);

		mOptimalVideoSize = getOptimalVideoSize(mSupportedVideoSizes, PREFERRED_WIDTH, PREFERRED_HEIGHT);
		Log.v(LOG_TAG, "optimalVideoSize[w=" + mOptimalVideoSize.width + ", h=" + mOptimalVideoSize.height + "]");

		Log.v(LOG_TAG, "HQ Video frame rate: " + mHQProfile.videoFrameRate + " fps");
		Log.v(LOG_TAG, "LQ Video frame rate: " + mLQProfile.videoFrameRate + " fps");
		Log.v(LOG_TAG, "LQ profile preview size[w=" + mLQProfile.videoFrameWidth + ", h=" + mLQProfile.videoFrameHeight + "]");
		Log.v(LOG_TAG, "HQ profile preview size[w=" + mHQProfile.videoFrameWidth + ", h=" + mHQProfile.videoFrameHeight + "]");

		setCameraParameters(width, height);
		// Uses the stored mSurfaceHolder field, which surfaceCreated has set before any
		// surfaceChanged.
		setPreviewDisplay(mSurfaceHolder);

		// On failure the camera is released and the error rethrown, so surfaceChanged shows the
		// error dialog.
		try {
			mCameraDevice.startPreview();
			mPreviewing = true;
		} catch (Throwable ex) {
			closeCamera();
			throw new RuntimeException("startPreview failed", ex);
		}
	}

	private void logSupportedVideoSizes(List<android.hardware.Camera.Size> supportedVideoSizes) {
		Iterator<android.hardware.Camera.Size> it = supportedVideoSizes.iterator();
		Log.v(LOG_TAG, "---- begin supported video sizes ----");
		while (it.hasNext()) {
			android.hardware.Camera.Size size = it.next();
			Log.v(LOG_TAG, "supported-size[w=" + size.width + ", h=" + size.height + "]");
		}
		Log.v(LOG_TAG, "---- end supported video sizes ----");
	}

	/**
	 * Returns the smaller of PREFERRED_VIDEO_BITRATE and the high-quality profile bitrate, for
	 * example 12000000 gives 2048000 and 1000000 gives 1000000.
	 */
	private int getOptimalBitrate() {
		int optimalBitrate;

		Log.v(LOG_TAG, "HQ profile video bitrate: " + mHQProfile.videoBitRate);

		optimalBitrate = PREFERRED_VIDEO_BITRATE > mHQProfile.videoBitRate ? mHQProfile.videoBitRate : PREFERRED_VIDEO_BITRATE;

		Log.v(LOG_TAG, "Optimal video bitrate: " + optimalBitrate);

		return optimalBitrate;
	}

	/**
	 * Two passes: first the size within 0.05 of the w/h ratio whose height is closest to h, else
	 * the closest height ignoring ratio. For 640x480 (1.333) with 1280x720 (1.778, skipped),
	 * 800x600 (diff 120) and 640x480 (diff 0), 640x480 wins. Ties keep the earlier size because
	 * the test is strict, and a null list gives null.
	 */
	private Camera.Size getOptimalVideoSize(List<android.hardware.Camera.Size> sizes, int w, int h) {
		final double ASPECT_TOLERANCE = 0.05;
		double targetRatio = (double) w / h;
		if (sizes == null) {
			return null;
		}

		android.hardware.Camera.Size optimalSize = null;
		double minDiff = Double.MAX_VALUE;

		int targetHeight = h;

		// Try to find an size match aspect ratio and size
		for (android.hardware.Camera.Size size : sizes) {
			double ratio = (double) size.width / size.height;
			if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
				continue;
			if (Math.abs(size.height - targetHeight) < minDiff) {
				optimalSize = size;
				minDiff = Math.abs(size.height - targetHeight);
			}
		}

		// Cannot find the one match the aspect ratio, ignore the requirement
		if (optimalSize == null) {
			minDiff = Double.MAX_VALUE;
			for (android.hardware.Camera.Size size : sizes) {
				if (Math.abs(size.height - targetHeight) < minDiff) {
					optimalSize = size;
					minDiff = Math.abs(size.height - targetHeight);
				}
			}
		}
		return optimalSize;
	}

	/**
	 * lock() takes the camera back from a recorder that unlocked it before release; clearing
	 * mPreviewing lets the next surfaceChanged start a fresh preview.
	 */
	private void closeCamera() {
		Log.v(LOG_TAG, "closeCamera");
		if (mCameraDevice == null) {
			Log.d(LOG_TAG, "already stopped.");
			return;
		}
		mCameraDevice.lock();
		mCameraDevice.release();
		mCameraDevice = null;
		mPreviewing = false;
	}

	/**
	 * reset() comes before release(), and the camera is relocked afterward so this activity
	 * controls it again for the preview.
	 */
	private void releaseMediaRecorder() {
		if (mMediaRecorder != null) {
			cleanupEmptyFile();
			mMediaRecorder.reset();
			mMediaRecorder.release();
			mMediaRecorder = null;
		}
		if (mCameraDevice != null) {
			mCameraDevice.lock();
		}
	}

	/**
	 * Does nothing if a recorder already exists or no camera is open, so the onResume message and
	 * the record button never build two recorders. The setter order follows MediaRecorder's
	 * states: sources, then output format, then encoders and sizes, then output file, then
	 * prepare.
	 */
	private void initializeRecorder() {
		Log.v(LOG_TAG, "initializeRecorder");
		if (mMediaRecorder != null || mCameraDevice == null)
			return;

		mMediaRecorder = new MediaRecorder();

		mCameraDevice.unlock(); // Unlock the camera object before allowing the media recorder to access it
		mMediaRecorder.setCamera(mCameraDevice);

		mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mMediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);

		mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

		mMediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);
		mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT);

		mMediaRecorder.setAudioChannels(1); // Mono audio
		// Frame rate, audio bitrate and the bitrate cap all come from the high-quality profile.
		mMediaRecorder.setVideoFrameRate(mHQProfile.videoFrameRate);

		mMediaRecorder.setVideoSize(mOptimalVideoSize.width, mOptimalVideoSize.height);

		mMediaRecorder.setVideoEncodingBitRate(getOptimalBitrate());
		mMediaRecorder.setAudioEncodingBitRate(mHQProfile.audioBitRate);

		// Set video and file restrictions
		mMediaRecorder.setMaxDuration(MAX_VIDEO_DURATION_IN_MS);
		mMediaRecorder.setMaxFileSize(MAX_VIDEO_FILE_SIZE);

		// Each prepared recorder writes to a new file path.
		createVideoPath();
		mMediaRecorder.setOutputFile(mCameraVideoFilename);
		mMediaRecorder.setPreviewDisplay(mSurfaceHolder.getSurface());

		// Set orientation hint
		if (mOrientation != OrientationEventListener.ORIENTATION_UNKNOWN) {
			// Device rotation plus the camera's mounting angle, for example 90 + 90 = 180 and 270
			// + 90 = 360, which becomes 0.
			mOrientationHint = (mOrientation + mCameraOperations.getCameraOrientation()) % 360;
			mCameraOperations.setupCameraOrientation(mMediaRecorder, mOrientationHint);
		}

		try {
			// If prepare fails, the recorder is released and an unchecked exception is thrown.
			mMediaRecorder.prepare();
		} catch (IOException e) {
			Log.e(LOG_TAG, "prepare failed for " + mCameraVideoFilename);
			releaseMediaRecorder();
			throw new RuntimeException(e);
		}

		mMediaRecorderRecording = false;
		Log.v(LOG_TAG, "MediaRecorder initialized.");
	}

	/**
	 * Rounds to the nearest multiple of 90 with 360 folded to 0, for example 44 -> 0, 46 -> 90,
	 * 314 -> 270, 316 -> 0.
	 */
	private static int roundOrientation(int orientation) {
		return ((orientation + 45) / 90 * 90) % 360;
	}

	/**
	 * Needs mCurrentVideoFilename to be set, as both callers check; it shows OK, switches the
	 * shutter to retake and shows a thumbnail turned back by -mOrientationHint.
	 */
	private void retakeUI() {
		mButtonOk.setVisibility(View.VISIBLE);
		mButtonRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_video_shutter_retake));

		Bitmap videoFrameAsBitMap = MediaUtils.getVideoThumbnail(Uri.fromFile(new File(mCurrentVideoFilename)), this,
				Thumbnails.MINI_KIND);
		mReviewImage.setBackgroundDrawable(new BitmapDrawable(getResources(), MediaUtils.rotate(videoFrameAsBitMap, -mOrientationHint)));
		mReviewImage.setVisibility(View.VISIBLE);
	}

	private void setOrientationUI(int degree) {
		mButtonOk.setDegree(degree);
		mButtonCancel.setDegree(degree);
		mReviewImage.setDegree(degree);
	}

	/**
	 * Needs a prepared recorder; it returns silently if none exists or a take is already running.
	 */
	private void startVideoRecording() {
		Log.v(LOG_TAG, "startVideoRecording");
		if (mMediaRecorderRecording) {
			return;
		}
		if (mMediaRecorder == null) {
			Log.e(LOG_TAG, "MediaRecorder is not initialized.");
			return;
		}

		// Broadcasts a pause command to the stock music service so its playback does not mix into
		// the take.
		pauseAudioPlayback();

		try {
			mMediaRecorder.setOnInfoListener(this);
			mMediaRecorder.setOnErrorListener(this);
			mMediaRecorder.start(); // Recording is now started
		} catch (RuntimeException e) {
			Log.e(LOG_TAG, "Could not start media recorder", e);
			// The failed recorder is released, so the next tap prepares a new one.
			releaseMediaRecorder();
			return;
		}

		// Hides the previous take's thumbnail once the new take is running.
		mReviewImage.setVisibility(View.INVISIBLE);

		mMediaRecorderRecording = true;
		mRecordingStartTime = SystemClock.uptimeMillis();
		mRecordingTimeRect.setOrientation(mOrientationCompensation);
		mRecordingTimeView.setText("");
		mRecordingTimeView.setVisibility(View.VISIBLE);
		mButtonRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_video_shutter_recording));

		// The first update shows 00:00 and schedules the rest.
		updateRecordingTime();
		// No timeout while recording; keepScreenOnAwhile restores it when the take ends.
		keepScreenOn();
	}

	/**
	 * Acts only while a take is running with a recorder. The listeners are cleared before stop()
	 * so no info or error callback comes in during the shutdown.
	 */
	private void stopVideoRecording() {
		Log.v(LOG_TAG, "stopVideoRecording");

		if (mMediaRecorderRecording && mMediaRecorder != null) {
			// Remove any callback
			try {
				mMediaRecorder.setOnErrorListener(null);
				mMediaRecorder.setOnInfoListener(null);
				mMediaRecorder.stop();
			} catch (RuntimeException e) {
				// stop() fails if called shortly after start(); the file then holds no valid video and
				// is deleted, so no take is kept.
				Log.e(LOG_TAG, "stop fail: " + e.getMessage());
				deleteVideoFile(mCameraVideoFilename);
				mCameraVideoFilename = null;
				mButtonRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_video_shutter));
			}

			// After a failed stop() the target was set to null, so no take is kept and the retake
			// UI is skipped.
			mCurrentVideoFilename = mCameraVideoFilename;
			mCameraVideoFilename = null;
			Log.v(LOG_TAG, "Setting current video filename: " + mCurrentVideoFilename);

			mMediaRecorderRecording = false;
			mRecordingTimeView.setVisibility(View.GONE);

			if (mCurrentVideoFilename != null) {
				retakeUI();
			}

			keepScreenOnAwhile();

			// Releases the recorder and relocks the camera for the preview.
			releaseMediaRecorder();
			Log.v(LOG_TAG, "Video recording stopped.");
		}
	}

	// Update the displayed recording time.
	private void updateRecordingTime() {
		// Once recording ends, the next scheduled message stops here, which ends the update chain.
		if (!mMediaRecorderRecording) {
			return;
		}

		long now = SystemClock.uptimeMillis();
		long delta = now - mRecordingStartTime;

		// Starting a minute before reaching the max duration
		// limit, we'll countdown the remaining time instead.
		boolean countdownRemainingTime = (delta >= MAX_VIDEO_DURATION_IN_MS - 60000);

		long deltaAdjusted = delta % 1000;
		long nextUpdateDelay = 1000 - deltaAdjusted;
		long seconds;
		if (countdownRemainingTime) {
			delta = Math.max(0, MAX_VIDEO_DURATION_IN_MS - delta);
			seconds = (delta + 999) / 1000;
		} else {
			seconds = delta / 1000;
		}

		long minutes = seconds / 60;
		long hours = minutes / 60;
		long remainderMinutes = minutes - (hours * 60);
		long remainderSeconds = seconds - (minutes * 60);

		String secondsString = Long.toString(remainderSeconds);
		if (secondsString.length() < 2) {
			secondsString = "0" + secondsString;
		}
		String minutesString = Long.toString(remainderMinutes);
		if (minutesString.length() < 2) {
			minutesString = "0" + minutesString;
		}
		String text = minutesString + ":" + secondsString;

		// The hours part is added only when non-zero.
		if (hours > 0) {
			String hoursString = Long.toString(hours);
			if (hoursString.length() < 2) {
				hoursString = "0" + hoursString;
			}
			text = hoursString + ":" + text;
		}

		mRecordingTimeView.setText(text);
		// The text color changes only when elapsed mode switches to countdown mode or back.
		if (mRecordingTimeCountsDown != countdownRemainingTime) {
			mRecordingTimeCountsDown = countdownRemainingTime;
			int color = getResources().getColor(countdownRemainingTime ? R.color.recording_time_remaining_text : R.color.recording_time_elapsed_text);
			mRecordingTimeView.setTextColor(color);
		}

		mHandler.sendEmptyMessageDelayed(MSG_UPDATE_RECORD_TIME, nextUpdateDelay);
	}

	private void pauseAudioPlayback() {
		// Ask the music player to pause playback.
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		sendBroadcast(i);
	}

	private void setPreviewDisplay(SurfaceHolder holder) {
		try {
			mCameraDevice.setPreviewDisplay(holder);
		} catch (Throwable ex) {
			closeCamera();
			throw new RuntimeException("setPreviewDisplay failed", ex);
		}
	}

	// Handle message on the main thread
	private final class MainHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UPDATE_RECORD_TIME:
				updateRecordingTime();
				break;
			case MSG_INIT_RECORDER:
				initializeRecorder();
				break;
			case MSG_CLEAR_SCREEN_DELAY:
				getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				break;

			default:
				Log.v(LOG_TAG, "Unhandled message " + msg.what);
				break;
			}
		}
	}

	// Show an error message and finish the activity when user clicks OK.
	private void showCameraErrorAndFinish(String message) {
		DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				VideoRecorderActivity.this.finish();
			}
		};
		new AlertDialog.Builder(this).setCancelable(false).setIcon(android.R.drawable.ic_dialog_alert).setTitle(R.string.camera_error_title)
				.setMessage(message).setNegativeButton(R.string.ok_button_text, buttonListener).show();
	}

	/**
	 * Drops the pending timeout and lets the screen turn off at once.
	 */
	private void resetScreenOn() {
		mHandler.removeMessages(MSG_CLEAR_SCREEN_DELAY);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Keeps the screen on for SCREEN_DELAY from now, replacing any earlier timeout.
	 */
	private void keepScreenOnAwhile() {
		mHandler.removeMessages(MSG_CLEAR_SCREEN_DELAY);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mHandler.sendEmptyMessageDelayed(MSG_CLEAR_SCREEN_DELAY, SCREEN_DELAY);
	}

	/**
	 * Keeps the screen on with no timeout, used during recording.
	 */
	private void keepScreenOn() {
		mHandler.removeMessages(MSG_CLEAR_SCREEN_DELAY);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/********************************* Event listeners ******************************************/

	private final class ButtonRecordClickListener implements android.view.View.OnClickListener {
		public void onClick(View v) {
			if (mMediaRecorderRecording) {
				stopVideoRecording();
			} else if (mReviewImage.getVisibility() == View.VISIBLE) {
				deleteCurrentVideo();

				mButtonRecord.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_video_shutter));
				mReviewImage.setVisibility(View.INVISIBLE);
				mButtonOk.setVisibility(View.INVISIBLE);

			} else {
				initializeRecorder();
				startVideoRecording();
			}
		}
	}

	/**
	 * With a take, the result carries the file Uri plus its duration in ms when MediaPlayer can
	 * open the file; without a take, the result is RESULT_CANCELED.
	 */
	private final class ButtonOkClickListener implements android.view.View.OnClickListener {
		public void onClick(View v) {
			if (mCurrentVideoFilename != null) {
				Intent intent = new Intent();
				intent.setData(Uri.fromFile(new File(mCurrentVideoFilename)));
				setResult(RESULT_OK, intent);
				mResultCode = RESULT_OK;
				// MediaPlayer.create returns null if the file cannot be opened, and then no
				// duration extra is added.
				MediaPlayer mp = MediaPlayer.create(VideoRecorderActivity.this, Uri.parse(mCurrentVideoFilename));
				if (mp != null) {
					int duration = mp.getDuration();
					intent.putExtra("duration", duration);
					mp.release();
				}

			} else {
				setResult(RESULT_CANCELED);
				mResultCode = RESULT_CANCELED;
			}
			finish();
		}
	}

	/**
	 * Since mResultCode is not RESULT_OK, onDestroy deletes any take under review.
	 */
	private final class ButtonCancelClickListener implements android.view.View.OnClickListener {
		public void onClick(View v) {
			setResult(RESULT_CANCELED);
			mResultCode = RESULT_CANCELED;
			finish();
		}
	}

	/**
	 * Receives sensor updates at the UI rate and keeps mOrientation and the icon rotation in step.
	 */
	private final class RecorderOrientationEventListener extends OrientationEventListener {
		public RecorderOrientationEventListener(Context context) {
			super(context, SensorManager.SENSOR_DELAY_UI);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			// We keep the last known orientation. So if the user first orient
			// the camera then point the camera to floor or sky, we still have
			// the correct orientation.
			if (mMediaRecorderRecording || orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
				return;
			}
			// Rounded to 0, 90, 180 or 270, which initializeRecorder turns into the recorder's
			// orientation hint.
			mOrientation = roundOrientation(orientation);

			// Display Rotation: Return the rotation of the screen from its
			// "natural" orientation. For example, if a device's natural
			// orientation is portrait, then rotation = 90 means what is
			// displayed in landscape, while rotation = 180 means what is
			// displayed is upside-down portrait.
			int degree = mOrientation + MediaUtils.getDisplayRotation(VideoRecorderActivity.this);

			// Rotate the icons only when the compensation changes.
			if (mOrientationCompensation != degree) {
				mOrientationCompensation = degree;
				setOrientationUI(mOrientationCompensation);
			}
		}
	}

}
