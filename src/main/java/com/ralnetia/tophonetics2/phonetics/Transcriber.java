/*
 * Runs in the background to turn text into phonetic transcriptions, and sends each result token
 * back through onProgressUpdate to the listener on the UI thread. transcribe loads the
 * preferences, opens a TranscriptionDb for the chosen dialect and tokenizes the text into word
 * runs, junk and a final end-of-batch marker. Word runs pass through transcribeTokens, which
 * splits them on whitespace and looks each word up with its nearby words as context. Words the
 * dictionary lacks fall back to transcribeWord's suffix, prefix and letter-spelling rules, and
 * several of those rules call transcribeWord again with a narrower list of suffixes. The
 * dictionary field exists only while transcribe runs, so every lookup helper depends on being
 * called from inside it.
 */
package com.ralnetia.tophonetics2.phonetics;

import static com.ralnetia.tophonetics2.phonetics.PhoneticRules.endsWithDoubledConsonant;
import static com.ralnetia.tophonetics2.phonetics.PhoneticRules.formatSpelling;
import static com.ralnetia.tophonetics2.phonetics.PhoneticRules.isValidWord;
import static com.ralnetia.tophonetics2.phonetics.PhoneticRules.normalizeSeparators;
import static java.lang.String.format;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import com.google.common.base.CharMatcher;
import com.ralnetia.tophonetics2.freemium.R;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Input values are text strings, progress values are single Transcription tokens, and the task
 * produces no result.
 */
public class Transcriber extends AsyncTask<String, Transcription, Void> {

	private TranscriptionListener listener;
	private Context context;
	/**
	 * Created at the start of each transcribe call and closed in its finally block.
	 */
	private TranscriptionDb dictionary;
	/**
	 * Checked once before each top-level token, so a lookup already in progress still finishes
	 * before the loop stops.
	 */
	public Boolean cancelled  = false;
	/**
	 * Replaced by loadPreferences at the start of every transcribe, so a value set directly does
	 * not survive into a run.
	 */
	public String dialect = "en-GB";
	public Boolean weakForms = false;
	
	
	public Transcriber(Context context) {
        this.context = context;
        // The context must itself implement TranscriptionListener; otherwise this cast throws
        // ClassCastException.
        this.listener = (TranscriptionListener) context;
	}
	
	
	private Boolean isBritishDialect(){
		// Exact, case-sensitive match; any other dialect string counts as non-British.
		return dialect.contentEquals("en-GB");
	}


	private Boolean isSuffixApplicable(String suffix, List<String> suffixes, Boolean enabled, String word){
		// A rule runs only if no earlier rule succeeded, the list holds "all" or the rule's name,
		// and the word is more than one character longer than the suffix. For example, "sing" with
		// "ing" gives 4 - 3 = 1, so it is rejected. A null word skips the length test, which the
		// prefix and acronym rules rely on.
		return enabled && (suffixes.contains("all") || suffixes.contains(suffix)) && (word == null || word.length() - suffix.length() > 1);
	}


	/**
	 * Parse an -ing word, etc
	 */
	private List<Phoneme> transcribeIng(String word, Boolean tryTransition){
		String baseWord = word.toLowerCase();
		List<Phoneme> results = null;
		if (baseWord.endsWith("ing")){
			// tryTransition is set when the word had a trailing apostrophe, so "nothin'" arrives
			// here as "nothing".
			if (tryTransition){
				List<Phoneme> transWords = dictionary.lookupWord(baseWord);
				if (transWords != null){
					for (Phoneme p: transWords){
						if (p.text.endsWith("ɪŋ")){
							// Swaps the final ɪŋ of the dictionary entry for ɪn.
							p.text = format("%sɪn", p.text.substring(0, p.text.length() - 2));
						}
					}
					results = transWords;
					return results;
				}		
			}
			// Stems are tried in order: with the e restored ("making" to "make"), then bare
			// ("walking" to "walk"), then y to ie ("lying" to "lie"), then with one doubled
			// consonant removed ("running" to "run").
			String fullStem = baseWord.substring(0, baseWord.length() - 3) + "e";
			results = dictionary.lookupWordWithContext(fullStem, "v,");
			String stem = baseWord.substring(0, baseWord.length() - 3);
			
			if (results == null)
				results = dictionary.lookupWordWithContext(stem, "v,");
			
			if ((results == null) && stem.toLowerCase().endsWith("y")){
				results = dictionary.lookupWordWithContext(String.format("%sie", stem.substring(0, stem.length() - 1)), "v,");
				// A stem ending in y that also fails as ie ends the search here, so the
				// doubled-consonant step is skipped.
				if (results == null){
					return results;
				}
			}
			
			if ((results == null) && endsWithDoubledConsonant(stem)){
				results = dictionary.lookupWordWithContext(stem.substring(0, stem.length() - 1), "v,");
			}
			
			if (results != null){
				String ing = tryTransition ? "ɪn" : "ɪŋ"; 
				for (Phoneme p: results){
					// Inserts a British linking r when the stem spelling ends in r and the ending
					// begins with a vowel.
					String insert = linkingRSound(stem, p.text, ing);
					p.text = format("%s%s%s", formatSpelling(p.text), insert, ing);
				}
			}
			
			
		}
		return results;
	}
	

