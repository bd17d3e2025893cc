/*
 * Builds one Audio record per path, each from its own UidGenerator call, and inserts them all for
 * the given day through one MainDAO call on a background thread.
 */
package com.daltafen.fragments;

import android.content.Context;
import android.os.AsyncTask;

import com.daltafen.cmn.Audio;
import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;
import com.daltafen.utils.UidGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Saves the chosen audios for a day
 *
 */
class AsynchAudioSaver extends AsyncTask<Void, Void, Void> {
    
    private Context context;
    private Day day;
    private List<String> allAudioPaths;
    
    public AsynchAudioSaver(Context context, Day day, List<String> allAudioPaths) {
        this.context = context;
        this.day = day;
        this.allAudioPaths = allAudioPaths;
    }
    
    @Override
    protected Void doInBackground(Void... params) {
        
        List<Audio> chosenAudios = new ArrayList<Audio>();
        // Duplicate paths are not merged: each becomes a separate Audio, and an empty list still
        // reaches insertDayAudio as an empty list.
        for(int i = 0; i < allAudioPaths.size(); i++) {
            chosenAudios.add(new Audio(UidGenerator.generateUID(), allAudioPaths.get(i)));
        }
        MainDAO.getInstance(context).insertDayAudio(day, chosenAudios);
        return null;
    }
}
