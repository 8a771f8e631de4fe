/*
 * Holds one user's exam performance summary as Gson parses it: overall exam counts, answer and
 * mark totals, the user name, and a nested list of ParticipatedExam records. Each field maps to a
 * snake_case JSON key through @SerializedName. The class holds no logic of its own; the getters
 * and setters only read and write the fields.
 */
package com.lanvevex.dmc.MissionDMCapp.performance.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Performance {

    /**
     * Counts are boxed Long, so any key missing from the response stays null and must be checked
     * before unboxing into a primitive long.
     */
    @SerializedName("live_exam_count")
    private Long liveExamCount;

    @SerializedName("participated_exam_count")
    private Long participatedExamCount;

    /**
     * Stays null when "participated_exams" is absent, so callers of getParticipatedExams() must
     * handle null as well as an empty list. When the key is present, Gson builds the list and
     * parses each element into a ParticipatedExam by that class's own key mapping.
     */
    @SerializedName("participated_exams")
    private List<ParticipatedExam> participatedExams = null;

    @SerializedName("total_correct_answer")
    private Long totalCorrectAnswer;

    @SerializedName("total_exam_count")
    private Long totalExamCount;

    @SerializedName("total_given_answers")
    private Long totalGivenAnswers;

    /**
     * Double, unlike the Long answer totals, so fractional marks such as 37.5 are kept.
     */
    @SerializedName("total_obtained_marks")
    private Double totalObtainedMarks;

    @SerializedName("total_unanswered")
    private Long totalUnanswered;

    @SerializedName("total_wrong_answer")
    private Long totalWrongAnswer;

    @SerializedName("user_name")
    private String userName;

    public Long getLiveExamCount() {
        return liveExamCount;
    }

    public void setLiveExamCount(Long liveExamCount) {
        this.liveExamCount = liveExamCount;
    }

    public Long getParticipatedExamCount() {
        return participatedExamCount;
    }

    public void setParticipatedExamCount(Long participatedExamCount) {
        this.participatedExamCount = participatedExamCount;
    }

    /**
     * Returns the stored list itself, so adding or removing items through the returned reference
     * changes this object's state.
     */
    public List<ParticipatedExam> getParticipatedExams() {
        return participatedExams;
    }

    /**
     * Keeps the caller's list reference as given; later changes to that list show through
     * getParticipatedExams().
     */
    public void setParticipatedExams(List<ParticipatedExam> participatedExams) {
        this.participatedExams = participatedExams;
    }

    public Long getTotalCorrectAnswer() {
        return totalCorrectAnswer;
    }

    public void setTotalCorrectAnswer(Long totalCorrectAnswer) {
        this.totalCorrectAnswer = totalCorrectAnswer;
    }

    public Long getTotalExamCount() {
        return totalExamCount;
    }

    public void setTotalExamCount(Long totalExamCount) {
        this.totalExamCount = totalExamCount;
    }

    public Long getTotalGivenAnswers() {
        return totalGivenAnswers;
    }

    public void setTotalGivenAnswers(Long totalGivenAnswers) {
        this.totalGivenAnswers = totalGivenAnswers;
    }

    public Double getTotalObtainedMarks() {
        return totalObtainedMarks;
    }

    public void setTotalObtainedMarks(Double totalObtainedMarks) {
        this.totalObtainedMarks = totalObtainedMarks;
    }

    public Long getTotalUnanswered() {
        return totalUnanswered;
    }

    public void setTotalUnanswered(Long totalUnanswered) {
        this.totalUnanswered = totalUnanswered;
    }

    public Long getTotalWrongAnswer() {
        return totalWrongAnswer;
    }

    public void setTotalWrongAnswer(Long totalWrongAnswer) {
        this.totalWrongAnswer = totalWrongAnswer;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
