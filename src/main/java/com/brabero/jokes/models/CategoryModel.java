/*
 * Persists per-category scroll state with Realm: each row is keyed by a category id and keeps a
 * list position and offset for the full joke list and, separately, for the favorites-only list.
 * The name and the two counts are @Ignore fields, so they live only on the Java instance and are
 * never written to the database.
 */
package com.brabero.jokes.models;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

public class CategoryModel extends RealmObject {

    /**
     * Primary key; copyToRealmOrUpdate in RealmUtils needs it to overwrite the existing row for
     * the same category instead of adding a second one.
     */
    @PrimaryKey
    private String id;
    /**
     * RealmUtils writes this pair or the favorite pair below, never both in one call, depending on
     * showOnlyFavoriteJokes.
     */
    private int jokesScrollPosition;
    private int jokesScrollOffset;
    private int favoriteJokesScrollPosition;
    private int favoriteJokesScrollOffset;

    @Ignore
    private String name;
    @Ignore
    private int jokesCount;
    @Ignore
    private int favoriteJokesCount;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getJokesScrollPosition() {
        return jokesScrollPosition;
    }

    public void setJokesScrollPosition(int jokesScrollPosition) {
        this.jokesScrollPosition = jokesScrollPosition;
    }

    public int getJokesScrollOffset() {
        return jokesScrollOffset;
    }

    public void setJokesScrollOffset(int offset) {
        this.jokesScrollOffset = offset;
    }

    public int getFavoriteJokesScrollPosition() {
        return favoriteJokesScrollPosition;
    }

    public void setFavoriteJokesScrollPosition(int favoriteJokesScrollPosition) {
        this.favoriteJokesScrollPosition = favoriteJokesScrollPosition;
    }

    public int getFavoriteJokesScrollOffset() {
        return favoriteJokesScrollOffset;
    }

    public void setFavoriteJokesScrollOffset(int favoriteJokesScrollOffset) {
        this.favoriteJokesScrollOffset = favoriteJokesScrollOffset;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getJokesCount() {
        return jokesCount;
    }

    public void setJokesCount(int jokesCount) {
        this.jokesCount = jokesCount;
    }

    public int getFavoriteJokesCount() {
        return favoriteJokesCount;
    }

    public void setFavoriteJokesCount(int favoriteJokesCount) {
        this.favoriteJokesCount = favoriteJokesCount;
    }
}
