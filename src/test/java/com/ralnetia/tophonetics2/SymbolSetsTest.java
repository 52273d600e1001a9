/*
 * Each test stores a symbol set under pref_ipaSet, transcribes the same sentence and compares the
 * output, its alphabet and the alternatives kept under "read2" with the expected ones.
 */
package com.ralnetia.tophonetics2;

import static com.ralnetia.tophonetics2.ShowIpaActivityTest.output;
import static com.ralnetia.tophonetics2.ShowIpaActivityTest.setting;
import static com.ralnetia.tophonetics2.ShowIpaActivityTest.start;
import static com.ralnetia.tophonetics2.ShowIpaActivityTest.transcribe;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** The symbol set stored in Settings, as ShowIpaActivity shows the transcription. */
@RunWith(RobolectricTestRunner.class)
public class SymbolSetsTest {

    private static final String SENTENCE = "I read the record. Thank you very much, good morning!";

    /** Transcribes SENTENCE in the symbol set; the output and the alternatives use only allowed. */
    private static void assertSymbolSet(String set, String expected, String allowed, String... alternatives) {
        setting("pref_ipaSet", set);
        ShowIpaActivity activity = start(SENTENCE, true).get();
        String text = output(activity).toString();
        assertEquals(expected, text);
        // matches() must cover the whole text, so one IPA letter left in the Russian or katakana
        // output fails; Java's \p{Punct} covers only ASCII punctuation.
        assertTrue(text, text.matches(allowed));
        assertEquals(Arrays.asList(alternatives), activity.multiples.get("read2"));
    }

    @Test
    public void russianLettersOnly() {
        assertSymbolSet("ru", "ай рид зэ ˈрэкод. сэнгк ю ˈвэри мач, гуд ˈмонинг!", "[\\p{IsCyrillic}\\s\\p{Punct}ˈˌ]+", "рид", "рэд");
    }

    @Test
    public void katakanaOnly() {
        assertSymbolSet("ja", "アイ リード ザ レコード. サンク ユー ベリ マチ, グド モーニング!", "[\\p{InKatakana}\\s\\p{Punct}]+", "リード", "レド");
    }

    @Test
    public void broadIpaSimplifiesThreeVowels() {
        setting("pref_ipaSet", "ipab");
        // Only the text is checked here: ɛ becomes e in ˈrekɔːd and ˈveri, and ʊ becomes u in ɡud.
        assertEquals("aɪ riːd ðə ˈrekɔːd. θæŋk juː ˈveri mʌtʃ, ɡud ˈmɔːnɪŋ!", transcribe(SENTENCE).toString());
    }
}
