/*
 * Holds one package as the nine values its constructor takes. None of them is checked or changed
 * afterwards, and the getters hand out the id, name, short description and icon that a package row
 * shows.
 */
package com.lanvevex.dmc.MissionDMCapp.package_all.model;

/**
 * A package of the course, as the package list shows it.
 */
public class Package {

    private int id;
    private String name;
    private String description;
    private String short_description;
    private String benefit;
    private String icon;
    private int is_active;
    private String created_at;
    private String updated_at;

    /**
     * Arguments are stored in the order listed, so swapping two of the String parameters
     * (description and short_description, for example) still compiles and silently mixes up the
     * fields.
     */
    public Package(int id, String name, String description, String short_description, String benefit, String icon, int is_active, String created_at, String updated_at) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.short_description = short_description;
        this.benefit = benefit;
        this.icon = icon;
        this.is_active = is_active;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getShort_description() {
        return short_description;
    }

    public String getIcon() {
        return icon;
    }
}