	private List<Phoneme> transcribeWord(String word, Boolean tryTransition, String... moreSuffixes){
		
		// Appends g, so a word clipped to -in can match the -ing rules.
		if (tryTransition && (word.toLowerCase().endsWith("in"))){
			word = String.format("%sg", word);
		}

		List<Phoneme> results = null;
		
		// Used as the ending for -er and -or.
		String schwa = isBritishDialect() ? "\u0259" : "\u0259r";
		
		List<String> useSuffixes = Arrays.asList(moreSuffixes);
		// Once a rule gives a non-null result, every later rule is disabled. The fixed order
		// therefore decides which rule wins; for example, a word ending in "cally" reaches the
		// -cally rule only if the -ly rule returned null. Names that match no rule, such as
		// "compressed" or "FlexibleOnly", change nothing in this method.
		Boolean complete = false;
		
		if (isSuffixApplicable("ing", useSuffixes, !complete, word)){
			results = transcribeIng(word, tryTransition);
			complete = results != null;
		}
		
		if (isSuffixApplicable("s", useSuffixes, !complete, word)){
			results = transcribePlural(word);
			complete = results != null;
		}
		
		if (isSuffixApplicable("ed", useSuffixes, !complete, word)){
			results = transcribePast(word);
			complete = results != null;
		}
		
		if (isSuffixApplicable("ly", useSuffixes, !complete, word)){
			results = transcribeAdverb(word);
			complete = results != null;
		}
		
		if (isSuffixApplicable("cally", useSuffixes, !complete, word)){
			results = transcribeCallyAdverb(word);
			complete = results != null;
		}
		
		if (isSuffixApplicable("tional", useSuffixes, !complete, word)){
			results = transcribeTionalAdjective(word);
			complete = results != null;
		}
		
		if (isSuffixApplicable("ability", useSuffixes, !complete, word)){
			results = transcribeAbility(word);
			complete = results != null;
		}
		
		if (isSuffixApplicable("er", useSuffixes, !complete, word)){
			results = lookupSuffix("er", schwa, word, null);
			complete = results != null;
		}
		
		if (isSuffixApplicable("or", useSuffixes, !complete, word)){
			results = lookupSuffix("or", schwa, word, "v,");
			complete = results != null;
		}
		
		if (isSuffixApplicable("est", useSuffixes, !complete, word)){
			results = lookupSuffix("est", "ɪst", word, null);
			complete = results != null;
		}
		
		if (isSuffixApplicable("able", useSuffixes, !complete, word)){
			results = lookupSuffix("able", "ə" + "bl", word, "v,");
			complete = results != null;
		}
		
		if (isSuffixApplicable("ship", useSuffixes, !complete, word)){
			results = lookupSuffix("ship", "ʃɪp", word, null);
			complete = results != null;
		}
		
		if (isSuffixApplicable("ness", useSuffixes, !complete, word)){
			results = lookupSuffix("ness", "nəs", word, null);
			complete = results != null;
		}
		
		if (isSuffixApplicable("less", useSuffixes, !complete, word)){
			results = lookupSuffix("less", "l" + "əs", word, "n,");
			complete = results != null;
		}
		
		if (isSuffixApplicable("ment", useSuffixes, !complete, word)){
			results = lookupSuffix("ment", "mənt", word, null);
			complete = results != null;
		}
		
		if (isSuffixApplicable("ism", useSuffixes, !complete, word)){
			results = lookupSuffix("ism", "ɪz(ə)m", word, null);
			complete = results != null;
		}
		
		if (isSuffixApplicable("ist", useSuffixes, !complete, word)){
			results = lookupSuffix("ist", "ɪst", word, null);
			complete = results != null;
		}
		
		if (isSuffixApplicable("ful", useSuffixes, !complete, word)){
			results = lookupSuffix("ful", "f(ə)l", word, "n,");
			complete = results != null;
		}
		
		if (isSuffixApplicable("ish", useSuffixes, !complete, word)){
			results = lookupSuffix("ish", "ɪʃ", word, null);
			complete = results != null;
		}
		
		// Check for inflectional prefixes.
		
		if (isSuffixApplicable("prefixes", useSuffixes, !complete, null)){
			// With "all" enabled, the remainder after the prefix can itself be split by another
			// prefix. This recursion still ends, because the word gets shorter on each call.
			results = transcribePrefixed(word, tryTransition);
			complete = results != null;
		}
		
		if (isSuffixApplicable("acronym", useSuffixes, !complete, null)){
			if (results == null){
				results = spellLetters(word);
			}
			complete = results != null;
		}
		
		
		return results;
	}
	
	
	
