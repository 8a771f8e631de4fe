/*
 * Shows a playlist's videos as rows with a thumbnail, a title, a bookmark heart and a download
 * icon. Row taps and download taps both go out through one ActionListener. Bookmark taps are
 * handled here through BookmarkManager, and when the toggle reports back the callback updates the
 * Video object and the heart icon. The row whose index equals VideoListActivity.playingPosition is
 * tinted only while it is bound, so rows must be redrawn for the tint to move. updateData swaps in
 * the caller's list, and getVideos hands back that same list.
 */
package com.lanvevex.dmc.MissionDMCapp.video;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.bookmark.BookmarkManager;
import com.lanvevex.dmc.MissionDMCapp.data.Video;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoItemHolder> {

    private static String TAG = VideoListAdapter.class.getName();
    /**
     * Position of the row bound most recently, compared with the next bind to pick the enter or
     * exit animation.
     */
    private int lastCreatedItemViewPosition = 0;
    private final ActionListener actionListener;
    private List<Video> videos;
    private Context context;
    private PopupMenu popup;
    private Utils utils;

    public VideoListAdapter(Context context, ActionListener actionListener) {
        this.context = context;
        utils = new Utils(context);
        this.actionListener = actionListener;
        videos = new ArrayList<>();
    }

    @Override
    public VideoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_list_item, parent, false);
        return new VideoItemHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final VideoItemHolder itemHolder, int position) {

        // A bind above the previous one, say 3 after 8, plays playlist_item_in. A bind below it
        // plays playlist_item_out.
        if (lastCreatedItemViewPosition > position)
            itemHolder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_in));
        else
            itemHolder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_out));

        lastCreatedItemViewPosition = itemHolder.getAdapterPosition();

        String src = videos.get(position).getSrc();

        // The thumbnail is the cover image when one is set. Otherwise Glide is given the video's
        // source address, and the placeholder shows while it loads.
        if(videos.get(position).getCoverImage()!=null && !videos.get(position).getCoverImage().equals("") )
            Glide.with(itemHolder.itemView.getContext())
                    .load(videos.get(position).getCoverImage())
                    .placeholder(R.drawable.placeholder)
                    .into(itemHolder.ivVideo);
        else
            Glide.with(itemHolder.itemView.getContext())
                    .load(src)
                    .placeholder(R.drawable.placeholder)
                    .into(itemHolder.ivVideo);

        itemHolder.tvTitle.setText(videos.get(position).getTitle());
        // The heart is filled or outlined from the video's stored bookmark flag, which the
        // bookmark callback below keeps current.
        itemHolder.ivBookmark.setImageResource(videos.get(itemHolder.getAdapterPosition()).getIsBookmarked() ? R.drawable.ic_favorite : R.drawable.ic_favorite_o);

        // The row's index is compared with the activity's static playingPosition. The tint changes
        // only when rows are bound again.
        if (position == VideoListActivity.playingPosition) {
            itemHolder.ll_video_item.setBackgroundColor(Color.parseColor("#ddD0FFCD"));
        } else {
            // Other rows get the theme's selectableItemBackground back. Without this, a recycled
            // row that once held the playing video would keep the tint.
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            itemHolder.ll_video_item.setBackgroundResource(outValue.resourceId);
        }

        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Row taps and download taps share one listener. The boolean tells them apart:
                // false here, true for the download icon. A row whose place is not known yet does
                // nothing, here and on its icons.
                if (itemHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                actionListener.onClick(videos.get(itemHolder.getAdapterPosition()), itemHolder.getAdapterPosition(), false);
            }
        });

        itemHolder.ivDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                actionListener.onClick(videos.get(itemHolder.getAdapterPosition()), itemHolder.getAdapterPosition(), true);
            }
        });

        itemHolder.ivBookmark.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The callback updates the video, so a rebound row shows the new state, and this
                // holder's icon directly, and shows the message.
                if (itemHolder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                // The Video is taken at tap time, so the callback updates this object even if the
                // list is replaced before the toggle answers.
                final Video video = videos.get(itemHolder.getAdapterPosition());
                BookmarkManager.toggleBookmark(context, video.getId(), BookmarkManager.Type.video, new BookmarkManager.OnBookmarkChanged() {
                    @Override
                    public void onChange(boolean isBookmarked, String message) {
                        video.setIsBookmarked(isBookmarked);
                        itemHolder.ivBookmark.setImageResource(isBookmarked ? R.drawable.ic_favorite : R.drawable.ic_favorite_o);
                        utils.showToastShort(message);
                    }
                });
            }
        });
    }


    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void updateData(List<Video> videos) {
        // The list is kept by reference, not copied, so the caller and getVideos both see the same
        // object.
        this.videos = videos;
        notifyDataSetChanged();
    }

    /**
     * Returns the live list, not a copy. Changes made through it show only after the next notify.
     */
    public List<Video> getVideos() {
        return videos;
    }

    public interface ActionListener {
        void onClick(Video video, int position, boolean download);
    }

    public class VideoItemHolder extends RecyclerView.ViewHolder {

        ImageView ivVideo, ivDownload, ivBookmark;
        TextView tvTitle, tvDescription;
        LinearLayout ll_video_item;

        public VideoItemHolder(final View v) {
            super(v);

            ivVideo = v.findViewById(R.id.ivVideo);
            ivDownload = v.findViewById(R.id.iv_download);
            ivBookmark = v.findViewById(R.id.iv_bookmark);
            tvTitle = v.findViewById(R.id.tvTitle);
            tvDescription = v.findViewById(R.id.tvDescription);
            ll_video_item = v.findViewById(R.id.ll_video_item);
        }
    }
}
