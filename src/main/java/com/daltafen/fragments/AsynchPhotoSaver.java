/*
 * Turns a list of photo paths into Photo records, each with a newly generated id, and stores them
 * for a day in one DAO call on a background thread. No main-thread callback follows, so the caller
 * is not told when the insert finishes.
 */
package com.daltafen.fragments;

import android.content.Context;
import android.os.AsyncTask;

import com.daltafen.cmn.Day;
import com.daltafen.cmn.Photo;
import com.daltafen.db.MainDAO;
import com.daltafen.utils.UidGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * AsynchTask class which handles saving of photo in database for a day.
 */
class AsynchPhotoSaver extends AsyncTask<Void, Void, Void> {
    private Context context;
    private Day day;
    private List<String> allPhotoPaths;

    public AsynchPhotoSaver(Context context, Day day, List<String> allPhotoPaths) {
        this.context = context;
        this.day = day;
        this.allPhotoPaths = allPhotoPaths;
    }

    @Override
    protected Void doInBackground(Void... params) {
        List<Photo> chosenPhotos = new ArrayList<>();
        for (int i = 0; i < allPhotoPaths.size(); i++) {
            chosenPhotos.add(new Photo(UidGenerator.generateUID(), allPhotoPaths.get(i)));
        }
        // A single batch insert covers every path, and an empty list still reaches the DAO with no
        // photos.
        MainDAO.getInstance(context).insertDayPhoto(day, chosenPhotos);
        return null;
    }
}
