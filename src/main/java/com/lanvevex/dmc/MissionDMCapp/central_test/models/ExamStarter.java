/*
 * Immutable carrier for what is needed to open an exam: the endpoint, the title, the duration and
 * one of the three exam kinds in TYPE. It has no setters, so values are fixed at construction, and
 * Serializable lets a whole instance be passed or stored as one object.
 */
package com.lanvevex.dmc.MissionDMCapp.central_test.models;

import java.io.Serializable;

public class ExamStarter implements Serializable {
    public enum TYPE {
        practice,
        central_old,
        central_live,
    }

    private String endpoint;
    private String examTitle;
    private Long duration;
    private TYPE type;

    public ExamStarter(String endpoint, String examTitle, Long duration, TYPE type) {
        this.endpoint = endpoint;
        this.examTitle = examTitle;
        this.duration = duration;
        this.type = type;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getExamTitle() {
        return examTitle;
    }

    public Long getDuration() {
        return duration;
    }

    public TYPE getType() {
        return type;
    }
}
