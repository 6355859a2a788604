/*
 * Keeps the chosen joke language in private SharedPreferences and, until one is saved, falls back
 * to a language derived from the device locale and the app's array of available languages.
 */
package com.brabero.jokes.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brabero.jokes.R;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class SharedPreferencesUtils {

    private Context context;

    public SharedPreferencesUtils(Context context) {
        this.context = context;
    }

    public String getJokesLanguage() {
        SharedPreferences pref =
                context.getSharedPreferences("", Context.MODE_PRIVATE);
        String language = pref.getString(context.getString(R.string.realm_language), null);
        // A stored value always wins; the locale fallback is worked out again on each call and is
        // never saved.
        if (language == null) {
            language = getActualLanguage();
        }
        return language;
    }

    public void saveJokesLanguage(String language) {
        SharedPreferences pref =
                context.getSharedPreferences("", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(context.getString(R.string.realm_language), language);
        editor.apply();
    }

    /**
     * A system language of "uk" maps to the second available entry, any other code found in the
     * list is returned as is, and a code absent from the list gets the first entry, so the result
     * is always an entry of the array.
     */
    private String getActualLanguage() {
        List<String> availableLanguages =
                Arrays.asList(context.getResources().getStringArray(R.array.available_languages));
        String language = getSystemLanguage();
        return language.equals("uk") ? availableLanguages.get(1) :
                (availableLanguages.indexOf(language) == -1 ? availableLanguages.get(0) : language);
    }

    /**
     * Codes longer than two characters are cut to their first two before the list lookup.
     */
    private String getSystemLanguage() {
        String language = Locale.getDefault().getLanguage();
        if (language.length() > 2) {
            language = language.substring(0, 2);
        }
        return language;
    }
}
