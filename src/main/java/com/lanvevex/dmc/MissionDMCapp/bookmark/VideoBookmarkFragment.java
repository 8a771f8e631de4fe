/*
 * Shows the user's bookmarked videos in a paged list with swipe-to-refresh. The adapter gets this
 * fragment as its OnPaginate and calls nextPage for further pages. page is the next page to
 * request, and lastPage is the page nextPage last asked for. A refresh clears both counters and
 * the adapter and then fetches page 1. An answer for a page that is no longer current is dropped.
 */
package com.lanvevex.dmc.MissionDMCapp.bookmark;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvevex.dmc.MissionDMCapp.OnPaginate;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.bookmark.adapter.VideoAdapter;
import com.lanvevex.dmc.MissionDMCapp.data.Video;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class VideoBookmarkFragment extends Fragment implements OnPaginate {


    private static final String TAG = VideoBookmarkFragment.class.getName();

    private Dialog loaderDialog = null;

    private SwipeRefreshLayout swipeLayout;
    private TextView tvNoBookmark;

    private VideoAdapter adapter;
    private List<Video> videoList = new ArrayList<>();

    private int page = 1;
    private int lastPage = 0;
    private RecyclerView rvList;

    public VideoBookmarkFragment() {
        // Required empty public constructor
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_bookmark_pages, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        swipeLayout = view.findViewById(R.id.swipeLayout);
        tvNoBookmark = view.findViewById(R.id.tvNoBookmark);
        rvList = view.findViewById(R.id.rv_list);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The layout manager and adapter are set before fetchData, because onSuccess passes
        // results straight to the adapter.
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new VideoAdapter(getContext(), this);
        rvList.setAdapter(adapter);

        fetchData();

        swipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page = 1;
                lastPage = 0;
                adapter.resetData();
                fetchData();
            }
        });
    }

    private void fetchData() {
        swipeLayout.setRefreshing(true);
        // A refresh while this page is on its way starts paging again; this page's answer is then
        // dropped, so it is not appended to the new list.
        final int requestedPage = page;

        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String result) {
                // For example, if page 2 is loading and a refresh resets page to 1, page 2's
                // answer arrives with requestedPage 2, which is not equal to 1, so it returns
                // early.
                if (requestedPage != page) return;
                // The response must be a JSON array of videos; only this page's items go to the
                // adapter.
                videoList = new Gson().fromJson(result, new TypeToken<List<Video>>() {}.getType());
                adapter.updateData(videoList);
                swipeLayout.setRefreshing(false);

                // page advances only when the page had items. After an empty page, page equals
                // lastPage, so nextPage stops making further requests.
                if (videoList.size() > 0) {
                    page++;
                }
                // Since a non-empty result has already raised page above 1 here, this branch shows
                // the empty message only when page 1 is empty.
                if (videoList.size() <= 0 && page <= 1) {
                    tvNoBookmark.setVisibility(View.VISIBLE);
                } else {
                    tvNoBookmark.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(NetRequestManager.Error error) {
                // On error page stays the same; nextPage does not retry it until a refresh resets
                // lastPage.
                error.toastCustomMessage();
                swipeLayout.setRefreshing(false);
            }
        };

        new NetRequestManager.Builder(getContext(), true, 5 * 60 * 1000)
                .setEndPoint(ApiWrapper.videoBookmarks(page))
                .setOnResponse(onResponse)
                .build()
                .get();
    }

    @Override
    public void nextPage() {
        // For example, with page 3 and lastPage 2, the call sets lastPage to 3 and fetches. Later
        // calls are skipped until a non-empty result raises page to 4.
        if (lastPage != page) {
            lastPage = page;
            fetchData();
        }
    }
}
