/*
 * Decodes photos from file paths off the main thread into scaled, padded bitmaps, then fills a
 * fixed list of ImageViews with them. Any view without a bitmap gets a placeholder drawable
 * instead. All bitmaps are handed over in a single progress update, so the views change together
 * once decoding has finished.
 */
package com.daltafen.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.daltafen.R;
import com.daltafen.gallery.ImageFileHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class AsynchImagesLoading extends AsyncTask<ArrayList<String>, Void, Void> {

    Context context;
    List<ImageView> images;
    List<Bitmap> bitmaps;
    int mEmptyImageThumbResource;
    RelativeLayout topImagesContainer;

    public AsynchImagesLoading(Context context, List<ImageView> images, RelativeLayout topImagesContainer, int emptyImageThumbResource) {
        this.context = context;
        this.images = images;
        this.bitmaps = new ArrayList<>();
        this.topImagesContainer = topImagesContainer;
        this.mEmptyImageThumbResource = emptyImageThumbResource;

    }

    @Override
    protected Void doInBackground(ArrayList<String>... params) {
        // The dimension resource is read as its raw string; the last four characters are dropped
        // and the rest is parsed as the integer scale passed to the decoder.
        String stringScaling = context.getResources().getString(R.dimen.paper_scaling_value);
        int scaleValue = Integer.valueOf(stringScaling.substring(0, stringScaling.length() - 4));
        ArrayList<String> allPhotoPaths = params[0];
        for (int i = 0; i < allPhotoPaths.size(); i++) {
            File file = new File(allPhotoPaths.get(i));
            // A missing file adds no entry, so each later bitmap moves up one slot, and views are
            // matched to bitmaps by list position rather than by path.
            if (file.exists()) {
                Bitmap bitMap = ImageFileHandler.decodeFileWithResolutionChange(file, scaleValue);
                if (bitmaps != null) {
                    bitMap = ImageFileHandler.padBitmap(bitMap);
                    if (bitmaps != null) {
                        bitmaps.add(bitMap);
                    }
                }

            }
        }
        publishProgress();
        return null;
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
        // Each view's background is cleared first. Views past the number of decoded bitmaps, or
        // whose bitmap is null, get the placeholder resource.
        for (int i = 0; i < images.size(); i++) {
            images.get(i).setBackgroundDrawable(null);
            if (bitmaps.size() > i && bitmaps.get(i) != null) {
                images.get(i).setImageBitmap(bitmaps.get(i));
                images.get(i).invalidate();
            } else {
                images.get(i).setImageDrawable(context.getResources().getDrawable(mEmptyImageThumbResource));
                images.get(i).invalidate();
            }
        }
        topImagesContainer.invalidate();
    }
}
