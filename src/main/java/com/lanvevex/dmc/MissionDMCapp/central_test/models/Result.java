/*
 * Gson model for one participant's result in an exam. It holds score figures (obtain_marks,
 * total_marks, averageMarks), answer counts (correct_answers, wrong_answers, unanswered), a rank
 * (position out of totalParticipant) and the answerSheet and meritList strings. Snake_case keys
 * are bound through @SerializedName and the rest are matched by field name. Every getter returns
 * the stored value unchanged, and Serializable lets a parsed result be handed on as one object.
 */
package com.lanvevex.dmc.MissionDMCapp.central_test.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Result implements Serializable {

    @Expose
    private String answerSheet;
    /**
     * Marks fields are Double while count fields are Long, so scores with a fractional part are
     * kept exactly as parsed and counts stay whole numbers.
     */
    @Expose
    private Double averageMarks;
    @SerializedName("correct_answers")
    private Long correctAnswers;
    @Expose
    private String examTitle;
    @Expose
    private Long id;
    @Expose
    private String meritList;
    @SerializedName("obtain_marks")
    private Double obtainMarks;
    /**
     * position and totalParticipant are independent values; nothing here checks that position lies
     * between 1 and totalParticipant.
     */
    @Expose
    private Long position;
    @SerializedName("total_marks")
    private Double totalMarks;
    @Expose
    private Long totalParticipant;
    /**
     * This field name matches the JSON key unanswered as written, while the other two answer
     * counts use snake_case keys.
     */
    @Expose
    private Long unanswered;
    @SerializedName("wrong_answers")
    private Long wrongAnswers;

    public Double getAverageMarks() {
        return averageMarks;
    }

    public void setAverageMarks(Double averageMarks) {
        this.averageMarks = averageMarks;
    }

    public Long getCorrectAnswers() {
        return correctAnswers;
    }

    public void setCorrectAnswers(Long correctAnswers) {
        this.correctAnswers = correctAnswers;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Double getObtainMarks() {
        return obtainMarks;
    }

    public void setObtainMarks(Double obtainMarks) {
        this.obtainMarks = obtainMarks;
    }

    public Long getPosition() {
        return position;
    }

    public void setPosition(Long position) {
        this.position = position;
    }

    public Double getTotalMarks() {
        return totalMarks;
    }

    public void setTotalMarks(Double totalMarks) {
        this.totalMarks = totalMarks;
    }

    public Long getTotalParticipant() {
        return totalParticipant;
    }

    public void setTotalParticipant(Long totalParticipant) {
        this.totalParticipant = totalParticipant;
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

    public String getExamTitle() {
        return examTitle;
    }

    public void setExamTitle(String examTitle) {
        this.examTitle = examTitle;
    }

    public String getAnswerSheet() {
        return answerSheet;
    }

    public void setAnswerSheet(String answerSheet) {
        this.answerSheet = answerSheet;
    }

    public String getMeritList() {
        return meritList;
    }

    public void setMeritList(String meritList) {
        this.meritList = meritList;
    }

}
