/*
 * A Runnable that opens ShowIpaActivity with the current input text and then credits karma for
 * that text.
 */
package com.ralnetia.tophonetics2;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ralnetia.tophonetics2.freemium.R;

class ShowIpaLauncher implements Runnable {

    final TextInputActivity activity;
    final View view;

    ShowIpaLauncher(TextInputActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        Intent intent = new Intent(view.getContext(), ShowIpaActivity.class);
        EditText editText = (EditText) activity.findViewById(R.id.editText);
        String value = editText.getText().toString();
        intent.putExtra("InputText", value);
        activity.startActivity(intent);
        // Karma goes into TextInputActivity's preferences. For "hello", addKarma adds 5 plus 428,
        // so 433.
        KarmaAds.addKarma(activity, value.length());
    }
}
