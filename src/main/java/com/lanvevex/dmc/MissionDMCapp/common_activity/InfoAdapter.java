/*
 * RecyclerView adapter that shows each Info as a collapsible panel with its title and description.
 * Every bound panel is added to one ExpansionLayoutCollection that is set to keep only one open at
 * a time. Each bind picks an enter animation from the scroll direction by comparing the new
 * position with the last one bound. The list is replaced as a whole through updateData.
 */
package com.lanvevex.dmc.MissionDMCapp.common_activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.github.florent37.expansionpanel.ExpansionLayout;
import com.github.florent37.expansionpanel.viewgroup.ExpansionLayoutCollection;

import java.util.ArrayList;
import java.util.List;

public class InfoAdapter extends RecyclerView.Adapter<InfoAdapter.RecyclerHolder> {
    /**
     * Adapter position of the most recently bound holder, compared on each bind to tell scrolling
     * up from scrolling down.
     */
    private int lastCreatedItemViewPosition = 0;
    private final ExpansionLayoutCollection expansionsCollection = new ExpansionLayoutCollection();
    private Context context;
    private List<Info> list = new ArrayList<>();

    public InfoAdapter(Context context) {
        this.context = context;
        expansionsCollection.openOnlyOne(true);
    }

    @NonNull
    @Override
    public InfoAdapter.RecyclerHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return RecyclerHolder.buildFor(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull InfoAdapter.RecyclerHolder holder, int position) {
        // For example, after binding position 7, binding 6 means the list moved back up and plays
        // playlist_item_in, while binding 8 plays playlist_item_out.
        if (lastCreatedItemViewPosition > position) {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_in));
        } else {
            holder.itemView.startAnimation(AnimationUtils.loadAnimation(context, R.anim.playlist_item_out));
        }
        lastCreatedItemViewPosition = holder.getAdapterPosition();

        Info info = list.get(position);

        // Recycled holders may still be expanded from their earlier content, so each one is reset
        // to closed without animation before reuse.
        holder.expansionLayout.collapse(false);
        // Joining the collection lets openOnlyOne close this panel when another one is opened.
        expansionsCollection.add(holder.expansionLayout);

        holder.tvTitle.setText(info.getTitle());
        holder.tvDescription.setText(info.getDescription());
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public void updateData(List<Info> list) {
        // Keeps the caller's list object itself, then redraws every row.
        this.list = list;
        notifyDataSetChanged();
    }

    public static final class RecyclerHolder extends RecyclerView.ViewHolder {
        ExpansionLayout expansionLayout;
        TextView tvTitle, tvDescription;

        public RecyclerHolder(View view) {
            super(view);
            expansionLayout = view.findViewById(R.id.expansionLayout);
            tvTitle = view.findViewById(R.id.tvTitle);
            tvDescription = view.findViewById(R.id.tvDescription);
        }

        /**
         * Inflated with attachToRoot set to false because RecyclerView adds the item view to the
         * parent itself.
         */
        public static RecyclerHolder buildFor(ViewGroup viewGroup) {
            LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
            //LayoutInflater inflater is used to instantiate a layout XML file
            return new RecyclerHolder(inflater.inflate(R.layout.info_item, viewGroup, false));
        }

        public ExpansionLayout getExpansionLayout() {
            return expansionLayout;
        }

        public void bind(Object data) {
        }
    }
}
