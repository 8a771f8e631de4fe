package com.lanvevex.dmc.MissionDMCapp.utils;

import android.graphics.Color;

import java.util.Random;

public class ColorUtils {

    private static final Random random = new Random();

    /**
     * An opaque colour with random red, green and blue.
     */
    public static int getRandomColor() {
        return Color.rgb(random.nextInt(256), random.nextInt(256), random.nextInt(256));
    }
}
