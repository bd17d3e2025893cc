/*
 * Deletes a day's audio entries on a background thread, making one MainDAO call per path.
 * Afterwards, on the UI thread, it has the owning AudiosFragment refresh its adapter and check
 * again whether it is empty.
 */
package com.daltafen.fragments;

import android.os.AsyncTask;

import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;

import java.util.ArrayList;

/**
 * Background deletes selected audio from the actual list
 */
class AsynchDeleteTaskAudio extends AsyncTask<Void, Void, Void> {
    
    private AudiosFragment context;
    private Day chosenDay;
    private ArrayList<String> allAudios;
    
    public AsynchDeleteTaskAudio(AudiosFragment ctx, Day chosenDay, ArrayList<String> audioPaths) {
        context = ctx;
        this.chosenDay = chosenDay;
        allAudios = audioPaths;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        for(int i = 0; i < allAudios.size(); i++) {
            MainDAO.getInstance(context.getActivity()).deleteAudioForDay(chosenDay, allAudios.get(i));
        }
        return null;
    }
    
    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // Runs only after every path in the list has been passed to deleteAudioForDay.
        context.refreshAdapterOnDeleteAudio();
        context.defineIsEmpty();
    }
}