	private List<Phoneme> lookupStem(String word, String suffix, String allowedParts){

		// Callers have already checked that the word ends with the suffix; this method does not
		// check it again.
		int ixSuffix = word.length() - suffix.length();
		String baseWord = word.substring(0, ixSuffix);
		// Stems are tried in order: base plus e ("hoped" to "hope"), ie to y ("cried" to "cry"),
		// the bare base ("walked" to "walk"), one doubled consonant removed ("stopped" to "stop"),
		// and finally base plus y for -ist.
		String stem = baseWord + "e";

		List<Phoneme> results = dictionary.lookupWordWithContext(stem, allowedParts);
		
		if ((results == null) && stem.endsWith("ie")){
			results = dictionary.lookupWordWithContext(String.format("%sy", stem.substring(0, stem.length() - 2)), allowedParts);
			// If the ie-to-y lookup fails, the search ends here and the later steps never run.
			if (results == null){
				return results;
			}
		}
		if (results == null){
			stem = stem.substring(0, stem.length() - 1);
			results = dictionary.lookupWordWithContext(stem, allowedParts);
		}
		
		if ((results == null) && endsWithDoubledConsonant(stem)){
			results = dictionary.lookupWordWithContext(stem.substring(0, stem.length() - 1), allowedParts);
		}
		
		
		// For example, "biologist" becomes "biology", and the last character of each transcription
		// is cut so that ɪst can follow.
		if ((results == null) && suffix.equalsIgnoreCase("ist")){
			results = dictionary.lookupWordWithContext(String.format("%sy", stem), allowedParts);
			if (results != null){
				for (Phoneme p: results){
					p.text = p.text.substring(0, p.text.length() - 1);
				}
			}
		}
		
		
		return results;
		
	}
	
	
	private List<Phoneme> lookupSuffix(String suffix, String phonSuffix, String word, String allowedParts){
		
		List<Phoneme> results = null;
		String baseWord = word.toLowerCase();
		if (baseWord.endsWith(suffix)){
			int withoutSuffix = baseWord.length() - suffix.length();
			baseWord = baseWord.substring(0, withoutSuffix);
			
			// A suffix whose phonetics start with a vowel needs the stem repairs in lookupStem.
			// Other suffixes try the bare base, then i to y ("happiness" to "happy"), then the
			// base plus e.
			if (PhoneticRules.startsWithVowel(phonSuffix)){
				results = lookupStem(word.toLowerCase(), suffix, allowedParts);				
			}
			else {
				results = dictionary.lookupWordWithContext(baseWord, allowedParts);
				if ((results == null && (baseWord.endsWith("i")))){
					results = dictionary.lookupWordWithContext(String.format("%sy", baseWord.substring(0, baseWord.length() - 1)), allowedParts);
				}
				if (results == null){
					results = dictionary.lookupWordWithContext(String.format("%se", baseWord), allowedParts);
				}
			}
			
			if ((results == null)){
				if ((suffix.equals("ness"))){
					// An unknown base before -ness is retried as an -ing word, so "willingness"
					// uses the entry for "willing".
					results = transcribeWord(baseWord, false, "ing");
				}
			}
			if (results != null){
				for (Phoneme p: results){
					String rawSpelling = p.text;
					if ((rawSpelling.endsWith("i"))){
						// A final i in the stem's transcription becomes ɪ before the suffix.
						rawSpelling = String.format("%sɪ", rawSpelling.substring(0, rawSpelling.length() - 1));
					}
					// When the suffix starts with a vowel sound equal to the stem's last phonetic
					// character, that character is dropped so the sound is not doubled.
					if (PhoneticRules.startsWithVowelSound(phonSuffix) && (phonSuffix.substring(0, 1).equalsIgnoreCase(rawSpelling.substring(rawSpelling.length() - 1)))){
						rawSpelling = rawSpelling.substring(0, rawSpelling.length() - 1);
					}
					String insert = linkingRSound(baseWord, rawSpelling, phonSuffix);
					p.text = format("%s%s%s", formatSpelling(rawSpelling), insert, phonSuffix);					
				}
			}
		}
		return results;
	}

