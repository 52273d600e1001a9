/*
 * Outcome categories for a looked-up word; Transcription picks its rendering from them.
 */
package com.ralnetia.tophonetics2.phonetics;

public enum ResultStatus {
    TSResultNormal,
    TSResultWhiteSpace,
    TSResultJunk,
    TSResultMissingWord,
    TSResultException,
    TSResultEndOfBatch
}
