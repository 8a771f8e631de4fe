/*
 * Gson model for the response describing today's exam. The exam's own details arrive nested under
 * the JSON key data and are parsed into an ExamStatus. The sibling keys answerSheet, meritList,
 * participate and result are kept as plain strings, and isParticipated is kept as a Boolean. Both
 * this class and ExamStatus are Serializable, so the whole tree can be stored or passed as one
 * object.
 */
package com.lanvevex.dmc.MissionDMCapp.central_test.models;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ExamToday implements Serializable {

    @SerializedName("answerSheet")
    private String mAnswerSheet;
    @SerializedName("data")
    private ExamStatus mExamStatus;
    @SerializedName("isParticipated")
    private Boolean mIsParticipated;
    @SerializedName("meritList")
    private String mMeritList;
    @SerializedName("participate")
    private String mParticipate;
    @SerializedName("result")
    private String mResult;

    public String getAnswerSheet() {
        return mAnswerSheet;
    }

    public void setAnswerSheet(String answerSheet) {
        mAnswerSheet = answerSheet;
    }

    public ExamStatus getExamStatus() {
        return mExamStatus;
    }

    /**
     * Named after the JSON key rather than the field; it is the setter that matches getExamStatus.
     */
    public void setData(ExamStatus mExamStatus) {
        this.mExamStatus = mExamStatus;
    }

    public Boolean getIsParticipated() {
        return mIsParticipated;
    }

    public void setIsParticipated(Boolean isParticipated) {
        mIsParticipated = isParticipated;
    }

    public String getMeritList() {
        return mMeritList;
    }

    public void setMeritList(String meritList) {
        mMeritList = meritList;
    }

    public String getParticipate() {
        return mParticipate;
    }

    public void setParticipate(String participate) {
        mParticipate = participate;
    }

    public String getResult() {
        return mResult;
    }

    public void setResult(String result) {
        mResult = result;
    }

}
