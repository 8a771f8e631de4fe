package com.lanvevex.dmc.MissionDMCapp.subject;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists Subject rows and reports taps to the ActionListener.
 */
public class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.ItemHolder> {
    private List<Subject> subjects;
    private final ActionListener actionListener;
    private int lastCreatedItemViewPosition = 0;
    private Context context;

    public SubjectAdapter(ActionListener actionListener, Context context) {
        this.actionListener = actionListener;
        this.subjects = new ArrayList<>();
        this.context = context;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapter_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, int position) {

        // Items above the last bound position animate in, others animate out
        if (this.lastCreatedItemViewPosition > position) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_in));
        } else {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_out));
        }

        // This is recorded after the animation is chosen, so the next bind compares against this
        // row. For example, binding position 3 after position 5 plays playlist_item_in.
        lastCreatedItemViewPosition = holder.getAdapterPosition();

        Subject subject = this.subjects.get(position);

        // Rows are recycled, so each starts from the layout's placeholder; otherwise a subject
        // without an icon would show the icon of the row bound before. A null or empty icon skips
        // image loading entirely.
        holder.ivChapterIcon.setImageResource(R.drawable.placeholder);
        if (!TextUtils.isEmpty(subject.getIcon())) {
            // The "http" prefix also matches https URLs. Any other value is treated as an asset
            // name.
            if (subject.getIcon().startsWith("http")) {
                Glide.with(holder.itemView.getContext())
                        .load(subject.getIcon())
                        .fitCenter()
                        .into(holder.ivChapterIcon);
            } else {
                ImageUtils.setDrawableAsset(this.context, subject.getIcon(), holder.ivChapterIcon);
            }
        }

        holder.tvChapterTitle.setText(subject.getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter position is read at click time, not captured at bind time, so the
                // callback matches the row's current place after items move. A row being removed
                // or replaced has no position, and its tap is ignored.
                int position = holder.getAdapterPosition();
                if (position == RecyclerView.NO_POSITION) return;
                actionListener.onClick(SubjectAdapter.this.subjects.get(position), position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return this.subjects.size();
    }

    /**
     * The adapter keeps the caller's list itself rather than a copy, and every row is redrawn.
     */
    public void updateData(List<Subject> subjectList) {
        this.subjects = subjectList;
        notifyDataSetChanged();
    }

    public interface ActionListener {
        void onClick(Subject subject, int position);

    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        ImageView ivChapterIcon;
        TextView tvChapterTitle;

        public ItemHolder(View view) {
            super(view);
            ivChapterIcon = view.findViewById(R.id.ivIcon);
            tvChapterTitle = view.findViewById(R.id.tvTitle);
        }
    }
}
