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
        assertEquals("kæts dɒɡz ˈbɒksɪz wɔːkt ˈwɒntɪd pleɪd ˈwɔːkɪŋ ˈɡəʊɪn",
                transcribe("cats dogs boxes walked wanted played walking goin'").toString());
        assertEquals("ˈhæpɪli ˈneɪʃ(ə)n(ə)l ˈbeɪsɪk(ə)li riːdəˈbɪlɪti əˌdæptəˈbɪlɪti riːˈraɪt",
                transcribe("happily national basically readability adaptability rewrite").toString());
        assertEquals("ˌɔːɡ(ə)naɪˈzeɪʃ(ə)n ˈrɪəlaɪz", transcribe("organisation realise").toString());
    }

    @Test
    public void initialismsAreSpelledLetterByLetter() {
        assertEquals("ɛn-eɪ-ɛs-eɪ biː-biː-siːz", transcribe("NASA BBCs").toString());
    }

    @Test
    public void linkingRJoinsKnownWordsOnlyInBritish() {
        assertEquals("fɑːr əˈweɪ", transcribe("far away").toString());
        Spanned missing = transcribe("Peter is here");
        assertEquals("Peter ɪz hɪə", missing.toString());
        assertEquals(Color.RED, missing.getSpans(0, 5, ForegroundColorSpan.class)[0].getForegroundColor());

        setting("pref_dialect", "en-US");
        assertEquals("fɑr əˈweɪ", transcribe("far away").toString());
    }

    @Test
    public void typographicApostropheAndDashAreRead() {
        assertEquals("ɪts fɑːr-əˈweɪ", transcribe("it\u2019s far\u2013away").toString());
    }
}
