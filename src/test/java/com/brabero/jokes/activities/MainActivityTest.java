/*
 * Robolectric tests that drive MainActivity end to end, covering the categories list, a category's
 * jokes, favourites stored through Realm, the share, copy, language, rate and feedback actions,
 * back and up navigation, kept scroll positions and the ad views. Every action goes through a
 * helper that performs it and then calls waitForList, because loaders deliver from a background
 * thread and rows can only be read after layout.
 */
package com.brabero.jokes.activities;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brabero.jokes.R;
import com.brabero.jokes.utils.SharedPreferencesUtils;
import com.google.android.gms.ads.AdView;
import com.startad.lib.SADView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Set by start and by tests that build their own lifecycle; every helper reads the activity
     * from here, so after a restart they address the new one.
     */
    private ActivityController<MainActivity> controller;

    private MainActivity start(Bundle savedState) throws InterruptedException {
        controller = Robolectric.buildActivity(MainActivity.class);
        // setup runs create through visible; the Bundle overload also passes savedState to create
        // and restoreInstanceState, which adsFollowTheActivity relies on.
        controller = savedState == null ? controller.setup() : controller.setup(savedState);
        waitForList();
        return controller.get();
    }

    /** Loads run on a background thread: waits for the progress bar to go, then lays out. */
    private void waitForList() throws InterruptedException {
        View progressBar = controller.get().findViewById(R.id.progressBar);
        // Polls at most 1000 rounds of 5 ms, about 5 seconds, letting the loader thread finish
        // while idling the main looper so the delivered result is applied; it stops early once the
        // progress bar is no longer VISIBLE.
        for (int i = 0; i < 1000 && progressBar.getVisibility() == View.VISIBLE; i++) {
            Thread.sleep(5);
            shadowOf(getMainLooper()).idle();
        }
        // Advancing the looper clock by 100 ms also runs work posted with a delay before a test
        // reads rows.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private RecyclerView list(int id) {
        return (RecyclerView) controller.get().findViewById(id);
    }

    private View view(int listId, int position, int viewId) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so tests
        // address only rows on screen.
        return list(listId).findViewHolderForAdapterPosition(position).itemView.findViewById(viewId);
    }

    private String text(int listId, int position, int viewId) {
        return ((TextView) view(listId, position, viewId)).getText().toString();
    }

    private void click(int listId, int position, int viewId) throws InterruptedException {
        view(listId, position, viewId).performClick();
        waitForList();
    }

    private void back() throws InterruptedException {
        controller.get().onBackPressed();
        waitForList();
    }

    private void menu(int itemId) throws InterruptedException {
        shadowOf(controller.get()).clickMenuItem(itemId);
        waitForList();
    }

    private ActionBar toolbar() {
        return controller.get().getSupportActionBar();
    }

    private boolean upShown() {
        return (toolbar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0;
    }

    private boolean favoritesItemShown() {
        Toolbar toolbar = (Toolbar) controller.get().findViewById(R.id.toolbar);
        // Reads the favourite-jokes action from the toolbar's menu; the tests expect it shown only
        // while a category's jokes are listed.
        return toolbar.getMenu().findItem(R.id.favorite_jokes).isVisible();
    }

    private boolean tinted(int position, int color) {
        ImageView favorite = (ImageView) view(R.id.jokes, position, R.id.favorite);
        // Builds the SRC_ATOP filter the icon should carry for that colour and compares by
        // equality, so both colour and mode must match.
        return new PorterDuffColorFilter(controller.get().getResources().getColor(color),
                PorterDuff.Mode.SRC_ATOP).equals(favorite.getColorFilter());
    }

    private Intent nextStarted() {
        return shadowOf(controller.get()).getNextStartedActivity();
    }

    @Test
    public void startShowsProgressThenSortedCategories() throws InterruptedException {
        // Stops at create so the visible progress bar and hidden list can be checked before the
        // first load ends; the rest of the lifecycle follows below.
        controller = Robolectric.buildActivity(MainActivity.class).create();
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.progressBar).getVisibility());
        assertEquals(View.GONE, list(R.id.categories).getVisibility());
        controller.start().postCreate(null).resume().visible();
        waitForList();

        assertEquals(View.VISIBLE, list(R.id.categories).getVisibility());
        assertEquals(4, list(R.id.categories).getAdapter().getItemCount());
        // The order ignores case: a plain sort would put lowercase dad jokes after Puns, here it
        // falls between Animals and Doctors.
        String[] names = {"Animals", "dad jokes", "Doctors", "Puns"};
        System.out.println(toolbar().getTitle());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(R.id.categories, i, R.id.categoryName));
            System.out.println(names[i] + "  jokes " + text(R.id.categories, i, R.id.jokesCount)
                    + "  favorites " + text(R.id.categories, i, R.id.favoriteJokesCount));
        }
        assertEquals("3", text(R.id.categories, 0, R.id.jokesCount));
        assertEquals("0", text(R.id.categories, 0, R.id.favoriteJokesCount));
        assertEquals("4 categories", toolbar().getTitle());
        assertFalse(upShown());
        assertFalse(favoritesItemShown());
    }

    @Test
    public void categoryOpensItsJokes() throws InterruptedException {
        start(null);
        // Position 3 is Puns in that order; its first joke starts unmarked, tinted with the
        // default colour.
        click(R.id.categories, 3, R.id.categoryName);

        assertEquals(View.VISIBLE, list(R.id.jokes).getVisibility());
        assertEquals(View.GONE, list(R.id.categories).getVisibility());
        assertEquals("I used to be a banker, but I lost interest.", text(R.id.jokes, 0, R.id.jokeContent));
        assertTrue(tinted(0, R.color.default_icon));
        assertEquals("Puns", toolbar().getTitle());
        assertEquals("3 jokes", toolbar().getSubtitle());
        assertTrue(upShown());
        assertTrue(favoritesItemShown());

        back();
        // The count and the whole entry row open the category as well as its name.
        click(R.id.categories, 0, R.id.jokesCount);
        assertEquals("Animals", toolbar().getTitle());
        back();
        click(R.id.categories, 1, R.id.jokesEntry);
        assertEquals("dad jokes", toolbar().getTitle());
    }

    @Test
    public void favoritesOfCategoryNeedOneStored() throws InterruptedException {
        start(null);
        // With no favourites, this only shows a toast naming the category and leaves the
        // categories list and title unchanged.
        click(R.id.categories, 0, R.id.favoriteJokesCount);
        assertEquals("Animals has no favorite jokes", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, list(R.id.categories).getVisibility());
        assertEquals("4 categories", toolbar().getTitle());

        click(R.id.categories, 0, R.id.categoryName);
        // Marks the second Animals joke, the bull joke, so the favourites of Animals then hold
        // just that one, tinted as a favourite.
        click(R.id.jokes, 1, R.id.favorite);
        back();
        click(R.id.categories, 0, R.id.favoriteJokesEntry);
        assertEquals(1, list(R.id.jokes).getAdapter().getItemCount());
        assertEquals("What do you call a sleeping bull? A bulldozer.", text(R.id.jokes, 0, R.id.jokeContent));
        assertTrue(tinted(0, R.color.favorite));
        assertEquals("1 favorite jokes", toolbar().getSubtitle());
    }

    @Test
    public void favoriteIconTogglesStoredFavorite() throws InterruptedException {
        start(null);
        click(R.id.categories, 2, R.id.categoryName);
        click(R.id.jokes, 0, R.id.favorite);
        assertTrue(tinted(0, R.color.favorite));
        back();
        // Marking the first Doctors joke raises the count on its category row to 1 once back on
        // the list.
        assertEquals("1", text(R.id.categories, 2, R.id.favoriteJokesCount));

        // Stored in Realm: the category opened again shows it as a favourite.
        click(R.id.categories, 2, R.id.categoryName);
        assertTrue(tinted(0, R.color.favorite));
        // Tapping again removes the stored favourite, so the count returns to 0 and the favourites
        // count falls back to the toast.
        click(R.id.jokes, 0, R.id.favorite);
        assertTrue(tinted(0, R.color.default_icon));
        back();
        assertEquals("0", text(R.id.categories, 2, R.id.favoriteJokesCount));
        click(R.id.categories, 2, R.id.favoriteJokesCount);
        assertEquals("Doctors has no favorite jokes", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void favoritesMenuItemSwitchesJokes() throws InterruptedException {
        start(null);
        click(R.id.categories, 1, R.id.categoryName);
        // Without favourites the menu item only toasts and keeps all 3 jokes; once one is marked
        // it switches to that 1 and back to all 3, the subtitle following.
        menu(R.id.favorite_jokes);
        assertEquals("dad jokes has no favorite jokes", ShadowToast.getTextOfLatestToast());
        assertEquals(3, list(R.id.jokes).getAdapter().getItemCount());

        click(R.id.jokes, 2, R.id.favorite);
        menu(R.id.favorite_jokes);
        assertEquals(1, list(R.id.jokes).getAdapter().getItemCount());
        assertEquals("1 favorite jokes", toolbar().getSubtitle());
        menu(R.id.favorite_jokes);
        assertEquals(3, list(R.id.jokes).getAdapter().getItemCount());
        assertEquals("3 jokes", toolbar().getSubtitle());
    }

    @Test
    public void shareIconSendsJoke() throws InterruptedException {
        start(null);
        click(R.id.categories, 0, R.id.categoryName);
        // Position 2 of Animals is the cows joke, sent as plain text.
        click(R.id.jokes, 2, R.id.share);
        Intent intent = nextStarted();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertEquals("text/plain", intent.getType());
        assertEquals("Why do cows wear bells? Their horns don't work.", intent.getStringExtra(Intent.EXTRA_TEXT));

        // Back from the share target, the jokes are still shown.
        controller.pause().stop().restart().start().resume();
        waitForList();
        // The jokes list survives the stop and restart instead of falling back to the categories.
        assertEquals(View.VISIBLE, list(R.id.jokes).getVisibility());
    }

    @Test
    public void copyIconPutsJokeOnClipboard() throws InterruptedException {
        start(null);
        click(R.id.categories, 0, R.id.categoryName);
        click(R.id.jokes, 1, R.id.copy);
        ClipboardManager clipboard = (ClipboardManager) controller.get().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("What do you call a sleeping bull? A bulldozer.",
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Joke copied", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void languageChoiceIsSavedAndReloadsCategories() throws InterruptedException {
        start(null);
        menu(R.id.jokes_language);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Russian", dialog.getListView().getAdapter().getItem(1));
        // Clicks row 1, Russian; the dialog closes, the choice is saved and the categories reload
        // in Russian.
        dialog.getListView().performItemClick(null, 1, 1);
        waitForList();

        assertFalse(dialog.isShowing());
        assertEquals("ru", new SharedPreferencesUtils(controller.get()).getJokesLanguage());
        // Case is ignored here too: a plain sort would put lowercase программисты after Школа.
        String[] names = {"Врачи", "Животные", "программисты", "Школа"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(R.id.categories, i, R.id.categoryName));
        }
        click(R.id.categories, 0, R.id.categoryName);
        assertEquals("Доктор, меня все игнорируют. Следующий!", text(R.id.jokes, 0, R.id.jokeContent));
    }

    @Test
    public void menuSharesRatesAndSendsFeedback() throws InterruptedException {
        start(null);
        menu(R.id.share);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=com.brabero.jokes"));

        menu(R.id.rate);
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("market://details?id=com.brabero.jokes", rate.getDataString());

        menu(R.id.feedback);
        // Feedback wraps a mailto SENDTO intent in a chooser, so the email intent and its subject
        // are read from EXTRA_INTENT.
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals("feedback@app.example", email.getData().getSchemeSpecificPart());
        assertEquals("Feedback", email.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void backAndUpReturnToCategoriesWithoutReloading() throws InterruptedException {
        start(null);
        // Kept to prove by identity that returning to categories reuses this adapter instead of
        // loading again.
        RecyclerView.Adapter categories = list(R.id.categories).getAdapter();
        click(R.id.categories, 0, R.id.categoryName);
        // The up arrow returns to categories as back does, resetting title, up arrow and
        // favourites item.
        menu(android.R.id.home);
        assertEquals(View.VISIBLE, list(R.id.categories).getVisibility());
        assertSame(categories, list(R.id.categories).getAdapter());
        assertEquals("4 categories", toolbar().getTitle());
        assertFalse(upShown());
        assertFalse(favoritesItemShown());

        click(R.id.categories, 1, R.id.categoryName);
        back();
        assertEquals(View.VISIBLE, list(R.id.categories).getVisibility());
        assertSame(categories, list(R.id.categories).getAdapter());
        assertFalse(controller.get().isFinishing());
        // Back on the categories list is not handled by the activity, so it finishes.
        back();
        assertTrue(controller.get().isFinishing());
    }

    private int[] scroll(int listId) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) list(listId).getLayoutManager();
        // Both values are needed: a scroll within one row keeps the first visible position and
        // changes only the first child's top offset.
        return new int[]{layoutManager.findFirstVisibleItemPosition(), layoutManager.getChildAt(0).getTop()};
    }

    @Test
    @Config(qualifiers = "h200dp")
    public void scrollPositionsAreKept() throws InterruptedException {
        start(null);
        // 91 pixels stops partway into a row, which the non-zero offset checked next confirms.
        list(R.id.categories).scrollBy(0, 91);
        int[] categories = scroll(R.id.categories);
        assertNotEquals(0, categories[1]);
        click(R.id.categories, 1, R.id.categoryName);
        // 150 pixels must carry the jokes list past its first row.
        list(R.id.jokes).scrollBy(0, 150);
        int[] jokes = scroll(R.id.jokes);
        assertNotEquals(0, jokes[0]);
        back();
        // The activity is destroyed without saving state and start gets null, so the positions
        // read below must outlive the activity instance.
        controller.pause().stop().destroy();

        start(null);
        assertEquals(categories[0], scroll(R.id.categories)[0]);
        assertEquals(categories[1], scroll(R.id.categories)[1]);
        click(R.id.categories, 1, R.id.categoryName);
        assertEquals(jokes[0], scroll(R.id.jokes)[0]);
        assertEquals(jokes[1], scroll(R.id.jokes)[1]);
    }

    @Test
    public void adsFollowTheActivity() throws InterruptedException {
        MainActivity activity = start(null);
        AdView adView = (AdView) activity.findViewById(R.id.adView);
        // Drives the ad listener by hand: a loaded ad shows the view, a failed one hides it.
        adView.getAdListener().onAdLoaded();
        assertEquals(View.VISIBLE, adView.getVisibility());
        adView.getAdListener().onAdFailedToLoad(0);
        assertEquals(View.GONE, adView.getVisibility());

        ViewGroup bottomLayout = (ViewGroup) activity.findViewById(R.id.bottomLayout);
        assertTrue(bottomLayout.getChildAt(0) instanceof SADView);
        Bundle state = new Bundle();
        controller.pause().saveInstanceState(state).stop().destroy();
        // Saving state reaches the banner, which stores the language of its last loadAd, here en.
        assertEquals("en", state.getString("com.startad.lib.SADView.language"));

        // A restored activity carries the banner's state over the language it loads with.
        new SharedPreferencesUtils(activity).saveJokesLanguage("ru");
        start(state);
        Bundle restored = new Bundle();
        controller.saveInstanceState(restored);
        // Still en although ru was saved shows the restored banner state is applied after, or in
        // place of, the load with ru.
        assertEquals("en", restored.getString("com.startad.lib.SADView.language"));
    }
}
