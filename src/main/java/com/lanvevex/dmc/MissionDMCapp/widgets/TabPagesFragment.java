package com.lanvevex.dmc.MissionDMCapp.widgets;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

/**
 * A tab of MainActivity that holds tabs of its own, one per title, over pages made by page().
 * The pages are children of this fragment, so they live and die with it.
 */
public abstract class TabPagesFragment extends Fragment {

    private final int layout, pagerId, tabsId;
    private final String[] titles;

    protected TabPagesFragment(int layout, int pagerId, int tabsId, String... titles) {
        this.layout = layout;
        this.pagerId = pagerId;
        this.tabsId = tabsId;
        this.titles = titles;
    }

    /** A new page for the tab at position. */
    protected abstract Fragment page(int position);

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(layout, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ViewPager viewPager = view.findViewById(pagerId);
        TabLayout tabLayout = view.findViewById(tabsId);
        viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return page(position);
            }

            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        tabLayout.setupWithViewPager(viewPager);
    }
}
