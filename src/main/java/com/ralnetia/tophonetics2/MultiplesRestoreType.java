/*
 * Captures the generic type HashMap<String, List<String>> so Gson can rebuild the alternatives map
 * when state is restored.
 */
package com.ralnetia.tophonetics2;

import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;

class MultiplesRestoreType extends TypeToken<HashMap<String, List<String>>> {
    final ShowIpaActivity activity;

    MultiplesRestoreType(ShowIpaActivity activity) {
        super();
        this.activity = activity;
    }
}
