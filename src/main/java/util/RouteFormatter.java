package util;

import android.content.Context;
import android.text.format.DateFormat;

import com.google.android.gms.maps.model.LatLng;

import fi.drarerix.evtetor.R;
import fi.drarerix.evtetor.network.pojo.Route;
import fi.drarerix.evtetor.network.pojo.Waypoint;

import geo.math.GeoDistance;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Texts for routes: lengths in nautical miles and dates in the device's format.
 */
public final class RouteFormatter {
    private static final double METERS_PER_NAUTICAL_MILE = 1852d;

    private RouteFormatter() {
    }

    public static String formatLength(Context context, double meters) {
        return context.getString(R.string.route_length, meters / METERS_PER_NAUTICAL_MILE);
    }

    public static String formatDate(Context context, Date date) {
        return date == null ? "" : DateFormat.getDateFormat(context).format(date);
    }

    /**
     * The route's length, or the length of its waypoints when the route has none (a tracked route),
     * followed by its date when it has one.
     */
    public static String describeRoute(Context context, Route route) {
        double length = route.getLength();
        if (length <= 0 && route.getWaypoints() != null) {
            List<LatLng> points = new ArrayList<>();
            for (Waypoint waypoint : route.getWaypoints()) {
                points.add(new LatLng(waypoint.getLatitude(), waypoint.getLongitude()));
            }
            length = GeoDistance.pathLength(points);
        }
        String text = formatLength(context, length);
        return route.getCreatedAt() == null ? text : text + ", " + formatDate(context, route.getCreatedAt());
    }

    /**
     * The length of a track given as its points.
     */
    public static String describeRoutes(Context context, List points) {
        return formatLength(context, GeoDistance.pathLength(points));
    }
}
