/*
 * Writes a day's content to the database through the DAO on a background thread, with no result or
 * completion callback.
 */
package com.daltafen.fragments;

import android.content.Context;
import android.os.AsyncTask;

import com.daltafen.cmn.Day;
import com.daltafen.db.MainDAO;

/**
 * AsynchTask class which handles updating content to database for a day.
 */
class AsynchUpdateDayContent extends AsyncTask<Void, Void, Void> {
    private Context context;
    private Day day;

    public AsynchUpdateDayContent(Context context, Day day) {
        this.context = context;
        this.day = day;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The Day is read when this runs, not when the task is built, so changes made to it in
        // between are saved too.
        MainDAO.getInstance(context).updateDayContent(day);
        return null;
    }
}
