/*
 * Pager adapter for the home slider. Each page inflates image_slider and loads one string from the
 * shared list into its ImageView through ImageUtils.
 */
package com.lanvevex.dmc.MissionDMCapp.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.utils.ImageUtils;

import java.util.List;

public class ImageSliderAdapter extends PagerAdapter {
    private Context context;
    private List<String> imageList;

    /**
     * Keeps the caller's list reference rather than a copy, so getCount reports the list's size at
     * the time of each call.
     */
    ImageSliderAdapter(Context context, List<String> imageList) {
        this.context = context;
        this.imageList = imageList;
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    /**
     * instantiateItem returns the page view itself as its key, so an identity check is enough
     * here, and destroyItem can cast the key back to a View to remove it.
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @NonNull
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).inflate(R.layout.image_slider, container, false);
        ImageView iv_image = view.findViewById(R.id.image);
        ImageUtils.loadImage(context, iv_image, imageList.get(position));
        container.addView(view);
        return view;
    }
}
