/*
 * Displays reviewed exam questions with the user's choice and the correct option coloured, and
 * lets each question be bookmarked. Pages arrive through updateData, which appends to the full
 * list and also collects wrongly answered questions into a second list. The onlyWrongList flag
 * chooses which list drives both getItemCount and binding. Binding a row near the end of the full
 * list asks the OnPaginate callback for the next page.
 */
package com.lanvevex.dmc.MissionDMCapp.central_test.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.OnPaginate;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.bookmark.BookmarkManager;
import com.lanvevex.dmc.MissionDMCapp.central_test.models.Question;
import com.lanvevex.dmc.MissionDMCapp.utils.Localise;

import java.util.ArrayList;
import java.util.List;

public class AnswerListAdapter extends RecyclerView.Adapter<AnswerListAdapter.ViewHolder> {
    /**
     * wrongList holds the same Question objects as data, restricted to answered-but-wrong ones;
     * only updateData and resetData change either list.
     */
    private List<Question> data, wrongList;
    /**
     * Position of the last bound row, used to choose the animation direction on the next bind.
     */
    private int lastCreatedItemViewPosition = 0;
    private boolean onlyWrongList = false;
    private Context context;
    private OnPaginate onPaginate;

    public AnswerListAdapter(Context context, OnPaginate onPaginate) {
        this.data = new ArrayList<>();
        this.wrongList = new ArrayList<>();
        this.context = context;
        this.onPaginate = onPaginate;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_quiz_answer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Fires for the last two rows of the full list, e.g. with 20 items at positions 18 and 19,
        // and again on every rebind of those rows; the check uses data's size even in wrong-only
        // mode.
        if (position > data.size() - 3 && onPaginate != null)
            onPaginate.nextPage();

        // A row bound above the previous one, as when scrolling back up, gets the in animation;
        // otherwise it gets the out animation.
        if (lastCreatedItemViewPosition > position) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_in));
        } else {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_out));
        }
        lastCreatedItemViewPosition = holder.getAdapterPosition();

        // In wrong-only mode the row comes from wrongList by position; otherwise from data by
        // adapter position.
        Question q = onlyWrongList ? wrongList.get(position) : data.get(holder.getAdapterPosition());

        // Numbers are 1-based and follow the shown list, so in wrong-only mode they count wrong
        // answers, not exam order.
        holder.tvQuestion.setText(Localise.fromInt(1 + position) + ". " + q.getQuestion());
        if (q.getComment() != null) {
            holder.tvComment.setVisibility(View.VISIBLE);
            holder.tvComment.setText(q.getComment());
        } else {
            holder.tvComment.setVisibility(View.GONE);
        }

        // Each option goes into the radio button with the same index, in order.
        for (int index = 0; index < q.getOptions().size(); index++) {
            holder.radioOptions[index].setText(q.getOptions().get(index));

            int resColor = R.color.black;
            int hexColor =  Color.rgb(0, 0, 0);
            // A chosen option that is not correct is red, the correct option is green whether
            // chosen or not, and every other option is black; e.g. choosing B when C is correct
            // gives B red and C green.
            if (q.getYourChoice() != null && q.getYourChoice().trim().equals(q.getOptions().get(index).trim()) && !q.getCorrect().trim().equals(q.getOptions().get(index).trim())) {
                resColor = R.color.red;
                hexColor =  Color.rgb(187, 0, 0);
            } else if (q.getCorrect().trim().equals(q.getOptions().get(index).trim())) {
                resColor = R.color.green;
                hexColor =  Color.rgb(6, 187, 0);
            }

            // set the RadioButton color programmatically
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                int[][] states = new int[][]{
                        new int[]{-android.R.attr.state_enabled}, // disabled
                        new int[]{android.R.attr.state_enabled} // enabled
                };

                int[] colors = new int[]{
                        Color.BLACK, // disabled
                        hexColor // enabled
                };
                ColorStateList colorStateList = new ColorStateList(states, colors);
                holder.radioOptions[index].setButtonTintList(colorStateList);
            }

            holder.radioOptions[index].invalidate();
            holder.radioOptions[index].setTextColor(context.getResources().getColor(resColor));
            // Checks the user's choice, compared after trimming; setClickable(false) keeps the
            // sheet read-only.
            holder.radioOptions[index].setChecked(q.getYourChoice() != null && q.getYourChoice().trim().equals(q.getOptions().get(index).trim()));
            holder.radioOptions[index].setClickable(false);
        }

        holder.ivBookmark.setImageResource(q.getIsBookmarked() ? R.drawable.ic_favorite : R.drawable.ic_favorite_o);
        holder.ivBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The result is written back into the Question object, so later rebinds of this
                // row show the new bookmark state.
                BookmarkManager.toggleBookmark(context, q.getId(), BookmarkManager.Type.question, new BookmarkManager.OnBookmarkChanged() {
                    @Override
                    public void onChange(boolean isBookmarked, String message) {
                        q.setIsBookmarked(isBookmarked);
                        holder.ivBookmark.setImageResource(isBookmarked ? R.drawable.ic_favorite : R.drawable.ic_favorite_o);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public int getItemCount() {
        return onlyWrongList ? wrongList.size() : data.size();
    }

    /**
     * Clears both lists together so wrongList stays a subset of data.
     */
    public void resetData() {
        data.clear();
        wrongList.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends to data and the batch's wrong answers to wrongList. Unanswered questions (null
     * choice) never count as wrong.
     */
    public void updateData(List<Question> list) {
        data.addAll(list);
        for (Question q : list) {
            if (q.getYourChoice() != null && !q.getYourChoice().trim().equals(q.getCorrect().trim()))
                wrongList.add(q);
        }
        try {
            // The inserted range starts at the old size, e.g. 10 existing plus 5 new gives start
            // 10 and count 5.
            notifyItemRangeInserted(data.size() - list.size(), list.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuestion;
        TextView tvComment;
        /**
         * Fixed at four slots, matching the four option radios in the item layout.
         */
        RadioButton radioOptions[] = new RadioButton[4];
        ImageView ivBookmark;


        public ViewHolder(View itemView) {
            super(itemView);

            ivBookmark = itemView.findViewById(R.id.iv_bookmark);
            tvQuestion = itemView.findViewById(R.id.tvQuestion);
            tvComment = itemView.findViewById(R.id.tvComment);
            radioOptions[0] = itemView.findViewById(R.id.option1radio);
            radioOptions[1] = itemView.findViewById(R.id.option2radio);
            radioOptions[2] = itemView.findViewById(R.id.option3radio);
            radioOptions[3] = itemView.findViewById(R.id.option4radio);
        }
    }

    public boolean isWrongAvailable() {
        return wrongList.size() > 0;
    }

    /**
     * A full refresh is needed because the item count and which question each position maps to
     * both change.
     */
    public void setOnlyWrongList(boolean onlyWrongList) {
        this.onlyWrongList = onlyWrongList;
        notifyDataSetChanged();
    }

    public boolean isOnlyWrongList() {
        return onlyWrongList;
    }
}
