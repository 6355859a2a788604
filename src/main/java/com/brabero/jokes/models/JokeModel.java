/*
 * Realm model of one joke, keyed by id, with its category id and text behind plain accessors;
 * @Ignore keeps favorite out of the table, so it must be set again on every object read back.
 */
package com.brabero.jokes.models;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * A joke of one category. Only favorites are stored in Realm, so the favorite flag itself is not
 * stored: a joke read back from the database is a favorite.
 */
public class JokeModel extends RealmObject {

    /**
     * copyToRealmOrUpdate matches on this key, so saving the same joke twice replaces its row
     * rather than adding a second one.
     */
    @PrimaryKey
    private String id;
    private String categoryId;
    private String jokeContent;

    @Ignore
    private boolean favorite;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getJokeContent() {
        return jokeContent;
    }

    public void setJokeContent(String jokeContent) {
        this.jokeContent = jokeContent;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
