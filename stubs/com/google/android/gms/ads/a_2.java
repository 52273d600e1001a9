// Stand-in for the ad service's listener (not served from any registry): a() is "loaded",
// d() is "closed"; both do nothing unless overridden.
package com.google.android.gms.ads;

public abstract class a_2 {

    public void a() {
    }

    public void d() {
    }
}
