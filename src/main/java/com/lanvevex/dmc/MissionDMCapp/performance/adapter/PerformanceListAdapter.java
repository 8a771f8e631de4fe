/*
 * Binds each participated exam to a row showing its submit time, title, marks and answer counts,
 * with a live badge for running exams. Each row has three clickable areas that open the result,
 * answer sheet or merit list screen, passing the exam's endpoint string as the "endpoint" extra.
 * The ViewHolder wires its click areas once and forwards them to OnClickListItem fields, which
 * onBindViewHolder replaces on every bind. Rows also animate in or out depending on whether the
 * bound position is below the previous one.
 */
package com.lanvevex.dmc.MissionDMCapp.performance.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.OnClickListItem;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.central_test.AnswerSheetActivity;
import com.lanvevex.dmc.MissionDMCapp.central_test.MeritListActivity;
import com.lanvevex.dmc.MissionDMCapp.central_test.ResultActivity;
import com.lanvevex.dmc.MissionDMCapp.performance.model.ParticipatedExam;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

public class PerformanceListAdapter extends RecyclerView.Adapter<PerformanceListAdapter.ViewHolder> {
    private Context context;
    private List<ParticipatedExam> data;
    /**
     * Position of the most recently bound row, compared on each bind to pick the animation
     * direction.
     */
    private int lastCreatedItemViewPosition = 0;

    public PerformanceListAdapter(Context context, List<ParticipatedExam> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_exam_analysis, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // A position below the last bound one plays the in animation, otherwise the out animation.
        // With a last position of 7, binding 6 plays playlist_item_in, while binding 8 plays
        // playlist_item_out.
        if (lastCreatedItemViewPosition > position) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_in));
        } else {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_out));
        }
        // Stores the holder's adapter position rather than the bind argument, so the next
        // comparison uses the holder's position at this moment.
        lastCreatedItemViewPosition = holder.getAdapterPosition();
        // Server timestamps in the yyyy-MM-dd HH:mm:ss form are reformatted to day, short month
        // name, year and 12-hour time with an AM/PM marker.
        SimpleDateFormat oldSdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat newSdf = new SimpleDateFormat("dd MMM yyyy, hh:mm aa");
        ParticipatedExam item = data.get(position);
        try {
            holder.tvDate.setText("Submitted on: " + newSdf.format(oldSdf.parse(item.getCreatedAt())));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.tvExamTitle.setText(item.getTitle());
        holder.tvObtainedMarks.setText(String.valueOf(item.getObtainMarks()));
        holder.tvCorrectAnswer.setText(String.valueOf(item.getCorrectAnswers()));
        holder.tvWrongAnswer.setText(String.valueOf(item.getWrongAnswers()));
        holder.tvUnanswered.setText(String.valueOf(item.getUnanswered()));
        // The live badge appears only when getOnRunningExam is true; otherwise it is removed from
        // the layout.
        holder.tvOnLive.setVisibility(item.getOnRunningExam() ? View.VISIBLE : View.GONE);

        // Each listener takes the position from the click rather than capturing the bind position,
        // so it looks up the exam at the row's current place in data.
        holder.setOnResultClick(new OnClickListItem() {
            @Override
            public void onClick(View view, int position) {
                context.startActivity(new Intent(context, ResultActivity.class).putExtra("endpoint", data.get(position).getResult()));
            }
        });
        holder.setOnAnswerSheetClick(new OnClickListItem() {
            @Override
            public void onClick(View view, int position) {
                // The answer sheet and merit list screens also receive the exam title under
                // examTitle; the result screen gets only the endpoint.
                context.startActivity(new Intent(context, AnswerSheetActivity.class).putExtra("endpoint", data.get(position).getAnswerSheet()).putExtra("examTitle", data.get(position).getTitle()));

            }
        });
        holder.setOnMeritListClick(new OnClickListItem() {
            @Override
            public void onClick(View view, int position) {
                context.startActivity(new Intent(context, MeritListActivity.class).putExtra("endpoint", data.get(position).getMeritList()).putExtra("examTitle", data.get(position).getTitle()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Holds the row's views and three click callbacks; clicks are wired once here and call
     * whichever OnClickListItem was last set by onBindViewHolder.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvOnLive, tvDate, tvExamTitle, tvObtainedMarks, tvCorrectAnswer, tvWrongAnswer, tvUnanswered;
        LinearLayout llResult, llAnswerSheet, llMeritList;

        OnClickListItem onResultClick;

        void setOnResultClick(OnClickListItem onResultClick) {
            this.onResultClick = onResultClick;
        }

        OnClickListItem onAnswerSheetClick;

        void setOnAnswerSheetClick(OnClickListItem onAnswerSheetClick) {
            this.onAnswerSheetClick = onAnswerSheetClick;
        }

        OnClickListItem onMeritListClick;

        void setOnMeritListClick(OnClickListItem onMeritListClick) {
            this.onMeritListClick = onMeritListClick;
        }

        ViewHolder(View itemView) {
            super(itemView);
            tvOnLive = itemView.findViewById(R.id.tvOnLive);
            tvDate = itemView.findViewById(R.id.tvDate);
            tvExamTitle = itemView.findViewById(R.id.tvExamTitle);
            tvObtainedMarks = itemView.findViewById(R.id.tvObtainedMarks);
            tvCorrectAnswer = itemView.findViewById(R.id.tvCorrectAnswer);
            tvWrongAnswer = itemView.findViewById(R.id.tvWrongAnswer);
            tvUnanswered = itemView.findViewById(R.id.tvUnanswered);
            llResult = itemView.findViewById(R.id.llResult);
            llAnswerSheet = itemView.findViewById(R.id.llAnswerSheet);
            llMeritList = itemView.findViewById(R.id.llMeritList);

            llResult.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, so the callback gets the row's
                    // current position in the adapter.
                    onResultClick.onClick(view, getAdapterPosition());
                }
            });

            llAnswerSheet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onAnswerSheetClick.onClick(view, getAdapterPosition());
                }
            });

            llMeritList.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onMeritListClick.onClick(view, getAdapterPosition());
                }
            });

        }
    }
}
