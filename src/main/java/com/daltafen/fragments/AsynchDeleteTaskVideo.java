/*
 * Deletes a list of video paths from a day's database record on a background thread, then, back on
 * the main thread, has the owning VideosFragment refresh its adapter and re-check whether its list
 * is empty.
 */
package com.daltafen.fragments;

import android.os.AsyncTask;

import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;

import java.util.List;

/**
 * AsynchTask class which handles deletion of video from database for a day.
 */
class AsynchDeleteTaskVideo extends AsyncTask<Void, Void, Void> {
    private VideosFragment context;
    private Day chosenDay;
    private List<String> allVideoPaths;

    public AsynchDeleteTaskVideo(VideosFragment context, Day chosenDay, List<String> videoPaths) {
        this.context = context;
        this.chosenDay = chosenDay;
        allVideoPaths = videoPaths;
    }

    @Override
    protected Void doInBackground(Void... params) {
        for (int i = 0; i < allVideoPaths.size(); i++) {
            // One DAO call is made per path, and the fragment's activity supplies the context for
            // each call.
            MainDAO.getInstance(context.getActivity()).deleteVideoForDay(chosenDay, allVideoPaths.get(i));
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        context.refreshAdapterOnDeleteVideo();
        context.defineIsEmpty();
    }
}
