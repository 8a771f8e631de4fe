/*
 * Binds ChapterSet rows to an icon and a title, animates each row as it is bound and reports taps
 * to the ActionListener given by the owning screen. The rows come in through updateData, and an
 * optional chapter set through setChapter replaces every row's icon.
 */
package com.lanvevex.dmc.MissionDMCapp.examprep;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class ChapterSetAdapter extends RecyclerView.Adapter<ChapterSetAdapter.ItemHolder> {
    private Context context;
    /**
     * Receives the ChapterSet at the row's current position together with that position.
     */
    private final ActionListener actionListener;
    private List<ChapterSet> chapters;
    /**
     * Position of the row bound most recently; the next bind compares against it to choose the
     * animation.
     */
    private int lastCreatedItemViewPosition = 0;
    private ChapterSet chapter;

    ChapterSetAdapter(Context context, ActionListener actionListener) {
        this.actionListener = actionListener;
        this.context = context;
        chapters = new ArrayList<>();
    }

    public class ItemHolder extends RecyclerView.ViewHolder {
        ImageView ivChapterIcon;
        TextView tvChapterTitle;

        public ItemHolder(View itemView) {
            super(itemView);
            ivChapterIcon = itemView.findViewById(R.id.ivIcon);
            tvChapterTitle = itemView.findViewById(R.id.tvTitle);
        }
    }

    @NonNull
    @Override
    public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapter_item, parent, false);
        return new ItemHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ItemHolder holder, final int position) {
        // Binding above the last bound row, as when scrolling up, plays the in animation;
        // otherwise the out one. Example: with the last bind at 5, binding 3 uses playlist_item_in
        // and binding 6 uses playlist_item_out.
        if (lastCreatedItemViewPosition > position) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.playlist_item_in);
            holder.itemView.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.playlist_item_out);
            holder.itemView.startAnimation(animation);
        }

        lastCreatedItemViewPosition = holder.getAdapterPosition();

        // A chapter given through setChapter overrides every row's icon with its asset. Otherwise
        // each row loads its own icon via Glide. A null icon shows the placeholder.
        if (chapter != null && chapter.getIcon() != null) {
            ImageUtils.setDrawableAsset(holder.itemView.getContext(), chapter.getIcon(), holder.ivChapterIcon);
        } else if (chapters.get(position).getIcon() != null) {
            Glide.with(holder.itemView.getContext())
                    .load(chapters.get(position).getIcon())
                    .placeholder(R.drawable.ic_exam_prep)
                    .fitCenter()
                    .into(holder.ivChapterIcon);
        } else {
            // Clearing first cancels any Glide load still pending for this recycled view, so it
            // cannot overwrite the placeholder.
            Glide.with(holder.itemView.getContext()).clear(holder.ivChapterIcon);
            holder.ivChapterIcon.setImageResource(R.drawable.ic_exam_prep);
        }
        holder.tvChapterTitle.setText(chapters.get(position).getName());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return; // the row is on its way out
                // The position is read at tap time, not captured at binding, so a row moved since
                // binding reports its current item.
                actionListener.onClick(chapters.get(holder.getAdapterPosition()), holder.getAdapterPosition());
            }
        });


    }

    @Override
    public int getItemCount() {
        return chapters.size();
    }

    /**
     * Keeps the given list object itself rather than a copy, so the caller's later changes to it
     * show after the next notify.
     */
    public void updateData(List<ChapterSet> chapterList) {
        this.chapters = chapterList;
        notifyDataSetChanged();
    }

    /**
     * Does not notify the adapter, so only rows bound after this call pick up the new icon.
     */
    public void setChapter(ChapterSet chapter) {
        this.chapter = chapter;
    }
}
