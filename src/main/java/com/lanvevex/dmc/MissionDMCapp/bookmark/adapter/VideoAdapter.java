/*
 * Feeds a RecyclerView with video rows, appending pages the caller supplies through updateData and
 * asking for the next page through OnPaginate when binding nears the end of the list. Each row
 * shows a cover image, a title and a filled or outline heart taken from the video's bookmark flag.
 * The view holder attaches its click listeners once and forwards taps to callbacks that
 * onBindViewHolder replaces on every bind. A heart tap toggles the bookmark through
 * BookmarkManager, and a row tap opens VideoListActivity for that video.
 */
package com.lanvevex.dmc.MissionDMCapp.bookmark.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.OnClickListItem;
import com.lanvevex.dmc.MissionDMCapp.OnPaginate;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.bookmark.BookmarkManager;
import com.lanvevex.dmc.MissionDMCapp.data.Video;
import com.lanvevex.dmc.MissionDMCapp.rest_services.ApiWrapper;
import com.lanvevex.dmc.MissionDMCapp.utils.ImageUtils;
import com.lanvevex.dmc.MissionDMCapp.video.VideoListActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.ViewHolder> {

    /**
     * Adapter position of the previously bound row; comparing it with the next bind shows which
     * way the list is moving, and that picks the row animation.
     */
    private int lastCreatedItemViewPosition = 0;
    private Context context;
    /**
     * Backing list that grows only through updateData and empties only through resetData; every
     * position the RecyclerView passes in indexes into it.
     */
    private List<Video> data = new ArrayList<>();
    private OnPaginate onPaginate;

    public VideoAdapter(Context context, OnPaginate onPaginate) {
        this.context = context;
        this.onPaginate = onPaginate;
    }

    /**
     * Listeners are attached once here and read the callback fields at tap time, so a recycled
     * holder acts on whatever the latest bind set. A tap before any bind does nothing because the
     * fields are still null.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivVideo;
        ImageView ivBookmark;
        TextView tvTitle;
        OnClickListItem onBookmarkClicked;
        OnClickListItem onVideoItemClicked;

        void setOnBookmarkClicked(OnClickListItem onBookmarkClicked) {
            this.onBookmarkClicked = onBookmarkClicked;
        }

        void setOnVideoItemClicked(OnClickListItem onVideoItemClicked) {
            this.onVideoItemClicked = onVideoItemClicked;
        }

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivVideo = itemView.findViewById(R.id.ivVideo);
            ivBookmark = itemView.findViewById(R.id.iv_bookmark);
            tvTitle = itemView.findViewById(R.id.tvTitle);

            ivBookmark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onBookmarkClicked != null) {
                        // getAdapterPosition is read at tap time, not at bind time, so the
                        // callback gets the row's current place in data.
                        onBookmarkClicked.onClick(view, getAdapterPosition());
                    }
                }
            });

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onVideoItemClicked != null) {
                        onVideoItemClicked.onClick(view, getAdapterPosition());
                    }
                }
            });
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.video_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Fires for the last two rows: with 20 items, positions 18 and 19 pass because 18 > 17 and
        // 19 > 17. Nothing here remembers that a page was requested, so rebinding either row calls
        // nextPage again.
        if (position > data.size() - 3) {
            onPaginate.nextPage();
        }

        // A lower position than the last bind means the list is moving back up and uses the "in"
        // animation, for example last 10 and now 9. Equal or higher positions use the "out"
        // animation.
        if (lastCreatedItemViewPosition > position) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_in));
        } else {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_out));
        }

        lastCreatedItemViewPosition = holder.getAdapterPosition();
        Video video = data.get(position);
        holder.tvTitle.setText(video.getTitle());

        ImageUtils.loadImage(context, holder.ivVideo, video.getCoverImage());
        holder.ivBookmark.setImageResource(video.getIsBookmarked() ? R.drawable.ic_favorite : R.drawable.ic_favorite_o);
        holder.setOnBookmarkClicked(new OnClickListItem() {
            @Override
            public void onClick(View view, int itemPosition) {

                // The item is looked up by the position at click time; a row whose place is not
                // known yet (the list changed and is not laid out again) does nothing. The tapped
                // icon is redrawn from the callback result, and the video keeps it for a rebind.
                if (itemPosition == RecyclerView.NO_POSITION) return;
                final Video bookmarked = data.get(itemPosition);
                BookmarkManager.toggleBookmark(context, bookmarked.getId(), BookmarkManager.Type.video, new BookmarkManager.OnBookmarkChanged() {
                    @Override
                    public void onChange(boolean isBookmarked, String message) {
                        bookmarked.setIsBookmarked(isBookmarked);
                        ((ImageView) view).setImageResource(isBookmarked ? R.drawable.ic_favorite : R.drawable.ic_favorite_o);
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });

        // Uses the video captured at bind time rather than itemPosition. The playlist extra always
        // comes from ApiWrapper.videoBookmarks(1), whichever row was tapped.
        holder.setOnVideoItemClicked(new OnClickListItem() {
            @Override
            public void onClick(View view, int itemPosition) {
                context.startActivity(new Intent(context, VideoListActivity.class)
                        .putExtra("videoLectureID", video.getId())
                        .putExtra("videoLecturePlayListURL", ApiWrapper.videoBookmarks(1))
                        .putExtra("videoLectureName", video.getTitle())
                        .putExtra("videoLectureIcon", "")
                        .putExtra("videoLectureBackgroundImage", video.getCoverImage()));
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * notifyDataSetChanged is used because every old position is gone at once and no range
     * notification is sent.
     */
    public void resetData() {
        data.clear();
        notifyDataSetChanged();
    }

    /**
     * New items start at the old size and are notified as inserted. For example, 20 existing plus
     * 10 new notifies range 20..29. A failed notification is only logged, and the items stay
     * appended.
     */
    public void updateData(List<Video> list) {
        data.addAll(list);
        try {
            notifyItemRangeInserted(data.size() - list.size(), list.size());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
