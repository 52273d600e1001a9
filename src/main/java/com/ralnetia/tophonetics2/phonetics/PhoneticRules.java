package com.ralnetia.tophonetics2.phonetics;

public class PhoneticRules {
    public static Boolean startsWithVowel(String input) {
        if(input==null || input.length()==0) return false;
        return "".contains(stripMarks(input).substring(0, 1));
    }

    public static Boolean startsWithVowelSound(String input) {
        if(input==null || input.length()==0) return false;
        return "".contains(stripMarks(input).substring(0, 1));
    }

    public static Boolean startsWithConsonant(String input) {
        if(input==null || input.length()==0) return false;
        return "bcdfghjklmnpqrstvwxz".contains(stripMarks(input).substring(0, 1));
    }

    public static Boolean startsWithSyllabic(String input) {
        if(input==null || input.length()==0) return false;
        return "".indexOf(stripMarks(input).substring(0,1))>=0;
    }

    public static Boolean startsWithSonorant(String input) {
        if(input==null || input.length()==0) return false;
        return "".indexOf(stripMarks(input).substring(0,1))>=0;
    }

    public static Boolean startsWithNasal(String input) {
        if(input==null || input.length()==0) return false;
        return "".indexOf(stripMarks(input).substring(0,1))>=0;
    }

    public static Boolean startsWithLiquid(String input) {
        if(input==null || input.length()==0) return false;
        return "".indexOf(stripMarks(input).substring(0,1))>=0;
    }

    public static String stripMarks(String input) {
        return input.replace("", "").replace("", "");
    }

    public static Boolean endsWithDoubledConsonant(String input) {
        if (input==null || input.length()<2) return false;
        String coda = input.substring(input.length() - 2).toLowerCase();
        if(coda.endsWith("")) return true;
        return (coda.charAt(0) == coda.charAt(1) && PhoneticRules.startsWithConsonant(coda));
    }

    public static String formatSpelling(String input) {
        return String.format("", input.indexOf("")<0 ? "":"", input);
    }

    public static Boolean isValidWord(String input) {
        return input.matches("");
    }

    public static String swapIzationSpelling(String word) {
        String input = word.toLowerCase();
        if(input.endsWith("ization"))
            return String.format("", input.substring(0, word.length() - 7), "isation");
        else if(input.endsWith("isation"))
            return String.format("", input.substring(0, word.length() - 7), "ization");
        else return null;
    }

    public static String swapSuffixSpelling(String word) {
        if(word==null || word.length()<7) return null;
        String input = word.toLowerCase();
        if(input.endsWith("")) {
            return String.format("", input.substring(0, word.length() - 3), "");
        } else if(input.endsWith("")) {
            return String.format("", input.substring(0, word.length() - 3), "");
        } else return null;
    }

    public static String normalizeSeparators(String input) {
        return input.replace("", "-").replace("", "'");
    }
}
