/*
 * Gson model for an exam's timing and size. @SerializedName binds the snake_case JSON keys
 * duration, end_datetime, question_count, start_datetime and title to the m-prefixed fields. Start
 * and end times stay as raw strings with no parsing here, and being Serializable lets the object
 * travel inside a Serializable ExamToday.
 */
package com.lanvevex.dmc.MissionDMCapp.central_test.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExamStatus implements Serializable {

    /**
     * Boxed Long, so a key absent from the JSON leaves the field null rather than 0.
     */
    @SerializedName("duration")
    private Long mDuration;
    @SerializedName("end_datetime")
    private String mEndDatetime;
    @SerializedName("question_count")
    private Long mQuestionCount;
    @SerializedName("start_datetime")
    private String mStartDatetime;
    @SerializedName("title")
    private String mTitle;

    public Long getDuration() {
        return mDuration;
    }

    public void setDuration(Long duration) {
        mDuration = duration;
    }

    public String getEndDatetime() {
        return mEndDatetime;
    }

    public void setEndDatetime(String endDatetime) {
        mEndDatetime = endDatetime;
    }

    public Long getQuestionCount() {
        return mQuestionCount;
    }

    public void setQuestionCount(Long questionCount) {
        mQuestionCount = questionCount;
    }

    public String getStartDatetime() {
        return mStartDatetime;
    }

    public void setStartDatetime(String startDatetime) {
        mStartDatetime = startDatetime;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
