/*
 * Reads and writes the app's Realm data through one Realm instance opened in the constructor,
 * which callers must release with close(). Scroll state is saved per category, split by
 * favorites-only mode, and per language, using a find-or-create then copyToRealmOrUpdate pattern
 * inside a write transaction; it is read back as a ViewScroll, or null when nothing was saved.
 * Favorites are stored as JokeModel rows, so marking a joke inserts a copy and unmarking deletes
 * it.
 */
package com.brabero.jokes.utils;

import android.content.Context;

import com.brabero.jokes.R;
import com.brabero.jokes.models.CategoryModel;
import com.brabero.jokes.models.JokeModel;
import com.brabero.jokes.models.LanguageModel;

import io.realm.Realm;

public class RealmUtils {

    Realm realm;
    Context context;

    /**
     * Opens a Realm reference that stays open for this object's whole life; pair every instance
     * with a call to close().
     */
    public RealmUtils(Context context) {
        this.context = context;
        this.realm = Realm.getInstance(this.context);
    }

    public void close() {
        if (realm != null) {
            realm.close();
        }
    }

    public void saveJokesScrollPosition(ViewScroll viewScroll,
                                        CategoryModel selectedCategory,
                                        boolean showOnlyFavoriteJokes) {
        // The lookup, the setters on a found managed row and the upsert all run in one write
        // transaction, which Realm requires for changes to managed objects.
        realm.beginTransaction();

        CategoryModel category = realm.where(CategoryModel.class).
                equalTo(context.getString(R.string.realm_id),
                        selectedCategory.getId()).findFirst();
        // No saved row yet: build an unmanaged object holding only the id; the pair of scroll
        // fields not set below stays at 0 when it is copied in.
        if (category == null) {
            category = new CategoryModel();
            category.setId(selectedCategory.getId());
        }

        if (showOnlyFavoriteJokes) {
            category.setFavoriteJokesScrollPosition(viewScroll.getPosition());
            category.setFavoriteJokesScrollOffset(viewScroll.getOffset());
        } else {
            category.setJokesScrollPosition(viewScroll.getPosition());
            category.setJokesScrollOffset(viewScroll.getOffset());
        }

        realm.copyToRealmOrUpdate(category);

        realm.commitTransaction();
    }

    /**
     * Returns null when the category has never been saved, so callers must treat null as no stored
     * scroll; otherwise it picks the favorites pair or the full-list pair.
     */
    public ViewScroll getJokesScrollPosition(CategoryModel selectedCategory,
                                             boolean showOnlyFavoriteJokes) {
        CategoryModel category = realm.where(CategoryModel.class).
                equalTo(context.getString(R.string.realm_id),
                        selectedCategory.getId()).findFirst();
        if (category == null) {
            return null;
        }

        return new ViewScroll(showOnlyFavoriteJokes
                ? category.getFavoriteJokesScrollPosition()
                : category.getJokesScrollPosition(),
                showOnlyFavoriteJokes
                        ? category.getFavoriteJokesScrollOffset()
                        : category.getJokesScrollOffset());
    }

    /**
     * True when any stored JokeModel row carries this category's id; setJokeAsFavorite is what
     * adds and removes those rows here.
     */
    public boolean areFavoriteJokesExist(CategoryModel selectedCategory) {
        return realm.where(JokeModel.class).
                equalTo(context.getString(R.string.realm_category_id),
                        selectedCategory.getId()).count() != 0;
    }

    /**
     * Toggles the favorite state: if a row with the joke's id exists it is deleted, otherwise a
     * copy is inserted, and the caller's joke flag and category count are changed to match.
     */
    public void setJokeAsFavorite(JokeModel joke, CategoryModel selectedCategory) {
        realm.beginTransaction();

        // Read before the branch so the count moves by exactly one from its current in-memory
        // value, for example 4 becomes 5 on add or 3 on remove.
        int favoriteJokesCount = selectedCategory.getFavoriteJokesCount();

        JokeModel foundJoke = realm.where(JokeModel.class).
                equalTo(context.getString(R.string.realm_id),
                        joke.getId()).findFirst();
        if (foundJoke == null) {
            foundJoke = new JokeModel();
            foundJoke.setId(joke.getId());
            foundJoke.setCategoryId(joke.getCategoryId());
            foundJoke.setJokeContent(joke.getJokeContent());
            realm.copyToRealm(foundJoke);

            joke.setFavorite(true);
            selectedCategory.setFavoriteJokesCount(favoriteJokesCount + 1);
        } else {
            foundJoke.removeFromRealm();

            joke.setFavorite(false);
            selectedCategory.setFavoriteJokesCount(favoriteJokesCount - 1);
        }

        realm.commitTransaction();
    }

    public void saveCategoriesScrollPosition(ViewScroll viewScroll, String language) {
        realm.beginTransaction();

        LanguageModel languageModel = realm.where(LanguageModel.class).
                equalTo(context.getString(R.string.realm_language), language).findFirst();
        if (languageModel == null) {
            languageModel = new LanguageModel();
            languageModel.setLanguage(language);
        }
        languageModel.setCategoriesScrollPosition(viewScroll.getPosition());
        languageModel.setCategoriesScrollOffset(viewScroll.getOffset());

        realm.copyToRealmOrUpdate(languageModel);

        realm.commitTransaction();
    }

    public ViewScroll getCategoriesScrollPosition(String language) {
        LanguageModel languageModel = realm.where(LanguageModel.class).
                equalTo(context.getString(R.string.realm_language), language).findFirst();
        if (languageModel == null) {
            return null;
        }
        return new ViewScroll(languageModel.getCategoriesScrollPosition(),
                languageModel.getCategoriesScrollOffset());
    }
}
