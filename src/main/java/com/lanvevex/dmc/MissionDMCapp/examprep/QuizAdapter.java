/*
 * Shows each question as a row with a one-based number, the question text, a group of radio
 * buttons filled from its options and a bookmark icon. Checking a radio button writes that
 * option's text into the Question object, and because the adapter keeps the list it was given, the
 * screen that created it reads the answers back through getQuestions. Bookmark taps go through
 * BookmarkManager, and the reply updates both the question and the icon. The context must
 * implement OnPaginate, which is asked for another page when a row four from the end is bound, and
 * updateData appends rows.
 */
package com.lanvevex.dmc.MissionDMCapp.examprep;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.OnPaginate;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.bookmark.BookmarkManager;
import com.lanvevex.dmc.MissionDMCapp.central_test.models.Question;
import com.lanvevex.dmc.MissionDMCapp.utils.Localise;

import java.util.List;

public class QuizAdapter extends RecyclerView.Adapter<QuizAdapter.QuestionHolder> {

    Context context;
    private List<Question> questions;
    private OnPaginate onPaginate;
    private int lastCreatedItemViewPosition = 0;

    public QuizAdapter(Context context, List<Question> questions) {
        super();
        this.context = context;
        this.questions = questions;
        // A context that does not implement OnPaginate makes this cast throw a ClassCastException.
        onPaginate = (OnPaginate) context;
    }

    public List<Question> getQuestions() {
        return questions;
    }

    @Override
    public QuestionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View convertView = inflater.inflate(R.layout.item_quiz, parent, false);
        return new QuestionHolder(convertView);

    }

    @Override
    public void onBindViewHolder(QuestionHolder holder, int position) {
        // Example: with 10 questions, binding position 6 requests the next page; with fewer than 4
        // questions the target is negative and no request is made.
        if (onPaginate != null && position == questions.size() - 4) {
            onPaginate.nextPage();
        }

        if (lastCreatedItemViewPosition > position) {
            // New items will have lower adapter position
            // So position is decreasing
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_in));
        } else {
            // Scrolling downwards
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_out));
        }

        lastCreatedItemViewPosition = holder.getAdapterPosition();


        final Question question = questions.get(position);
        holder.tvQuestion.setText(Localise.fromInt(position + 1) + ". " + question.getQuestion());
        // The icon is set from the model on every bind, so a reused row does not keep the previous
        // question's bookmark state.
        holder.ivBookmark.setImageResource(question.getIsBookmarked() ? R.drawable.ic_favorite : R.drawable.ic_favorite_o);

        holder.ivBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BookmarkManager.toggleBookmark(context, question.getId(), BookmarkManager.Type.question, new BookmarkManager.OnBookmarkChanged() {
                    @Override
                    public void onChange(boolean result, String message) {
                        // The model is updated as well as the icon, so a later rebind shows the
                        // same state.
                        question.setIsBookmarked(result);
                        holder.ivBookmark.setImageResource(result ? R.drawable.ic_favorite : R.drawable.ic_favorite_o);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
        // Clearing happens while the previous row's listener is still attached; it is called with
        // id -1, findViewById returns null, and the radio check skips it, so the old question's
        // choice survives.
        holder.group.clearCheck();
        holder.group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton radio = group.findViewById(checkedId);
                if (radio != null) {
                    question.setYourChoice(radio.getText().toString());
                }
            }
        });
        // Each child of the group must be a RadioButton, and the question needs at least as many
        // options as the group has children. Checking the stored choice fires the new listener,
        // which writes back the same text.
        for (int i = 0; i < holder.group.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) holder.group.getChildAt(i);
            radioButton.setText(question.getOptions().get(i));
            // Choices are matched by option text, since the text is what the listener stores.
            if (radioButton.getText().toString().equals(question.getYourChoice())) {
                radioButton.setChecked(true);
            } else {
                radioButton.setChecked(false);
            }
        }

    }

    @Override
    public int getItemCount() {
        return questions.size();
    }

    class QuestionHolder extends RecyclerView.ViewHolder {

        TextView tvQuestion;
        RadioButton option1Radio, option2Radio, option3Radio, option4Radio;
        RadioGroup group;
        ImageView ivBookmark;

        QuestionHolder(View v) {
            super(v);
            tvQuestion = v.findViewById(R.id.tvQuestion);
            group = v.findViewById(R.id.radio_group);
            // Binding reads the group's children by index, so the first four children must be the
            // option buttons.
            option1Radio = (RadioButton) group.getChildAt(0);
            option2Radio = (RadioButton) group.getChildAt(1);
            option3Radio = (RadioButton) group.getChildAt(2);
            option4Radio = (RadioButton) group.getChildAt(3);
            this.ivBookmark = v.findViewById(R.id.iv_bookmark);


        }
    }

    /**
     * Appends to the same list the adapter was built with and notifies only the new range.
     * Example: 20 rows plus 10 new gives 30, so the range starts at 20 with a count of 10.
     */
    public void updateData(List<Question> list) {
        questions.addAll(list);
        notifyItemRangeInserted(questions.size() - list.size(), list.size());
    }
}
