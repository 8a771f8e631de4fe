package com.lanvevex.dmc.MissionDMCapp.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.lanvevex.dmc.MissionDMCapp.R;

/**
 * The page LinkSocialActivity hosts. Nothing in the app says what it shows or sends, so it shows
 * only its title and makes no request.
 */
public class LinkSocialFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_link_social, container, false);
    }
}
