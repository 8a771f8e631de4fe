/*
 * Shows video lectures as rows with an icon and a name, and passes taps to the ActionListener
 * given at construction. The activity sets the rows through updateData, which keeps the caller's
 * list and redraws every row. Each bind plays an animation chosen by scroll direction and loads
 * the icon from the web or through ImageUtils. It also installs a click listener that reads the
 * row's position at tap time.
 */
package com.lanvevex.dmc.MissionDMCapp.video;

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

public class VideoLectureAdapter extends RecyclerView.Adapter<VideoLectureAdapter.ItemHolder> {

    private final ActionListener actionListener;
    private List<VideoLecture> videoLectures;
    /**
     * Position of the row bound most recently. The next bind compares against it to tell whether
     * the list is scrolling up or down.
     */
    private int lastCreatedItemViewPosition = 0;
    private Context context;

    public VideoLectureAdapter(ActionListener actionListener, Context context) {
        this.actionListener = actionListener;
        videoLectures = new ArrayList<>();
        this.context = context;
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.chapter_item, parent, false);
        return new ItemHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ItemHolder itemHolder, int position) {

        // A bind above the previous one, say 4 after 10 while scrolling up, plays
        // playlist_item_in. Binding 11 after 10 plays playlist_item_out.
        if (lastCreatedItemViewPosition > position)
            itemHolder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_in));
        else
            itemHolder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_out));

        lastCreatedItemViewPosition = itemHolder.getAdapterPosition();

        VideoLecture videoLecture = videoLectures.get(position);
        if(!TextUtils.isEmpty(videoLecture.getIcon())) {
            // Icons that start with "http" are fetched by Glide. Any other non-empty value is
            // passed as a name to ImageUtils.setDrawableAsset.
            if(videoLecture.getIcon().startsWith("http")){
                Glide.with(itemHolder.itemView.getContext())
                        .load(videoLecture.getIcon())
                        .fitCenter()
                        .into(itemHolder.ivChapterIcon);
            }else {
                ImageUtils.setDrawableAsset(context, videoLecture.getIcon(), itemHolder.ivChapterIcon);
            }
        } else {
            // A recycled row drops the icon of the lecture it showed before.
            itemHolder.ivChapterIcon.setImageResource(R.drawable.placeholder);
        }
        itemHolder.tvChapterTitle.setText(videoLecture.getName());

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, so the item matches the row's current place,
                // not its place at bind time. A row whose place is not known yet (removed, or the
                // list changed and is not laid out again) does nothing.
                if (itemHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                actionListener.onClick(videoLectures.get(itemHolder.getAdapterPosition()), itemHolder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return videoLectures.size();
    }

    public void updateData(List<VideoLecture> videoLectures) {
        // The list is kept by reference, not copied, so later changes the caller makes to it show
        // here on the next redraw.
        this.videoLectures = videoLectures;
        notifyDataSetChanged();
    }

    public interface ActionListener {
        void onClick(VideoLecture videoLecture, int position);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        ImageView ivChapterIcon;
        TextView tvChapterTitle;


        public ItemHolder(View v) {
            super(v);

            ivChapterIcon = v.findViewById(R.id.ivIcon);
            tvChapterTitle = v.findViewById(R.id.tvTitle);
        }
    }
}
