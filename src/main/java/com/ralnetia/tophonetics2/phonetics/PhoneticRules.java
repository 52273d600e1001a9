/*
 * Static character-set tests and suffix rewrites for words and stress-marked transcriptions. Each
 * starts-with test removes ˈ and ˌ through stripMarks and checks whether the first remaining
 * character lies in a fixed set. endsWithDoubledConsonant builds on startsWithConsonant, and the
 * swap methods return null when the suffix they convert is absent.
 */
package com.ralnetia.tophonetics2.phonetics;

public class PhoneticRules {
    public static Boolean startsWithVowel(String input) {
        if(input==null || input.length()==0) return false;
        // Needs a character other than ˈ and ˌ, otherwise substring(0, 1) on the stripped text
        // throws.
        return "aeiouAEIOUæɑɒɔəɛɜɪʊʌ".contains(stripMarks(input).substring(0, 1));
    }

    public static Boolean startsWithVowelSound(String input) {
        if(input==null || input.length()==0) return false;
        return "aeiouAEIOUæɑɒɔəɛɜɪʊʌ".contains(stripMarks(input).substring(0, 1));
    }

    public static Boolean startsWithConsonant(String input) {
        if(input==null || input.length()==0) return false;
        // The set is lowercase and has no y, so "B" and "y" give false.
        return "bcdfghjklmnpqrstvwxz".contains(stripMarks(input).substring(0, 1));
    }

    public static Boolean startsWithSyllabic(String input) {
        if(input==null || input.length()==0) return false;
        return "szʃʒ".indexOf(stripMarks(input).substring(0,1))>=0;
    }

    public static Boolean startsWithSonorant(String input) {
        if(input==null || input.length()==0) return false;
        return "ptkfθ".indexOf(stripMarks(input).substring(0,1))>=0;
    }

    public static Boolean startsWithNasal(String input) {
        if(input==null || input.length()==0) return false;
        return "pkfθsʃ".indexOf(stripMarks(input).substring(0,1))>=0;
    }

    public static Boolean startsWithLiquid(String input) {
        if(input==null || input.length()==0) return false;
        return "td".indexOf(stripMarks(input).substring(0,1))>=0;
    }

    public static String stripMarks(String input) {
        return input.replace("ˈ", "").replace("ˌ", "");
    }

    public static Boolean endsWithDoubledConsonant(String input) {
        if (input==null || input.length()<2) return false;
        // "back" gives coda "ck" and true; "FALL" gives "ll" and true; "book" gives "ok" and
        // false.
        String coda = input.substring(input.length() - 2).toLowerCase();
        if(coda.endsWith("ck")) return true;
        return (coda.charAt(0) == coda.charAt(1) && PhoneticRules.startsWithConsonant(coda));
    }

    public static String formatSpelling(String input) {
        // "kat" becomes "ˈkat", and text that already holds ˈ anywhere is unchanged.
        return String.format("%s%s", input.indexOf("ˈ")<0 ? "ˈ":"", input);
    }

    public static Boolean isValidWord(String input) {
        // Accepts one or more uppercase ASCII letters only, and null input throws.
        return input.matches("[A-Z]+");
    }

    public static String swapIzationSpelling(String word) {
        String input = word.toLowerCase();
        // The result is lowercase, so "Realization" becomes "realisation".
        if(input.endsWith("ization"))
            return String.format("%s%s", input.substring(0, word.length() - 7), "isation");
        else if(input.endsWith("isation"))
            return String.format("%s%s", input.substring(0, word.length() - 7), "ization");
        else return null;
    }

    public static String swapSuffixSpelling(String word) {
        // Words under seven characters give null, so "rise" is left unmatched while "realise"
        // becomes "realize".
        if(word==null || word.length()<7) return null;
        String input = word.toLowerCase();
        if(input.endsWith("ise")) {
            return String.format("%s%s", input.substring(0, word.length() - 3), "ize");
        } else if(input.endsWith("ize")) {
            return String.format("%s%s", input.substring(0, word.length() - 3), "ise");
        } else return null;
    }

    public static String normalizeSeparators(String input) {
        // The U+2013 en dash becomes a hyphen and the U+2019 right quote becomes an apostrophe.
        return input.replace("\u2013", "-").replace("\u2019", "'");
    }
}
