/*
 * Immutable route model read from JSON, with an id, name, creation time, waypoint list and length.
 * The Builder starts either empty or from an existing route. It can change every field except the
 * id, which keeps the copied route's id or 0.
 */
package fi.drarerix.evtetor.network.pojo;

import java.util.Date;
import java.util.List;

import com.google.gson.annotations.SerializedName;

public class Route {
    @SerializedName("id")
    private final int id;

    @SerializedName("name")
    private final String name;

    @SerializedName("created_at")
    private final Date createdAt;

    @SerializedName("waypoints")
    private final List<Waypoint> waypoints;

    @SerializedName("length")
    private final double length;

    public Route(final int id,
          final String name,
          final Date createdAt,
          final List<Waypoint> waypoints,
          final double length) {
        this.id = id;
        this.name = name;
        this.createdAt = createdAt;
        this.waypoints = waypoints;
        this.length = length;
    }

    /**
     * Placeholder route with id 0, length 0, and a null name, date and waypoint list.
     */
    public static Route none() {
        return new Builder().build();
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public int getId() {
        return id;
    }

    public double getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the held list itself rather than a copy, so changes made through it reach this
     * route.
     */
    public List<Waypoint> getWaypoints() {
        return waypoints;
    }


    @Override
    public String toString() {
        return "Route(" + id + ", " + name + ")";
    }

    public static class Builder {
        private int id;
        private String name;
        private Date createdAt;
        private List<Waypoint> waypoints;
        private double length;

        public Builder() {
            id = 0;
        }

        public Builder(final Route route) {
            if (route != null) {
                id = route.id;
                name = route.name;
                createdAt = route.createdAt;
                // The list reference is shared, so a route built from this builder uses the same
                // list object as the source route.
                waypoints = route.waypoints;
                length = route.length;
            }
        }

        /**
         * Nothing is validated, so a built route may have a null name or null waypoints.
         */
        public Route build() {
            return new Route(id, name, createdAt, waypoints, length);
        }

        public Builder setCreatedAt(final Date createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        public Builder setLength(final double length) {
            this.length = length;
            return this;
        }

        public Builder setName(final String name) {
            this.name = name;
            return this;
        }

        public Builder setWaypoints(final List<Waypoint> waypoints) {
            this.waypoints = waypoints;
            return this;
        }
    }
}
