package com.lanvevex.dmc.MissionDMCapp.video;

/**
 * An entry of the video lecture lists: playList links to its videos, or children to a further
 * list of the same kind. hasAccess is null when the server sent no flag.
 */
public class VideoLecture {

    private int id;
    private String name;
    private String icon;
    private String backgroundImage;
    private Boolean hasAccess;
    private String playList;
    private String children;

    public VideoLecture(int id, String name, String icon, String backgroundImage, Boolean hasAccess, String playList, String children) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        this.backgroundImage = backgroundImage;
        this.hasAccess = hasAccess;
        this.playList = playList;
        this.children = children;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public Boolean getHasAccess() {
        return hasAccess;
    }

    public String getPlayList() {
        return playList;
    }

    public String getChildren() {
        return children;
    }
}
