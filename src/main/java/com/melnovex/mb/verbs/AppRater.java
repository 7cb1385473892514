/*
 * Decides on each launch whether to ask for a rating, keeping a launch count, the first-launch
 * time and a "never again" flag in the "apprater" preferences. Each call that is not blocked by
 * the flag adds one to the count and records the first launch if none is stored. The dialog
 * appears only once both thresholds are met. "Rate now" and "never" set the flag for good. "Later"
 * resets only the count, and "rate now" also hands off to MainActivity.rateApp.
 */
package com.melnovex.mb.verbs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

/**
 * Counts launches and the days since the first one, and once there are enough of both asks the
 * user to rate the app: rate now, later (after more launches) or never.
 */
public class AppRater {

    private static final int DAYS_UNTIL_PROMPT = 3;
    private static final int LAUNCHES_UNTIL_PROMPT = 7;

    public static void app_launched(final MainActivity context) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // Once the flag is set this returns before counting, so the count and date stop changing.
        if (prefs.getBoolean("dontshowagain", false)) {
            return;
        }

        // The +1 counts this launch: a stored 6 becomes 7, which already meets
        // LAUNCHES_UNTIL_PROMPT.
        long launchCount = prefs.getLong("launch_count", 0) + 1;
        long dateFirstLaunch = prefs.getLong("date_firstlaunch", 0);
        // A stored 0 means no first launch has been recorded yet, so the current time is taken.
        if (dateFirstLaunch == 0) {
            dateFirstLaunch = System.currentTimeMillis();
        }
        prefs.edit().putLong("launch_count", launchCount)
                .putLong("date_firstlaunch", dateFirstLaunch).commit();

        // Both thresholds must be met. 3*24*60*60 is computed as an int and then multiplied by
        // 1000L as a long, giving 259,200,000 ms. So 50 launches with a first launch one day ago
        // still return here.
        if (launchCount < LAUNCHES_UNTIL_PROMPT || System.currentTimeMillis()
                < dateFirstLaunch + DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L) {
            return;
        }

        new AlertDialog.Builder(context)
                .setTitle(R.string.rate_title)
                .setMessage(R.string.rate_msg)
                .setPositiveButton(R.string.rate_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The flag is stored before rateApp runs, so the prompt stays off whatever
                        // rateApp does.
                        prefs.edit().putBoolean("dontshowagain", true).commit();
                        context.rateApp();
                    }
                })
                .setNeutralButton(R.string.rate_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The first-launch date is kept and only the count goes back to 0. The
                        // days condition then stays met, and the prompt returns after seven more
                        // launches.
                        prefs.edit().putLong("launch_count", 0).commit();
                    }
                })
                .setNegativeButton(R.string.rate_never, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean("dontshowagain", true).commit();
                    }
                })
                .show();
    }
}
