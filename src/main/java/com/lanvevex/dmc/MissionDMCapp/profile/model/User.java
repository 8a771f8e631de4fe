/*
 * A Gson data model for a user profile that maps snake_case JSON keys onto camelCase fields and
 * exposes plain getters and setters.
 */
package com.lanvevex.dmc.MissionDMCapp.profile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class User {

    @SerializedName("blood_group")
    private String bloodGroup;

    @SerializedName("college_name")
    private String collegeName;

    @SerializedName("device_hash")
    private String deviceHash;

    @Expose
    private String email;

    @SerializedName("hsc_year")
    private Long hscYear;

    @Expose
    private Long id;

    @Expose
    private String name;

    @Expose
    private String phone;

    @Expose
    private String photo;

    @Expose
    private Long point;

    @Expose
    private Long packages;

    public String getBloodGroup() {
        return bloodGroup;
    }

    public void setBloodGroup(String bloodGroup) {
        this.bloodGroup = bloodGroup;
    }

    public String getCollegeName() {
        return collegeName;
    }

    public void setCollegeName(String collegeName) {
        this.collegeName = collegeName;
    }

    public String getDeviceHash() {
        return deviceHash;
    }

    public void setDeviceHash(String deviceHash) {
        this.deviceHash = deviceHash;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public Long getHscYear() {
        return hscYear;
    }

    public void setHscYear(Long hscYear) {
        this.hscYear = hscYear;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Long getPoint() {
        return point;
    }

    public void setPoint(Long point) {
        this.point = point;
    }

    /**
     * A missing or null "packages" value reads as 0, so callers can compare or unbox without a
     * null check; the field itself still keeps the null.
     */
    public Long getPackages() {
        return packages == null ? 0L : packages;
    }

    public void setPackages(Long packages) {
        this.packages = packages;
    }

}
