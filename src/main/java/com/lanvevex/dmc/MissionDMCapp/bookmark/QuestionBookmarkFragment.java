/*
 * Shows the user's bookmarked questions in a paged list with swipe-to-refresh. The adapter gets
 * this fragment as its OnPaginate, so its nextPage calls load further pages. page is the next page
 * to request, and lastPage is the page nextPage last asked for. A swipe refresh clears both
 * counters and the adapter, then fetches page 1 again.
 */
package com.lanvevex.dmc.MissionDMCapp.bookmark;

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
import com.lanvevex.dmc.MissionDMCapp.central_test.adapters.AnswerListAdapter;
import com.lanvevex.dmc.MissionDMCapp.central_test.models.Question;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.rest_services.NetRequestManager;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class QuestionBookmarkFragment extends Fragment implements OnPaginate {

    private static final String TAG = QuestionBookmarkFragment.class.getName();

    private SwipeRefreshLayout swipeLayout;
    private TextView tvNoBookmark;

    private AnswerListAdapter adapter;
    private List<Question> questionList = new ArrayList<>();

    /**
     * page starts at 1 and lastPage at 0, so the first nextPage call after page 1 loads is let
     * through.
     */
    private int page = 1;
    private int lastPage = 0;

    private RecyclerView rvList;

    public QuestionBookmarkFragment() {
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
        // Sets the text shown when there are no bookmarked questions.
        tvNoBookmark.setText("কোন প্রশ্ন বুকমার্ক করা নেই");
        rvList = view.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter is created here rather than in onViewCreated, and fetchData runs only after
        // it exists, because onSuccess passes results to it.
        adapter = new AnswerListAdapter(getContext(), this);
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

        NetRequestManager.OnResponse onResponse = new NetRequestManager.OnResponse() {
            @Override
            public void onSuccess(String result) {
                // The response must be a JSON array of questions; each answer replaces
                // questionList, and only this page's items go to the adapter.
                questionList = new Gson().fromJson(result, new TypeToken<List<Question>>() {}.getType());
                adapter.updateData(questionList);
                swipeLayout.setRefreshing(false);

                // The empty message appears only when page 1 comes back empty. Any other response
                // advances page, including an empty later page.
                if( questionList.size() <= 0 && page <= 1 ){
                    tvNoBookmark.setVisibility(View.VISIBLE);
                } else {
                    page++;
                    tvNoBookmark.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(NetRequestManager.Error error) {
                // page is not advanced on error; because nextPage already set lastPage to page, it
                // skips this page until a refresh clears the counters.
                error.toastCustomMessage();
                swipeLayout.setRefreshing(false);
            }
        };

        new NetRequestManager.Builder(getContext(), true, 5*60*1000)
                .setEndPoint(ApiWrapper.questionBookmarks(page))
                .setOnResponse(onResponse)
                .build()
                .get();
    }

    @Override
    public void nextPage() {
        // Repeated calls while a page is loading are ignored. For example, with page 2 and
        // lastPage 0, the first call sets lastPage to 2 and fetches; later calls are skipped until
        // success raises page to 3.
        if (lastPage != page) {
            lastPage = page;
            fetchData();
        }
    }
}
