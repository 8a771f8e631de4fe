/*
 * Callback that hands a tapped item and its list position to the screen.
 */
package com.lanvevex.dmc.MissionDMCapp.examprep;

public interface ActionListener<T> {
    void onClick(T t, int position);
}
