/*
 * Receives each transcribed, junk, error or end-of-batch token from the transcriber.
 */
package com.ralnetia.tophonetics2.phonetics;

public interface TranscriptionListener {
	void onToken(Transcription token);
}
