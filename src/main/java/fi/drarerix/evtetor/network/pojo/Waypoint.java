/*
 * Immutable route point read from JSON, holding coordinates and three flags that are passed
 * through without interpretation. The creation time stays the raw string from the created_at key,
 * whereas Route reads its created_at as a Date.
 */
package fi.drarerix.evtetor.network.pojo;

import com.google.gson.annotations.SerializedName;

public class Waypoint {
    @SerializedName("latitude")
    private final double latitude;

    @SerializedName("longitude")
    private final double longitude;

    @SerializedName("userpoint")
    private final boolean userPoint;

    @SerializedName("fairway")
    private final boolean fairway;

    @SerializedName("tracked")
    private final boolean tracked;

    /**
     * Kept as a string, so any parsing or formatting is left to callers.
     */
    @SerializedName("created_at")
    private final String createdAt;

    /**
     * Takes the flags in the order userPoint, fairway, tracked, so the argument order matters.
     */
    public Waypoint(final double latitude,
                    final double longitude,
                    final boolean userPoint,
                    final boolean fairway,
                    final boolean tracked,
                    final String createdAt) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.userPoint = userPoint;
        this.fairway = fairway;
        this.tracked = tracked;
        this.createdAt = createdAt;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isFairway() {
        return fairway;
    }

    public boolean isTracked() {
        return tracked;
    }

    public boolean isUserPoint() {
        return userPoint;
    }
}
