package com.lanvevex.dmc.MissionDMCapp.notice;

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
 * MainActivity's notice tab: two tabs over the notices and the notifications.
 * NoticeFragment and NotificationFragment look their lists up with getActivity().findViewById in
 * onActivityCreated. That works because the fragment manager adds a page's view to this pager
 * (which is already in the activity's window) before it calls onActivityCreated, and because
 * their list ids appear nowhere else in the window.
 */
public class NoticeAndNotificationFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notice_and_notification, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = view.findViewById(R.id.vpNotice);
        TabLayout tabLayout = view.findViewById(R.id.tabsNotice);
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
            return position == 0 ? new NoticeFragment() : new NotificationFragment();
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return position == 0 ? "নোটিশ" : "নোটিফিকেশন";
        }
    }
}
