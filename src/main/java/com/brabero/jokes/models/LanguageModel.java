/*
 * Stores in Realm where the category list was scrolled to, one row per language code, as a list
 * position plus an offset that RealmUtils turns into a ViewScroll.
 */
package com.brabero.jokes.models;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class LanguageModel extends RealmObject {

    /**
     * Primary key, so saving again for the same language updates that row in place.
     */
    @PrimaryKey
    private String language;
    private int categoriesScrollPosition;
    private int categoriesScrollOffset;

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public int getCategoriesScrollPosition() {
        return categoriesScrollPosition;
    }

    public void setCategoriesScrollPosition(int categoriesScrollPosition) {
        this.categoriesScrollPosition = categoriesScrollPosition;
    }

    public int getCategoriesScrollOffset() {
        return categoriesScrollOffset;
    }

    public void setCategoriesScrollOffset(int offset) {
        this.categoriesScrollOffset = offset;
    }
}
