/*
 * Supplies one static tutorial slide by inflating R.layout.activity_introthree, passing false so
 * the fragment system attaches the returned view itself.
 */
package com.ralmerex.IntroFragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ralmerex.R;

public class TutorialThreeFragment extends Fragment {
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_introthree, container, false);
    }
}
