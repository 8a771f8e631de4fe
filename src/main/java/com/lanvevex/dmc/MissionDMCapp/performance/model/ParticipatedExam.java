/*
 * Holds the outcome of one exam a user took: marks, correct, wrong and unanswered counts, and
 * several text fields. Gson fills it from JSON, and the getters and setters only read and write
 * the fields.
 */
package com.lanvevex.dmc.MissionDMCapp.performance.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ParticipatedExam {

    @Expose
    private String answerSheet;
    @SerializedName("correct_answers")
    private Long correctAnswers;
    @SerializedName("created_at")
    private String createdAt;
    @Expose
    private String meritList;
    /**
     * Marks are boxed Double and counts boxed Long, so a key missing from the JSON leaves the
     * field null rather than 0; unboxing getObtainMarks() or getTotalMarks() without a null check
     * throws NullPointerException.
     */
    @SerializedName("obtain_marks")
    private Double obtainMarks;
    /**
     * Boxed Boolean, so an absent "on_running_exam" key reads as null, not false.
     */
    @SerializedName("on_running_exam")
    private Boolean onRunningExam;
    @Expose
    private String result;
    @Expose
    private String title;
    @SerializedName("total_marks")
    private Double totalMarks;
    @Expose
    private Long unanswered;
    @SerializedName("wrong_answers")
    private Long wrongAnswers;

    public String getAnswerSheet() {
        return answerSheet;
    }

    public void setAnswerSheet(String answerSheet) {
        this.answerSheet = answerSheet;
    }

    public Long getCorrectAnswers() {
        return correctAnswers;
    }

    public void setCorrectAnswers(Long correctAnswers) {
        this.correctAnswers = correctAnswers;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public String getMeritList() {
        return meritList;
    }

    public void setMeritList(String meritList) {
        this.meritList = meritList;
    }

    public Double getObtainMarks() {
        return obtainMarks;
    }

    public void setObtainMarks(Double obtainMarks) {
        this.obtainMarks = obtainMarks;
    }

    public Boolean getOnRunningExam() {
        return onRunningExam;
    }

    public void setOnRunningExam(Boolean onRunningExam) {
        this.onRunningExam = onRunningExam;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Double getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(Double totalMarks) {
        this.totalMarks = totalMarks;
    }

    public Long getUnanswered() {
        return unanswered;
    }

    public void setUnanswered(Long unanswered) {
        this.unanswered = unanswered;
    }

    public Long getWrongAnswers() {
        return wrongAnswers;
    }

    public void setWrongAnswers(Long wrongAnswers) {
        this.wrongAnswers = wrongAnswers;
    }

}
