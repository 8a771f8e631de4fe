/*
 * Lists lecture notes as rows with an icon and a name, animating each row as it is bound and
 * passing a tapped note and its position to the ActionListener declared here. The note's icon goes
 * straight to Glide, with a fixed drawable both as the placeholder and for notes without an icon.
 * updateData replaces the whole list and redraws every row.
 */
package com.lanvevex.dmc.MissionDMCapp.examprep;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.data.LectureNote;

import java.util.ArrayList;
import java.util.List;

public class NotesAdapter extends RecyclerView.Adapter<NotesAdapter.ItemHolder> {

    private Context context;
    private final ActionListener actionListener;
    private List<LectureNote> chapters;
    /**
     * Holds the adapter position of the last bound row, which decides whether the next bind plays
     * the "in" or "out" animation.
     */
    private int lastCreatedItemViewPosition = 0;

    public NotesAdapter(Context context, ActionListener actionListener) {
        super();
        this.context = context;
        this.actionListener = actionListener;
        this.chapters = new ArrayList<>();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View convertView = inflater.inflate(R.layout.chapter_item, parent, false);
        return new ItemHolder(convertView);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {

        // Example: having bound row 5, binding row 2 means the list is moving up, so the "in"
        // animation plays; binding row 6 plays "out".
        if (lastCreatedItemViewPosition > position) {
            // New items will have lower adapter position
            // So position is decreasing
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_in));
        } else {
            // Scrolling downwards
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_out));
        }

        lastCreatedItemViewPosition = holder.getAdapterPosition();
        // The icon goes to Glide as given. A null icon shows the placeholder, not a recycled
        // row's image.
        if (chapters.get(position).getIcon() != null) {
            Glide.with(holder.itemView.getContext()).load(chapters.get(position).getIcon()).placeholder(R.drawable.ic_exam_prep).fitCenter().into(holder.ivChapterIcon);
        } else {
            // The clear comes before setting the resource, so a load still running for this view
            // cannot finish later and replace the placeholder.
            Glide.with(holder.itemView.getContext()).clear(holder.ivChapterIcon);
            holder.ivChapterIcon.setImageResource(R.drawable.ic_exam_prep);
        }
        holder.tvChapterTitle.setText(chapters.get(position).getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return; // the row is on its way out
                // Reading the position at click time keeps the reported note in line with the
                // current list after changes.
                actionListener.onClick(chapters.get(holder.getAdapterPosition()), holder.getAdapterPosition());
            }
        });

    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        TextView tvChapterTitle;
        ImageView ivChapterIcon;

        public ItemHolder(View itemView) {
            super(itemView);
            ivChapterIcon = itemView.findViewById(R.id.ivIcon);
            tvChapterTitle = itemView.findViewById(R.id.tvTitle);
        }
    }

    /**
     * The caller's list itself is stored, not copied, and all rows are redrawn.
     */
    public void updateData(List<LectureNote> chapters) {
        this.chapters = chapters;
        notifyDataSetChanged();
    }

    /**
     * Receives the tapped note and the adapter position it had at the moment of the tap.
     */
    public interface ActionListener {
        void onClick(LectureNote lectureNote, int position);
    }
}