	/**
	 * List of words nearby in a transcription list.
	 */
	private List<String> buildContext(List<Transcription> tokens, int anchor){
		// The anchor counts only tokens whose status is TSResultNormal, so the caller must count
		// the same way.
		List<Transcription> nonJunk = new ArrayList<Transcription>();
		for (Transcription token: tokens){
			if (token.status == ResultStatus.TSResultNormal){
				nonJunk.add(token);
			}
		}
		int gap = 2;
		int fromWord = anchor - Math.min(gap, anchor);
		// Takes up to two words on each side. With 5 normal tokens and anchor 3: fromWord = 1 and
		// lastWord = 3 + min(3, 2) = 5, giving words 1 to 4 with the anchor at position 2 replaced
		// by "~".
		int lastWord = anchor + Math.min(gap + 1, nonJunk.size() - anchor);
		List<Transcription> context = nonJunk.subList(fromWord, lastWord);
		List<String> contextWords = new ArrayList<String>();
		for (Transcription token: context){
			contextWords.add(token.word);
		}
		contextWords.set(anchor - fromWord, "~");
		return contextWords;
	}


	private void notifyListener(Transcription token){
		listener.onToken(token);
	}


	/**
	 * Add linking 'r' if applicable.
	 */
	private String linkingRSound(String word, String phonetics, String nextPhonetics){
		word = word.toLowerCase();
		// British only. A linking r is added when the next phonetics start with a vowel and the
		// spelling ends in r, or ends in re while the transcription does not end in ri, riː, reɪ
		// or rə. In every other case the result is empty.
		String ull =
			isBritishDialect() &&
			PhoneticRules.startsWithVowel(nextPhonetics) &&
			(word.endsWith("r") || (word.endsWith("re") &&
					!phonetics.endsWith("ri") &&
					!phonetics.endsWith("riː") &&
					!phonetics.endsWith("reɪ") &&
					!phonetics.endsWith("rə"))) ? "r" : "";


		return ull;
	}

	private List<Phoneme> transcribePrefixed(String word, Boolean flexible){
		List<Phoneme> results = null;
		String base = word.toLowerCase();
		
		// Regex alternation takes the first alternative that matches at the start, from this fixed
		// list of five prefixes.
		Matcher m = Pattern.compile("^(super|multi|over|re|un)", Pattern.CASE_INSENSITIVE).matcher(base);
		if (m.find()){
			String prefix = m.group(1);
			String suffix = base.substring(prefix.length());
			// The remainder needs at least three letters, so "redo" (remainder "do") is not split.
			if (suffix.length() < 3){
				return results;
			}
			List<Phoneme> prefixInfo = dictionary.lookupWordFlexible(prefix, "pref,", false);
			if (prefixInfo == null){
				return results;
			}
			// Only the first dictionary entry for the prefix is used, and its primary stress marks
			// are turned into secondary ones.
			Phoneme prefixFirst = prefixInfo.get(0);
			results = dictionary.lookupWord(suffix);
			if (results == null){
				// The remainder is tried as a plain word first, then with every suffix and prefix
				// rule.
				results = transcribeWord(suffix, flexible, "all", "FlexibleOnly");
			}
			if (results != null){
				prefixFirst.text = prefixFirst.text.replaceAll("ˈ","ˌ");
				for (Phoneme p: results){
					String insert = linkingRSound(prefix, prefixFirst.text, p.text);
					p.text = format("%s%s%s", prefixFirst.text, insert, formatSpelling(p.text));
				}
			}
		}
		return results;
	}


