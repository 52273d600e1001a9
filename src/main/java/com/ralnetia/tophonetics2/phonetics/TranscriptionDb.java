/*
 * Looks up transcriptions for a word in a packaged SQLite database and turns each row into a
 * Phoneme. Every lookup funnels into buildQuery, which builds one SQL statement and runs it
 * through queryRows. When nothing matches, it retries with the other -ization/-isation or
 * -ise/-ize spelling. queryRows decodes each blob with xorWithKey, and lookupWithRules then
 * narrows the rows with filterByContext, which matches each row's regex rule against the
 * surrounding words.
 */
package com.ralnetia.tophonetics2.phonetics;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Joiner;
import com.readystatesoftware.sqliteasset.SQLiteAssetHelper;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class TranscriptionDb extends SQLiteAssetHelper {

    private SQLiteDatabase database;
    private String table;
    private Transcriber transcriber;

    public TranscriptionDb(Context context, Transcriber transcriber, String dialect) {
        super(context, "transcription.db", null, 5);
        setForcedUpgrade();
        database = getReadableDatabase();
        this.transcriber = transcriber;
        // Only "en-US", in any letter case, selects transcriptions_us, and any other non-null
        // dialect uses transcriptions.
        table = (dialect.equalsIgnoreCase("en-US") ? "transcriptions_us" : "transcriptions");
    }

    // Decodes a stored transcription by XOR with a key built from the row's word and priority.
    public static String xorWithKey(byte[] buf, String noise, int seed) {
        int buflen = buf.length;

        // The key is seed*buflen in decimal followed by noise, so it is never empty. Seed 3, 4
        // bytes and noise "cat" give "12cat", and byte i is XORed in place with key char i mod 5.
        String hash = String.format(Locale.US, "%d%s", seed * buflen, noise);
        for (int i = 0; i < buflen; i++) {
            buf[i] ^= (byte) hash.charAt(i % hash.length());
        }

        return new String(buf, Charset.forName("UTF-8"));
    }


    public List<Phoneme> lookupWord(String word) {
        return lookupWordWithContext(word, null);
    }

    public List<Phoneme> lookupWordWithContext(String word, String lastWord) {
        return lookupWordFlexible(word, lastWord, true);
    }

    public List<Phoneme> lookupWordFlexible(String word, String lastWord, Boolean flex) {
        return buildQuery(word, lastWord, false, 0, flex);
    }

    public List<Phoneme> buildQuery(String word, String lastWord, Boolean wrapped, int level, Boolean flex) {
        String freq = (flex ? "AND flexible = 1 " : "");
        // Rows with weak above level are excluded, and wrapped matches hyphenated or apostrophized
        // rows by their word with those marks removed.
        String core = String.format(Locale.US, "SELECT * FROM %s WHERE %s = ? AND weak <= %d %s",
                table, (wrapped ? "(word LIKE '%%-%%' OR word LIKE '%%''%%') AND replace(replace(word, '''', ''), '-', '')" : "word"),
                level, freq);
        String merge;
        String prio = "";
        List<Phoneme> ret;

        if (PhoneticRules.isValidWord(word)) {
            merge = "";
        } else {
            merge = "";
        }


        // Prefer rows whose context matches the previous word.
        if (lastWord != null && !lastWord.isEmpty()) {
            // lastWord is pasted into the SQL rather than bound, so its single quotes are doubled.
            String quotedLastWord = lastWord.replace("'", "''");
            String on = String.format("PoS like '%s%%' or PoS like '%%,%s%%'", quotedLastWord, quotedLastWord);
            // Keeps only rows whose PoS starts with lastWord or has it after a comma, unless no
            // row does, in which case all rows stay; nesting core adds a second placeholder.
            prio = String.format("AND (NOT EXISTS (%s AND (%s)) OR %s) ", core, on, on);
            merge = String.format("%s(%s) DESC, ", merge, on);
        }

        String fullQuery = String.format("%s%sORDER BY %s[priority]", core, prio, merge);
        ret = queryRows(fullQuery, word);

        if (ret == null) {
            // try the other -ization/-isation spelling
            ret = queryRows(fullQuery, PhoneticRules.swapIzationSpelling(word));
        }

        if (ret == null && (lastWord==null|| lastWord.startsWith(""))) {
            if (lastWord == null) {
                // With no previous word, the suffix fallback accepts only rows whose PoS starts
                // with v or has v between commas.
                fullQuery = fullQuery.replaceAll(" WHERE ",
                        " WHERE (PoS like 'v,%%' or PoS like '%%,v,%%') and ");
            }
            ret = queryRows(fullQuery, PhoneticRules.swapSuffixSpelling(word));
        }

        return ret;
    }

    public List<Phoneme> lookupWithRules(String word, List<String> rules, Boolean flex) {
        // If flex is true or the word is "the", level is 2 unless the last rules entry is "~", in
        // which case it is 1; that branch needs a non-empty rules list.
        int level = (flex
                || word.equalsIgnoreCase("")
                || word.equalsIgnoreCase("")
                || word.equalsIgnoreCase("the")) ?
                (rules != null && !rules.get(rules.size() - 1).equalsIgnoreCase("~") ? 2 : 1) :
                0;

        List<Phoneme> ret = buildQuery(word, null, false, level, false);
        if (ret == null) return null;
        if (rules != null) ret = filterByContext(ret, rules, PhoneticRules.isValidWord(word), level);
        return ret;
    }

    // Keeps the candidates whose context rule matches the surrounding words.
    public List<Phoneme> filterByContext(List<Phoneme> candidates, List<String> rules, Boolean isNormal, int level) {
        if (rules == null || rules.size() == 0) return candidates;
        // Null text makes the neighbour lookup run while cue.text is null, and a failed lookup
        // leaves cue null, sending later candidates to the else branch.
        Phoneme cue = new Phoneme(null);

        List<Phoneme> validated = new ArrayList<Phoneme>();
        List<Phoneme> variations = new ArrayList<Phoneme>();
        for (Phoneme phone : candidates) {
            List<String> local = new ArrayList<String>(rules);
            String rule = phone.note;

            // Candidates with kind above 0 enter the level-2 fallback even if their rule later
            // fails.
            if (phone.kind > 0 || (isNormal && phone.alternate.contains(""))) variations.add(phone);

            if (rule == null || rule.equalsIgnoreCase("NULL") || rule.length() == 0) continue;
            if (rule.matches("")) {
                // The neighbour is the entry after "~" when the rule's "~" comes before its first
                // "[", and otherwise the one before it: rules [a, ~, b] with rule "~ [vowel]" pick
                // b.
                int escape = rule.indexOf("~") >= 0 ? rule.indexOf("~") : 0;
                int extra = (escape < rule.indexOf("[")) ? 1 : -1;
                int index = local.indexOf("~") + extra;
                if (index >= 0 && index < local.size()) {
                    String adjacent = local.get(index);
                    if (cue != null && cue.text == null) {
                        // Text from a hyphen onward is dropped, so "well-known" is looked up as
                        // "well".
                        escape = adjacent.indexOf("-");
                        if (escape >= 0) adjacent = adjacent.substring(0, escape);
                        List<Phoneme> list = transcriber.lookupWord(adjacent, null);
                        cue = (list != null && list.size() > 0 ? list.get(0) : null);
                    }
                    if (cue != null) {
                        // The rule is then tested against the neighbour's transcription, without
                        // stress marks, instead of against its spelling.
                        local.set(index, PhoneticRules.stripMarks(cue.text));
                        rule = rule.replaceAll("\\[vowel\\]", String.format("", ""))
                                .replaceAll("\\[consonant\\]", String.format("", ""));
                    } else {
                        rule = rule.replaceAll("\\[vowel\\]", "")
                                .replaceAll("\\[consonant\\]", "[bcdfgjklmnpqrstvwxzyBCDFGJKLMNPQRSTVWXZY]");
                    }
                }
            }

            String text = Joiner.on(" ").join(local);
            // Entries are joined with spaces and the rule may match anywhere in that text, while a
            // malformed rule throws.
            if (!Pattern.compile(rule).matcher(text).find()) continue;
            validated.add(phone);
        }

        // Matching candidates come first, then at level 2 the variations, and otherwise all
        // candidates are returned unfiltered.
        if (validated.size() > 0) return validated;
        else if (level == 2 && variations.size() > 0) return variations;
        else return candidates;
    }

    public List<Phoneme> queryRows(String query, String w) {
        if (w == null) return null;

        Cursor cur;
        // Counts ? marks to bind the word once, or twice when buildQuery nested core inside prio.
        if (query.split("[?]").length - 1 == 1) cur = database.rawQuery(query, new String[]{w});
        else cur = database.rawQuery(query, new String[]{w, w});

        List<Phoneme> res = new ArrayList<Phoneme>();
        while (cur.moveToNext()) {
            byte[] buf = cur.getBlob(cur.getColumnIndex("transcription"));
            String word = cur.getString(cur.getColumnIndex("word"));
            int priority = cur.getInt(cur.getColumnIndex("priority"));
            String key = xorWithKey(buf, word, priority);

            String pos = cur.getString(cur.getColumnIndex("pos"));
            String rule = cur.getString(cur.getColumnIndex("context"));
            int step = cur.getInt(cur.getColumnIndex("weak"));

            res.add(new Phoneme(key, pos, rule, step));
        }
        cur.close();
        return res.size() > 0 ? res : null;
    }
}
