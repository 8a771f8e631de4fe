package com.lanvevex.dmc.MissionDMCapp.examprep;

/**
 * A set (or chapter) in the exam-preparation, flash-card and lecture-note lists. children links
 * to a further level of sets; a leaf carries its content link (flash cards or lecture notes) or,
 * for MCQ, its questions and submit links.
 */
public class ChapterSet {

    private int id;
    private String name;
    private String icon;
    private String backgroundImage;
    /**
     * null when the server sent no flag (open to everyone), false when the set is locked.
     */
    private Boolean hasAccess;
    private String children;
    private String content;
    private String questions;
    private String submit;

    public ChapterSet(String name, String icon) {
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

    public void setBackgroundImage(String backgroundImage) {
        this.backgroundImage = backgroundImage;
    }

    public Boolean hasAccess() {
        return hasAccess;
    }

    public void setHasAccess(Boolean hasAccess) {
        this.hasAccess = hasAccess;
    }

    public String getChildren() {
        return children;
    }

    public void setChildren(String children) {
        this.children = children;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getQuestions() {
        return questions;
    }

    public void setQuestions(String questions) {
        this.questions = questions;
    }

    public String getSubmit() {
        return submit;
    }

    public void setSubmit(String submit) {
        this.submit = submit;
    }
}