	private void loadPreferences(){
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// The default dialect comes from a string resource, and weak forms default to off.
		this.dialect = prefs.getString("pref_dialect", context.getString(R.string.pref_dialect_default));
		this.weakForms = prefs.getBoolean("pref_weak", false);
	}
	
	
	private List<Phoneme> transcribePlural(String word){
		
		List<Phoneme> result = null;
		
		// When isValidWord is true the fallback below leaves out letter spelling; when it is
		// false, letter spelling is included.
		Boolean mightBeInitialism = isValidWord(word);
		
		String wkWord = word.toLowerCase();
		if (wkWord.endsWith("s")){
			
			// "cat's" drops two characters and "cats" drops one; both give "cat". The base keeps
			// the original case.
			int chopOff = wkWord.endsWith("'s") ? 2 : 1;
			String pluralWordBase = word.substring(0, word.length() - chopOff);
			String pluralWordBaseLc = pluralWordBase.toLowerCase();
			
			result = dictionary.lookupWord(pluralWordBase);
			if ((result == null) && pluralWordBaseLc.endsWith("ie")){

				// "cities" becomes "city", retried with the -ly and -ability rules. If both fail,
				// the method returns null at once.
				pluralWordBaseLc = String.format("%sy", pluralWordBaseLc.substring(0, pluralWordBaseLc.length() - 2));
				result = dictionary.lookupWord(pluralWordBaseLc);
				if (result == null){
					result = transcribeWord(pluralWordBaseLc, false, "ly", "ability", "compressed");
				}
				if (result == null){
					return result;
				}
			}
			if (result == null && (pluralWordBaseLc.endsWith("e"))){
				// "boxes" first tries "boxe", which fails, then "box".
				pluralWordBaseLc = pluralWordBaseLc.substring(0, pluralWordBaseLc.length() -1);
				result = dictionary.lookupWord(pluralWordBaseLc);
				if (result == null){
					result = transcribeWord(pluralWordBaseLc, false, "compressed");
				}
			}
			if (result == null){
				if (mightBeInitialism){
					result = transcribeWord(pluralWordBase, false, "ing", "or", "er", "able","ment", "ism", "ist", "compressed");
				} else {
					result = transcribeWord(pluralWordBase, false, "ing", "or", "er", "able","ment", "ism", "ist", "acronym", "compressed");
				}
			}
			
			
			if (result != null){
				for (Phoneme p: result){
					String rawSpelling = p.text;
					String lastLetter = rawSpelling.substring(rawSpelling.length() - 1);
					// This uses the base before the ie-to-y change, so "cities" still takes z
					// here.
					if (pluralWordBase.endsWith("ie")){
						p.text = format("%sz", rawSpelling);
					}
					else if (PhoneticRules.startsWithSyllabic(lastLetter)){
						p.text = format("%sɪz", formatSpelling(rawSpelling));
					}
					else if (PhoneticRules.startsWithSonorant(lastLetter)){
						p.text = format("%ss", rawSpelling);
					} else {
						p.text = format("%sz", rawSpelling);
					}
				}
			}
		}
		return result;		
	}
	
	
	private List<Phoneme> transcribePast(String word){
		List<Phoneme> result = null;
		String maybePastWord = word.toLowerCase();		
		
		String suffix;
		// Handles both the -ed spelling and the contracted -'d spelling, and looks the stem up
		// only as a verb.
		if (maybePastWord.endsWith("ed")){
			suffix = "ed";

		} else if (maybePastWord.endsWith("'d")){
			suffix = "'d";
			

		} else {
			return result;
		}

		result = lookupStem(maybePastWord, suffix, "v,");
		
		if (result != null){
			for (Phoneme p: result){
				String rawSpelling = p.text;
				String lastLetter = rawSpelling.substring(rawSpelling.length() - 1);
				// The ending is t, ɪd or d, chosen by the last phonetic character through the
				// PhoneticRules tests.
				if (PhoneticRules.startsWithNasal(lastLetter)){
					p.text = format("%st", rawSpelling);
				}
				else if (PhoneticRules.startsWithLiquid(lastLetter)){
					p.text = format("%sɪd", formatSpelling(rawSpelling));
				} else {
					p.text = format("%sd", rawSpelling);
				}
				
			}
		}
		return result;
	}


