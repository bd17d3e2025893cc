/*
 * Static helpers for gallery media with no shared state. They resolve a MediaStore URI or path to
 * a file or thumbnail, and decode an image file downsampled toward a size limit. They also rotate
 * a bitmap by its file's EXIF orientation, add a one-pixel transparent border, and grab a frame
 * from a video. Decoding, orientation and padding failures yield null or the unchanged bitmap
 * rather than an exception. The query helpers can still throw, for example when a cursor is null.
 */
package com.daltafen.gallery;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ImageFileHandler {
	
	public static final int MAX_IMAGE_SIZE_IMAGE_PREVIEW 				= 512;
	public static final int MAX_IMAGE_SIZE_THUMBNAILS_PREVIEW 			= 512;
	public static final int MAX_IMAGE_SIZE_THUMBNAILS_GALLERY_SCROLLER 	= 256;
	public static final int MAX_IMAGE_SIZE_THUMBNAILS 					= 64;

	/**
	 * Returns the file named by the DATA column of the first row, or null when the query returns
	 * no rows.
	 */
	public static File convertImageUriToFile (Uri imageUri, Activity activity) throws NullPointerException {
	    String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.ORIENTATION};		
		Cursor cursor = activity.managedQuery(imageUri, proj, null, null, null);
		int file_ColumnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		if (cursor.moveToFirst()) {
			return new File(cursor.getString(file_ColumnIndex));
		} else{
			return null;
		}
	}
	
	/**
	 * Reads only the bounds first, then keeps halving both sides while each half stays at least
	 * WIDTH. For example, 2000x1500 with WIDTH 256 passes 1000x750 and 500x375, then stops because
	 * 250 < 256, giving scale 4. Any IOException returns null.
	 */
	public static Bitmap decodeFile(File f,int WIDTH){
	    try {
	        //Decode image size
	        BitmapFactory.Options o = new BitmapFactory.Options();
	        o.inJustDecodeBounds = true;
	        FileInputStream in = new FileInputStream(f);
	        BitmapFactory.decodeStream(in,null,o);
	        in.close();
	
	        //Find the correct scale value. It should be the power of 2.
	        int width_tmp = o.outWidth, height_tmp = o.outHeight;
	        int scale = 1;
	        while(true){
	            // The loop stops as soon as either side would drop below WIDTH, so the decoded
	            // image keeps both sides at or above WIDTH when the source allows it.
	            if(width_tmp/2 < WIDTH || height_tmp/2 < WIDTH)
	                break;
	            width_tmp /= 2;
	            height_tmp /= 2;
	            scale *= 2;
	        }
	
	        //Decode with inSampleSize
	        BitmapFactory.Options o2 = new BitmapFactory.Options();
	        o2.inSampleSize = scale;
	        in = new FileInputStream(f);
	        Bitmap bitmap = BitmapFactory.decodeStream(in, null, o2);
	        in.close();
	        return bitmap;
	    } catch (IOException e) {}
	    return null;
	}
	/**
	 * Downsamples only when both sides exceed MAX_RESOLUTION. The scale is 2 raised to the rounded
	 * log base 0.5 of limit over the longer side. For example, 2048x1536 with 512 gives a ratio of
	 * 0.25, exponent 2, scale 4, and 512x384. For 3000x2000, the exponent is about 2.55, rounded
	 * to 3, giving scale 8 and 375x250.
	 */
	public static Bitmap decodeFileWithResolutionChange(File file, int MAX_RESOLUTION){

	    Bitmap decodedBitmap = null;
	    try {
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inJustDecodeBounds = true;
	        FileInputStream inputStream = new FileInputStream(file);
	        BitmapFactory.decodeStream(inputStream,null,options);
	        int scale = 1;
	        if (options.outHeight > MAX_RESOLUTION && options.outWidth > MAX_RESOLUTION) {
	            scale = (int) Math.pow(2, (int) Math.round(Math.log(MAX_RESOLUTION / (double) Math.max(options.outHeight, options.outWidth)) / Math.log(0.5)));
	        }
	        BitmapFactory.Options options2 = new BitmapFactory.Options();
	        options2.inSampleSize = scale;
	        
	        FileInputStream inputStream2 = new FileInputStream(file);
	        decodedBitmap = BitmapFactory.decodeStream(inputStream2, null, options2);	        
	        inputStream.close();
	        inputStream2.close();
	    } catch (IOException e) {        
	    }
	    return decodedBitmap;
	}
	/**
	 * Only the 90, 180 and 270 EXIF orientations rotate the bitmap; any other value, including the
	 * mirrored ones, returns it as given.
	 */
	public static Bitmap applyOrientation(Bitmap bitmap, File bitmapFile, boolean isHaveToOverrideFile) {
	    ExifInterface exif = null;
		try {
			exif = new ExifInterface(bitmapFile.getAbsolutePath());
		} catch (IOException e1) {
			// Without readable EXIF data the orientation is unknown, so the same bitmap is returned.
			return bitmap;
		}
	    int rotation = 0;
	    switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
	        case ExifInterface.ORIENTATION_ROTATE_90:
	            rotation = 90;
	            break;
	        case ExifInterface.ORIENTATION_ROTATE_180:
	            rotation = 180;
	            break;
	        case ExifInterface.ORIENTATION_ROTATE_270:
	            rotation = 270;
	            break;
	        case ExifInterface.ORIENTATION_NORMAL:
	        default:
	            return bitmap;
	    }
	    int w = bitmap.getWidth();
	    int h = bitmap.getHeight();
	    Matrix mtx = new Matrix();
	    mtx.postRotate(rotation);
	    // The rotated copy uses filtering, and for 90 or 270 its width and height are swapped
	    // relative to the input.
	    bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
	    return bitmap;   
	} 
	/**
	 * The result is 2 pixels larger in each dimension, with the source drawn at (1,1) on a
	 * transparent fill. For example, a 100x80 source becomes 102x82 with a one-pixel clear border;
	 * any exception gives null.
	 */
	public static Bitmap padBitmap(Bitmap srcBitmap) {
		Bitmap dstBitmap = null;
		try {
			int borderWidth = 2;
			dstBitmap = Bitmap.createBitmap(srcBitmap.getWidth() + borderWidth, srcBitmap.getHeight() + borderWidth, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(dstBitmap);
			canvas.drawARGB(0, 0, 0, 0);
			canvas.drawBitmap(srcBitmap, 1, 1, new Paint(Paint.FILTER_BITMAP_FLAG));
		} catch (Exception e) {
			dstBitmap = null;
		}
		return dstBitmap;
	}

	/**
	 * Asks the retriever for a frame without giving a time. Argument and runtime errors are
	 * printed and yield null, and the retriever is released in every case.
	 */
	public static Bitmap getVideoFrame(Context context, Uri uri) {
		MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
		Bitmap bmp = null;
		try {
			mediaMetadataRetriever.setDataSource(context, uri);
			bmp = mediaMetadataRetriever.getFrameAtTime();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		} catch (NoSuchMethodError e) {
		} finally {
			try {
				mediaMetadataRetriever.release();
			} catch (RuntimeException | IOException ex) {
			}
		}
		return bmp;
	 }
	
	/**
	 * Looks up the image's MediaStore id by an exact DATA match on the path, closes the cursor,
	 * then fetches the MINI_KIND thumbnail. It returns null when the cursor is null or has no row.
	 */
	public static Bitmap getThumbnailFromPath(final ContentResolver cr, String path) throws Exception {
		Bitmap bmp = null;
		Cursor ca = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + "=?", new String[] { path }, null);
		if (ca != null && ca.moveToFirst()) {
			int id = ca.getInt(ca.getColumnIndex(MediaStore.MediaColumns._ID));
			ca.close();
			bmp = MediaStore.Images.Thumbnails.getThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, null);
		} else if (ca != null) {
			ca.close();
		}
		return bmp;
	}	
}
