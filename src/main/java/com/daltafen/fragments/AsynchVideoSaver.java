/*
 * Converts picked gallery videos into Video records, each with a new id plus the path and duration
 * of its picked item. It inserts them for a day in a single DAO call on a background thread, with
 * no completion callback.
 */
package com.daltafen.fragments;

import android.content.Context;
import android.os.AsyncTask;

import com.daltafen.cmn.Day;
import com.daltafen.cmn.GalleryVideoBaseObject;
import com.daltafen.cmn.Video;
import com.daltafen.db.MainDAO;
import com.daltafen.utils.UidGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * AsynchTask class which handles saving of video to database for a day.
 */
class AsynchVideoSaver extends AsyncTask<Void, Void, Void> {
    private Context context;
    private Day day;
    private ArrayList<GalleryVideoBaseObject> allVideoPaths;

    public AsynchVideoSaver(Context context, Day day, ArrayList<GalleryVideoBaseObject> allVideos) {
        this.context = context;
        this.day = day;
        this.allVideoPaths = allVideos;
    }

    @Override
    protected Void doInBackground(Void... params) {
        List<Video> chosenVideos = new ArrayList<>();
        for (int i = 0; i < allVideoPaths.size(); i++) {
            // Only the path and duration are read from each picked item, and list order is kept in
            // the records sent to the DAO.
            chosenVideos.add(new Video(UidGenerator.generateUID(), allVideoPaths.get(i).getPath(), allVideoPaths.get(i).getDuration()));
        }
        MainDAO.getInstance(context).insertDayVideo(day, chosenVideos);
        return null;
    }
}
