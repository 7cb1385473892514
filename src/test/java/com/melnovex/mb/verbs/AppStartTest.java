/*
 * Drives one cold start under Robolectric with native graphics. It builds WelcomeActivity and
 * polls for the intent it starts, then builds MainActivity from that same intent and checks the
 * list's rows against the database cursor. For the optional announcement step it borrows
 * StartupTest's preference and dialog helpers. Finally it draws the window's decor view into a
 * bitmap to write the screenshot.
 */
package com.melnovex.mb.verbs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start run: WelcomeActivity opens MainActivity, whose list shows every verb of the database.
 * It prints the listed verbs and writes target/main-screen.png; with -DannUrl=... it first points
 * the announcement fetch there and prints the announcement that a new start shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void welcomeOpensMainScreenListingEveryVerb() throws Exception {
        // When the system property is unset, annUrl is null and both the preference seeding and
        // the announcement printout are skipped.
        String annUrl = System.getProperty("annUrl");
        if (annUrl != null) {
            // These are the same two preferences StartupTest sets before a start that should fetch
            // an announcement from ann_url.
            StartupTest.apprater().edit().putString("ann_url", annUrl).putLong("date_last_launch", 1).commit();
        }
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        Intent next = null;
        // The loop polls up to 50 times at 100 ms, about five seconds, because WelcomeActivity
        // does not start the next activity at once. If nothing arrives, next stays null and the
        // check below cannot pass.
        for (int i = 0; i < 50 && next == null; i++) {
            Thread.sleep(100);
            next = shadowOf(welcome.getApplication()).getNextStartedActivity();
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(welcome.isFinishing());

        // Building from next hands MainActivity whatever extras WelcomeActivity put in its intent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        // Idling the main looper runs the posted work that fills the list before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = controller.get().findViewById(R.id.listView1);
        // No ad loads in this run, so the ad view must keep GONE.
        assertEquals(View.GONE, controller.get().findViewById(R.id.adView).getVisibility());

        Cursor all = new DatabaseHandler(controller.get()).getAllRecord();
        // The adapter's count includes footer rows and the cursor's count does not. For example,
        // 85 verbs plus one footer gives 86 − 1 = 85.
        assertEquals(all.getCount(), list.getAdapter().getCount() - list.getFooterViewsCount());
        for (int i = 0; i < all.getCount(); i++) {
            // Each list item is the cursor moved to that row; columns 1 to 3 are printed.
            Cursor row = (Cursor) list.getItemAtPosition(i);
            System.out.println(row.getString(1) + " - " + row.getString(2) + " - " + row.getString(3));
        }

        if (annUrl != null) {
            // The announcement arrives from a background fetch, so the helper waits up to about
            // 2.5 s for the dialog.
            AlertDialog announcement = StartupTest.awaitDialog();
            System.out.println("Announcement: " + StartupTest.title(announcement) + ": "
                    + shadowOf(announcement).getMessage());
        }

        View screen = controller.get().getWindow().getDecorView();
        // The bitmap takes the laid-out size of the decor view, so the view must already be
        // measured from setup().
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // FileOutputStream throws if the target directory is missing. PNG is lossless, so the
        // quality of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream(new File("target", "main-screen.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
