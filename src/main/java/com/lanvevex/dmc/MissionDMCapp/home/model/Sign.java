/*
 * Groups three values read from one parsed JSON object: an autoRedirect string, a nested Dialog
 * and a toast text. Any of them is null when its key is missing.
 */
package com.lanvevex.dmc.MissionDMCapp.home.model;

import com.google.gson.annotations.Expose;

public class Sign {

    @Expose
    private String autoRedirect;
    @Expose
    private Dialog dialog;
    @Expose
    private String toast;

    public String getAutoRedirect() {
        return autoRedirect;
    }

    public void setAutoRedirect(String autoRedirect) {
        this.autoRedirect = autoRedirect;
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    public String getToast() {
        return toast;
    }

    public void setToast(String toast) {
        this.toast = toast;
    }

}
