/*
 * Handles a choice in the alternatives dialog by writing the chosen text over the clicked span's
 * range in the output field.
 */
package com.ralnetia.tophonetics2;

import android.content.DialogInterface;
import android.widget.EditText;

import com.ralnetia.tophonetics2.freemium.R;

import java.util.List;

class AlternativeClickListener implements DialogInterface.OnClickListener {
    final IpaClickableSpan alternative;
    final ShowIpaActivity activity;

    AlternativeClickListener(ShowIpaActivity activity, IpaClickableSpan alternative) {
        this.activity = activity;
        this.alternative = alternative;
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        EditText editText = (EditText) activity.findViewById(R.id.editText);
        List<String> mult = activity.multiples.get(alternative.key);
        // item is the dialog position, and it matches the list index because showAlternatives
        // built the dialog items from this same list, in order.
        String replacement = mult.get(item);
        // start and end were captured by IpaClickableSpan.onClick just before the dialog opened.
        editText.getEditableText().replace(alternative.start, alternative.end, replacement);
    }
}
