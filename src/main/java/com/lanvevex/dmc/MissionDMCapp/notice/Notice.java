package com.lanvevex.dmc.MissionDMCapp.notice;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A notice or notification as the lists show it.
 */
public class Notice {

    private String description;
    private int id;
    private String title;
    private String createdAt;
    private String image;

    public Notice(String description, int id, String title, String createdAt, String image) {
        this.description = description;
        this.id = id;
        this.title = title;
        this.createdAt = createdAt;
        this.image = image;
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    /**
     * created_at ("yyyy-MM-dd HH:mm:ss") written for reading, e.g. "05 Mar 2021, 02:30 PM"; a
     * value in another form is shown as it came.
     */
    public String getTimestamp() {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(createdAt);
            return new SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.US).format(date);
        } catch (ParseException e) {
            return createdAt;
        }
    }
}
