/*
 * Binds a list of Notice objects to rows inflated from item_notice, filling title, description,
 * timestamp and an optional image. updateData replaces the whole list and asks the RecyclerView to
 * rebind every row, and getItemCount reads that same list. onBindViewHolder picks an enter or exit
 * animation by comparing the position being bound with the adapter position saved on the previous
 * bind.
 */
package com.lanvevex.dmc.MissionDMCapp.notice;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.utils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<NoticeAdapter.RecyclerHolder> {


    private Context context;

    /**
     * Holds the adapter position of the holder bound last. The next bind compares against it:
     * after binding position 5, binding 3 gives 5 > 3 and plays playlist_item_in, while binding 6
     * plays playlist_item_out.
     */
    private int lastCreatedItemViewPosition = 0;
    private List<Notice> list = new ArrayList<>();


    public NoticeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public NoticeAdapter.RecyclerHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return NoticeAdapter.RecyclerHolder.buildFor(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerHolder holder, int position) {

        if (lastCreatedItemViewPosition > position) {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.playlist_item_in);
            holder.itemView.startAnimation(animation);
        } else {
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.playlist_item_out);
            holder.itemView.startAnimation(animation);
        }
        // Saved after the animation is chosen, so each bind is compared with the one before it and
        // not with itself.
        lastCreatedItemViewPosition = holder.getAdapterPosition();

        Notice data = list.get(position);

        holder.tvTitle.setText(data.getTitle());
        holder.tvDescription.setText(data.getDescription());
        holder.tvTime.setText(data.getTimestamp());

        // Both branches set the visibility because holders are recycled: a row that showed an
        // image earlier would otherwise keep it visible for a notice without one.
        if (data.getImage() != null) {
            holder.imageView.setVisibility(View.VISIBLE);
            ImageUtils.loadImage(context, holder.imageView, data.getImage());
        }else {
            holder.imageView.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static final class RecyclerHolder extends RecyclerView.ViewHolder {
        TextView tvTitle;
        TextView tvDescription;
        TextView tvTime;
        ImageView imageView;


        public RecyclerHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tvTitle);
            tvDescription = itemView.findViewById(R.id.tvDescription);
            tvTime = itemView.findViewById(R.id.tvTime);
            imageView = itemView.findViewById(R.id.image_view);
        }

        /**
         * attachToRoot is false because the RecyclerView attaches item views itself. Passing the
         * parent still lets item_notice's layout params apply.
         */
        public static RecyclerHolder buildFor(ViewGroup parent) {
            return new RecyclerHolder(LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.item_notice, parent, false));
        }

        public void bind(Object list) {

        }

    }

    /**
     * Keeps the caller's list by reference. Changes the caller makes to it later reach
     * getItemCount and binding, but nothing notifies the view of them. notifyDataSetChanged
     * rebinds every visible row.
     */
    public void updateData(List<Notice> notices) {
        list = notices;
        notifyDataSetChanged();

    }
}
