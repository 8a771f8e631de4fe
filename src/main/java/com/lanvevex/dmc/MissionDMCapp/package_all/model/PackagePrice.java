/*
 * Holds one price entry of a package as parsed by Gson: the SerializedName annotations map the
 * snake_case JSON keys onto the camelCase fields, and plain getters and setters expose each value.
 */
package com.lanvevex.dmc.MissionDMCapp.package_all.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PackagePrice {


    /**
     * All price values and the time span are kept as strings, so any numeric parsing or formatting
     * is left to the code that reads them.
     */
    @SerializedName("discount_price")
    private String discountPrice;
    @Expose
    private Long id;
    @SerializedName("package_id")
    private Long packageId;
    @SerializedName("point_price")
    private String pointPrice;
    @Expose
    private String price;
    @SerializedName("time_span")
    private String timeSpan;

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Long getPackageId() {
        return packageId;
    }

    public void setPackageId(Long packageId) {
        this.packageId = packageId;
    }

    public String getPointPrice() {
        return pointPrice;
    }

    public void setPointPrice(String pointPrice) {
        this.pointPrice = pointPrice;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTimeSpan() {
        return timeSpan;
    }

    public void setTimeSpan(String timeSpan) {
        this.timeSpan = timeSpan;
    }
}
