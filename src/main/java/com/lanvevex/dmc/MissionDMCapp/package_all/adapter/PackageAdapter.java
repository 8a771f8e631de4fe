/*
 * Binds each Package to an item_package row that shows its icon, loaded by Glide, its name and its
 * short description. A tap on a row starts PackageDetailsActivity with the package's id and name
 * as extras. The details screen reads the id under the same "packageId" key, so the two keys must
 * stay in step.
 */
package com.lanvevex.dmc.MissionDMCapp.package_all.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.package_all.PackageDetailsActivity;
import com.lanvevex.dmc.MissionDMCapp.package_all.model.Package;
import com.lanvevex.dmc.MissionDMCapp.utils.PreferenceData;
import com.lanvevex.dmc.MissionDMCapp.utils.Utils;

import java.util.List;

public class PackageAdapter extends RecyclerView.Adapter<PackageAdapter.PackageViewHolder>{


    /**
     * Adapter position of the last bound row, used to pick the animation by scroll direction.
     * After binding row 5, binding row 3 (5 > 3) plays playlist_item_in, while binding row 6 plays
     * playlist_item_out.
     */
    private int lastCreatedItemViewPosition = 0;

    private Context context;
    private Utils utils;
    private List<Package> packageList;

    private PreferenceData preferenceData;

    public PackageAdapter(Context context, List<Package> packageList) {
        this.context = context;
        // The list is kept by reference, so it is the same list the caller fills.
        this.packageList = packageList;
        utils = new Utils(context);
        this.preferenceData = new PreferenceData(context);
    }


    @NonNull
    @Override
    public PackageViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_package, viewGroup, false);
        return new PackageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull PackageViewHolder holder, int position) {
        if (lastCreatedItemViewPosition > position) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.playlist_item_in));
        } else {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.playlist_item_out));
        }
        // Recorded after the animation is chosen, so the next bind compares against this row.
        lastCreatedItemViewPosition = holder.getAdapterPosition();

        Glide.with(this.context).load(this.packageList.get(position).getIcon()).into(holder.imgv_package_icon);

        holder.tv_package_title.setText(packageList.get(position).getName());
        holder.tv_subscribe_short_message.setText(packageList.get(position).getShort_description());


        // Every bind replaces the old listener with a new one, which reads the list at the
        // position captured for this bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, PackageDetailsActivity.class);

                intent.putExtra("packageId", packageList.get(position).getId());
                // packageName is sent along, but the details screen takes its title from the
                // response.
                intent.putExtra("packageName", packageList.get(position).getName());
                context.startActivity(intent);

            }
        });
    }



    @Override
    public int getItemCount() {
        // The list must not be null here; the activity only builds this adapter with a non-empty
        // list.
        return packageList.size();
    }




    public class PackageViewHolder extends RecyclerView.ViewHolder {

        public ImageView imgv_package_icon;
        public TextView tv_package_title;
        public TextView tv_subscribe_short_message;

        public PackageViewHolder(@NonNull View itemView) {
            super(itemView);

            imgv_package_icon = itemView.findViewById(R.id.imgv_package_icon);
            tv_package_title = itemView.findViewById(R.id.tv_package_title);
            tv_subscribe_short_message = itemView.findViewById(R.id.tv_subscribe_short_message);
        }

    }
}
