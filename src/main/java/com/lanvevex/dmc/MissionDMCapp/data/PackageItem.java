/*
 * Holds one purchasable package as Gson fills it from the JSON keys named in each @SerializedName,
 * and carries it between Android components as a Parcelable. There are no setters, so values come
 * either from Gson or from a Parcel. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and CREATOR is the entry point the platform uses to rebuild instances.
 */
package com.lanvevex.dmc.MissionDMCapp.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class PackageItem implements Parcelable {

    @SerializedName("time_span")
    private int timeSpan;
    @SerializedName("price")
    private int price;
    @SerializedName("is_bought")
    private boolean isBought;
    @SerializedName("name")
    private String name;
    @SerializedName("icon")
    private String icon;
    @SerializedName("description")
    private String description;
    @SerializedName("id")
    private int id;
    @SerializedName("total_sold")
    private int totalSold;
    @SerializedName("point_price")
    private int pointPrice;
    @SerializedName("discounted_price")
    private int discountedPrice;

    @SerializedName("benefit")
    private String benefit;

    @SerializedName("short_description")
    private String shortDescription;

    /**
     * Gson fills this from the JSON array "sets"; if the key is absent, the field stays null after
     * parsing.
     */
    @SerializedName("sets")
    private List<Integer> sets;

    public String getShortDescription() {
        return shortDescription;
    }

    public int getTimeSpan() {
        return timeSpan;
    }

    public List<Integer> getSets() {
        return sets;
    }

    public int getPrice() {
        return price;
    }

    public boolean isBought() {
        return isBought;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getTotalSold() {
        return totalSold;
    }

    public int getPointPrice() {
        return pointPrice;
    }

    public int getDiscountedPrice() {
        return discountedPrice;
    }

    /**
     * benefit and shortDescription are not included in this text, so two items differing only in
     * those fields print the same.
     */
    @Override
    public String toString() {
        return "PackageItem{" +
                "time_span = '" + timeSpan + '\'' +
                ",sets = '" + sets + '\'' +
                ",price = '" + price + '\'' +
                ",is_bought = '" + isBought + '\'' +
                ",name = '" + name + '\'' +
                ",icon = '" + icon + '\'' +
                ",description = '" + description + '\'' +
                ",id = '" + id + '\'' +
                ",total_sold = '" + totalSold + '\'' +
                ",point_price = '" + pointPrice + '\'' +
                ",discounted_price = '" + discountedPrice + '\'' +
                "}";
    }

    public String getBenefit() {
        return benefit;
    }

    /**
     * Gson can use this no-arg constructor, so fields whose keys are missing keep Java defaults:
     * 0, false or null.
     */
    public PackageItem() {
    }

    /**
     * Field order here is the wire format that the Parcel constructor reads back. Adding, removing
     * or reordering a field in one method without the other shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.timeSpan);
        dest.writeList(this.sets);
        dest.writeInt(this.price);
        // Parcel has no boolean write here, so the flag travels as one byte, 1 for true and 0 for
        // false.
        dest.writeByte(this.isBought ? (byte) 1 : (byte) 0);
        dest.writeString(this.name);
        dest.writeString(this.icon);
        dest.writeString(this.description);
        dest.writeInt(this.id);
        dest.writeInt(this.totalSold);
        dest.writeInt(this.pointPrice);
        dest.writeInt(this.discountedPrice);
        dest.writeString(this.benefit);
        dest.writeString(this.shortDescription);
    }

    protected PackageItem(Parcel in) {
        this.timeSpan = in.readInt();
        // readList fills an existing list rather than returning one, so a fresh ArrayList is made
        // first; after unparcelling, sets is therefore never null.
        this.sets = new ArrayList<Integer>();
        // The Integer class loader lets the boxed list elements be read back.
        in.readList(this.sets, Integer.class.getClassLoader());
        this.price = in.readInt();
        this.isBought = in.readByte() != 0;
        this.name = in.readString();
        this.icon = in.readString();
        this.description = in.readString();
        this.id = in.readInt();
        this.totalSold = in.readInt();
        this.pointPrice = in.readInt();
        this.discountedPrice = in.readInt();
        this.benefit = in.readString();
        this.shortDescription = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 means the parcel carries no file descriptors.
        return 0;
    }

    /**
     * The Parcelable mechanism looks up this static field by name to build single items and arrays
     * from a Parcel.
     */
    public static final Creator<PackageItem> CREATOR = new Creator<PackageItem>() {
        @Override
        public PackageItem createFromParcel(Parcel source) {
            return new PackageItem(source);
        }

        @Override
        public PackageItem[] newArray(int size) {
            return new PackageItem[size];
        }
    };
}
