/*
 * Holds one building's id, name, sort order, description, version and image, and flattens all but
 * the image into a Parcel; CREATOR supplies the creator Android uses to rebuild it.
 */
package com.galsano.gwc.attachments;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import app.chat.BuildingCreator;

/**
 * Building Object
 * 
 * @see {@link BuildingCreator}
 * 
 */
public class Building implements Parcelable {

    public String buildingName;
    public int buildingId;
    public Bitmap image;
    public int sortOrder;
    private int version;
    public String description="";

    /**
     * Reads in the same order writeToParcel writes (id, name, sort order, description, version),
     * so the two must change together; image is not in the parcel and is null here.
     */
    public Building(Parcel inBuilding) {
        buildingId = inBuilding.readInt();
        buildingName = inBuilding.readString();
        sortOrder = inBuilding.readInt();
        description = inBuilding.readString();
        version = inBuilding.readInt();
    }

    /**
     * Leaves version at 0, and display replaces description's empty-string default.
     */
    public Building(String name, int buildingId, Bitmap image, int sortOrder,
                    String display) {
        this.buildingName = name;
        this.buildingId = buildingId;
        this.image = image;
        this.sortOrder = sortOrder;
        this.description = display;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(buildingId);
        dest.writeString(buildingName);
        dest.writeInt(sortOrder);
        dest.writeString(description);
        dest.writeInt(version);
    }

    public static final Parcelable.Creator CREATOR = new BuildingCreator();

    public String getDescription() {
        return description;
    }

}
