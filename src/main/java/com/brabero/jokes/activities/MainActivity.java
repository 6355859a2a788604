/*
 * Shows a two-level browser: a list of joke categories for the saved language and, after a tap,
 * the jokes of one category, either all of them or only favorites. Both lists load through one set
 * of LoaderManager callbacks. loadCategories and loadJokes start loaders by id, onCreateLoader
 * wraps a CategoriesLoader or JokesLoader in a MainLoader, and onLoadFinished installs a fresh
 * adapter, switches the visible list and restores a saved scroll offset. Only one RecyclerView is
 * visible at a time, and back or home returns from jokes to categories. Scroll positions are kept
 * through RealmUtils: per language for categories, and per category and favorite flag for jokes.
 */
package com.brabero.jokes.activities;

import android.app.LoaderManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.Loader;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.startad.lib.SADView;
import com.brabero.jokes.R;
import com.brabero.jokes.adapters.CategoriesAdapter;
import com.brabero.jokes.adapters.JokesAdapter;
import com.brabero.jokes.loaders.CategoriesLoader;
import com.brabero.jokes.loaders.JokesLoader;
import com.brabero.jokes.models.CategoryModel;
import com.brabero.jokes.models.JokeModel;
import com.brabero.jokes.utils.RealmUtils;
import com.brabero.jokes.utils.SharedPreferencesUtils;
import com.brabero.jokes.utils.ViewScroll;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<ArrayList<?>>,
        View.OnClickListener {

    /**
     * Loader id for the category list; onCreateLoader and onLoadFinished both branch on it, so the
     * ids must stay distinct.
     */
    private final int CATEGORIES_LOADER = 0;

    private final int JOKES_LOADER = 1;

    private AdView adView;

    private SADView sadView;

    private ProgressBar progressBar;

    private RecyclerView categoriesView;

    private RecyclerView jokesView;

    private LinearLayoutManager categoriesLayoutManager;

    private LinearLayoutManager jokesLayoutManager;

    private RealmUtils realmUtils;

    private SharedPreferencesUtils sharedPreferencesUtils;

    private CategoriesAdapter categoriesAdapter;

    private JokesAdapter jokesAdapter;

    private Menu menu;

    private AlertDialog languagesDialog;

    /**
     * Set only in onCategoryItemClick and read by every joke-list step (loading, toolbar text,
     * favorites, scroll keys), so those steps assume a category row was tapped first.
     */
    private CategoryModel selectedCategory;

    /**
     * Boxed flag, first assigned in onCategoryItemClick before any jokes load; it also keys the
     * saved joke scroll position, so each mode keeps its own position.
     */
    private Boolean showOnlyFavoriteJokes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        // Order matters: the view fields must exist before loadCategories, because onCreateLoader
        // calls showProgressBar on them. The utils must exist before the language is read in
        // loadCategories and loadSAD.
        setViews();
        initUtils();
        loadCategories();
        loadAds();
        loadSAD();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept so the favorites action can be shown or hidden later; the first categories load may
        // finish before this runs.
        this.menu = menu;
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.share:
                onShareAppSelected();
                break;
            case R.id.jokes_language:
                onJokesLanguageSelected();
                break;
            case R.id.rate:
                onRateReviewSelected();
                break;
            case R.id.feedback:
                onFeedbackSelected();
                break;
            case R.id.favorite_jokes:
                onFavoriteJokesSelected();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Leaving favorite mode is always allowed, while entering it needs at least one favorite in
     * the category. The scroll is saved under the old flag before the flip, so returning to either
     * mode restores its own position.
     */
    private void onFavoriteJokesSelected() {
        if (showOnlyFavoriteJokes || realmUtils.areFavoriteJokesExist(selectedCategory)) {
            saveJokesScrollPosition();
            showOnlyFavoriteJokes = !showOnlyFavoriteJokes;
            loadJokes();
        } else
            showNoFavoriteJokesMessage();
    }

    private void showNoFavoriteJokesMessage() {
        // Inserts the category name by literal replacement of "%s", not by String.format.
        Toast.makeText(this, getString(R.string.no_favorite_jokes).replace(
                "%s", selectedCategory.getName()
        ), Toast.LENGTH_SHORT).show();
    }

    private void onRateReviewSelected() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // The market scheme builds a store link from this app's package name.
        intent.setData(Uri.parse("market://details?id=" + getPackageName()));
        startActivity(intent);
    }

    private void onFeedbackSelected() {
        // A SENDTO mailto intent, with the subject from resources, is shown through a chooser with
        // no title.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                "mailto", "feedback@app.example", null)
        );
        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback));
        startActivity(Intent.createChooser(emailIntent, null));
    }

    private void onShareAppSelected() {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + getPackageName());
        intent.setType("text/plain");
        startActivity(intent);
    }

    private void onJokesLanguageSelected() {
        // The category scroll is saved under the current language before any change, because the
        // reload that follows restores by the newly saved language.
        saveCategoriesScrollPosition();

        final String[] availableLanguages = getResources().getStringArray(R.array.available_languages);
        final String items[] = new String[]{getString(R.string.english_jokes), getString(R.string.russian_jokes)};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_jokes));
        // -1 preselects nothing. Index 0 and 1 must line up with both the items array and the
        // available_languages resource; either choice saves that language and reloads categories.
        // The dialog is dismissed on any tap.
        builder.setSingleChoiceItems(items, -1, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int item) {
                switch (item) {
                    case 0:
                        sharedPreferencesUtils.saveJokesLanguage(availableLanguages[0]);
                        loadCategories();
                        break;
                    case 1:
                        sharedPreferencesUtils.saveJokesLanguage(availableLanguages[1]);
                        loadCategories();
                        break;
                }
                languagesDialog.dismiss();
            }
        });
        languagesDialog = builder.create();
        languagesDialog.show();
    }

    @Override
    public void onBackPressed() {
        // From the joke list, back saves the joke scroll and shows the existing category adapter
        // again without reloading; otherwise the default back behaviour runs.
        if (jokesView.getVisibility() == View.VISIBLE) {
            saveJokesScrollPosition();
            showCategoriesContent();
        } else{
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        adView.resume();
    }

    @Override
    public void onPause() {
        adView.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Saved here so the next launch can restore the category scroll; it must come before
        // realmUtils.close because the save goes through realmUtils.
        saveCategoriesScrollPosition();
        realmUtils.close();
        if (adView != null)
            adView.destroy();
        if (sadView != null)
            sadView.destroy();
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        if (sadView != null)
            sadView.saveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (sadView != null)
            sadView.restoreInstanceState(savedInstanceState);
    }

    @Override
    public Loader<ArrayList<?>> onCreateLoader(int id, Bundle args) {
        // Any new loader hides both lists behind the progress bar until onLoadFinished calls
        // showContent.
        showProgressBar();
        // Both loader types get the same args bundle that loadCategories or loadJokes built; any
        // id other than CATEGORIES_LOADER yields a jokes loader.
        return new MainLoader(this, id == CATEGORIES_LOADER ?
                new CategoriesLoader(this, args) : new JokesLoader(this, args)
        );
    }

    @Override
    public void onLoadFinished(Loader<ArrayList<?>> loader, ArrayList<?> data) {
        switch (loader.getId()) {
            case CATEGORIES_LOADER:
                // The unchecked cast relies on the id-to-loader mapping in onCreateLoader.
                setCategories((ArrayList<CategoryModel>) data);
                showCategoriesContent();
                // The scroll is restored only after the adapter swap, since the swap starts the
                // list over.
                setCategoriesScrollPosition();
                break;
            case JOKES_LOADER:
                setJokes((ArrayList<JokeModel>) data);
                showJokesContent();
                setJokesScrollPosition();
                break;
        }
    }

    @Override
    public void onLoaderReset(Loader<ArrayList<?>> loader) {
    }

    @Override
    public void onClick(View v) {
        // Row views carry their adapter position in the R.id.item_position tag, which each handler
        // reads to find its category or joke.
        switch (v.getId()) {
            case R.id.jokesEntry:
            case R.id.jokesCount:
            case R.id.categoryName:
                // Tapping the entry, count or name opens all jokes, while the favorite entry or
                // count opens favorites only.
                onCategoryItemClick(v, false);
                break;
            case R.id.favoriteJokesEntry:
            case R.id.favoriteJokesCount:
                onCategoryItemClick(v, true);
                break;
            case R.id.favorite:
                onFavoriteImageClick(v);
                break;
            case R.id.share:
                onShareImageClick(v);
                break;
            case R.id.copy:
                onCopyImageClick(v);
                break;
        }
    }

    private void onCategoryItemClick(View v, boolean showOnlyFavoriteJokes) {
        selectedCategory = categoriesAdapter.getCategoryByPosition((Integer) v.getTag(R.id.item_position));
        // A request for all jokes always loads; a favorites request with none in the category only
        // shows a toast and keeps the current flag.
        if (!showOnlyFavoriteJokes || realmUtils.areFavoriteJokesExist(selectedCategory)) {
            this.showOnlyFavoriteJokes = showOnlyFavoriteJokes;
            loadJokes();
        } else
            showNoFavoriteJokesMessage();
    }

    private void onFavoriteImageClick(View v) {
        // After the change both adapters are refreshed, so rows in both lists are redrawn from
        // current data.
        realmUtils.setJokeAsFavorite(jokesAdapter.getJokeByPosition((Integer) v.getTag(R.id.item_position)),
                selectedCategory);
        jokesAdapter.notifyDataSetChanged();
        categoriesAdapter.notifyDataSetChanged();
    }

    private void onShareImageClick(View v) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, jokesAdapter.getJokeByPosition((Integer) v.getTag(R.id.item_position)).getJokeContent());
        intent.setType("text/plain");
        startActivity(intent);
    }

    private void onCopyImageClick(View v) {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // The clip label is empty; only the joke text matters.
        ClipData clip = ClipData.newPlainText("", jokesAdapter.getJokeByPosition(
                (Integer) v.getTag(R.id.item_position)).getJokeContent()
        );
        clipboard.setPrimaryClip(clip);
        Toast.makeText(this, getString(R.string.copied_joke), Toast.LENGTH_SHORT).show();
    }

    private void setViews() {
        progressBar = (ProgressBar) findViewById(R.id.progressBar);

        // Each list has its own layout manager, so getScrollPosition can read and restore them
        // independently.
        categoriesLayoutManager = new LinearLayoutManager(this);
        categoriesView = (RecyclerView) findViewById(R.id.categories);
        categoriesView.setLayoutManager(categoriesLayoutManager);

        jokesLayoutManager = new LinearLayoutManager(this);
        jokesView = (RecyclerView) findViewById(R.id.jokes);
        jokesView.setLayoutManager(jokesLayoutManager);
    }

    private void initUtils() {
        realmUtils = new RealmUtils(this);
        sharedPreferencesUtils = new SharedPreferencesUtils(this);
    }

    private void loadAds() {
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The ad stays in its layout state until a load succeeds, and is removed from the layout
        // on failure.
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            public void onAdFailedToLoad(int errorCode) {
                adView.setVisibility(View.GONE);
            }
        });
    }

    private void loadSAD() {
        sadView = new SADView(this, getString(R.string.startad_app_id));
        LinearLayout bottomLayout = (LinearLayout) findViewById(R.id.bottomLayout);
        bottomLayout.addView(sadView);
        // Any saved language other than "ru" is passed on as "en".
        sadView.loadAd(sharedPreferencesUtils.getJokesLanguage().equals("ru") ? "ru" : "en");
    }

    private void showCategoriesContent() {
        showContent(true);
        setCategoriesInfoToToolbar();
        hideFavoriteIcon();
        setDisplayHomeAsUpEnabled(false);
    }

    private void showJokesContent() {
        showContent(false);
        setJokesInfoToToolbar();
        showFavoriteIcon();
        setDisplayHomeAsUpEnabled(true);
    }

    private void showContent(boolean showCategories) {
        progressBar.setVisibility(View.GONE);
        // Exactly one list is visible after this, and the progress bar is always hidden.
        categoriesView.setVisibility(showCategories ? View.VISIBLE : View.GONE);
        jokesView.setVisibility(!showCategories ? View.VISIBLE : View.GONE);
    }

    private void setCategoriesInfoToToolbar() {
        // The "%d" placeholder is replaced with the adapter's item count, which is why
        // setCategories must run before this.
        String categoriesNumber = getString(R.string.categories_number).replace("%d",
                Integer.toString(categoriesAdapter.getItemCount())
        );
        setToolbarTitles(categoriesNumber, null);
    }

    public void setJokesInfoToToolbar() {
        // The subtitle template depends on the mode; for example, 12 favorites fill the favorite
        // template with "12", and the category name becomes the title.
        String jokesCount = (showOnlyFavoriteJokes ? getString(R.string.favorite_jokes_number) :
                getString(R.string.jokes_number)).replace("%d",
                Integer.toString(jokesAdapter.getItemCount())
        );
        setToolbarTitles(selectedCategory.getName(), jokesCount);
    }

    private void setToolbarTitles(String title, String subTitle) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(title);
            actionBar.setSubtitle(subTitle);
        }
    }

    private void hideFavoriteIcon() {
        // The menu can still be null when the first category load finishes before
        // onCreateOptionsMenu.
        if (menu != null)
            menu.findItem(R.id.favorite_jokes).setVisible(false);
    }

    private void showFavoriteIcon() {
        MenuItem showFavorites = menu.findItem(R.id.favorite_jokes);
        // The icon is tinted with R.color.icons using SRC_ATOP, which keeps its shape and replaces
        // its colour.
        showFavorites.getIcon().setColorFilter(getResources().getColor(R.color.icons), PorterDuff.Mode.SRC_ATOP);
        showFavorites.setVisible(true);
    }

    private void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    private void showProgressBar() {
        progressBar.setVisibility(View.VISIBLE);
        categoriesView.setVisibility(View.GONE);
        jokesView.setVisibility(View.GONE);
    }

    private void setCategoriesScrollPosition() {
        ViewScroll viewScroll = realmUtils.getCategoriesScrollPosition(sharedPreferencesUtils.getJokesLanguage());
        // Null means nothing was saved for this language, and the list stays at its start.
        if (viewScroll != null) {
            categoriesLayoutManager.scrollToPositionWithOffset(viewScroll.getPosition(), viewScroll.getOffset());
        }
    }

    private void saveCategoriesScrollPosition() {
        realmUtils.saveCategoriesScrollPosition(getScrollPosition(categoriesLayoutManager),
                sharedPreferencesUtils.getJokesLanguage()
        );
    }

    private void setJokesScrollPosition() {
        // Looked up by category and favorite flag, matching the key used in
        // saveJokesScrollPosition.
        ViewScroll viewScroll = realmUtils.getJokesScrollPosition(selectedCategory, showOnlyFavoriteJokes);
        if (viewScroll != null) {
            jokesLayoutManager.scrollToPositionWithOffset(viewScroll.getPosition(), viewScroll.getOffset());
        }
    }

    private void saveJokesScrollPosition() {
        realmUtils.saveJokesScrollPosition(getScrollPosition(jokesLayoutManager),
                selectedCategory, showOnlyFavoriteJokes
        );
    }

    // First visible item and the offset of the first child from the top padding
    public ViewScroll getScrollPosition(LinearLayoutManager layoutManager) {
        // Child 0 is the topmost laid-out row. For example, with item 5 first visible, its top at
        // -30 and top padding 8, this yields position 5 and offset -38, which
        // scrollToPositionWithOffset uses to put the row back exactly. With no children the offset
        // is 0.
        View childView = layoutManager.getChildAt(0);
        return new ViewScroll(layoutManager.findFirstVisibleItemPosition(),
                childView != null ? childView.getTop() - layoutManager.getPaddingTop() : 0);
    }

    private void loadCategories() {
        Bundle args = new Bundle();
        // The key comes from a string resource, and the value is the current saved language.
        args.putString(getString(R.string.realm_language), sharedPreferencesUtils.getJokesLanguage());
        // initLoader would reuse an existing loader with its old args, so restartLoader is used
        // once the loader exists to make a new language take effect.
        if (getLoaderManager().getLoader(CATEGORIES_LOADER) == null) {
            getLoaderManager().initLoader(CATEGORIES_LOADER, args, this);
        } else {
            getLoaderManager().restartLoader(CATEGORIES_LOADER, args, this);
        }
    }

    private void setCategories(ArrayList<CategoryModel> categories) {
        categoriesAdapter = new CategoriesAdapter(this, categories);
        // swapAdapter with true drops the old adapter's recycled views instead of reusing them for
        // the new adapter.
        categoriesView.swapAdapter(categoriesAdapter, true);
    }

    private void loadJokes() {
        // The same guard as in the callers; when favorites are requested but none exist, no loader
        // starts and the screen stays as it is.
        if (!showOnlyFavoriteJokes || realmUtils.areFavoriteJokesExist(selectedCategory)) {
            Bundle args = new Bundle();
            args.putString(getString(R.string.realm_category_id), selectedCategory.getId());
            args.putBoolean(getString(R.string.show_only_favorite_jokes), showOnlyFavoriteJokes);
            // Same init-or-restart choice as for categories, so a new category or flag gives a
            // fresh query.
            if (getLoaderManager().getLoader(JOKES_LOADER) == null) {
                getLoaderManager().initLoader(JOKES_LOADER, args, this);
            } else {
                getLoaderManager().restartLoader(JOKES_LOADER, args, this);
            }
        }
    }

    private void setJokes(ArrayList<JokeModel> jokes) {
        // A new adapter is built on every load, so positions read from row tags always refer to
        // the latest list.
        jokesAdapter = new JokesAdapter(this, jokes);
        jokesView.swapAdapter(jokesAdapter, true);
    }
}