	private List<Phoneme> transcribeAdverb(String word){

		List<Phoneme> result = null;
		String maybeAdverb = word.toLowerCase();
		if (maybeAdverb.endsWith("ly")){
			if (maybeAdverb.endsWith("lly")){
				// For -lly only the y is dropped first, so "fully" is looked up as "full".
				String adj = maybeAdverb.substring(0, maybeAdverb.length() - 1);
				result = dictionary.lookupWord(adj);
			}
			if (result == null){
				// Stems are tried in order: without -ly ("quickly"), i to y ("happily" to
				// "happy"), plus le ("gently" to "gentle"), then the listed suffix rules.
				maybeAdverb = maybeAdverb.substring(0, maybeAdverb.length() - 2);
				result = dictionary.lookupWord(maybeAdverb);
			}
			if ((result == null) && (maybeAdverb.endsWith("i"))){
				result = dictionary.lookupWord(String.format("%sy", maybeAdverb.substring(0, maybeAdverb.length() - 1)));
			}
			
			if (result == null){
				result = dictionary.lookupWord(String.format("%sle", maybeAdverb));
			}

			if (result == null){
				result = transcribeWord(maybeAdverb, false, "ing", "ed", "tional", "less", "ful", "ish");
			}
			if (result != null){
				for (Phoneme p: result){
					String rawSpelling = p.text;
					if ((rawSpelling.endsWith("i"))){
						rawSpelling = String.format("%sɪ", rawSpelling.substring(0, rawSpelling.length() - 1));
					}
					if ((rawSpelling.endsWith("l"))){
						// A final l is dropped so that it merges with the li ending, as in "full"
						// to "fully".
						rawSpelling = rawSpelling.substring(0, rawSpelling.length() - 1);
					}
					if ((rawSpelling.endsWith("t") && (maybeAdverb.endsWith("ed")))){
						// A stem built by the past rule ending in t is given ɪd, so an -edly
						// adverb ends in ɪdli.
						rawSpelling = String.format("%sɪd", rawSpelling.substring(0, rawSpelling.length() - 1));
					}

					p.text = format("%sli", formatSpelling(rawSpelling));
				}

			}
		}
		return result;
	}


	private List<Phoneme> transcribeCallyAdverb(String word){
		List<Phoneme> result = null;
		String base = word.toLowerCase();
		if (base.endsWith("cally")){
			// Cutting four characters keeps the c: "basically" becomes "basic", and (ə)li is
			// appended.
			result = dictionary.lookupWord(base.substring(0, base.length() - 4));
			if (result != null){
				for (Phoneme p: result){
					p.text = format("%s(ə)li", formatSpelling(p.text));
				}
			}
		}
		return result;
	}


	private List<Phoneme> transcribeTionalAdjective(String word){
		List<Phoneme> result = null;
		String base = word.toLowerCase();
		if (base.endsWith("tional")){
			// "national" becomes "nation", and (ə)l is appended.
			result = dictionary.lookupWord(base.substring(0, base.length() - 2));
			if (result != null){
				for (Phoneme p: result){
					p.text = format("%s(ə)l", formatSpelling(p.text));
				}
			}
		}
		return result;
	}
	
	
	private List<Phoneme> transcribeAbility(String word){
		
		List<Phoneme> result = null;
		
		String maybeAbility = word.toLowerCase();
		String transInsert;
		
		if (maybeAbility.endsWith("ability") || maybeAbility.endsWith("ibility")){
			Boolean isConsonantLe = false;
			transInsert = maybeAbility.endsWith("ibility") ? "ɪ" : "ə";
			// First tries the -able or -ible adjective: dropping "ility" and adding "le" turns
			// "capability" into "capable".
			result = dictionary.lookupWord(String.format("%sle", maybeAbility.substring(0, maybeAbility.length() - 5)));
			if (result != null){
				isConsonantLe = true;
				transInsert = "";
			}
			if (result == null){
				// Drops all seven letters, so "readability" tries "reade" and then "read" as a
				// verb. A linking ə or ɪ is inserted depending on the spelling.
				maybeAbility = maybeAbility.substring(0, maybeAbility.length() - 7);
				result = dictionary.lookupWordWithContext(String.format("%se", maybeAbility), "v,");
			}
			if (result == null){
				result = dictionary.lookupWordWithContext(maybeAbility, "v,");
			}
			if (result != null){
				for (Phoneme p: result){
					String rawSpelling = p.text;
					if ((isConsonantLe)){
						int ixTrailingB = rawSpelling.lastIndexOf("b");
						// Cuts the adjective's transcription at its last b, because ˈbɪlɪti
						// supplies the b again. No linking vowel is added in this case.
						rawSpelling = rawSpelling.substring(0, ixTrailingB);
					}
					String insert = linkingRSound(maybeAbility, rawSpelling, transInsert);
					// Primary stress in the stem is lowered to secondary, leaving the primary
					// stress on the -bility part.
					p.text = format("%s%s%s%s", rawSpelling.replaceAll("ˈ", "ˌ"), insert, transInsert, "ˈbɪlɪti");
				}
			}
		}

		return result;
	}


