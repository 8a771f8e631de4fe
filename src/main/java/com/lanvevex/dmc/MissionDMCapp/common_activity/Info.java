/*
 * Holds one entry of the about pages as four values given once to the constructor; callers read
 * back only its title and description.
 */
package com.lanvevex.dmc.MissionDMCapp.common_activity;

/**
 * One entry of the about pages (app, admission, rules).
 */
public class Info {

    private String description;
    private int id;
    private String title;
    private String createdAt;

    /**
     * Nothing is checked here, so a null description or title reaches the getters unchanged.
     */
    public Info(String description, int id, String title, String createdAt) {
        this.description = description;
        this.id = id;
        this.title = title;
        this.createdAt = createdAt;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }
}
