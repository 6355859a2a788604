/*
 * Lets the framework loader machinery drive any IDataLoader: onStartLoading either hands back the
 * cached list or calls forceLoad, which runs loadInBackground off the main thread, and
 * deliverResult caches whatever comes back.
 */
package com.brabero.jokes.activities;

import android.content.AsyncTaskLoader;
import android.content.Context;

import com.brabero.jokes.loaders.IDataLoader;

import java.util.ArrayList;

/**
 * Runs an IDataLoader on a background thread and delivers its list to the LoaderManager. The
 * list is kept, so a loader started again delivers it without loading anew.
 */
public class MainLoader extends AsyncTaskLoader<ArrayList<?>> {

    private IDataLoader<?> dataLoader;
    private ArrayList<?> data;

    public MainLoader(Context context, IDataLoader<?> dataLoader) {
        super(context);
        this.dataLoader = dataLoader;
    }

    @Override
    protected void onStartLoading() {
        if (data != null) {
            deliverResult(data);
        } else {
            forceLoad();
        }
    }

    @Override
    public ArrayList<?> loadInBackground() {
        return dataLoader.load();
    }

    @Override
    public void deliverResult(ArrayList<?> data) {
        // The cache is filled here rather than in loadInBackground, so a null result stays null
        // and the next start loads again.
        this.data = data;
        super.deliverResult(data);
    }
}
