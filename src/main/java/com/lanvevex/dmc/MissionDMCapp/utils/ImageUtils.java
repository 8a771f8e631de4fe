package com.lanvevex.dmc.MissionDMCapp.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.lanvevex.dmc.MissionDMCapp.R;

/**
 * Images from a URL (through Glide) or from the app's drawables by resource name.
 */
public class ImageUtils {

    /**
     * While loading, and for a null or failing url, the view shows the placeholder that the
     * layouts give these views.
     */
    public static void loadImage(Context context, ImageView imageView, String url) {
        Glide.with(context).load(url).placeholder(R.drawable.placeholder).error(R.drawable.placeholder).into(imageView);
    }

    /**
     * Shows the drawable called name, for example "bg_exam_prep"; an unknown name leaves the view
     * as it is.
     */
    public static void setDrawableAsset(Context context, String name, ImageView imageView) {
        int resId = getDrawableAsset(context, name);
        if (resId != 0) {
            imageView.setImageResource(resId);
        }
    }

    /**
     * The id of the drawable called name, or 0 when there is none (or no name).
     */
    public static int getDrawableAsset(Context context, String name) {
        if (name == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
