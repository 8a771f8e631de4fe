/*
 * Shows a ranked merit list where each row has rank, name, optional college, marks and photo. The
 * rank comes from the row's place in the list, not from the Merit data, so the list must arrive
 * already in merit order. setData replaces the whole list and redraws it.
 */
package com.lanvevex.dmc.MissionDMCapp.central_test.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.central_test.models.Merit;
import com.lanvevex.dmc.MissionDMCapp.utils.ImageUtils;
import com.lanvevex.dmc.MissionDMCapp.utils.Localise;

import java.util.ArrayList;
import java.util.List;

public class MeritListAdapter extends RecyclerView.Adapter<MeritListAdapter.ViewHolder> {
    private List<Merit> data;
    /**
     * Last bound position, used to choose between the in and out row animations.
     */
    private int lastCreatedItemViewPosition = 0;
    private Context context;

    public MeritListAdapter(Context context) {
        this.data = new ArrayList<>();
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_merit_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (lastCreatedItemViewPosition > position) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_in));
        } else {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_out));
        }
        lastCreatedItemViewPosition = holder.getAdapterPosition();

        Merit merit = data.get(position);
        // The first row shows "#1", with the number localised, and each later row adds one.
        holder.tvPosition.setText("#" + Localise.fromInt(1 + position));
        holder.tvName.setText(merit.getName());
        // The college line is hidden when the name is null and shown with its label otherwise.
        holder.tvCollege.setVisibility(merit.getCollegeName() != null ? View.VISIBLE : View.GONE);
        if (merit.getCollegeName() != null)
            holder.tvCollege.setText("কলেজ: " + merit.getCollegeName());
        holder.tvMarks.setText("প্রাপ্ত নম্বর: " + merit.getObtainMarks());
        // ImageUtils loads the photo into this row's image view.
        ImageUtils.loadImage(context, holder.ivPhoto, merit.getPhoto());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setData(List<Merit> list) {
        // Keeps the caller's list itself rather than a copy, so later changes the caller makes to
        // it show on the next refresh.
        data = list;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        TextView tvName, tvCollege, tvMarks, tvPosition;

        ViewHolder(View itemView) {
            super(itemView);
            ivPhoto = itemView.findViewById(R.id.iv_photo);
            tvName = itemView.findViewById(R.id.tv_name);
            tvCollege = itemView.findViewById(R.id.tv_college);
            tvMarks = itemView.findViewById(R.id.tv_marks);
            tvPosition = itemView.findViewById(R.id.tv_position);
        }
    }
}
