/*
 * Holds the contents of a dialog described in parsed JSON: a title, a message, an optional
 * cancellable flag, and a positive and a negative button, each with a label, an action string and
 * a URL. Every field carries Gson's @Expose, so each one is kept even when Gson is set to skip
 * fields without that annotation. The class only stores and returns values.
 */
package com.lanvevex.dmc.MissionDMCapp.home.model;

import com.google.gson.annotations.Expose;

public class Dialog {

    @Expose
    private Boolean cancellable;
    @Expose
    private String message;
    @Expose
    private String negativeAction;
    @Expose
    private String negativeButton;
    @Expose
    private String negativeUrl;
    @Expose
    private String positiveAction;
    @Expose
    private String positiveButton;
    @Expose
    private String positiveUrl;
    @Expose
    private String title;

    public Boolean getCancellable() {
        return cancellable;
    }

    public void setCancellable(Boolean cancellable) {
        this.cancellable = cancellable;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getNegativeAction() {
        return negativeAction;
    }

    public void setNegativeAction(String negativeAction) {
        this.negativeAction = negativeAction;
    }

    public String getNegativeButton() {
        return negativeButton;
    }

    public void setNegativeButton(String negativeButton) {
        this.negativeButton = negativeButton;
    }

    public String getNegativeUrl() {
        return negativeUrl;
    }

    public void setNegativeUrl(String negativeUrl) {
        this.negativeUrl = negativeUrl;
    }

    public String getPositiveAction() {
        return positiveAction;
    }

    public void setPositiveAction(String positiveAction) {
        this.positiveAction = positiveAction;
    }

    public String getPositiveButton() {
        return positiveButton;
    }

    public void setPositiveButton(String positiveButton) {
        this.positiveButton = positiveButton;
    }

    public String getPositiveUrl() {
        return positiveUrl;
    }

    public void setPositiveUrl(String positiveUrl) {
        this.positiveUrl = positiveUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

}
