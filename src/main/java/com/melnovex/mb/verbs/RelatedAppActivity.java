/*
 * Shows a related-app screen and, from a click handler, opens that app's store page, with a toast
 * when nothing can handle the market link.
 */
package com.melnovex.mb.verbs;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

public class RelatedAppActivity extends AppCompatActivity {



    private static String TAG = "kk app";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_related_app);
    }


    /**
     * Public with a View parameter so a layout can bind it through android:onClick; a missing
     * store app is caught and shown as a message instead of a crash.
     */
    public void gotoGooglePlay(View v) {
        Uri uri = Uri.parse("market://details?id=com.melnovex.mb.tense");
        Intent itn = new Intent(Intent.ACTION_VIEW);
        itn.setData(uri);

        try {
            startActivity(itn);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, "You do not have Google Play installed", Toast.LENGTH_LONG).show();
        }
    }
}
