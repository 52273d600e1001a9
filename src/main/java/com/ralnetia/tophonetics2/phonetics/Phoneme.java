/*
 * Holds one transcription variant: its text plus an optional alternate, note and integer kind. The
 * constructors chain, so a null or empty alternate stays null, and a note stays null when it is
 * null, empty or "NULL".
 */
package com.ralnetia.tophonetics2.phonetics;

public class Phoneme {
    public String text;
    public String alternate;
    public String note;
    public int kind;

    public Phoneme(String text) {
        this.text = text;
    }

    // Phoneme(Symbol)[NULL], Phoneme(Symbol, Alternate), Phoneme(Symbol, NULL) should be equivalent when checking the Phoneme object.

    public Phoneme(String text, String alternate) {
        this(text);
        if (alternate != null && ! alternate.isEmpty())
            this.alternate = alternate;
    }

    public Phoneme(String text, String alternate, String note) {
        this(text, alternate);
        if (note != null && ! note.isEmpty() && !note.equals("NULL"))
            this.note = note;
    }

    /**
     * Kind stays 0 when any of the shorter constructors is used.
     */
    public Phoneme(String text, String alternate, String note, int kind) {
        this(text, alternate, note);
        this.kind = kind;
    }
}
