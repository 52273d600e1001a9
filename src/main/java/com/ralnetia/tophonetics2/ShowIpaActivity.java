/*
 * Displays the phonetic transcription of text passed in from TextInputActivity and lets the user
 * swap ambiguous words for alternatives. onCreate starts a Transcriber on the input, and it calls
 * onToken for each transcription piece. Each piece is appended to the read-only field as spannable
 * text. Pieces with several entries also have their texts stored in multiples under their cache
 * key. A click on a span goes through IpaClickableSpan to showAlternatives and then
 * AlternativeClickListener. multiples and the field's text survive recreation through saved state,
 * and onStop cancels an unfinished fetch.
 */
package com.ralnetia.tophonetics2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.ralnetia.tophonetics2.freemium.R;
import com.ralnetia.tophonetics2.phonetics.ResultStatus;
import com.ralnetia.tophonetics2.phonetics.Transcriber;
import com.ralnetia.tophonetics2.phonetics.Transcription;
import com.ralnetia.tophonetics2.phonetics.TranscriptionListener;

import java.util.HashMap;
import java.util.List;

public class ShowIpaActivity extends Activity implements TranscriptionListener {

    /**
     * Non-null only while a fetch is running. onToken clears it at the end of the batch, and
     * onStop clears it after cancelling.
     */
    private Transcriber fetchTask;
    private SpannableStringBuilder outputBuffer;
    private String ipaSet;

    /**
     * Maps a transcription's cache key to its alternative texts. It is created lazily, so it stays
     * null until a piece with more than one entry arrives.
     */
    HashMap<String, List<String>> multiples;

    private void appendOutput(SpannableStringBuilder span) {
        EditText editText = (EditText) findViewById(R.id.editText);
        editText.append(span);
    }

    private void startFetch(String text) {
        fetchTask = new Transcriber(this);
        fetchTask.execute(text);
    }

    @Override
    public void onToken(Transcription transcription) {

        // Uses the IPA set chosen in the settings, which onCreate reads once.
        transcription.applyPhoneticMapping(ipaSet);

        if (transcription.status == ResultStatus.TSResultNormal) {
            String key = transcription.cacheKey();
            if(transcription.entries.size() > 1) {
                // The first list stored for a key is kept, and later pieces with the same key do
                // not replace it.
                if(multiples == null || !multiples.containsKey(key)) {
                    if (multiples == null) {
                        multiples = new HashMap<String, List<String>>();
                    }
                    multiples.put(key, transcription.getTexts());
                }
            }
        }

        if (outputBuffer == null) {
            outputBuffer = new SpannableStringBuilder();
        }
        // The buffer is created, filled with one piece and cleared again on every call, so each
        // piece goes straight into the field.
        outputBuffer.append(transcription.buildSpannable());

        Boolean isDone = transcription.status == ResultStatus.TSResultEndOfBatch;

        appendOutput(outputBuffer);
        outputBuffer = null;

        // The end-of-batch piece has already been appended by the time the completion toast
        // appears.
        if(isDone) {
            fetchTask = null;
            Toast.makeText(this,
                    getString(R.string.done_message),
                    Toast.LENGTH_SHORT).show();
        }
    }

    public void showAlternatives(IpaClickableSpan span) {

        if(multiples != null && multiples.containsKey(span.key)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(span.text);

            List<String> list = multiples.get(span.key);
            // The dialog items follow the list order, which AlternativeClickListener relies on to
            // pick the replacement.
            builder.setItems(list.toArray(new CharSequence[list.size()]),
                    new AlternativeClickListener(this, span));
            AlertDialog alert = builder.create();
            alert.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_ipa);

        EditText editText = (EditText)findViewById(R.id.editText);
        // LinkMovementMethod passes touches to the ClickableSpans in the text. The null key
        // listener blocks typing while the links still respond.
        editText.setMovementMethod(LinkMovementMethod.getInstance()); // make clickable
        editText.setKeyListener(null); // prevent editing

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        ipaSet = prefs.getString("pref_ipaSet", this.getString(R.string.pref_ipaSet_default));

        // On recreation the text comes back from saved state instead, so no second fetch is
        // started.
        if(savedInstanceState == null) {
            Intent intent = getIntent();
            // The extra name matches the one ShowIpaLauncher puts into the intent.
            String input = intent.getStringExtra("InputText");
            startFetch(input);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.show_ipa, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        EditText editText = (EditText) findViewById(R.id.editText);

        int id = item.getItemId();
        switch(id) {
            case R.id.action_copy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(
                        getString(R.string.clipboard_label),
                        editText.getText());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, getString(R.string.done_message), Toast.LENGTH_SHORT).show();
                return true;
            case R.id.action_email:
                Intent intent = new Intent(Intent.ACTION_SEND);
                // This MIME type narrows the chooser to apps that handle e-mail messages.
                intent.setType("message/rfc822");
                intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.output_email_subject));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, editText.getText());
                // If no app can take the intent, the exception is caught and a toast tells the
                // user.
                try {
                    startActivity(Intent.createChooser(intent,
                            getString(R.string.mail_client_selection_title)));
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(this, getString(R.string.mail_client_not_installed), Toast.LENGTH_SHORT).show();
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle state) {
        super.onRestoreInstanceState(state);

        Gson gson = new GsonBuilder().create();
        java.lang.reflect.Type multiplesTypeMap = new MultiplesRestoreType(this).getType();
        // Reads the same "MULTIPLES" key that onSaveInstanceState writes.
        multiples = gson.fromJson(state.getString("MULTIPLES"), multiplesTypeMap);

        EditText editText = (EditText)findViewById(R.id.editText);
        // The text is restored only into an empty field, so output that is already present is not
        // doubled.
        if(editText.getText().toString().trim().length() == 0) {
            // only restore the text when the field is empty
            editText.append(state.getCharSequence("IPA_TEXT"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        Gson gson = new GsonBuilder().create();
        java.lang.reflect.Type multiplesTypeMap = new MultiplesSaveType(this).getType();
        // The key names here must stay in step with onRestoreInstanceState.
        state.putString("MULTIPLES", gson.toJson(multiples, multiplesTypeMap));

        EditText editText = (EditText)findViewById(R.id.editText);
        state.putCharSequence("IPA_TEXT", editText.getText());

        super.onSaveInstanceState(state);
    }

    @Override
    protected void onStop() {
        if(fetchTask != null) {
            // The flag tells the running Transcriber to stop, and "..." marks the output as
            // incomplete. Clearing the reference keeps a later onStop from repeating this.
            fetchTask.cancelled = true;
            appendOutput(new SpannableStringBuilder("..."));
            fetchTask = null;
        }
        super.onStop();
    }
}
