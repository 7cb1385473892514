/*
 * Shows a server announcement at most once per annId, keeping the shown flag in the same
 * "apprater" preferences file that AppRater uses. app_launched marks the id as shown before it
 * builds the dialog, so opening, closing or dismissing the dialog all leave it marked. Only the
 * optional "later" button clears the flag, so that a later call shows the announcement again.
 */
package com.melnovex.mb.verbs;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/**
 * Shows an announcement from the announcement server, once for each annId: a button opens annUrl,
 * one closes it, and when btn3 is "1" a third one ("later") lets it be shown again.
 */
public class AppAnnounce {

    public static void app_launched(final Context context, String annId, String annTitle,
                                    String annMsg, final String annUrl, String btn3) {
        final SharedPreferences prefs = context.getSharedPreferences("apprater", Context.MODE_PRIVATE);
        // There is one flag per id: annId "2" gives the key "ann_shown_2".
        final String keyShown = "ann_shown_" + annId;
        if (prefs.getBoolean(keyShown, false)) {
            return;
        }
        // The flag is written before the dialog exists, and commit writes it synchronously, so
        // even if the dialog is never answered the id counts as shown.
        prefs.edit().putBoolean(keyShown, true).commit();

        AlertDialog.Builder bd = new AlertDialog.Builder(context)
                .setTitle(annTitle)
                .setMessage(annMsg)
                .setPositiveButton(R.string.ann_open, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(annUrl)));
                    }
                })
                .setNegativeButton(R.string.ann_close, null);
        // Putting the constant first means a null btn3 just skips the button instead of throwing.
        if ("1".equals(btn3)) {
            bd.setNeutralButton(R.string.ann_later, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Removing the key makes getBoolean fall back to its false default, so the
                    // next call with this annId passes the check and shows the dialog again.
                    prefs.edit().remove(keyShown).commit();
                }
            });
        }
        bd.show();
    }
}
