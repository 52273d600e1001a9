/*
 * Robolectric tests that start ShowIpaActivity from an Intent carrying the "InputText" extra, hold
 * its background transcription on a paused executor, then check the EditText: the IPA text, its
 * colour spans, the alternatives dialog, copy and email, recreation and an early stop. Settings
 * are written with setting() before the activity starts. The static helpers setting, start,
 * transcribe and output are shared with SymbolSetsTest and WordRulesTest, so changing them changes
 * those tests too.
 */
package com.ralnetia.tophonetics2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.ralnetia.tophonetics2.freemium.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ShowIpaActivityTest {

    /** Stores a setting as SettingsActivity would. */
    static void setting(String key, Object value) {
        android.content.SharedPreferences.Editor editor =
                PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
        // Only a Boolean goes through putBoolean; any other value is cast to String, so an Integer
        // here would throw ClassCastException.
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, (String) value);
        }
        // commit() writes synchronously, so the value is stored before a following start() can see
        // it.
        editor.commit();
    }

    /** Starts ShowIpaActivity as TextInputActivity does; runs the transcription when runTask. */
    static ActivityController<ShowIpaActivity> start(String text, boolean runTask) {
        // The paused executor takes over the AsyncTask executor, so the transcription waits for
        // runAll(); with runTask false it never runs, which leavingMidwayMarksTheCutOff relies on.
        PausedExecutorService executor = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(executor);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowIpaActivity.class);
        // A null text leaves the extra out entirely, which
        // failingTranscriptionShowsErrorAndEndsBatch uses to make the transcription fail.
        if (text != null) {
            intent.putExtra("InputText", text);
        }
        ActivityController<ShowIpaActivity> controller =
                Robolectric.buildActivity(ShowIpaActivity.class, intent).setup();
        if (runTask) {
            executor.runAll();
            // runAll() finishes the background work; idling the main looper then delivers what it
            // posted back, such as the spans and the "Done" toast.
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    /** The output text of a finished transcription. */
    static Spanned transcribe(String text) {
        return output(start(text, true).get());
    }

    static Spanned output(ShowIpaActivity activity) {
        return ((EditText) activity.findViewById(R.id.editText)).getText();
    }

    private static Integer colourAt(Spanned text, String part) {
        int start = text.toString().indexOf(part);
        ForegroundColorSpan[] spans = text.getSpans(start, start + part.length(), ForegroundColorSpan.class);
        // getSpans returns any span overlapping the range; null means no colour, as for "aɪ",
        // which has a single transcription.
        return spans.length == 0 ? null : spans[0].getForegroundColor();
    }

    private static IpaClickableSpan spanAt(Spanned text, String part) {
        int start = text.toString().indexOf(part);
        // Throws ArrayIndexOutOfBoundsException when no IpaClickableSpan covers part, so a word
        // without alternatives fails here.
        return text.getSpans(start, start + part.length(), IpaClickableSpan.class)[0];
    }

    @Test
    public void sentenceGivesIpaAlternativesUnknownAndJunk() {
        Spanned text = transcribe("I read the record of Zork. 42!");
        assertEquals("aɪ riːd ðə ˈrɛkɔːd ɒv Zork. 42!", text.toString());
        assertNull(colourAt(text, "aɪ"));
        // Blue marks words with more than one transcription, red an unknown word kept as written,
        // and grey punctuation and digits.
        assertEquals(Integer.valueOf(Color.BLUE), colourAt(text, "riːd"));
        assertEquals(Integer.valueOf(Color.BLUE), colourAt(text, "ˈrɛkɔːd"));
        assertEquals(Integer.valueOf(Color.RED), colourAt(text, "Zork"));
        assertEquals(Integer.valueOf(Color.GRAY), colourAt(text, "."));
        assertEquals(Integer.valueOf(Color.GRAY), colourAt(text, "42!"));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void choosingAnAlternativeReplacesTheWord() {
        ShowIpaActivity activity = start("I read it", true).get();
        EditText editText = (EditText) activity.findViewById(R.id.editText);
        // A click on the blue word's span opens an AlertDialog listing its alternatives in order;
        // item 1 is "rɛd".
        spanAt(editText.getText(), "riːd").onClick(editText);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("riːd", "rɛd"), Arrays.asList(shadowOf(dialog).getItems()));
        shadowOf(dialog).clickOnItem(1);
        assertEquals("aɪ rɛd ɪt", editText.getText().toString());
    }

    @Test
    public void americanReadsItsOwnTable() {
        // With nothing stored the British table is used; "en-US" under pref_dialect switches to
        // the American one, so ˈwɔːtə becomes ˈwɔtər.
        assertEquals("ˈwɔːtə mɔːr aɪs", transcribe("water more ice").toString());
        setting("pref_dialect", "en-US");
        assertEquals("ˈwɔtər mɔr aɪs", transcribe("water more ice").toString());
    }

    @Test
    public void weakFormsFollowTheirContext() {
        // Weak forms are off until pref_weak is true; then "to" turns from tuː to tə, and "the"
        // gives ði before a vowel.
        assertEquals("tuː ɡəʊ", transcribe("to go").toString());
        setting("pref_weak", true);
        assertEquals("tə ɡəʊ", transcribe("to go").toString());
        assertEquals("ði ˈæp(ə)l ðə kæt", transcribe("the apple the cat").toString());
    }

    @Test
    public void copyAndEmailCarryTheOutput() {
        ShowIpaActivity activity = start("I work", true).get();
        RoboMenu menu = new RoboMenu(activity);
        activity.onCreateOptionsMenu(menu);
        activity.onOptionsItemSelected(menu.findItem(R.id.action_copy));
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("aɪ wɜːk", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("Done", ShadowToast.getTextOfLatestToast());

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_email));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Phonetic transcription", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("aɪ wɜːk", send.getCharSequenceExtra(Intent.EXTRA_TEXT).toString());
    }

    @Test
    public void rotationKeepsTextAndAlternatives() {
        ActivityController<ShowIpaActivity> controller = start("I read it", true);
        // recreate() destroys and rebuilds the activity as on rotation; the text and the multiples
        // map must survive without the executor running again.
        controller.recreate();
        ShowIpaActivity activity = controller.get();
        EditText editText = (EditText) activity.findViewById(R.id.editText);
        assertEquals("aɪ riːd ɪt", editText.getText().toString());
        assertEquals(Arrays.asList("riːd", "rɛd"), activity.multiples.get("read2"));

        spanAt(editText.getText(), "riːd").onClick(editText);
        assertEquals(2, shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getItems().length);
    }

    @Test
    public void failingTranscriptionShowsErrorAndEndsBatch() {
        // With no "InputText" extra the output starts with an error message, and the run still
        // ends with the "Done" toast.
        Spanned text = transcribe(null);
        assertTrue(text.toString(), text.toString().startsWith("Error while transcribing"));
        assertEquals("Done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingMidwayMarksTheCutOff() {
        ActivityController<ShowIpaActivity> controller = start("I read the record", false);
        // The transcription never ran, so stopping the activity leaves only "..." as the output.
        controller.pause().stop();
        assertEquals("...", output(controller.get()).toString());
    }
}
