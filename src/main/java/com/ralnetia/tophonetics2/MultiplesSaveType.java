package com.ralnetia.tophonetics2;

import com.google.b.c.a;

import java.util.HashMap;
import java.util.List;

/**
 * Carries HashMap<String, List<String>> as its superclass's type argument. The activity field is
 * not read here.
 */
class MultiplesSaveType extends a<HashMap<String, List<String>>>{
    final ShowIpaActivity activity;

    MultiplesSaveType(ShowIpaActivity activity) {
        super();
        this.activity = activity;
    }
}
