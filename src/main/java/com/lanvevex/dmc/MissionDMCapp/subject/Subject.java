package com.lanvevex.dmc.MissionDMCapp.subject;

/**
 * A subject of a course (MCQ, flash cards, lecture notes or videos). icon is a URL or a drawable
 * name; children is the link to the subject's sets, "" when none was sent.
 */
public class Subject {

    private int id;
    private String name;
    private String icon;
    private String backgroundImage;
    private String children;

    public Subject(String name, String icon) {
        this.name = name;
        this.icon = icon;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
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

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }
}