	private List<Phoneme> spellLetters(String word){
		List<Phoneme> result = null;
		String baseWord = word.replaceAll("'", "");
		if ((PhoneticRules.isValidWord(baseWord))){

			String trans = "";
			String lastWord = "";
			for (char c: baseWord.toCharArray()){
				String s = Character.toString(c);				
				// Each letter is looked up on its own and its first entry is used.
				List<Phoneme> letterList = dictionary.lookupWordFlexible(s, null, false);
				Phoneme p = letterList.get(0);
				
				String udl = linkingRSound(lastWord, trans, p.text);

				// Letter names are joined with hyphens. A linking r attaches to the previous
				// letter only when that letter is r.
				trans = format("%s%s%s%s", trans, udl, "-", p.text);
				lastWord = s;
			}

			result = new ArrayList<Phoneme>();
			// Removes the hyphen in front of the first letter and returns the whole spelling as
			// one entry.
			result.add(new Phoneme(trans.substring(1)));

		}
		return result;
	}



	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Void doInBackground(String... params) {
		// Only the first string passed to execute is transcribed.
		transcribe(params[0]);
		return null;
	}
	
	
	
	public List<Transcription> splitIntoTokens(Transcription originalToken){
		// Splits into runs of non-space characters and runs of whitespace. Word pieces inherit
		// junk status from the original token; all other pieces become normal.
		final String tokenPattern = "(\\S+)|(\\s+)";
		final Pattern p = Pattern.compile(tokenPattern);
		String original = originalToken.word;
		List<Transcription> tokens = new ArrayList<Transcription>();
		
		Matcher m = p.matcher(original);
		while (m.find()) {
            String word = m.group(1);
            if ((word != null) && (word.length() > 0)) {

				String normal = normalizeSeparators(word);

            	tokens.add(new Transcription(normal, originalToken.status == ResultStatus.TSResultJunk ? ResultStatus.TSResultJunk : ResultStatus.TSResultNormal));
            } else {
            	String spaces = m.group(2);
            	if ((spaces != null) && (spaces.length() > 0)){
            		tokens.add(new Transcription(spaces, ResultStatus.TSResultWhiteSpace));
            	}
            }
		}
		return tokens;
	}

	public List<Phoneme> lookupWord(String word, List<String> context){
		List<Phoneme> results;
		Boolean endsWithApos = word.endsWith("'");

		// A word with a leading or trailing apostrophe is first tried as written, then with
		// apostrophes trimmed from both ends.
		if (endsWithApos || word.startsWith("'")){
			results = dictionary.lookupWithRules(word, context, weakForms);
			if (results != null){
				return results;
			}
			word = CharMatcher.is('\'').trimFrom(word);
		}

		results = dictionary.lookupWithRules(word, context, weakForms);
		
		if (results == null){
			// A trailing apostrophe turns on the clipped -in handling in transcribeWord.
			results = transcribeWord(word, endsWithApos, "all", null);
		}
		
		return results;
	}

	/**
	 * Transcribe a complete text.
	 * @param text
	 */
	public void transcribe(String text){
		// Preferences must load first, because the dictionary is opened for the selected dialect.
		loadPreferences();
		try {
			Transcription token;
			dictionary = new TranscriptionDb(context, this, dialect);
			List<Transcription> tokens = tokenizeText(text);
			
			for (int ix = 0; ix < tokens.size(); ix++ ){
				if (cancelled){
					// Cancelling stops the loop before the final end-of-batch marker, so no marker
					// is published after a cancel.
					break;
				}
				token = tokens.get(ix);
				switch (token.status){
				case TSResultEndOfBatch:
					publishProgress(token);
					break;
				case TSResultJunk:
					// Junk pieces are published without any lookup.
					for (Transcription t: splitIntoTokens(token)){
						publishProgress(t);
					}
					break;
				default:
					List<Transcription> transTokens = new ArrayList<Transcription>();
					
					transcribeTokens(token, transTokens, false);
					for (Transcription t: transTokens){
						publishProgress(t);
					}
					break;
				}
			}
		} catch (Exception e){
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			e.printStackTrace(pw);
			String errorMsg = sw.toString(); // stack trace as a string
			// The error token carries the message and stack trace. It is followed by an
			// end-of-batch marker so the listener still sees the batch end.
			publishProgress(new Transcription(String.format("%s: %s\n%s", context.getString(R.string.error_while_transcribing), e.getMessage(), errorMsg), ResultStatus.TSResultException));
			publishProgress(new Transcription("", ResultStatus.TSResultEndOfBatch));
		} finally {
			dictionary.close();
		}
		
	}

