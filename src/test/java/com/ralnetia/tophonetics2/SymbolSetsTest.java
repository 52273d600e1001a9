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

    private static final String SENTENCE = "I read the record.";

    @Test
    public void russianLettersOnly() {
        setting("pref_ipaSet", "ru");
        ShowIpaActivity activity = start(SENTENCE, true).get();
        String text = output(activity).toString();
        assertEquals("ай рид зэ ˈрэкод.", text);
        assertTrue(text, text.matches("[\\p{IsCyrillic}\\s\\p{Punct}ˈˌ]+"));
        assertEquals(Arrays.asList("рид", "рэд"), activity.multiples.get("read2"));
    }

    @Test
    public void katakanaOnly() {
        setting("pref_ipaSet", "ja");
        ShowIpaActivity activity = start(SENTENCE, true).get();
        String text = output(activity).toString();
        assertEquals("アイ リード ザ レコード.", text);
        assertTrue(text, text.matches("[\\p{InKatakana}\\s\\p{Punct}]+"));
        assertEquals(Arrays.asList("リード", "レド"), activity.multiples.get("read2"));
    }

    @Test
    public void broadIpaSimplifiesThreeVowels() {
        setting("pref_ipaSet", "ipab");
        assertEquals("aɪ riːd ðə ˈrekɔːd.", transcribe(SENTENCE).toString());
    }
}
