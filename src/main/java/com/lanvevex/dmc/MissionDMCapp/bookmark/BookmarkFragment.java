package com.lanvevex.dmc.MissionDMCapp.bookmark;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.google.android.material.tabs.TabLayout;

/**
 * MainActivity's bookmark tab: two tabs over the bookmarked questions and the bookmarked videos.
 */
public class BookmarkFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bookmark, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = view.findViewById(R.id.vpBookmark);
        TabLayout tabLayout = view.findViewById(R.id.tabsBookmark);
        // The pages are children of this fragment, so they live and die with it.
        viewPager.setAdapter(new PagesAdapter(getChildFragmentManager()));
        tabLayout.setupWithViewPager(viewPager);
    }

    private static class PagesAdapter extends FragmentPagerAdapter {

        PagesAdapter(FragmentManager fm) {
            super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        }

        @NonNull
        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new QuestionBookmarkFragment() : new VideoBookmarkFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "প্রশ্ন" : "ভিডিও";
        }
    }
}
