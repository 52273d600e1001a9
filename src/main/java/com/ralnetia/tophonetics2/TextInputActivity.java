/*
 * The entry screen, where the user types or pastes text and starts a transcription. mainClick
 * posts a ShowIpaLauncher to the handler, which opens ShowIpaActivity and credits karma. onStart
 * checks the karma each time this screen starts and may load an interstitial. The options menu
 * pastes, clears or opens the settings.
 */
package com.ralnetia.tophonetics2;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import com.ralnetia.tophonetics2.freemium.R;

public class TextInputActivity extends Activity {

    /**
     * Created in onCreate on the main thread, so a posted launch runs there after the current
     * click has been handled.
     */
    private Handler handler;

    private void postLaunch(View view) {
        handler.post(new ShowIpaLauncher(this, view));
    }

    public void mainClick(View view) {
        postLaunch(view);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text_input);

        // Because readAgain is false, the defaults from the preferences XML are written only once,
        // and later user choices are kept.
        PreferenceManager.setDefaultValues(this, R.xml.preferences, false);

        handler = new Handler();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.text_input, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        EditText editText = (EditText) findViewById(R.id.editText);

        int id = item.getItemId();
        switch(id) {
            case R.id.action_paste:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                if(clipboard.hasPrimaryClip()) {
                    // Only plain-text clips are pasted, and only the clip's first item is appended
                    // to the existing text.
                    if (clipboard.getPrimaryClipDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                        ClipData.Item clip = clipboard.getPrimaryClip().getItemAt(0);
                        editText.append(clip.getText());
                    }
                }
                return true;
            case R.id.action_clear:
                editText.setText("");
                return true;
            case R.id.action_settings:
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This runs on every start, including a return from ShowIpaActivity, so karma gained by
        // the last launch is checked right away.
        KarmaAds.maybeShowInterstitial(this);
    }
}
