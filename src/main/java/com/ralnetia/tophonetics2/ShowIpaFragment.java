/*
 * A fragment that only inflates its layout. attachToRoot is false because the fragment manager
 * adds the returned view to the container itself.
 */
package com.ralnetia.tophonetics2;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnetia.tophonetics2.freemium.R;

public class ShowIpaFragment extends Fragment {

    public ShowIpaFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_show_ipa, container, false);
        return rootView;
    }
}
