/*
 * Gson model for a past central test. It combines fields matched by their Java names, marked
 * @Expose, with snake_case keys bound through @SerializedName. Its only logic is in getDuration,
 * which falls back to a value computed from questionCount when no duration was set. It does not
 * implement Serializable.
 */
package com.lanvevex.dmc.MissionDMCapp.central_test.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OldCentralTest {

    @Expose
    private String answerSheet;
    @Expose
    private Long duration;
    @SerializedName("end_datetime")
    private String endDatetime;
    @Expose
    private Long id;
    @Expose
    private String meritList;
    @Expose
    private String participate;
    @SerializedName("start_datetime")
    private String startDatetime;
    @Expose
    private String title;

    @SerializedName("question_count")
    private Long questionCount; // number of questions in the exam

    public String getAnswerSheet() {
        return answerSheet;
    }

    public void setAnswerSheet(String answerSheet) {
        this.answerSheet = answerSheet;
    }

    /**
     * The Long arithmetic truncates. With 30 questions, 30 * 25 = 750 seconds and 750 / 60 = 12,
     * so the result is 12 minutes rather than 12.5. Multiplying before dividing keeps precision;
     * with 2 questions, 50 / 60 still yields 0.
     */
    public Long getDuration() {
        if (duration == null) {
            // no duration given: derive it from the question count at 25 secs per question
            return (this.questionCount * 25 / 60);
        }
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public String getEndDatetime() {
        return endDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        this.endDatetime = endDatetime;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMeritList() {
        return meritList;
    }

    public void setMeritList(String meritList) {
        this.meritList = meritList;
    }

    public String getParticipate() {
        return participate;
    }

    public void setParticipate(String participate) {
        this.participate = participate;
    }

    public String getStartDatetime() {
        return startDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        this.startDatetime = startDatetime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getQuestionCount() {
        return questionCount;
    }

    public void setQuestionCount(Long questionCount) {
        this.questionCount = questionCount;
    }

}
