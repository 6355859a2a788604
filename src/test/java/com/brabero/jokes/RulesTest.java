/*
 * Robolectric tests of two rules outside the activity: which jokes language SharedPreferencesUtils
 * reports before and after a choice is saved, and what the loaders return when no raw file matches
 * their arguments. languageFor changes the JVM default locale, so systemLocale is captured before
 * any test runs and restoreLocale puts it back after each one.
 */
package com.brabero.jokes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.brabero.jokes.loaders.CategoriesLoader;
import com.brabero.jokes.loaders.JokesLoader;
import com.brabero.jokes.utils.SharedPreferencesUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Context context = RuntimeEnvironment.getApplication();
    private final Locale systemLocale = Locale.getDefault();

    @After
    public void restoreLocale() {
        Locale.setDefault(systemLocale);
    }

    private String languageFor(String systemLanguage) {
        Locale.setDefault(new Locale(systemLanguage));
        return new SharedPreferencesUtils(context).getJokesLanguage();
    }

    @Test
    public void jokesLanguageFallsBackFromSystemLanguageUntilSaved() {
        assertEquals("en", languageFor("en"));
        assertEquals("ru", languageFor("ru"));
        // Ukrainian maps to Russian, and any other language, even a three-letter code like fil,
        // maps to English, as long as nothing is saved.
        assertEquals("ru", languageFor("uk"));
        assertEquals("en", languageFor("fr"));
        assertEquals("en", languageFor("fil"));

        new SharedPreferencesUtils(context).saveJokesLanguage("en");
        // Once a choice is saved it wins over the system locale.
        assertEquals("en", languageFor("ru"));
    }

    @Test
    public void missingRawFileLoadsNothing() {
        Bundle categoriesArgs = new Bundle();
        categoriesArgs.putString(context.getString(R.string.realm_language), "de");
        // The two loaders differ when the file is missing: categories come back null, jokes as an
        // empty list.
        assertNull(new CategoriesLoader(context, categoriesArgs).load());

        Bundle jokesArgs = new Bundle();
        jokesArgs.putString(context.getString(R.string.realm_category_id), "0");
        assertTrue(new JokesLoader(context, jokesArgs).load().isEmpty());
    }
}