	@Override
	protected void onProgressUpdate(Transcription... values) {
		// Each publishProgress call passes a single token, so only the first value is read.
		notifyListener(values[0]);
	}
	
	private void transcribeTokens(Transcription token, List<Transcription> tokens, Boolean flexible){		
		List<Transcription> subTokens = splitIntoTokens(token);
		// ixPreviousNormal is the index in tokens of the word that may receive a linking r. It
		// starts at -1, or at the last token already output when called again for hyphen parts.
		int ixPreviousNormal = 0 + (flexible ? tokens.size() : 0) - 1;
		int currentNormalToken = 0;
		for (Transcription subToken: subTokens){
			switch (subToken.status){
			case TSResultNormal:
				// This index works only because a missing word's status is changed before the next
				// call, which drops it from buildContext's count, and currentNormalToken is not
				// advanced for it.
				List<String> context = buildContext(subTokens, currentNormalToken);

				
				List<Phoneme> transWords = lookupWord(subToken.word, context);
				String lastPhones;
				
				if ((transWords == null) && subToken.word.contains("-")){
					// if a full word is not recognised as one word
					// then split and process parts.
					subToken.word = subToken.word.replace("-", " ");
					// The recursive call splits the word at the spaces that replaced its hyphens,
					// and flexible mode turns those spaces back into "-". For example,
					// "well-known" comes out as "well", "-" and "known".
					transcribeTokens(subToken, tokens, true);
					// The recursive call added the parts, so the original token is not added.
					// A linking r goes to the last part.
					ixPreviousNormal = tokens.get(tokens.size() - 1).status == ResultStatus.TSResultNormal ? tokens.size() - 1 : -1;
					// The split token keeps its normal status, so it still counts in
					// buildContext's numbering.
					currentNormalToken++;
					continue;
				}
				
				if (transWords != null){
					subToken.entries = transWords;
					lastPhones = subToken.getPrimaryText();
				}
				else{
					subToken.status = ResultStatus.TSResultMissingWord;
					lastPhones = subToken.word;
				}

				// linking-R (British only)
				if (ixPreviousNormal >= 0){
					Transcription lastNormalToken = tokens.get(ixPreviousNormal);
					String insertULL = linkingRSound(lastNormalToken.word, lastNormalToken.getPrimaryText(), lastPhones);
					lastNormalToken.appendSuffix(insertULL);
				}
				// The index this token is about to take in tokens; a missing word takes no linking r.
				ixPreviousNormal = subToken.status == ResultStatus.TSResultNormal ? tokens.size() : -1;
				
				if (subToken.status == ResultStatus.TSResultNormal){
					currentNormalToken++;
				}
				break;
			
			case TSResultWhiteSpace:
				if (flexible){
					subToken.word = subToken.word.replace(" ", "-");
				}
				break;

			default:
				break;
			}
			
			// Whitespace and missing-word tokens are added in order too; only the hyphen-split
			// word skips this step.
			tokens.add(subToken);	
		}
	}

	public List<Transcription> tokenizeText(String word){
		// Group 1 matches runs of words within a line, group 2 everything else as junk.
		String rawTokenPattern = "((?:(?:(?<=[a-zA-Z\\'\u2018\u2019])(?:[^\\S\\n]+|[\\-\u2013\u2014])(?=[a-zA-Z\\'\u2018\u2019]))|[a-zA-Z\\'\u2018\u2019]+)+)" +
				"|((?!(?:[^\\S\\n]+|(?!^)[\\-\u2013\u2014])[a-zA-Z])(?:[^a-zA-Z]+)(?<=[^\\'\u2018\u2019]))";

		
		final Pattern p = Pattern.compile(rawTokenPattern);
		List<Transcription> tokens = new ArrayList<Transcription>();
		
		Matcher m = p.matcher(word);
		while (m.find()) {
            String word1 = m.group(1);
            if ((word1 != null) && (word1.length() > 0)) {
            	tokens.add(new Transcription(word1, ResultStatus.TSResultNormal));
            } else {
            	String junk = m.group(2);
            	if ((junk != null) && (junk.length() > 0)){
            		tokens.add(new Transcription(junk, ResultStatus.TSResultJunk));
            	}
            }
		}
		// Always ends the list with an end-of-batch marker.
		tokens.add(new Transcription("", ResultStatus.TSResultEndOfBatch));
		return tokens;
	}


}
