/*
 * A clickable marker over an ambiguous word in the transcription output. A click opens
 * ShowIpaActivity's choice dialog for the span's key.
 */
package com.ralnetia.tophonetics2;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;

public class IpaClickableSpan extends ClickableSpan {
    /**
     * text becomes the dialog title, and key is looked up in ShowIpaActivity.multiples.
     */
    public String text;
    public String key;
    public int start;
    public int end;

    public IpaClickableSpan(String text, String key) {
        super();
        this.text = text;
        this.key = key;
    }

    @Override
    public void onClick(View widget) {
        if (widget instanceof EditText) {
            EditText editText = (EditText) widget;
            if(editText.getText() instanceof Spanned) {
                Spanned text = (Spanned) editText.getText();
                // The positions are read at click time because earlier replacements can shift the
                // span. AlternativeClickListener uses them to make its replacement.
                start = text.getSpanStart(this);
                end = text.getSpanEnd(this);

                Context context = widget.getContext();
                if (context instanceof ShowIpaActivity) {
                    ((ShowIpaActivity)context).showAlternatives(this);
                }
            }
        }
    }
}
