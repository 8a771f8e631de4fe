package com.lanvevex.dmc.MissionDMCapp.bookmark;

import androidx.fragment.app.Fragment;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.widgets.TabPagesFragment;

/**
 * MainActivity's bookmark tab: two tabs over the bookmarked questions and the bookmarked videos.
 */
public class BookmarkFragment extends TabPagesFragment {

    public BookmarkFragment() {
        super(R.layout.fragment_bookmark, R.id.vpBookmark, R.id.tabsBookmark, "প্রশ্ন", "ভিডিও");
    }

    @Override
    protected Fragment page(int position) {
        return position == 0 ? new QuestionBookmarkFragment() : new VideoBookmarkFragment();
    }
}
