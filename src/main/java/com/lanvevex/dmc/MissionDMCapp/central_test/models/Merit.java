/*
 * Gson model for one entry of a merit list, binding snake_case keys such as college_name,
 * hsc_year, obtain_marks and user_id to m-prefixed fields. Marks are a Double so fractional scores
 * survive parsing, and the user id is a Long. It does not implement Serializable, so an instance
 * cannot be put into a Bundle as a Serializable extra.
 */
package com.lanvevex.dmc.MissionDMCapp.central_test.models;

import com.google.gson.annotations.SerializedName;

public class Merit {

    @SerializedName("college_name")
    private String mCollegeName;
    @SerializedName("hsc_year")
    private String mHscYear;
    @SerializedName("name")
    private String mName;
    /**
     * Boxed Double: it stays null when obtain_marks is missing, so code that unboxes it to a
     * primitive must check for null first.
     */
    @SerializedName("obtain_marks")
    private Double mObtainMarks;
    @SerializedName("phone")
    private String mPhone;
    @SerializedName("photo")
    private String mPhoto;
    @SerializedName("user_id")
    private Long mUserId;

    public String getCollegeName() {
        return mCollegeName;
    }

    public void setCollegeName(String collegeName) {
        mCollegeName = collegeName;
    }

    public String getHscYear() {
        return mHscYear;
    }

    public void setHscYear(String hscYear) {
        mHscYear = hscYear;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public Double getObtainMarks() {
        return mObtainMarks;
    }

    public void setObtainMarks(Double obtainMarks) {
        mObtainMarks = obtainMarks;
    }

    public String getPhone() {
        return mPhone;
    }

    public void setPhone(String phone) {
        mPhone = phone;
    }

    public String getPhoto() {
        return mPhoto;
    }

    public void setPhoto(String photo) {
        mPhoto = photo;
    }

    public Long getUserId() {
        return mUserId;
    }

    public void setUserId(Long userId) {
        mUserId = userId;
    }

}
