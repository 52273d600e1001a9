/*
 * Checks the text built for words missing from the dictionary: suffixes and prefixes on a stem,
 * initialisms, British linking r, and typographic apostrophes and dashes.
 */
package com.ralnetia.tophonetics2;

import static com.ralnetia.tophonetics2.ShowIpaActivityTest.setting;
import static com.ralnetia.tophonetics2.ShowIpaActivityTest.transcribe;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Words missing from the dictionary, built from their stems as ShowIpaActivity shows them. */
@RunWith(RobolectricTestRunner.class)
public class WordRulesTest {

    @Test
    public void suffixAndPrefixRulesBuildOnTheStem() {
        assertEquals("əˈdɛpts ˈɔːtəmz ˈfɪzɪz dʒɪŋkst ˈɡɜːdɪd fɒɡd ˈpɔːnɪŋ ˈdʒʌmpɪn",
                transcribe("adepts autumns fizzes jinxed girded fogged pawning jumpin'").toString());
        assertEquals("ˈtaɪdɪli pəˈzɪʃən(ə)l keɪˈɒtɪk(ə)li ˌjuːzəˈbɪlɪti ˌɪnˌʃʊərəˈbɪlɪti ʌnˈblɒk",
                transcribe("tidily positional chaotically usability insurability unblock").toString());
        assertEquals("ˌmɒdənəˈzeɪʃən ˈmɛmərˌaɪz", transcribe("modernisation memorise").toString());
    }

    @Test
    public void initialismsAreSpelledLetterByLetter() {
        // Letters are joined by hyphens, and a plural s is added to the last one as z.
        assertEquals("ɛn-eɪtʃ-ɛs ɛf-eɪ-kjuːz", transcribe("NHS FAQs").toString());
    }

    @Test
    public void linkingRJoinsKnownWordsOnlyInBritish() {
        assertEquals("fɑːr əˈweɪ", transcribe("far away").toString());
        Spanned missing = transcribe("Fassbinder is here");
        // An unknown word, kept red and as written, gets no linking r.
        assertEquals("Fassbinder ɪz hɪə", missing.toString());
        assertEquals(Color.RED, missing.getSpans(0, 10, ForegroundColorSpan.class)[0].getForegroundColor());

        setting("pref_dialect", "en-US");
        assertEquals("fɑr əˈweɪ", transcribe("far away").toString());
    }

    @Test
    public void typographicApostropheAndDashAreRead() {
        // U+2019 is read as an apostrophe and U+2013 gives a hyphen, and far still links its r to
        // away.
        assertEquals("ɪts fɑːr-əˈweɪ", transcribe("it\u2019s far\u2013away").toString());
    }
}
