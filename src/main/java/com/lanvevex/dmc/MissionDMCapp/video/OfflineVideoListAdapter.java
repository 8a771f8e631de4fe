/*
 * Binds a list of OfflineVideo items to rows, each showing a Glide thumbnail from the local path,
 * a title and a delete icon. Row taps go to the ActionListener supplied by the caller. The delete
 * icon asks for confirmation, then removes the file from storage and the item from the list, and
 * redraws all rows. Rows animate in or out depending on whether binding is moving up or down the
 * list.
 */
package com.lanvevex.dmc.MissionDMCapp.video;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class OfflineVideoListAdapter extends RecyclerView.Adapter<OfflineVideoListAdapter.VideoItemHolder> {

    /**
     * Position of the last bound row; the next bind compares against it to pick the animation
     * direction.
     */
    private int lastCreatedItemViewPosition = 0;
    private Context context;
    private static String TAG = OfflineVideoListAdapter.class.getName();
    private Utils utils;

    private List<OfflineVideo> videos;
    private final ActionListener actionListener;
    private PopupMenu popup;


    OfflineVideoListAdapter(Context context, ActionListener actionListener) {
        this.context = context;
        this.utils = new Utils(context);
        this.actionListener = actionListener;
        videos = new ArrayList<>();
    }

    @Override
    public VideoItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.offline_video_list_item, parent, false);
        return new VideoItemHolder(view);
    }

    @Override
    public void onBindViewHolder(final VideoItemHolder holder, final int position) {

        // A position below the last bound one means scrolling up. With the last bound row at 7,
        // binding 6 plays playlist_item_in, while binding 8 plays playlist_item_out.
        if (lastCreatedItemViewPosition > position) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_in));
        } else {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_out));
        }
        // getAdapterPosition is NO_POSITION (-1) while layout changes are pending. After that, the
        // next bind at any position takes the out animation.
        lastCreatedItemViewPosition = holder.getAdapterPosition();

        String videoPath = (videos.get(position).getPath());

        // Glide can draw a frame from a local video file as the thumbnail; the placeholder stays
        // if it cannot.
        Glide.with(holder.itemView.getContext())
                .load(videoPath)
                .placeholder(R.drawable.ic_exam_prep)
                .into(holder.ivVideo);

        holder.tvTitle.setText(videos.get(position).getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reading getAdapterPosition at click time gives the row's current position, not
                // the one it had when bound. A row whose place is not known yet does nothing.
                if (holder.getAdapterPosition() == RecyclerView.NO_POSITION) return;
                actionListener.onClick(videos.get(holder.getAdapterPosition()), holder.getAdapterPosition());
            }
        });

        holder.ivDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new AlertDialog.Builder(context)
                        .setTitle("ভিডিও মুছে ফেল")
                        .setMessage("তুমি কি অফলাইন থেকে ভিডিওটি মুছে ফেলতে চাও?")

                        // Specifying a listener allows you to take an action before dismissing the dialog.
                        // The dialog is automatically dismissed when a dialog button is clicked.
                        .setPositiveButton("হ্যা", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                try {

                                    // position is the value captured when this row was bound. The
                                    // notifyDataSetChanged below rebinds every row, so later
                                    // dialogs use fresh positions.
                                    File file = new File(videos.get(position).getPath());
                                    // Only a regular file is deleted from storage. The item then
                                    // leaves the list, and any exception, such as an out-of-range
                                    // position, is printed before the list is redrawn.
                                    if (file.isFile()) {
                                        file.delete();
                                    }
                                    videos.remove(position);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }

                                // A full refresh, rather than removing one item, rebinds each row
                                // so its captured position stays correct.
                                notifyDataSetChanged();
                            }
                        })

                        .setNegativeButton("না", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                              dialog.dismiss();
                            }
                        })

                        .show();
            }
        });

    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    public void updateData(List<OfflineVideo> videos) {
        // The given list is kept by reference, not copied. Removals made by the delete button
        // therefore change the caller's list, and getVideos returns that same list.
        this.videos = videos;
        notifyDataSetChanged();
    }

    public List<OfflineVideo> getVideos() {
        return videos;
    }

    public interface ActionListener {
        void onClick(OfflineVideo video, int position);
    }

    public class VideoItemHolder extends RecyclerView.ViewHolder {
        ImageView ivDelete;
        ImageView ivVideo;
        TextView tvTitle;
        TextView tvDescription;

        public VideoItemHolder(View view) {
            super(view);
            this.ivDelete = view.findViewById(R.id.iv_delete);
            this.ivVideo = view.findViewById(R.id.ivVideo);
            this.tvTitle = view.findViewById(R.id.tvTitle);
            this.tvDescription = view.findViewById(R.id.tvDescription);
            // The delete icon is made visible on every row, whatever the layout's default.
            this.ivDelete.setVisibility(View.VISIBLE);

        }
    }
}
