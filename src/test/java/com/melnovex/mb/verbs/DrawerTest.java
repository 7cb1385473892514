/*
 * Checks the navigation drawer's entries on MainActivity: settings, about, related apps, rate,
 * share, other apps, plus the toolbar's volume item. The drawer helper fires a menu item by id and
 * returns the next started intent. Tests either inspect that intent or hand it to Robolectric to
 * build the target activity. The settings test stops MainActivity while SettingActivity changes
 * preferences, then restarts it so the changes apply. The tests use MainScreenTest's helpers to
 * find rows by verb.
 */
package com.melnovex.mb.verbs;

import static com.melnovex.mb.verbs.MainScreenTest.list;
import static com.melnovex.mb.verbs.MainScreenTest.position;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.provider.Settings;
import android.speech.tts.TextToSpeech;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class DrawerTest {

    /**
     * performIdentifierAction runs the item as if the user chose it. The result is null when the
     * item starts no activity, as with About, which swaps a fragment in.
     */
    static Intent drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void settingsChangeTheRowsAndTheSpeechRate() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        Intent intent = drawer(main, R.id.action_settings);
        assertEquals(SettingActivity.class.getName(), intent.getComponent().getClassName());

        // MainActivity is paused and stopped first, so that restart().resume() afterwards takes
        // the same path as returning from the settings screen.
        controller.pause().stop();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, intent).setup().get();
        ((ListPreference) settings.findPreference("fontsize")).setValue("14");
        ((ListPreference) settings.findPreference("speechRate")).setValue("1.5");
        ((CheckBoxPreference) settings.findPreference("chk_meaning")).setChecked(false);
        settings.finish();
        controller.restart().resume();
        shadowOf(Looper.getMainLooper()).idle();

        // Passing no recycled view makes the adapter build a fresh row, so the row reflects the
        // new settings. With the meaning setting off, the row has no tvMeaning view at all.
        View row = list(main).getAdapter().getView(position(main, "buy"), null, list(main));
        assertNull(row.findViewById(R.id.tvMeaning));
        assertEquals("bɔːt", ((TextView) row.findViewById(R.id.v2pronounce)).getText().toString());
        assertEquals(14f, ((TextView) row.findViewById(R.id.v1)).getTextSize(), 0.01f);

        MainScreenTest.click(main, "buy");
        // The parameters are read from the TextToSpeech instance's private mParams field by
        // reflection. The speech rate of "1.5" appears there as 150.
        Bundle params = ReflectionHelpers.getField(ShadowTextToSpeech.getLastTextToSpeechInstance(), "mParams");
        assertEquals(150, params.getInt(TextToSpeech.Engine.KEY_PARAM_RATE));
    }

    @Test
    public void aboutReplacesTheListAndBackReturns() {
        MainActivity main = MainScreenTest.start(null);
        // About replaces the content of fragment_container, so listView1 is no longer in the view
        // tree.
        drawer(main, R.id.option_about);
        assertNull(main.findViewById(R.id.listView1));
        ViewGroup container = main.findViewById(R.id.fragment_container);
        assertEquals(main.getString(R.string.about_text), ((TextView) container.getChildAt(0)).getText().toString());

        // Back pops the about fragment, and after idling the full list of 85 verbs is shown again.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(85, MainScreenTest.listed(main).size());
    }

    @Test
    public void relatedAppsButtonOpensTheMarketOrToasts() {
        MainActivity main = MainScreenTest.start(null);
        Intent intent = drawer(main, R.id.nav_related_apps);
        RelatedAppActivity related = Robolectric.buildActivity(RelatedAppActivity.class, intent).setup().get();
        // This takes the content view's root layout, whose child at index 1 is the button that
        // opens the market page.
        ViewGroup root = (ViewGroup) ((ViewGroup) related.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(1).performClick();
        assertEquals("market://details?id=com.melnovex.mb.tense",
                shadowOf(related).getNextStartedActivity().getDataString());

        // With checkActivities on, Robolectric throws ActivityNotFoundException for an intent
        // nothing resolves. That drives the activity into its toast branch.
        shadowOf(related.getApplication()).checkActivities(true);
        root.getChildAt(1).performClick();
        assertEquals("You do not have Google Play installed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherAppsRateShareAndVolumeStartTheirIntents() {
        MainActivity main = MainScreenTest.start(null);
        assertEquals("market://details?id=com.melnovex.mb.verbs", drawer(main, R.id.option_rate_app).getDataString());

        Intent share = drawer(main, R.id.option_share_app);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Share goes through a chooser, and the text sits on the wrapped intent, ending with a
        // blank line and SHARE_CONTENT.
        assertTrue(text.endsWith("\n\n" + MainActivity.SHARE_CONTENT));

        // Volume control is an options-menu item rather than a drawer entry, so it is clicked
        // through the activity's shadow.
        shadowOf(main).clickMenuItem(R.id.option_volume_control);
        assertEquals(Settings.ACTION_SOUND_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());

        // With no active network, "other apps" shows the internet toast and still starts the
        // intent for the developer's store page.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Intent other = drawer(main, R.id.option_other_apps);
        assertEquals(main.getString(R.string.please_turn_on_internet), ShadowToast.getTextOfLatestToast());
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Dev", other.getDataString());
    }
}
