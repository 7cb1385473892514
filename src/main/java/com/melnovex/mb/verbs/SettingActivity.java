package com.melnovex.mb.verbs;

import android.os.Bundle;
import android.preference.PreferenceActivity;

/**
 * The settings screen; it stores the preferences that Base.getPreferences reads.
 */
public class SettingActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
