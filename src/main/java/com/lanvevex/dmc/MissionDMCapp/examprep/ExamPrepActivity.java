/*
 * Shows a fixed six-row exam preparation menu built locally without any network call, and opens a
 * screen chosen by the position of the tapped row. The rows are added to chapterList in the same
 * order as the switch cases, so reordering one without the other sends taps to the wrong screen.
 */
package com.lanvevex.dmc.MissionDMCapp.examprep;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.lanvevex.dmc.MissionDMCapp.BaseActivity;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.lecture_note.LectureNotesActivity;
import com.lanvevex.dmc.MissionDMCapp.subject.SubjectWiseActivity;
import com.lanvevex.dmc.MissionDMCapp.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class ExamPrepActivity extends BaseActivity {

    public static final String CHAPTERSET = "ChapterSet";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam);
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ImageView ivIcon = findViewById(R.id.ivIcon);
        ImageView ivBackground = findViewById(R.id.ivBackground);
        RecyclerView rvList = findViewById(R.id.rvList);
        SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeLayout);
        // Pull-to-refresh is disabled because the menu has nothing to reload.
        swipeRefreshLayout.setEnabled(false);
        rvList.setLayoutManager(new LinearLayoutManager(this));
        final ExamPrepAdapter chapterAdapter = new ExamPrepAdapter(this, new ActionListener<ChapterSet>() {
            @Override
            public void onClick(ChapterSet model, int position) {
                Intent intent;
                // Only the position decides the destination; the model is never read. Positions 1
                // to 4 all open SetActivity and differ only in the SUBJECT_CODE extra.
                switch (position) {
                    case 0:
                        intent = new Intent(getApplicationContext(), SubjectWiseActivity.class);
                        break;
                    case 1:
                        intent = new Intent(getApplicationContext(), SetActivity.class);
                        intent.putExtra(ChapterSetActivity.SUBJECT_CODE, "M");
                        break;
                    case 2:
                        intent = new Intent(getApplicationContext(), SetActivity.class);
                        intent.putExtra(ChapterSetActivity.SUBJECT_CODE, "D");
                        break;
                    case 3:
                        intent = new Intent(getApplicationContext(), SetActivity.class);
                        intent.putExtra(ChapterSetActivity.SUBJECT_CODE, "DU");
                        break;
                    case 4:
                        intent = new Intent(getApplicationContext(), SetActivity.class);
                        intent.putExtra(ChapterSetActivity.SUBJECT_CODE, "JU");
                        break;
                    case 5:
                        // Opened with no extras at all, unlike the lecture notes route in
                        // ChapterSetActivity, which passes content.
                        intent = new Intent(getApplicationContext(), LectureNotesActivity.class);
                        break;
                    default:
                        // Not reached with the six rows built below; only a longer list would land
                        // here.
                        intent = new Intent(getApplicationContext(), ChapterSetActivity.class);
                        break;
                }

                startActivity(intent);
            }
        });
        rvList.setAdapter(chapterAdapter);

        // Cleared first, then set to the exam_prerp string once the list is in place.
        setTitle("");
        ImageUtils.setDrawableAsset(getApplicationContext(), "ic_exam_prep", ivIcon);
        ImageUtils.setDrawableAsset(getApplicationContext(), "bg_exam_prep", ivBackground);

        // Each entry pairs a localized title with an icon name, and entry i is handled by switch
        // case i above.
        List<ChapterSet> chapterList = new ArrayList<>();
        chapterList.add(new ChapterSet(getString(R.string.subjectwise), "exam_prep_1"));
        chapterList.add(new ChapterSet(getString(R.string.previous_medical), "exam_prep_2"));
        chapterList.add(new ChapterSet(getString(R.string.previous_dental), "exam_prep_3"));
        chapterList.add(new ChapterSet(getString(R.string.dhabi_jib_biggan), "exam_prep_4"));
        chapterList.add(new ChapterSet(getString(R.string.jabi_question_bank), "exam_prep_5"));
        chapterList.add(new ChapterSet(getString(R.string.lecture_notes), "exam_prep_6"));
        chapterAdapter.updateData(chapterList);

        setTitle(R.string.exam_prerp);
    }
}
