/*
 * Builds the category list from a language-specific raw JSON resource. For each category it adds
 * the number of JokeModel rows stored in Realm under that category's id. The Bundle must carry the
 * language under the realm_language key, and that value is appended directly to the raw_categories
 * prefix to form the resource name. The list is sorted by name before it is returned.
 */
package com.brabero.jokes.loaders;

import android.content.Context;
import android.os.Bundle;

import com.brabero.jokes.R;
import com.brabero.jokes.models.CategoryModel;
import com.brabero.jokes.models.JokeModel;

import io.realm.Realm;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import org.json.JSONObject;

public class CategoriesLoader implements IDataLoader<CategoryModel> {

    private Context context;
    private Bundle args;

    public CategoriesLoader(Context context, Bundle args) {
        this.context = context;
        this.args = args;
    }

    @Override
    public ArrayList<CategoryModel> load() {
        Realm realm = null;
        // Stays null if anything throws before the list is created, such as a missing resource or
        // malformed JSON; a failure inside the loop returns the partial list unsorted.
        ArrayList<CategoryModel> categories = null;
        try {
            InputStream is = Utils.getRawResource(context,
                    context.getString(R.string.raw_categories) +
                            args.getString(context.getString(R.string.realm_language)));
            JSONObject content = Utils.getJSONContent(is);
            Iterator<String> contentIterator = content.keys();
            realm = Realm.getInstance(context);
            categories = new ArrayList<>();
            while (contentIterator.hasNext()) {
                String nextKey = contentIterator.next();
                // The keys of the top-level object are ignored; each value is one category object
                // holding id, name and count fields.
                JSONObject categoryData = (JSONObject) content.get(nextKey);
                CategoryModel category = new CategoryModel();
                String categoryId = categoryData.getString(
                        context.getString(R.string.db_id));
                category.setId(categoryId);
                category.setName(categoryData.getString(
                        context.getString(R.string.db_name)));
                category.setJokesCount(categoryData.getInt(
                        context.getString(R.string.db_count)));
                // Counts the stored Realm jokes with this category id, which are the same rows
                // JokesLoader treats as favorites.
                long favoriteJokesCount = realm.where(JokeModel.class).
                        equalTo(context.getString(R.string.realm_category_id), categoryId).
                        count();
                category.setFavoriteJokesCount((int)favoriteJokesCount);
                categories.add(category);
            }
            sortCategories(categories);
            is.close();
        } catch (Exception e) {
            // On error, whatever was loaded so far is returned
        } finally {
            if (realm != null) {
                realm.close();
            }
        }
        return categories;
    }

    private void sortCategories(ArrayList<CategoryModel> categories) {
        Collections.sort(categories, new Comparator<CategoryModel>() {
            @Override
            public int compare(CategoryModel cd1, CategoryModel cd2) {
                // The comparison ignores case, so apple, Banana, cherry keep that order, where a
                // plain compareTo would put Banana first.
                return cd1.getName().compareToIgnoreCase(cd2.getName());
            }
        });
    }

}
