/*
 * Extracts a preview frame for each gallery video in the background and passes each video to
 * VideosFragment as soon as its frame is ready. Once all videos are done, the fragment re-checks
 * whether its list is empty. The caller's video objects are updated in place.
 */
package com.daltafen.fragments;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;

import com.daltafen.cmn.GalleryVideoBaseObject;
import com.daltafen.gallery.ImageFileHandler;

import java.util.ArrayList;

class AsynchVideoFrameLoader extends AsyncTask<Void, GalleryVideoBaseObject, Void> {
    VideosFragment videosFragment;
    ArrayList<GalleryVideoBaseObject> allVideos;

    public AsynchVideoFrameLoader(VideosFragment videosFragment, ArrayList<GalleryVideoBaseObject> allVideos) {
        this.videosFragment = videosFragment;
        this.allVideos = allVideos;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (int i = 0; i < allVideos.size(); i++) {
            Bitmap resultBitmap = ImageFileHandler.getVideoFrame(videosFragment.getActivity(), Uri.parse(allVideos.get(i).getPath()));
            // A video whose frame cannot be read is never published, so it does not reach the
            // adapter.
            if (resultBitmap != null) {
                allVideos.get(i).setBitmap(resultBitmap);
                allVideos.get(i).setVisibility(false);
                publishProgress(allVideos.get(i));
            }
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(GalleryVideoBaseObject... values) {
        super.onProgressUpdate(values);
        // Each publish carries exactly one video, so only the first element is used.
        videosFragment.addToAdapter(values[0]);
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        videosFragment.defineIsEmpty();
    }
}
