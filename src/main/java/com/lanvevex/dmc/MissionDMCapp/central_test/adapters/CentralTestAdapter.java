/*
 * Lists past central tests page by page, each row with its title, a summary line and three
 * actions. Binding a row near the end asks OnPaginate for more, and updateData appends each new
 * page. The start button launches QuizActivity with an ExamStarter of type central_old, while the
 * other two buttons open the answer sheet and the merit list using endpoints carried by the test.
 */
package com.lanvevex.dmc.MissionDMCapp.central_test.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.OnPaginate;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.central_test.AnswerSheetActivity;
import com.lanvevex.dmc.MissionDMCapp.central_test.MeritListActivity;
import com.lanvevex.dmc.MissionDMCapp.central_test.QuizActivity;
import com.lanvevex.dmc.MissionDMCapp.central_test.models.ExamStarter;
import com.lanvevex.dmc.MissionDMCapp.central_test.models.OldCentralTest;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class CentralTestAdapter extends RecyclerView.Adapter<CentralTestAdapter.ViewHolder> {
    /**
     * Position of the last bound row, used to pick the scroll-direction animation.
     */
    private int lastCreatedItemViewPosition = 0;
    private List<OldCentralTest> data;
    private Context context;
    private OnPaginate onPaginate;

    public CentralTestAdapter(Context context, OnPaginate onPaginate) {
        this.data = new ArrayList<>();
        this.context = context;
        this.onPaginate = onPaginate;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_old_central_test, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Asks for the next page whenever one of the last two rows is bound, e.g. positions 18 or
        // 19 of 20.
        if (position > data.size() - 3 && onPaginate != null)
            onPaginate.nextPage();

        if (lastCreatedItemViewPosition > position) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_in));
        } else {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_out));
        }
        lastCreatedItemViewPosition = holder.getAdapterPosition();

        OldCentralTest centralTest = data.get(position);
        // Reparses the start time from the server pattern and reformats it as day, short month
        // name and year; if parsing fails the raw string is shown.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat newSdf = new SimpleDateFormat("dd MMM yyyy");
        String formattedStartDateTime = centralTest.getStartDatetime();
        try {
            formattedStartDateTime = newSdf.format(sdf.parse(centralTest.getStartDatetime()));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.tvExamTitle.setText(centralTest.getTitle());
        // The summary joins the question count, the duration in minutes and the formatted start
        // date, separated by bars.
        holder.tvExamStatus.setText("পূর্ণমান: " + centralTest.getQuestionCount() + " | সময: " + centralTest.getDuration() + " মিনিট | " + formattedStartDateTime);

        holder.btnStartExam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Builds the quiz setup from the test's participate value, title and duration, and
                // passes it under the EXAM_STARTER extra.
                ExamStarter examStarter = new ExamStarter(centralTest.getParticipate(), centralTest.getTitle(), centralTest.getDuration(), ExamStarter.TYPE.central_old);
                context.startActivity(new Intent(context, QuizActivity.class)
                        .putExtra("EXAM_STARTER", examStarter)
                );
            }
        });

        holder.btnAnswerSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks the test up again by the position captured when this row was bound.
                OldCentralTest centralTest =  data.get(position);
                context.startActivity(new Intent(context, AnswerSheetActivity.class)
                        .putExtra("endpoint", centralTest.getAnswerSheet())
                        .putExtra("examTitle", centralTest.getTitle())
                );
            }
        });

        holder.btnMeritList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                OldCentralTest centralTest =  data.get(position);
                context.startActivity(new Intent(context, MeritListActivity.class)
                        .putExtra("endpoint", centralTest.getMeritList())
                        .putExtra("examTitle", centralTest.getTitle())
                );
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Appends a page and notifies only the new range, which starts at the old size.
     */
    public void updateData(List<OldCentralTest> list) {
        data.addAll(list);
        try {
            notifyItemRangeInserted(data.size() - list.size(), list.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        Button btnStartExam, btnAnswerSheet, btnMeritList;
        TextView tvExamTitle, tvExamStatus;

        ViewHolder(View itemView) {
            super(itemView);
            tvExamTitle = itemView.findViewById(R.id.tvExamTitle);
            tvExamStatus = itemView.findViewById(R.id.tvExamStatus);
            btnStartExam = itemView.findViewById(R.id.btnStartExam);
            btnAnswerSheet = itemView.findViewById(R.id.btnAnswerSheet);
            btnMeritList = itemView.findViewById(R.id.btnMeritList);
        }
    }
}
