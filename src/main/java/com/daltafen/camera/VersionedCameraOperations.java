package com.daltafen.camera;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Build;

import java.util.List;

/**
 * Camera calls that older Android versions do not have. Each falls back to what the running
 * version offers: video sizes came with API 11, fps ranges, camera info and the orientation hint
 * with API 9.
 */
public class VersionedCameraOperations {

	/**
	 * Sensor orientation of most phones' back camera, used where it cannot be asked.
	 */
	private static final int DEFAULT_CAMERA_ORIENTATION = 90;

	public static VersionedCameraOperations newInstance() {
		return new VersionedCameraOperations();
	}

	/**
	 * @return the video sizes of the camera, or its preview sizes when it has no separate video
	 *         sizes; never null.
	 */
	public List<Camera.Size> getSupportedVideoSizes(Camera camera) {
		Camera.Parameters parameters = camera.getParameters();
		List<Camera.Size> sizes = null;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			sizes = parameters.getSupportedVideoSizes();
		}
		// null means video and preview use the same sizes
		if (sizes == null) {
			sizes = parameters.getSupportedPreviewSizes();
		}
		return sizes;
	}

	/**
	 * Sets the narrowest supported preview fps range that holds minFps to maxFps (frames per
	 * second). When no supported range holds them the camera's own range is kept.
	 */
	public void setPreviewFpsRange(int minFps, int maxFps, Camera.Parameters parameters) {
		// Before API 9 only one frame rate can be set, so the maximum is used and minFps has no
		// effect.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			parameters.setPreviewFrameRate(maxFps);
			return;
		}
		// The camera counts in thousandths of a frame per second.
		int min = minFps * 1000;
		// Example: 15 to 30 fps becomes 15000 to 30000.
		int max = maxFps * 1000;
		int[] chosen = null;
		List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
		if (ranges != null) {
			for (int[] range : ranges) {
				int low = range[Camera.Parameters.PREVIEW_FPS_MIN_INDEX];
				int high = range[Camera.Parameters.PREVIEW_FPS_MAX_INDEX];
				// A range qualifies only if it holds the whole requested span. Among those, the
				// smallest high - low wins, and the first one found wins ties. Example: for 15 to
				// 30 fps, [15000,30000] beats [7000,30000].
				if (low <= min && high >= max && (chosen == null
						|| high - low < chosen[Camera.Parameters.PREVIEW_FPS_MAX_INDEX] - chosen[Camera.Parameters.PREVIEW_FPS_MIN_INDEX])) {
					chosen = range;
				}
			}
		}
		if (chosen != null) {
			parameters.setPreviewFpsRange(chosen[Camera.Parameters.PREVIEW_FPS_MIN_INDEX], chosen[Camera.Parameters.PREVIEW_FPS_MAX_INDEX]);
		}
	}

	/**
	 * @return the clockwise rotation in degrees of the first back camera's sensor, the one
	 *         {@link Camera#open()} opens.
	 */
	public int getCameraOrientation() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
				Camera.getCameraInfo(i, info);
				if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
					return info.orientation;
				}
			}
		}
		// Also reached on API 9 and later when no camera faces back.
		return DEFAULT_CAMERA_ORIENTATION;
	}

	/**
	 * Tells the recorder how far to turn the video when it is played.
	 */
	public void setupCameraOrientation(MediaRecorder mediaRecorder, int orientationHint) {
		// Before API 9 no hint is set, so the recorder gets no rotation.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			mediaRecorder.setOrientationHint(orientationHint);
		}
	}
}
