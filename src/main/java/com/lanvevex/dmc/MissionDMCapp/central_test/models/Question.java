package com.lanvevex.dmc.MissionDMCapp.central_test.models;

import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.List;

/**
 * A multiple-choice question. Quiz screens store the user's pick in yourChoice (the option's
 * text); answer sheets also carry correct and comment. Serializable, so answer sheets can go into
 * an Intent.
 */
public class Question implements Serializable {

    @Expose
    private Long id;
    @Expose
    private String question;
    @Expose
    private List<String> options;
    @Expose
    private String correct;
    @Expose
    private String yourChoice;
    @Expose
    private String comment;
    /**
     * A primitive, so a question sent without the flag reads as not bookmarked.
     */
    @Expose
    private boolean isBookmarked;

    public Long getId() {
        return id;
    }

    public String getQuestion() {
        return question;
    }

    public List<String> getOptions() {
        return options;
    }

    public String getCorrect() {
        return correct;
    }

    public String getYourChoice() {
        return yourChoice;
    }

    public void setYourChoice(String yourChoice) {
        this.yourChoice = yourChoice;
    }

    public String getComment() {
        return comment;
    }

    public boolean getIsBookmarked() {
        return isBookmarked;
    }

    public void setIsBookmarked(boolean isBookmarked) {
        this.isBookmarked = isBookmarked;
    }
}
