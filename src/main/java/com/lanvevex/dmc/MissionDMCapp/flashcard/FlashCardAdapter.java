/*
 * Pages through a list of image references in a ViewPager, one zoomable TouchImageView per string,
 * loaded by ImageUtils.loadImage. instantiateItem inflates a page, adds it to the container and
 * returns the view itself as the page key. destroyItem removes that same view, and
 * isViewFromObject compares by identity.
 */
package com.lanvevex.dmc.MissionDMCapp.flashcard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.lanvevex.dmc.MissionDMCapp.R;
import com.lanvevex.dmc.MissionDMCapp.utils.ImageUtils;
import com.lanvevex.dmc.MissionDMCapp.widgets.TouchImageView;

import java.util.List;

public class FlashCardAdapter extends PagerAdapter {
    private Context context;
    /**
     * Held by reference; getCount and instantiateItem read it directly.
     */
    private List<String> data;

    FlashCardAdapter(Context context,
                     List<String> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout's root must be a TouchImageView or this cast fails. attachToRoot is false
        // because the view is added to the container two lines below.
        TouchImageView imageView = (TouchImageView) LayoutInflater.from(context).inflate(R.layout.item_flash_card_full_screen, container, false);
        ImageUtils.loadImage(context, imageView, data.get(position));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((TouchImageView) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so identity comparison
        // is enough.
        return view == object;
    }

}
