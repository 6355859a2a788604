/*
 * Loads the jokes of one category, either all of them from a raw JSON resource or only the
 * favorites stored in Realm. Jokes present in Realm count as favorites: the full load marks a joke
 * favorite when Realm holds a row with its id. The Bundle supplies the category id and a
 * show_only_favorite_jokes flag that picks the path. Both paths open a Realm instance and close it
 * before returning.
 */
package com.brabero.jokes.loaders;

import android.content.Context;
import android.os.Bundle;

import com.brabero.jokes.R;
import com.brabero.jokes.models.JokeModel;

import io.realm.Realm;
import io.realm.RealmResults;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

public class JokesLoader implements IDataLoader<JokeModel> {

    private Context context;
    private Bundle args;

    public JokesLoader(Context context, Bundle args) {
        this.context = context;
        this.args = args;
    }

    @Override
    public ArrayList<JokeModel> load() {
        String categoryId = args.getString(context.getString(R.string.realm_category_id));
        // A missing flag reads as false, so the full list is the default.
        if (args.getBoolean(context.getString(R.string.show_only_favorite_jokes))) {
            return loadFavoriteJokes(categoryId);
        }
        return loadAllJokes(categoryId);
    }

    private ArrayList<JokeModel> loadFavoriteJokes(String categoryId) {
        Realm realm = null;
        ArrayList<JokeModel> jokes = new ArrayList<>();
        // There is no catch here, unlike in loadAllJokes, so a Realm failure reaches the caller.
        try {
            realm = Realm.getInstance(context);
            RealmResults<JokeModel> realmJokes = realm.where(JokeModel.class).
                    equalTo(context.getString(R.string.realm_category_id), categoryId).
                    findAll();
            JokeModel newJoke;
            // Each managed Realm object is copied into a new JokeModel because the instance is
            // closed before returning, and managed objects can no longer be read after that.
            for (JokeModel joke : realmJokes) {
                newJoke = new JokeModel();
                newJoke.setId(joke.getId());
                newJoke.setCategoryId(joke.getCategoryId());
                newJoke.setJokeContent(joke.getJokeContent());
                newJoke.setFavorite(true);
                jokes.add(newJoke);
            }
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return jokes;
    }

    private ArrayList<JokeModel> loadAllJokes(String categoryId) {
        Realm realm = null;
        ArrayList<JokeModel> jokes = new ArrayList<>();
        try {
            // The resource name is the raw_jokes prefix with the category id appended, so each
            // category reads its own resource.
            InputStream is = Utils.getRawResource(context,
                    context.getString(R.string.raw_jokes) + categoryId);
            JSONObject content = Utils.getJSONContent(is);
            Iterator<String> contentIterator = content.keys();
            realm = Realm.getInstance(context);
            while (contentIterator.hasNext()) {
                String nextKey = contentIterator.next();
                JSONObject jokeData = (JSONObject) content.get(nextKey);
                JokeModel joke = new JokeModel();
                String jokeId = jokeData.getString(context.getString(R.string.db_id));
                joke.setId(jokeId);
                joke.setCategoryId(categoryId);
                joke.setJokeContent(jokeData.getString(context.getString(R.string.db_content)));
                // This runs one lookup by joke id per entry, so a category with n jokes makes n
                // queries.
                JokeModel findJoke = realm.where(JokeModel.class).
                        equalTo(context.getString(R.string.realm_id), jokeId).
                        findFirst();
                joke.setFavorite(findJoke != null);
                jokes.add(joke);
            }
            is.close();
        } catch (Exception e) {
            // On error, whatever was loaded so far is returned
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return jokes;
    }

}
