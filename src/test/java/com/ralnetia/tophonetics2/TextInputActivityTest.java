/*
 * Robolectric tests for the input screen: its views and menu, the hand-off of the typed text to
 * ShowIpaActivity, paste and clear, the Settings screen, and the karma count kept in the
 * activity's own preferences. Karma grows with each transcription started and is zeroed when an
 * interstitial is made at start-up or when the banner's ad is closed.
 */
package com.ralnetia.tophonetics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.ralnetia.tophonetics2.freemium.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class TextInputActivityTest {

    private static int karma(TextInputActivity activity) {
        // getPreferences(0) is this activity's private store, not the default preferences that the
        // settings use; a missing key counts as 0.
        return activity.getPreferences(0).getInt("karma", 0);
    }

    @Test
    public void startsWithInputButtonBannerAndMenu() {
        TextInputActivity activity = Robolectric.setupActivity(TextInputActivity.class);
        assertNotNull(activity.findViewById(R.id.editText));
        assertNotNull(activity.findViewById(R.id.adView));
        // The banner must be exactly PublisherAdView, not a subclass of it.
        assertEquals(PublisherAdView.class, activity.findViewById(R.id.adView).getClass());
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        assertEquals("Paste", menu.findItem(R.id.action_paste).getTitle().toString());
        assertEquals("Clear", menu.findItem(R.id.action_clear).getTitle().toString());
        assertEquals("Settings", menu.findItem(R.id.action_settings).getTitle().toString());
    }

    @Test
    public void transcribeButtonOpensShowIpaWithTextAndAddsKarma() {
        TextInputActivity activity = Robolectric.setupActivity(TextInputActivity.class);
        ((EditText) activity.findViewById(R.id.editText)).setText("I read");
        // The button is taken as the second child of the layout holding the EditText, so
        // reordering that layout breaks this test.
        LinearLayout root = (LinearLayout) activity.findViewById(R.id.editText).getParent();
        ((Button) root.getChildAt(1)).performClick();
        // Idling the main looper runs what the click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowIpaActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("I read", started.getStringExtra("InputText"));
        assertEquals(6 + 428, karma(activity));
    }

    @Test
    public void pasteAppendsPlainTextAndClearEmpties() {
        TextInputActivity activity = Robolectric.setupActivity(TextInputActivity.class);
        EditText editText = (EditText) activity.findViewById(R.id.editText);
        editText.setText("one ");
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("label", "two"));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_paste));
        // Paste appends the clip's plain text after what is already typed.
        assertEquals("one two", editText.getText().toString());
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_clear));
        assertEquals("", editText.getText().toString());
    }

    @Test
    public void settingsShowsTheLabelOfTheStoredSymbolSet() {
        TextInputActivity activity = Robolectric.setupActivity(TextInputActivity.class);
        // The stored "ru" is shown by its label, while pref_dialect, with nothing stored, shows
        // "British".
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("pref_ipaSet", "ru").commit();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), started.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, started).setup().get();
        assertEquals("Russian letters", settings.findPreference("pref_ipaSet").getSummary().toString());
        assertEquals("British", settings.findPreference("pref_dialect").getSummary().toString());
    }

    @Test
    public void karmaOverThresholdShowsInterstitialAndZeroes() {
        // Built without setup() so the karma can be planted in the activity's preferences before
        // onCreate runs.
        ActivityController<TextInputActivity> controller = Robolectric.buildActivity(TextInputActivity.class);
        TextInputActivity activity = controller.get();
        activity.getPreferences(0).edit().putInt("karma", 3001).commit();
        // interstitialAd is static and outlives single tests, so it is cleared to prove that this
        // start-up creates it.
        KarmaAds.interstitialAd = null;
        controller.setup();
        assertNotNull(KarmaAds.interstitialAd);
        // Above the threshold, as with 3001, start-up makes the interstitial and sets the karma
        // back to 0.
        assertEquals(0, karma(activity));

        // Closing the banner's ad (a tap on the stand-in) zeroes the karma too.
        KarmaAds.addKarma(activity, 5);
        activity.findViewById(R.id.adView).performClick();
        assertEquals(0, karma(activity));
    }
}
