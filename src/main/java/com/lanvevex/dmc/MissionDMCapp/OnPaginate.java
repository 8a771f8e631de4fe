/*
 * Callback through which a list asks its owner to load the next page.
 */
package com.lanvevex.dmc.MissionDMCapp;

public interface OnPaginate {
  void nextPage();
}
