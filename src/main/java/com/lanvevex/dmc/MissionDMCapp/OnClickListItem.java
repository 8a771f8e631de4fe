/*
 * Callback that reports a tap on a list item's view together with its position.
 */
package com.lanvevex.dmc.MissionDMCapp;

import android.view.View;

public interface OnClickListItem {
    void onClick(View view, int position);
}
