package com.lanvevex.dmc.MissionDMCapp.notice;

import androidx.fragment.app.Fragment;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.widgets.TabPagesFragment;

/**
 * MainActivity's notice tab: two tabs over the notices and the notifications.
 * NoticeFragment and NotificationFragment look their lists up with getActivity().findViewById in
 * onActivityCreated. That works because the fragment manager adds a page's view to this pager
 * (which is already in the activity's window) before it calls onActivityCreated, and because
 * their list ids appear nowhere else in the window.
 */
public class NoticeAndNotificationFragment extends TabPagesFragment {

    public NoticeAndNotificationFragment() {
        super(R.layout.fragment_notice_and_notification, R.id.vpNotice, R.id.tabsNotice, "নোটিশ", "নোটিফিকেশন");
    }

    @Override
    protected Fragment page(int position) {
        return position == 0 ? new NoticeFragment() : new NotificationFragment();
    }
}
