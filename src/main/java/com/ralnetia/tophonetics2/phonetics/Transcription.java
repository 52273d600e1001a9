/*
 * Holds one word's lookup result: its status and a list of phoneme variants. The constructor
 * leaves that list null, so entries must be assigned before getTexts, appendSuffix, cacheKey, or a
 * normal-status mapping or render. Callers may rewrite the variants in place with appendSuffix and
 * applyPhoneticMapping. buildSpannable then renders the first variant, or the word itself, as
 * styled text.
 */
package com.ralnetia.tophonetics2.phonetics;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;

import com.ralnetia.tophonetics2.IpaClickableSpan;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Transcription {
    public String word;
    public ResultStatus status;
    public List<Phoneme> entries;

    public Transcription(String word, ResultStatus status) {
        this.word = word;
        this.status = status;
    }

    /**
     * Collects the current text of each variant in list order, reflecting any suffix or mapping
     * already applied.
     */
    public List<String> getTexts() {
        List<String> texts = new ArrayList<>();
        for (Phoneme p: entries) {
            texts.add(p.text);
        }
        return texts;
    }

    /**
     * An empty suffix is skipped; otherwise each variant's text gets it appended, so "kæt" with
     * "s" becomes "kæts".
     */
    public void appendSuffix(String suffix) {
        if (suffix.length() > 0) {
            for (Phoneme p: entries) {
                p.text = String.format("%s%s", p.text, suffix);
            }
        }
    }

    /**
     * Falls back to the raw word when the status isn't normal or there are no variants.
     */
    public String getPrimaryText() {
        if (status == ResultStatus.TSResultNormal && entries != null && entries.size() > 0) {
            return entries.get(0).text;
        } else {
            return word;
        }
    }

    public void applyPhoneticMapping(String mapping) {
        if (status != ResultStatus.TSResultNormal)
            return;
        if (mapping == null)
            return;
        // The ipas mapping keeps the stored text unchanged, as do any unrecognised mapping names.
        if (mapping.equalsIgnoreCase("ipas")) {
            return;
        }
        if (mapping.equalsIgnoreCase("ipab") || mapping.equalsIgnoreCase("ru") || mapping.equalsIgnoreCase("ja")) {
            for (Phoneme p: entries) {
                if (mapping.equalsIgnoreCase("ipab")) {
                    // replaceAll treats these as regular expressions, but single letters match
                    // literally, so "bɛd" becomes "bed".
                    p.text = p.text.replaceAll("ɛ", "e").replaceAll("ʊ", "u").replaceAll("ɒ", "ɔ");
                } else if (mapping.equalsIgnoreCase("ru")) {
                    String result = p.text;
                    List<PhoneticEntry> mappings = PhoneticEntry.primaryEntries();
                    for (PhoneticEntry m : mappings) {
                        // Rules apply in list order, each to the previous output, so an earlier
                        // rule can change what a later pattern matches.
                        result = result.replaceAll(m.pattern, m.replacement);
                    }
                    p.text = result;
                } else if (mapping.equalsIgnoreCase("ja")) {
                    String result = p.text;
                    List<PhoneticEntry> mappings = PhoneticEntry.secondaryEntries();
                    for (PhoneticEntry m : mappings) {
                        result = result.replaceAll(m.pattern, m.replacement);
                    }
                    p.text = result;
                }
            }
        }
    }

    public SpannableStringBuilder buildSpannable() {
        SpannableStringBuilder result = new SpannableStringBuilder();
        switch (status) {
            case TSResultNormal: {
                if (entries != null && entries.size() != 0) {
                    result.append(entries.get(0).text);
                    // Only words with more than one variant get the blue colour and the clickable
                    // span over the whole first variant.
                    if (entries.size() > 1) {
                        result.setSpan(
                                new ForegroundColorSpan(Color.BLUE), 0, result.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        result.setSpan(
                                new IpaClickableSpan(word, cacheKey()), 0, result.length(),
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
                break;
            }
            case TSResultMissingWord: {
                result.append(word);
                result.setSpan(
                        new ForegroundColorSpan(Color.RED), 0, result.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                break;
            }
            case TSResultJunk: {
                result.append(word);
                result.setSpan(
                        new ForegroundColorSpan(Color.GRAY), 0, result.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                );
                break;
            }
            // Whitespace, exception and end-of-batch results show the word unstyled.
            default: {
                result.append(word);
            }
        }
        return result;
    }

    public String cacheKey() {
        // Lowercases the word and appends the variant count, so "Cat" with two entries gives
        // "cat2".
        return String.format(Locale.US, "%s%d", word.toLowerCase(), entries.size());
    }
}
