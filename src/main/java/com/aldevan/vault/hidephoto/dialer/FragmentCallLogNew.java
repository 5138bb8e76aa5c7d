/*
 * Fragment that only inflates the fragment_call_log_new layout without attaching it to the
 * container; it holds no state or logic of its own.
 */
package com.aldevan.vault.hidephoto.dialer;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.aldevan.vault.hidephoto.R;

public class FragmentCallLogNew extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,  ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_call_log_new,container,false);
    }
}
