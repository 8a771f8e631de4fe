package com.lanvevex.dmc.MissionDMCapp.data;

import com.google.gson.annotations.Expose;

/**
 * A video of a playlist or of the user's bookmarks; src is the file to play or download.
 */
public class Video {

    /**
     * An int, since the bookmark list hands it on as an int extra ("videoLectureID").
     */
    @Expose
    private int id;
    @Expose
    private String title;
    @Expose
    private String src;
    @Expose
    private String coverImage;
    /**
     * A primitive, so a video sent without the flag reads as not bookmarked.
     */
    @Expose
    private boolean isBookmarked;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSrc() {
        return src;
    }

    public String getCoverImage() {
        return coverImage;
    }

    public boolean getIsBookmarked() {
        return isBookmarked;
    }

    public void setIsBookmarked(boolean isBookmarked) {
        this.isBookmarked = isBookmarked;
    }
}
