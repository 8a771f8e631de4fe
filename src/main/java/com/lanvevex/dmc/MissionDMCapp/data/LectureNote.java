package com.lanvevex.dmc.MissionDMCapp.data;

/**
 * A lecture note: its name and the link to its PDF. The notes list sends no icon, so icon stays
 * null and the row shows its layout's image.
 */
public class LectureNote {

    private String name;
    private String file;
    private String icon;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFile() {
        return file;
    }

    public void setFile(String file) {
        this.file = file;
    }

    public String getIcon() {
        return icon;
    }
}
