/*
 * Covers what a start of MainActivity may show in a dialog. With the shipped database it shows
 * none. When the database version is old or missing, it shows a non-cancelable clear-data prompt.
 * Otherwise it may show AppRater's rating prompt or a server announcement. Tests seed the
 * "apprater" preferences or the database and then call startAndGetDialog, which clears the
 * recorded dialogs so only this start's dialog counts. The announcement test serves a JSON file
 * from a local HTTP server and edits it between starts.
 */
package com.melnovex.mb.verbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {

    /**
     * One day in milliseconds: 86,400,000.
     */
    static final long DAY = 24 * 60 * 60 * 1000L;

    static SharedPreferences apprater() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("apprater", 0);
    }

    /** Starts the main screen and returns the dialog it shows, or null. */
    static AlertDialog startAndGetDialog() throws InterruptedException {
        // Clearing the record keeps a dialog from an earlier start in the same test from being
        // returned.
        ShadowAlertDialog.reset();
        MainScreenTest.start(null);
        return awaitDialog();
    }

    /** Waits a little for a dialog, as the announcement is fetched in the background. */
    static AlertDialog awaitDialog() throws InterruptedException {
        // Polls up to 50 times at 50 ms, about 2.5 s, idling each time so a result posted from the
        // background can show its dialog. It returns null if none appears.
        for (int i = 0; i < 50 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static void press(AlertDialog dialog, int which) {
        // Idling afterwards runs whatever work the button's handler posted.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    @Test
    public void shippedDatabaseShowsNoDialog() throws Exception {
        assertNull(startAndGetDialog());
    }

    @Test
    public void oldOrMissingDatabaseVersionAsksToClearTheAppData() throws Exception {
        ContentValues old = new ContentValues();
        old.put("version", 1);
        // A null where clause sets version 1 on every row of dbversion.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).getWritableDatabase().update("dbversion", old, null, null);
        AlertDialog dialog = startAndGetDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dlg_remove_app_title), title(dialog));
        // The dialog is not cancelable, so back cannot dismiss it and only its buttons close it.
        assertFalse(shadowOf(dialog).isCancelable());
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // Dropping the whole table must lead to the same prompt as an old version.
        new DatabaseHandler(RuntimeEnvironment.getApplication()).getWritableDatabase().execSQL("DROP TABLE dbversion");
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.dlg_remove_app_title), title(startAndGetDialog()));
    }

    @Test
    public void ratePromptAfterEnoughLaunchesAndDaysOpensTheMarket() throws Exception {
        // A stored count of 6 becomes 7 on this start, and a first launch four days ago is past
        // the three-day wait.
        apprater().edit().putLong("launch_count", 6).putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
        AlertDialog dialog = startAndGetDialog();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.rate_title), title(dialog));
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.melnovex.mb.verbs",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        // "Rate now" set dontshowagain, so the next start shows nothing.
        assertNull(startAndGetDialog());
    }

    @Test
    public void ratePromptWaitsForDaysAndLaunchesAndRemembersLaterAndNever() throws Exception {
        // 50 launches are not enough when the first launch was only one day ago.
        apprater().edit().putLong("launch_count", 50).putLong("date_firstlaunch", System.currentTimeMillis() - DAY).commit();
        assertNull(startAndGetDialog());

        apprater().edit().putLong("date_firstlaunch", System.currentTimeMillis() - 4 * DAY).commit();
        // "Later" resets the count to 0, so the next start counts only 1 and shows nothing.
        press(startAndGetDialog(), DialogInterface.BUTTON_NEUTRAL);
        assertNull(startAndGetDialog());

        apprater().edit().putLong("launch_count", 6).commit();
        // "Never" sets the flag, so even with the count back at 6 the next start shows nothing.
        press(startAndGetDialog(), DialogInterface.BUTTON_NEGATIVE);
        apprater().edit().putLong("launch_count", 6).commit();
        assertNull(startAndGetDialog());
    }

    @Test
    public void announcementFromTheServerIsShownOnceAndOnlyWithStatusOne() throws Exception {
        byte[] json = Files.readAllBytes(Paths.get("stubs/announce/Android/irrverbs/announce"));
        // The served text is held in an array so the handler lambda sees the later replacement.
        String[] served = {new String(json, "UTF-8")};
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/Android/irrverbs/announce", exchange -> {
            byte[] body = served[0].getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/Android/irrverbs/announce";
            // ann_url points the fetch at this server, and date_last_launch is set to 1 before
            // every start in this test.
            apprater().edit().putString("ann_url", url).putLong("date_last_launch", 1).commit();
            AlertDialog dialog = startAndGetDialog();
            assertEquals("New verbs", title(dialog));
            // AppAnnounce adds the neutral "later" button only when btn3 is "1", so its presence
            // shows the served data carried that value.
            assertTrue(dialog.getButton(DialogInterface.BUTTON_NEUTRAL).isShown());
            press(dialog, DialogInterface.BUTTON_POSITIVE);
            assertEquals("market://details?id=com.melnovex.mb.verbs",
                    shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

            apprater().edit().putLong("date_last_launch", 1).commit();
            // The same annId is already marked as shown, so no dialog appears.
            assertNull(startAndGetDialog());

            // The new annId 3 has never been shown, yet status "0" still yields no dialog. The
            // status therefore gates display separately from the once-per-id flag.
            served[0] = served[0].replace("\"annId\": \"2\"", "\"annId\": \"3\"").replace("\"annStatus\": \"1\"", "\"annStatus\": \"0\"");
            apprater().edit().putLong("date_last_launch", 1).commit();
            assertNull(startAndGetDialog());
        } finally {
            // Stopping in finally releases the port even when an assertion fails.
            server.stop(0);
        }
    }
}
