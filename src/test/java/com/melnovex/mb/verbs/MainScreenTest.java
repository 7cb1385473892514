/*
 * Exercises MainActivity's verb list from the bundled database of 85 verbs through the spinner,
 * the floating button, search, taps, long presses and the row-display preferences. The static
 * helpers do the following: build the activity, read the verbs shown, select spinner entries, and
 * click or long-press rows by verb. Every helper that acts idles the main looper afterwards, so
 * posted work finishes before the asserts. DrawerTest and StartupTest reuse them. Preferences
 * written before start() are the ones the activity reads when it is created.
 */
package com.melnovex.mb.verbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * A null intent gives a plain launch, while an ACTION_SEARCH intent starts the activity
     * already filtered by its query.
     */
    static MainActivity start(Intent intent) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static ListView list(MainActivity main) {
        return main.findViewById(R.id.listView1);
    }

    static List<String> listed(MainActivity main) {
        ListView list = list(main);
        List<String> verbs = new ArrayList<>();
        // Footer rows are left out because their items are not cursors; column 1 of each row is
        // the verb's base form.
        for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
            verbs.add(((Cursor) list.getItemAtPosition(i)).getString(1));
        }
        return verbs;
    }

    static void select(MainActivity main, int item) {
        ((Spinner) main.findViewById(R.id.spinner)).setSelection(item);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static int position(MainActivity main, String v1) {
        // Returns −1 when the verb is not in the current list.
        return listed(main).indexOf(v1);
    }

    static void click(MainActivity main, String v1) {
        // Only the position matters to the click listener here, so no row view and an id of 0 are
        // passed.
        list(main).performItemClick(null, position(main, v1), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void longClick(MainActivity main, String v1) {
        ListView list = list(main);
        // The long-click listener is called directly with the position, standing in for a long
        // press on that row.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position(main, v1), 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String spoken() {
        // Reads what the most recently created TextToSpeech instance last spoke.
        return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText();
    }

    @Test
    public void spinnerListsRangesKindsAndSameFormGroups() {
        MainActivity main = start(null);
        // Entry 1 lists the 24 verbs from arise to cut in order, and entry 4 runs from say to
        // write. Entry 6 shows the same favourites the floating button shows. Entries 7 to 9 are
        // groups by which forms match: entry 9 holds verbs such as cut, whose three forms are
        // alike, and entry 8 includes bring, teach and wind but not cut.
        select(main, 1);
        assertEquals(Arrays.asList("arise", "awake", "be", "bear", "beat", "become", "beget", "begin",
                "bend", "bet", "bite", "blow", "break", "bring", "build", "burn", "buy", "cast", "catch",
                "chide", "choose", "come", "cost", "cut"), listed(main));
        select(main, 4);
        assertEquals("say", listed(main).get(0));
        assertEquals("write", listed(main).get(listed(main).size() - 1));
        select(main, 5);
        assertEquals(Arrays.asList("be", "begin", "come", "do", "find", "get", "give", "go", "have",
                "know", "make", "say", "see", "take", "tell", "think"), listed(main));
        select(main, 6);
        assertEquals(Arrays.asList("buy", "eat", "forget", "read", "write"), listed(main));
        select(main, 7);
        assertEquals(Arrays.asList("become", "come", "run"), listed(main));
        select(main, 8);
        assertTrue(listed(main).containsAll(Arrays.asList("bring", "teach", "wind")));
        assertFalse(listed(main).contains("cut"));
        select(main, 9);
        assertEquals(Arrays.asList("bet", "cast", "cost", "cut", "hit", "hurt", "let", "put", "quit",
                "read", "set", "shut", "spread"), listed(main));
        select(main, 0);
        assertEquals(85, listed(main).size());
    }

    @Test
    public void fabTogglesBetweenFavoritesAndAllVerbs() {
        MainActivity main = start(null);
        FloatingActionButton fab = main.findViewById(R.id.fab);
        // The first click switches to favourites: the spinner moves to entry 6, a snackbar shows,
        // and the icon becomes icon_list. A second click restores all 85 verbs and the bookmark
        // icon.
        fab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("buy", "eat", "forget", "read", "write"), listed(main));
        assertEquals(6, ((Spinner) main.findViewById(R.id.spinner)).getSelectedItemPosition());
        assertEquals(main.getString(R.string.fab_str_list_favorite),
                ((TextView) main.findViewById(android.support.design.R.id.snackbar_text)).getText().toString());
        assertEquals(R.drawable.icon_list, shadowOf(fab.getDrawable()).getCreatedFromResId());

        fab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(85, listed(main).size());
        assertEquals(R.drawable.bookmarks_on, shadowOf(fab.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void searchListsVerbsWithAFormContainingTheText() {
        MainActivity main = start(null);
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) MenuItemCompat.getActionView(toolbar.getMenu().findItem(R.id.search));
        // Passing false filters as the text changes, without a submit.
        search.setQuery("ough", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("bring", "buy", "think"), listed(main));
        search.setQuery("o", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("bring", "buy", "think"), listed(main));
        search.setQuery("zzz", false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(listed(main).isEmpty());

        Intent intent = new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "ode");
        // An ACTION_SEARCH intent with the query "ode" lists only ride.
        assertEquals(Arrays.asList("ride"), listed(start(intent)));
    }

    @Test
    public void tapSpeaksAndLongPressShowsTheDetails() {
        MainActivity main = start(null);
        click(main, "read");
        // A tap speaks the three forms joined by ", ".
        assertEquals("read, red, red", spoken());

        longClick(main, "buy");
        // A long press fills the detail views. Each form in the forms box ends in a newline, while
        // the pronunciations are joined with no trailing newline. The meaning, the favourite box
        // and the example HTML in the web view are filled as well.
        assertEquals("buy\nbought\nbought\n", ((TextView) main.findViewById(R.id.temp_textView1)).getText().toString());
        assertEquals("baɪ\nbɔːt\nbɔːt", ((TextView) main.findViewById(R.id.lbl_pronounce)).getText().toString());
        assertEquals("ซื้อ", ((TextView) main.findViewById(R.id.lbl_meaning)).getText().toString());
        assertTrue(((CheckBox) main.findViewById(R.id.chk_favorite)).isChecked());
        String html = shadowOf((WebView) main.findViewById(R.id.webView1)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("We bought a new car. (เราซื้อรถใหม่)"));

        ((ViewGroup) main.findViewById(R.id.chk_favorite).getParent()).getChildAt(1).performClick();
        // The parent's child at index 1 is the speak button, which says the forms the same way a
        // tap does.
        assertEquals("buy, bought, bought", spoken());
    }

    @Test
    public void touchToTalkOffSwapsTapAndLongPress() {
        // With touch-to-talk off, the roles swap: a long press speaks and a tap opens the details.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putBoolean("chk_touch_to_talk", false).commit();
        MainActivity main = start(null);
        longClick(main, "wind");
        assertEquals("wined, waund, waund", spoken());
        click(main, "eat");
        assertEquals("eat\nate\neaten\n", ((TextView) main.findViewById(R.id.temp_textView1)).getText().toString());
    }

    @Test
    public void favoriteBoxStoresTheFlagAndTheListsFollow() {
        MainActivity main = start(null);
        longClick(main, "go");
        CheckBox favorite = main.findViewById(R.id.chk_favorite);
        assertFalse(favorite.isChecked());
        favorite.performClick();
        assertEquals(main.getString(R.string.added_to_your_favorite), ShadowToast.getTextOfLatestToast());
        select(main, 6);
        assertTrue(listed(main).contains("go"));

        longClick(main, "go");
        main.findViewById(R.id.chk_favorite).performClick();
        assertEquals(main.getString(R.string.removed_from_your_favorite), ShadowToast.getTextOfLatestToast());
        // Selecting entry 0 first makes selecting 6 a real change, because setting a spinner to
        // its current position fires no selection. The favourites list is then reloaded from the
        // database.
        select(main, 0);
        select(main, 6);
        assertFalse(listed(main).contains("go"));
    }

    @Test
    public void rowStylesFollowTheMeaningAndPronunciationSettings() {
        // The four cases are {meaning, pronunciation} on or off. A row only has a meaning or
        // pronunciation view when its setting is on, and the icon is the large one only when
        // meaning is on.
        boolean[][] settings = {{false, false}, {true, false}, {false, true}, {true, true}};
        for (boolean[] s : settings) {
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                    .putBoolean("chk_meaning", s[0]).putBoolean("chk_pronounce", s[1]).commit();
            MainActivity main = start(null);
            View row = list(main).getAdapter().getView(position(main, "buy"), null, list(main));
            TextView meaning = row.findViewById(R.id.tvMeaning);
            TextView pronounce = row.findViewById(R.id.v2pronounce);
            assertEquals(s[0] ? "ซื้อ" : null, meaning == null ? null : meaning.getText().toString());
            assertEquals(s[1] ? "bɔːt" : null, pronounce == null ? null : pronounce.getText().toString());
            int icon = shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
            assertEquals(s[0] ? R.drawable.bookmarks_red : R.drawable.bookmarks_red_sm, icon);
        }
    }
}
