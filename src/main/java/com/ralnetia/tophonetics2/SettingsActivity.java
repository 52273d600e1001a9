/*
 * Fills a settings screen from an XML preference resource; PreferenceActivity saves each choice in
 * the default SharedPreferences, where ShowIpaActivity reads keys such as pref_dialect.
 */
package com.ralnetia.tophonetics2;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.ralnetia.tophonetics2.freemium.R;

/**
 * Shows R.xml.preferences: the symbol set, the dialect and weak forms.
 */
public class SettingsActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
