/*
 * Base activity that copies the user's display and speech settings from the default shared
 * preferences into public fields and offers a network check. Subclasses call getPreferences before
 * reading the fields; until then the fields keep their starting values.
 */
package com.melnovex.mb.verbs;

import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;

public class Base extends AppCompatActivity {

    /**
     * These starting values match the defaults read in getPreferences, so nothing changes when no
     * setting was ever saved.
     */
    public int prefFontSize = 20;
    public int prefRowStyle = 4;
    public float prefSpeechRate = 1.0f;
    public boolean prefTouchToTalk =true;

    public void getPreferences() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        boolean chk_meaning = prefs.getBoolean("chk_meaning", true);
        boolean chk_pronounce = prefs.getBoolean("chk_pronounce", true);
        prefTouchToTalk =    prefs.getBoolean("chk_touch_to_talk", true);

        String fontsize = prefs.getString("fontsize", "20");
        String speechRate = prefs.getString("speechRate", "1.0");

        // Both settings are stored as strings, so a saved value that is not a whole number or a
        // float makes the parse throw instead of falling back.
        prefFontSize = Integer.parseInt(fontsize);
        prefSpeechRate = Float.valueOf(speechRate);

        // The two checkbox flags become the row style that MyCursorAdapter reads: both on gives 4,
        // pronunciation only 3, meaning only 2, neither 1.
        if (chk_meaning == true && chk_pronounce == true) {
            prefRowStyle = 4;
        }
        if (chk_meaning == false && chk_pronounce == true) {
            prefRowStyle = 3;
        }
        if (chk_meaning == true && chk_pronounce == false) {
            prefRowStyle = 2;
        }

        if (chk_meaning == false && chk_pronounce == false) {
            prefRowStyle = 1;
        }


    }

    //----------------check connection------------------------------
    public boolean isConnectInternet() {
        ConnectivityManager connect = (ConnectivityManager) getApplicationContext().getSystemService(
                CONNECTIVITY_SERVICE);
        if (connect != null) {
            // Returns true at the first network that reports CONNECTED; a missing service or
            // network list gives false.
            NetworkInfo[] info = connect.getAllNetworkInfo();
            if (info != null)
                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }

        return false;

    }
}
