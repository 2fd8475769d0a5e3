/*
 * Computes great-circle distances. Degree coordinates are converted to radians, HaversineMath
 * turns the separation into a central angle, and the angle is scaled by a fixed earth radius to
 * give meters.
 */
package geo.math;

import com.google.android.gms.maps.model.LatLng;

import java.util.List;

/**
 * Great-circle distance helpers for {@link LatLng} points, based on the haversine formula.
 */
public abstract class GeoDistance {

  /**
   * Multiplying a central angle in radians by this radius gives a distance in meters.
   */
  private static final double EARTH_RADIUS_METERS = 6_371_009d;

  static double haversineBetween(LatLng from, LatLng to) {
    return haversineRadians(
        Math.toRadians(from.latitude),
        Math.toRadians(from.longitude),
        Math.toRadians(to.latitude),
        Math.toRadians(to.longitude));
  }

  private static double haversineRadians(double fromLatRad, double fromLonRad, double toLatRad, double toLonRad) {
    double d = HaversineMath.havDistance(fromLatRad, toLatRad, fromLonRad - toLonRad);
    return HaversineMath.inverseHav(d);
  }

  public static double distanceMeters(LatLng from, LatLng to) {
    return haversineBetween(from, to) * EARTH_RADIUS_METERS;
  }

  public static double pathLength(List<LatLng> waypoints) {
    // A list with fewer than two points has no segments, so the length is zero. A null list
    // throws.
    if (waypoints.size() < 2) {
      return 0d;
    }
    double total = 0d;
    LatLng prev = null;
    for (LatLng p : waypoints) {
      if (prev != null) {
        // Segment angles are summed first and multiplied by the radius once. This equals the sum
        // of the per-segment meters.
        total += haversineRadians(
            Math.toRadians(prev.latitude),
            Math.toRadians(prev.longitude),
            Math.toRadians(p.latitude),
            Math.toRadians(p.longitude));
      }
      prev = p;
    }
    return total * EARTH_RADIUS_METERS;
  }
}
