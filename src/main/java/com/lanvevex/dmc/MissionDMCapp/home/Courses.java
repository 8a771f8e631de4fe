package com.lanvevex.dmc.MissionDMCapp.home;

/**
 * A course the user can prepare for; icon may be null.
 */
public class Courses {

    private int id;
    private String title;
    private String icon;

    public Courses(int id, String title, String icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
