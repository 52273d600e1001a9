/*
 * A list preference whose summary shows the display entry for the stored value rather than the raw
 * value.
 */
package com.ralnetia.tophonetics2;

import android.content.Context;
import android.preference.ListPreference;
import android.util.AttributeSet;

public class AutoSummaryListPreference extends ListPreference {

    public AutoSummaryListPreference(Context context) {
        this(context, null);
    }

   public AutoSummaryListPreference(Context context, AttributeSet attrs) {
        super(context,attrs);
    }

    @Override
    public CharSequence getSummary() {
        // Finds the stored value's position in the values array and returns the entry text at that
        // same position.
        int index = findIndexOfValue(getValue());
        CharSequence[] entries = getEntries();
        return entries[index];
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        super.onDialogClosed(positiveResult);
        if (positiveResult) {
            // Only a confirmed choice refreshes the summary, since a cancelled dialog leaves the
            // value as it was.
            setSummary(getSummary());
        }
    }
}
