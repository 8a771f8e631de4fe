/*
 * Gson model for a response holding a name, an icon and a background image together with a list of
 * chapter sets. SerializedName maps the snake_case JSON keys onto the fields, which have no
 * setters and are filled only by deserialization.
 */
package com.lanvevex.dmc.MissionDMCapp.examprep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ChapterSetResponse {

    @SerializedName("background_image")
    private String backgroundImage;

    @SerializedName("chapter_sets")
    private List<ChapterSet> chapterSets;

    @SerializedName("name")
    private String name;

    @SerializedName("icon")
    private String icon;

    public String getBackgroundImage() {
        return backgroundImage;
    }

    public List<ChapterSet> getChapterSets() {
        return chapterSets;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    /**
     * Text form for logging, labelled with the JSON key names.
     */
    @Override
    public String toString() {
        return
                "ChapterSetResponse{" +
                        "background_image = '" + backgroundImage + '\'' +
                        ",chapter_sets = '" + chapterSets + '\'' +
                        ",name = '" + name + '\'' +
                        ",icon = '" + icon + '\'' +
                        "}";
    }
}
