package com.lanvevex.dmc.MissionDMCapp.video;

/**
 * A downloaded video file: its name as the title and its path.
 */
public class OfflineVideo {

    private int id;
    private String title;
    private String path;

    public OfflineVideo(int id, String title, String path) {
        this.id = id;
        this.title = title;
        this.path = path;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }
}
