/*
 * Plain mutable holder for a media record's id, name, path and coordinates, with a getter and
 * setter for each field and no checks. Until set, the fields stay at 0, null and 0.0.
 */
package app.chat;

public class MediaMetadata {

    public MediaMetadata() {
    }

    int id;
    String name;
    String path;
    double longitude;
    double latitude;

    public double getLatitude() {
        return this.latitude;
    }

    public void setLatitude(double d1) {
        this.latitude = d1;
    }

    public double getLongitude() {
        return this.longitude;
    }

    public void setLongitude(double d1) {
        this.longitude = d1;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String s) {
        this.name = s;
    }

    public String getPath() {
        return this.path;
    }

    public void setPath(String s) {
        this.path = s;
    }

    public int getId() {
        return this.id;
    }

    public void setId(int i) {
        this.id = i;
    }
}
