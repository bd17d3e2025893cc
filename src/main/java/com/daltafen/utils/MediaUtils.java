/*
 * Static helpers for camera and gallery media on Android: they decode, scale, rotate, round and
 * layer bitmaps, and read video durations, thumbnails and capture dates from content or file URIs.
 * They also build timestamped output files in public storage. The main decode path is
 * decodeSampledBitmapFromUri: it reads the image bounds, picks a sample size with
 * calculateInSampleSize, decodes, then gets a rotation in degrees from readExifOrientationForImage
 * and passes it to rotate. The date, orientation and thumbnail readers each branch on the URI
 * scheme, treating content URIs as MediaStore rows and file URIs as paths on disk.
 */
package com.daltafen.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Surface;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MediaUtils {
	
	public static final int MEDIA_TYPE_IMAGE = 1;
	public static final int MEDIA_TYPE_VIDEO = 2;
	/**
	 * Filled with two video MIME types by the static initializer when the class loads; the initial
	 * capacity of 2 matches that count.
	 */
	public static List<String> videoMimeTypes = new ArrayList<String>(2);
	
	private static final String LOG_TAG = MediaUtils.class.getSimpleName();
	
	static {
		videoMimeTypes.add("video/mp4");
		videoMimeTypes.add("video/3gpp");
	}
	
	/**
	 * Converts the display's Surface rotation constant to clockwise degrees; any value outside the
	 * four known constants falls through to 0.
	 */
	public static int getDisplayRotation(Activity activity) {
	    int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
	    switch (rotation) {
	        case Surface.ROTATION_0: return 0;
	        case Surface.ROTATION_90: return 90;
	        case Surface.ROTATION_180: return 180;
	        case Surface.ROTATION_270: return 270;
	    }
	    return 0;    
	}
	
    /**
     * Reports whether the package manager lists the standard camera feature, using the context
     * only to reach its package manager.
     */
    public static boolean checkCameraHardware(Context context) {
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
            // this device has a camera
            return true;
        } else {
            // no camera on this device
            return false;
        }
    }
    
    /**
     * Draws a rounded rectangle, then draws the source through it in SRC_IN mode, so source pixels
     * appear only where the rectangle was painted. pixels is the corner radius on both axes. The
     * output has the source's size but uses RGB_565, which has no alpha channel.
     */
    public static Bitmap createRoundedCornerBitmap(Bitmap bitmap, int pixels) {
    	Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
    			.getHeight(), Bitmap.Config.RGB_565);
    	Canvas canvas = new Canvas(output);

    	int color = 0xff424242;
    	Paint paint = new Paint();
    	Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
    	RectF rectF = new RectF(rect);
    	paint.setAntiAlias(true);
    	canvas.drawARGB(0, 0, 0, 0);
    	paint.setColor(color);
    	canvas.drawRoundRect(rectF, pixels, pixels, paint);

    	// SRC_IN keeps the source bitmap only inside the area already painted by drawRoundRect; it
    	// must be set after that draw, or the rectangle itself would be masked.
    	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    	canvas.drawBitmap(bitmap, rect, rect, paint);

    	return output;
    }
    
    /**
     * This function converts dp(density independent pixels) value to 
     * display pixels i.e. pixels (px) values.
     * @param context Application context
     * @param dips Value in density independent pixels to be converted.
     * @return Value in display pixels.
     */
    public static int dipsToPixels(Context context, float dips) {
    	// applyDimension scales by the display density before rounding, so with density 1.5 a
    	// value of 10 dp becomes 15 px.
    	return Math.round(TypedValue.applyDimension(
    					TypedValue.COMPLEX_UNIT_DIP, 
    					dips, 
    					context.getResources().getDisplayMetrics()));
    }
    
    /**
     * Returns 0 when the URI is null or the query yields no row, so callers cannot tell a missing
     * video from one of zero length.
     */
    public static long getVideoDurationInMillis(Uri videoUri, Context context) {
    	long videoDurationMillis = 0;
    	if (videoUri != null) {
    		//get video duration
			String[] videoProjection = new String[] {
					MediaStore.Video.Media.DURATION
			};
			
			Cursor videoCursor = MediaStore.Video.query(context.getContentResolver(), 
					videoUri, videoProjection);
			
			if (videoCursor != null && videoCursor.moveToFirst()) {
				videoDurationMillis = 
						videoCursor
						.getLong(videoCursor
												.getColumnIndex(MediaStore.Video.Media.DURATION));
			}
			
			Log.v(LOG_TAG, "Video.duration.ms("+videoDurationMillis+")");
    	}
		return videoDurationMillis;
    }
    
    /**
     * Layers the overlay on top of the background in a LayerDrawable and renders it into a new
     * RGB_565 bitmap of the background's size, so the result carries no alpha.
     */
    public static Bitmap drawOverlay(Bitmap background, Bitmap overlay,
											Resources resources) {
    	Drawable bg    = new BitmapDrawable(resources, background);
        Drawable ovr   = new BitmapDrawable(resources, overlay);

        Drawable[] dra = {bg, ovr};
        LayerDrawable ld = new LayerDrawable(dra);
        
        Bitmap ret = Bitmap.createBitmap(background.getWidth(), background.getHeight(), Bitmap.Config.RGB_565);
        ld.draw( new Canvas(ret) );
        return ret;
    }

    /**
     * This function returns thumbnail for media of specified uri and kind.
     * @param mediaUri Uri specifying media.
     * @param context Application's context of class inheriting {@link Context}.
     * @param kind The type of thumbnail image you want to retrieve.
     * @return The <code>Bitmap</code> based thumbnail representation of
     * 		specified media or null if there was a problem.
     */
    public static Bitmap getVideoThumbnail(Uri mediaUri, Context context, int kind) {
    	Bitmap videoThumbnail = null;
    	if (mediaUri != null && context != null) {
    		Log.v(LOG_TAG, "getVideoThumbnail invoked...");
    		//if video uri is set correctly then get the thumbnail
    		if (!mediaUri.isRelative()) {
    			if (ContentResolver.SCHEME_FILE.equals(mediaUri.getScheme())) {
    				videoThumbnail = 
    						ThumbnailUtils.createVideoThumbnail(mediaUri.getPath(), kind);
    			} else {
    				// Content URIs must end in the numeric MediaStore row id; for example, a URI
    				// ending in /42 gives id 42. A non-numeric last segment makes parseLong throw
    				// NumberFormatException.
    				long videoDbId = Long.parseLong(mediaUri.getLastPathSegment());
	        		videoThumbnail = MediaStore.Video.Thumbnails.getThumbnail(context.getContentResolver(),
								        videoDbId,
								        kind,
								        null);
    			}
        		
        		if (videoThumbnail == null) {
        			Log.e(LOG_TAG, "Thumbnail is null!!!");
        		}
    		}
    	} else {
    		// Null arguments are rejected with an exception rather than a null result, so null
    		// returns only mean that a lookup failed.
    		throw new IllegalArgumentException("Null parameter found!");
    	}
    	
    	return videoThumbnail;
    }
    
    /**
     * Broadcasts a media-scanner request for the given URI so the system indexes the file;
     * mediaUri must not be null, because toString is called on it for the log.
     */
    public static void scanMediaFile(Context context, Uri mediaUri){
    	Log.v(LOG_TAG, "Gallery.scanMediaFile("+mediaUri.toString()+")");
		Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		scanIntent.setData(mediaUri);
		context.sendBroadcast(scanIntent);
    }
    
    /**
     * This method creates Bitmap from specified mediaUri.
     * @param mediaUri URI of media to decode. <code>NULL RISK: Must not be
     * 		NULL.</code>
     * @param context Context of application of class inheriting 
     * 		{@link android.content.Context}. <code>NULL RISK: Must note be
     * 		NULL.</code>
     * @param reqWidth Width of bitmap to be returned.
     * @param reqHeight Height of bitmap which this method should return.
     * @param inOptions Instance of {@link android.graphics.BitmapFactory.Options}.
     * @return Bitmap of all given parameters or NULL
     */
    public static Bitmap decodeSampledBitmapFromUri(Uri mediaUri, Context context,
    														int reqWidth, int reqHeight,
    														BitmapFactory.Options inOptions) 
    		throws FileNotFoundException{
    	//check parameter for NULL values
		if (mediaUri == null || context == null) {
			throw new IllegalArgumentException("All parameters are required!");
		}
		//cache contentResolver
    	final ContentResolver contentResolver = context.getContentResolver();
    	
    	// The first pass decodes only the dimensions into outWidth and outHeight and returns no
    	// bitmap. The stream is opened again below because this read consumes it.
    	inOptions.inJustDecodeBounds = true;
    	BitmapFactory.decodeStream(contentResolver.openInputStream(mediaUri), null, inOptions);
    	
    	// inOptions belongs to the caller and is changed in place: inJustDecodeBounds,
    	// inSampleSize and inPreferredConfig keep the values set here after the call returns.
    	inOptions.inSampleSize = calculateInSampleSize(inOptions, reqWidth, reqHeight);
    	Log.v(LOG_TAG, "Calculated sample size for "+mediaUri.getPath()+" is "+inOptions.inSampleSize);
    	
    	inOptions.inJustDecodeBounds = false;
    	inOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
    	final Bitmap result = BitmapFactory.decodeStream(contentResolver.openInputStream(mediaUri), null, inOptions);
    	
    	Log.v(LOG_TAG, "Detected image mimeType: " + inOptions.outMimeType);
    	
    	//patch for JPEG EXIF support
    		int imageOrientation = readExifOrientationForImage(context, mediaUri);
    		Bitmap switchBitmap;
    		if (imageOrientation != 0) {
    			Log.v(LOG_TAG, "JPEG EXIF experimental patch activated!!!");
				// rotate recycles the decoded bitmap when it produces a new one, so only
				// switchBitmap may be used after this point.
				switchBitmap = rotate(result, imageOrientation);
    		} else {
    			switchBitmap = result;
    		}
    		
    		return switchBitmap;
    }
    
    /**
     * Sizes the sample from the shorter side: height when width is greater, otherwise width. For
     * 4000x3000 at a request of 800x600, width is greater, so round(3000/600) = 5. For 3000x4000
     * at 600x800 it is round(3000/600) = 5. The result stays 1 unless a side exceeds its request.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
	    
		// Raw height and width of image
	    final int width = options.outWidth;
	    final int height = options.outHeight;
	    
	    int inSampleSize = 1;
	
	    if (height > reqHeight || width > reqWidth) {
	        if (width > height) {
	            // Rounding can give 0. For example, 1000x300 at a request of 800x800 gives
	            // round(300/800) = 0, which BitmapFactory treats like 1.
	            inSampleSize = Math.round((float) height / (float) reqHeight);
	        } else {
	            inSampleSize = Math.round((float) width / (float) reqWidth);
	        }
	    }
	    
	    return inSampleSize;
	}
    
    /** Create a File for saving an image or video */
	public static File getOutputMediaFile(int mediaType) throws Exception {
		/** Check if we are able to store this kind of media */
		if ( mediaType != MEDIA_TYPE_IMAGE && mediaType != MEDIA_TYPE_VIDEO ) {
			throw new IllegalArgumentException("Inbalid mediaType parameter given!");
		}
		
		String state = Environment.getExternalStorageState();
		/** check if external storage device is mounted correctly */
		if(!state.equals(Environment.MEDIA_MOUNTED)) {
			throw new Exception("Unable to access device storage. Probably " +
									"not mounted!");
		}
		if(state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)) {
			throw new Exception("Storage is mounted read only. Please check " +
									"permissions!");
		}
	
		File mediaStorageDir = null;
		
		// Images go under the public Pictures directory and videos under Movies, each in the same
		// subfolder name.
		if (mediaType == MEDIA_TYPE_IMAGE) {
		    mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
					              Environment.DIRECTORY_PICTURES), "Your Diary");
		} else {
			mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_MOVIES), "Your Diary");
		}
	    // This location works best if you want the created images to be shared
	    // between applications and persist after your app has been uninstalled.
	
	    // Create the storage directory if it does not exist
	    if (!mediaStorageDir.exists()){
	        // mkdirs also creates missing parents; if it fails, the method throws instead of
	        // returning a path that cannot be written.
	        if (!mediaStorageDir.mkdirs()){
	        	throw 
	        	new IllegalStateException("Failed to create directory: "+mediaStorageDir.toString());
	        }
	    }
	
	    // Create a media file name
	    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
	    File mediaFile = null;
	    if (mediaType == MEDIA_TYPE_IMAGE){
	        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
	        "IMG_"+ timeStamp + ".jpg");
	    } else if(mediaType == MEDIA_TYPE_VIDEO) {
	        mediaFile = new File(mediaStorageDir.getPath() + File.separator +
	        "VID_"+ timeStamp + ".mp4");
	    }
	
	    return mediaFile;
	}
	
	/**
	 * Counts the bytes of the pixel buffer; for example, 400 bytes per row times 100 rows gives
	 * 40000.
	 */
	public static int getBitmapSizeBytes(Bitmap bmp) {
		//bytes per row multiplied by the number of rows
		return bmp.getRowBytes() * bmp.getHeight();
	}
	
	/**
	 * Returns null for relative URIs, for schemes other than content or file, for content rows
	 * whose date is missing or not positive, and for file paths that do not exist. For file URIs,
	 * the file's last-modified time stands in for the capture date.
	 */
	public static Calendar readVideoDateTaken(Context context, Uri file_uri) {
		Calendar dateTakenObj = null;
		//check if uri is set correctly
		if (file_uri.isRelative()) {
			return null;
		} else {
			if (file_uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
				String[] columns = { MediaStore.Video.Media.DATE_TAKEN};
				/** execute query on content resolver for the specified video Uri */
				Cursor c = null;
				try {
					// The finally block closes the cursor on every exit, including when
					// moveToFirst or getLong throws.
					c = MediaStore.Video.query(context.getContentResolver(), file_uri, columns);
					if (c.moveToFirst()) {
						long time = c.getLong(0);
						if (time > 0) {
							Log.v(LOG_TAG, "video time: "+time);
							dateTakenObj = Calendar.getInstance();
							dateTakenObj.setTimeInMillis(time);
						}
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
			} else if (file_uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
				File file = new File(file_uri.getPath());
				if (file.exists()) {
					dateTakenObj = Calendar.getInstance();
					dateTakenObj.setTimeInMillis(file.lastModified());
				}
			}
			return dateTakenObj;
		}
	}
	
	/**
	 * Content URIs use the MediaStore DATE_TAKEN column and can return null. File URIs try the
	 * EXIF DateTime, then the file's last-modified time, and finally the current time, so they
	 * never return null. Relative URIs and other schemes return null.
	 */
	public static Calendar readPhotoDateTaken(Context context, Uri file_uri) {
		Calendar dateTakenObj = null;
		//check if uri is set correctly
		if (file_uri.isRelative() ) {
			return null;
		} else {
			if (file_uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
				String[] columns = { MediaStore.Images.Media.DATE_TAKEN };
				Cursor c = null;
				try {
					c = context.getContentResolver().query(file_uri, columns, null, null, null);
					if (c.moveToFirst()) {
						long time = c.getLong(0);
						if (time > 0) {
							dateTakenObj = Calendar.getInstance();
							dateTakenObj.setTimeInMillis(time);
						}
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
			} else if ((file_uri.getScheme().equals(ContentResolver.SCHEME_FILE))) {
				try {
					ExifInterface exifJpegPhoto = new ExifInterface(file_uri.getPath());
					String dateTaken = exifJpegPhoto.getAttribute(ExifInterface.TAG_DATETIME);
					if (dateTaken != null) {
						SimpleDateFormat dateFormater = 
									new SimpleDateFormat("yyyy:MM:dd HH:mm:ss", Locale.getDefault());
						Date date = dateFormater.parse(dateTaken);
						
						dateTakenObj = Calendar.getInstance();
						dateTakenObj.setTime(date);
					}
				} catch (IOException e) {
					Log.e(LOG_TAG, "Error loading exif information", e);
				} catch (ParseException e) {
					Log.e(LOG_TAG, "Error parsing exif datetime information", e);
				}
				
				if (dateTakenObj == null) {
					File file = new File(file_uri.getPath());
					if (file.exists()) {
						dateTakenObj = Calendar.getInstance();
						// When lastModified is 0, the Calendar keeps the current time set by
						// getInstance.
						if (file.lastModified() > 0) {
							dateTakenObj.setTimeInMillis(file.lastModified());
						}
					}
				}
				
				// Last fallback: the current time whenever no EXIF date or usable file time was
				// found.
				if (dateTakenObj == null || dateTakenObj.getTimeInMillis() == 0) {
					dateTakenObj = Calendar.getInstance();
				}
			}
		}
		return dateTakenObj;
	}
	
	/**
	 * Rotates around the bitmap's center and returns the new bitmap, recycling the input when a
	 * different bitmap is created. The caller must then drop its reference to the input. A degree
	 * of 0, a null bitmap or an OutOfMemoryError returns the input unchanged.
	 */
	public static Bitmap rotate(Bitmap bitmap, int degree) {
        if (degree != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(degree, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);

            try {
                Bitmap rotatedBitmap = Bitmap.createBitmap(
                        bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                // createBitmap may return the same instance when the matrix changes nothing, and
                // recycling it then would destroy the result.
                if (bitmap != rotatedBitmap) {
                    bitmap.recycle();
                    bitmap = rotatedBitmap;
                }
            } catch (OutOfMemoryError ex) {
                Log.w(LOG_TAG, ex.getLocalizedMessage(), ex);
                // We have no memory to rotate. Return the original bitmap.
            }
        }

        return bitmap;
    }
	
	/**
	 * Always returns degrees, not raw EXIF codes, because decodeSampledBitmapFromUri passes the
	 * value straight to rotate. Content URIs read the MediaStore orientation column, which already
	 * holds degrees. File URIs go through exifOrientationToDegrees, and other schemes, empty
	 * cursors and EXIF read errors give 0.
	 */
	public static int readExifOrientationForImage(Context context, Uri file_uri) {
		int orientation = 0;
		if (file_uri.isRelative() ) {
			// ORIENTATION_UNDEFINED is 0 in ExifInterface, so this matches the no-rotation value
			// used by the other branches.
			return android.media.ExifInterface.ORIENTATION_UNDEFINED;
		} else {
			if (file_uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
				String[] columns = { MediaStore.Images.Media.ORIENTATION };
				Cursor c = null;
				try {
					c = context.getContentResolver().query(file_uri, 
															columns, 
															null, null, null);
					if (c.moveToFirst()) {
						orientation = c.getInt(0);
						return orientation;
					}
				} finally {
					if (c != null) {
						c.close();
					}
				}
			} else if ((file_uri.getScheme().equals(ContentResolver.SCHEME_FILE))) {
				try {
					ExifInterface exifJpegPhoto = 
							new ExifInterface(file_uri.getPath());
					int exifOrientation = exifJpegPhoto.getAttributeInt(android.media.ExifInterface.TAG_ORIENTATION, 
										android.media.ExifInterface.ORIENTATION_NORMAL);
					orientation = exifOrientationToDegrees(exifOrientation);
				} catch (IOException e) {
					Log.e(LOG_TAG, "Error loading exif information", e);
				}
			}
		}
		return orientation;
	}
	
	/**
	 * Only the three pure rotation codes map to degrees; flipped, transposed, normal and undefined
	 * codes all give 0, so mirrored images are not corrected.
	 */
	private static int exifOrientationToDegrees(int exifOrientation) {
        if(exifOrientation == android.media.ExifInterface.ORIENTATION_ROTATE_90) { 
            return 90; 
        } else if(exifOrientation == android.media.ExifInterface.ORIENTATION_ROTATE_180) { 
        	return 180; 
        } else if(exifOrientation == android.media.ExifInterface.ORIENTATION_ROTATE_270) { 
        	return 270; 
        } else { 
        	return 0; 
        }
    }
	
}
